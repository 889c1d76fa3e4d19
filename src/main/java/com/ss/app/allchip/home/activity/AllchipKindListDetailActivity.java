/*
 * Shows one crowdfunding project, identified by the "cfid" intent extra, across three swipeable
 * pages: a summary with a banner, a details page and a comment list. Each request goes through
 * HttpUtil.postTask: a NetTask calls AllchipHomeService and returns a JSON string, and a UiTask
 * parses it with SSContant and fills the views. The summary loads in onCreate. The details page
 * and the comment list load only on their first visit, counted by infoVisits and commentVisits.
 * The comment list is paged with page and limit, and its rows collect in temp_list. Tab clicks,
 * swipes and the indicator animation all share currIndex and offset, and the bottom bar switches
 * between the support button and the comment input as the page changes.
 */
package com.ss.app.allchip.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.ss.app.LoginActivity;
import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.home.activity.seach.SSDBManager;
import com.ss.app.allchip.home.adapter.KindListPLAdapter;
import com.ss.app.allchip.home.service.AllchipHomeService;
import com.ss.app.allchip.person.activity.set.AdvertisingVideoActivity;
import com.ss.app.customviews.AllchipKindListDetailBannerView;
import com.ss.app.customviews.CircleImageView;
import com.ss.app.customviews.pullable.PullToRefreshLayout;
import com.ss.app.customviews.pullable.PullableListView;
import com.ss.app.share.ShareToSNSUtil;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目众筹详情页面
 */
