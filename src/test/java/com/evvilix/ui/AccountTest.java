/*
 * Drives the account screens under Robolectric: Settings' account row opens LoginView, LoginView
 * opens RegisterView, and each register, login or Weibo/QQ sign-in is checked through the
 * Logininfo preferences and then on Settings. Local form checks show their toasts at once and are
 * read with toastAfter, while server answers come from worker threads and are polled with waitFor
 * or waitForToast. The set field links openLogin to backToSettings, and LoginView's static fields
 * carry sign-in state between screens, so they are reset before each test.
 */
package com.evvilix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elvetra.R;
import com.evvilix.AppTestBase;
import com.evvilix.been.Logininfo;
import com.evvilix.util.AccessTokenKeeper;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Accounts from Settings' account row: register, log in, log out, Weibo and QQ sign-in. */
public class AccountTest extends AppTestBase {
	private static final String PWD = "secret1";
	/**
	 * Null at the start of each test; openLogin fills and pauses it, and backToSettings then
	 * resumes it or builds a fresh Settings.
	 */
	private ActivityController<SettingView> set;

	@Before
	public void resetStatics() {
		// Static fields outlive each test in the same process; clearing them keeps one test's
		// Weibo or QQ sign-in out of the next.
		LoginView.falg = "";
		LoginView.accessToken = null;
	}

