/*
 * A three-page welcome pager that ends in MainALLchipActivity. On each page change, onPageSelected
 * hides the views of the other pages and cancels their animations. It then loads fresh animations
 * for the new page and chains them, so the second view or button appears when the first animation
 * ends. The pager leaves either through the button on the last page or a leftward fling there,
 * which dispatchTouchEvent hands to GuideViewTouch. The back key is swallowed, so those are the
 * only exits. Before any of this, a directory on external storage is passed to SSContant.delete.
 */
package com.ss.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ss.app.adapter.GuideAdapter;
import com.ss.app.allchip.MainALLchipActivity;
import com.ss.app.utils.SSContant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements OnPageChangeListener {
	
	/**
	 * The order of this array sets the pages, and onPageSelected handles only positions 0 to 2, so
	 * a new picture needs a new case and radio button.
	 */
	public static final int[] pics = { R.drawable.whatsnew_1, R.drawable.whatsnew_2,R.drawable.whatsnew_3 };
	
	/**
	 * imageView1 and imageView2 belong to page 0, imageView3 and imageView4 to page 1, and
	 * imageView5, with the button, to page 2.
	 */
	private ImageView imageView1,imageView2,imageView3, imageView4,imageView5;
	
	private ViewPager viewPager;// 页卡内容
	
	private GuideAdapter adapter;// 适配器
	
	private List<View> views;// Tab页面列表
	
	private RadioGroup ll;
	
	private RadioButton radio_doc1,radio_doc2,radio_doc3;
	
	private ImageButton button;
	
	/**
	 * animation1 and 2 play on first show, 3 and 4 on returns to page 0, 5 and 6 on page 1, and 7
	 * and 8 on page 2. They are kept as fields so that a later page change can cancel them.
	 */
	Animation animation1,animation2,animation3,animation4,animation5,animation6,animation7,animation8;
	
	private GestureDetector gestureDetector;
	
	/**
	 * flaggingWidth is the horizontal fling distance needed to leave the guide. currentItem
	 * mirrors the selected page so that onFling can test for the last page.
	 */
	private int flaggingWidth,currentItem=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		// This runs every time the guide is created.
		File dirs=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/SSAplication/DataBase");
		SSContant.getInstance().delete(dirs);
		
		animation1=AnimationUtils.loadAnimation(this, R.anim.in_from_left);
		animation2=AnimationUtils.loadAnimation(this, R.anim.in_from_left);
		// Events reach this detector only through dispatchTouchEvent below.
		gestureDetector= new GestureDetector(new GuideViewTouch());
		 
		// 获取手机分辨率
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		// For example, a 1080-pixel-wide screen gives 1080 / 4 = 270 pixels.
		flaggingWidth = dm.widthPixels / 4;
		
		views = new ArrayList<View>();
		// 初始化引导图片列表
		LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < pics.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(params);
			iv.setBackgroundResource(pics[i]);
			views.add(iv);
		}
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// 初始化Adapter
		adapter = new GuideAdapter(views);
		viewPager.setAdapter(adapter);
		// 绑定回调
		viewPager.setOnPageChangeListener(this);
		initUI();
	}
	 /**
	  * Returns the external storage root path when the storage state is MEDIA_MOUNTED.
	  */
	 public static String getSDPath(){
         File sdDir = null;  
         boolean sdCardExist = Environment.getExternalStorageState().equals(   
                             Environment.MEDIA_MOUNTED); //判断sd卡是否存在     
         if   (sdCardExist)   
         {                               
           sdDir = Environment.getExternalStorageDirectory();//获取根目录     
        }   
         return sdDir.toString(); 
     }
	/**
	 * Page 0's first entrance is started here; onPageSelected(0) replays it, with new animations,
	 * only when the user returns to that page.
	 */
	private void initUI() {
		button=(ImageButton)findViewById(R.id.button);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GuideActivity.this,MainALLchipActivity.class);
				startActivity(intent);
				GuideActivity.this.finish();
			}
		});
		ll=(RadioGroup)findViewById(R.id.ll);
		radio_doc1=(RadioButton)findViewById(R.id.radio_doc1);
		radio_doc2=(RadioButton)findViewById(R.id.radio_doc2);
		radio_doc3=(RadioButton)findViewById(R.id.radio_doc3);
		imageView1= (ImageView)findViewById(R.id.imageView1); 
		imageView2= (ImageView)findViewById(R.id.imageView2); 
		imageView3= (ImageView)findViewById(R.id.imageView3); 
		imageView4= (ImageView)findViewById(R.id.imageView4); 
		imageView5= (ImageView)findViewById(R.id.imageView5); 
        imageView1.setAnimation(animation1);
		animation1.setAnimationListener(new AnimationListener() {
			 @Override
			public void onAnimationStart(Animation arg0) {
				 imageView1.setVisibility(View.VISIBLE);
			}
			 @Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			 @Override
			public void onAnimationEnd(Animation arg0) {
				imageView2.setVisibility(View.VISIBLE);
				imageView2.setAnimation(animation2);
			}});
		
	}
	  /**
	   * 触摸事件
	   */
	 @Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The detector returns true mainly when onFling has launched the main screen. The event is
		// then changed to ACTION_CANCEL so the pager and child views stop handling that gesture.
		if(gestureDetector.onTouchEvent(event)){
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Set first, because GuideViewTouch reads it to decide whether a fling may leave the
		// guide.
		currentItem=position;
		switch (position) {
		case 0:
			radio_doc1.setChecked(true);
			ll.setVisibility(View.VISIBLE);
			button.setVisibility(View.GONE);
			button.clearAnimation();
			imageView3.setVisibility(View.GONE);
			imageView3.clearAnimation();
			imageView4.setVisibility(View.GONE);
			imageView4.clearAnimation();
			imageView5.setVisibility(View.GONE);
			imageView5.clearAnimation();
			if(animation5!=null){
				animation5.cancel();
			}
        	if(animation6!=null){
				animation6.cancel();
			}
        	if(animation7!=null){
				animation7.cancel();
			}
        	if(animation8!=null){
				animation8.cancel();
			}
	         // New Animation objects are loaded on each visit, so the listener chain starts fresh
	         // instead of reusing ones that ended or were cancelled.
	         animation3=AnimationUtils.loadAnimation(this, R.anim.in_from_left);
		   	 animation4=AnimationUtils.loadAnimation(this, R.anim.in_from_left);
        	 imageView1.setAnimation(animation3);
   		 		animation3.setAnimationListener(new AnimationListener() {
   		 			@Override
   				public void onAnimationStart(Animation animation) {
   				 		imageView1.setVisibility(View.VISIBLE);
   			}
   			 @Override
   		public void onAnimationRepeat(Animation animation) {

   		}
   			 @Override
   				public void onAnimationEnd(Animation animation) {
   		 		imageView2.setVisibility(View.VISIBLE);
   		 		imageView2.setAnimation(animation4);
   			 	}
   		 		});
			break;
		// Page 1 sits between the others, so it clears the views of both pages 0 and 2 and cancels
		// both of their animation pairs.
		case 1:
			radio_doc2.setChecked(true);
			ll.setVisibility(View.VISIBLE);
			button.setVisibility(View.GONE);
			button.clearAnimation();
			imageView1.setVisibility(View.GONE);
			imageView1.clearAnimation();
			imageView2.setVisibility(View.GONE);
			imageView2.clearAnimation();
			imageView5.setVisibility(View.GONE);
			imageView5.clearAnimation();
			if(animation3!=null){
				animation3.cancel();
			}
        	if(animation4!=null){
				animation4.cancel();
			}
        	if(animation7!=null){
				animation7.cancel();
			}
        	if(animation8!=null){
				animation8.cancel();
			}
        	animation5=AnimationUtils.loadAnimation(this, R.anim.in_from_right);
	        animation6=AnimationUtils.loadAnimation(this, R.anim.in_from_right);
	        imageView3.setAnimation(animation5);
			animation5.setAnimationListener(new AnimationListener() {
				 @Override
				public void onAnimationStart(Animation animation) {
					 imageView3.setVisibility(View.VISIBLE);
				}
				 @Override
				public void onAnimationRepeat(Animation animation) {

				}
				 @Override
				public void onAnimationEnd(Animation animation) {
					imageView4.setVisibility(View.VISIBLE);
					imageView4.setAnimation(animation6);
				}});
			break;
		case 2:
			radio_doc3.setChecked(true);
			// The radio indicator is hidden on the last page; the button stays unseen until
			// animation7 ends and shows it with animation8.
			ll.setVisibility(View.GONE);
			button.setEnabled(true);
			imageView1.setVisibility(View.GONE);
			imageView1.clearAnimation();
			imageView2.setVisibility(View.GONE);
			imageView2.clearAnimation();
			imageView3.setVisibility(View.GONE);
			imageView3.clearAnimation();
			imageView4.setVisibility(View.GONE);
			imageView4.clearAnimation();
			if(animation3!=null){
				animation3.cancel();
			}
			if(animation4!=null){
				animation4.cancel();
			}
			if(animation5!=null){
				animation5.cancel();
			}
			if(animation6!=null){
				animation6.cancel();
			}
			animation7=AnimationUtils.loadAnimation(this, R.anim.in_from_up);
		        animation8=AnimationUtils.loadAnimation(this, R.anim.in_from_down);
			imageView5.setAnimation(animation7);
			animation7.setAnimationListener(new AnimationListener() {
				 @Override
				public void onAnimationStart(Animation animation) {
					 imageView5.setVisibility(View.VISIBLE);
				}
				 @Override
				public void onAnimationRepeat(Animation animation) {

				}
				 @Override
				public void onAnimationEnd(Animation animation) {
					button.setAnimation(animation8);
					button.setVisibility(View.VISIBLE);
				}});
			break;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event ) { 
		// Returning true consumes back, so the guide can be left only through the button or a
		// fling on the last page.
		if(keyCode==KeyEvent.KEYCODE_BACK){  
			return true;
		}

		return super .onKeyDown(keyCode, event);

	} 
	/**
	 * 继承GestureDetector.SimpleOnGestureListener类，用于监听用户手势。
	 */
	private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener{
		/**
		 * 重写GestureListener类中的onFling()方法
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
		{
			// Only the last page reacts, and only to a mostly horizontal fling; a rightward drag
			// gives a negative difference and falls into the empty first branch.
			boolean change=false;
			 if (currentItem == 2) {
				// 最后一页从右向左滑动时进入主界面
				if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {
					if (e1.getX() - e2.getX() <= -flaggingWidth) {
					} else if (e1.getX() - e2.getX() >= flaggingWidth) {
						if ((e1.getX() - e2.getX()) >= flaggingWidth) {
							Intent intent = new Intent(GuideActivity.this,MainALLchipActivity.class);
							startActivity(intent);
							GuideActivity.this.finish();
							change=true;
						}
					}
					
				}
			}
			return change;
		}
		 
	 }
	}
