/*
 * Robolectric tests of the settings screen. A fresh SettingView is built before each test, its
 * rows are clicked, and open() follows the intents it records into the next screen. Checks read
 * the latest dialog or toast, or wait through AppTestBase helpers for results that arrive later,
 * such as a download or a list load. Static app state is set up front: LoginView.falg is cleared
 * before each build, and one case swaps Const.access_token and puts it back in a finally block.
 */
package com.evvilix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvetra.R;
import com.evvilix.AppTestBase;
import com.evvilix.manager.Const;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: updates, recommended apps, feedback, about and business, version. */
public class SettingsTest extends AppTestBase {

	private SettingView set;

	@Before
	public void openSettings() {
		LoginView.falg = "";
		// setup() takes the activity through create, start and resume, so its views exist and
		// their click listeners are attached before a test touches them.
		set = Robolectric.buildActivity(SettingView.class).setup().get();
	}

	/** Clicks a Settings row and runs the screen it starts. */
	private <T extends Activity> T open(int row, Class<T> cls) {
		set.findViewById(row).performClick();
		// Robolectric records started activities instead of running them. getNextStartedActivity
		// removes and returns the oldest recorded intent, or null if the click started nothing,
		// and then the next line fails with a NullPointerException.
		Intent it = shadowOf(set).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		// Building from the same intent hands its extras to the new screen.
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	private static AlertDialog waitForQuestion() {
		// A one-element array lets the lambda keep the dialog it found, because a local captured
		// by a lambda must be effectively final.
		AlertDialog[] d = new AlertDialog[1];
		// ProgressDialog extends AlertDialog, so the instanceof check skips a progress dialog
		// shown while the check runs and keeps waiting for the yes/no question.
		waitFor(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && !(d[0] instanceof ProgressDialog));
		return d[0];
	}

	private String netFail() {
		return set.getString(R.string.net_fail);
	}

	@Test
	public void updateNewerVersionDownloadsAndStartsInstaller() {
		set.findViewById(R.id.set_update).performClick();
		AlertDialog ad = waitForQuestion();
		assertEquals("发现新版本，是否立即更新？", shadowOf(ad).getMessage().toString());
		ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the positive button, the test expects a view intent with the APK MIME type
		// pointing at a non-empty file directly under getExternalFilesDir(null).
		Intent it = waitForStart(set);
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("application/vnd.android.package-archive", it.getType());
		File apk = new File(it.getData().getPath());
		assertEquals(set.getExternalFilesDir(null), apk.getParentFile());
		assertTrue(apk.exists() && apk.length() > 0);
	}

	@Test
	public void updateRefusesAFailedDownloadOrAnotherPackage() throws Exception {
		File apk = new File(set.getExternalFilesDir(null), "com_SampleDict.apk");
		assertTrue(apk.mkdirs()); // the file cannot be written
		set.findViewById(R.id.set_update).performClick();
		waitForQuestion().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// mkdirs left a directory where the package would be written, so the download must fail
		// with its toast and with pBar closed.
		waitForToast("下载失败");
		assertFalse(set.pBar.isShowing());

		// delete() succeeds only because the directory is empty. The bytes written in its place
		// are not a package, and update() is called without the question, so the check must reject
		// them, delete the file and start no installer.
		assertTrue(apk.delete());
		Files.write(apk.toPath(), "not a package".getBytes("UTF-8"));
		set.update();
		assertEquals("安装包校验失败", ShadowToast.getTextOfLatestToast());
		assertFalse(apk.exists());
		assertNull(shadowOf(set).getNextStartedActivity());
	}

	@Test
	public void updateSameVersionOrNoNetwork() {
		// Raising the installed versionName to 1.1 in the shadow package manager changes the
		// version the app compares. With the manifest's 1.0, the first test gets the new-version
		// question instead.
		shadowOf(set.getPackageManager()).getInternalMutablePackageInfo(set.getPackageName()).versionName = "1.1";
		set.findViewById(R.id.set_update).performClick();
		waitForToast("已经是最新版本,感谢使用!");

		networkOff();
		set.findViewById(R.id.set_update).performClick();
		// This is read right after the click with no wait, because without network the message is
		// expected at once.
		assertEquals(netFail(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recommendedAppsListedAndOpened() {
		Set_appView app = open(R.id.set_ApplicationsRecommend, Set_appView.class);
		ListView list = app.findViewById(R.id.soft_listview);
		// The adapter appears only after the list loads, so the test waits for it before counting
		// the two rows.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		String[][] rows = {{"示例酒单", "记录喝过的每一瓶酒。"}, {"示例品鉴笔记", "写下品鉴时的香气与口感。"}};
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.soft_title)).getText().toString());
			assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.soft_des)).getText().toString());
		}
		// Position 1 and id 1 pick the second row, whose page is then expected in a view intent.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent it = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("http://www.example/soft/2", it.getDataString());
		app.findViewById(R.id.soft_back).performClick();
		assertTrue(app.isFinishing());
	}

	@Test
	public void feedbackEmptySentOrRefused() {
		Set_FeedbackView fb = open(R.id.set_Feedback, Set_FeedbackView.class);
		fb.findViewById(R.id.feedok).performClick();
		assertEquals("反馈内容不能为空!", ShadowToast.getTextOfLatestToast());

		((EditText) fb.findViewById(R.id.feedcontent)).setText("单宁很柔和 " + System.nanoTime());
		fb.findViewById(R.id.feedok).performClick();
		waitForToast("反馈提交成功");
		assertTrue(fb.isFinishing());

		String token = Const.access_token;
		// Const.access_token is static, so the finally block restores it even when an assertion
		// fails and keeps the wrong value out of later tests.
		Const.access_token = "WRONG_TOKEN";
		try {
			Set_FeedbackView refused = open(R.id.set_Feedback, Set_FeedbackView.class);
			((EditText) refused.findViewById(R.id.feedcontent)).setText("再来一次");
			refused.findViewById(R.id.feedok).performClick();
			waitForToast(netFail());
			assertFalse(refused.isFinishing());
		} finally {
			Const.access_token = token;
		}
	}

	@Test
	public void aboutAndBusinessShowTheirImage() {
		// Each row holds the settings row id, the expected title and the drawable the image must
		// come from. p[2] is an Integer and getCreatedFromResId returns an int, so assertEquals
		// compares them as boxed Integers.
		Object[][] pages = {{R.id.set_About, "关于", R.drawable.bg_settings_about},
				{R.id.set_Business, "商业合作", R.drawable.bg_settings_business}};
		for (Object[] p : pages) {
			Set_imageView page = open((Integer) p[0], Set_imageView.class);
			assertEquals(p[1], ((TextView) page.findViewById(R.id.image_title)).getText().toString());
			assertEquals(p[2], shadowOf(page.findViewById(R.id.image).getBackground()).getCreatedFromResId());
			page.findViewById(R.id.image).performClick();
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void versionRowShowsManifestVersion() {
		// 1.0 comes from the manifest. The 1.1 set in updateSameVersionOrNoNetwork does not carry
		// over, because Robolectric gives each test a fresh application.
		assertEquals("1.0", ((TextView) set.findViewById(R.id.set_version)).getText().toString());
	}
}