	private static Logininfo info() {
		return new Logininfo(RuntimeEnvironment.getApplication());
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** RegisterView's handlers react to a touch's ACTION_DOWN. */
	private static void touch(Activity a, int id) {
		a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private static String toastAfter(Runnable r) {
		// Resetting first means the toast returned is one shown while r ran, not one left from an
		// earlier step; only toasts shown synchronously are caught.
		ShadowToast.reset();
		r.run();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Settings' account row while logged out opens LoginView. */
	private LoginView openLogin() {
		set = Robolectric.buildActivity(SettingView.class).setup();
		set.get().findViewById(R.id.set_account).performClick();
		Intent it = shadowOf(set.get()).getNextStartedActivity();
		assertEquals(LoginView.class.getName(), it.getComponent().getClassName());
		// Pausing Settings, as LoginView covering it would, lets backToSettings resume it
		// afterwards.
		set.pause();
		return Robolectric.buildActivity(LoginView.class, it).setup().get();
	}

	private RegisterView openRegister() {
		LoginView l = openLogin();
		l.findViewById(R.id.login_register).performClick();
		return Robolectric.buildActivity(RegisterView.class, shadowOf(l).getNextStartedActivity()).setup().get();
	}

	/** Back on Settings (or Settings opened afterwards): it shows the member. */
	private void backToSettings(String nick) {
		if (set == null)
			set = Robolectric.buildActivity(SettingView.class).setup();
		else
			set.resume();
		// The logged-in label only appears after the app's worker threads finish, so it is polled
		// rather than read once.
		waitFor(() -> "已登录".equals(text(set.get(), R.id.set_logstate)));
		assertEquals(nick, text(set.get(), R.id.Set_nickname));
	}

	/** Fills the form (the nickname from touching the password field) and registers. */
	private static String register(RegisterView r, String email) {
		type(r, R.id.register_eamil, email);
		// Touching the password field is what fills the nickname from the account typed before it.
		touch(r, R.id.register_password);
		type(r, R.id.register_password, PWD);
		touch(r, R.id.register_register);
		return text(r, R.id.register_username);
	}

	@Test
	public void registerFillsNicknameSignsUpLogsInAndOpensTabs_takenAccountShowsServerMessage() {
		RegisterView r = openRegister();
		type(r, R.id.register_eamil, "13012345678");
		touch(r, R.id.register_password);
		// For this phone number the nickname is wine_ followed by its last six digits, 345678.
		assertEquals("wine_345678", text(r, R.id.register_username));
		type(r, R.id.register_eamil, "12345");
		assertEquals("帐号错误!", toastAfter(() -> touch(r, R.id.register_password)));

		// A nanoTime address is new on every run, so the server has not seen it before.
		String email = "u" + System.nanoTime() + "@x.example";
		String nick = register(r, email);
		// For an address the nickname is wine_ plus the part before @.
		assertEquals("wine_" + email.substring(0, email.indexOf('@')), nick);
		assertEquals(MainTableView.class.getName(), waitForStart(r).getComponent().getClassName());
		assertTrue(r.isFinishing());
		assertNotEquals("", info().getId());
		assertEquals(nick, info().getName());

		// Built without an Intent, a second form registers the same address and gets the server's
		// refusal as a toast.
		RegisterView again = Robolectric.buildActivity(RegisterView.class).setup().get();
		register(again, email);
		waitForToast("该帐号已被注册");
	}

	@Test
	public void registerFormChecksShowTheirMessages() {
		RegisterView r = Robolectric.buildActivity(RegisterView.class).setup().get();
		// Each row breaks one field: empty account, empty password, five-character password, empty
		// nickname; the last column is the toast expected.
		String[][] cases = { { "", PWD, "n", "注册账号不能为空，请输入!" }, { "a@x.example", "", "n", "密码不能为空，请输入!" },
				{ "a@x.example", "12345", "n", "密码6-20位,请重新输入!" }, { "a@x.example", PWD, "", "昵称1-20位,请重新输入!" } };
		for (String[] c : cases) {
			type(r, R.id.register_eamil, c[0]);
			type(r, R.id.register_password, c[1]);
			type(r, R.id.register_username, c[2]);
			assertEquals(c[3], toastAfter(() -> touch(r, R.id.register_register)));
		}
	}

	@Test
	public void loginKeepsMemberAndSettingsShowsIt_emptyFieldsAndWrongPasswordAreRefused() {
		String email = "l" + System.nanoTime() + "@x.example";
		RegisterView r = Robolectric.buildActivity(RegisterView.class).setup().get();
		register(r, email);
		waitForStart(r);
		// Keeps the registered member id, then clears id and name so Settings sees no member and
		// its account row opens LoginView.
		String mid = info().getId();
		info().setId("");
		info().setName("");

		LoginView l = openLogin();
		// Empty fields are refused locally, so toastAfter can read the toast at once.
		assertEquals("请输入手机/邮箱", toastAfter(() -> l.findViewById(R.id.login_login).performClick()));
		type(l, R.id.login_username, email);
		assertEquals("请输入密码", toastAfter(() -> l.findViewById(R.id.login_login).performClick()));
		type(l, R.id.login_password, "wrong!!");
		// A wrong password reaches the server, whose answer arrives later, hence waitForToast.
		l.findViewById(R.id.login_login).performClick();
		waitForToast("密码错误");
		type(l, R.id.login_password, PWD);
		l.findViewById(R.id.login_login).performClick();
		waitForToast("登录成功");
		assertTrue(l.isFinishing());
		// Logging in restores the same member id that registration stored.
		assertEquals(mid, info().getId());
		backToSettings("wine_" + email.substring(0, email.indexOf('@')));
	}

	@Test
	public void loginReplyWithoutItsDataSaysNetFail() {
		LoginView l = openLogin();
		ShadowToast.reset();
		// Feeds the reply handler directly with a reply that has a status and nothing else.
		l.receiveData(3, "{\"status\":\"1\"}");
		waitForToast(l.getString(R.string.net_fail));
	}

	/** Signs in with the Weibo or QQ button; Settings then logs in with openlogin. */
	private void signIn(int button, String falg, String nick) {
		LoginView l = openLogin();
		l.findViewById(button).performClick();
		assertTrue(l.isFinishing());
		// The button leaves its name in the static falg; after Settings has logged in, falg is
		// back to empty.
		assertEquals(falg, LoginView.falg);
		backToSettings(nick);
		assertEquals("", LoginView.falg);
	}

	@Test
	public void weiboSignInKeepsTokenAndSettingsLogsIn() {
		signIn(R.id.login_sina, "login_sina", Weibo.SCREEN_NAME);
		// The token LoginView holds is the one AccessTokenKeeper stored, and it counts as a valid
		// session.
		assertEquals(LoginView.accessToken.getToken(), AccessTokenKeeper.readAccessToken(set.get()).getToken());
		assertTrue(AccessTokenKeeper.readAccessToken(set.get()).isSessionValid());
		assertEquals("true", info().getFlag_sina());
	}

	@Test
	public void qqSignInKeepsItsDataAndSettingsLogsIn() {
		signIn(R.id.login_qq, "login_qq", Tencent.NICKNAME);
		assertEquals(Tencent.OPENID, info().getQq_openid());
		assertEquals("true", info().getFlag_qq());
	}

	@Test
	public void logoutAfterConfirmClearsMemberWeiboTokenAndQqData() {
		// Each sign-in runs through its own LoginView; QQ goes second, so falg ends as login_qq
		// and Settings shows the QQ nickname.
		for (int b : new int[] { R.id.login_sina, R.id.login_qq })
			Robolectric.buildActivity(LoginView.class).setup().get().findViewById(b).performClick();
		backToSettings(Tencent.NICKNAME);
		set.get().findViewById(R.id.set_account).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the dialog's button before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		Logininfo i = info();
		// One assert for five fields: the concatenation is empty only if each is an empty string,
		// since a null would add the text null.
		assertEquals("", i.getId() + i.getName() + i.getSina_token() + i.getQq_accessToken() + i.getQq_openid());
		assertEquals("", AccessTokenKeeper.readAccessToken(set.get()).getToken());
		assertNull(LoginView.accessToken);
		assertEquals("未登录", text(set.get(), R.id.set_logstate));
	}

	@Test
	public void withoutNetworkEachSignInSaysNetFail() {
		// With no active network, each action below shows its toast synchronously, so toastAfter
		// reads it without waiting.
		networkOff();
		LoginView l = openLogin();
		String fail = l.getString(R.string.net_fail);
		type(l, R.id.login_username, "a@x.example");
		type(l, R.id.login_password, PWD);
		for (int id : new int[] { R.id.login_login, R.id.login_sina, R.id.login_qq })
			assertEquals(fail, toastAfter(() -> l.findViewById(id).performClick()));
		l.findViewById(R.id.login_register).performClick();
		RegisterView r = Robolectric.buildActivity(RegisterView.class, shadowOf(l).getNextStartedActivity()).setup().get();
		assertEquals(fail, toastAfter(() -> register(r, "a@x.example")));
	}
}
