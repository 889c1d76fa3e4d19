/*
 * Screen where a signed-in user sends feedback text and a contact value. onCreate sets the layout
 * before initUI and initTopBar run, because both look up views that only exist after
 * setContentView. The submit button leads to onClick, which checks that both fields are non-empty
 * and then hands them to sendComment. sendComment posts them with the user id through
 * HttpUtil.postTask: its NetTask calls PersonService.feedback, and its UiTask reads the reply
 * string, shows the reply's msg and closes the screen only when code is "200".
 */
package com.ss.app.allchip.person.activity.set;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

public class feedBackSSActivity extends Activity implements View.OnClickListener {
    /**
     * Kept so the anonymous listeners and callbacks below can use this Activity as the Context for
     * toasts.
     */
    Activity mActivity;
    private EditText edit_feed_content;
    private EditText edit_feed_moblie;
    private Button btn_feedback_commit;
    private TopBarManager mTopBarManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allchip_activity_person_set_feedback);
        mActivity = this;
        initUI();
        initTopBar();
    }
    private void initUI(){
        edit_feed_content = (EditText) findViewById(R.id.edit_feed_content);
        edit_feed_moblie = (EditText) findViewById(R.id.edit_feed_moblie);
        btn_feedback_commit = (Button) findViewById(R.id.btn_feedback_commit);
        btn_feedback_commit.setOnClickListener(this);
        //设置字体
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                edit_feed_content.setTypeface(SSApplication.tvtype);
                edit_feed_moblie.setTypeface(SSApplication.tvtype);
                btn_feedback_commit.setTypeface(SSApplication.tvtype);
            }
        });
    }
    private void initTopBar() {
        View view = findViewById(R.id.topbar);
        mTopBarManager = new TopBarManager(view, this);
        mTopBarManager.setLeftImgBg(R.drawable.img_back);
        // The back arrow just finishes this screen; nothing typed is kept.
        mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBarManager.setChannelText("用户反馈");
    }
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_feedback_commit:
                String content = edit_feed_content.getText().toString();
                // Only an exactly empty string is rejected, so whitespace-only input passes. Each
                // failed check shows a toast and returns before any request is built.
                if("".equals(content)){
                    Toast.makeText(mActivity,"请输入内容",Toast.LENGTH_LONG).show();
                    return;
                }
                String moblie = edit_feed_moblie.getText().toString();
                if("".equals(moblie)){
                    Toast.makeText(mActivity,"请留下联系方式",Toast.LENGTH_LONG).show();
                    return;
                }
                sendComment(content,moblie);
                break;
        }
    }
    private void sendComment(final String content,final String moblie){
        // The mobile field is sent under the key contacter, next to userid and content.
        final Map<String,Object> params = new HashMap<String,Object>();
        params.put("userid",UserInfoContext.getUser_ID(mActivity));
        params.put("contacter",moblie);
        params.put("content",content);
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>(){

            public String execute() throws Exception {
                return PersonService.getInstance().feedback(params);
            }

        }, new HttpUtil.UiTask<String>(){

            @Override
            public void execute(String data, Exception e) {
                try{
                    // Only data decides the outcome; the exception argument e is not read. For
                    // example, a reply whose code is "200" toasts its msg and finishes, while code
                    // "500" toasts its msg and leaves the screen open for another try. A reply
                    // that SSContant.isNull rejects does nothing, and a missing code or msg key
                    // throws into the catch below, which only prints the trace.
                    if(!SSContant.getInstance().isNull(data)){
                        Map result_map = SSContant.getInstance().getMap(data);
                        if("200".equals(result_map.get("code").toString())){
                            Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }

        }, true);
    }
}
