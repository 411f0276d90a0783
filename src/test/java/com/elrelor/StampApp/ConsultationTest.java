/*
 * Robolectric tests of the consultation tab's three lists (news, notices, reports), the screens
 * they open, and the comment, reply and report flows on those screens. Each test seeds the server
 * with Listener.send before opening a screen, then polls with waitFor, because lists and comments
 * arrive asynchronously. elevenComments and commentsPageAndPublish go together: eleven comments
 * seeded on an object give a first page of ten, a second page of one, then the end-of-comments
 * text. The tapped model reaches the detail screen as a serializable extra, which started reads
 * back. comments and commentsPageAndPublish are package-visible, so other test classes can share
 * them.
 */
package com.elrelor.StampApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elrelor.StampApp.activity.ConsuitationMechanismActivity;
import com.elrelor.StampApp.activity.ConsuitationNewsActivity;
import com.elrelor.StampApp.activity.ConsuitationOfficialActivity;
import com.elrelor.StampApp.activity.IndividualMessageActivity;
import com.elrelor.StampApp.activity.ReplyActivity;
import com.elrelor.StampApp.activity.ReportActivity;
import com.elrelor.StampApp.db.model.ConsuitationMechanism;
import com.elrelor.StampApp.db.model.ConsuitationNews;
import com.elrelor.StampApp.db.model.ConsuitationOfficial;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.service.LogionUserInfo;