public class AllchipKindListDetailActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Both static references are set in each onCreate and read by getInstance. mActivity is also
	 * the context passed to every HttpUtil request, Toast and Intent in this class.
	 */
	static Activity mActivity;
	private static Activity instance = null;
	private ViewPager viewPager; // viewpager
	private ArrayList<View> views;
	private View view1, view2, view3; // 视图容器
	private TextView kindlist_detail_tv_status, kindlist_detail_tv_finished,
			kindlist_detail_tv_targeted, kindlist_detail_tv_timed,
			kindlist_detail_jj_tips, tv_tips_text;
	private ProgressBar kind_progress;
	private Button pl_support_btn;
	private EditText pl_edit;
	private Button pl_send_btn;
	private RadioButton kindlist_radio_jj, kindlist_radio_info,
			kindlist_radio_pl;
	private LinearLayout headviewpager, linear_kindlist_detail_info,
			linear_lover, linear_supporter;
	private AllchipKindListDetailBannerView mbanner;
	private ImageView blue_img, jj_img_iscollet;
	private TopBarManager mTopBarManager;
	private CircleImageView circleImageView1;
	private TextView tv_status, detail_jj_name, detail_jj_summary,
			tv_lover_number, tv_supporter_number, detail_company, tv_jj_coll;
	private RatingBar ratingBar1; // 评星的地方
	/**
	 * Holds the comment rows collected across pages. When it is null, the next initPList response
	 * starts a new list.
	 */
	protected ArrayList<Map> temp_list;
	private KindListPLAdapter mAdapter;
	private ListView allchip_activity_pl_lv;
	private PullToRefreshLayout refresh_view;
	private String cfid = "";
	/**
	 * page is 1-based and limit is the rows asked per request. onLoadMore increments page;
	 * pull-to-refresh and a successful comment send reset it to 1.
	 */
	private int page = 1;
	private int limit = 10;
	/**
	 * Banner image views built by initBanner. This list must be cleared before the banner is
	 * rebuilt.
	 */
	private ArrayList<ImageView> listImage = new ArrayList<ImageView>();
	private Button player_btn; // 视频按钮
	private RelativeLayout rela_initiatorinfo;
	/**
	 * is_collected equal to "1" marks the project as collected, which selects the icon and makes
	 * the next tap send status 2. userid is the project owner's id, forwarded to
	 * InitiatorMessageActivity.
	 */
	private String is_collected, userid;
	private BitmapUtils bitmapUtils;

	// 页卡指示线的宽度，即每个页卡的偏移量
	private int offset = 0;
	// 当前页卡编号
	private int currIndex = 0;
	/**
	 * The details and comment pages fetch data only when their counter first reaches 1. Their
	 * failure paths reset the counter to 0 so the next visit tries again.
	 */
	private int infoVisits = 0;
	private int commentVisits = 0;
	protected String head_img_url, name, summary, end_time, auth_status;
	/**
	 * surplus_time stays null until initData succeeds and is forwarded to the support screen as it
	 * stands.
	 */
	private String sort_name, cover_img_url,surplus_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_home_kindlist_detail);
		mActivity = this;
		instance = this;
		SSApplication.getInstance().addActivity(mActivity);
		bitmapUtils = new BitmapUtils(mActivity);
		cfid = getIntent().getStringExtra("cfid");
		// Order matters: offset must be set here before initViewPager builds
		// MyOnPageChangeListener, which copies offset when constructed. initUI styles views
		// inflated by initViewPager, and initData later writes the top bar title through
		// mTopBarManager.
		initImageView(); // 设置页卡指示线宽度

		initViewPager(); // 初始化viewpager

		initUI();

		initTopbar(); // 初始化头部

		initData(true); // 获取项目的基本数据

	}

	/**
	 * 初始化viewpager滑动
	 */
	private void initViewPager() {
		// The three pages are inflated here rather than taken from the activity layout, so their
		// children must be looked up through view1, view2 and view3.
		viewPager = (ViewPager) findViewById(R.id.home_kindlist_detail_viewpager);
		views = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		view1 = inflater.inflate(
				R.layout.allchip_activity_home_kindlist_detail_jj, null);
		view2 = inflater.inflate(
				R.layout.allchip_activity_home_kindlist_detail_info, null);
		view3 = inflater.inflate(
				R.layout.allchip_activity_home_kindlist_pl, null);
		headviewpager = (LinearLayout) view1.findViewById(R.id.headviewpager); // 项目简介--图片，轮播
		kind_progress = (ProgressBar) view1.findViewById(R.id.kind_progress); // 进度条
		circleImageView1 = (CircleImageView) view1
				.findViewById(R.id.circleImageView1); // 发起人头像
		// 是否收藏
		jj_img_iscollet = (ImageView) view1.findViewById(R.id.jj_img_iscollet); // 是否收藏图片
		jj_img_iscollet.setOnClickListener(this);

		// 视频播放按钮
		player_btn = (Button) view1.findViewById(R.id.player_btn);
		tv_jj_coll = (TextView) view1.findViewById(R.id.tv_jj_coll); // 喜欢数
		tv_status = (TextView) view1.findViewById(R.id.tv_status); // 是否认证
		detail_jj_name = (TextView) view1.findViewById(R.id.detail_jj_name); // 项目简介-项目名字
		detail_jj_summary = (TextView) view1
				.findViewById(R.id.detail_jj_summary); // 项目简介-项目摘要
		tv_lover_number = (TextView) view1.findViewById(R.id.tv_lover_number); // 喜欢人数
		tv_supporter_number = (TextView) view1
				.findViewById(R.id.tv_supporter_number); // 支持人数
		detail_company = (TextView) view1.findViewById(R.id.detail_company); // 发起人的名字

		// 发起人信息
		rela_initiatorinfo = (RelativeLayout) view1
				.findViewById(R.id.rela_initiatorinfo);
		rela_initiatorinfo.setOnClickListener(this);
		linear_lover = (LinearLayout) view1.findViewById(R.id.linear_lover); // 喜欢人数布局
		linear_lover.setOnClickListener(this);
		linear_supporter = (LinearLayout) view1
				.findViewById(R.id.linear_supporter); // 支持人数
		linear_supporter.setOnClickListener(this);
		kindlist_detail_tv_status = (TextView) view1
				.findViewById(R.id.kindlist_detail_tv_status); // 进度条下面的进度
		kindlist_detail_tv_finished = (TextView) view1
				.findViewById(R.id.kindlist_detail_tv_finished); // ①完成
		kindlist_detail_tv_targeted = (TextView) view1
				.findViewById(R.id.kindlist_detail_tv_targeted); // ②金额
		kindlist_detail_tv_timed = (TextView) view1
				.findViewById(R.id.kindlist_detail_tv_timed); // ③天数
		tv_tips_text = (TextView) view1.findViewById(R.id.tv_tips_text);
		kindlist_detail_jj_tips = (TextView) view1
				.findViewById(R.id.kindlist_detail_jj_tips); // 项目简介提示文字
		ratingBar1 = (RatingBar) view1.findViewById(R.id.ratingBar1); // 评星

		linear_kindlist_detail_info = (LinearLayout) view2
				.findViewById(R.id.linear_kindlist_detail_info);

		allchip_activity_pl_lv = (ListView) view3
				.findViewById(R.id.allchip_activity_pl_lv);

		refresh_view = (PullToRefreshLayout) view3
				.findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new MyListener());
		allchip_activity_pl_lv = ((PullableListView) view3
				.findViewById(R.id.allchip_activity_pl_lv));

		views.add(view1);
		views.add(view2);
		views.add(view3);
		// The position in views is the tab index used by currIndex and onPageSelected: 0 summary,
		// 1 details, 2 comments.
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	@SuppressWarnings("deprecation")
	private void initImageView() {
		blue_img = (ImageView) findViewById(R.id.blue_line);
		ViewGroup.LayoutParams para = blue_img.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWm = (WindowManager) mActivity.getSystemService(mActivity.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// The indicator is one third of the screen wide, so on a 1080 px screen offset is 360 and
		// the tabs sit at x = 0, 360 and 720.
		offset = screenW / 3;
		para.width = offset;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		blue_img.setImageMatrix(matrix);
		blue_img.setLayoutParams(para);
	}

	/**
	 * 初始化顶部栏：返回与分享
	 */
	private void initTopbar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setRightImgBg(R.drawable.xzdw_05);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AllchipKindListDetailActivity.this.finish();
			}
		});
		mTopBarManager.setRightImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// name, summary and cover_img_url stay null until initData succeeds. Any exception
				// from sharing is only printed.
				try {
					String share_url = "http://www.sample-host.example/adpage"; // 分享页面的地址
					String img_url = cover_img_url; // 图片的地址
					String link = share_url;
					String desc = "我在星河APP关注了项目#" + summary + "#邀你一起...";
					String title = name;
					ShareToSNSUtil.getInstance().shareTextAndPhoto(mActivity,
							title, link, desc, share_url, img_url, "all");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 加载UI
	 */
	private void initUI() {
		pl_support_btn = (Button) findViewById(R.id.pl_support_btn);
		pl_support_btn.setOnClickListener(this);
		pl_edit = (EditText) findViewById(R.id.pl_edit); // 评论输入
		pl_send_btn = (Button) findViewById(R.id.pl_send_btn); // 发布评论
		pl_send_btn.setOnClickListener(this);
		kindlist_radio_jj = (RadioButton) findViewById(R.id.kindlist_radio_jj); // 项目简介
		kindlist_radio_info = (RadioButton) findViewById(R.id.kindlist_radio_info); // 详情
		kindlist_radio_pl = (RadioButton) findViewById(R.id.kindlist_radio_pl); // 评论
		kindlist_radio_jj.setOnClickListener(this);
		kindlist_radio_info.setOnClickListener(this);
		kindlist_radio_pl.setOnClickListener(this);

		// Several of these views live in view1, so initViewPager must already have run.
		// runOnUiThread executes the runnable at once when called on the UI thread, as it is from
		// onCreate.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// 设置SSApplication.tvtype
				tv_status.setTypeface(SSApplication.tvtype); // 是否认证
				tv_tips_text.setTypeface(SSApplication.tvtype);
				kindlist_detail_jj_tips.setTypeface(SSApplication.tvtype);
				kindlist_detail_tv_timed.setTypeface(SSApplication.tvtype);
				kindlist_detail_tv_targeted.setTypeface(SSApplication.tvtype);
				kindlist_detail_tv_finished.setTypeface(SSApplication.tvtype);
				kindlist_detail_tv_status.setTypeface(SSApplication.tvtype);
				pl_edit.setTypeface(SSApplication.tvtype);
				pl_send_btn.setTypeface(SSApplication.tvtype);
				detail_company.setTypeface(SSApplication.tvtype);
				detail_jj_name.setTypeface(SSApplication.tvtype);
				detail_jj_summary.setTypeface(SSApplication.tvtype); // 项目简介
				tv_lover_number.setTypeface(SSApplication.tvtype); // 喜欢数
				tv_supporter_number.setTypeface(SSApplication.tvtype); // 支持数
				pl_support_btn.setTypeface(SSApplication.tvtype);
				kindlist_radio_jj.setTypeface(SSApplication.tvtype);
				kindlist_radio_info.setTypeface(SSApplication.tvtype);
				kindlist_radio_pl.setTypeface(SSApplication.tvtype);
				tv_jj_coll.setTypeface(SSApplication.tvtype); // 收藏数
			}
		});
	}

	/**
	 * load数据显示的真正位置(众筹项目)
	 */
	private void initData(final boolean isLoad) {
		// Fetches the summary for cfid and the current user. isLoad is forwarded as postTask's
		// third argument: onCreate passes true and the reload after collecting passes false.
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return AllchipHomeService.getInstance().getProjectSummary(
						cfid, UserInfoContext.getUser_ID(mActivity));
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					// A missing key or an unparsable number throws and is caught at the end. Views
					// after the failing step keep their old values, and the history entry is then
					// not written.
					Map result_map = SSContant.getInstance().getMap(result);
					Map data_map = SSContant.getInstance().getMap(
							result_map.get("data").toString());
					// Only a non-empty video value shows the play button and wires it to the video
					// screen. An empty value leaves the button as the layout defines it.
					if (!"".equals(data_map.get("video").toString())) {
						final String video = data_map.get("video").toString();
						player_btn.setVisibility(View.VISIBLE);
						player_btn.setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mActivity,
												AdvertisingVideoActivity.class);
										intent.putExtra("name", 1);
										intent.putExtra("video", video);
										startActivity(intent);
									}
								});
					}
					head_img_url = data_map.get("head_img_url").toString();
					cover_img_url = data_map.get("cover_img_url").toString();
					name = data_map.get("name").toString();
					sort_name = name;
					// The project name also becomes the top bar title.
					mTopBarManager.setChannelText(sort_name);

					summary = data_map.get("summary").toString();
					String amount_now = data_map.get("amount_now").toString();
					String love = data_map.get("love").toString();
					String support = data_map.get("support").toString();
					String fundraisingAmount = data_map
							.get("fundraisingAmount").toString();
					is_collected = data_map.get("is_collected").toString();
					data_map.get("tradeid");
					data_map.get("img_array");
					userid = data_map.get("userid").toString();
					end_time = data_map.get("end_time").toString();
					data_map.get("place");
					detail_company.setText(data_map.get("auth_name").toString());
					auth_status = data_map.get("auth_status").toString();
					if (!SSContant.getInstance().isNull(head_img_url)) {
						bitmapUtils.display(circleImageView1, head_img_url);
					} else {
						circleImageView1
								.setImageResource(R.drawable.slo_165);
					}
					// auth_status codes 0 to 3 map to the four labels. Any other value leaves
					// tv_status unchanged.
					if ("0".equals(auth_status))
						tv_status.setText("未认证");
					if ("1".equals(auth_status))
						tv_status.setText("审核中");
					if ("2".equals(auth_status))
						tv_status.setText("审核失败");
					if ("3".equals(auth_status))
						tv_status.setText("已认证");
					// This integer drives both the progress bar and the percentage label built
					// below. A non-numeric value aborts the rest of the update.
					int progress = Integer.valueOf(data_map.get("progress")
							.toString());// 进度条走的百分比
					kind_progress.setProgress(progress);
					// The icon's selected state mirrors is_collected, which onClick reads to
					// choose the next collect status.
					if ("1".equals(is_collected)) {
						jj_img_iscollet.setSelected(true);
					} else {
						jj_img_iscollet.setSelected(false);
					}
					StringBuilder sb = new StringBuilder();
					sb.append("这个项目必须在").append(end_time).append("之前达到￥").append(fundraisingAmount).append("的目标才算成功，否则已经支持的订单将取消。订单取消时，您的支持金额将全额退还至您的账户中。");
					kindlist_detail_jj_tips
							.setText(sb.toString());
					kindlist_detail_tv_status.setText(data_map.get("status")
							.toString());

					// 设置评分
					if (SSContant.getInstance().isNull(
							data_map.get("star").toString()))
						ratingBar1.setRating(0);
					else
						ratingBar1.setRating(Integer.valueOf(data_map
								.get("star").toString()));

					// With progress 45 this shows "45%" in orange, then "已完成" on the next line.
					kindlist_detail_tv_finished.setText(Html
							.fromHtml("<font color='#fe5b00'>"
									+ progress
									+ "%<br/></font>已完成"));
					surplus_time = data_map.get("surplus_time").toString();
					kindlist_detail_tv_timed
							.setText(Html
									.fromHtml("<font color='#fe5b00'>"
											+ surplus_time
											+ "天<br/></font>距离结束"));
					// 顶部banner数据添加
					initBanner(SSContant.getInstance().getStringList(
							data_map.get("img_array").toString()));
					detail_jj_name.setText(name);
					detail_jj_summary.setText(summary);
					// With amount_now 1200 and fundraisingAmount 5000 this shows "￥1200" in
					// orange, then "目标金额￥5000" beneath it.
					kindlist_detail_tv_targeted
							.setText(Html
									.fromHtml("<font color='#fe5b00'>￥"
											+ amount_now
											+ "<br/></font>目标金额￥"
											+ fundraisingAmount));
					tv_jj_coll.setText(love);
					tv_lover_number.setText(love + "人喜欢");
					tv_supporter_number.setText(support + "人支持");
					// Records the visit in local history with the user id, cfid, cover, name,
					// summary and current time. It is reached only when every earlier step parsed.
					SSDBManager.getInstance(mActivity).AddHistoryInfo(UserInfoContext.getUser_ID(mActivity), cfid, data_map
									.get("cover_img_url").toString(), name, summary,System.currentTimeMillis());
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			
			}
		}, isLoad);
	}

	/**
	 * 初始化banner
	 */
	private void initBanner(List<String> list_str) {

		// New images are appended to listImage and the banner is added to headviewpager. Callers
		// must clear both first, as collectProject does, or the old and new images would share one
		// banner.
		for (int i = 0; i < list_str.size(); i++) {
			ImageView view = new ImageView(mActivity);
			bitmapUtils.display(view, list_str.get(i));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);

			listImage.add(view);
		}

		mbanner = new AllchipKindListDetailBannerView(mActivity, listImage);
		headviewpager.addView(mbanner);
		mbanner.bannerStartPlay();

	}

	/**
	 * Fetches the project's detail sections. Each item becomes a vertical block holding an
	 * optional full-width image and optional text, appended under linear_kindlist_detail_info. A
	 * non-200 code resets infoVisits so the next visit retries, but an empty result does not.
	 */
	private void initInfo() {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return AllchipHomeService.getInstance().getProjectDetail(cfid);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception error) {
				try {
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance()
								.getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							List<Map> data_map = SSContant.getInstance()
									.getList(result_map.get("data").toString());
							for (int i = 0; i < data_map.size(); i++) {
								LinearLayout layout = new LinearLayout(
										mActivity);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.MATCH_PARENT);
								layout.setLayoutParams(params);
								layout.setOrientation(LinearLayout.VERTICAL);

								if (!"".equals(data_map.get(i)
										.get("content_img_url").toString())) {
									ImageView view = new ImageView(mActivity);
									// The image is forced to the screen width with wrapped height,
									// and adjustViewBounds lets the height follow the picture's
									// aspect ratio.
									int mScreenwidth = getResources()
											.getDisplayMetrics().widthPixels;
									LinearLayout.LayoutParams img_params = new LinearLayout.LayoutParams(
											mScreenwidth,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									bitmapUtils
											.display(view,
													data_map.get(i)
															.get("content_img_url")
															.toString());
									view.setAdjustViewBounds(true);
									view.setScaleType(ImageView.ScaleType.CENTER_CROP);
									view.setLayoutParams(img_params);
									layout.addView(view);
								}
								if (!"".equals(data_map.get(i)
										.get("detail_content").toString())) {
									TextView tv = new TextView(mActivity);
									tv.setText(data_map.get(i)
											.get("detail_content").toString());
									tv.setTextColor(Color.BLACK);
									tv.setPadding(0,10,0,10);
									// 设置字体
									tv.setTypeface(SSApplication.tvtype);
									layout.addView(tv);
								}
								linear_kindlist_detail_info.addView(layout);
							}
						} else {
							infoVisits = 0;
							Toast.makeText(mActivity,
									result_map.get("msg").toString(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);

	}

	/**
	 * Requests comment page "page" with "limit" rows for cfid and appends the rows to temp_list.
	 * isload is forwarded to postTask unchanged.
	 */
	private void initPList(final boolean isload) {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return AllchipHomeService.getInstance().getComment(cfid, page,
						limit, UserInfoContext.getUser_ID(mActivity));
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception error) {
				// The list is created lazily because refresh and a successful send set it to null
				// to start over.
				if (temp_list == null) {
					temp_list = new ArrayList<Map>();
				}
				try {
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance()
								.getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							List<Map> data_list = SSContant.getInstance()
									.getList(result_map.get("data").toString());
							temp_list.addAll(data_list);
							// When no rows have been collected, the whole pull-to-refresh
							// container is hidden.
							if (temp_list.size() < 1) {
								refresh_view.setVisibility(View.GONE);
							} else {
								refresh_view.setVisibility(View.VISIBLE);
							}
							// The adapter is built once around temp_list, and later pages only
							// notify it. Resetting the list therefore also needs mAdapter set to
							// null, which both reset paths do.
							if (mAdapter == null) {
								mAdapter = new KindListPLAdapter(mActivity,
										temp_list);
								allchip_activity_pl_lv.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(mActivity,
									result_map.get("msg").toString(), Toast.LENGTH_SHORT)
									.show();
						}
					}else{
						// An empty response resets commentVisits so the next selection of the
						// comment page loads again.
						commentVisits=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, isload);
	}

	/**
	 * Posts the text as a comment by the current user on cfid.
	 */
	private void sendComment(String content) {
		// 发布评论时，评论数据提交
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", UserInfoContext.getUser_ID(mActivity));
		params.put("cfid", cfid);
		params.put("content", content);
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return AllchipHomeService.getInstance().comment(params);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception error) {
				try {
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance()
								.getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							// On success the input is cleared, paging state is dropped and page 1
							// is refetched, so the new comment comes back from the server.
							pl_edit.setText("");
							page = 1;
							temp_list = null;
							mAdapter = null;
							initPList(false);
						} else {
							Toast.makeText(mActivity,
									result_map.get("msg").toString(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}

	/**
	 * instance is set in every onCreate, so this returns the most recently created instance of
	 * this activity.
	 */
	public static AllchipKindListDetailActivity getInstance() {
		if (instance == null) {
			instance = mActivity;
		}
		return (AllchipKindListDetailActivity) instance;
	}

	/**
	 * 切换到详情页卡，首次进入时加载详情
	 */
	public void loadInfo() {
		// Does what a details tab click does, and also loads the details on the first visit. From
		// tab 0 with offset 360, the line moves from x 0 to 360.
		int one = offset; // 页卡1 -> 页卡2 偏移量
		Animation animation1 = new TranslateAnimation(one * currIndex, one * 1,
				0, 0);
		currIndex = 1;
		animation1.setFillAfter(true);
		animation1.setDuration(300); // 3000为3秒
		blue_img.startAnimation(animation1);
		viewPager.setCurrentItem(1); // 1
		pl_support_btn.setVisibility(View.VISIBLE);
		pl_edit.setVisibility(View.GONE);
		pl_send_btn.setVisibility(View.GONE);
		infoVisits++;
		if (infoVisits == 1) {
			initInfo();
		}
	}

	/**
	 * 页卡标签及各按钮的点击处理
	 */
	@Override
	public void onClick(View v) {
		int one = offset;
		// This local is two tab widths, the x position of the third
		// tab: 720 when offset is 360.
		int i = one * 2;
		// Collecting and opening comments both need a user id; an empty id opens LoginActivity
		// instead. For collect, "1" sends status 2 and anything else sends 1.
		switch (v.getId()) {
		case R.id.jj_img_iscollet:
			if (SSContant.getInstance().isNull(
					UserInfoContext.getUser_ID(mActivity))) {
				Intent lintent = new Intent();
				lintent.setClass(mActivity, LoginActivity.class);
				startActivity(lintent);
			} else {
				if ("1".equals(is_collected))
					collectProject(2);
				else
					collectProject(1);
			}
			break;
		case R.id.kindlist_radio_jj:
			// Each tab case sets currIndex before setCurrentItem. The listener's animation then
			// starts and ends at the same x, so only the animation started here moves the line.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* 0, 0, 0);
			currIndex = 0;
			animation.setFillAfter(true);
			animation.setDuration(300); // 3000为3秒
			blue_img.startAnimation(animation);
			viewPager.setCurrentItem(0);
			pl_support_btn.setVisibility(View.VISIBLE);
			pl_edit.setVisibility(View.GONE);
			pl_send_btn.setVisibility(View.GONE);
			break;
		// This case does not touch infoVisits. The first details load comes from onPageSelected
		// when the page changes.
		case R.id.kindlist_radio_info:
			Animation animation1 = new TranslateAnimation(one * currIndex, one
					* 1, 0, 0);
			currIndex = 1;
			animation1.setFillAfter(true);
			animation1.setDuration(300); // 3000为3秒
			blue_img.startAnimation(animation1);
			viewPager.setCurrentItem(1); // 1
			pl_support_btn.setVisibility(View.VISIBLE);
			pl_edit.setVisibility(View.GONE);
			pl_send_btn.setVisibility(View.GONE);
			break;
		case R.id.rela_initiatorinfo:
			Intent intent = new Intent(mActivity, InitiatorMessageActivity.class);
			intent.putExtra("userid", userid);
			startActivity(intent);
			break;
		case R.id.kindlist_radio_pl:
			if (SSContant.getInstance().isNull(
					UserInfoContext.getUser_ID(mActivity))) {
				Intent lintent = new Intent();
				lintent.setClass(mActivity, LoginActivity.class);
				startActivity(lintent);
			} else {

				// Moves the line from the current tab to the third tab at x = i, for example 0 to
				// 720 with offset 360.
				Animation animation2 = new TranslateAnimation(one * currIndex,
						i, 0, 0);
				currIndex = 2;
				animation2.setFillAfter(true);
				animation2.setDuration(300); // 3000为3秒
				blue_img.startAnimation(animation2);
				viewPager.setCurrentItem(2); // 2
				pl_support_btn.setVisibility(View.GONE);
				pl_edit.setVisibility(View.VISIBLE);
				pl_send_btn.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.pl_support_btn: // 支持按钮跳转
			// surplus_time is null if the summary has not loaded yet. FLAG_ACTIVITY_CLEAR_TOP is
			// set on the intent.
			Intent su_intent = new Intent(mActivity, SupporterGoActivity.class);
			su_intent.putExtra("cfid", cfid);
			su_intent.putExtra("surplus_time", surplus_time);
			su_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(su_intent);
			break;
		case R.id.linear_lover: // 喜欢人员列表
			Intent l_intent = new Intent(mActivity, LoverListActivity.class);
			l_intent.putExtra("cfid", cfid);
			startActivity(l_intent);
			break;
		case R.id.linear_supporter: // 支持人员列表
			Intent s_intent = new Intent(mActivity,
					SupporterListActivity.class);
			s_intent.putExtra("cfid", cfid);
			startActivity(s_intent);
			break;
		case R.id.pl_send_btn:
			String content = pl_edit.getText().toString();
			// Only an exactly empty string is rejected; text made only of spaces is still sent.
			if ("".equals(content)) {
				Toast.makeText(mActivity, "请输入内容", Toast.LENGTH_LONG).show();
			} else {
				sendComment(content);
			}
			break;
		}
	}

	/**
	 * 收藏操作
	 */
	private void collectProject(int status) {
		// status is 1 or 2 as chosen in onClick from is_collected.
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", UserInfoContext.getUser_ID(mActivity));
		params.put("cfid", cfid);
		params.put("status", status);
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return AllchipHomeService.getInstance().collectProject(params);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception error) {
				try {
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance()
								.getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							// 清空banner后重新加载项目简介
							mbanner = null;
							listImage.clear();
							headviewpager.removeAllViews();
							initData(false);
							Toast.makeText(mActivity,
									result_map.get("msg").toString(), Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(mActivity,
									result_map.get("msg").toString(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, true);
	}

	/**
	 * 滑动页面适配器
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * Holds the fixed list of three page views. instantiateItem reuses the stored view rather
		 * than creating one, and isViewFromObject compares by identity because that same view is
		 * returned as the key.
		 */
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page view is inserted at child index 0 of the container.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * one and two are copied from offset when this listener is constructed, so offset must
		 * already be set by then.
		 */
		int one = offset;
		int two = one * 2;

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageSelected(int position) {
			// From tab 0 to tab 2 with offset 360, the line animates from x 0 to 720, and
			// setFillAfter keeps it there.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* position, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(300);
			blue_img.startAnimation(animation);
			if (position == 0) {
				kindlist_radio_jj.setTextColor(mActivity.getResources()
						.getColor(R.color.select_text_color));
				kindlist_radio_info.setTextColor(mActivity.getResources()
						.getColor(R.color.tabhost_title));
				kindlist_radio_pl.setTextColor(mActivity.getResources()
						.getColor(R.color.tabhost_title));
				pl_support_btn.setVisibility(View.VISIBLE);
				pl_edit.setVisibility(View.GONE);
				pl_send_btn.setVisibility(View.GONE);
			}
			if (position == 1) {
				kindlist_radio_info.setTextColor(mActivity.getResources()
						.getColor(R.color.select_text_color));
				kindlist_radio_jj.setTextColor(mActivity.getResources()
						.getColor(R.color.tabhost_title));
				kindlist_radio_pl.setTextColor(mActivity.getResources()
						.getColor(R.color.tabhost_title));
				pl_support_btn.setVisibility(View.VISIBLE);
				pl_edit.setVisibility(View.GONE);
				pl_send_btn.setVisibility(View.GONE);
				// The first arrival on the details page triggers initInfo.
				infoVisits++;
				if (infoVisits == 1) {
					initInfo();
				}
			}
			if (position == 2) {
				// Without a user id, open login and move back to the details tab.
				// setCurrentItem(1) also fires onPageSelected(1), which repeats that tab's setup
				// and increments infoVisits.
				if (SSContant.getInstance().isNull(
						UserInfoContext.getUser_ID(mActivity))) {
					Intent lintent = new Intent();
					lintent.setClass(mActivity, LoginActivity.class);
					startActivity(lintent);
					kindlist_radio_info.setTextColor(mActivity.getResources()
							.getColor(R.color.select_text_color));
					kindlist_radio_jj.setTextColor(mActivity.getResources()
							.getColor(R.color.tabhost_title));
					kindlist_radio_pl.setTextColor(mActivity.getResources()
							.getColor(R.color.tabhost_title));
					pl_support_btn.setVisibility(View.VISIBLE);
					pl_edit.setVisibility(View.GONE);
					pl_send_btn.setVisibility(View.GONE);
					Animation animation1 = new TranslateAnimation(one
							* currIndex, one * 1, 0, 0);
					currIndex = 1;
					animation1.setFillAfter(true);
					animation1.setDuration(300); // 3000为3秒
					blue_img.startAnimation(animation1);
					viewPager.setCurrentItem(1); // 1
				} else {
					kindlist_radio_pl.setTextColor(mActivity.getResources()
							.getColor(R.color.select_text_color));
					kindlist_radio_jj.setTextColor(mActivity.getResources()
							.getColor(R.color.tabhost_title));
					kindlist_radio_info.setTextColor(mActivity.getResources()
							.getColor(R.color.tabhost_title));
					pl_support_btn.setVisibility(View.GONE);
					pl_edit.setVisibility(View.VISIBLE);
					pl_send_btn.setVisibility(View.VISIBLE);
					// The first arrival with a user id triggers the first comment load.
					commentVisits++;
					if (commentVisits == 1) {
						initPList(true);
					}
				}

			}
		}
	}

	/**
	 * 评论列表的下拉刷新与上拉加载
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// After 100 ms the Handler drops the list and adapter and refetches page 1.
			// refreshFinish runs right after the request is started, not when its result arrives.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					page = 1;
					if (temp_list != null) {
						temp_list = null;
					}
					mAdapter = null;
					initPList(true);
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Asks for the next page and appends it to temp_list. loadmoreFinish is
					// likewise called right after the request starts.
					page++;
					initPList(true);
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		 
	}
}
