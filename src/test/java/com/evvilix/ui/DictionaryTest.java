/*
 * Exercises the dictionary screens under Robolectric against StubServer's data: HomeView's word of
 * the day, ad gallery and suggestion list, SearchView, SearchFailView, DetailView and
 * Expend_RedView. Answers come from the app's worker threads, so most checks poll with waitFor,
 * waitForStart or waitForToast, while local reactions such as empty input or a missing network are
 * read straight from ShadowToast. search and open chain the screens: each follows the Intent one
 * screen started and asserts its target before building it.
 */
package com.evvilix.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvetra.R;
import com.evvilix.AppTestBase;
import com.evvilix.been.Logininfo;
import com.evvilix.ui.image.GuideGallery2;

import java.time.LocalDate;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Dictionary screens: word of the day, ads, suggestions, search, entry page, add to notebook. */
public class DictionaryTest extends AppTestBase {
	// stubs/data.json: the day's word is entry (day of year - 1) % 6, with its explanation's start
	private static final String[][] DAY = {{"赤霞珠", "一种红"}, {"霞多丽", "一种白"}, {"单宁", "来自葡"},
			{"醒酒", "把葡萄"}, {"AOC法定产区", "法国葡"}, {"酒裙", "葡萄酒在"}};

	@Before
	public void loggedOut() {
		// Clearing the member id gives every test a logged-out start, which addDayWordNeedsLogin
		// counts on for its first toast.
		new Logininfo(RuntimeEnvironment.getApplication()).setId("");
	}

