/*
 * Tests the community tab: paging one category's topic list and opening a topic with its comments,
 * publishing a new topic behind the login check, and two screens that start and close on their
 * own. Users, comments and row taps come from helpers in AccountTest, ConsultationTest and
 * QuotationTest.
 */
package com.elrelor.StampApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.elrelor.StampApp.activity.CollectionDetailsActivity;
import com.elrelor.StampApp.activity.CommunityInfomationActivity;
import com.elrelor.StampApp.activity.CreateTopicActivity;
import com.elrelor.StampApp.activity.ExpertAttentionActivity;
import com.elrelor.StampApp.activity.IndividualQuestionsActivity;
import com.elrelor.StampApp.db.model.CommunityData;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.service.LogionUserInfo;
import com.elrelor.StampApp.widget.RefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CommunityTest extends AppTestBase {

	private static CommunityData topic(Activity activity, int listId, int position) {
		// Reads the CommunityData behind a row straight from the list's adapter.
		return (CommunityData) ((ListView) activity.findViewById(listId)).getAdapter().getItem(position);
	}

	@Test
	public void categoryPagesOpenTopicsWithTheirComments() throws Exception {
		User user = login(AccountTest.register("楼主", "pw"), "pw");
		// Eleven topics in category 2 from a new user fill page 1 and leave one row for page 2.
		for (int i = 0; i < 11; i++) {
			Listener.send("pushTopic", "user_id", user.user_id, "topic_title", "话题" + i, "topic_content", "内容" + i,
					"topic_category", "2");
		}
		// Logging out makes the main screen open with its login dialog, which laterLogin then
		// closes.
		LogionUserInfo.newInstance().logout();
		MainActivity main = start(MainActivity.class, null);
		laterLogin();
		click(main, R.id.main_radio_item4);
		click(main, R.id.fragment_community_btn_middle);
		waitFor("page 1", () -> rows(main, R.id.community_middle_lv) == 10);
		// The newest topic must come first: the one posted last in the loop above.
		assertEquals("话题10", topic(main, R.id.community_middle_lv, 0).topic_title);
		pages(main, R.id.community_middle_lv, R.id.community_middle_lv_rfl, 11);

		// After the refresh at the end of pages(), row 0 is the newest topic again.
		CommunityData data = topic(main, R.id.community_middle_lv, 0);
		// Comments are added to this topic before its detail screen is opened.
		ConsultationTest.elevenComments(data.topic_id);
		QuotationTest.tapRow(main, R.id.community_middle_lv, 0);
		CommunityInfomationActivity activity = next(main, CommunityInfomationActivity.class);
		assertEquals("楼主", text(activity, R.id.community_infomation_name));
		assertEquals("话题10", text(activity, R.id.community_infomation_problem));
		assertEquals("内容10", text(activity, R.id.community_infomation_content));
		// The time must show in the MM-dd HH:mm form that Utils.getDate produces.
		assertTrue(text(activity, R.id.community_infomation_time).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals("评论  0", text(activity, R.id.community_infomation_comment));
		ConsultationTest.commentsPageAndPublish(activity, R.id.community_infomation_seemore,
				R.id.community_infomation_see, R.id.community_infomation_see_text, R.id.community_infomation_edit,
				R.id.community_infomation_publish, "说点什么吧....", 0);
	}

	@Test
	public void newTopicIsCheckedAndStandsFirstInItsCategory() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		laterLogin();
		click(main, R.id.main_radio_item4);
		click(main, R.id.create_community_publish);
		CreateTopicActivity activity = next(main, CreateTopicActivity.class);
		// An empty title gets its toast first; after the title is filled, empty content gets its
		// own.
		click(activity, R.id.create_topic_publish);
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.create_topic_edit_title, "收猴票");
		click(activity, R.id.create_topic_publish);
		assertEquals("请发表点什么吧.", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.create_topic_edit_content, "求购整版猴票");
		((Spinner) activity.findViewById(R.id.create_topic_spinner)).setSelection(3);
		assertEquals("宽销售", ((Spinner) activity.findViewById(R.id.create_topic_spinner)).getSelectedItem());
		click(activity, R.id.create_topic_publish);
		// Publishing while logged out must bring up the login dialog without leaving a publishing
		// progress dialog open beneath it.
		assertTrue(loginDialogShown());
		assertTrue("no publishing dialog under it", ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
		laterLogin();
		login();
		// After the dialog is closed and the seeded user logs in, the same screen publishes on the
		// next tap.
		click(activity, R.id.create_topic_publish);
		waitForToast("发布话题成功");
		assertTrue(activity.isFinishing());

		click(main, R.id.fragment_community_btn_broad);
		// A refresh reloads the list, so the new topic can appear at row 0 under the seeded user's
		// name.
		pullToRefresh((RefreshLayout) main.findViewById(R.id.community_broad_lv_rfl));
		waitFor("the new topic", () -> rows(main, R.id.community_broad_lv) > 0
				&& "收猴票".equals(topic(main, R.id.community_broad_lv, 0).topic_title));
		assertEquals("邮友小王", topic(main, R.id.community_broad_lv, 0).user_name);
	}

	@Test
	public void screensNoOtherScreenOpensStartAndClose() {
		// These screens are started directly, and the title bar's back button must finish each
		// one.
		CollectionDetailsActivity collection = start(CollectionDetailsActivity.class, null);
		assertEquals("藏品详情", text(collection, R.id.abc_title_txt));
		click(collection, R.id.abc_title_back);
		assertTrue(collection.isFinishing());
		ExpertAttentionActivity attention = start(ExpertAttentionActivity.class, null);
		assertEquals("专家关注", text(attention, R.id.abc_title_txt));
		click(attention, R.id.abc_title_back);
		assertTrue(attention.isFinishing());
		// Started with an empty intent, this screen must stay open.
		IndividualQuestionsActivity questions = start(IndividualQuestionsActivity.class, new Intent());
		assertFalse(questions.isFinishing());
	}
}
