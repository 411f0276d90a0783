/*
 * Shows one discussion topic with its comments and lets a logged-in user post a new comment.
 * onCreate reads the topic from the starting intent, paints the header through initView and keeps
 * the topic id as object_id for the network calls. Tapping the see area calls addCommentList,
 * which fetches the next page of comments, and a successful publish returns the new comment; both
 * fill the shared commentlist and hand it to addCommentView, which inflates one row per comment at
 * the top of the seemore layout. Each row's report and reply buttons open another activity with
 * that comment.
 */
package com.elrelor.StampApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elrelor.StampApp.BasicActivity;
import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.Comment;
import com.elrelor.StampApp.db.model.CommunityData;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.service.CloseInput;
import com.elrelor.StampApp.service.LogionUserInfo;
import com.elrelor.StampApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* 功能描述： 描述讨论区
 */
public class CommunityInfomationActivity extends BasicActivity {

    @ViewInject(R.id.abc_title_back)
    private ImageView back;
    @ViewInject(R.id.abc_title_txt)
    private TextView title;

    @ViewInject(R.id.community_infomation_edit)
    private EditText edit;

    @ViewInject(R.id.community_infomation_publish)
    private Button publish;


    @ViewInject(R.id.community_infomation_name)
    private TextView dataName;

    @ViewInject(R.id.community_infomation_problem)
    private TextView dataProblem;

    @ViewInject(R.id.community_infomation_content)
    private TextView dataContent;

    @ViewInject(R.id.community_infomation_comment)
    private TextView dataComment;

    @ViewInject(R.id.community_infomation_time)
    private TextView dataTime;

    @ViewInject(R.id.community_infomation_img)
    private ImageView dataImg;

    @ViewInject(R.id.community_infomation_seemore)
    private LinearLayout seemore;

    @ViewInject(R.id.community_infomation_see)
    private LinearLayout see;

    @ViewInject(R.id.community_infomation_see_text)
    private TextView text;

    CommunityData communityData;

