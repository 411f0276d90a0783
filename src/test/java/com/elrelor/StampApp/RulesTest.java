package com.elrelor.StampApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelor.StampApp.adapter.ExpertFansAdapter;
import com.elrelor.StampApp.adapter.ExpertOpinionAdapter;
import com.elrelor.StampApp.adapter.QuotationDetailsAdapter;
import com.elrelor.StampApp.db.model.ExpertFans;
import com.elrelor.StampApp.db.model.ExpertOpinion;
import com.elrelor.StampApp.db.model.QuotationDetails;
import com.elrelor.StampApp.service.LogionUserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules that the screens rest on. */
public class RulesTest extends AppTestBase {

	@Test
	public void loginDialogShowsOnceAndOpensTheLoginScreen() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		assertTrue(loginDialogShown());
		LogionUserInfo.newInstance().showLoginDialog(main);
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()).count());
		ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_mstlogin).performClick();
		assertFalse(loginDialogShown());
		assertEquals(com.elrelor.StampApp.activity.LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		LogionUserInfo.newInstance().showLoginDialog(main);
		assertTrue(loginDialogShown());
		// its activity goes while it shows: the next activity gets a dialog of its own
		controller.destroy();
		Dialog gone = ShadowDialog.getLatestDialog();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(ShadowDialog.getLatestDialog() != gone && loginDialogShown());
	}

	@Test
	public void recycledRowsShowTheDefaultHeadWhenTheirItemHasNone() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ExpertOpinion opinion = new ExpertOpinion();
		opinion.user_head = "head.png";
		recycled(new ExpertOpinionAdapter(Arrays.asList(opinion, new ExpertOpinion()), activity), R.id.opinion_item_img);
		ExpertFans fan = new ExpertFans();
		fan.user_head = "head.png";
		recycled(new ExpertFansAdapter(Arrays.asList(fan, new ExpertFans()), activity), R.id.fans_item_img);
	}

	/** Row 0 shows its loaded head; the same row bound to row 1, which has none, must not. */
	private static void recycled(BaseAdapter adapter, int imageId) {
		View row = adapter.getView(0, null, null);
		ImageView head = (ImageView) row.findViewById(imageId);
		waitFor("the head", () -> head.getDrawable() instanceof BitmapDrawable);
		adapter.getView(1, row, null);
		assertFalse(head.getDrawable() instanceof BitmapDrawable);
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
