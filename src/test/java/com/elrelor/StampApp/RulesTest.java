package com.elrelor.StampApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrelor.StampApp.adapter.QuotationDetailsAdapter;
import com.elrelor.StampApp.db.StampDbManager;
import com.elrelor.StampApp.db.model.ConsuitationNews;
import com.elrelor.StampApp.db.model.QuotationDetails;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.service.LogionUserInfo;
import com.elrelor.StampApp.utils.Utils;
import com.elrelor.StampApp.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules that the screens rest on. */
public class RulesTest extends AppTestBase {

	@Test
	public void modelsTakeTheJsonFieldsOfTheirNames() throws Exception {
		User user = new User(new JSONObject("{\"user_id\":5,\"user_sumfans\":\"7\",\"user_adv\":null,\"other\":1}"));
		assertEquals("5", user.user_id);
		assertEquals(7, user.user_sumfans);
		assertNull(user.user_adv);
		assertNull(user.user_name);
		assertEquals(0, Utils.createJsonRequest().length());
	}

	@Test
	public void serverTimesAreShortenedForDisplay() {
		assertEquals("12-01 09:05", Utils.getDate("2026-12-01 09:05:30"));
		assertEquals("昨天", Utils.getDate("昨天"));
		assertEquals("", Utils.getDate(null));
	}

	private static void swipe(RefreshLayout layout, float fromY, float toY) {
		long now = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	@Test
	public void refreshLayoutLoadsOnceAtTheLastRowUntilLoadingEnds() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RefreshLayout layout = new RefreshLayout(activity);
		ListView list = new ListView(activity);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 40; i++) {
			rows.add("行" + i);
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		layout.addView(list);
		activity.setContentView(layout);
		int[] loads = { 0 };
		layout.setOnLoadListener(() -> loads[0]++);
		shadowOf(android.os.Looper.getMainLooper()).idle();

		swipe(layout, 400, 100);
		assertEquals("not at the last row yet", 0, loads[0]);
		list.setSelection(39);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		swipe(layout, 100, 400);
		assertEquals("a pull down is no load", 0, loads[0]);
		swipe(layout, 400, 100);
		swipe(layout, 400, 100);
		assertEquals("one load until setLoading(false)", 1, loads[0]);
		layout.setLoading(false);
		swipe(layout, 400, 100);
		assertEquals(2, loads[0]);
	}

	@Test
	public void localNewsAreReplacedAsAWhole() {
		StampDbManager db = StampDbManager.newInstance();
		assertEquals(0, db.fetchConsuitationNews().size());
		ConsuitationNews first = new ConsuitationNews();
		first.news_id = 101;
		first.news_title = "旧";
		ConsuitationNews second = new ConsuitationNews();
		second.news_id = 102;
		second.news_title = "新";
		assertTrue(db.upConsuitationNews(Arrays.asList(first, second)));
		assertEquals(2, db.fetchConsuitationNews().size());
		assertTrue(db.upConsuitationNews(Arrays.asList(second)));
		List<ConsuitationNews> stored = db.fetchConsuitationNews();
		assertEquals(1, stored.size());
		assertEquals(102, stored.get(0).news_id);
		assertEquals("新", stored.get(0).news_title);
	}

	@Test
	public void loginDialogShowsOnceAndOpensTheLoginScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(loginDialogShown());
		LogionUserInfo.newInstance().showLoginDialog(main);
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()).count());
		ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_mstlogin).performClick();
		assertFalse(loginDialogShown());
		assertEquals(com.elrelor.StampApp.activity.LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		LogionUserInfo.newInstance().showLoginDialog(main);
		assertTrue(loginDialogShown());
	}

	@Test
	public void risingRowsAreRedAndFallingRowsGreen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<QuotationDetails> items = new ArrayList<QuotationDetails>();
		for (String rate : new String[] { "-1.20%", "-", "0.50%" }) {
			QuotationDetails item = new QuotationDetails();
			item.rate = rate;
			items.add(item);
		}
		QuotationDetailsAdapter adapter = new QuotationDetailsAdapter(items, activity);
		int red = activity.getResources().getColor(R.color.red_title);
		int green = activity.getResources().getColor(R.color.green);
		int[] expected = { green, red, red };
		for (int i = 0; i < expected.length; i++) {
			View row = adapter.getView(i, null, null);
			assertEquals(expected[i], ((TextView) row.findViewById(R.id.details_item_rate)).getCurrentTextColor());
			assertEquals(expected[i], ((TextView) row.findViewById(R.id.details_item_newest)).getCurrentTextColor());
		}
	}

	@Test
	public void backTwiceLeavesTheApp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
