/*
 * End-to-end account tests that drive the real login, registration, password-reset and logout
 * screens under Robolectric, against the server replacement that AppTest starts for each test. A
 * login counts as done when the screen finishes and a userInfo file exists in app storage. The
 * tests read that file back with Java serialisation to check the saved user. SMS check codes are
 * taken from the server's codes map once it holds the phone, and each step waits with await
 * because the app's network work finishes off the main looper.
 */
package com.eltenex.car.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eltenex.car.domain.UserInfo;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ObjectInputStream;

public class AccountTest extends AppTest {

	@Test
	public void logInWritesUserInfo() throws Exception {
		LoginAndRegistActivity a = login("13800000001", "123456");
		await("login", () -> a.isFinishing());
		// Reads back the object that the app serialised to its private file; the cast fails if the
		// file holds another type.
		try (ObjectInputStream in = new ObjectInputStream(a.openFileInput("userInfo"))) {
			UserInfo u = (UserInfo) in.readObject();
			assertEquals("1", u.getUserId());
			assertEquals("0", u.getRegisterType());
		}
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginAndRegistActivity a = login("13800000001", "wrong1");
		await("refusal", () -> toast().contains("用户名或密码错误"));
		assertFalse(loggedIn());
		// A refused login also clears the password field.
		assertEquals("", ((android.widget.TextView) a.findViewById(R.id.login_upwd)).getText().toString());
	}

	@Test
	public void registerAManagerWithTheSentCodeThenLogIn() throws Exception {
		LoginAndRegistActivity a = Robolectric.buildActivity(LoginAndRegistActivity.class).setup().get();
		// Login mode is the starting state: the login button shows, and the register button stays
		// hidden until the register tab is tapped.
		assertTrue(a.findViewById(R.id.loginButton).isShown());
		assertFalse(a.findViewById(R.id.regist_button).isShown());
		tap(a.findViewById(R.id.rg_regist));
		assertFalse(a.findViewById(R.id.loginButton).isShown());
		assertTrue(a.findViewById(R.id.regist_button).isShown());
		// Choosing the second radio option is what later makes the saved register type 1.
		tap(a.findViewById(R.id.regist_radio02));
		type(a, R.id.regist_tell, "14700000010");
		click(a, R.id.regist_get_code);
		await("code", () -> server.codes.containsKey("14700000010"));
		type(a, R.id.regist_code, server.codes.get("14700000010"));
		click(a, R.id.regist_button);
		// No password has been typed yet, so the button must stop with a toast before any account
		// is made.
		assertEquals("no password, no account", "请输入密码", toast());
		// register fills in the phone, both passwords and a fresh code for another number, then
		// waits until the server drops that number's code, which marks the registration done.
		register(a, "14700000009", "secret1");

		// Clearing toasts first keeps the earlier toast from satisfying the next wait.
		ShadowToast.reset();
		// Resubmitting the same form must be refused as already registered.
		click(a, R.id.regist_button);
		await("second registration refused", () -> toast().contains("已注册"));

		LoginAndRegistActivity b = login("14700000009", "secret1");
		await("login", () -> b.isFinishing() && loggedIn());
		try (ObjectInputStream in = new ObjectInputStream(b.openFileInput("userInfo"))) {
			assertEquals("1", ((UserInfo) in.readObject()).getRegisterType());
		}
	}

	@Test
	public void resetForgottenPasswordBySmsCode() {
		Find_telephoneActivity find = Robolectric.buildActivity(Find_telephoneActivity.class).setup().get();
		type(find, R.id.et_getTel, "13800000002");
		click(find, R.id.bt_nextIdentity);
		// Robolectric records the started intent instead of opening the next screen, so that
		// screen is built from the intent here.
		Intent toCode = shadowOf(find).getNextStartedActivity();
		Identity_Code_Activity code = Robolectric.buildActivity(Identity_Code_Activity.class, toCode).setup().get();
		click(code, R.id.bt_Identitycode);
		await("code sent", () -> server.codes.containsKey("13800000002"));
		type(code, R.id.et_code, server.codes.get("13800000002"));
		click(code, R.id.bt_nextOne);
		// peek leaves the intent in place so that getNextStartedActivity can take it on the next
		// line.
		await("code accepted", () -> shadowOf(code).peekNextStartedActivity() != null);
		Findpsw_resumePsw reset = Robolectric.buildActivity(Findpsw_resumePsw.class, shadowOf(code).getNextStartedActivity())
				.setup().get();
		type(reset, R.id.et_newpsw, "newpass1");
		type(reset, R.id.et_resumepsw, "newpass1");
		click(reset, R.id.bt_next);
		await("reset", () -> toast().contains("重置密码成功"));

		LoginAndRegistActivity b = login("13800000002", "newpass1");
		await("login", () -> b.isFinishing() && loggedIn());
	}

	@Test
	public void changePasswordLogsOutAndOnlyTheNewOneLogsIn() {
		LoginAndRegistActivity a = login("13800000001", "123456");
		await("login", () -> a.isFinishing());
		// The password screen expects the phone and the user id as extras.
		Intent intent = new Intent().putExtra("tell", "13800000001").putExtra("tellId", "1");
		UpdatePasswordActivity change = Robolectric.buildActivity(UpdatePasswordActivity.class, intent).setup().get();
		click(change, R.id.btn_getcode);
		await("code sent", () -> toast().contains("已经发送"));
		type(change, R.id.oldPwd, "123456");
		type(change, R.id.newPwd, "changed1");
		type(change, R.id.newPwd2, "changed1");
		type(change, R.id.pass_inputCheckCode, server.codes.get("13800000001"));
		click(change, R.id.rightButton);
		// A successful change removes the userInfo file, which logs the user out.
		await("changed", () -> !loggedIn());

		// The old password must now be refused and the new one accepted.
		LoginAndRegistActivity old = login("13800000001", "123456");
		await("old refused", () -> toast().contains("用户名或密码错误"));
		LoginAndRegistActivity b = login("13800000001", "changed1");
		await("login", () -> b.isFinishing() && loggedIn());
	}

	@Test
	public void logOutFromMyInfo() {
		LoginAndRegistActivity a = login("13800000001", "123456");
		await("login", () -> a.isFinishing() && loggedIn());
		MyInfoActivity my = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		click(my, R.id.logoutButton);
		// The negative button cancels, so the login must survive.
		tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
		assertTrue("cancelled, still logged in", loggedIn());
		click(my, R.id.logoutButton);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(loggedIn());
		// After confirming, the screen starts the guide page, checked by the class named in the
		// started intent.
		await("guide", () -> shadowOf(my).peekNextStartedActivity() != null);
		assertEquals(GuidePageActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
	}
}
