/*
 * Collects a real name, an ID card number and two cropped ID-card photos, then submits them as the
 * user's identity verification. Either upload label opens one shared picker dialog and records the
 * slot being filled (100 front, 200 back). The dialog starts the gallery (request 8) or the camera
 * (request 7), and both lead to a square crop (request 9) whose bitmap saveFile writes to a fixed
 * PNG per slot and keeps in fileList. The submit button checks the inputs and the two files before
 * userAuth posts them. photopath and imageIndex are saved with the instance state so they survive
 * recreation while the camera is open.
 */
package com.ss.app.allchip.person.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.DialogUtil;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.SSIDCard;
import com.ss.app.utils.ToastUtil;
import com.ss.app.utils.UserInfoContext;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 个人认证界面
 * 
 */
public class PersonApproveActivity extends Activity {
	
	private TopBarManager mTopBarManager;
	private Button apply_for_approve_btn;
	private EditText real_name_edt,card_id_edt;
	private TextView upload_tv,upload_tv2;
	private ImageView auth_imageview1,auth_imageview2;
	/**
	 * Target file handed to the camera; read back when request 7 returns.
	 */
	private String photopath;
	private String picpath;
	private Dialog selectDialog;
	/**
	 * real_name and card_id are read from the inputs at submit time; idCardMessage holds the
	 * validator's answer, where an empty string means valid.
	 */
	private String real_name,card_id,code,idCardMessage,person_auth_status;
	private String real_name1, card_id1;
	Activity mActivity;
	private String card_img_url,card_img2_url;
	/**
	 * Cropped ID photos, the front (abc.png) first: each slot keeps one entry, and submission
	 * needs both.
	 */
	private ArrayList<File> fileList = new ArrayList<File>();
	/**
	 * The slot file last chosen by saveFile; both the write and the failure cleanup use it.
	 */
	private File myfile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_person_approve);
		mActivity = this;
		// The camera may outlive this screen; the photo's path and slot come back from the saved
		// state.
		if (savedInstanceState != null) {
			photopath = savedInstanceState.getString("photopath");
			imageIndex = savedInstanceState.getInt("imageIndex");
		}
		initView();
		initTopbar();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photopath", photopath);
		outState.putInt("imageIndex", imageIndex);
	}

	private void initView() {
		// listener is handed to the dialog, and its camera_btn, photo_btn and cancel_btn cases
		// answer the dialog's buttons.
		selectDialog = DialogUtil.getheadPortrait(mActivity, listener);
		apply_for_approve_btn = (Button) findViewById(R.id.apply_for_approve_btn);
		real_name_edt = (EditText) findViewById(R.id.real_name_edt);
		card_id_edt = (EditText) findViewById(R.id.card_id_edt);
		apply_for_approve_btn.setOnClickListener(listener);
		upload_tv = (TextView) findViewById(R.id.upload_tv);
		upload_tv2 = (TextView) findViewById(R.id.upload_tv2);
		upload_tv.setOnClickListener(listener);
		upload_tv2.setOnClickListener(listener);
		auth_imageview1=(ImageView) findViewById(R.id.auth_imageview1);
		auth_imageview2=(ImageView) findViewById(R.id.auth_imageview2);
		
		// Called from onCreate on the main thread, so the runnable runs at once; it applies the
		// shared typeface to the inputs, the upload labels and four static text views.
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
        		
        		apply_for_approve_btn.setTypeface(SSApplication.tvtype);
        		real_name_edt.setTypeface(SSApplication.tvtype);
        		card_id_edt.setTypeface(SSApplication.tvtype);
        		upload_tv.setTypeface(SSApplication.tvtype);
        		upload_tv2.setTypeface(SSApplication.tvtype);
        		TextView tv1 = (TextView) findViewById(R.id.textview1);
        		tv1.setTypeface(SSApplication.tvtype);
        		TextView tv2 = (TextView) findViewById(R.id.textview2);
        		tv2.setTypeface(SSApplication.tvtype);
        		TextView tv3 = (TextView) findViewById(R.id.textview3);
        		tv3.setTypeface(SSApplication.tvtype);
        		TextView tv4 = (TextView) findViewById(R.id.textview4);
        		tv4.setTypeface(SSApplication.tvtype);
            }
        });
	}
	
	private void initTopbar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("个人认证");
	}
	
	/**
	 * Handles the page's submit and upload views and the picker dialog's buttons, dispatching on
	 * view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@SuppressLint("SdCardPath")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.apply_for_approve_btn:
				real_name = real_name_edt.getText().toString();
				card_id = card_id_edt.getText().toString();
				try {
					// A ParseException is only logged, leaving idCardMessage at its previous
					// value.
					idCardMessage = SSIDCard.getInstance().IDCardValidate(card_id);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				// Checks run in order and stop at the first failure: a name of at least two
				// characters, a non-empty number, an empty validator message, then both photos;
				// userAuth runs only when all of them pass.
				if(real_name.equals("") || real_name.length() < 2){
					ToastUtil.showToast(mActivity, "请填写真实的姓名");
				}else if(card_id.equals("") || card_id == null){
					ToastUtil.showToast(mActivity, "身份证号码不能为空");
				}else if(!idCardMessage.equals("")){
					ToastUtil.showToast(mActivity, idCardMessage);
				}else if(fileList.size() < 2){
					ToastUtil.showToast(mActivity, "请上传身份证正反面两张照片");
				}else{
					userAuth();
				}
				break;
			case R.id.upload_tv:
				selectDialog.show();
				// Set on tap and read in saveFile after the crop returns: 100 fills the front
				// slot, 200 the back.
				imageIndex = 100;
				WindowManager windowManager = getWindowManager();
			    Display display = windowManager.getDefaultDisplay();
			    WindowManager.LayoutParams lp = selectDialog.getWindow().getAttributes();
			    // Stretches the dialog to the full display width.
			    lp.width = display.getWidth();
			    selectDialog.getWindow().setAttributes(lp);
				break;
			case R.id.upload_tv2:
				selectDialog.show();
				imageIndex = 200;
				WindowManager windowManager1 = getWindowManager();
			    Display display1 = windowManager1.getDefaultDisplay();
			    WindowManager.LayoutParams lp1 = selectDialog.getWindow().getAttributes();
			    lp1.width = display1.getWidth();
			    selectDialog.getWindow().setAttributes(lp1);
				break;
			case R.id.camera_btn:
				// camera_btn opens the gallery image picker (request 8), not the camera.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				mActivity.startActivityForResult(intent, 8);
				selectDialog.dismiss();
				break;
			case R.id.photo_btn:
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File dir = new File("/sdcard/starshow/Camera/");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// A fresh random name under a fixed directory on each tap; the path goes to
				// photopath, which is saved across recreation, and to imageBean for the later
				// preview.
				photopath = "/sdcard/starshow/Camera/" + UUID.randomUUID().toString();
				imageBean.setPath(photopath);
				File file = new File(photopath);
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
					}
				}
				// The camera writes the full image into this file instead of returning it in the
				// result intent, which is why request 7 reads photopath and ignores data.
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				mActivity.startActivityForResult(intentFromCapture, 7);
				selectDialog.dismiss();
				break;
			case R.id.cancel_btn:
				selectDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Photo slot being filled: 0 before any tap, 100 front, 200 back.
	 */
	private int imageIndex = 0;
	/**
	 * Path of the latest source image, picked or captured; saveFile decodes the preview from it,
	 * not from the cropped PNG.
	 */
	private ImageBean imageBean = new ImageBean();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 8 is the gallery pick, 7 the camera and 9 the crop; 8 and 7 both lead into
		// startPhotoZoom, whose result arrives as 9.
		if (requestCode == 8) {
			if (null != data) {
				if (resultCode == RESULT_OK) {
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						ToastUtil.showToast(mActivity, "SD卡不能用");
					} else {
						Uri uri = data.getData();
						String[] proj = { MediaStore.Images.Media.DATA };
						// Looks up the picked content URI's DATA column to get a filesystem path
						// for the preview; the crop itself is started with the URI.
						Cursor actualimagecursor = managedQuery(uri, proj, null,
								null, null);
						if (actualimagecursor != null) {
							int actual_image_column_index = actualimagecursor
									.getColumnIndexOrThrow(proj[0]);
							actualimagecursor.moveToFirst();

							picpath = actualimagecursor
									.getString(actual_image_column_index);
							imageBean.setPath(picpath);
							try {
								// Build.VERSION.SDK is the API level as a string; the cursor is
								// closed here only below level 14, and any parse failure is just
								// logged.
								if (Integer.parseInt(Build.VERSION.SDK) < 14) {
									actualimagecursor.close();
								}
							} catch (Exception e) {
								Log.w("error==============", e);
							}
						}
						startPhotoZoom(uri);
					}
				} else {
					ToastUtil.showToast(mActivity, "照片获取失败");
				}
			} else {
				ToastUtil.showToast(mActivity, "取消上传");
			}
		} else if (requestCode == 7) {
			if (resultCode == RESULT_OK) {
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					ToastUtil.showToast(mActivity, "SD卡不能用");
				} else {
					// photopath was set when the camera started, or restored in onCreate if the
					// activity was recreated in between.
					File file = new File(photopath);
					startPhotoZoom(Uri.fromFile(file));
				}
			} else {
				ToastUtil.showToast(mActivity, "取消上传");
			}
		} else if (requestCode == 9) {
			// A cancelled crop comes back with no intent.
			if (null != data) {
				saveCropPhoto(data);
			} else {
				ToastUtil.showToast(mActivity, "取消上传");
			}
		}
	}

	private void startPhotoZoom(Uri uri) {
		// Asks for a square 200 by 200 crop returned inline (return-data), so the result intent
		// carries the bitmap under the extra "data".
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		
		startActivityForResult(intent, 9);
	}

	private void saveCropPhoto(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			// A missing bitmap is dropped without a message; missing extras show an error toast.
			Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
			if (null != bitmap) {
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

	private void uploadPhotos(Bitmap bmp) {
	}

	public void saveFile(Bitmap bm) throws IOException {

		// Files go in a revoeye folder at the external storage root; mkdir creates only that last
		// level.
		String path = getSDPath() + "/revoeye/";

		File dirFile = new File(path);

		if (!dirFile.exists()) {

			dirFile.mkdir();

		}
		// Each slot always writes the same name, so a retake overwrites the file; File equality is
		// by path, so remove then add keeps one entry per slot, front at index 0. Example: saving
		// the back first gives [def], then the front gives [abc, def], and retaking the back
		// removes and re-appends def, still [abc, def].
		if(imageIndex == 100){
			myfile = new File(path + "abc.png");
			fileList.remove(myfile);
			fileList.add(0, myfile);
		}
		if(imageIndex == 200){
			myfile = new File(path + "def.png");
			fileList.remove(myfile);
			fileList.add(myfile);
		}

		BufferedOutputStream bos = null;

		try {

			bos = new BufferedOutputStream(new FileOutputStream(myfile));

		}

		catch (FileNotFoundException e) {

			e.printStackTrace();
			// Dropping the entry makes the submit check report missing photos instead of sending
			// an unwritten file.
			fileList.remove(myfile);
			ToastUtil.showToast(mActivity, "照片保存失败");
			return;

		}

		// PNG is lossless, so the quality argument of 100 has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, 100, bos)
		;

		try {
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		
		// The slot's ImageView shows the source image from imageBean, decoded by
		// SSContant.decodeSampled with the argument 400.
		if (imageIndex == 100) {
			Bitmap bmpforimage = SSContant.getInstance().decodeSampled(imageBean.getPath(), 400);
			auth_imageview1.setImageBitmap(bmpforimage);
		}

		else if (imageIndex == 200) {
			Bitmap bmpforimage = SSContant.getInstance().decodeSampled(imageBean.getPath(), 400);
			auth_imageview2.setImageBitmap(bmpforimage);
		}
		
	}

	/**
	 * Returns the external storage root as a string when storage is mounted.
	 */
	public static String getSDPath() {

		File sdDir = null;

		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

		if (sdCardExist) {

			sdDir = Environment.getExternalStorageDirectory();

		}

		return sdDir.toString();

	}
	
	/**
	 * Mutable holder for one image path, written by the picker results and read by saveFile.
	 */
	public class ImageBean {
		private String path;

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}
	}
	
	/**认证个人信息
	 * 
	 */
	private void userAuth() {
		// card_img and card_img1 are File values: the front and the back photo.
		final Map<String, Object> postValue = new HashMap<String, Object>();
		// userid comes from the stored login info; fileList's order decides which file is sent as
		// card_img, and the submit check ensures it has two entries.
		postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
		postValue.put("real_name", real_name);
		postValue.put("card_id", card_id);
		postValue.put("card_img", fileList.get(0));
		postValue.put("card_img1", fileList.get(1));
		
		// The network task calls PersonService with the map; its result string, or exception, goes
		// to the UI task, and the final true is passed through to postTask.
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return PersonService.getInstance().userAuth(postValue);
			}
		}, new HttpUtil.UiTask<String>() {
			@SuppressWarnings("static-access")
			@Override
			public void execute(String result, Exception e) {
				try {
					// When isNull reports the result empty, no message is shown and the page stays
					// open.
					if (!SSContant.getInstance().isNull(result)) {
						final Map<String, Object> result_map = SSContant.getInstance().getMap(result);
						// Only a code whose text is 200 counts as accepted.
						if ("200".equals(result_map.get("code").toString())) {
							code=result_map.get("code").toString();
							
							Map<String, Object> map = SSContant.getInstance().getMap(result_map.get("data").toString());
							System.out.println("map ============"+map.toString());
							// The new person_auth_status from data is stored in the user info and
							// returned to the caller with result code 200 before the page closes.
							String auth_status =map.get("person_auth_status").toString();
							System.out.println("auth_status================= "+auth_status);
							UserInfoContext.setUserInfoForm(mActivity," person_auth_status", auth_status);
							
							ToastUtil.showToast(mActivity, "提交成功，等待验证");
							Intent intent = new Intent();
				    		intent.putExtra("person_auth_status", auth_status);
				    		setResult(200, intent);
				    		mActivity.finish();
						} else {
							// Any other code shows the server's msg.
							System.out.println("msg============"+result_map.get("msg").toString());
							Toast.makeText(mActivity, result_map.get("msg").toString(),Toast.LENGTH_SHORT).show();
						}
					} 
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, R.string.connection_fails,
							Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}
}
