/*
 * Builds dialogs anchored to the bottom of the screen, each offering camera, photo and cancel
 * buttons, from two different layouts through the same steps and DialogTheme style. One listener
 * receives clicks from all three buttons, so it tells them apart by the clicked view's id. Dialogs
 * come back unshown; showing and dismissing them is left to the caller.
 */
package com.ss.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ss.app.R;

/**
 * dialog共用的类
 * */
public class DialogUtil {
	/**
	 * 选择头像的dialog
	 * */
	public static Dialog getheadPortrait(Context context,View.OnClickListener clickListener){
		// The layout must contain camera_btn, photo_btn and cancel_btn, or findViewById returns
		// null and setting the listener throws.
		View view = View.inflate(context, R.layout.select_image_dialog, null);
		Button camera_btn = (Button) view.findViewById(R.id.camera_btn);
		Button photo_btn = (Button) view.findViewById(R.id.photo_btn);
		Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
		camera_btn.setOnClickListener(clickListener);
		photo_btn.setOnClickListener(clickListener);
		cancel_btn.setOnClickListener(clickListener);
		
		Dialog dialog = new Dialog(context, R.style.DialogTheme);
		Window window = dialog.getWindow();
		// Bottom gravity pins the dialog window to the lower screen edge instead of centering it.
		window.setGravity(Gravity.BOTTOM);
		dialog.setContentView(view);
		return dialog;	
	}
	
	/**
	 * 添加照片的dialog
	 * */
	public static Dialog addImage(Context context,View.OnClickListener clickListener){
		// Same steps as getheadPortrait, differing only in the inflated layout, which must hold
		// the same three button ids.
		View view = View.inflate(context, R.layout.hiretime_myresume_selector_image_dialog, null);
		Button camera_btn = (Button) view.findViewById(R.id.camera_btn);
		Button photo_btn = (Button) view.findViewById(R.id.photo_btn);
		Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
		camera_btn.setOnClickListener(clickListener);
		photo_btn.setOnClickListener(clickListener);
		cancel_btn.setOnClickListener(clickListener);
		
		Dialog dialog = new Dialog(context, R.style.DialogTheme);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		dialog.setContentView(view);
		return dialog;	
	}
	
}
