/*
 * Runs a three-page swipeable guide. Each drawable in pics becomes an ImageView page in a
 * ViewPager, and this activity, as the pager's page-change listener, replays a chain of overlay
 * animations for whichever page is selected. The first page's chain starts once from onCreate
 * through initUI. Later selections go through onPageSelected, which stops the other pages'
 * overlays and loads fresh animations for the new page. currentItem, written there, is shared with
 * the fling handler, so a long left swipe on the last page closes the guide, as does the button
 * revealed on that page.
 */
package com.ss.app.allchip.person.activity.set;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ss.app.R;
import com.ss.app.adapter.GuideAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideShowActivity extends Activity implements
		ViewPager.OnPageChangeListener {
	/**
	 * One guide page per drawable, in order; with three entries the last page index is 2, which
	 * onFling and onPageSelected hard-code alongside the three radio buttons.
	 */
	public static final int[] pics = { R.drawable.whatsnew_1,
				R.drawable.whatsnew_2, R.drawable.whatsnew_3 };
	private List<View> views;
	private GuideAdapter adapter;
	private ViewPager viewPager;
	private ImageButton button;
	private RadioGroup ll;
	private RadioButton radio_doc1;
	private RadioButton radio_doc2;
	private RadioButton radio_doc3;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	private ImageView imageView5;
	/**
	 * Animations 1 and 2 drive the first page's chain at startup, 3 and 4 replay it when page 0 is
	 * selected again, 5 and 6 belong to page 1, and 7 and 8 to page 2; slots 3 to 8 stay null
	 * until their page is first selected, hence the null checks before cancelling.
	 */
	Animation animation1;
	Animation animation2;
	Animation animation3;
	Animation animation4;
	Animation animation5;
	Animation animation6;
	Animation animation7;
	Animation animation8;
	
	private GestureDetector gestureDetector;
	/**
	 * Minimum horizontal fling distance, a quarter of the screen width; on a 1080-pixel-wide
	 * screen it is 270 pixels.
	 */
	private int flaggingWidth;
	/**
	 * Index of the selected page, written by onPageSelected and read by onFling and by the last
	 * page's animation end listener.
	 */
	private int currentItem = 0;		//当前的item
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		
		animation1 = AnimationUtils.loadAnimation(this, R.anim.in_from_left);
		animation2 = AnimationUtils.loadAnimation(this, R.anim.in_from_left);
		
		//获取手势管理对象
		gestureDetector = new GestureDetector(new GuideViewTouch());
		//获取屏幕宽度,设置滑动距离
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		flaggingWidth = dm.widthPixels / 4;
		views = new ArrayList<View>();
		
		// 初始化引导图片列表
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < pics.length; i++) {
			//引导界面的每一页
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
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
	 * Needs animation1 and animation2 already loaded, as onCreate does before calling it.
	 * imageView1 becomes visible when animation1 starts, and when it ends imageView2 is shown and
	 * given animation2, so the two overlays enter one after the other.
	 */
	private void initUI()
	{
		button = (ImageButton) findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll = (RadioGroup) findViewById(R.id.ll);
		radio_doc1 = (RadioButton) findViewById(R.id.radio_doc1);
		radio_doc2 = (RadioButton) findViewById(R.id.radio_doc2);
		radio_doc3 = (RadioButton) findViewById(R.id.radio_doc3);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView3 = (ImageView) findViewById(R.id.imageView3);
		imageView4 = (ImageView) findViewById(R.id.imageView4);
		imageView5 = (ImageView) findViewById(R.id.imageView5);
		//第一个动画开始
		imageView1.setAnimation(animation1);
		animation1.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				imageView1.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				//第一个动画结束后，第二个动画开始
				imageView2.setVisibility(View.VISIBLE);
				imageView2.setAnimation(animation2);
			}
		});
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch passes through the gesture detector before normal dispatch; when the
		// detector reports the event handled, as with a fling that finishes the activity, the
		// event becomes ACTION_CANCEL so the ViewPager aborts the gesture instead of acting on it.
		if(gestureDetector.onTouchEvent(ev)){
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {
		
		 @Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Only a mostly horizontal fling on the last page counts. e1 is the down event, so
			// e1.x minus e2.x is positive for a leftward move: with flaggingWidth 270, moving from
			// x=800 to x=500 gives 300 and closes the guide, while moving from 500 to 800 gives
			// -300, which passes the outer check but not the inner one, so false is returned and
			// the pager keeps the gesture.
			boolean result = false;
			
			//如果当前currentItem是最后一个Item,并且向左滑动
			if (currentItem == 2 && Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {
				if ((e1.getX() - e2.getX() >= flaggingWidth)
						|| (e1.getX() - e2.getX() <= -flaggingWidth)) {
					//向左滑动时，关闭引导页
					if (e1.getX() - e2.getX() >= flaggingWidth) {
						finish();
						result = true;
					}
				}
			}
			return result;
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// 根据当前页显示对应的动画
		currentItem = arg0;
		// currentItem is set before the switch so the fling check and animation7's end callback
		// see the new page.
		switch (arg0) {
			// Back on page 0: the button and the overlays of pages 1 and 2 are hidden, their
			// animations are cancelled, and the first page's two-step chain is replayed.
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
				if (animation5 != null) {
					animation5.cancel();
				}
				if (animation6 != null) {
					animation6.cancel();
				}
				if (animation7 != null) {
					animation7.cancel();
				}
				if (animation8 != null) {
					animation8.cancel();
				}
				//假如已经翻过第二页，返回第一页，再重新加载动画
				animation3 = AnimationUtils.loadAnimation(this, R.anim.in_from_left);
				animation4 = AnimationUtils.loadAnimation(this, R.anim.in_from_left);
				//第一个动画开始
				imageView1.setAnimation(animation3);
				animation3.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						imageView1.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						//第一个动画结束后，第二个动画开始
						imageView2.setVisibility(View.VISIBLE);
						imageView2.setAnimation(animation4);
					}
				});
				break;
				// Page 1 uses the right-entering pair: imageView3 enters with animation5, and its
				// end shows imageView4 with animation6, after the other pages' overlays and
				// animations are stopped.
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
					if (animation3 != null) {
						animation3.cancel();
					}
					if (animation4 != null) {
						animation4.cancel();
					}
					if (animation7 != null) {
						animation7.cancel();
					}
					if (animation8 != null) {
						animation8.cancel();
					}
					animation5 = AnimationUtils.loadAnimation(this, R.anim.in_from_right);
					animation6 = AnimationUtils.loadAnimation(this, R.anim.in_from_right);
					imageView3.setAnimation(animation5);
					animation5.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							imageView3.setVisibility(View.VISIBLE);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							//第三个动画结束后，第四个动画开始
							imageView4.setVisibility(View.VISIBLE);
							imageView4.setAnimation(animation6);
						}
					});
					break;
				// The last page hides the indicator group and the four earlier overlays, drops
				// imageView5 in with animation7 and, once that ends, brings the button in with
				// animation8.
				case 2:
					radio_doc3.setChecked(true);
					ll.setVisibility(View.GONE);
					// The button is enabled here but becomes visible only from animation7's end
					// callback below.
					button.setEnabled(true);
					imageView1.setVisibility(View.GONE);
					imageView1.clearAnimation();
					imageView2.setVisibility(View.GONE);
					imageView2.clearAnimation();
					imageView3.setVisibility(View.GONE);
					imageView3.clearAnimation();
					imageView4.setVisibility(View.GONE);
					imageView4.clearAnimation();
					if (animation3 != null) {
						animation3.cancel();
					}
					if (animation4 != null) {
						animation4.cancel();
					}
					if (animation5 != null) {
						animation5.cancel();
					}
					if (animation6 != null) {
						animation6.cancel();
					}
					animation7 = AnimationUtils.loadAnimation(this, R.anim.in_from_up);
					animation8 = AnimationUtils.loadAnimation(this, R.anim.in_from_down);
					imageView5.setAnimation(animation7);
					animation7.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							imageView5.setVisibility(View.VISIBLE);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// Clearing or cancelling animation7 on another page also ends it, and
							// the button stays hidden there.
							if (currentItem != 2) {
								return;
							}
							button.setAnimation(animation8);
							button.setVisibility(View.VISIBLE);
						}
					});
					break;
			default:
				break;
		}
	}
}
