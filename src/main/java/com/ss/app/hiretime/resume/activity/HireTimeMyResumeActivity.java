/*
 * Runs a resume screen where the user picks an avatar or certificate image from the gallery or
 * camera, picks a birth date that is shown as an age, and chooses a work-experience range on a
 * second screen. One click listener serves every button and the shared image-source dialog, and
 * photoTarget records which button opened that dialog. Images flow through onActivityResult: a
 * gallery pick (request 8) or a camera shot (request 7) goes to the system crop activity (request
 * 9), and saveFile writes the returned bitmap to external storage. The camera's file path is kept
 * in photopath and saved in the instance state, so request 7 can still find it after the screen is
 * recreated.
 */
package com.ss.app.hiretime.resume.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.utils.DialogUtil;
import com.ss.app.utils.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class HireTimeMyResumeActivity extends Activity{
	private Activity mActivity;
	private ImageView my_resume_touxiang_img,myresume_add_img,myresume_add_small_img,hiretime_myresume_img;
	private LinearLayout my_resume_work_linearlayout,myresume_birthday_linearlayout,linearlayout,header_title_layout;
	private Dialog selectDialog;
	/**
	 * Year, zero-based month and day shown by the date picker; they start as today and follow each
	 * pick.
	 */
	int tyear;
	int tmonth;
	int tday;
	/**
	 * Whole years between the picked date and now, as computed in onDateSet.
	 */
	int agenumber;
	private String picpath;
	/**
	 * File handed to the camera app and read back when request 7 returns.
	 */
	private String photopath;
	/**
	 * Last file written by saveFile; each save replaces the same file name.
	 */
	private File myFile;
	/**
	 * Set to 100 by the two avatar buttons and to the tapped view's id by the certificate buttons;
	 * saveFile updates the avatar views only while it is 100.
	 */
	int photoTarget=1;
	private TextView my_resume_birthday_tv,work_experience_tv,person_approve_tv,xueli_approve_tv,profession_approve_tv,hiretime_myresum_tv,myresume_add_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the framework rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.hiretime_activity_myresume);
		mActivity=this;
		// The camera may run while this screen is destroyed and recreated; request 7 still needs
		// the path it was given.
		if(savedInstanceState!=null){
			photopath=savedInstanceState.getString("photopath");
		}
		initView();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Paired with the restore in onCreate under the same key.
		outState.putString("photopath", photopath);
	}
	/**
	 *初始化view 
	 */
	private void initView() {
		//头部
		this.findViewById(R.id.topbar);
		//添加出生日期画日历控件
		Calendar mycalendar=Calendar.getInstance(Locale.CHINA);
		Date mydate=new Date(); //获取当前日期Date对象
		mycalendar.setTime(mydate);//为Calendar对象加入当前时间 
		// Seeds the picker so that it first opens on today's date.
		tyear=mycalendar.get(Calendar.YEAR);
		tmonth=mycalendar.get(Calendar.MONTH);
		tday=mycalendar.get(Calendar.DAY_OF_MONTH);
		my_resume_work_linearlayout=(LinearLayout)findViewById(R.id.my_resume_work_linearlayout);
		linearlayout=(LinearLayout)findViewById(R.id.linearlayout);
		my_resume_touxiang_img=(ImageView)findViewById(R.id.my_resume_touxiang_img);
		my_resume_work_linearlayout.setOnClickListener(listener);
		myresume_birthday_linearlayout=(LinearLayout)findViewById(R.id.myresume_birthday_linearlayout);
		myresume_birthday_linearlayout.setOnClickListener(listener);
		// One dialog is built once and reused by both avatar buttons and all three certificate
		// buttons; it also receives this listener.
		selectDialog=DialogUtil.addImage(mActivity, listener);
		myresume_add_img=(ImageView)findViewById(R.id.myresume_add_img);
		myresume_add_img.setOnClickListener(listener);
		hiretime_myresume_img=(ImageView)findViewById(R.id.hiretime_myresume_img);
		hiretime_myresume_img.setOnClickListener(listener);
		myresume_add_small_img=(ImageView)findViewById(R.id.myresume_add_small_img);
		myresume_add_small_img.setOnClickListener(listener);
		myresume_add_tv=(TextView)findViewById(R.id.myresume_add_tv);
		my_resume_birthday_tv=(TextView)findViewById(R.id.my_resume_birthday_tv);
		work_experience_tv=(TextView)findViewById(R.id.work_experience_tv);
		person_approve_tv=(TextView)findViewById(R.id.hiretime_tv8);
		person_approve_tv.setOnClickListener(listener);
		xueli_approve_tv=(TextView)findViewById(R.id.hiretime_tv10);
		xueli_approve_tv.setOnClickListener(listener);
		profession_approve_tv=(TextView)findViewById(R.id.hiretime_tv12);
		profession_approve_tv.setOnClickListener(listener);
		// initView is called from onCreate on the UI thread, so this runnable runs at once instead
		// of being queued.
		runOnUiThread(new Runnable() {
		
		// 字体
				public void run() {
					((TextView)HireTimeMyResumeActivity.this.findViewById(R.id.hiretime_tv2)).setTypeface(SSApplication.tvtype);
					((TextView)HireTimeMyResumeActivity.this.findViewById(R.id.hiretime_tv3)).setTypeface(SSApplication.tvtype);
					((TextView)HireTimeMyResumeActivity.this.findViewById(R.id.hiretime_tv4)).setTypeface(SSApplication.tvtype);
					((TextView)HireTimeMyResumeActivity.this.findViewById(R.id.hiretime_tv5)).setTypeface(SSApplication.tvtype);
					((TextView)HireTimeMyResumeActivity.this.findViewById(R.id.hiretime_tv6)).setTypeface(SSApplication.tvtype);
					((TextView)HireTimeMyResumeActivity.this.findViewById(R.id.hiretime_tv7)).setTypeface(SSApplication.tvtype);
					((TextView)HireTimeMyResumeActivity.this.findViewById(R.id.hiretime_tv9)).setTypeface(SSApplication.tvtype);
					((TextView)HireTimeMyResumeActivity.this.findViewById(R.id.hiretime_tv11)).setTypeface(SSApplication.tvtype);
					((TextView)HireTimeMyResumeActivity.this.findViewById(R.id.hiretime_tv13)).setTypeface(SSApplication.tvtype);
					((TextView)HireTimeMyResumeActivity.this.findViewById(R.id.hiretime_tv5)).setTypeface(SSApplication.tvtype);
					((TextView)HireTimeMyResumeActivity.this.findViewById(R.id.hiretime_myresum_tv)).setTypeface(SSApplication.tvtype);
					myresume_add_tv.setTypeface(SSApplication.tvtype);
					person_approve_tv.setTypeface(SSApplication.tvtype);
					xueli_approve_tv.setTypeface(SSApplication.tvtype);
					profession_approve_tv.setTypeface(SSApplication.tvtype);
					my_resume_birthday_tv.setTypeface(SSApplication.tvtype);
					work_experience_tv.setTypeface(SSApplication.tvtype);
				}
			});


		
	}
	/**
	 *添加头像监听 
	 */
	private View.OnClickListener listener=new View.OnClickListener(){

		// Dispatches on the clicked view's id. Opening the image dialog sets photoTarget before
		// any result arrives, so saveFile later knows whether the avatar views should change.
		public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.myresume_add_img:
				selectDialog.show();
				// Once show() has run the dialog has a window, and its width is then stretched to
				// the full display width.
				photoTarget=100;
				WindowManager windowManager=getWindowManager();
				Display display=windowManager.getDefaultDisplay();
				WindowManager.LayoutParams lp=selectDialog.getWindow().getAttributes();
				lp.width=display.getWidth();
				selectDialog.getWindow().setAttributes(lp);
				break;
			case R.id.myresume_add_small_img:
				selectDialog.show();
				photoTarget=100;
				WindowManager windowManager2=getWindowManager();
				Display display2=windowManager2.getDefaultDisplay();
				WindowManager.LayoutParams lp2=selectDialog.getWindow().getAttributes();
				lp2.width=display2.getWidth();
				selectDialog.getWindow().setAttributes(lp2);
				break;
			case R.id.photo_btn:
				//选择相片
				Intent intent = new Intent(Intent.ACTION_PICK,null);	
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				mActivity.startActivityForResult(intent, 8);
				selectDialog.dismiss();
				break;
			case R.id.camera_btn:
				//照相
				Intent intent1=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				//目录
				File dir=new File("/sdcard/starshow/Camera/");
				if(!dir.exists()){
					dir.mkdirs();
				}
				// A random UUID gives each capture its own file name, so earlier shots are not
				// overwritten.
				photopath="/sdcard/starshow/Camera/"+UUID.randomUUID().toString();
				File file=new File(photopath);
				if(!file.exists()){
					try {
						// An empty file is created so the URI points at an existing path; an
						// IOException here is ignored and the camera is launched anyway.
						file.createNewFile();
					} catch (IOException e) {
					
					}
				}
				//传递路径
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				mActivity.startActivityForResult(intent1,7);
				selectDialog.dismiss();
				break;
			case R.id.cancel_btn:
				selectDialog.dismiss();
				break;
			case R.id.hiretime_myresume_img:
				mActivity.finish();
				break;
			case R.id.myresume_birthday_linearlayout:
				// Opens on the last picked date, or on today before any pick.
				DatePickerDialog dpd = new DatePickerDialog(mActivity, onDateSetListener, tyear, tmonth, tday);
				Window window = dpd.getWindow();
				window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
				WindowManager wm = getWindowManager();
				Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
				WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
				// On a 1920 by 1080 screen, for example, the dialog becomes 1152 high and 702
				// wide.
				p.height = (int) (d.getHeight() * 0.6); // 高度设置为屏幕的0.6
				p.width = (int) (d.getWidth() * 0.65); // 宽度设置为屏幕的0.65
				dpd.getWindow().setAttributes(p); // 设置生效
				dpd.show();
				break;
			case R.id.my_resume_work_linearlayout:
				// The current label is passed as years so the list screen can tell whether a
				// choice was already made; its answer returns with result code 200.
				Intent intent2=new Intent(mActivity,HireTimeMyResumeWorkActivity.class);
				intent2.putExtra("years", work_experience_tv.getText().toString());
				mActivity.startActivityForResult(intent2, 100);
				break;
				case R.id.hiretime_tv8:
					selectDialog.show();
					photoTarget=v.getId();
					WindowManager windowManager8=getWindowManager();
					Display display8=windowManager8.getDefaultDisplay();
					WindowManager.LayoutParams lp8=selectDialog.getWindow().getAttributes();
					lp8.width=display8.getWidth();
					selectDialog.getWindow().setAttributes(lp8);
				    break;
				case R.id.hiretime_tv10:
					selectDialog.show();
					photoTarget=v.getId();
					WindowManager windowManager10=getWindowManager();
					Display display10=windowManager10.getDefaultDisplay();
					WindowManager.LayoutParams lp10=selectDialog.getWindow().getAttributes();
					lp10.width=display10.getWidth();
					selectDialog.getWindow().setAttributes(lp10);
					break;
				case R.id.hiretime_tv12:
					selectDialog.show();
					photoTarget=v.getId();
					WindowManager windowManager12=getWindowManager();
					Display display12=windowManager12.getDefaultDisplay();
					WindowManager.LayoutParams lp12=selectDialog.getWindow().getAttributes();
					lp12.width=display12.getWidth();
					selectDialog.getWindow().setAttributes(lp12);
					break;
			default:
				break;
			}
		}
	};
	/**
	 *时间监听 
	 */
	private DatePickerDialog.OnDateSetListener onDateSetListener=new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			// Stored so that the next picker opens on this date.
			tyear=myyear;
			tmonth=monthOfYear;
			tday=dayOfMonth;
			// The deprecated Date constructor counts years from 1900 and takes the zero-based
			// month that DatePicker supplies.
			Date date=new Date(myyear-1900,monthOfYear,dayOfMonth);
			Date mydate=new Date(); //获取当前日期Date对象
			// The millisecond gap is divided by 86,400,000 and truncated to whole days; the
			// current time of day is part of the gap.
			long days=(mydate.getTime()-date.getTime())/(24*3600*1000);
			//计算年龄
			agenumber=(int)(days/365);
			my_resume_birthday_tv.setText(agenumber+"");
		}
	};

	/**
	 *裁剪照片 
	 */
	private void startPhotoZoom(Uri uri){
		// Sends the image to the activity registered for this crop action, asking for a square 200
		// by 200 result; the answer comes back as request 9.
		Intent intent=new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		//设置裁剪
		intent.putExtra("crop", "true");
		//裁剪框宽高比
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		//设置输出的大小
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		// return-data makes the crop activity put the bitmap under the data key that saveCropPhoto
		// reads, instead of writing a file.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 9);
	}
	/**
	 * 将裁剪的相片保存
	 * @param intent
	 */
	private void saveCropPhoto(Intent intent){
		// A missing bundle shows an error toast; a bundle without a bitmap is passed over with no
		// message.
		Bundle bundle=intent.getExtras();
		if(null!=bundle){
			Bitmap bitmap=bundle.getParcelable("data");
			if(bitmap!=null){
				try{
					saveFile(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else{
			ToastUtil.showToast(mActivity, "获取裁剪照片错误");
		}
	}

	/**
	 * <p>Description:保存裁剪的头像</p> 
	 * @throws IOException
	 */
	public void saveFile(Bitmap bm) throws IOException {
		// The directory sits under the external storage root, and mkdir creates only this last
		// level, so the root must already exist.
		String path=getSDPath()+"/revoeye/";
		File dirFile=new File(path);
		if(!dirFile.exists()){
			dirFile.mkdir();
		}
		myFile=new File(path+"abc.png");
		// The avatar views are updated before the write, so if the stream then throws an
		// IOException the new picture is still shown.
		if(photoTarget==100){
			my_resume_touxiang_img.setImageBitmap(bm);
			// Once an avatar is set, the small add button appears and linearlayout is hidden.
			myresume_add_small_img.setVisibility(ImageView.VISIBLE);
			linearlayout.setVisibility(LinearLayout.GONE);
		}
		BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(myFile));
		// JPEG at quality 80.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		// If compress or flush throws, close is skipped and the exception propagates to
		// saveCropPhoto, which prints it.
		bos.close();
	}
	/**
	 * Returns the external storage root as a path string when storage is mounted.
	 */
	public static String getSDPath(){
		File sdDir=null;
		boolean sdCardExist=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(sdCardExist){
			sdDir=Environment.getExternalStorageDirectory();
		}
		return sdDir.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes are 8 for the gallery, 7 for the camera and 9 for the crop; any other
		// request is handled by its result code alone.
		super.onActivityResult(requestCode, resultCode, data);
		//相册
		if(requestCode==8){
			// A null intent is reported as a cancelled upload before resultCode is checked.
			if(data==null){
				ToastUtil.showToast(mActivity, "取消上传");
			}else if(resultCode==RESULT_OK){
				if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					ToastUtil.showToast(mActivity, "SD卡不能用");
				}else{
					Uri uri=data.getData();
					String[] proj={MediaStore.Images.Media.DATA};
					// Looks up the picked image's file path through the DATA column; picpath keeps
					// that path, while cropping works from the URI itself.
					Cursor cursor=managedQuery(uri, proj, null, null, null);
					if(cursor!=null){
						int columIndex=cursor.getColumnIndexOrThrow(proj[0]);
						cursor.moveToFirst();
						picpath=cursor.getString(columIndex);
						try{
							// The cursor is closed here only when the SDK string parses below 14;
							// a parse failure is only logged.
							if(Integer.parseInt(Build.VERSION.SDK)<14){
								cursor.close();
							}
						} catch (Exception e) {
							Log.w("error==============", e);
						}
					}
					// Cropping starts even when the cursor query returned null.
					startPhotoZoom(uri);
				}
			}else{
				ToastUtil.showToast(mActivity, "照片获取失败");
			}
		}else if(requestCode==7){//相机
			if(resultCode==RESULT_OK){
				if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					ToastUtil.showToast(mActivity, "SD卡不能用");
				}else{
					// photopath is the file handed to the camera, restored from the bundle if the
					// screen was recreated in the meantime.
					File file=new File(photopath);
					startPhotoZoom(Uri.fromFile(file));
				}
			}else{
				ToastUtil.showToast(mActivity, "取消上传");
			}
		} else if(requestCode==9){
			// With return-data set, the crop result's intent carries the bitmap, so a null intent
			// leaves nothing to save.
			if(data==null){
				ToastUtil.showToast(mActivity, "取消上传");
			}else{
				saveCropPhoto(data);
			}
		}else if(resultCode==200){
			String s = data.getExtras().getString("work");
			work_experience_tv.setText(s);
		}
		
	}
}
