/*
 * Shows the signed-in user's profile and lets the user replace the avatar. Text fields are
 * refilled from UserInfoContext in onResume, so values saved by the edit, sex and address screens
 * show up on return. The avatar flow runs as a chain of activity results: the picker dialog starts
 * the gallery (request 8) or the camera (request 7). Either result goes to the system cropper
 * (request 9). The cropped bitmap is shown, written to a fixed PNG on external storage, and
 * uploaded. The new image URL from the server is then stored as head_img.
 */
package com.ss.app.allchip.person.activity.info;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.customviews.CircleImageView;
import com.ss.app.customviews.imgloder.ImageLoaderManager;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.DialogUtil;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.ToastUtil;
import com.ss.app.utils.UserInfoContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PersonInfoActivity extends Activity {
	Activity mActivity;
	private TopBarManager mTopBarManager;
	private CircleImageView info_img_touxiang;
	private TextView info_eidt_nick,info_eidt_systemid,info_eidt_email,info_eidt_moblie,
	info_tv_sex,info_tv_address,info_tv_introduction;
	private ImageLoaderManager imageLoder;
	/**
	 * Stored sex code, set only in onResume and only when the stored value is non-empty, so it
	 * stays null until then; it is passed on to the sex screen.
	 */
	String sex;
	private Dialog selectDialog;
	private File myfile;
	/**
	 * Camera output path shared between the click handler and the request 7 result; saveFile
	 * writes the cropped image to this same file name.
	 */
	private String photopath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_info);
		mActivity = this;
		// Created before initUI because the runnable there uses it to load the avatar.
		imageLoder = new ImageLoaderManager(mActivity);
		// The camera may outlive this screen; its output path comes back from the saved state.
		if (savedInstanceState != null) {
			photopath = savedInstanceState.getString("photopath");
		}
		initUI();
		initTopbar();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without this, a recreated activity would have a null photopath when the camera result
		// arrives, and new File(photopath) would throw.
		outState.putString("photopath", photopath);
	}
	private void initUI(){
		// The dialog gets the same listener as the screen, so its camera_btn, photo_btn and
		// cancel_btn clicks are handled in that listener's switch.
		selectDialog = DialogUtil.getheadPortrait(mActivity, listener);
		info_img_touxiang=(CircleImageView) findViewById(R.id.info_img_touxiang);
		info_img_touxiang.setOnClickListener(listener);
		info_eidt_nick=(TextView) findViewById(R.id.info_eidt_nick);
		info_eidt_nick.setOnClickListener(listener);
		info_eidt_systemid=(TextView) findViewById(R.id.info_eidt_systemid);
		info_eidt_systemid.setOnClickListener(listener);
		info_tv_introduction=(TextView) findViewById(R.id.info_tv_introduction);
		info_tv_introduction.setOnClickListener(listener);
		info_eidt_email=(TextView) findViewById(R.id.info_eidt_email);
		info_eidt_moblie=(TextView) findViewById(R.id.info_eidt_moblie);
		info_tv_sex=(TextView) findViewById(R.id.info_tv_sex);
		info_tv_sex.setOnClickListener(listener);
		info_tv_address=(TextView) findViewById(R.id.info_tv_address);
		info_tv_address.setOnClickListener(listener);
		// Called from onCreate on the UI thread, so runOnUiThread runs the block at once rather
		// than posting it.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// An empty stored head URL shows the default drawable directly; otherwise the
				// loader fetches the URL with the two drawables as placeholder images.
				if(!"".equals(UserInfoContext.GetHead_img(mActivity))){
					imageLoder.setViewImage(info_img_touxiang, UserInfoContext.GetHead_img(mActivity), R.drawable.grzx_lpkb, R.drawable.slo_165);
				}else{
					info_img_touxiang.setImageResource(R.drawable.slo_165);
				}
				info_eidt_nick.setTypeface(SSApplication.tvtype);
				info_eidt_systemid.setTypeface(SSApplication.tvtype);
				info_tv_introduction.setTypeface(SSApplication.tvtype);
				info_tv_sex.setTypeface(SSApplication.tvtype);
				info_tv_address.setTypeface(SSApplication.tvtype);
				info_eidt_email.setTypeface(SSApplication.tvtype);
				info_eidt_moblie.setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.info_textView1)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.info_textView2)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.info_textView3)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.info_textView4)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.info_textView5)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.info_textView6)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.info_textView7)).setTypeface(SSApplication.tvtype);
				((TextView) findViewById(R.id.info_textView11)).setTypeface(SSApplication.tvtype);

			}
		});
		
	}
	/**
	 * Assigned by a field initializer, so it is already set when onCreate calls initUI and passes
	 * it to the dialog and the row views.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.info_img_touxiang:
				selectDialog.show();
				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				// The attributes are changed after show() so the dialog spans the full display
				// width.
				WindowManager.LayoutParams lp = selectDialog.getWindow().getAttributes();
				lp.width = display.getWidth(); //设置宽度
				selectDialog.getWindow().setAttributes(lp);
				break;
			case R.id.info_eidt_nick:
				// No result is awaited; the edit screen stores the new value locally and onResume
				// reads it back.
				Intent nick_intent = new Intent(mActivity,PersonInfoEditActivity.class);
				nick_intent.putExtra("save_key", "nick");
				startActivity(nick_intent);
				break;
			case R.id.info_tv_sex:
				Intent sex_intent = new Intent(mActivity,PersoninfoSexActivity.class);
				// May be null if no sex was stored when onResume last ran.
				sex_intent.putExtra("sex", sex);
				startActivity(sex_intent);
				break;
			case R.id.info_tv_address:
				Intent address_intent = new Intent(mActivity,PersoninfoAddressActivity.class);
				startActivity(address_intent);
				break;
			case R.id.info_tv_introduction:
				Intent i_intent = new Intent(mActivity,PersonInfoEditActivity.class);
				i_intent.putExtra("save_key", "introduction");
				startActivity(i_intent);
				break;
			case R.id.camera_btn: // 图库
				Intent intent1 = new Intent(Intent.ACTION_PICK, null);
				intent1.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// Request code 8 is handled in onActivityResult, which sends the chosen image URI
				// to the cropper.
				mActivity.startActivityForResult(intent1, 8);
				selectDialog.dismiss();
				break;
				case R.id.photo_btn: // 相机
					
					Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
					// A fixed file name, so each capture overwrites the previous one.
					photopath = getSDPath()+ "/revoeye/" + "personinfo_photo.png";
					// The directory must exist before createNewFile can succeed; a failure there
					// is ignored and the camera is started anyway.
					new File(getSDPath() + "/revoeye/").mkdirs();
					
					File file = new File(photopath);
					if (!file.exists()) {
	
						try {
							file.createNewFile();
						} catch (IOException e) {
	
						}
					}
					Uri imageUri = Uri.fromFile(file);
					// With EXTRA_OUTPUT the camera writes the image to this file, which is why the
					// request 7 result reads photopath rather than the returned intent.
					intent2.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageUri);
					mActivity.startActivityForResult(intent2, 7);
					selectDialog.dismiss();
					break;
				case R.id.cancel_btn: // 取消对话框
					selectDialog.dismiss();
					break;
				default:
					break;
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and after every return from a child screen, so fields always
		// reflect what is stored now.
		info_eidt_nick.setText(UserInfoContext.GetNICK(mActivity));
		info_eidt_systemid.setText(UserInfoContext.getUsersystemid(mActivity));
		info_tv_introduction.setText(UserInfoContext.GetIntroduction(mActivity));
		info_eidt_email.setText(UserInfoContext.GetEmail(mActivity));
		String mobile = UserInfoContext.getMobile(mActivity);
		// Keeps the first 3 and the last characters from index 7 on, e.g. "13812345678" becomes
		// "138****5678". A stored mobile shorter than 7 characters is shown as it is.
		if (mobile.length() >= 7) {
			mobile = mobile.substring(0, mobile.length() - mobile.substring(3).length()) + "****"+ mobile.substring(7);
		}
		info_eidt_moblie.setText(mobile);
		// Code "1" shows the male label and "2" the female label; any other non-empty code shows
		// the "private" label. An empty code leaves the previous text in place.
		if (!UserInfoContext.GetSex(mActivity).equals("")) {
			sex=UserInfoContext.GetSex(mActivity);
			if ("1".equals(sex)) {
				info_tv_sex.setText("男");
			} else if ("2".equals(sex)) {
				info_tv_sex.setText("女");
			} else {
				info_tv_sex.setText("保密");
			}
		}
		
		// Province and city joined by one space; both empty yields a single space.
		info_tv_address.setText(UserInfoContext.GetProvince(mActivity)+" "+UserInfoContext.GetCity(mActivity));
	}
	private void initTopbar(){
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setChannelText("个人资料");
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/*
	 * 对上传照片进行裁剪
	 */
	private void startPhotoZoom(Uri uri) {
		// Started as request 9. It asks for a 1:1 crop scaled to 200×200. With return-data, the
		// bitmap comes back in the result extras under "data", which saveCropPhoto reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 9);
	}

	private void saveCropPhoto(Intent data) {

		Bundle extras = data.getExtras();
		// Null extras show an error toast. Extras without a bitmap do nothing.
		if (extras != null) {
			// 取出data对象中的bitmap
			Bitmap bitmap = extras.getParcelable("data");

			if (bitmap != null) {
				
				// The preview is shown before the file is written or uploaded, so it stays even if
				// either step fails.
				uploadPhotos(bitmap);
				
				try {
					saveFile(bitmap);
				} catch (IOException e) {

					e.printStackTrace();
				}

			}
		} else {
			ToastUtil.showToast(mActivity, "获取裁剪照片错误");

		}

	}

	// 在界面上显示裁剪后的头像
	private void uploadPhotos(Bitmap bitmap) {
		info_img_touxiang.setImageBitmap(bitmap);

	}

	/** 存储文件 **/
	public void saveFile(Bitmap bm) throws IOException {
		File dirFile = null;
		String path = getSDPath() + "/revoeye/";
		dirFile = new File(path);
		// 目录不存在时才创建
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		
		/*
		 * 清空外部缓存目录
		 */
		SSContant.getInstance().deleteFilesByDirectory(mActivity.getExternalCacheDir());
		
		//删除之前的文件
		
		myfile = new File(path + "personinfo_photo.png");
		// An existing file is deleted and recreated so the new PNG fully replaces the old content.
		if (!myfile.exists()) {
			try {
				myfile.createNewFile();
			} catch (Exception e) {

			}

		} else {
			myfile.delete();
			myfile.createNewFile();

		}

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(myfile);
		} catch (FileNotFoundException e) {

			e.printStackTrace();
			ToastUtil.showToast(mActivity, "头像保存失败");
			return;
		}
		// 把Bitmap对象解析成流
		bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);

		try {
			fOut.flush();
		} catch (IOException e) {

			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
		// Upload starts only after the stream is flushed and closed, so the sent file is complete.
		// If the stream could not be opened, the method has already returned and nothing is
		// uploaded.
		setUserHeadImg(myfile);

	}
	public static String getSDPath() {
		File sdDir = null;
		// Returns the external storage root as a path string, from which the "/revoeye/" directory
		// is built.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir.toString();

	}
	
	
	/**
	 * 设置用户头像
	 */
	private void setUserHeadImg(File f){
		
		// The request carries the user id and the saved File under "head_img";
		// PersonService.setUserHeadImg turns this map into the call.
		final Map<String, Object> postValue = new HashMap<String, Object>();
		postValue.put("userid",  UserInfoContext.getUser_ID(mActivity));
		
		postValue.put("head_img", f);
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return PersonService.getInstance().setUserHeadImg(postValue);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result,
					Exception e) {
				try {
					// A null or empty response shows nothing.
					if(!SSContant.getInstance().isNull(result)){
						
						Map<String, Object> result_map = SSContant.getInstance().getMap(result);
						// Code "200" stores data.user_head_img as head_img, which initUI loads on
						// the next visit. The server's msg is toasted for any code. Missing keys
						// throw and end in the connection_fails toast.
						if("200".equals(result_map.get("code").toString())){						
							Map<String, Object> data_map = SSContant.getInstance().getMap(result_map.get("data").toString());
							// Logs the old head_img value, before it is replaced.
							Log.i("Devuser--设置后",UserInfoContext.GetHead_img(mActivity));
							UserInfoContext.setUserInfoForm(mActivity, "head_img", data_map.get("user_head_img").toString());
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}else{

							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, R.string.connection_fails, Toast.LENGTH_SHORT).show();
					
				}
				
			}
		}, true);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 8 is the gallery pick, 7 the camera capture, 9 the crop. Any other code
		// is ignored.
		if (requestCode == 8) {
			if (data == null) {
				
				ToastUtil.showToast(mActivity, "取消上传");

			} else {
				if (resultCode == RESULT_OK) {
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						ToastUtil.showToast(mActivity, "SD卡不能用");

					} else {
						Uri uri = data.getData();
						startPhotoZoom(uri); // 开始对图片进行裁剪处理
					}

				} else {
					ToastUtil.showToast(mActivity, "照片获取失败");

				}
			}

		} else if (requestCode == 7) {
			// Only resultCode is checked here, since the image is in the file at photopath, not in
			// data.
			if (resultCode == RESULT_OK) {

				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					ToastUtil.showToast(mActivity, "SD卡不能用");

				} else {
					File file = new File(photopath);

					Uri uri2 = Uri.fromFile(file);
					startPhotoZoom(uri2);
				}

			} else {
				ToastUtil.showToast(mActivity, "取消上传");

			}
		} else if (requestCode == 9) {
			if (data == null) {
				ToastUtil.showToast(mActivity, "取消上传");

			} else {

				// A successful crop continues to display, save and upload.
				saveCropPhoto(data);

			}
		}
	}

}
