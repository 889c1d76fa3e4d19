/*
 * Shows remote images in ImageViews through the Universal Image Loader singleton. The singleton is
 * set up on first use with five threads and a 2 MiB memory cache. Each setViewImage call builds
 * its own display options and attaches a listener. That listener keeps a static list of URIs, so
 * an image fades in only the first time it loads. clearCache empties both caches, and a private
 * helper cross-fades an ImageView to a new drawable.
 */
package com.ss.app.customviews.imgloder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderManager {
	/*
	 * 图片加载类
	 */
	private final String TAG = "ImageLoaderManager";
	/**
	 * Static, so every instance shares it, and the latest constructor call decides which Context
	 * later calls use.
	 */
	private static Context mContext;
	private ImageLoader imageLoader;

	public ImageLoaderManager(Context context) {
		mContext = context;
	}

	public void setViewImage(ImageView v, String value, int load_drawble,
			int errnulldrawble) {
		// Rebuilt on every call but applied only while the singleton is uninitialized; 2 << 20 is
		// 2,097,152 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext).threadPoolSize(5).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory().memoryCacheSize(2 << 20)
				.build();
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(config);
		}
		// RGB_565 uses two bytes per pixel; the error drawable serves both an empty URI and a
		// failed load.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).showStubImage(load_drawble)
				.showImageForEmptyUri(errnulldrawble)
				.showImageOnFail(errnulldrawble).cacheInMemory(true)
				.cacheOnDisc(true).build();
		ImageLoadingListener listener = new AnimateFirstDisplayListener();
		try {
			imageLoader.displayImage(value, v, options, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the record of shown URIs outlives the per-call listener
		 * instances and keeps growing for the life of the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first successful load of a URI fades in over 500 ms; a later load
				// of the same URI, even into another view, appears without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Fades the view out, then swaps in the drawable and fades it back in, each phase lasting 500
	 * ms.
	 */
	private void setImageAnim(final ImageView img, final Drawable drawable) {
		// 开始animation，即淡出
		Animation animation = AnimationUtils.loadAnimation(mContext,
				android.R.anim.fade_out);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// 通过post在UI主线程中设置ImageView的图片
			public void onAnimationEnd(Animation animation) {
				// post queues the swap on the view's message queue instead of changing the image
				// inside the animation callback.
				img.post(new Runnable() {
					public void run() {
						img.setImageDrawable(drawable);
                         //淡入
						 Animation animation = AnimationUtils.loadAnimation(
		 				 mContext, android.R.anim.fade_in);
		                 animation.setInterpolator(new AccelerateInterpolator());
		                 animation.setDuration(500);
					     img.startAnimation(animation);
					
					}
				});
			}
		});
		img.startAnimation(animation);
	}

	public void clearCache() {
		// imageLoader is assigned only in setViewImage, so on an instance that has never shown an
		// image this does nothing.
		if (imageLoader != null) {
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();
		}
	}
}
