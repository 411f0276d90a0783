/*
 * Robolectric tests of the quotation tab: the market list, a market's items, the item screen with
 * its K, D, W and M charts, comments and watch-list adding, the watch list with its details and
 * alert screens, and the price-alert form. firstMarket opens market 0 and waits for its first ten
 * items. item picks one of them, and chartsOf opens its screen and clicks through the chart
 * buttons, counting the points of the ChartView placed in the rale layout. tapRow, comment,
 * asksToLogIn and publishes are package-visible, so the other test classes can share them.
 */
package com.elrelor.StampApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrelor.StampApp.activity.EarlyWarningActivity;
import com.elrelor.StampApp.activity.QuotationDetailsActivity;
import com.elrelor.StampApp.activity.QuotationExchangeActivity;
import com.elrelor.StampApp.activity.QuotationOptionalActivity;
import com.elrelor.StampApp.db.model.QuotationDetails;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.widget.ChartView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class QuotationTest extends AppTestBase {

	private static int color(View row, int id) {
		// Reads the resolved text color, which is compared with colors from the resources:
		// red_title for a rise, green for a fall.
		return ((TextView) row.findViewById(id)).getCurrentTextColor();
	}

	/** Taps a row of the list, as a finger does. */
	static void tapRow(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// Calls the list's item-click listener directly with a fresh row view, using the position
		// as both position and id, with no layout or touch events.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The market list of the first market, opened from the 报价 tab. */
	private static QuotationExchangeActivity firstMarket() {
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.fragment_quotation_btn_details);
		// The 报价 page lists three markets.
		waitFor("the markets", () -> rows(main, R.id.quotation_details_lv) == 3);
		ListView markets = (ListView) main.findViewById(R.id.quotation_details_lv);
		View up = markets.getAdapter().getView(0, null, markets);
		View down = markets.getAdapter().getView(1, null, markets);
		// Market 0 is rising (0.69%, newest in red_title), and market 1 is falling (its rate in
		// green).
		assertEquals("0.69%", ((TextView) up.findViewById(R.id.details_item_rate)).getText().toString());
		assertEquals(main.getResources().getColor(R.color.red_title), color(up, R.id.details_item_newest));
		assertEquals(main.getResources().getColor(R.color.green), color(down, R.id.details_item_rate));
		tapRow(main, R.id.quotation_details_lv, 0);
		QuotationExchangeActivity market = next(main, QuotationExchangeActivity.class);
		// The first page of a market holds ten items, so item can be called with positions 0 to 9.
		waitFor("the items", () -> rows(market, R.id.quotation_details_listview) == 10);
		return market;
	}

	private static QuotationDetails item(Activity market, int position) {
		ListView list = (ListView) market.findViewById(R.id.quotation_details_listview);
		return (QuotationDetails) list.getAdapter().getItem(position);
	}

	@Test
	public void marketsListTheirItemsWhichOpenTheQuotationScreen() throws Exception {
		QuotationExchangeActivity market = firstMarket();
		assertEquals("东方邮币卡交易中心", text(market, R.id.abc_title_txt));
		pages(market, R.id.quotation_details_listview, R.id.quotation_details_lv_refreshlayout, 12);
		tapRow(market, R.id.quotation_details_listview, 2);
		Intent intent = shadowOf(market).getNextStartedActivity();
		assertEquals(QuotationOptionalActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("祖国山河一片红", ((QuotationDetails) intent.getSerializableExtra("details")).productname);
	}

	private static int chartPoints(Activity activity) {
		RelativeLayout rale = (RelativeLayout) activity.findViewById(R.id.rale);
		// Returns -1 unless rale holds exactly one child, so waitFor keeps polling while the chart
		// is missing or being replaced. Otherwise it returns that ChartView's Data length.
		return rale.getChildCount() == 1 ? ((ChartView) rale.getChildAt(0)).Data.length : -1;
	}

	/**
	 * Opens the screen for an item and checks its figures and its four charts: the series have 245
	 * (K), 40 (D), 8 (W) and 2 (M) entries, and each screen plots the points it keeps of them.
	 */
	private static <T extends Activity> T chartsOf(Class<T> type, String prefix, QuotationDetails item, int... points) {
		T activity = start(type, new Intent().putExtra("details", item));
		assertEquals(item.productname, text(activity, R.id.abc_title_txt));
		// Ids are resolved by name, so one helper serves both screens, for example
		// "quotation_optional_newest".
		int newest = activity.getResources().getIdentifier(prefix + "_newest", "id", activity.getPackageName());
		assertEquals(item.newest, text(activity, newest));
		// The K chart is drawn first and plots 49 of its 245 entries.
		waitFor("the K chart", () -> chartPoints(activity) == 49);
		String[] buttons = { "ford", "forw", "form" };
		// The loop runs over points, not buttons. The optional screen expects ford 40, forw 8 and
		// form 2, and the details screen expects 8, 2 and 1. expected is copied into a local
		// because the lambda needs an effectively final value.
		for (int i = 0; i < points.length; i++) {
			int id = activity.getResources().getIdentifier(prefix + "_" + buttons[i], "id", activity.getPackageName());
			click(activity, id);
			int expected = points[i];
			waitFor("the chart of " + buttons[i], () -> chartPoints(activity) == expected);
		}
		return activity;
	}

	/** The content text of the comment row at that place. */
	static String comment(Activity activity, int containerId, int index) {
		LinearLayout rows = (LinearLayout) activity.findViewById(containerId);
		View row = rows.getChildAt(index);
		// For a plain comment the assertions expect the reply part to add nothing, for example
		// "好品种" plus an empty string.
		return ((TextView) row.findViewById(R.id.quotation_optional_comment_content)).getText().toString()
				+ ((TextView) row.findViewById(R.id.comment_reply_content)).getText();
	}

	/** Sending refuses empty text, then asks to log in when nobody is; 稍后登录 closes that dialog. */
	static void asksToLogIn(Activity activity, int editId, int sendId, String empty, String text) {
		// With the editor still empty, the first tap only shows the screen-specific refusal toast.
		click(activity, sendId);
		assertEquals(empty, ShadowToast.getTextOfLatestToast());
		type(activity, editId, text);
		click(activity, sendId);
		assertTrue(loginDialogShown());
		// Closing the dialog leaves the typed text in the editor and nobody logged in.
		laterLogin();
	}

	/** Publishing refuses empty text, asks to log in when nobody is, then adds the comment on top. */
	static void publishes(Activity activity, int editId, int publishId, int containerId, String empty) throws Exception {
		asksToLogIn(activity, editId, publishId, empty, "先登录");
		// After the refusal and the dialog, the text is replaced with "好品种", which must appear as
		// the first row.
		login();
		type(activity, editId, "好品种");
		click(activity, publishId);
		waitForToast("发表成功");
		assertEquals("好品种", comment(activity, containerId, 0));
	}

	@Test
	public void quotationScreenShowsChartsAddsToWatchListAndTakesComments() throws Exception {
		// Position 3 on market 0's first page.
		QuotationDetails item = item(firstMarket(), 3);
		QuotationOptionalActivity activity = chartsOf(QuotationOptionalActivity.class, "quotation_optional", item, 40, 8, 2);
		// Adding to the watch list while nobody is logged in only shows the login dialog. After
		// publishes has logged in, the same tap succeeds.
		click(activity, R.id.quotation_optional_add);
		assertTrue(loginDialogShown());
		laterLogin();

		publishes(activity, R.id.quotation_optional_edit, R.id.quotation_optional_publish, R.id.quotation_optional_pinglun,
				"说点什么吧....");
		// Only the newly published comment exists, so loading more reaches the end text.
		click(activity, R.id.quotation_optional_seeReply);
		waitFor("the end of the comments", () -> "没有更多评论".equals(text(activity, R.id.quotation_optional_seeReply_text)));

		click(activity, R.id.quotation_optional_add);
		waitForToast("加入成功！");
	}

	@Test
	public void watchListPagesAndOpensDetailsAndAlerts() throws Exception {
		MainActivity first = start(MainActivity.class, null);
		assertTrue(loginDialogShown());
		// The first MainActivity is finished, so a new one started after login opens with that
		// user logged in.
		first.finish();
		User user = login(AccountTest.register("自选", "pw"), "pw");
		// Eleven watched products make the watch list page to 11 rows. The tapped rows follow this
		// order: 1 is 梅兰芳小型张, 2 is 祖国山河一片红 and 4 is 万里长城.
		for (String product : new String[] { "庚申猴", "梅兰芳小型张", "祖国山河一片红", "第一轮生肖鸡", "万里长城", "熊猫加字",
				"西厢记小型张", "金陵十二钗", "红楼梦小型张", "奔马", "三国演义" }) {
			Listener.send("addAttenQuotation", "user_id", user.user_id, "name", "东方邮币卡交易中心", "productname", product);
		}
		MainActivity main = start(MainActivity.class, null);
		pages(main, R.id.quotation_optional_listView, R.id.quotation_optional_lv_refreshlayout, 11);

		tapRow(main, R.id.quotation_optional_listView, 1);
		QuotationDetailsActivity details = next(main, QuotationDetailsActivity.class);
		assertEquals("梅兰芳小型张", text(details, R.id.abc_title_txt));
		QuotationDetails item = (QuotationDetails) details.getIntent().getSerializableExtra("details");
		QuotationDetailsActivity charts = chartsOf(QuotationDetailsActivity.class, "quotation_details", item, 8, 2, 1);
		type(charts, R.id.quotation_details_edit, "看好");
		click(charts, R.id.quotation_details_publish);
		waitForToast("发表成功");
		// The same intent reopens the screen. Its comments appear only after tapping seeReply, and
		// there is exactly the one posted above.
		QuotationDetailsActivity again = start(QuotationDetailsActivity.class, details.getIntent());
		click(again, R.id.quotation_details_seeReply);
		waitFor("the comment", () -> ((LinearLayout) again.findViewById(R.id.quotation_details_pinglun)).getChildCount() == 1);
		assertEquals("看好", comment(again, R.id.quotation_details_pinglun, 0));
		// another watched item keeps its own comments
		tapRow(main, R.id.quotation_optional_listView, 2);
		QuotationDetailsActivity other = next(main, QuotationDetailsActivity.class);
		assertEquals("祖国山河一片红", text(other, R.id.abc_title_txt));
		LinearLayout otherRows = (LinearLayout) other.findViewById(R.id.quotation_details_pinglun);
		type(other, R.id.quotation_details_edit, "一般");
		click(other, R.id.quotation_details_publish);
		// Publishing adds the new row at once, before any comments are loaded.
		waitFor("its comment", () -> otherRows.getChildCount() == 1);
		click(other, R.id.quotation_details_seeReply);
		waitFor("its comments", () -> otherRows.getChildCount() > 1);
		// Loading then adds this item's own comment from the server, giving 2. The first item's
		// "看好" must not appear.
		assertEquals("its own comment once more, not the first item's", 2, otherRows.getChildCount());

		ListView list = (ListView) main.findViewById(R.id.quotation_optional_listView);
		// The row's alert image opens the alert screen with the item under the "optional" extra.
		list.getAdapter().getView(4, null, list).findViewById(R.id.optional_item_img).performClick();
		Intent alert = shadowOf(main).getNextStartedActivity();
		assertEquals(EarlyWarningActivity.class.getName(), alert.getComponent().getClassName());
		assertEquals("万里长城", ((QuotationDetails) alert.getSerializableExtra("optional")).productname);
	}

	@Test
	public void priceAlertNeedsAllFourFields() throws Exception {
		login();
		QuotationDetails item = new QuotationDetails();
		item.name = "东方邮币卡交易中心";
		item.productname = "庚申猴";
		EarlyWarningActivity activity = start(EarlyWarningActivity.class, new Intent().putExtra("optional", item));
		int[] fields = { R.id.earlywarning_up_price_ed, R.id.earlywarning_down_price_ed, R.id.earlywarning_up_day_ed,
				R.id.earlywarning_down_day_ed };
		String[] toasts = { "请输入上涨价格", "请输入下跌价格", "请输入日跌幅", "请输入下跌幅" };
		// Each click on the add button refuses with the toast for the first empty field, in the
		// order up price, down price, up day and down day. Filling that field moves the refusal to
		// the next one.
		for (int i = 0; i < fields.length; i++) {
			click(activity, R.id.earlywarning_btn);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			type(activity, fields[i], "12");
		}
		click(activity, R.id.earlywarning_btn);
		waitForToast("添加成功!");
		// After all four fields are filled, the add succeeds and the screen finishes.
		assertTrue(activity.isFinishing());
	}
}
