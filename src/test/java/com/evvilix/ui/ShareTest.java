/*
 * Robolectric tests of sharing. ShareSoftView, reached from the settings share row, shares the
 * app; ShareView, the popup on an entry's DetailView, shares that entry. Both open ShareEditAct
 * with SendFlag and type extras, and posting goes through the Weibo and WeChat classes. Helpers
 * chain each screen to the next by building it from the intent the previous click recorded.
 * reset() nulls static fields of SinaOauth, LoginView and ShareEditAct, because statics outlive a
 * single test.
 */
package com.evvilix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvetra.R;
import com.evvilix.AppTestBase;
import com.evvilix.been.Logininfo;
import com.evvilix.ui.image.WineImageView;
import com.evvilix.util.AccessTokenKeeper;
import com.evvilix.util.Tools;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing the app and an entry (Weibo, WeChat, SMS), the entry's images, add from the popup. */
public class ShareTest extends AppTestBase {
	/**
	 * This is the expected tail of an entry's share text, which must survive the cut to 120
	 * characters.
	 */
	private static final String LINK = "更多专业词汇尽在http://d.example/Index-detail.shtml?keyword=赤霞珠";

	@Before
	public void reset() {
		// The chained assignment sets all four fields to null.
		SinaOauth.sns_id = SinaOauth.token = SinaOauth.expires_in = SinaOauth.nickName = null;
		SinaOauth.adl = null;
		LoginView.falg = "";
		LoginView.accessToken = null;
		ShareEditAct.shareValue = null;
	}

	/**
	 * Returns the intent the click started, or null when it started none, which lets tests assert
	 * that closing buttons start nothing.
	 */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static <T extends Activity> T build(Class<T> c, Intent it) {
		return Robolectric.buildActivity(c, it).setup().get();
	}

	/** SettingView's set_Share opens ShareSoftView. */
	private static ShareSoftView shareSoft() {
		// A new SettingView is built on each call, so every case starts from an unused
		// ShareSoftView.
		return build(ShareSoftView.class, click(build(SettingView.class, null), R.id.set_Share));
	}

	/** An entry's detail screen (from its search answer), then its share popup. */
	private static ShareView shareView(String word) throws Exception {
		// The entry screen receives the word and the raw search answer fetched through
		// Tools.setNet. URLEncoder turns the Chinese keyword into UTF-8 percent escapes for the
		// query.
		Intent d = new Intent().putExtra("word", word).putExtra("jsonstr",
				Tools.setNet("http://dict.example/open-search.shtml?keyword=" + URLEncoder.encode(word, "UTF-8")));
		return build(ShareView.class, click(build(DetailView.class, d), R.id.detail_share));
	}

	private static ShareEditAct editor(Activity from, int button) {
		return build(ShareEditAct.class, click(from, button));
	}

	@Test
	public void shareSoftViewOpensEditorOrSmsAndCloses() {
		// Each pair is a button and its SendFlag: Weibo 0, WeChat 1, QQ 4. Type 1 marks an app
		// share, while ShareView's cases expect 0.
		int[][] cases = {{R.id.button_sina, 0}, {R.id.button_weixin, 1}, {R.id.button_qq, 4}};
		for (int[] c : cases) {
			ShareSoftView s = shareSoft();
			Intent it = click(s, c[0]);
			assertEquals(ShareEditAct.class.getName(), it.getComponent().getClassName());
			assertEquals(c[1], it.getIntExtra("SendFlag", -1));
			assertEquals(1, it.getIntExtra("type", -1));
			assertTrue(s.isFinishing());
		}
		// SMS skips the editor and goes out as a view intent with the SMS MIME type.
		Intent sms = click(shareSoft(), R.id.button_sms);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").endsWith("推荐你也来用一下。http://www.example/dict/downpage"));
		ShareSoftView s = shareSoft();
		// button4 starts nothing and only closes the popup.
		assertNull(click(s, R.id.button4));
		assertTrue(s.isFinishing());
	}