import java.io.Serializable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ConsultationTest extends AppTestBase {

	/**
	 * Reads the data object from the list's adapter rather than from a row view, so it works
	 * whether or not the row has been laid out.
	 */
	private static Object row(Activity activity, int listId, int position) {
		return ((ListView) activity.findViewById(listId)).getAdapter().getItem(position);
	}

	@Test
	public void threePagesListAndOpenTheirItems() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.main_radio_item2);
		// main_radio_item2 switches to the consultation tab, whose news list must page to 12 rows
		// in total before a row is tapped.
		pages(main, R.id.consuitation_news_lv, R.id.consuitation_news_lv_refreshLayout, 12);
		QuotationTest.tapRow(main, R.id.consuitation_news_lv, 0);
		// Row 0 is the first news issue. Its model comes back from the started intent's "news"
		// extra, not from the list.
		assertEquals("邮市早报第1期", ((ConsuitationNews) started(main, ConsuitationNewsActivity.class, "news")).news_title);

		click(main, R.id.fragment_consuitation_btn_official);
		// Tapping before the three notices arrive would hit an empty adapter, so the test waits
		// first.
		waitFor("the notices", () -> rows(main, R.id.consuitation_official_lv) == 3);
		QuotationTest.tapRow(main, R.id.consuitation_official_lv, 1);
		assertEquals("新品种上市公告",
				((ConsuitationOfficial) started(main, ConsuitationOfficialActivity.class, "official")).notice_title);

		click(main, R.id.fragment_consuitation_btn_mechanism);
		waitFor("the reports", () -> rows(main, R.id.consuitation_mechanism_lv) == 3);
		QuotationTest.tapRow(main, R.id.consuitation_mechanism_lv, 2);
		assertEquals("编年票投资策略",
				((ConsuitationMechanism) started(main, ConsuitationMechanismActivity.class, "mechanism")).report_title);
	}

	private static Serializable started(Activity from, Class<?> type, String key) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next started
		// screen. If none was started it returns null, and the test then fails on getComponent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent.getSerializableExtra(key);
	}

	/** The comment rows in a screen's comment container. */
	static int comments(Activity activity, int containerId) {
		ViewGroup container = (ViewGroup) activity.findViewById(containerId);
		int count = 0;
		for (int i = 0; i < container.getChildCount(); i++) {
			// findViewById on a child searches that child and all its descendants.
			count += container.getChildAt(i).findViewById(R.id.quotation_optional_reply) != null ? 1 : 0;
		}
		return count;
	}

	/** Puts eleven comments on the object, as another user, then logs that user out. */
	static void elevenComments(String objectId) throws Exception {
		// Registers and logs in a separate commenter, which gives a real user_id to attach the
		// comments to.
		User user = login(AccountTest.register("评论者", "pw"), "pw");
		for (int i = 0; i < 11; i++) {
			// object_id is the screen item's id as a string. The callers pass "102", "202" and
			// "302", which match the news_id, notice_id and report_id they open.
			Listener.send("pushReply", "reply_content", "评论" + i, "user_id", user.user_id, "object_id", objectId,
					"parent_id", "");
		}
		// Logging out leaves nobody logged in, which the later publishes step needs in order to
		// see the login dialog.
		LogionUserInfo.newInstance().logout();
	}

	/** Comments load on opening (or at the first tap), the more-row pages through them, then publishing works. */
	static void commentsPageAndPublish(Activity activity, int containerId, int moreId, int moreTextId, int editId,
			int publishId, String empty, int... before) throws Exception {
		// a screen that loads no comments on opening shows the first page at the first tap
		if (before.length > 0) {
			// Only whether before has any values matters: if it does, one extra tap loads the
			// first page.
			click(activity, moreId);
		}
		waitFor("page 1 of the comments", () -> comments(activity, containerId) == 10);
		click(activity, moreId);
		// The second tap appends the eleventh seeded comment: 10 + 1 = 11.
		waitFor("page 2 of the comments", () -> comments(activity, containerId) == 11);
		click(activity, moreId);
		// A third tap finds nothing more, so only the more-row's text changes.
		waitFor("the end of the comments", () -> "没有更多评论".equals(text(activity, moreTextId)));
		QuotationTest.publishes(activity, editId, publishId, containerId, empty);
		// Eleven loaded rows plus the published one on top give 12.
		assertEquals("the rows shown and the new one", 12, comments(activity, containerId));
	}

	private static Intent extra(String key, Serializable value) {
		// Builds the launch intent passed to start, carrying one serializable extra under the
		// given key.
		return new Intent().putExtra(key, value);
	}

	@Test
	public void newsScreenShowsTheNewsAndItsComments() throws Exception {
		elevenComments("102");
		ConsuitationNews news = new ConsuitationNews();
		news.news_id = 102;
		news.news_title = "邮市早报第2期";
		news.news_desc = "摘要";
		news.news_content = "正文";
		news.news_logo = "pic.png";
		ConsuitationNewsActivity activity = start(ConsuitationNewsActivity.class, extra("news", news));
		assertEquals("邮市早报第2期", text(activity, R.id.consuitation_news_title));
		assertEquals("摘要", text(activity, R.id.consuitation_news_description));
		assertEquals("正文", text(activity, R.id.consuitation_news_content));
		// The picture named by news_logo loads asynchronously, so the test polls until the
		// ImageView holds a BitmapDrawable.
		waitFor("the picture", () -> ((android.widget.ImageView) activity.findViewById(R.id.consuitation_news_img))
				.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		// On the news screen the comment container is seemore, and both the more-row and its text
		// are seemore_text.
		commentsPageAndPublish(activity, R.id.consuitation_news_seemore, R.id.consuitation_news_seemore_text,
				R.id.consuitation_news_seemore_text, R.id.consuitation_news_edit, R.id.consuitation_news_publish,
				"请输入要发表的内容");
	}

	@Test
	public void noticeScreenShowsTheNoticeAndItsComments() throws Exception {
		elevenComments("202");
		ConsuitationOfficial notice = new ConsuitationOfficial();
		notice.notice_id = 202;
		notice.notice_title = "新品种上市公告";
		notice.notice_content = " 下周一上市 ";
		ConsuitationOfficialActivity activity = start(ConsuitationOfficialActivity.class, extra("official", notice));
		assertEquals("新品种上市公告", text(activity, R.id.consuitation_official_title));
		// The content is set with surrounding spaces but shown without them, so the screen trims
		// it.
		assertEquals("下周一上市", text(activity, R.id.consuitation_official_content));
		// Here the container and the more-row are the same view, chakan. comments still counts
		// only the rows that carry a reply button.
		commentsPageAndPublish(activity, R.id.consuitation_official_chakan, R.id.consuitation_official_chakan,
				R.id.consuitation_official_chakan_text, R.id.consuitation_official_edit,
				R.id.consuitation_official_publish, "请输入要发表的内容");
	}

	@Test
	public void reportScreenShowsTheReportAndItsComments() throws Exception {
		elevenComments("302");
		ConsuitationMechanism report = new ConsuitationMechanism();
		report.report_id = 302;
		report.report_title = "小型张专题研究";
		report.report_desc = "摘要";
		report.report_content = "正文";
		report.report_logo = "pic.png";
		ConsuitationMechanismActivity activity = start(ConsuitationMechanismActivity.class, extra("mechanism", report));
		assertEquals("小型张专题研究", text(activity, R.id.consuitation_mechanism_title));
		assertEquals("摘要", text(activity, R.id.consuitation_mechanism_description));
		assertEquals("正文", text(activity, R.id.consuitation_mechanism_content));
		// The report screen refuses empty text with a toast that differs from the other two
		// screens.
		commentsPageAndPublish(activity, R.id.consuitation_mechanism_liebiao, R.id.consuitation_mechanism_see,
				R.id.consuitation_mechanism_see_text, R.id.consuitation_mechanism_edit,
				R.id.consuitation_mechanism_publish, "说点什么吧....");
	}

	/** Opens the news after one more comment by the author, and returns the first comment row. */
	private static View commentedNews(User author, int newsId) throws Exception {
		// Seeds one more top-level comment by the author on this news id, so the screen has at
		// least one row. The author must already be known to the server.
		Listener.send("pushReply", "reply_content", "原评论", "user_id", author.user_id, "object_id", "" + newsId,
				"parent_id", "");
		ConsuitationNews news = new ConsuitationNews();
		news.news_id = newsId;
		// Only news_id is set, which is enough for the screen to load its comments.
		ConsuitationNewsActivity activity = start(ConsuitationNewsActivity.class, extra("news", news));
		waitFor("the comment", () -> comments(activity, R.id.consuitation_news_seemore) > 0);
		// The container's first child is returned so the tests can tap its reply or report button.
		return ((ViewGroup) activity.findViewById(R.id.consuitation_news_seemore)).getChildAt(0);
	}

	private static Intent startedFromApp() {
		// The row buttons' started intents are read from the application's shadow, not from the
		// activity's.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void replyGoesToTheCommentListAndTheAuthorsMessages() throws Exception {
		String authorPhone = AccountTest.register("原作者", "pw");
		User author = login(authorPhone, "pw");
		String replierPhone = AccountTest.register("回复者", "pw");
		// The author is still logged in from the login above.
		View row = commentedNews(author, 104);
		row.findViewById(R.id.quotation_optional_reply).performClick();
		ReplyActivity reply = start(ReplyActivity.class, startedFromApp());
		click(reply, R.id.news_reply_sure);
		// Confirming with an empty editor shows this toast and sends nothing.
		assertEquals("请说点什么吧.....", ShadowToast.getTextOfLatestToast());
		type(reply, R.id.news_reply_et, "同意");
		// nobody is logged in: the reply asks to log in first
		LogionUserInfo.newInstance().logout();
		click(reply, R.id.news_reply_sure);
		assertTrue(loginDialogShown());
		// laterLogin closes the dialog. The reply screen stays open with "同意" still typed, so
		// logging in as the replier and confirming again sends it.
		laterLogin();
		login(replierPhone, "pw");
		click(reply, R.id.news_reply_sure);
		waitForToast("发表成功");
		// A successful reply finishes the reply screen.
		assertTrue(reply.isFinishing());

		// the original comment, then the reply below it: 回复@ 原作者: 同意
		ViewGroup list = (ViewGroup) commentedNews(author, 104).getParent();
		Activity news = (Activity) list.getContext();
		// Child 1 is the reply row. Its name field shows the replied comment's author followed by
		// a colon.
		assertEquals("原作者:", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.comment_reply_name)).getText());
		// comment joins the content and reply texts, here "回复@ " and "同意".
		assertEquals("回复@ 同意", QuotationTest.comment(news, R.id.consuitation_news_seemore, 1));

		// Back as the author, the messages screen lists exactly one entry: the reply.
		login(authorPhone, "pw");
		IndividualMessageActivity messages = start(IndividualMessageActivity.class, null);
		waitFor("the reply in the messages", () -> rows(messages, R.id.me_meaasge_listview) == 1);
	}

	@Test
	public void reportAsksToLogInThenSends() throws Exception {
		// The user is registered only to author the comment, then logged out, so the report screen
		// starts with nobody logged in.
		User author = login(AccountTest.register("被举报", "pw"), "pw");
		LogionUserInfo.newInstance().logout();
		View row = commentedNews(author, 103);
		row.findViewById(R.id.quotation_optional_report).performClick();
		ReportActivity report = start(ReportActivity.class, startedFromApp());
		// Confirming while nobody is logged in shows the login dialog instead of sending.
		click(report, R.id.news_jubao_queding);
		assertTrue(loginDialogShown());
		login();
		type(report, R.id.news_jubao_et, "广告");
		// After logging in and typing a reason, the same confirm sends the report and then
		// finishes the screen.
		click(report, R.id.news_jubao_queding);
		waitForToast("举报成功！");
		assertTrue(report.isFinishing());
	}
}