    private String object_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_infomation);
        ViewUtils.inject(this);
        title.setText("话题详情");
        // The starting intent must carry a CommunityData under "data"; if it is missing the cast
        // yields null and initView fails on the first field read.
        communityData = (CommunityData) getIntent().getSerializableExtra("data");
        initView();
        // object_id is only read by the network calls, so assigning it after initView does not
        // affect the header.
        object_id = communityData.topic_id;

    }

    /**
     * Scratch list reused by both the fetch and publish callbacks: it is cleared before each fill,
     * so it holds only the latest batch, not every comment on screen.
     */
    private List<Comment> commentlist = new ArrayList<Comment>();

    /**
     * Delegates to addCommentList, loading the page commentPage currently points to.
     */
    public void init() {
        addCommentList();
    }

    public void initView() {
        dataName.setText(communityData.user_name);
        dataProblem.setText(communityData.topic_title);
        dataContent.setText(communityData.topic_content);
        dataTime.setText(Utils.getDate(communityData.topic_createtime));
        dataComment.setText("评论  " + communityData.topic_comment);

        Utils.loadHeadImage(dataImg, communityData.user_head);
    }

    @OnClick({R.id.abc_title_back, R.id.community_infomation_publish, R.id.community_infomation_see})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.abc_title_back:
                finish();
                break;
            case R.id.community_infomation_publish:
                CloseInput.close(this);//关闭键盘
                publishComment();
                break;
            case R.id.community_infomation_see:
                addCommentList();
                break;
            default:
                break;
        }
    }

    public void publishComment() {
        String content = edit.getText().toString();
        // Only an exactly empty field is refused; spaces alone still go to the server.
        if (content.equals("")) {
            Toast.makeText(this, "说点什么吧....", Toast.LENGTH_SHORT).show();
        } else {
            // The text stays in the field while the login dialog asks to log in first.
            if (!LogionUserInfo.newInstance().isLogin()) {
                LogionUserInfo.newInstance().showLoginDialog(this);
            } else {
                // The field is cleared before the request is sent, so the typed text is gone even
                // if the post then fails.
                edit.setText("");
                User user = LogionUserInfo.newInstance().getUserInfo();
                System.out.println(user.toString());
                // parent_id is empty because this posts a top-level comment; string concatenation
                // turns a null object_id into the text "null".
                JSONObject params = Utils.createJsonRequest(
                        new BasicNameValuePair("reply_content", content),
                        new BasicNameValuePair("user_id", user.user_id + ""),
                        new BasicNameValuePair("object_id", object_id + ""),
                        new BasicNameValuePair("parent_id", "")
                );
                StampNetManager.newInstance().pushReply(getApplicationContext(), params, new StampNetManager.StampNetListener() {
                    @Override
                    public void onSuccess(int status, JSONObject result) {
                        Toast.makeText(getApplicationContext(), "发表成功", Toast.LENGTH_SHORT).show();
                        try {
                            // Only the server's new comment is left in the list, so addCommentView
                            // inflates just that row.
                            commentlist.clear();
                            if (!result.isNull("data")) {
                                JSONObject data = result.getJSONObject("data");
                                Comment comment = new Comment(data);
                                commentlist.add(comment);
                            }
                            addCommentView(commentlist);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLocaldata(Object data) {

                    }

                    @Override
                    public void onError(int status, String errorMsg) {
                        Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
                    }
                });
                // This runs as soon as pushReply returns, not inside a callback, and repaints the
                // header from the same communityData, so the comment count shown is still the one
                // passed in.
                initView();
            }
        }
    }

    /**
     * Next comment page to request; starts at 1 and advances after each successful response,
     * including one with no data, so later taps move past the last page. Errors and JSON failures
     * leave it unchanged.
     */
    private int commentPage = 1;

    public void addCommentList() {
        JSONObject params = Utils.createJsonRequest(
                new BasicNameValuePair("object_id", "" + object_id),
                new BasicNameValuePair("page", "" + commentPage));
        StampNetManager.newInstance().fetchReplyByOid(getApplicationContext(), params, new StampNetManager.StampNetListener() {
            @Override
            public void onSuccess(int status, JSONObject result) {
                try {
                    // A null "data" means no comments on this page: the rows on screen stay and
                    // the see label changes to say there are no more.
                    if (!result.isNull("data")) {
                        // Clearing first keeps rows already on screen from being inflated a second
                        // time.
                        commentlist.clear();
                        JSONArray data = result.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject comment = data.getJSONObject(i);
                            commentlist.add(new Comment(comment));
                        }
                        addCommentView(commentlist);
                    } else {
                        text.setText("没有更多评论");
                    }
                    commentPage++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLocaldata(Object data) {

            }

            // A failed fetch shows nothing and keeps commentPage, so tapping again retries the
            // same page.
            @Override
            public void onError(int status, String errorMsg) {

            }

        });
    }

    /**
     * Each row is inserted at index 0 of seemore, so the latest batch lands above earlier rows and
     * its own order is reversed: a list [A, B, C] shows C, B, A on top.
     */
    public void addCommentView(List<Comment> list) {
        System.out.print(list.size());
        for (int i = 0; i < list.size(); i++) {
            // Declared final so the button listeners below can capture this row's comment and pass
            // it on as the "comment" extra.
            final Comment comment = list.get(i);
            View view = View.inflate(this, R.layout.linearlay_item, null);
            TextView commentName = (TextView) view.findViewById(R.id.quotation_optional_comment_name);
            TextView commentContent = (TextView) view.findViewById(R.id.quotation_optional_comment_content);
            TextView commentTime = (TextView) view.findViewById(R.id.quotation_optional_comment_time);

            TextView replyCommentName = (TextView) view.findViewById(R.id.comment_reply_name);
            TextView replyCommentContent = (TextView) view.findViewById(R.id.comment_reply_content);
            ImageView commentImg = (ImageView) view.findViewById(R.id.quotation_optional_comment_head);
            Button report = (Button) view.findViewById(R.id.quotation_optional_report);
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ReportActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("comment", comment);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            Button reply = (Button) view.findViewById(R.id.quotation_optional_reply);
            reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ReplyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("comment", comment);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            });

                // These defaults describe a top-level comment with no quoted reply and a fixed
                // placeholder head image.
                commentName.setText(comment.user_name + ":");
                commentContent.setText(comment.reply_content);
                commentTime.setText(comment.reply_createtime);
                replyCommentName.setText("");
                replyCommentContent.setText("");
                commentImg.setImageResource(R.drawable.small);
            // A parent_id other than "0" marks a reply: the content line becomes a "回复@" prefix
            // and the second line shows the parent's name with the reply text. parent_id must be
            // non-null, since equals is called on it.
            if (!comment.parent_id.equals("0")) {
                commentName.setText(comment.user_name + ":");
                commentContent.setText("回复@ ");
                replyCommentName.setText(comment.parent_name + ":");
                replyCommentContent.setText(comment.reply_content);
                commentTime.setText(comment.reply_createtime);
            }
            seemore.addView(view, 0);
        }
    }
}
