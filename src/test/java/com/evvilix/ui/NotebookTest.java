/*
 * Tests NoteBookView, which hosts WordEnglish or WordChina as an embedded activity, together with
 * the delete view that a long press opens. seed creates a fresh member on the server through its
 * add URL before logging in, so the tab's first fetch already sees those entries; list builds one
 * word list alone from given JSON, with itself as parent. Flags.FEATURE_FLAGS is static and shared
 * by every test, so setUp swaps in a fake and tearDown must put the saved one back.
 */
package com.evvilix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.elvetra.R;
import com.evvilix.AppTestBase;
import com.evvilix.been.Logininfo;
import com.evvilix.util.JsonParseUtil;
import com.evvilix.util.Tools;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The cloud notebook tab: lists by English and Chinese, letter bar, open, delete. */
public class NotebookTest extends AppTestBase {
	/**
	 * The flags object found before the swap, kept for tearDown.
	 */
	private FeatureFlags flags;

	@Before
	public void setUp() {
		flags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
		FakeFeatureFlagsImpl f = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		f.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", f);
		// A static, so a value set by an earlier test would otherwise persist.
		NoteBookView.falg = false;
	}

	@After
	public void tearDown() {
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** A new member, logged in, with these entries added through the server's add URL. */
	private static String seed(int... ids) {
		// A nanoTime id gives each test its own member, so the server's notebook starts empty.
		String mid = String.valueOf(System.nanoTime() % 1000000000);
		for (int id : ids)
			add(mid, id);
		// The id is stored last, after the entries exist on the server.
		new Logininfo(RuntimeEnvironment.getApplication()).setId(mid);
		return mid;
	}

	private static void add(String mid, int id) {
		Tools.setNet("http://d.example/open-add_word-auth_key-YOUR_AUTH_KEY-mid-" + mid + "-dic_id-" + id + ".shtml");
	}

	private static String words(String mid) {
		return Tools.setNet("http://d.example/open-word_list-auth_key-YOUR_AUTH_KEY-mid-" + mid + ".shtml");
	}

	private static ActivityController<NoteBookView> tab() {
		ActivityController<NoteBookView> c = Robolectric.buildActivity(NoteBookView.class).setup();
		// Waits until the tab shows an embedded activity, which only happens after its load.
		waitFor(() -> current(c.get()) != null);
		return c;
	}

	private static Activity current(NoteBookView nb) {
		return nb.getLocalActivityManager().getCurrentActivity();
	}

	/** WordEnglish or WordChina from the Intent NoteBookView gives it; its parent there shows the dialog. */
	private static Activity list(Class<? extends Activity> c, String json) {
		Activity a = Robolectric.buildActivity(c, new Intent().putExtra("jsonstr", json)).setup().get();
		// Being its own parent gives the list a parent to show the dialog through, as it has under
		// NoteBookView.
		shadowOf(a).setParent(a);
		return a;
	}

	private static ListView lv(Activity a) {
		return a.findViewById(R.id.listInfo);
	}

	/** Each row as header:name/english, as the adapter draws it. */
	private static String rows(Activity a) {
		ListView l = lv(a);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < l.getCount(); i++) {
			View r = l.getAdapter().getView(i, null, l);
			TextView h = r.findViewById(R.id.first_char_hint);
			// A header letter is printed only when VISIBLE; a hidden header prints as nothing
			// before the colon.
			s.append(h.getVisibility() == View.VISIBLE ? h.getText() : "").append(':').append(text(r, R.id.text_website_name))
					.append('/').append(text(r, R.id.text_name_eng)).append(',');
		}
		return s.toString();
	}

	private static CharSequence text(View r, int id) {
		return ((TextView) r.findViewById(id)).getText();
	}

	/** Touches the i-th of n letters on the letter bar. */
	private static void touch(Activity a, int i, int n) {
		View bar = a.findViewById(R.id.rightCharacterListView);
		// Aims at the middle of slice i: with a 400 px bar and n = 4, i = 3 gives 400 × 3.5 / 4 =
		// 350.
		float y = bar.getHeight() * (i + 0.5f) / n;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		// The jump scrolls the list; waiting until no layout is pending makes the visible
		// positions final.
		waitFor(() -> !lv(a).isLayoutRequested());
	}

