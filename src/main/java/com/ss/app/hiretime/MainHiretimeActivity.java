/*
 * Hosts the part-time section's tab pages inside one ActivityGroup. Each bottom-bar tab starts a
 * child activity through the LocalActivityManager and shows that window's decor view in the
 * content container. Child views are added to the container once and afterwards only hidden or
 * shown. A new intent always returns to the first tab, and clicking the tab already shown is
 * ignored.
 */
package com.ss.app.hiretime;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.ss.app.R;
import com.ss.app.tabbar.TabbarData;
import com.ss.app.tabbar.TabbarManager;
import com.ss.app.utils.SSContant;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class MainHiretimeActivity extends ActivityGroup {

	Activity mActivity;
	private ViewGroup main_bottombar; // 底部栏目
	public TabbarManager mBottomBarManager = null; // 底部栏目
	private LinearLayout main_content_container_ly; // 内容
    private List<View> views = new ArrayList<View>();
	/**
	 * Index of the tab shown; turnTargetView sets it before starting the page, so it changes even
	 * when starting throws.
	 */
	private int mLastedIndex = 0; // 上次点击的索引
	boolean mIsChildBack; // 是否是子Activity back
	

	@Override
	protected void onNewIntent(Intent intent) {
		// 无论如何点击都是进入首页
		turnTargetView(0);
		mBottomBarManager.selectMenu(0);
		super.onNewIntent(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hiretime_activity_main);
		mActivity = this;

		// 初始化临时缓存
		SSContant.getInstance().createHireTimeContext();
		// Runs after createHireTimeContext, because the first turnTargetView inside it reads
		// TabbarData's bottom menu list.
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 两个Tabbar宿主共用TabbarData，回到前台时换回兼职的选项卡
		SSContant.getInstance().createHireTimeContext();
	}

	// 子类back时，进行监听
	public void isChildGebBack(boolean isBack) {
		mIsChildBack = isBack;
	}

	// 初始化主界面
	private void initUI() {

		// 中间内容界面
		main_content_container_ly = (LinearLayout) findViewById(R.id.main_content_container_ly);
		// 初始化底部栏目
		initBottomBar();
	}

	/**
	 * 初始化底部菜单
	 */
	private void initBottomBar() {
		main_bottombar = (ViewGroup) findViewById(R.id.main_bottombar);
		// 初始化底部管理类
		initBottomManager();
		// 进入默认主界面
		turnTargetView(mLastedIndex);
	}

	private void initBottomManager() {
		mBottomBarManager = TabbarManager.newInstance(main_bottombar);
		mBottomBarManager.registerListener();
		// Highlights the first tab to match mLastedIndex's starting value of 0.
		mBottomBarManager.selectMenu(0);
		mBottomBarManager
				.setListener(new TabbarManager.BottomBarListener() {
					@Override
					public void onClick(int parentPos) {
						// 点击的不是同一个tab
						if (mLastedIndex != parentPos) {
							// 切换到目标界面
							turnTargetView(parentPos);
							// 设置标签栏高亮显示
							mBottomBarManager.selectMenu(parentPos);
						}
					}
				});
	}

	/**
	 * 切换到指定标签对应的界面
	 * 
	 * @param parentPos
	 */
	public void turnTargetView(int parentPos) {
		mLastedIndex = parentPos;
		// The tab index also serves as the child activity's id in the LocalActivityManager, so
		// each tab keeps a single id across visits.
		try {
			Intent intent = new Intent();
			// 重新定位到新的Intent
			TabbarData baseInfo = TabbarData.getInstance();
			if (baseInfo.getBottomMenuData() != null) {
				intent.setClass(getApplicationContext(),
						baseInfo.getBottomMenuData().get(parentPos)
								.getActivityClass());
			}
			// 已在栈顶的Activity不再重新创建
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// 再次开启一个Activity进行管理
			Window currentWindow = this.getLocalActivityManager()
					.startActivity(String.valueOf(parentPos), intent);
			// 把当前activity显示到界面上
			View view = currentWindow.getDecorView();
			showView(view);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 //只添加一次需要显示的activity
	 private void showView(View view){
		 // Example: showing tab 0, then 1, then 0 leaves views as [v0, v1]; the third call shows
		 // v0, hides v1 and adds nothing.
		 boolean isAdded=false;
		 //隐藏其他应该隐藏的Activity
		 for(int i=0;i<views.size();i++){
			 if(views.get(i)!=null&&!views.get(i).equals(view)){
				 views.get(i).setVisibility(View.GONE);
			 }else if(views.get(i)!=null&&views.get(i).equals(view)){
				 views.get(i).setVisibility(View.VISIBLE);
				 isAdded=true;
			 }
		 }
		 //判断是否已经添加过
		 if(!isAdded){
			 // Reached only for a decor view not seen before; it fills the container in both
			 // directions.
			 main_content_container_ly.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			 views.add(view);
		 }
	 }
}
