/*
 * Drives the account screens end to end against the test server. It covers login checks,
 * registration and password reset with an SMS code, the personal tab and its screens, profile
 * edits, the paged lists of a user's questions and replies, and leaving the account. Tests use
 * either the seeded user with phone 13800000001 or accounts registered on new numbers from
 * newPhone(). Server answers arrive on Volley's threads, so results are awaited with waitFor
 * rather than asserted at once.
 */
package com.elrelor.StampApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.elrelor.StampApp.activity.ForgetPwActivity;
import com.elrelor.StampApp.activity.IndividualAboutActivity;
import com.elrelor.StampApp.activity.IndividualBackActivity;
import com.elrelor.StampApp.activity.IndividualInformationActivity;
import com.elrelor.StampApp.activity.IndividualMessageActivity;
import com.elrelor.StampApp.activity.IndividualTiwenActivity;
import com.elrelor.StampApp.activity.IndividualUpdateActivity;
import com.elrelor.StampApp.activity.LoginActivity;
import com.elrelor.StampApp.activity.RegisteredActivity;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.service.LogionUserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

	@Test
	public void loginChecksFieldsAndPassword() throws Exception {
		// Empty phone, then empty password, are each answered by a toast asserted immediately,
		// with no wait. Only the wrong password needs the server, and its refusal must leave
		// nobody logged in.
		LoginActivity activity = start(LoginActivity.class, null);
		click(activity, R.id.login_btn_shure);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.login_et_phone, "13800000001");
		click(activity, R.id.login_btn_shure);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.login_et_pd, "wrong");
		click(activity, R.id.login_btn_shure);
		waitForToast("手机号或密码错误");
		assertFalse(LogionUserInfo.newInstance().isLogin());

		// The right password logs in the seeded user, whose name is then checked, and closes the
		// login screen.
		type(activity, R.id.login_et_pd, "123456");
		click(activity, R.id.login_btn_shure);
		waitForToast("登录成功");
		assertEquals("邮友小王", LogionUserInfo.newInstance().getUserInfo().user_name);
		assertTrue(activity.isFinishing());
	}

	/** Fills the form of the register or reset screen after asking for a code. */
	private static void fill(Activity activity, int getCode, int phone, int code, int pw1, int pw2, String number,
			String password) {
		type(activity, phone, number);
		// Toasts are cleared first, so that the wait below cannot be satisfied by a code toast
		// left over from an earlier request.
		ShadowToast.reset();
		click(activity, getCode);
		waitFor("the code", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送"));
		// The code is read back from the server's record of what it sent to that number.
		type(activity, code, server.sentCode(number));
		type(activity, pw1, password);
		type(activity, pw2, password);
	}

	@Test
	public void registerRefusesBadInputThenRegistersAUserWhoCanLogIn() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.login_tv_regsited);
		RegisteredActivity activity = next(login, RegisteredActivity.class);
		click(activity, R.id.registered_btn_commit);
		assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
		String phone = newPhone();
		fill(activity, R.id.registered_btn_getcode, R.id.registered_et_phone, R.id.registered_et_code,
				R.id.registered_et_pw1, R.id.registered_et_pw2, phone, "secret");
		// The received code is kept so each check below can blank one field and then restore it.
		// The toast order shows the screen checks the code, then the password, then the nickname,
		// then the repeated password.
		String code = text(activity, R.id.registered_et_code);
		type(activity, R.id.registered_et_code, "");
		click(activity, R.id.registered_btn_commit);
		assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.registered_et_code, code);
		type(activity, R.id.registered_et_pw1, "");
		click(activity, R.id.registered_btn_commit);
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.registered_et_pw1, "secret");
		click(activity, R.id.registered_btn_commit);
		assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.registered_et_name, "新邮友");
		type(activity, R.id.registered_et_pw2, "other");
		click(activity, R.id.registered_btn_commit);
		assertEquals("两次密码不一致...", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.registered_et_pw2, "secret");
		// A code with an extra digit passes the screen's own checks, so only the server can refuse
		// it.
		type(activity, R.id.registered_et_code, code + "9");
		click(activity, R.id.registered_btn_commit);
		waitForToast("验证码不对");
		type(activity, R.id.registered_et_code, code);
		click(activity, R.id.registered_btn_commit);
		waitForToast("注册成功");
		assertTrue(activity.isFinishing());

		// The new account must be usable through the normal login path.
		assertEquals("新邮友", login(phone, "secret").user_name);
		// the server checks the code: a register request without one is refused
		assertEquals("验证码不对", Listener.refused("register", "user_phone", newPhone(), "user_name", "无码",
				"user_password", "pw"));
	}

	@Test
	public void forgottenPasswordIsReset() throws Exception {
		// Two accounts, but the code is requested only for the first phone.
		String phone = register("找回", "old-pw");
		String other = register("别的号", "other-pw");
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.login_tv_forgetpd);
		ForgetPwActivity activity = next(login, ForgetPwActivity.class);
		fill(activity, R.id.forget_btn_get_code, R.id.forget_et_phone, R.id.forget_et_code, R.id.forget_et_set_pw1,
				R.id.forget_et_set_pw2, phone, "new-pw");
		// the code sent to one phone resets no other phone's password
		type(activity, R.id.forget_et_phone, other);
		// The second phone is submitted with the first phone's code, so the server must refuse the
		// change.
		click(activity, R.id.forget_btn_commit);
		waitForToast("修改失败！");
		// The other account still logs in with its old password, which shows the failed reset
		// changed nothing.
		assertEquals(other, login(other, "other-pw").user_phone);
		type(activity, R.id.forget_et_phone, phone);
		click(activity, R.id.forget_btn_commit);
		waitForToast("修改成功！");
		// Logging out here means the login screen below starts with no session.
		LogionUserInfo.newInstance().logout();

		LoginActivity again = start(LoginActivity.class, null);
		type(again, R.id.login_et_phone, phone);
		// The old password must now be refused, while the new one logs in below.
		type(again, R.id.login_et_pd, "old-pw");
		click(again, R.id.login_btn_shure);
		waitForToast("手机号或密码错误");
		assertEquals(phone, login(phone, "new-pw").user_phone);
	}

	/** Registers a new user through the app's own requests, with the code sent to the phone, and returns the phone. */
	static String register(String name, String password) throws Exception {
		// A new number each call, so registering never collides with an existing account.
		String phone = newPhone();
		// The SMS request comes first, because register is sent with the code the server recorded
		// for this phone.
		Listener.send("fetchOnceSms", "phone", phone);
		Listener.send("register", "user_phone", phone, "code", server.sentCode(phone), "user_name", name,
				"user_password", password);
		return phone;
	}

	/**
	 * Logs in the seeded user, opens the main screen and switches to the fifth tab, which holds
	 * the personal entries.
	 */
	private MainActivity individualTab() throws Exception {
		login();
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.main_radio_item5);
		return main;
	}

	@Test
	public void individualTabShowsUserAndOpensItsScreens() throws Exception {
		MainActivity main = individualTab();
		assertEquals("邮友小王", text(main, R.id.fragment_me_information_name));
		// The head image arrives asynchronously. It counts as loaded once the view holds a
		// BitmapDrawable.
		waitFor("the head image", () -> ((android.widget.ImageView) main.findViewById(R.id.fragment_me_information_img))
				.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		// These arrays are parallel: clicking the entry at index i must start the screen at index
		// i.
		int[] entries = { R.id.fragment_me_information, R.id.fragment_me_tiwen, R.id.fragment_me_message,
				R.id.fragment_me_about, R.id.fragment_me_update, R.id.fragment_me_back };
		Class<?>[] screens = { IndividualInformationActivity.class, IndividualTiwenActivity.class,
				IndividualMessageActivity.class, IndividualAboutActivity.class, IndividualUpdateActivity.class,
				IndividualBackActivity.class };
		for (int i = 0; i < entries.length; i++) {
			click(main, entries[i]);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// The update screen is started directly to check that its button reports the current
		// version with a toast.
		IndividualUpdateActivity update = start(IndividualUpdateActivity.class, null);
		click(update, R.id.indicidual_update_btn_updata);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertNotNull(start(IndividualAboutActivity.class, null).findViewById(R.id.abc_title_txt));
	}

	@Test
	public void profileChangesReachTheServer() throws Exception {
		// A newly registered user, so the edits below leave the seeded account unchanged.
		login(register("资料", "pw"), "pw");
		IndividualInformationActivity activity = start(IndividualInformationActivity.class, null);
		assertEquals("资料", text(activity, R.id.person_tv_username));
		assertEquals("男", text(activity, R.id.person_tv_sex));

		click(activity, R.id.person_ll_updateusername);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.EditText) shadowOf(dialog).getView()).setText("新昵称");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the new name", () -> "新昵称".equals(LogionUserInfo.newInstance().getUserInfo().user_name));

		click(activity, R.id.person_ll_updateusersex);
		// Item 1 of the sex list must store the second option on the logged-in user.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor("the new sex", () -> "女".equals(LogionUserInfo.newInstance().getUserInfo().user_sex));
		// Changing the sex must keep the name set just before.
		assertEquals("新昵称", LogionUserInfo.newInstance().getUserInfo().user_name);

		// a picker that answers with a link alone leaves the head as it is
		click(activity, R.id.person_ll_updatephoto);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// This picker result carries only a Uri and no "data" bitmap, so the head must stay
		// head.png.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.parse("content://media/external/images/1")));
		assertEquals("head.png", LogionUserInfo.newInstance().getUserInfo().user_head);
		click(activity, R.id.person_ll_updatephoto);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		// This time an 80x60 blue bitmap comes back as "data". The wait below needs a new .png
		// name on the user.
		Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitFor("the stored head", () -> LogionUserInfo.newInstance().getUserInfo().user_head.endsWith(".png")
				&& !"head.png".equals(LogionUserInfo.newInstance().getUserInfo().user_head));
		User user = LogionUserInfo.newInstance().getUserInfo();
		// A one-element array, so the anonymous listener can hand the fetched bitmap back to the
		// test.
		Bitmap[] head = { null };
		StampNetManager.newInstance().fetchBitmapFromNetwork(StampNetManager.IMGHEADROOT + user.user_head,
				new com.android.volley.toolbox.ImageLoader.ImageListener() {
					public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer r, boolean immediate) {
						head[0] = r.getBitmap();
					}

					public void onErrorResponse(com.android.volley.VolleyError error) {
					}
				});
		waitFor("the head from the server", () -> head[0] != null);
		// The image read back must be 60 pixels wide with a transparent top-left pixel, unlike the
		// plain 80x60 blue bitmap that was sent.
		assertEquals(60, head[0].getWidth());
		assertEquals(Color.TRANSPARENT, head[0].getPixel(0, 0));
	}

	@Test
	public void myQuestionsListPagesAndRefreshes() throws Exception {
		User user = login(register("提问者", "pw"), "pw");
		// Eleven replies with an empty parent_id fill a page of ten and leave one row for page 2,
		// which matches the total of 11 passed to pages().
		for (int i = 0; i < 11; i++) {
			Listener.send("pushReply", "reply_content", "问题" + i, "user_id", user.user_id, "object_id", "1001", "parent_id", "");
		}
		IndividualTiwenActivity activity = start(IndividualTiwenActivity.class, null);
		pages(activity, R.id.indicidual_tiwen_listview, R.id.indicidual_tiwen_refresh, 11);
	}

	@Test
	public void messagesShowRepliesToTheUser() throws Exception {
		User other = login(register("别人", "pw"), "pw");
		User user = login(register("收信人", "pw"), "pw");
		IndividualMessageActivity empty = start(IndividualMessageActivity.class, null);
		// Before any reply exists, the screen must show its empty-list text.
		waitFor("no messages", () -> empty.findViewById(R.id.me_message_text).getVisibility() == View.VISIBLE);

		for (int i = 0; i < 11; i++) {
			// Another user replies eleven times with parent_id set to this user's id; these are
			// the rows the message list must page through.
			Listener.send("pushReply", "reply_content", "回复你了" + i, "user_id", other.user_id, "object_id", "101",
					"parent_id", user.user_id);
		}
		IndividualMessageActivity activity = start(IndividualMessageActivity.class, null);
		pages(activity, R.id.me_meaasge_listview, R.id.me_message_refresh, 11);
		// Once rows are shown, the empty-list text must be hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.me_message_text).getVisibility());
	}

	@Test
	public void logOutAndChangeAccountOpenTheLoginScreen() throws Exception {
		MainActivity main = individualTab();
		click(main, R.id.fragment_me_back);
		// The main screen starts the back screen for a result. The test starts it by hand from the
		// same intent, then feeds its result code back to main.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		IndividualBackActivity back = start(IndividualBackActivity.class, intent);
		click(back, R.id.individual_back_exit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Confirming exit must end the back screen with code 1001. Main answers that code by
		// opening login, and the session ends.
		assertEquals(1001, shadowOf(back).getResultCode());
		shadowOf(main).receiveResult(intent, 1001, null);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(LogionUserInfo.newInstance().isLogin());

		MainActivity again = individualTab();
		click(again, R.id.fragment_me_back);
		Intent change = shadowOf(again).getNextStartedActivityForResult().intent;
		IndividualBackActivity back2 = start(IndividualBackActivity.class, change);
		click(back2, R.id.individual_back_genghuan);
		// The change-account entry must answer 1002 at once, with no dialog, and main again opens
		// login.
		assertEquals(1002, shadowOf(back2).getResultCode());
		shadowOf(again).receiveResult(change, 1002, null);
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