	/** The dic_id of the DetailView that a opens next. */
	private static String detail(Activity a) {
		Intent it = waitForStart(a);
		assertEquals(DetailView.class.getName(), it.getComponent().getClassName());
		// DetailView's Intent carries the entry as JSON under jsonstr, and its dic_id tells which
		// entry was opened.
		return JsonParseUtil.getDayWord(it.getStringExtra("jsonstr")).getDic_id();
	}

	private static String open(Activity a, int row) {
		lv(a).performItemClick(null, row, row);
		return detail(a);
	}

	private static NotebookDeleteView longPress(Activity a, int row) {
		// Calls the long-click listener directly, with row as both position and id.
		lv(a).getOnItemLongClickListener().onItemLongClick(lv(a), null, row, row);
		return Robolectric.buildActivity(NotebookDeleteView.class, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	private static int bg(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void tabShowsEnglishOrChinese_refreshFetchesAgain_loggedOutHidesList() {
		String mid = seed(1, 3);
		NoteBookView nb = tab().get();
		ViewGroup content = nb.findViewById(R.id.content_view);
		assertTrue(current(nb) instanceof WordEnglish);
		// The embedded activity's decor view is the first child of content_view.
		assertSame(current(nb).getWindow().getDecorView(), content.getChildAt(0));
		Activity eng = current(nb);
		nb.findViewById(R.id.note_cha).performClick();
		assertTrue(current(nb) instanceof WordChina);
		// Switching tabs destroys the English activity rather than only hiding it.
		assertTrue(eng.isDestroyed());
		// Keys the tab does not handle, such as volume up, are not consumed.
		assertFalse(nb.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertSame(current(nb).getWindow().getDecorView(), content.getChildAt(0));
		// The Chinese button takes its selected background and the English one its normal
		// background.
		assertEquals(R.drawable.btn_wordsnote_rightbtn_over, bg(nb, R.id.note_cha));
		assertEquals(R.drawable.btn_wordsnote_leftbtn_normal, bg(nb, R.id.note_eng));

		add(mid, 2);
		nb.findViewById(R.id.note_refresh).performClick();
		// After entry 2 is added, refresh fetches again and the list grows to 3 rows while staying
		// on the Chinese tab.
		waitFor(() -> lv(current(nb)).getCount() == 3);
		assertTrue(current(nb) instanceof WordChina);

		new Logininfo(nb).setId("");
		NoteBookView out = Robolectric.buildActivity(NoteBookView.class).setup().get();
		assertEquals("登录后才可以使用生词本！", ShadowToast.getTextOfLatestToast());
		// Logged out, the tab shows a toast and hides its content area.
		assertEquals(View.GONE, out.findViewById(R.id.content_view).getVisibility());
	}

	@Test
	public void englishList_lettersHashRowAndLetterBarJump() {
		Activity a = list(WordEnglish.class, words(seed(1, 2, 3, 4, 5, 6)));
		// Rows sort by English name with the header letter only on the first row of each letter;
		// 酒裙 has no English name and lands under #.
		assertEquals("C:Cabernet Sauvignon/赤霞珠,:Chardonnay/霞多丽,:Controlled Designation of Origin/AOC法定产区,"
				+ "D:Decanting/醒酒,T:Tannin/单宁,#:/酒裙,", rows(a));
		// the list fills the space beside the bar (C D T #)
		assertEquals(a.findViewById(R.id.rightCharacterListView).getHeight(), lv(a).getHeight());
		// Touching #, the last of 4 letters, scrolls so the last row, position 5, is in view.
		touch(a, 3, 4);
		assertEquals(5, lv(a).getLastVisiblePosition());
		touch(a, 0, 4);
		assertEquals(0, lv(a).getFirstVisiblePosition());
	}

	@Test
	public void chineseList_pinyinLettersHashRowAndLetterBarJump() {
		Activity a = list(WordChina.class, words(seed(1, 2, 3, 4, 5, 6)));
		// Grouped by letter of the Chinese name: 霞多丽 and 醒酒 share X, and AOC法定产区 goes under #.
		assertEquals("C:赤霞珠/Cabernet Sauvignon,D:单宁/Tannin,J:酒裙/,X:霞多丽/Chardonnay,:醒酒/Decanting,"
				+ "#:AOC法定产区/Controlled Designation of Origin,", rows(a));
		touch(a, 4, 5); // C D J X #
		assertEquals(5, lv(a).getLastVisiblePosition());
		touch(a, 0, 5);
		assertEquals(0, lv(a).getFirstVisiblePosition());
	}

	@Test
	public void clickOpensDetailView_failedAnswerShowsServersMsg() {
		String json = "{\"result\":[{\"dic_id\":\"6\",\"chinese\":\"酒裙\",\"english\":\"\"},"
				+ "{\"dic_id\":\"5\",\"chinese\":\"AOC法定产区\",\"english\":\"AOC\"},"
				+ "{\"dic_id\":\"9\",\"chinese\":\"\",\"english\":\"Zinfandel\"}]}";
		Activity e = list(WordEnglish.class, json); // A AOC, Z 空字符 (no dic_id), # 酒裙
		// Row 2, # 酒裙, opens dic_id 6.
		assertEquals("6", open(e, 2));
		lv(e).performItemClick(null, 1, 1);
		// Zinfandel's row has no dic_id, so the click ends in a toast naming the row's label
		// instead of a DetailView.
		waitForToast("没有找到“空字符”");
		assertEquals("5", open(list(WordChina.class, json), 2)); // J 酒裙, K 空字符1, # AOC
	}

	@Test
	public void longPressOpensDeleteView_openDeleteCancel() {
		String mid = seed(5, 3);
		ActivityController<NoteBookView> c = tab();
		NoteBookView nb = c.get();
		nb.findViewById(R.id.note_cha).performClick(); // D 单宁, # AOC
		NotebookDeleteView d = longPress(current(nb), 1);
		d.findViewById(R.id.notebook_delete).performClick();
		// Delete is answered from a worker thread, so the view finishing marks the server's reply.
		waitFor(d::isFinishing);
		assertFalse(words(mid).contains("AOC"));
		Activity before = current(nb);
		// Pause and resume make NoteBookView replace its embedded list, which then lacks the
		// deleted row.
		c.pause().resume();
		waitFor(() -> current(nb) != before);
		assertEquals("D:单宁/Tannin,", rows(current(nb)));

		NotebookDeleteView o = longPress(current(nb), 0);
		o.findViewById(R.id.notebook_open).performClick();
		Intent it = waitForStart(o);
		assertEquals("单宁", it.getStringExtra("word"));
		// Open passes the Chinese word and the entry's JSON, with dic_id 3, on to DetailView.
		assertEquals("3", JsonParseUtil.getDayWord(it.getStringExtra("jsonstr")).getDic_id());
		NotebookDeleteView x = longPress(current(nb), 0);
		x.findViewById(R.id.notebook_cancel).performClick();
		assertTrue(x.isFinishing());
	}

	@Test
	public void emptyNotebookAndNoNetwork() {
		seed();
		NoteBookView nb = tab().get();
		// A member with no entries gets a toast and an empty list.
		waitForToast("没有内容!");
		assertEquals(0, lv(current(nb)).getCount());
		networkOff();
		nb.findViewById(R.id.note_refresh).performClick();
		waitForToast(nb.getString(R.string.net_fail));

		String json = "{\"result\":[{\"dic_id\":\"3\",\"chinese\":\"单宁\",\"english\":\"Tannin\"}]}";
		for (Class<? extends Activity> c : List.of(WordEnglish.class, WordChina.class)) {
			Activity a = list(c, json);
			ShadowToast.reset();
			lv(a).performItemClick(null, 0, 0);
			waitForToast(nb.getString(R.string.net_fail));
			// Without network a row click shows net_fail and leaves no dialog showing, on both
			// lists.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}
}
