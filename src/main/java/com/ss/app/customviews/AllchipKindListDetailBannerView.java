/*
 * Adds nothing to BannerView except a separate type. The constructor passes the activity and
 * images straight to it.
 */
package com.ss.app.customviews;

import java.util.ArrayList;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Image banner of the project detail page; works like {@link BannerView}. The list may be empty:
 * the placeholder image is shown then.
 */
public class AllchipKindListDetailBannerView extends BannerView {

	public AllchipKindListDetailBannerView(Activity activity, ArrayList<ImageView> images) {
		super(activity, images);
	}
}
