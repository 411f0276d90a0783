/*
 * Lets the logged-in user write a question to the expert passed in the launching Intent and posts
 * it with pushReply. Submitting checks for non-empty text first, then for a login, and only then
 * sends the text, the user's id and the expert's user_id as object_id.
 */
package com.elrelor.StampApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elrelor.StampApp.BasicActivity;
import com.elrelor.StampApp.R;
import com.elrelor.StampApp.db.model.Expert;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.service.LogionUserInfo;
import com.elrelor.StampApp.utils.Utils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class QuestionsActivity extends BasicActivity {

    /**
     * Read from the extras in onCreate, so the launching Intent must carry a Serializable Expert
     * under the key "expert".
     */
    Expert expert;
    @ViewInject(R.id.abc_title_back)
    private ImageView back;
    @ViewInject(R.id.abc_title_txt)
    private TextView title;
    @ViewInject(R.id.create_topic_edit_content)
    private EditText edit;
    @ViewInject(R.id.expert_question_submit)
    private Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions);
        ViewUtils.inject(this);
        title.setText("提问");
        expert = (Expert) getIntent().getExtras().getSerializable("expert");
    }

    @OnClick(value = {R.id.abc_title_back, R.id.expert_question_submit })
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.abc_title_back:
                finish();
                break;
            case R.id.expert_question_submit:
                submitQuestion();
                break;
            default:
                break;
        }
    }


    public void submitQuestion() {
        String content = edit.getText().toString();
        // Only an exactly empty string is rejected; text of only spaces is sent.
        if (content.equals("")) {
            Toast.makeText(this, "请说点什么吧...", Toast.LENGTH_SHORT).show();
        } else {
            if (!LogionUserInfo.newInstance().isLogin()) {
                // The typed text stays in the box, so the user can submit again after logging in.
                LogionUserInfo.newInstance().showLoginDialog(this);
            } else {
                User user = LogionUserInfo.newInstance().getUserInfo();
                JSONObject request = Utils.createJsonRequest(new BasicNameValuePair("reply_content", content),
                        new BasicNameValuePair("user_id", user.user_id),
                        new BasicNameValuePair("object_id", expert.user_id));

                // On success the screen shows a toast and closes. On an error a toast shows and
                // the screen stays open with the question.
                StampNetManager.newInstance().pushReply(QuestionsActivity.this, request, new StampNetManager.StampNetListener() {

                    @Override
                    public void onSuccess(int status, JSONObject result) {
                        Toast.makeText(getApplicationContext(), "发表成功", Toast.LENGTH_SHORT).show();
                        // Clears the box before the screen closes.
                        edit.setText("");
                        finish();
                    }

                    @Override
                    public void onError(int status, String error) {
                        // A fixed failure message is shown, and the server's error text is not
                        // used.
                        Toast.makeText(getApplicationContext(), "发表失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLocaldata(Object result) {

                    }
                });
            }
        }
    }
}
