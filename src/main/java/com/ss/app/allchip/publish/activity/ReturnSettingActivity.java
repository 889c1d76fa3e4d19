/*
 * Lets a user fill in a series of numbered return options for the project named by the cfid extra,
 * attach a cropped image to each, save each one to the server through PublishService, and then
 * confirm the project. The counter i tracks which option the form is editing, and it moves on only
 * after a save or update returns code "200". When the detail extra is "200", the existing options
 * are first fetched into data_list and overwritten in turn by updates before any new ones are
 * uploaded. An image comes from the camera (request 7) or the gallery (8), passes through a crop
 * activity (9), and is written to returnFile, which both save calls send.
 */
package com.ss.app.allchip.publish.activity;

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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.publish.service.PublishService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.DialogUtil;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implements OnClickListener itself for the upload, save, cancel and commit buttons; the
 * image-source dialog uses the separate clickListener field instead.
 */
public class ReturnSettingActivity extends Activity implements OnClickListener{

	/**
	 * Same object as this, kept so anonymous listeners and network callbacks can reach the
	 * activity.
	 */
	Activity mActivity;
	/**
	 * Cropped image written by saveFile; null until a crop is saved and set back to null after
	 * each successful save, so every new option needs its own image.
	 */
	private File returnFile;
	private Dialog selectDialog;
	/**
	 * Path of the empty file handed to the camera, read back when request code 7 returns.
	 */
	private String photopath;
	private String return_content,limited_places,support_cache,freight,return_days;
	private TopBarManager mTopBarManager;
	private TextView return_selector_tv;
	//图片地址
	private String picpath;
	private File file;
	//项目ID
	private String cfid;
	//详情
	private String detail;
	private EditText return_content_edt, limited_places_edt, support_amount_edt, yunfei_edt, return_time_edt;
	private RadioButton return_rbtn1,return_rbtn2;
	/**
	 * return_type is 0 until a radio button is read on save, then 1 or 2. i is the 1-based number
	 * of the option being edited; it rises by one after each successful save or update, and a
	 * value of 10 blocks new uploads.
	 */
	private int return_type = 0, i =1;
	private Button save_btn, upload_image_btn, commit_btn, nosave_btn;

	/**
	 * Becomes "200" once any save or update has succeeded; commit is refused until then.
	 */
	private String code = "";

	/**
	 * Options returned by getProjectReturn; entry i - 1 is the server copy of option i.
	 */
	private List<Map> data_list = new ArrayList<Map>();

	private RadioGroup radiogroup;

	private String description;

	private String fundraising_days;

	private String place;

	private String fundraising_amount;

	private String tradeid;

	private String name;

