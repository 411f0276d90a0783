/*
 * Robolectric tests of the expert tab and of the screens opened for one expert: the expert and
 * followed lists, the details figures and follow button, questions, opinions with comments, fans
 * and the video pager. Server state is seeded through Listener.send. A follow is addAttenByVid,
 * with fans_vid set to the expert's user_id. A question is pushReply, with object_id set to that
 * id. Screens get the expert through the "expert" extra built by of, and asynchronous loads are
 * awaited with waitFor. server.setOffline makes one send fail, so the test can check that the
 * typed question survives.
 */
package com.elrelor.StampApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrelor.StampApp.activity.ExpertAnswerActivity;
import com.elrelor.StampApp.activity.ExpertFansActivity;
import com.elrelor.StampApp.activity.ExpertListActivity;
import com.elrelor.StampApp.activity.ExpertOpinionActivity;
import com.elrelor.StampApp.activity.ExpertVideoActivity;
import com.elrelor.StampApp.activity.FansInfoActivity;
import com.elrelor.StampApp.activity.IndividualTiwenActivity;
import com.elrelor.StampApp.activity.QuestionsActivity;
import com.elrelor.StampApp.activity.ViewInfoActivity;
import com.elrelor.StampApp.db.model.Expert;
import com.elrelor.StampApp.db.model.ExpertFans;
import com.elrelor.StampApp.db.model.ExpertOpinion;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.widget.RefreshLayout;

import org.junit.Test;

public class ExpertTest extends AppTestBase {

	private static Expert expert(String userId, String name) {
		// Only the id, name and head picture are set. The asserted figures and texts come from the
		// screens' own loads.
		Expert expert = new Expert();
		expert.user_id = userId;
		expert.user_name = name;
		expert.user_head = "head.png";
		return expert;
	}

	private static Intent of(Expert expert) {
		// "expert" is the key every expert screen reads, as the loop over the detail entries
		// checks.
		return new Intent().putExtra("expert", expert);
	}

	@Test
	public void expertTabListsExpertsAndTheFollowedOnes() throws Exception {
		User user = login(AccountTest.register("关注者", "pw"), "pw");
		// This user follows expert 1002, so the followed list later has that one row, and its
		// user_sumfans is "1".
		Listener.send("addAttenByVid", "fans_vid", "1002", "fans_uid", user.user_id);
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.main_radio_item3);
		// main_radio_item3 opens the expert tab, whose list must page to 11 rows.
		pages(main, R.id.expert_expert_lv, R.id.expert_expert_lv_rfl, 11);
		QuotationTest.tapRow(main, R.id.expert_expert_lv, 0);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(ExpertListActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("邮市老张", ((Expert) details.getSerializableExtra("expert")).user_name);

		click(main, R.id.fragment_expert_btn_attention);
		waitFor("the followed expert", () -> rows(main, R.id.expert_attention_lv) == 1);
		QuotationTest.tapRow(main, R.id.expert_attention_lv, 0);
		// getNextStartedActivity removed the earlier intent, so this one is from the followed-list
		// tap.
		Expert followedExpert = (Expert) shadowOf(main).getNextStartedActivity().getSerializableExtra("expert");
		assertEquals("集邮李姐", followedExpert.user_name);
		assertEquals("1", followedExpert.user_sumfans);
		ListView followed = (ListView) main.findViewById(R.id.expert_attention_lv);
		// getView builds a fresh row for position 0. Clicking its follow button unfollows the
		// expert, but the shown list only changes after the pull-to-refresh below.
		followed.getAdapter().getView(0, null, followed).findViewById(R.id.attention_list_item_guanzhu).performClick();
		waitForToast("取消成功");
		pullToRefresh((RefreshLayout) main.findViewById(R.id.expert_attention_rfl));
		waitFor("no followed expert", () -> rows(main, R.id.expert_attention_lv) == 0);
	}