	@Test
	public void editorCountsDownAndCapsAt120_entryTextKeepsItsLink() throws Exception {
		ShareEditAct e = editor(shareSoft(), R.id.button_sina);
		EditText edit = e.findViewById(R.id.shareValue);
		String app = edit.getText().toString();
		assertTrue(app.startsWith("悦品词典安卓版"));
		// The counter shows 120 minus the current length, so a 30-character text reads 90 left.
		assertEquals("还可以再写" + (120 - app.length()) + "个字", text(e, R.id.shareValueNum));
		edit.setText("");
		assertEquals("还可以再写120个字", text(e, R.id.shareValueNum));
		// 121 single-character appends end at 120 characters: the last append is refused and the
		// counter reads 0.
		for (int i = 0; i < 121; i++)
			edit.getText().append("酒");
		assertEquals(120, edit.length());
		assertEquals("还可以再写0个字", text(e, R.id.shareValueNum));

		// The entry text is cut to exactly 120 characters with "..." before the link, so the link
		// is kept whole.
		String entry = text(editor(shareView("赤霞珠"), R.id.detail_share_sina), R.id.shareValue);
		assertTrue(entry.startsWith("我正在使用《悦品葡萄酒词典》查询葡萄酒单词：【赤霞珠】\t一种红葡萄品种"));
		assertTrue(entry.endsWith("..." + LINK));
		assertEquals(120, entry.length());
	}

	/** Posts text from a new editor (ShareSoftView's button_sina) and returns it. */
	private static ShareEditAct post(String text) {
		ShareEditAct e = editor(shareSoft(), R.id.button_sina);
		((EditText) e.findViewById(R.id.shareValue)).setText(text);
		click(e, R.id.share_ok);
		return e;
	}

	@Test
	public void weiboSignsInWithoutToken_keptTokenPosts_repeatIsRefused() {
		String first = "first " + System.nanoTime();
		ShareEditAct e = post(first);
		// This is read with no wait, because the not-bound notice appears on the click. Sign-in
		// through Weibo.authorize then posts and stores a non-empty id in Logininfo.
		assertEquals("您尚未绑定新浪微博！", ShadowToast.getTextOfLatestToast());
		waitForToast("成功分享到新浪微博!");
		assertTrue(e.isFinishing());
		assertFalse(new Logininfo(e).getId().isEmpty());

		// Posting the same text again must be refused with the ten-minute notice and leave the
		// editor open. New text then posts with the kept token.
		e = post(first);
		waitForToast("相同内容请间隔10分钟再进行发布哦！");
		assertFalse(e.isFinishing());

		e = post("second " + System.nanoTime());
		waitForToast("成功分享到新浪微博!");
		assertTrue(e.isFinishing());
	}

