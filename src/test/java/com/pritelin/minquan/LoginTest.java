/*
 * Walks the login, phone registration and forgotten-password screens against the server from
 * AppTestCase. The tests fill fields directly, click buttons, and poll the looper until an answer
 * shows up as a toast, a finished activity or an SMS recorded by the server. Verification codes
 * are taken from the server's sent-SMS list, so each flow uses the code the app really requested.
 */
package com.pritelin.minquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pritelin.minquan.activity.ForgetPwdInfoActivity;
import com.pritelin.minquan.activity.ForgetPwdPhoneActivity;
import com.pritelin.minquan.activity.HomeActivity;
import com.pritelin.minquan.activity.LoginActivity;
import com.pritelin.minquan.activity.RegisterPhoneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;
import java.util.concurrent.Callable;

/** Log in, register by phone, forgotten password (jobs 5, 6, 7). */
public class LoginTest extends AppTestCase {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private void waitFinished(final Activity a) throws Exception {
		waitFor("finish", new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** Sends for a code and gives the code that landed in the stand-in's sent box. */
	private String sentCode(Activity a, int getCodeId) throws Exception {
		// Each test gets a new server, so its sent list starts empty and waiting for size 1 picks
		// out exactly this request.
		a.findViewById(getCodeId).performClick();
		waitFor("sms", new Callable<Boolean>() {
			public Boolean call() {
				return server.smsSent.size() == 1;
			}
		});
		return server.smsSent.get(0).get("randcode");
	}

	/** Logs in on a fresh login screen and checks it returns result 20 with the member's uid stored. */
	private void logIn(String phone, String password, String uid) throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phone, phone);
		type(login, R.id.password, password);
		login.findViewById(R.id.login).performClick();
		waitFinished(login);
		// Both result code 20 and the stored uid are checked, so a screen that finishes without
		// storing the member fails.
		assertEquals(20, shadowOf(login).getResultCode());
		assertEquals(uid, login.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("uid", null));
	}

	@Test
	public void loginChecksFieldsAndPasswordThenStoresUser() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login).performClick();
		// Empty fields are rejected on the spot, so the toast is read without waiting.
		assertEquals("手机号和密码不能为空！", lastToast());

		type(login, R.id.phone, "13800000001");
		type(login, R.id.password, "wrong");
		login.findViewById(R.id.login).performClick();
		// A wrong password needs a server answer, hence the wait; the screen must stay open
		// afterwards.
		waitForToast("用户名或密码有误！");
		assertFalse(login.isFinishing());

		logIn("13800000001", "123456", "1");
	}

	@Test
	public void registerNewMemberThenLogIn() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register).performClick();
		assertEquals(RegisterPhoneActivity.class, nextStarted(login));

		Activity reg = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
		type(reg, R.id.et_phoneNumber, "13800000001");
		// The code is requested for a phone that already belongs to a member; it is still sent,
		// and the registration attempt is refused afterwards.
		String code = sentCode(reg, R.id.tv_get_code);
		type(reg, R.id.et_phoneCode, code);
		type(reg, R.id.password, "abc123");
		reg.findViewById(R.id.btn_next).performClick();
		waitForToast("该手机号已注册！");

		type(reg, R.id.et_phoneNumber, "13900000009");
		// The number is changed but the same code is reused, and registration is expected to
		// succeed with it.
		reg.findViewById(R.id.btn_next).performClick();
		waitFinished(reg);
		assertEquals("注册成功请登录！", lastToast());

		// The newly registered member logs in as uid 3.
		logIn("13900000009", "abc123", "3");
	}

	@Test
	public void forgottenPasswordChecksCodeAndPasswordsThenChangesIt() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget_password).performClick();
		assertEquals(ForgetPwdPhoneActivity.class, nextStarted(login));

		final Activity phone = Robolectric.buildActivity(ForgetPwdPhoneActivity.class).setup().get();
		type(phone, R.id.et_phoneNumber_forget, "13800000002");
		String code = sentCode(phone, R.id.tv_get_code_forget);
		// Once the code request has gone out, the button's text turns into a countdown ending with
		// 秒后重新获取.
		waitFor("timer", new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) phone.findViewById(R.id.tv_get_code_forget)).getText().toString().endsWith("秒后重新获取");
			}
		});
		type(phone, R.id.et_phoneCode_forget, "000");
		phone.findViewById(R.id.btn_next_forget).performClick();
		// A wrong code is refused without a server round trip, so the toast is checked at once.
		assertEquals("验证码有误！", lastToast());
		type(phone, R.id.et_phoneCode_forget, code);
		phone.findViewById(R.id.btn_next_forget).performClick();
		Intent next = shadowOf(phone).getNextStartedActivity();
		assertEquals(ForgetPwdInfoActivity.class.getName(), next.getComponent().getClassName());

		// The info screen is built from the intent the phone screen started, so it receives that
		// intent's extras.
		Activity info = Robolectric.buildActivity(ForgetPwdInfoActivity.class, next).setup().get();
		type(info, R.id.password_forget, "newpass");
		type(info, R.id.password_forget_re, "other");
		info.findViewById(R.id.complete_forget).performClick();
		// Mismatched passwords are refused locally, before any request is made.
		assertEquals("两次密码输入不一致！", lastToast());
		type(info, R.id.password_forget_re, "newpass");
		info.findViewById(R.id.complete_forget).performClick();
		waitFinished(info);
		assertEquals(HomeActivity.class, nextStarted(info));
		// Row 1 of the member table is the account behind the phone typed on the first screen, and
		// its stored password must now be the new one.
		Map<String, Object> member = server.table("member").get(1);
		assertEquals("newpass", member.get("password"));
	}
}
