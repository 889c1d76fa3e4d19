/*
 * Hosts a bottom tab bar and shows one child activity per tab inside a single content container.
 * onCreate starts the Umeng update check, builds the shared context, then runs initUI,
 * initBottomBar and initBottomManager, which opens the first tab. Tab clicks go through the
 * manager's listener to turnTargetView. That method starts or reuses the child activity for the
 * tab and passes its window's decor view to showView. Cached views are hidden or shown rather than
 * re-added. Back needs two presses within one second to exit.
 */
package com.ss.app.allchip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ss.app.LoginActivity;
import com.ss.app.R;
import com.ss.app.service.SService;
import com.ss.app.tabbar.TabbarData;
import com.ss.app.tabbar.TabbarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页选项卡管理器
 */
public class MainALLchipActivity extends ActivityGroup {


    /**
     * Holds this activity so the anonymous listener and callbacks have a context to use.
     */
    Activity mActivity;

    //Tabbar控制管理器
    public TabbarManager mBottomBarManager;

    boolean mIsChildBack;

  @Override
    protected void onNewIntent(Intent intent) {

        // Both the child view and the highlighted menu item are reset, so the shown content and
        // the tab bar stay in step when the activity is relaunched.
        turnTargetView(0);
        mBottomBarManager.selectMenu(0);
        super.onNewIntent(intent);
    }

    /**
     * Index of the tab whose child is showing. It starts at 0, so the first call from
     * initBottomBar opens the first tab. onClick compares against it to ignore taps on the current
     * tab.
     */
    private int mLastedIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.allchip_activity_main);//设置主内容布局
        mActivity = this;
        //注册自动更新
        UmengUpdateAgent.update(mActivity);
        // Lets the update check run on any network, not only Wi-Fi.
        UmengUpdateAgent.setUpdateOnlyWifi(false);

        // Runs before initUI, so turnTargetView reads this host's tab data.
        SSContant.getInstance().createContext();

        initUI();                                                       //初始化UI
    }

    @Override
    protected void onResume() {
        super.onResume();
        SSContant.getInstance().createContext();                        //两个Tabbar宿主共用TabbarData，回到前台时换回本宿主的选项卡
    }
    /**
     * Child decor views, in the order they were first shown; each is added to the container once
     * and afterwards only toggled by showView.
     */
    private List<View> views = new ArrayList<View>();
    /**
     * 初始化UI
     */
    private void initUI() {

        main_content_container_ly = (LinearLayout) findViewById(R.id.main_content_container_ly);  //子Activity布局容器

        initBottomBar();                                            //初始化底部Tabbar

    }



    private ViewGroup main_bottombar;
    private LinearLayout main_content_container_ly;

    /**
     * 初始化TabBar管理器
     */
    private void initBottomBar() {

        main_bottombar = (ViewGroup) findViewById(R.id.main_bottombar);                        //底部Tabbar布局

        initBottomManager();

        turnTargetView(mLastedIndex);                               //转换到当前选中TabBar对应的子布局

    }

    /**
     * 底部Tabbar管理器
     */
    private void initBottomManager() {
        mBottomBarManager = TabbarManager.newInstance(main_bottombar);               //新建管理器实例
        mBottomBarManager.registerListener();
        // Highlights the first item to match the tab that initBottomBar opens.
        mBottomBarManager.selectMenu(0);                            //设置选中第一个
        mBottomBarManager.setListener(new TabbarManager.BottomBarListener() {     //设置切换到对应的子Activity
            @Override
            public void onClick(int position) {
                // A tap on the tab already showing does nothing.
                if (mLastedIndex != position) {
                    // 第二、三个选项卡需要登录，未登录时回到首页并打开登录页
                    if((position == 1 || position == 2) &&
                            SSContant.getInstance().isNull(UserInfoContext.getUser_ID(mActivity))){
                        // mLastedIndex becomes 0 here, so after logging in, a tap on the same tab
                        // counts as a change and is handled again.
                        turnTargetView(0);
                        mBottomBarManager.selectMenu(0);
                        Intent intent = new Intent();
                        intent.setClass(mActivity,LoginActivity.class);
                        startActivity(intent);
                    }else {
                        turnTargetView(position);
                    }
                }
            }
        });
    }

    /**
     * 选择Tab Item spec
     *
     * @param position
     */
    @SuppressLint("NewApi")
    public void turnTargetView(int position) {
        // Set before the try block, so the index records the requested tab even if starting its
        // child fails.
        mLastedIndex = position;

        try {

            Intent intent = new Intent();

                TabbarData data = TabbarData.getInstance();
                // When menu data is null the intent gets no target class.
                if (data.getBottomMenuData() != null) {
                    intent.setClass(getApplicationContext(), data.getBottomMenuData().get(position).getActivityClass());
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The child id is the position as a string, for example tab 2 uses "2". A later
                // start with the same id and SINGLE_TOP reuses that child rather than creating a
                // new one.
                showView(this.getLocalActivityManager().startActivity(position + "", intent).getDecorView());

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 替换Activity对应的View
    private void showView(View view) {
        boolean ishave = false;//是否有该视图
        // In one pass, every cached view other than the target is set GONE and the target is set
        // VISIBLE. For example, a first visit to tab 2 hides the tab 0 view and finds no match.
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) != null && !views.get(i).equals(view)) {
                views.get(i).setVisibility(View.GONE);
            } else if (views.get(i) != null && views.get(i).equals(view)) {
                views.get(i).setVisibility(View.VISIBLE);
                ishave = true;
            }
        }
        // A view seen for the first time is added at full width and height and cached; it is
        // already visible because the loop hid all the others.
        if (!ishave) {
            main_content_container_ly.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            views.add(view);
        }
    }

    private void UserLogin(String mobile,String pwd){
        final Map<String, Object> postValue = new HashMap<String, Object>();
        postValue.put("mobile", mobile);
        postValue.put("pwd", pwd);

        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                return SService.getInstance().login(postValue);
            }
        }, new HttpUtil.UiTask<String>() {
            @Override
            public void execute(final String result, Exception error) {

                try {
                    if (!SSContant.getInstance().isNull(result)) {
                        Map<String, Object> result_map = SSContant.getInstance().getMap(result);
                        if ("200".equals(result_map.get("code").toString())) {
                            Map<String, Object> data_map = SSContant.getInstance().getMap(result_map.get("data").toString());
                            UserInfoContext.setUserInfoForm(mActivity, " person_auth_status", data_map.get("person_auth_status").toString());
                            UserInfoContext.setUserInfoForm(mActivity, " company_auth_status", data_map.get("company_auth_status").toString());
                        } else {
                            Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
                }
            }
        },false);

    }
    /**
     * Time of the last back press that showed the prompt. It starts at 0, so the first press
     * always prompts.
     */
    private long firstTime=0;//双击返回退出
    /**
     * 返回键：一秒内连按两次退出程序
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean ret;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                    long secondTime = System.currentTimeMillis();
                    // Example: a press at 5000 ms prompts and stores 5000. A press at 5600 ms is
                    // 600 ms later and exits. A press at 6200 ms instead prompts again.
                    if(secondTime-firstTime>1000){
                        Toast.makeText(this,"再按一次退出程序",Toast.LENGTH_SHORT).show();
                        firstTime=secondTime;//更新firstTime
                        return true;
                    }else{
                        System.exit(0);
                    }
            // Reached only for keys other than back, because System.exit does not return.
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * 设置子activity是否处理后退键的标记
     *
     * @param isChild
     */
    public void isChildGebBack(boolean isChild) {
        mIsChildBack = isChild;
    }

}