	@Test
	public void weiboRefusingAKeptTokenAsksAgain_yesSignsInAndPosts() {
		// The kept token is valid for a day by Oauth2AccessToken.isSessionValid. However,
		// Weibo.uidOf answers -1 for it, because Weibo.authorize never issued it. The test expects
		// the expired-token question, and its positive button signs in again and posts.
		AccessTokenKeeper.keepAccessToken(RuntimeEnvironment.getApplication(), new Oauth2AccessToken("stale", "86400"));
		ShareEditAct e = post("again " + System.nanoTime());
		AlertDialog[] d = new AlertDialog[1];
		waitFor(() -> !((d[0] = ShadowAlertDialog.getLatestAlertDialog()) instanceof ProgressDialog));
		assertEquals("access_token已过期，请重新授权", shadowOf(d[0]).getMessage().toString());
		d[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("成功分享到新浪微博!");
		assertTrue(e.isFinishing());
	}

	@Test
	public void entryTextWithoutItsLinkIsSentAsEdited() throws Exception {
		ShareEditAct e = editor(shareView("赤霞珠"), R.id.detail_share_sina);
		String text = "赤霞珠的单宁很扎实，值得一试 " + System.nanoTime();
		((EditText) e.findViewById(R.id.shareValue)).setText(text);
		click(e, R.id.share_ok);
		// shareValue holds exactly the edited text: once the link is removed, nothing is added
		// back.
		assertEquals(text, ShareEditAct.shareValue);
		waitForToast("成功分享到新浪微博!");
	}

	@Test
	public void wechatMissingOffersItsPage_installedGetsTheMessage() throws Exception {
		ShareEditAct e = editor(shareSoft(), R.id.button_weixin);
		click(e, R.id.share_ok);
		// This is read without waiting. With no com.tencent.mm package, WXAPIFactory's
		// isWXAppInstalled is false and the install question shows on the click.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你需要安装微信才可以分享", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent page = waitForStart(e);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("www.wechatapp.com", page.getData().getHost());

		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		// Installing a package under that name lets getPackageInfo succeed. sendReq then starts an
		// intent for it carrying the text as wx_text, which is expected to end with the encoded
		// keyword.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		e = editor(shareView("赤霞珠"), R.id.detail_share_weixin);
		// Not click(): the send runs on its own thread and may start WeChat before click() reads the next start.
		e.findViewById(R.id.share_ok).performClick();
		Intent sent = waitForStart(e);
		assertEquals("com.tencent.mm", sent.getPackage());
		assertTrue(sent.getStringExtra("wx_text").endsWith("?keyword=" + URLEncoder.encode("赤霞珠", "UTF-8")));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void shareViewOpensEditorForTheEntryAndCloses() throws Exception {
		// These are the same buttons and SendFlag values as the app share, but with type 0 and the
		// entry's name and explanation as extras.
		int[][] cases = {{R.id.detail_share_sina, 0}, {R.id.detail_share_weixin, 1}, {R.id.detail_share_qq, 4}};
		for (int[] c : cases) {
			ShareView v = shareView("赤霞珠");
			Intent it = click(v, c[0]);
			assertEquals(ShareEditAct.class.getName(), it.getComponent().getClassName());
			assertEquals(c[1], it.getIntExtra("SendFlag", -1));
			assertEquals(0, it.getIntExtra("type", -1));
			assertEquals("赤霞珠", it.getStringExtra("name"));
			assertTrue(it.getStringExtra("explanation").startsWith("一种红葡萄品种"));
		}
		ShareView v = shareView("赤霞珠");
		assertNull(click(v, R.id.detail_share_cancel));
		assertTrue(v.isFinishing());
	}

	@Test
	public void notebookAddNeedsLogin() throws Exception {
		click(shareView("赤霞珠"), R.id.detail_share_notebook);
		assertEquals("登录后才可以添加！", ShadowToast.getTextOfLatestToast());
		// Storing an id in Logininfo lets the second add pass the login check. The remainder keeps
		// the time-based id below 1000000000 and different per run.
		new Logininfo(RuntimeEnvironment.getApplication()).setId(String.valueOf(System.nanoTime() % 1000000000));
		click(shareView("赤霞珠"), R.id.detail_share_notebook);
		waitForToast("加入成功!");
	}

	@Test
	public void imagesButtonOnlyWithImages_viewerShowsThemFetched() throws Exception {
		// An entry whose answer has no images hides the images button. 赤霞珠 shows it, and its
		// viewer fills linear with two ImageViews once they are fetched.
		assertEquals(View.GONE, shareView("Chardonnay").findViewById(R.id.detail_image).getVisibility());
		ShareView v = shareView("赤霞珠");
		assertEquals(View.VISIBLE, v.findViewById(R.id.detail_image).getVisibility());
		WineImageView w = build(WineImageView.class, click(v, R.id.detail_image));
		LinearLayout linear = w.findViewById(R.id.linear);
		waitFor(() -> linear.getChildCount() == 2);
		for (int i = 0; i < 2; i++)
			assertNotNull(((ImageView) linear.getChildAt(i)).getDrawable());
	}

	@Test
	public void noNetworkSaysSo() throws Exception {
		// Both screens are built before networkOff, because building ShareView fetches the search
		// answer over the network. The id set in Logininfo gets the notebook add past the login
		// check to its network call.
		ShareEditAct e = editor(shareSoft(), R.id.button_sina);
		ShareView v = shareView("赤霞珠");
		new Logininfo(v).setId("1");
		networkOff();
		click(e, R.id.share_ok);
		assertEquals(e.getString(R.string.net_fail), ShadowToast.getTextOfLatestToast());
		// Clearing the toasts keeps waitForToast from passing on the editor's identical message.
		ShadowToast.reset();
		click(v, R.id.detail_share_notebook);
		waitForToast(e.getString(R.string.net_fail));
	}
}