	private String summary;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.allchip_activity_publish_return);
		mActivity = this;
		Intent intent = this.getIntent();
		// cfid identifies the project in every request; detail equal to "200" makes save edit the
		// fetched options before adding new ones.
		cfid =	intent.getStringExtra("cfid");
		detail = intent.getStringExtra("detail");
		// detail is dereferenced directly, so the starting activity is expected to supply this
		// extra.
		if(detail.equals("200"))
		{
			getProjectReturn(cfid);
		}

		initView();
		initTopbar();
	}

	private void initView() {
		//弹出图片选择框
		selectDialog = DialogUtil.getheadPortrait(mActivity, clickListener);
		//回报选项序号
		return_selector_tv = (TextView)findViewById(R.id.return_selector_tv);
		//回报内容
		return_content_edt = (EditText)findViewById(R.id.return_content_edt);
		//限量数量
		limited_places_edt = (EditText)findViewById(R.id.limited_places_edt);
		//支持金额
		support_amount_edt = (EditText)findViewById(R.id.support_amount_edt);
		//回报期
		return_time_edt = (EditText)findViewById(R.id.return_time_edt);
		//运费
		yunfei_edt = (EditText)findViewById(R.id.yunfei_edt);
		//实物回报
		return_rbtn1 = (RadioButton)findViewById(R.id.return_rbtn1);
		//虚物回报
		return_rbtn2 = (RadioButton)findViewById(R.id.return_rbtn2);
		//保存回报设置
		save_btn = (Button)findViewById(R.id.save_btn);
		//上传图片
		upload_image_btn = (Button)findViewById(R.id.upload_image_btn);
		upload_image_btn.setOnClickListener(this);
		save_btn.setOnClickListener(this);
		//取消回报设置
		nosave_btn = (Button)findViewById(R.id.nosave_btn);
		nosave_btn.setOnClickListener(this);
		//完成项目申请
		commit_btn = (Button)findViewById(R.id.commit_btn);
		commit_btn.setOnClickListener(this);
		radiogroup = (RadioGroup)findViewById(R.id.radiogroup1);
		radiogroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int rbId =  group.getCheckedRadioButtonId(); 
				RadioButton rb = (RadioButton) findViewById(rbId);
			}
		});
		// Because initView already runs on the UI thread, runOnUiThread runs this block at once;
		// it applies the shared application typeface to the labels and radio buttons.
		runOnUiThread(new Runnable() {

            @Override
            public void run() {
            	// 修改textview字体
                TextView tv = (TextView) ReturnSettingActivity.this.findViewById(R.id.tv);
                tv.setTypeface(SSApplication.tvtype);
                tv = (TextView) ReturnSettingActivity.this.findViewById(R.id.tv1);
                tv.setTypeface(SSApplication.tvtype);
                tv = (TextView) ReturnSettingActivity.this.findViewById(R.id.tv2);
                tv.setTypeface(SSApplication.tvtype);
                tv = (TextView) ReturnSettingActivity.this.findViewById(R.id.tv3);
                tv.setTypeface(SSApplication.tvtype);
                tv = (TextView) ReturnSettingActivity.this.findViewById(R.id.tv4);
                tv.setTypeface(SSApplication.tvtype);
                tv = (TextView) ReturnSettingActivity.this.findViewById(R.id.tv5);
                tv.setTypeface(SSApplication.tvtype);
                tv = (TextView) ReturnSettingActivity.this.findViewById(R.id.tv6);
                tv.setTypeface(SSApplication.tvtype);
                return_selector_tv.setTypeface(SSApplication.tvtype);
                return_rbtn1.setTypeface(SSApplication.tvtype);
                return_rbtn2.setTypeface(SSApplication.tvtype);
            }
        });
	}

	private void initTopbar() {
		// 绑定topbar
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		// The back image finishes the activity without saving the form.
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ReturnSettingActivity.this.finish();
			}
		});
		mTopBarManager.setChannelText(R.string.return_setting);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_image_btn:
			selectDialog.show();
			// The width is set after show() so it applies to the shown dialog window, stretching
			// it to the full display width.
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = selectDialog.getWindow().getAttributes();
			lp.width = display.getWidth();
			selectDialog.getWindow().setAttributes(lp);
			break;
		case R.id.save_btn:
			// If neither radio button is checked, return_type keeps its previous value, which
			// starts at 0 and so fails the check below.
			if(return_rbtn1.isChecked() == true){
				return_type = 1;
			}else if(return_rbtn2.isChecked() == true){
				return_type = 2;
			}
			return_content = return_content_edt.getText().toString();
			limited_places = limited_places_edt.getText().toString();
			support_cache = support_amount_edt.getText().toString();
			freight = yunfei_edt.getText().toString();
			return_days = return_time_edt.getText().toString();
			if(detail.equals("200"))
			{
				// Edit mode: while i is within data_list (size >= i) the form is sent as an update
				// of entry i - 1, without the empty-field check used for new options; past the
				// list, new options are checked and uploaded. Example: with three fetched options,
				// saves at i = 1, 2 and 3 update, and i = 4 uploads.
				if(data_list.size() > i || data_list.size() == i) {
					updateProjectReturn();
				}else {
					// i reaches 10 only after nine successful saves, which ends adding options.
					if(i == 10){
						ToastUtil.showToast(mActivity, "最多支持9种项目回报设置");
					}else {
						// Every text field must be non-empty, a cropped image must exist and a
						// type must be chosen.
						if(return_content.equals("") || limited_places.equals("") || support_cache.equals("") || freight.equals("") ||return_days.equals("") || returnFile == null || return_type == 0){
							ToastUtil.showToast(mActivity, "各项内容都不能为空");
						}else {
							upload();
						}
					}
				}
			}else {
				if(return_content.equals("") || limited_places.equals("") || support_cache.equals("") || freight.equals("") ||return_days.equals("") || returnFile == null || return_type == 0){
					ToastUtil.showToast(mActivity, "各项内容都不能为空");
				}else {
					// Each value from 1 to 9 uploads, 10 shows the limit message, and any other
					// value does nothing.
					if(i == 1){
						upload();
					}else if(i == 2){
						upload();
					}else if(i == 3){
						upload();
					}else if(i == 4){
						upload();
					}else if(i == 5){
						upload();
					}else if(i == 6){
						upload();
					}else if(i == 7){
						upload();
					}else if(i == 8){
						upload();
					}else if(i == 9){
						upload();
					}else if(i == 10){
						ToastUtil.showToast(mActivity, "最多支持9种项目回报设置");
					}
				}
			}
			break;
		case R.id.nosave_btn:
			// Clears the text fields and the image but keeps the radio selection and the counter
			// i.
			support_amount_edt.setText("");
			limited_places_edt.setText("");
			return_content_edt.setText("");
			yunfei_edt.setText("");
			return_time_edt.setText("");
			returnFile = null;
			break;
		case R.id.commit_btn:
			// code is set only by a successful upload or update, so at least one option must be
			// saved before confirming.
			if(code.equals("200")){
				commitProject();				
			}else {
				ToastUtil.showToast(mActivity, "请先保存回报内容");
			}
			break;
		}
	}
	
	/**
	 * 选择照片
	 */
	private android.view.View.OnClickListener clickListener = new OnClickListener() {

		// Handles the dialog built by DialogUtil: take a photo, pick from the gallery, or cancel.
		// Both sources dismiss the dialog after starting their activity.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.photo_btn:
				Intent cameraintent = new Intent("android.media.action.IMAGE_CAPTURE");
				// Creates the folder and an empty file with a random UUID name so the camera has a
				// known Uri to write into; a failure to create the file is ignored.
				File dir = new File("/sdcard/starshow/Camera/");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				photopath = "/sdcard/starshow/Camera/" + UUID.randomUUID().toString();
				File file = new File(photopath);
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
					}
				}
				cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				// Request code 7 marks a camera result in onActivityResult.
				mActivity.startActivityForResult(cameraintent, 7);
				selectDialog.dismiss();
				break;
			case R.id.camera_btn:
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Request code 8 marks a gallery pick.
				mActivity.startActivityForResult(intent,8);
				selectDialog.dismiss();
				break;
			case R.id.cancel_btn:
				selectDialog.dismiss();
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 8) {
			// A gallery pick that returns no intent counts as a cancel before resultCode is even
			// checked.
			if (data == null) {
				ToastUtil.showToast(mActivity, "取消上传");
				return;
			}
			if (resultCode == Activity.RESULT_OK) {
				String sdStatus = Environment.getExternalStorageState();
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					ToastUtil.showToast(mActivity, "SD卡不能用");
					return;
				} else {
					// 获得图片的uri
					Uri original_uri = data.getData();
					String[] pro = { MediaStore.Images.Media.DATA };
					// Looks up the picked image's file path into picpath; the crop is still
					// started from the original Uri.
					Cursor cursor = managedQuery(original_uri, pro, null, null, null);
					if (cursor != null) {
						int column_index = cursor.getColumnIndexOrThrow(pro[0]);
						cursor.moveToFirst();
						// 图片的绝对路径
						picpath = cursor.getString(column_index);
						try {
							// Closes the cursor itself only below API level 14; a failure parsing
							// the SDK string is logged.
							if (Integer.parseInt(Build.VERSION.SDK) < 14) {
								cursor.close();
							}
						} catch (Exception e) {
							Log.w("error==============", e);
						}
					}
					startPhotoZoom(original_uri);
				}
			} else {
				ToastUtil.showToast(mActivity, "照片获取失败");
			}
		} else if (requestCode == 7) {
			if (resultCode == Activity.RESULT_OK) {
				String sdStatus = Environment.getExternalStorageState();
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					ToastUtil.showToast(mActivity, "SD卡不能用");
					return;
				} else {
					// The camera wrote into photopath, which was set when the photo button started
					// it.
					File f = new File(photopath);
					startPhotoZoom(Uri.fromFile(f));
				}
			} else {
				ToastUtil.showToast(mActivity, "取消上传");
			}
		}else if(requestCode ==9){
			// The crop result is saved whenever an intent comes back, whatever its resultCode.
			if(data==null){
				ToastUtil.showToast(mActivity, "取消上传");
				return;
			}else{
				saveCropPhoto(data);
			}
		}

	}
	private void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a square 200 by 200 image; return-data true makes it return the
		// bitmap in the result extras under "data", which saveCropPhoto reads. Request code 9
		// marks that result.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX,aspectY是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);

		intent.putExtra("return-data", true);

		startActivityForResult(intent, 9);
	}

	private void saveCropPhoto(Intent data) {
		// A missing extras bundle shows an error, a null bitmap is skipped, and a write failure is
		// only printed.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");
			if (bitmap != null) {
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
	
	public void saveFile(Bitmap bm)throws IOException{
		// Writes to the fixed name abc.png in the revoeye folder, so each crop replaces the
		// previous one; the bitmap is compressed as JPEG at quality 80, and returnFile is set
		// before the stream opens.
		String filePath = getSDPath() + "/revoeye/";
		System.out.println("String path ===================" + filePath);
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdir();
		}
		returnFile = new File(filePath + "abc.png");
		BufferedOutputStream bos =new BufferedOutputStream(new FileOutputStream(returnFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}
	/**
	 * 获取sd卡路径
	 */
	public static String getSDPath() {
		// Reads the external storage root only when the media state is mounted.
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		return sdDir.toString();
	}

	/**
	 * 保存数据
	 */
	public void upload() {
		// Sends the values captured by the last save click plus returnFile as the image; the
		// content goes under the key retrun_content.
		final Map<String, Object> postValue = new HashMap<String, Object>();
		postValue.put("cfid", cfid);
		postValue.put("support_cache", support_cache);
		postValue.put("retrun_content", return_content);
		postValue.put("return_img_url", returnFile);
		postValue.put("limited_places", limited_places);
		postValue.put("freight", freight);
		postValue.put("return_days", return_days);
		postValue.put("return_type", return_type);
		HttpUtil.postTask(mActivity,
				new HttpUtil.NetTask<String>() {

					@Override
					public String execute() throws Exception {
						return PublishService.getInstance().returnSetting(postValue);
					}
				},
				new HttpUtil.UiTask<String>() {
					@Override
					public void execute(String result,
							Exception e) {
						try {
							// On code "200" it records success in code, clears the form and image,
							// and moves the label to the next option; any other code shows the
							// server message. An empty result does nothing, and a parse failure
							// shows the connection-failure text.
							if (!SSContant.getInstance().isNull(result)){
								Map result_map = SSContant.getInstance().getMap(result);
								System.out.println("code =================== " + result_map.get("code"));
								System.out.println("msg============" + result_map.get("msg").toString());
								if("200".equals(result_map.get("code").toString())){
									Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
									code = result_map.get("code").toString();
									support_amount_edt.setText("");
									limited_places_edt.setText("");
									return_content_edt.setText("");
									yunfei_edt.setText("");
									return_time_edt.setText("");
									returnFile = null;
									i += 1;
									// The label puts a 0 before i, so for i = 2 it ends in 02.
									return_selector_tv.setText("支持回报选项0" + String.valueOf(i));
								}else {
									System.out.println("msg============" + result_map.get("msg").toString());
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
	
	/**
	 *完成项目
	 */
	public void commitProject() {
		final Map<String, Object> postValue = new HashMap<String, Object>();
		// Only cfid is sent; on code "200" the activity finishes.
		postValue.put("cfid", cfid);
		HttpUtil.postTask(mActivity,
				new HttpUtil.NetTask<String>() {

					@Override
					public String execute() throws Exception {
						return PublishService.getInstance().confirmPublish(postValue);
					}
				},
				new HttpUtil.UiTask<String>() {
					@Override
					public void execute(String result,
							Exception e) {
						try {
							if (!SSContant.getInstance().isNull(result)){
								Map result_map = SSContant.getInstance().getMap(result);
								System.out.println("code =================== " + result_map.get("code"));
								System.out.println("msg============" + result_map.get("msg").toString());
								if("200".equals(result_map.get("code").toString())){
									Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
									mActivity.finish();
								}else {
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
	
	/**
	 * 获取项目回报设置
	 */
	private void getProjectReturn(String cfid) {
		// Fetches the saved options into data_list and fills the form with the first one; a radio
		// button is checked only for type "1" or "2".
		final Map<String, Object> postValue = new HashMap<String, Object>();
		postValue.put("cfid", cfid);
		HttpUtil.postTask(mActivity,
				new HttpUtil.NetTask<String>() {

					@Override
					public String execute() throws Exception {
						return PublishService.getInstance().getProjectReturn(postValue);
					}
				},
				new HttpUtil.UiTask<String>() {
					@Override
					public void execute(String result,
							Exception e) {
						try {
							if (!SSContant.getInstance().isNull(result)){
								Map result_map = SSContant.getInstance().getMap(result);
								if("200".equals(result_map.get("code").toString())){
									System.out.println("getProjectReturn  result_map =============== " + result_map.toString());
									data_list = SSContant.getInstance().getList(result_map.get("data").toString());
									System.out.println("list ============ " + data_list.size());
									if(data_list.size() != 0){
										support_amount_edt.setText(data_list.get(0).get("support_cache").toString());
										return_content_edt.setText(data_list.get(0).get("return_content").toString());
										limited_places_edt.setText(data_list.get(0).get("limited_places").toString());
										yunfei_edt.setText(data_list.get(0).get("freight").toString());
										return_time_edt.setText(data_list.get(0).get("return_days").toString());
										// This local string shadows the int field, so the field
										// return_type is left unchanged here; save reads the radio
										// buttons again anyway.
										String return_type = data_list.get(0).get("return_type").toString();
										if(return_type.equals("1")){
											return_rbtn1.setChecked(true);
										}
										if(return_type.equals("2")){
											return_rbtn2.setChecked(true);
										}
									}
								}else {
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
	
	/**
	 * 修改项目回报设置
	 */
	private void updateProjectReturn() {
		final Map<String, Object> postValue = new HashMap<String, Object>();
		// The guard repeats the caller's check; entry i - 1 supplies the server id under the key
		// retur_id.
		if(data_list.size() > i || data_list.size() == i){
			postValue.put("cfid", cfid);
			postValue.put("return_id", data_list.get(i - 1).get("retur_id"));
			postValue.put("support_cache", support_cache);
			postValue.put("retrun_content", return_content);
			// returnFile is still null here when no new image was cropped for this option.
			postValue.put("return_img_url", returnFile);
			postValue.put("limited_places", limited_places);
			postValue.put("freight", freight);
			postValue.put("return_days", return_days);
			postValue.put("return_type", return_type);
		}
		HttpUtil.postTask(mActivity,
				new HttpUtil.NetTask<String>() {

					@Override
					public String execute() throws Exception {
						return PublishService.getInstance().updateProjectReturn(postValue);
					}
				},
				new HttpUtil.UiTask<String>() {
					@Override
					public void execute(String result,
							Exception e) {
						try {
							if (!SSContant.getInstance().isNull(result)){
								Map result_map = SSContant.getInstance().getMap(result);
								System.out.println("updateProjectReturn code =================== " + result_map.get("code"));
								System.out.println("updateProjectReturn msg============" + result_map.get("msg").toString());
								if("200".equals(result_map.get("code").toString())){
									code = result_map.get("code").toString();
									Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
									returnFile = null;
									// After a successful update the form shows the next fetched
									// option, index i, which becomes option i + 1; when none
									// remain, the form and radio group are cleared and return_type
									// reset to 0 for a new entry. Example: with three options and
									// i = 3 the form clears and i becomes 4, so the next save
									// uploads.
									if(data_list.size() > i){
										support_amount_edt.setText(data_list.get(i).get("support_cache").toString());
										return_content_edt.setText(data_list.get(i).get("return_content").toString());
										limited_places_edt.setText(data_list.get(i).get("limited_places").toString());
										yunfei_edt.setText(data_list.get(i).get("freight").toString());
										return_time_edt.setText(data_list.get(i).get("return_days").toString());
										String return_type = data_list.get(i).get("return_type").toString();
										if(return_type.equals("1")){
											return_rbtn1.setChecked(true);
										}
										if(return_type.equals("2")){
											return_rbtn2.setChecked(true);
										}
									}else {
										support_amount_edt.setText("");
										return_content_edt.setText("");
										limited_places_edt.setText("");
										yunfei_edt.setText("");
										return_time_edt.setText("");
										radiogroup.clearCheck();
										return_type = 0;
									}
									i += 1;
									return_selector_tv.setText("支持回报选项0" + String.valueOf(i));
								}else {
									System.out.println("update  msg============" + result_map.get("msg").toString());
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
}