	@Test
	public void expertDetailsShowFiguresFollowAndOpenTheExpertsScreens() throws Exception {
		// Each of two fans follows expert 1001 and puts one question to him, which gives 2 fans
		// and 2 answers.
		for (String name : new String[] { "粉丝乙", "粉丝丙" }) {
			User fan = login(AccountTest.register(name, "pw"), "pw");
			Listener.send("addAttenByVid", "fans_vid", "1001", "fans_uid", fan.user_id);
			Listener.send("pushReply", "reply_content", "问题", "user_id", fan.user_id, "object_id", "1001");
		}
		MainActivity main = start(MainActivity.class, null);
		// login() switches from the last fan to the default account, which is the one that follows
		// below.
		login();
		click(main, R.id.main_radio_item3);
		waitFor("the experts", () -> rows(main, R.id.expert_expert_lv) == 10);
		ListView experts = (ListView) main.findViewById(R.id.expert_expert_lv);
		View row = experts.getAdapter().getView(0, null, experts);
		int[] figures = { R.id.expert_listview_item_fans, R.id.expert_listview_item_answer, R.id.expert_listview_item_opinion };
		// Paired by index with figures: 2 fans, 2 answers and 11 opinions. The opinions test pages
		// 11 rows for the same expert.
		String[] counted = { "2", "2", "11" };
		for (int i = 0; i < figures.length; i++) {
			assertEquals(counted[i], ((TextView) row.findViewById(figures[i])).getText().toString());
		}
		Expert first = (Expert) experts.getAdapter().getItem(0);
		ExpertListActivity activity = start(ExpertListActivity.class, of(first));
		assertEquals("邮市老张", text(activity, R.id.expert_list_item_nickname));
		assertEquals("最高收益：320", text(activity, R.id.expert_list_item_maxprofit));
		assertEquals("胜率：68", text(activity, R.id.expert_list_item_winrata));
		assertEquals("11", text(activity, R.id.expert_list_item_opinion));
		assertEquals("2", text(activity, R.id.expert_list_item_answers));
		// fanss and fansnum both show the fan count.
		assertEquals("2", text(activity, R.id.expert_list_item_fanss));
		assertEquals("2", text(activity, R.id.expert_list_item_fansnum));
		assertEquals("从事邮票收藏与研究二十年。", text(activity, R.id.expert_list_item_brief));

		// The follow made here reaches main's followed page only after that page is opened and
		// refreshed.
		click(activity, R.id.expert_list_item_attention);
		waitForToast("关注成功！");
		click(main, R.id.fragment_expert_btn_attention);
		pullToRefresh((RefreshLayout) main.findViewById(R.id.expert_attention_rfl));
		waitFor("the expert on the followed page", () -> rows(main, R.id.expert_attention_lv) == 1);

		int[] entries = { R.id.expert_details_answer, R.id.expert_list_item_opinions, R.id.expert_details_live,
				R.id.expert_details_fans, R.id.expert_list_item_questions };
		Class<?>[] screens = { ExpertAnswerActivity.class, ExpertOpinionActivity.class, ExpertVideoActivity.class,
				ExpertFansActivity.class, QuestionsActivity.class };
		// entries and screens are paired by index. Each click must start the matching screen with
		// expert 1001, and each intent is taken once, in order.
		for (int i = 0; i < entries.length; i++) {
			click(activity, entries[i]);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals("1001", ((Expert) intent.getSerializableExtra("expert")).user_id);
		}
	}

	@Test
	public void answersListTheQuestionsPutToTheExpert() throws Exception {
		User asker = login(AccountTest.register("问者", "pw"), "pw");
		// Eleven questions to expert 1004 make the answers list page to 11 rows.
		for (int i = 0; i < 11; i++) {
			Listener.send("pushReply", "reply_content", "问题" + i, "user_id", asker.user_id, "object_id", "1004");
		}
		ExpertAnswerActivity activity = start(ExpertAnswerActivity.class, of(expert("1004", "邮票小陈")));
		pages(activity, R.id.expert_details_answer_lv, R.id.expert_details_answer_refresh, 11);
	}

