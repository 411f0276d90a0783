package com.elrelor.StampApp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.service.LogionUserInfo;
import com.elrelor.StampApp.widget.RefreshLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stampserver.StampServer;

/**
 * Starts the server stand-in once on a loopback port, points the app at it, and clears the app's
 * singletons before each test, since they outlive one test in Robolectric's sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static StampServer server;

	@Before
	public void resetApp() throws Exception {
		if (server == null) {
			server = new StampServer(0);
			System.setProperty("stamp.server", server.getAddress());
		}
		server.setOffline(false);
		setStatic(LogionUserInfo.class, "loginUser");
		setStatic(StampNetManager.class, "mStampManager");
	}

	private static void setStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs the main looper until the condition holds, while Volley answers on its own threads. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// moves the clock too, for what is posted with a delay (Volley's image batches)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue("no view " + id, view != null && view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity that the given one started, created and shown. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + type.getSimpleName() + " to start", intent != null
				&& intent.getComponent().getClassName().equals(type.getName()));
		return start(type, intent);
	}

	/** Pulls the list down, as a finger does, so that the layout's refresh listener runs. */
	protected static void pullToRefresh(RefreshLayout layout) throws Exception {
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		layout.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
	}

	/** Scrolls the layout's list to its last row, then swipes up over it. */
	protected static void loadMore(RefreshLayout layout) {
		AbsListView list = (AbsListView) layout.getChildAt(layout.getChildCount() - 1);
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long now = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 400, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, 100, 0));
	}

	/**
	 * Checks paging of a list screen: page 1; a load-more while the server can't be reached, which
	 * must close its dialog; load-more to page 2 (the rows shown then, appended to page 1); refresh
	 * to page 1.
	 */
	protected static void pages(Activity activity, int listId, int refreshId, int afterMore) throws Exception {
		waitFor("page 1", () -> rows(activity, listId) == 10);
		RefreshLayout refresh = (RefreshLayout) activity.findViewById(refreshId);
		server.setOffline(true);
		loadMore(refresh);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue("a load dialog", loading instanceof ProgressDialog);
		waitFor("the failed load-more to end", () -> !loading.isShowing());
		server.setOffline(false);
		loadMore(refresh);
		waitFor("page 2", () -> rows(activity, listId) == afterMore);
		pullToRefresh(refresh);
		waitFor("page 1 again", () -> rows(activity, listId) == 10);
	}

	protected static int rows(Activity activity, int listId) {
		AbsListView list = (AbsListView) activity.findViewById(listId);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A phone number that no other test has used. */
	protected static String newPhone() {
		return "137" + (10000000 + phones.incrementAndGet());
	}

	private static final AtomicInteger phones = new AtomicInteger();

	protected static boolean loginDialogShown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.login_dialog_mstlogin) != null;
	}

	/** Closes the login dialog with its 稍后登录 button. */
	protected static void laterLogin() {
		ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_slowlogin).performClick();
	}

	/** Logs the seeded user in, as the login screen does. */
	protected static User login() throws Exception {
		return login("13800000001", "123456");
	}

	protected static User login(String phone, String password) throws Exception {
		// so that the wait below is for this user, not one logged in before
		LogionUserInfo.newInstance().logout();
		Activity activity = start(com.elrelor.StampApp.activity.LoginActivity.class, null);
		type(activity, R.id.login_et_phone, phone);
		type(activity, R.id.login_et_pd, password);
		click(activity, R.id.login_btn_shure);
		waitFor("login", () -> LogionUserInfo.newInstance().isLogin());
		return LogionUserInfo.newInstance().getUserInfo();
	}
}
