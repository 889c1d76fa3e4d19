/*
 * Shows the signed-in user's supported projects in three swipeable tabs, each a pull-to-refresh
 * list fed by the same server call with a different paystatus value (1, 2 or 3) and its own page
 * counter. onCreate loads the first tab at once. The second and third tabs load only the first
 * time their page is selected; after that they change only through pull-down refresh, which
 * restarts at page 1 with a new list and adapter, or pull-up load-more, which appends the next
 * page of 10 rows. The shared paystatus field is written by page selection and read by whichever
 * fetch runs next, so each request carries the status of the page showing at that moment. A
 * underline one third of the screen wide slides under the selected tab label.
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.home.activity.AllchipKindListDetailActivity;
import com.ss.app.allchip.person.adapter.MySupportAllAdapter;
import com.ss.app.allchip.person.adapter.MySupportAllAdapter2;
import com.ss.app.allchip.person.adapter.MySupportAllAdapter3;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.customviews.pullable.PullToRefreshLayout;
import com.ss.app.customviews.pullable.PullableListView;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人信息-我的支持界面
 */
public class MySupportActivity extends Activity {

    private TopBarManager mTopBarManager;
    /**
     * Set to this in onCreate before anything else, because the fetch methods, listeners and
     * adapters use it as the Context for toasts, intents and resources.
     */
    private Activity mActivity;

    private ViewPager viewPager;
    private ImageView blue_img;

    private TextView tv1,tv2,tv3,number_tv;
    /**
     * Width of one tab in pixels, a third of the screen width, set by initImageView; it is both
     * the underline width and the distance the underline slides per tab.
     */
    private int offset = 0;
    /**
     * Page the underline last moved to; onPageSelected starts each slide from this position.
     */
    private int currIndex = 0;

    private View view1,view2,view3;
    private PullableListView viewpager_lv1,viewpager_lv2,viewpager_lv3;

    private List<View> views;
    /**
     * 1-based page numbers sent for each tab; load-more adds one and a refresh resets them to 1.
     */
    private int page_all=1;
    private int page_unpay=1;
    private int page_unsh=1;
    /**
     * Status filter sent with every fetch; onPageSelected writes 1, 2 or 3 for pages 0, 1 and 2,
     * and the starting value 1 covers page 0, which is shown before the page listener is attached.
     */
    private int paystatus=1;
    /**
     * Rows from the latest reply only, one list per tab, which the handlers append to the matching
     * temp_list.
     */
    private List<Map> list_map1,list_map2,list_map3;
    private LinearLayout initiate_linearlayout1,initiate_linearlayout2,initiate_linearlayout3;
    private TextView state_tv2;
    /**
     * All rows loaded so far for each tab, held by that tab's adapter; null until the first reply
     * and again right after a refresh.
     */
    private ArrayList<Map> temp_list1,temp_list2,temp_list3;
    private MySupportAllAdapter allAdapter;
    private MySupportAllAdapter2 allAdapter2;
    private MySupportAllAdapter3 allAdapter3;
    private MySupportAllAdapter2.ItemElementListener listListener2;
    /**
     * Count how many times pages 1 and 2 have been selected; only a count of exactly 1 triggers
     * the first fetch for that page.
     */
    private int unpaid_selections=0,paid_selections=0;
    private ArrayList<Map> list_map;
    private PullToRefreshLayout refresh_view1,refresh_view2,refresh_view3;