	@Test
	public void askSendsTheQuestionToTheExpert() throws Exception {
		Expert expert = expert("1005", "封片周哥");
		QuestionsActivity activity = start(QuestionsActivity.class, of(expert));
		// the question stays while the login dialog shows, and when it can't be sent
		QuotationTest.asksToLogIn(activity, R.id.create_topic_edit_content, R.id.expert_question_submit, "请说点什么吧...",
				"猴票还能涨吗？");
		login(AccountTest.register("提问人", "pw"), "pw");
		// While offline the send fails with 发表失败, and the typed question stays, so the next tap
		// resends the same text once back online.
		server.setOffline(true);
		click(activity, R.id.expert_question_submit);
		waitForToast("发表失败");
		server.setOffline(false);
		assertEquals("猴票还能涨吗？", text(activity, R.id.create_topic_edit_content));
		click(activity, R.id.expert_question_submit);
		waitForToast("发表成功");
		assertTrue(activity.isFinishing());

		// The asker is still logged in, so the sent question shows both under the expert's answers
		// and in the asker's own questions.
		ExpertAnswerActivity answers = start(ExpertAnswerActivity.class, of(expert));
		waitFor("the question in the expert's answers", () -> rows(answers, R.id.expert_details_answer_lv) == 1);
		IndividualTiwenActivity mine = start(IndividualTiwenActivity.class, null);
		waitFor("the question in my questions", () -> rows(mine, R.id.indicidual_tiwen_listview) == 1);
	}

	@Test
	public void opinionsPageAndOpenWithComments() throws Exception {
		ExpertOpinionActivity activity = start(ExpertOpinionActivity.class, of(expert("1001", "邮市老张")));
		// The opinions list must page to 11 rows before row 0 is opened.
		pages(activity, R.id.expert_details_opinion_lv, R.id.expert_details_opinion_refresh, 11);
		QuotationTest.tapRow(activity, R.id.expert_details_opinion_lv, 0);
		ViewInfoActivity view = next(activity, ViewInfoActivity.class);
		// The opinion model arrives under the "opinion" extra. Its view_content is what the screen
		// shows and its view_id keys the comment.
		ExpertOpinion opinion = (ExpertOpinion) view.getIntent().getSerializableExtra("opinion");
		assertEquals("邮市老张观点1", text(view, R.id.view_info_title));
		assertEquals(opinion.view_content, text(view, R.id.view_info_context));

		// This leaves nobody logged in after the dialog closes. The comment is typed again after
		// login() before it is published.
		QuotationTest.asksToLogIn(view, R.id.view_info_edit, R.id.view_info_publish, "请说点什么吧...", "有道理");
		login();
		type(view, R.id.view_info_edit, "有道理");
		click(view, R.id.view_info_publish);
		waitForToast("发表成功");
		// the comment is kept under the opinion
		assertEquals("有道理", Listener.send("fetchReplyByOid", "object_id", opinion.view_id, "page", "1")
				.getJSONArray("data").getJSONObject(0).getString("reply_content"));
	}

	@Test
	public void fansAreTheUsersWhoFollowTheExpert() throws Exception {
		User fan = login(AccountTest.register("粉丝甲", "pw"), "pw");
		Listener.send("addAttenByVid", "fans_vid", "1006", "fans_uid", fan.user_id);
		// A second follower, user 2001, makes two grid cells.
		Listener.send("addAttenByVid", "fans_vid", "1006", "fans_uid", "2001");
		ExpertFansActivity activity = start(ExpertFansActivity.class, of(expert("1006", "小型张达人")));
		waitFor("the fans", () -> rows(activity, R.id.expert_details_fans_gv) == 2);
		GridView grid = (GridView) activity.findViewById(R.id.expert_details_fans_gv);
		// performItemClick takes a fresh cell view for position 0. The resulting intent is read
		// from the application's shadow.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(fan.user_id, ((ExpertFans) intent.getSerializableExtra("fans")).user_id);
		// Starting the info screen with that same intent hands it the "fans" extra.
		FansInfoActivity info = start(FansInfoActivity.class, intent);
		assertEquals("粉丝甲", text(info, R.id.fans_info_name));
		assertEquals("男", text(info, R.id.fans_info_sex));
		assertEquals(fan.user_id, text(info, R.id.fans_info_number));
		waitFor("the head image", () -> ((android.widget.ImageView) info.findViewById(R.id.fans_info_img))
				.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
	}

	@Test
	public void videoHasTwoPagesSwitchedByItsButtons() {
		// The button clicks switch pages synchronously, so no waiting is needed between click and
		// assert.
		ExpertVideoActivity activity = start(ExpertVideoActivity.class, of(expert("1001", "邮市老张")));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.expert_video_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		click(activity, R.id.expert_video_btn_past);
		// The past-video button selects page 1, and the live-room button goes back to page 0.
		assertEquals(1, pager.getCurrentItem());
		click(activity, R.id.expert_video_btn_liveroom);
		assertEquals(0, pager.getCurrentItem());
	}
}