	private static String row(AdapterView<?> list, int pos, int id) {
		// Asks the adapter for a fresh row view, so any position can be read whether or not it is
		// laid out on screen.
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	private static EditText input(Activity a, String s) {
		EditText e = (EditText) a.findViewById(R.id.search_input);
		e.setText(s);
		return e;
	}

	private static String html(Activity a, int id) {
		// A WebView's content is checked through the data of its last loadDataWithBaseURL call.
		return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	private static <T extends Activity> T open(Class<T> c, Intent it) {
		assertEquals(c.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(c, it).setup().get();
	}

	private static HomeView home() {
		HomeView h = Robolectric.buildActivity(HomeView.class).setup().get();
		// home_add turning visible is taken as the sign that HomeView's first load has finished.
		waitFor(() -> h.findViewById(R.id.home_add).getVisibility() == View.VISIBLE);
		return h;
	}

	/**
	 * Null view, with the position also passed as the id.
	 */
	private static void pick(View list, int pos) {
		((AdapterView<?>) list).performItemClick(null, pos, pos);
	}

	/** SearchView: types w, presses 搜索, returns the screen it opens. */
	private static Intent search(String w) {
		SearchView s = Robolectric.buildActivity(SearchView.class).setup().get();
		input(s, w);
		s.findViewById(R.id.search_btn).performClick();
		Intent it = waitForStart(s);
		// SearchView finishes itself once it hands the word on.
		assertTrue(s.isFinishing());
		return it;
	}

	/** Only the dot of the selected ad is current (the 4 s timer may move the selection on). */
	private static boolean dotsFollow(GuideGallery2 g, LinearLayout dots) {
		for (int i = 0; i < 3; i++)
			if ((shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.feature_point_cur)
					!= (i == g.getSelectedItemPosition() % 3))
				return false;
		return true;
	}

	@Test
	public void wordOfTheDay_refreshLoadsItAgain() {
		HomeView h = home();
		// Day 1 gives index 0, 赤霞珠; day 100 gives 99 % 6 = 3, 醒酒.
		String[] day = DAY[(LocalDate.now().getDayOfYear() - 1) % DAY.length];
		assertEquals(day[0], text(h, R.id.home_wordname));
		String other = text(h, R.id.home_syn_language);
		// The other-language line has the French name, ends with a tab and leaves out the Chinese
		// name; other doubles as the failure message.
		assertTrue(other, other.contains("[Français]") && other.endsWith("\t") && !other.contains("[中文]"));
		assertTrue(html(h, R.id.home_explanation).contains(day[1]));
		assertEquals(View.VISIBLE, h.findViewById(R.id.home_text).getVisibility());

		h.findViewById(R.id.home_refresh).performClick();
		// Refresh clears the line at once; the reload then writes the same text back from a worker
		// thread.
		assertEquals("", text(h, R.id.home_syn_language));
		waitFor(() -> other.equals(text(h, R.id.home_syn_language)));
	}

	@Test
	public void adsFillTheGallery_dotsFollow_clickOpensAd_closeHides() {
		HomeView h = home();
		GuideGallery2 g = (GuideGallery2) h.findViewById(R.id.image_wall_gallery);
		// The gallery gets its adapter only after the ads arrive.
		waitFor(() -> g.getAdapter() != null);
		LinearLayout dots = (LinearLayout) h.findViewById(R.id.gallery_point_linear);
		assertEquals(3, dots.getChildCount());
		assertTrue(dotsFollow(g, dots));
		waitFor(() -> h.imagesCache.containsKey("http://d.example/images/ad1.png"));
		for (int pos : new int[] {1, 3}) {// 3: past the last ad, back to the first
			g.setSelection(pos);
			shadowOf(getMainLooper()).idle();
			assertTrue(dotsFollow(g, dots));
		}
		// Position 3 wraps to the first ad, whose url extra goes to Expend_RedView.
		pick(g, 3);
		Intent ad = shadowOf(h).getNextStartedActivity();
		assertEquals(Expend_RedView.class.getName(), ad.getComponent().getClassName());
		assertEquals("http://www.example/ads/1", ad.getStringExtra("url"));

		h.findViewById(R.id.home_image_close).performClick();
		assertEquals(View.GONE, h.findViewById(R.id.home_imageV).getVisibility());
	}

	@Test
	public void typingListsSuggestions_pickingOneSearchesIt() {
		HomeView h = home();
		h.findViewById(R.id.search_input).performClick();
		input(h, "c");
		AdapterView<?> list = (AdapterView<?>) h.findViewById(R.id.listfind);
		waitFor(() -> list.getAdapter() != null);
		// Four suggestions for c, and each of them is a laid-out child of the list.
		assertEquals(4, list.getCount());
		assertEquals(4, list.getChildCount()); // every row laid out on screen
		String w = row(list, 3, R.id.child);
		pick(list, 3);
		// The picked row's text travels on as the word extra to DetailView.
		assertEquals(w, open(DetailView.class, waitForStart(h)).getIntent().getStringExtra("word"));

		// SearchView's own input gives the same list and the same hand-off.
		SearchView s = Robolectric.buildActivity(SearchView.class).setup().get();
		input(s, "c");
		AdapterView<?> list2 = (AdapterView<?>) s.findViewById(R.id.listfind);
		waitFor(() -> list2.getAdapter() != null);
		assertEquals(4, list2.getCount());
		assertEquals(4, list2.getChildCount());
		String w2 = row(list2, 3, R.id.child);
		pick(list2, 3);
		assertEquals(w2, open(DetailView.class, waitForStart(s)).getIntent().getStringExtra("word"));
	}

	@Test
	public void searchFoundOpensDetail_missOpensSearchFail() {
		HomeView h = home();
		h.findViewById(R.id.search_input).performClick();
		input(h, "tannin");
		h.findViewById(R.id.search_btn).performClick();
		Intent found = waitForStart(h);
		// The typed word is passed on unchanged; DetailView shows its Chinese name.
		assertEquals("tannin", found.getStringExtra("word"));
		assertEquals("单宁", text(open(DetailView.class, found), R.id.detail_wordname));

		// Cab matches no entry exactly, so the IME search action opens SearchFailView instead.
		input(h, "Cab").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(SearchFailView.class.getName(), waitForStart(h).getComponent().getClassName());
		SearchFailView f = open(SearchFailView.class, search("zzz"));
		// zzz gives a fail page with searchFail_text hidden, while Cab in the next test shows it
		// along with suggestions.
		assertEquals(View.GONE, f.findViewById(R.id.searchFail_text).getVisibility());
	}

	@Test
	public void searchFailListsSuggestions_pickOpensDetail() {
		SearchFailView f = open(SearchFailView.class, search("Cab"));
		assertEquals(View.VISIBLE, f.findViewById(R.id.searchFail_text).getVisibility());
		View list = f.findViewById(R.id.searchFail_list);
		// Cab is offered Cabernet Sauvignon, whose entry is 赤霞珠.
		assertEquals("Cabernet Sauvignon", row((AdapterView<?>) list, 0, R.id.search_fail_child));
		pick(list, 0);
		DetailView d = open(DetailView.class, waitForStart(f));
		assertEquals("赤霞珠", text(d, R.id.detail_wordname));
		assertEquals("Cabernet Sauvignon", d.getIntent().getStringExtra("word"));
	}

	@Test
	public void serverDown_searchAndSuggestionSayNetFail() {
		SearchFailView f = open(SearchFailView.class, search("Cab"));
		SearchView s = Robolectric.buildActivity(SearchView.class).setup().get();
		// The server goes down only after both screens are built, so their setup still loads and
		// only the requests below fail.
		serverDown();
		pick(f.findViewById(R.id.searchFail_list), 0);
		waitForToast(f.getString(R.string.net_fail));
		// A failed suggestion lookup starts no screen.
		assertNull(shadowOf(f).getNextStartedActivity());

		input(s, "tannin");
		s.findViewById(R.id.search_btn).performClick();
		// Cleared after the click so the earlier net_fail toast from the fail page cannot satisfy
		// this wait.
		ShadowToast.reset();
		waitForToast(s.getString(R.string.net_fail));
		// The progress dialog is not left showing after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void homeDestroyedEndsItsTimer() {
		ActivityController<HomeView> c = Robolectric.buildActivity(HomeView.class).setup();
		c.pause().stop().destroy();
		// java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, so
		// this proves destroy cancelled autoGallery.
		assertThrows(IllegalStateException.class, () -> c.get().autoGallery.schedule(new TimerTask() {
			public void run() {
			}
		}, 1000));
	}

	@Test
	public void detailShowsTheEntry_blocksLinksShareSearchBack() {
		DetailView d = open(DetailView.class, search("Cabernet Sauvignon"));
		assertEquals("赤霞珠", text(d, R.id.detail_wordname));
		// English and French names, each with its tag and a trailing tab.
		assertEquals("[English]Cabernet Sauvignon\t[Français]Cabernet-Sauvignon\t", text(d, R.id.detail_syn_language));
		assertTrue(html(d, R.id.detail_explanation).contains("一种红葡萄品种"));
		AdapterView<?> rel = (AdapterView<?>) d.findViewById(R.id.detail_gridview);
		// Row 1 of the related-word grid is 单宁, and picking it opens that entry.
		assertEquals("单宁", row(rel, 1, R.id.itemText));
		pick(rel, 1);
		assertEquals("单宁", text(open(DetailView.class, waitForStart(d)), R.id.detail_wordname));
		assertEquals(View.VISIBLE, d.findViewById(R.id.detail_expand_words_s_V).getVisibility());
		// Row 1 of the expanded-words list opens 醒酒.
		pick(d.findViewById(R.id.detail_expand_words_t), 1);
		assertEquals("醒酒", text(open(DetailView.class, waitForStart(d)), R.id.detail_wordname));

		assertEquals("百科：赤霞珠", text(d, R.id.detail_ext_baidu));
		d.findViewById(R.id.detail_share).performClick();
		Intent share = shadowOf(d).getNextStartedActivity();
		assertEquals(ShareView.class.getName(), share.getComponent().getClassName());
		// The share Intent carries the entry's id, name, explanation and its two image urls.
		assertEquals("1", share.getStringExtra("id"));
		assertEquals("赤霞珠", share.getStringExtra("name"));
		assertTrue(share.getStringExtra("explanation").startsWith("一种红葡萄品种"));
		assertEquals(2, share.getStringArrayListExtra("imageurl").size());
		d.findViewById(R.id.detail_search).performClick();
		assertEquals(SearchView.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		d.findViewById(R.id.detail_back).performClick();
		assertTrue(d.isFinishing());

		DetailView c = open(DetailView.class, search("Chardonnay"));
		// Chardonnay has no 百科 link, so that row is hidden, and its share Intent has no imageurl
		// list at all.
		assertEquals(View.GONE, c.findViewById(R.id.detail_ext_baidu).getVisibility());
		c.findViewById(R.id.detail_share).performClick();
		assertNull(shadowOf(c).getNextStartedActivity().getStringArrayListExtra("imageurl"));
		// Decanting's entry hides the expend section.
		assertEquals(View.GONE, open(DetailView.class, search("Decanting")).findViewById(R.id.detail_expendV).getVisibility());
	}

	@Test
	public void expendRedShowsTitleAndPage_backCloses() {
		DetailView d = open(DetailView.class, search("tannin"));
		d.findViewById(R.id.detail_ext_baidu).performClick();
		Expend_RedView e = open(Expend_RedView.class, shadowOf(d).getNextStartedActivity());
		assertEquals("百科：单宁", text(e, R.id.expend_title));
		// Expend_RedView loads the entry's link as a URL, not as HTML data.
		assertEquals("http://www.example/baike/tannin",
				shadowOf((WebView) e.findViewById(R.id.expend_webview)).getLastLoadedUrl());
		e.findViewById(R.id.expend_back).performClick();
		assertTrue(e.isFinishing());
	}

	@Test
	public void addDayWordNeedsLogin_thenAddsOnce() {
		HomeView h = home();
		h.findViewById(R.id.home_add).performClick();
		waitForToast("登录后才可以添加！");
		// A nanoTime-based id is a member the server has not seen, so the first add succeeds and
		// the second finds the word already there.
		new Logininfo(h).setId(String.valueOf(System.nanoTime() % 1000000000));
		h.findViewById(R.id.home_add).performClick();
		waitForToast("添加成功");
		h.findViewById(R.id.home_add).performClick();
		waitForToast("单词本中已有这个词");
	}

	@Test
	public void errorPaths_noNetwork_noAds_emptyInput() {
		networkOff();
		HomeView h = Robolectric.buildActivity(HomeView.class).setup().get();
		// With no network, HomeView's setup shows net_fail synchronously, so no wait is needed.
		assertEquals(h.getString(R.string.net_fail), ShadowToast.getTextOfLatestToast());
		View noAds = h.findViewById(R.id.home_defaut_image);
		// Without ads the default image is shown, and a click on it answers with a toast.
		assertEquals(View.VISIBLE, noAds.getVisibility());
		noAds.performClick();
		assertEquals("目前没有广告！", ShadowToast.getTextOfLatestToast());

		input(h, "tannin");
		h.findViewById(R.id.search_btn).performClick();
		assertEquals(h.getString(R.string.net_fail), ShadowToast.getTextOfLatestToast());
		// The failed search starts no screen.
		assertNull(shadowOf(h).getNextStartedActivity());

		// A single space counts as no input, the same as an empty string on SearchView.
		input(h, " ").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("没有任何输入", ShadowToast.getTextOfLatestToast());
		input(Robolectric.buildActivity(SearchView.class).setup().get(), "").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("没有任何输入", ShadowToast.getTextOfLatestToast());
	}
}