    /**
     * The reply handler of getMySupportProjectList uses views that initViewPager assigns below, so
     * this early call depends on postTask delivering the reply after onCreate returns.
     * initImageView must run before initViewPager, because the page listener built there copies
     * offset when it is constructed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allchip_activity_person_mysupport);

        mActivity = this;

        getMySupportProjectList();

        initTextView();
        initImageView();
        initViewPager();
        initTopbar();
    }

    private void initTopbar() {
        View view = findViewById(R.id.topbar);
        mTopBarManager = new TopBarManager(view, this);
        mTopBarManager.setLeftImgBg(R.drawable.img_back);
        mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySupportActivity.this.finish();
            }
        });
        mTopBarManager.setChannelText("我的支持");
    }

    /**
     * Each label moves the pager to its page and recolours all three labels; onPageSelected
     * recolours them the same way, so tapping and swiping leave the same colours.
     */
    private void initTextView() {
        tv1 = (TextView) findViewById(R.id.text1);        //全部
        tv2 = (TextView) findViewById(R.id.text2);        //未付款
        tv3 = (TextView) findViewById(R.id.text3);        //未审核
        number_tv = (TextView) findViewById(R.id.number_tv);

        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                tv1.setTextColor(mActivity.getResources().getColor(R.color.select_text_color));
                tv2.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
                tv3.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                tv2.setTextColor(mActivity.getResources().getColor(R.color.select_text_color));
                tv1.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
                tv3.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
            }
        });

        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
                tv3.setTextColor(mActivity.getResources().getColor(R.color.select_text_color));
                tv1.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
                tv2.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
            }
        });

        // 设置字体
        runOnUiThread(new Runnable() {
            // initTextView is called from onCreate on the UI thread, so runOnUiThread runs this at
            // once instead of posting it for later.
            @Override
            public void run() {
                tv1.setTypeface(SSApplication.tvtype);
                tv2.setTypeface(SSApplication.tvtype);
                tv3.setTypeface(SSApplication.tvtype);
                number_tv.setTypeface(SSApplication.tvtype);
            }
        });
    }

    private void initImageView() {
        blue_img = (ImageView) findViewById(R.id.blue_line);
        // 指定ImageView宽度
        ViewGroup.LayoutParams para;
        para = blue_img.getLayoutParams();

        //获取屏幕的参数计算出ImagView动画移动的参数。
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager mWm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        mWm.getDefaultDisplay().getMetrics      (dm);
        int screenW = dm.widthPixels; // 获取屏幕分辨率宽度
        // Example: a 1080-pixel-wide screen gives offset 360, so the underline is 360 pixels wide
        // and each tab step moves it 360 pixels.
        offset = screenW / 3;         //下划线宽度 = (屏幕宽度/3)
        para.width = offset;
        // The matrix shifts the image inside its view right by one tab width; the slide animations
        // in onPageSelected move the whole view on top of this shift.
        Matrix matrix = new Matrix();

        //ImageView初始位置
        matrix.postTranslate(offset, 0);
        blue_img.setImageMatrix(matrix);// 设置ImageView初始位置
        blue_img.setLayoutParams(para); //设置ImageView宽度
    }

    /**
     * All three pages are inflated up front and kept in views, so the pager adapter only attaches
     * and detaches them and each page's list keeps its adapter and rows across swipes.
     */
    private void initViewPager(){
        viewPager = (ViewPager) findViewById(R.id.mysupport_viewpager);
        views = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(mActivity);

        view1 = inflater.inflate(R.layout.allchip_activity_person_mysupport_viewpager1, null);
        view2 = inflater.inflate(R.layout.allchip_activity_person_mysupport_viewpager2, null);
        view3 = inflater.inflate(R.layout.allchip_activity_person_mysupport_viewpager3, null);

        initiate_linearlayout1 = (LinearLayout) view1.findViewById(R.id.support_linearlayout1);
        initiate_linearlayout2 = (LinearLayout) view2.findViewById(R.id.support_linearlayout2);
        initiate_linearlayout3 = (LinearLayout) view3.findViewById(R.id.support_linearlayout3);

        refresh_view1=(PullToRefreshLayout) view1.findViewById(R.id.refresh_view1);
        refresh_view2=(PullToRefreshLayout) view2.findViewById(R.id.refresh_view2);
        refresh_view3=(PullToRefreshLayout) view3.findViewById(R.id.refresh_view3);
        refresh_view1.setOnRefreshListener(new MyListener1());
        refresh_view2.setOnRefreshListener(new MyListener2());
        refresh_view3.setOnRefreshListener(new MyListener3());

        viewpager_lv1 = (PullableListView) view1.findViewById(R.id.allchip_activity_kindlist_gv1);
        viewpager_lv2 = (PullableListView) view2.findViewById(R.id.allchip_activity_kindlist_gv2);
        viewpager_lv3 = (PullableListView) view3.findViewById(R.id.allchip_activity_kindlist_gv3);
        // listListener1 is a field initializer, so it is already built when this runs; the first
        // reply sets it again when it creates the adapter.
        viewpager_lv1.setOnItemClickListener(listListener1);

        views.add(view1);
        views.add(view2);
        views.add(view3);

        viewPager.setAdapter(new MyViewPagerAdapter(views));
        // The page listener is attached after this call, so no onPageSelected fires for the
        // starting page and paystatus keeps its initial value.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Requests one page of up to 10 rows for tab 0 using page_all and the current paystatus, then
     * merges the reply into temp_list1 in the UI task.
     */
    private void getMySupportProjectList(){
        final Map<String, Object> postValue;
        postValue = new HashMap<String, Object>();
        postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
        postValue.put("page", page_all);
        postValue.put("limit",10);
        postValue.put("paystatus",paystatus);

        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                return PersonService.getInstance().getMySupportProjectList(postValue);
            }
        }, new HttpUtil.UiTask<String>() {

            @Override
            public void execute(String result, Exception e) {
                // The list is created here, not at refresh time, so a refresh that nulled it gets
                // a fresh list that the new adapter below wraps.
                if (temp_list1 == null){
                    temp_list1 = new ArrayList<Map>();
                }
                try {
                    // When isNull reports the result as empty, the handler changes nothing on
                    // screen.
                    if (!SSContant.getInstance().isNull(result)) {
                        //json转Map
                        Map result_map = SSContant.getInstance().getMap(result);
                        if ("200".equals(result_map.get("code").toString())) {
                            list_map1 = SSContant.getInstance().getList(result_map.get("data").toString());
                            // Appending is what makes load-more work: after replies of 10 and 4
                            // rows the list holds 14.
                            temp_list1.addAll(list_map1);
                            // An empty first page swaps the list for the empty-state layout.
                            if (temp_list1.size() < 1){
                                refresh_view1.setVisibility(View.GONE);
                                initiate_linearlayout1.setVisibility(View.VISIBLE);
                            }
                            // A null adapter means a first load or a refresh, so one is built over
                            // the current temp_list1; otherwise the existing adapter already holds
                            // temp_list1, and notifying it is enough to show the appended rows.
                            if (allAdapter == null){
                                allAdapter = new MySupportAllAdapter(mActivity,temp_list1);
                                viewpager_lv1.setAdapter(allAdapter);
                                viewpager_lv1.setOnItemClickListener(listListener1);
                            }else {
                                allAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // On a non-200 code the server's msg is shown; rows already loaded
                            // stay visible through a new adapter over temp_list1, while no rows at
                            // all switch to the empty layout.
                            Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
                            if (temp_list1.size() < 1){
                                initiate_linearlayout1.setVisibility(View.VISIBLE);
                                refresh_view1.setVisibility(View.GONE);
                            }else {
                                initiate_linearlayout1.setVisibility(View.GONE);
                                refresh_view1.setVisibility(View.VISIBLE);
                                allAdapter = new MySupportAllAdapter(mActivity,temp_list1);
                                viewpager_lv1.setAdapter(allAdapter);
                            }
                        }
                    }
                } catch (Exception e1) {
                    // A missing code, msg or data key makes toString throw a NullPointerException,
                    // which lands here and shows the generic failure toast.
                    e1.printStackTrace();
                    Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }

    /**
     * Same flow as getMySupportProjectList for tab 1, using page_unpay, temp_list2 and
     * allAdapter2, plus a row-count badge and a row button listener in place of an item click
     * listener.
     */
    private void getMySupportProjectList2(){
        final Map<String, Object> postValue;
        postValue = new HashMap<String, Object>();
        postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
        postValue.put("page", page_unpay);
        postValue.put("limit",10);
        postValue.put("paystatus",paystatus);

        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                return PersonService.getInstance().getMySupportProjectList(postValue);
            }
        }, new HttpUtil.UiTask<String>() {

            @Override
            public void execute(String result, Exception e) {
                if (temp_list2 == null){
                    temp_list2 = new ArrayList<Map>();
                }
                try {
                    if (!SSContant.getInstance().isNull(result)) {
                        //json转Map
                        Map result_map = SSContant.getInstance().getMap(result);
                        if ("200".equals(result_map.get("code").toString())) {
                            list_map2 = SSContant.getInstance().getList(result_map.get("data").toString());
                            temp_list2.addAll(list_map2);
                            if (temp_list2.size() < 1){
                                refresh_view2.setVisibility(View.GONE);
                                initiate_linearlayout2.setVisibility(View.VISIBLE);
                            }else {
                                number_tv.setVisibility(View.VISIBLE);
                                // number_tv counts the rows loaded so far, not a server total:
                                // after replies of 10 and 3 rows it reads 13.
                                number_tv.setText(String.valueOf(temp_list2.size()));
                            }
                            if (allAdapter2 == null){
                                allAdapter2 = new MySupportAllAdapter2(mActivity,temp_list2);
                                viewpager_lv2.setAdapter(allAdapter2);
                                // Kept in listListener2 so that the adapter built in the non-200
                                // branch below gets it too.
                                allAdapter2.setListener(listListener2 = new MySupportAllAdapter2.ItemElementListener() {
                                    @Override
                                    public void delOnClick(int position) {
                                        Intent intent = new Intent(mActivity, SupportInfoActivity.class);
                                        // position indexes the rows the list shows, which a refresh
                                        // keeps until its reply.
                                        intent.putExtra("order_id", ((Map) viewpager_lv2.getItemAtPosition(position)).get("order_id").toString());
                                        intent.putExtra("cfid", ((Map) viewpager_lv2.getItemAtPosition(position)).get("cfid").toString());
                                        startActivity(intent);
                                    }
                                });
                            }else {
                                allAdapter2.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
                            if (temp_list2.size() < 1){
                                initiate_linearlayout2.setVisibility(View.VISIBLE);
                                refresh_view2.setVisibility(View.GONE);
                            }else {
                                initiate_linearlayout2.setVisibility(View.GONE);
                                refresh_view2.setVisibility(View.VISIBLE);
                                allAdapter2 = new MySupportAllAdapter2(mActivity,temp_list2);
                                allAdapter2.setListener(listListener2);
                                viewpager_lv2.setAdapter(allAdapter2);
                            }
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }

    /**
     * Tab 2 counterpart using page_unsh, temp_list3 and allAdapter3; its rows open the project
     * detail through listListener3.
     */
    private void getMySupportProjectList3(){
        final Map<String, Object> postValue;
        postValue = new HashMap<String, Object>();
        postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
        postValue.put("page", page_unsh);
        postValue.put("limit",10);
        postValue.put("paystatus",paystatus);

        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                return PersonService.getInstance().getMySupportProjectList(postValue);
            }
        }, new HttpUtil.UiTask<String>() {

            @Override
            public void execute(String result, Exception e) {
                if (temp_list3 == null){
                    temp_list3 = new ArrayList<Map>();
                }
                try {
                    if (!SSContant.getInstance().isNull(result)) {
                        //json转Map
                        Map result_map = SSContant.getInstance().getMap(result);
                        if ("200".equals(result_map.get("code").toString())) {
                            list_map3 = SSContant.getInstance().getList(result_map.get("data").toString());
                            temp_list3.addAll(list_map3);
                            if (temp_list3.size() < 1){
                                refresh_view3.setVisibility(View.GONE);
                                initiate_linearlayout3.setVisibility(View.VISIBLE);
                            }
                            if (allAdapter3 == null){
                                allAdapter3 = new MySupportAllAdapter3(mActivity,temp_list3);
                                viewpager_lv3.setAdapter(allAdapter3);
                                // The item click listener is set only when the first adapter is
                                // built; it stays on the list view when a later setAdapter
                                // replaces the adapter.
                                viewpager_lv3.setOnItemClickListener(listListener3);
                            }else {
                                allAdapter3.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
                            if (temp_list3.size() < 1){
                                initiate_linearlayout3.setVisibility(View.VISIBLE);
                                refresh_view3.setVisibility(View.GONE);
                            }else {
                                initiate_linearlayout3.setVisibility(View.GONE);
                                refresh_view3.setVisibility(View.VISIBLE);
                                allAdapter3 = new MySupportAllAdapter3(mActivity,temp_list3);
                                viewpager_lv3.setAdapter(allAdapter3);
                            }
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }

    /**
     * Routes a tap by the text the adapter rendered in the row's state_tv2 label, not by the row's
     * data, so changing that label text in the adapter changes where taps go. A match with the
     * literal opens SupportInfoActivity with the order and an empty order_paystatu; any other text
     * opens the project detail with cfid and the row's name as sort_name.
     */
    private AdapterView.OnItemClickListener listListener1 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            state_tv2 = (TextView) view.findViewById(R.id.state_tv2); //支付状态
            if (state_tv2.getText().toString().equals("待支付")){
                Intent intent = new Intent(mActivity, SupportInfoActivity.class);
                // position indexes the rows the list shows, which a refresh keeps until its reply.
                intent.putExtra("order_id", ((Map) parent.getItemAtPosition(position)).get("order_id").toString());
                intent.putExtra("cfid", ((Map) parent.getItemAtPosition(position)).get("cfid").toString());
                intent.putExtra("order_paystatu", "");
                startActivity(intent);
            }else {
                //跳转到项目详情界面
                Intent intent = new Intent(mActivity, AllchipKindListDetailActivity.class);
                intent.putExtra("cfid", ((Map) parent.getItemAtPosition(position)).get("cfid").toString());
                intent.putExtra("sort_name", ((Map) parent.getItemAtPosition(position)).get("name").toString());
                startActivity(intent);
            }
        }
    };

    /**
     * Every tab 2 row opens the project detail, with the same extras as the non-matching branch of
     * listListener1.
     */
    private AdapterView.OnItemClickListener listListener3 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //跳转到项目详情界面
            Intent intent = new Intent(mActivity, AllchipKindListDetailActivity.class);
            intent.putExtra("cfid", ((Map) parent.getItemAtPosition(position)).get("cfid").toString());
            intent.putExtra("sort_name", ((Map) parent.getItemAtPosition(position)).get("name").toString());
            startActivity(intent);
        }
    };

    /**
     * 下拉刷新，加载更多
     */
    private class MyListener1 implements PullToRefreshLayout.OnRefreshListener {

        /**
         * Both actions run 100 ms later on a Handler bound to the looper of the thread that
         * delivered the pull, and each closes its pull indicator right after issuing the request,
         * not when the reply arrives.
         */
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            //下拉刷新
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Resetting the page and nulling temp_list1 and allAdapter together makes the
                    // reply build a new list and a new adapter over it; nulling only the list
                    // would leave the old adapter being notified over stale rows.
                    page_all = 1;
                    if (temp_list1 != null){
                        temp_list1 = null;
                    }
                    allAdapter = null;
                    getMySupportProjectList();
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 100);
        }
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            //加载更多
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The page number moves forward before the request, and the reply appends to
                    // temp_list1 so earlier pages stay on screen.
                    page_all  = page_all+1;
                    getMySupportProjectList();
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 100);
        }
    }

    /**
     * Tab 1 copy of MyListener1 over page_unpay, temp_list2 and allAdapter2; a refresh also resets
     * number_tv from the fresh list once a reply with rows arrives.
     */
    private class MyListener2 implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            //下拉刷新
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    page_unpay = 1;
                    if (temp_list2 != null){
                        temp_list2 = null;
                    }
                    allAdapter2 = null;
                    getMySupportProjectList2();
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 100);
        }
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            //加载更多
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    page_unpay  = page_unpay+1;
                    getMySupportProjectList2();
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 100);
        }
    }

    /**
     * Tab 2 copy of MyListener1 over page_unsh, temp_list3 and allAdapter3.
     */
    private class MyListener3 implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            //下拉刷新
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    page_unsh = 1;
                    if (temp_list3 != null){
                        temp_list3 = null;
                    }
                    allAdapter3 = null;
                    getMySupportProjectList3();
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 100);
        }
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            //加载更多
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    page_unsh  = page_unsh+1;
                    getMySupportProjectList3();
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 100);
        }
    }

    /**
     * ViewPager适配器
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;
        /**
         * Keeps a reference to the page list from initViewPager; the pages are never rebuilt here.
         */
        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        /**
         * Only detaches the page; it stays in mListViews with its list and adapter, and
         * instantiateItem later reattaches the same view object.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position)); // 删除页卡
        }

        /**
         * The page view itself serves as the key object, which is why isViewFromObject compares
         * the two arguments by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 这个方法用来实例化页卡
            container.addView(mListViews.get(position), 0);  // 添加页卡
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();  // 返回页卡的数量
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Copied from offset when initViewPager constructs this listener, so offset must already
         * be set; later changes to offset are not seen here.
         */
        int one = offset;
        int two = one * 2;

        @Override
        public void onPageScrollStateChanged(int arg0) {}

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}

        @Override
        public void onPageSelected(int arg0) {
            // The slide runs from the old tab's x to the new tab's x, both multiples of one: on a
            // 1080-pixel screen, going from page 0 to page 2 moves from 0 to 720. The animation
            // must read currIndex before the next line overwrites it.
            Animation animation = new TranslateAnimation(one*currIndex, one*arg0, 0, 0);
            currIndex = arg0;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);  //300ms移动时长
            blue_img.startAnimation(animation);   // 移动下划线
            // Each branch recolours the labels and sets paystatus for its page before any fetch,
            // so the first request and later refresh or load-more on that page all send the
            // matching status.
            if (arg0 == 0){
                tv1.setTextColor(mActivity.getResources().getColor(R.color.select_text_color));
                tv2.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
                tv3.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
                paystatus = 1;
            }
            if (arg0 == 1){
                tv2.setTextColor(mActivity.getResources().getColor(R.color.select_text_color));
                tv1.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
                tv3.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
                paystatus = 2;
                // The count keeps growing on later visits, so only the first visit to page 1
                // fetches; after that its list changes only through the pull gestures.
                unpaid_selections++;
                if (unpaid_selections == 1) {
                    getMySupportProjectList2();
                }
            }
            if (arg0 == 2){
                tv3.setTextColor(mActivity.getResources().getColor(R.color.select_text_color));
                tv1.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
                tv2.setTextColor(mActivity.getResources().getColor(R.color.tabhost_title));
                paystatus = 3;
                // The same first-visit rule for page 2, counted separately from page 1.
                paid_selections++;
                if (paid_selections == 1){
                    getMySupportProjectList3();
                }
            }
        }
    }
}
