/*
 * Shows the logged-in user's name and avatar and sends each profile menu row to its own screen.
 * onResume rereads the user each time, so changes made on other screens appear when the user comes
 * back. The profile and logout screens are opened for a result under request code SEND. A result
 * of exit logs the user out and opens login, a result of change opens login without logging out,
 * and both finish the host activity. getMessagePage fetches page 1 of new replies, appends them to
 * messageInfos and shows the unread label when that list is not empty.
 */
package com.elrelor.StampApp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elrelor.StampApp.R;
import com.elrelor.StampApp.activity.IndividualAboutActivity;
import com.elrelor.StampApp.activity.IndividualBackActivity;
import com.elrelor.StampApp.activity.IndividualInformationActivity;
import com.elrelor.StampApp.activity.IndividualMessageActivity;
import com.elrelor.StampApp.activity.IndividualTiwenActivity;
import com.elrelor.StampApp.activity.IndividualUpdateActivity;
import com.elrelor.StampApp.activity.LoginActivity;
import com.elrelor.StampApp.db.model.MessageInfo;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.service.LogionUserInfo;
import com.elrelor.StampApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentIndividual extends Fragment {

    @ViewInject(R.id.fragment_me_information_img)
    private ImageView headImg;
    @ViewInject(R.id.fragment_me_information_name)
    private TextView name;
    @ViewInject(R.id.main_find_msgs)
    private ImageView unreadLabel;
    /**
     * getMessagePage adds messages to this list, and its size decides whether the unread label is
     * shown.
     */
    private List<MessageInfo> messageInfos = new ArrayList<>();

    private View view = null;

    /**
     * Creates the fragment and stores the given position in its arguments under the "position"
     * key.
     */
    public static FragmentIndividual instantiation(int position) {
        FragmentIndividual fragment = new FragmentIndividual();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Skipped while getView is null; otherwise the root view is VISIBLE when the menu is shown
        // and GONE when it is hidden.
        if(this.getView()!=null){
            this.getView().setVisibility(menuVisible?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.layout_fragment_individual,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection must run before unreadLabel is used below.
        ViewUtils.inject(this,view);
        // The unread label is visible only when at least one message has been collected.
        // getMessagePage sets it again when messages arrive.
        if(messageInfos.size() == 0){
            unreadLabel.setVisibility(View.GONE);
        }else{
            unreadLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after onActivityCreated, so name and headImg are already injected
        // when initView uses them.
        initView();
    }

    private void initView(){
        // The user's fields are read without a check, so a stored user is expected here.
        User user =LogionUserInfo.newInstance().getUserInfo();
        name.setText(user.user_name);
        // The avatar is loaded only for a non-null, non-empty path; otherwise the layout's image
        // stays.
        if (user.user_head != null && !user.user_head.isEmpty()){
            Utils.loadHeadImage(headImg,user.user_head);
        }

    }

    /**
     * SEND is the request code for both screens opened for a result; exit and change are the
     * result codes compared in onActivityResult.
     */
    private int SEND = 10;
    private int exit = 1001;
    private int change = 1002;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both screens share SEND, so exit or change is acted on whichever screen returned it, and
        // any other result code does nothing; finish comes after startActivity so the login screen
        // takes this one's place.
        if(requestCode == SEND) {
            if(exit == resultCode){
                LogionUserInfo.newInstance().logout();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }

            if(change == resultCode){
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        }
    }

    @OnClick({R.id.fragment_me_information,R.id.fragment_me_tiwen,R.id.fragment_me_message,
            R.id.fragment_me_about,R.id.fragment_me_update,R.id.fragment_me_back})
    public void onClick(View v){
        // Profile and logout are opened for a result so onActivityResult can react to them; the
        // other rows open without a result.
        switch (v.getId()){
            case R.id.fragment_me_information://个人资料
                Intent information = new Intent(getActivity(),IndividualInformationActivity.class);
                startActivityForResult(information,SEND);
                break;
            case R.id.fragment_me_tiwen://我的提问
                Intent tiwen = new Intent(getActivity(),IndividualTiwenActivity.class);
                startActivity(tiwen);
                break;
            case R.id.fragment_me_message://消息通知
                Intent message = new Intent(getActivity(),IndividualMessageActivity.class);
                startActivity(message);
                break;
            case R.id.fragment_me_about://关于我们
                Intent about = new Intent(getActivity(),IndividualAboutActivity.class);
                startActivity(about);
                break;
            case R.id.fragment_me_update://检查更新
                Intent update = new Intent(getActivity(),IndividualUpdateActivity.class);
                startActivity(update);
                break;
            case R.id.fragment_me_back://退出登录
                Intent back = new Intent(getActivity(),IndividualBackActivity.class);
                startActivityForResult(back,SEND);
                break;
        }
    }
    //获取最新的消息
    public void getMessagePage(){
        // When no user is logged in, the login dialog is shown and nothing is fetched.
        if(!LogionUserInfo.newInstance().isLogin()){
            LogionUserInfo.newInstance().showLoginDialog(getActivity());
        }else {
            User user = LogionUserInfo.newInstance().getUserInfo();
            // Always asks for page 1, with user_id passed as it is.
            JSONObject jsonRequest = Utils.createJsonRequest(new BasicNameValuePair("user_id", user.user_id), new BasicNameValuePair("page", "1"));

            StampNetManager.newInstance().fetchNewReply(getActivity(), jsonRequest, new StampNetManager.StampNetListener() {
                @Override
                public void onSuccess(int code, JSONObject result) {
                    try {
                        if (!result.isNull("data")) {
                            JSONArray array = result.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                MessageInfo mMessage = new MessageInfo(object);
                                messageInfos.add(mMessage);
                            }
                        }
                        // The label follows the total collected so far; for example, 0 messages
                        // before and 3 received makes it VISIBLE.
                        unreadLabel.setVisibility(messageInfos.size() == 0 ? View.GONE : View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLocaldata(Object data) {

                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        }
    }
}
