/*
 * Collects a project's name, amount, day count, summary, category, place and up to four photos,
 * and posts them through PublishService, either as a new project or as an update of an existing
 * one. On start, a "cfid" extra puts the screen in edit mode: the stored project is fetched and
 * the form is filled in. The category is then turned from index to label and back to index by two
 * separate trade-list requests. Photos go from a chooser dialog to the gallery or camera, then to
 * a crop activity, then to saveFile. saveFile writes a numbered file, adds it to fileList and
 * raises photoCount. Pressing submit checks every field, then calls upload when "release_type2" is
 * absent and updata when it is present.
 */
package com.ss.app.allchip.publish.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.home.service.AllchipHomeService;
import com.ss.app.allchip.person.activity.set.SelectProCollectAddress;
import com.ss.app.allchip.publish.service.PublishService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.DialogUtil;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.ToastUtil;
import com.ss.app.utils.UserInfoContext;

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
 * 项目信息
 * 
 */
public class ProjectInfoActivity extends Activity implements OnClickListener{
	
	/**
	 * Text fields are captured from the views only when submit is pressed. tradeIndex is the
	 * 1-based category position sent to the server as "tradeid". tradeid first holds the server's
	 * category value in edit mode and is later overwritten with the category label text.
	 */
	private String name,fundraising_amount,fundraising_days,tradeIndex,tradeid,place,summary,areaName,cfid,release_type,release_type2;
	private Activity mActivity;
	private TopBarManager mTopBarManager;
	/**
	 * Last file written by saveFile. It is non-null once any photo has been saved this session,
	 * which satisfies the photo check on submit.
	 */
	private File myfile;
	/**
	 * Saved photo files in the order they were taken. Index 0 is sent as the cover image and
	 * indices 1 to 3 as content images.
	 */
	private ArrayList<File> fileList= new ArrayList<File>();
	private ImageView add_imageview,imageview1,imageview2,imageview3,imageview4;
	private LinearLayout photo_linearlayout;
	private EditText projectname_edt,fundraising_amount_edt,fundraising_days_edt,summary_edt;
	private TextView tradeid_tv,place_tv;
	private Button projectinfo_button;
	private RelativeLayout category_rel;
	/**
	 * Image URLs of the existing project, filled by getProjectSummary. When non-empty, submit may
	 * pass the photo check without new photos, and saveFile takes its slot-hiding branch.
	 */
	private List<String> img_list = new ArrayList<String>();
    /**
     * Mirrors of the amount, days and summary fields, kept current by TextChange. Clearing a field
     * does not reset its mirror, because the watcher skips empty text. The separate empty-text
     * checks on submit cover that case.
     */
    double amount = 0;
    int days = 0,length = 0;
    
	private RelativeLayout place_rel;
	private CheckBox projectinfo_checkBox;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed when the screen opens, even though the form starts with
		// edit fields.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.allchip_activity_publish_projectinfo);
		mActivity = this;
		Intent intent = getIntent();
		release_type = intent.getStringExtra("release_type");
		
		
		release_type2 = intent.getStringExtra("release_type2");
		cfid  = intent.getStringExtra("cfid");
		// A non-empty cfid selects edit mode. The response handler of getProjectSummary writes
		// into views that initView looks up, so those views must be assigned before that handler
		// runs.
		if(!"".equals(cfid) && cfid != null ){
		getProjectSummary(cfid);
		}
		
		initView();
		initTopbar();
	}
	
	/***
	 * 配置界面
	 */
	private void initView() {

		//头像
		selectDialog = DialogUtil.getheadPortrait(mActivity, clickListener);
		add_imageview = (ImageView)findViewById(R.id.add_image);
		imageview1 = (ImageView)findViewById(R.id.photo_imageview1);
		imageview2 = (ImageView)findViewById(R.id.photo_imageview2);
		imageview3 = (ImageView)findViewById(R.id.photo_imageview3);
		imageview4 = (ImageView)findViewById(R.id.photo_imageview4);
		photo_linearlayout = (LinearLayout)findViewById(R.id.photo_linearlayout);
		// Tapping the add button shows selectDialog, which DialogUtil builds with clickListener as
		// the handler for its buttons.
		add_imageview.setOnClickListener(this);
		
		//项目名字
		projectname_edt = (EditText)findViewById(R.id.projectname_edt);
		
		//金额
		fundraising_amount_edt = (EditText)findViewById(R.id.fundraising_amount_edt);
		
		//达标天数
		fundraising_days_edt = (EditText)findViewById(R.id.fundraising_days_edt);
		
		//项目简历
		summary_edt = (EditText)findViewById(R.id.summary_edt);
		
		//类别
		tradeid_tv = (TextView)findViewById(R.id.tradeid_tv);
		
		//地点
		place_tv = (TextView)findViewById(R.id.place_tv);
		// A single watcher serves all three fields. Any edit re-reads all three, so amount, days
		// and length are refreshed together.
		TextChange tc = new TextChange();
		fundraising_amount_edt.addTextChangedListener(tc);
		fundraising_days_edt.addTextChangedListener(tc);
		summary_edt.addTextChangedListener(tc);
		
		// The category and place rows open picker activities. Their answers come back to
		// onActivityResult and are told apart by result code.
		category_rel = (RelativeLayout)findViewById(R.id.category_rel);
		category_rel.setOnClickListener(this);
		
		place_rel = (RelativeLayout)findViewById(R.id.place_rel);
		place_rel.setOnClickListener(this);
		
		//发表按钮
		projectinfo_button = (Button)findViewById(R.id.projectinfo_button);
		projectinfo_button.setOnClickListener(this);
		
		projectinfo_checkBox = (CheckBox)findViewById(R.id.projectinfo_checkBox);
		
		// Called from onCreate, which runs on the UI thread, so runOnUiThread runs this block at
		// once. It applies the shared application typeface to the labels.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				projectinfo_checkBox.setTypeface(SSApplication.tvtype);
				tradeid_tv.setTypeface(SSApplication.tvtype);
				place_tv.setTypeface(SSApplication.tvtype);
			((TextView)findViewById(R.id.tv1)).setTypeface(SSApplication.tvtype);
			((TextView)findViewById(R.id.tv2)).setTypeface(SSApplication.tvtype);
			((TextView)findViewById(R.id.tv3)).setTypeface(SSApplication.tvtype);
			((TextView)findViewById(R.id.tv4)).setTypeface(SSApplication.tvtype);
			((TextView)findViewById(R.id.tv5)).setTypeface(SSApplication.tvtype);
			((TextView)findViewById(R.id.tv6)).setTypeface(SSApplication.tvtype);
			((TextView)findViewById(R.id.tv7)).setTypeface(SSApplication.tvtype);
			((TextView)findViewById(R.id.categary_tv)).setTypeface(SSApplication.tvtype);
			((TextView)findViewById(R.id.categary_tv1)).setTypeface(SSApplication.tvtype);
			}
		});
		
	}

	/**
	 * Sets up the top bar with a back arrow that simply finishes the activity and a fixed title.
	 */
	private void initTopbar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("项目信息");
	}
	
	/**
	 * The result code is tested before the request code. A result of 200 is always handled as a
	 * category and a result of 1 as a place. Image requests reach their branches only with other
	 * result codes, such as RESULT_OK (-1) or RESULT_CANCELED (0).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == 200){
			String categoryId = data.getExtras().getString("category");
			String trade_name = data.getExtras().getString("trade_name");
			// The picker returns a 0-based position, while tradeIndex is 1-based. For example, a
			// category of "2" gives a tradeIndex of "3". Non-numeric text makes parseInt throw.
			tradeIndex = String.valueOf(Integer.parseInt(categoryId)+1);
			tradeid_tv.setText(trade_name);
		}
		else if(resultCode == 1){
			areaName = data.getStringExtra("area_name");
			place_tv.setText(areaName);
		}
		
		else if(requestCode == GET_IMAGE_BY_ALBUM){   
			// A null intent from the gallery means the user backed out without choosing.
			if(data == null)
				ToastUtil.showToast(mActivity, "取消上传");
		else if (resultCode == RESULT_OK) { 
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				ToastUtil.showToast(mActivity, "SD卡不能用");
			} else {

				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// Resolves the content URI to a file path through the DATA column. The path is
				// stored in imageBean, and saveFile later shows that path in the preview slot.
				Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
				if (actualimagecursor != null) {
					int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					picpath = actualimagecursor.getString(actual_image_column_index);
					imageBean.setPath(picpath);
					try {
						// The SDK level is read as a string and parsed. The cursor is closed here
						// only below level 14. A parse failure is logged rather than thrown.
						if (Integer.parseInt(Build.VERSION.SDK)  < 14) {
							actualimagecursor.close();
						}
					} catch (Exception e) {
						Log.w("error==============", e);
					}
				}
				// The crop is started on the original URI, not on the resolved path.
				startPhotoZoom(uri);
			}
		} else {
			ToastUtil.showToast(mActivity, "照片获取失败");
		}
	} else if (requestCode == GET_IMAGE_BY_CAMERA) {
			if(resultCode == RESULT_OK){
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					ToastUtil.showToast(mActivity, "SD卡不能用");
				} else {
					// The camera wrote its full image to photopath, because of the EXTRA_OUTPUT
					// set in clickListener. That same file is handed to the crop step.
					File file = new File(photopath);
					startPhotoZoom(Uri.fromFile(file));		
				}			}
			else
				ToastUtil.showToast(mActivity, "取消上传");
		}
		else if(requestCode == CROP_RESULT){
			// A null crop result is treated as a cancel. Otherwise the cropped bitmap is saved and
			// shown.
			if(data == null)
				ToastUtil.showToast(mActivity, "取消上传");
			else
				saveCropPhoto(data);
		}
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reads every field fresh, then runs the checks in a fixed order. The first failing check
		// shows its message and breaks, so nothing is sent.
		case R.id.projectinfo_button://发送
			
			name = projectname_edt.getText().toString();
			fundraising_amount = fundraising_amount_edt.getText().toString();
			fundraising_days = fundraising_days_edt.getText().toString();
			summary = summary_edt.getText().toString();
			tradeid = tradeid_tv.getText().toString();
			place = place_tv.getText().toString();
			
			 // A photo is required unless the project already has server images, i.e. img_list is
			 // non-empty.
			 if(myfile==null && img_list.size()==0){
				 ToastUtil.showToast(mActivity, "请选择图片");
		            break;
			 }
			 else if(TextUtils.isEmpty(name)){
				 ToastUtil.showToast(mActivity, "项目名字不能为空");
		            break;
			 }
			 else if(amount < 500){
				 ToastUtil.showToast(mActivity, "金额不能小于500");
		            break;
			 }
			 else if(days < 10 || days > 90){
				 ToastUtil.showToast(mActivity, "天数必须在10-90天内");
		            break;
			 }
			 else if(TextUtils.isEmpty(fundraising_amount)){
				 ToastUtil.showToast(mActivity, "金额不能为空");
		            break;
			 }
			 else if(TextUtils.isEmpty(fundraising_days)){
				 ToastUtil.showToast(mActivity, "募集天数不能为空");
		            break;
			 }
			 else if(TextUtils.isEmpty(summary)){
				 ToastUtil.showToast(mActivity, "项目简历不能为空");
		            break;
			 }
			 else if(length > 75){
				 ToastUtil.showToast(mActivity, "项目简历不能多于75字");
		            break;
			 }
			 else if(TextUtils.isEmpty(tradeid)){
				 ToastUtil.showToast(mActivity, "类别不能为空");
		            break;
			 }
			 else if(TextUtils.isEmpty(place)){
				 ToastUtil.showToast(mActivity, "项目地点不能为空");
		            break;
			 }
			 else if(!projectinfo_checkBox.isChecked()){
				 ToastUtil.showToast(mActivity, "请勾选手续费说明");
		            break;
			 }
			 // Without "release_type2" a new project is published. With it, the project named by
			 // cfid is updated.
			 if(release_type2 == null){
				 upload();
			 }
			 else{
				updata(); 
			 }
			
			break;
		case R.id.add_image:
			// photoCount counts photos saved this session. Its cap of 4 matches the four preview
			// slots and fileList indices 0 to 3.
			if(photoCount < 4){
				selectDialog.show();
				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				// The width is set after show() so the dialog window spans the full display width.
				WindowManager.LayoutParams lp = selectDialog.getWindow().getAttributes();
				lp.width = display.getWidth();
				selectDialog.getWindow().setAttributes(lp);
				
			}
			else{
				ToastUtil.showToast(mActivity, "最多只能传4张图片");
			}
			
			break;
		case R.id.category_rel:
			Intent intent1 = new Intent(mActivity,CategoryActivity.class);
			// Both pickers use request code 100. Their results are distinguished only by result
			// code: 200 for category and 1 for place.
			mActivity.startActivityForResult(intent1, 100);
			break;
			
		case R.id.place_rel:
			Intent intent2 = new Intent(mActivity,SelectProCollectAddress.class);
			mActivity.startActivityForResult(intent2, 100);
			break;
			
		default:
			break;
		}
	}

	private Dialog selectDialog;
	
	/**
	 * Handles the chooser dialog's buttons. Each launching button dismisses the dialog after
	 * starting its activity.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.camera_btn :
					/*** 本地上传 */
					Intent getImageByalbum = new Intent(Intent.ACTION_PICK, null);
					// camera_btn opens the gallery picker for images on external storage. Its
					// result arrives under GET_IMAGE_BY_ALBUM.
					getImageByalbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					mActivity.startActivityForResult(getImageByalbum, GET_IMAGE_BY_ALBUM);
					selectDialog.dismiss();
					break;
				case R.id.photo_btn :
					/*** 拍照 */
						Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
							// Creates the capture directory, including parents, before a file is
							// made inside it.
							File dirFile = new File("/sdcard/starshow/Camera/");
							if (!dirFile.exists()) {
								dirFile.mkdirs();
							}
						// A random UUID name gives each capture its own file. The path is kept in
						// photopath for onActivityResult and in imageBean for the preview.
						photopath = "/sdcard/starshow/Camera/" + UUID.randomUUID().toString();
						imageBean.setPath(photopath);
						File file = new File(photopath);
						if (!file.exists()) {
							try {
								// An empty target file is created before the camera is launched.
								// An IOException here is ignored.
								file.createNewFile();
							} catch (IOException e) {
							}
						}
						// EXTRA_OUTPUT tells the camera to write the full image into this file
						// rather than return a thumbnail.
						getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
						mActivity.startActivityForResult(getImageByCamera, GET_IMAGE_BY_CAMERA);
						selectDialog.dismiss();
						break;
				case R.id.cancel_btn :
						selectDialog.dismiss();
						break;
				default :
					break;
			}
		}
	};
	
	/**
	 * Asks the system crop activity for a square crop (aspect 1:1) scaled to 200×200.
	 * "return-data" makes it return the bitmap in the "data" extra, which saveCropPhoto reads.
	 */
	private void startPhotoZoom(Uri uri) {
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
		startActivityForResult(intent, CROP_RESULT);
	}
	
	/**
	 * 保存裁剪之后的图片数据
	 * @param picdata
	 */
	private void saveCropPhoto(Intent picdata) {
		// Extracts the cropped bitmap and saves it. A missing bitmap does nothing, and missing
		// extras show an error.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = (Bitmap) extras.getParcelable("data");
			if (photo != null) {
				try {
					saveFile(photo);
				} catch (IOException e) {
					e.printStackTrace();
					// saveFile adds the file to fileList before writing it and raises photoCount
					// only after the write. Removing it here on a write failure keeps fileList and
					// photoCount in step.
					fileList.remove(myfile);
				}
			}
		} else {
			ToastUtil.showToast(mActivity, "获取裁剪照片错误");
		}
	}

	
	/**
	 * Chooses the file name from photoCount (0 → abc.png, 1 → def.png, 2 → igh.png, 3 → ddd.png),
	 * so a later session reuses and overwrites the same four files. The bitmap is written as JPEG
	 * at quality 80 whatever the extension. The preview slot numbered photoCount+1 is then filled,
	 * and photoCount goes up by one.
	 */
	public void saveFile(Bitmap bm) throws IOException {
		// All saved photos go under "revoeye" in the external storage root.
		String dir = getSDPath() + "/revoeye/";
		File dirFile = new File(dir);
		if(!dirFile.exists()){
		    // mkdir creates only this last directory level, so the parent must already exist.
		    dirFile.mkdir();
		}
		// When server images are on screen, new photos take over the slots from the first one and
		// hide the slots after them. Otherwise only the target slot is filled.
		if(img_list.size()>0){
			if(photoCount == 0){
				myfile = new File(dir+"abc.png");
				fileList.add(myfile);
			}
			if(photoCount == 1){
				myfile = new File(dir+"def.png");
				fileList.add(myfile);
			}
			if(photoCount == 2){
				myfile = new File(dir+"igh.png");
				fileList.add(myfile);
			}
			if(photoCount == 3){
				myfile = new File(dir+"ddd.png");
				fileList.add(myfile);
			}
			// The stream is flushed and closed only on success. An exception from opening or
			// compressing goes back to saveCropPhoto.
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myfile));
			bm.compress(CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			
			// The preview shows imageBean's path, which is the picked or captured source image,
			// not the cropped file just written.
			BitmapUtils bitmapUtils = new BitmapUtils(mActivity);
			// For example, with three server images and one new photo, slot 1 shows the new photo
			// and slots 2 to 4 become invisible.
			if(photoCount == 0){
				photo_linearlayout.setVisibility(View.VISIBLE);
				bitmapUtils.display(imageview1, imageBean.getPath());
				imageview2.setVisibility(View.INVISIBLE);
				imageview3.setVisibility(View.INVISIBLE);
				imageview4.setVisibility(View.INVISIBLE);
				photoCount ++;
			}
			else if(photoCount == 1){
				photo_linearlayout.setVisibility(View.VISIBLE);
				imageview2.setVisibility(View.VISIBLE);
				bitmapUtils.display(imageview2, imageBean.getPath());
				imageview3.setVisibility(View.INVISIBLE);
				imageview4.setVisibility(View.INVISIBLE);
				photoCount ++;
			}
			else if(photoCount == 2){
				photo_linearlayout.setVisibility(View.VISIBLE);
				imageview3.setVisibility(View.VISIBLE);
				bitmapUtils.display(imageview3, imageBean.getPath());
				imageview4.setVisibility(View.INVISIBLE);
				photoCount ++;
			}
			else if(photoCount == 3){
				photo_linearlayout.setVisibility(View.VISIBLE);
				imageview4.setVisibility(View.VISIBLE);
				bitmapUtils.display(imageview4, imageBean.getPath());
				photoCount ++;
			}
		}
		else{
			// With no server images, each new photo is displayed in its own slot and the other
			// slots are left as they are.
			if(photoCount == 0){
				myfile = new File(dir+"abc.png");
				fileList.add(myfile);
			}
			if(photoCount == 1){
				myfile = new File(dir+"def.png");
				fileList.add(myfile);
			}
			if(photoCount == 2){
				myfile = new File(dir+"igh.png");
				fileList.add(myfile);
			}
			if(photoCount == 3){
				myfile = new File(dir+"ddd.png");
				fileList.add(myfile);
			}
			
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myfile));
			bm.compress(CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			
			BitmapUtils bitmapUtils = new BitmapUtils(mActivity);
			if(photoCount == 0){
				photo_linearlayout.setVisibility(View.VISIBLE);
				bitmapUtils.display(imageview1, imageBean.getPath());
				photoCount ++;
			}
			else if(photoCount == 1){
				photo_linearlayout.setVisibility(View.VISIBLE);
				bitmapUtils.display(imageview2, imageBean.getPath());
				photoCount ++;
			}
			else if(photoCount == 2){
				photo_linearlayout.setVisibility(View.VISIBLE);
				bitmapUtils.display(imageview3, imageBean.getPath());
				photoCount ++;
			}
			else if(photoCount == 3){
				photo_linearlayout.setVisibility(View.VISIBLE);
				bitmapUtils.display(imageview4, imageBean.getPath());
				photoCount ++;
			}
			
			
		}
		
		
	}

	/**
	 * Returns the external storage root as a string when the medium is mounted. sdDir is assigned
	 * only in that case.
	 */
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir.toString();
	}

	private String photopath;
	
	
	/**
	 * Request codes for the gallery, camera and crop steps. They differ from the 100 used by the
	 * category and place pickers.
	 */
	private static final int GET_IMAGE_BY_ALBUM = 8;
	private static final int GET_IMAGE_BY_CAMERA = 7;
	private static final int CROP_RESULT = 9;
	
	private String picpath;
	/**
	 * Number of photos saved so far. It picks the file name and preview slot in saveFile and how
	 * many fileList entries upload and updata send.
	 */
	private int photoCount = 0;
	/**
	 * Holds the path of the most recently picked or captured source image, set in onActivityResult
	 * or clickListener and read when the preview is drawn.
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
	private ImageBean imageBean = new ImageBean();
	
	/***
	 * 发表项目
	 */
	public void upload(){
		// Builds the request from photoCount. cover_img is fileList[0], and content_img1 to
		// content_img3 take the next entries or null. For example, 2 photos send cover and
		// content_img1 with the other two null. With photoCount 0 no branch matches and the map
		// stays empty.
		Map<String, Object> postValue = new HashMap<String, Object>();
		if(photoCount == 1){
		postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
		postValue.put("name", name);
		postValue.put("fundraising_amount", fundraising_amount);
		postValue.put("fundraising_days", fundraising_days);
		// The category is sent as the 1-based tradeIndex, not as the label text.
		postValue.put("tradeid", tradeIndex);
		postValue.put("place", place);
		postValue.put("summary", summary);
		postValue.put("cover_img", fileList.get(0));
		postValue.put("content_img1", null);
		postValue.put("content_img2", null);
		postValue.put("content_img3", null);
		postValue.put("release_type", release_type);
		}
		else if(photoCount == 2){
			postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
			postValue.put("name", name);
			postValue.put("fundraising_amount", fundraising_amount);
			postValue.put("fundraising_days", fundraising_days);
			postValue.put("tradeid", tradeIndex);
			postValue.put("place", place);
			postValue.put("summary", summary);
			postValue.put("cover_img", fileList.get(0));
			postValue.put("content_img1", fileList.get(1));
			postValue.put("content_img2", null);
			postValue.put("content_img3", null);
			postValue.put("release_type", release_type);
		}
		
		else if(photoCount == 3){
			postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
			postValue.put("name", name);
			postValue.put("fundraising_amount", fundraising_amount);
			postValue.put("fundraising_days", fundraising_days);
			postValue.put("tradeid", tradeIndex);
			postValue.put("place", place);
			postValue.put("summary", summary);
			postValue.put("cover_img", fileList.get(0));
			postValue.put("content_img1", fileList.get(1));
			postValue.put("content_img2", fileList.get(2));
			postValue.put("content_img3", null);
			postValue.put("release_type", release_type);
		}
		
		else if(photoCount == 4){
			postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
			postValue.put("name", name);
			postValue.put("fundraising_amount", fundraising_amount);
			postValue.put("fundraising_days", fundraising_days);
			postValue.put("tradeid", tradeIndex);
			postValue.put("place", place);
			postValue.put("summary", summary);
			postValue.put("cover_img", fileList.get(0));
			postValue.put("content_img1", fileList.get(1));
			postValue.put("content_img2", fileList.get(2));
			postValue.put("content_img3", fileList.get(3));
			postValue.put("release_type", release_type);
		}
		// NetTask.execute performs the network call. UiTask.execute then receives its result
		// string or exception.
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>(){

			@Override
			public String execute() throws Exception {
				return PublishService.getInstance().publish(postValue);
			}


		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result,Exception e) {

				try {
					// A code of "200" shows the server message, reads data.cfid, opens
					// ProjectDetailsActivity for that id and closes this screen. Any other code
					// shows the message. A parse error or a missing key falls into the catch and
					// shows a generic failure message.
					if(!SSContant.getInstance().isNull(result)){
						Map result_map = SSContant.getInstance().getMap(result);
						System.out.println("upload upload code =================== "+result_map.get("code"));
					if("200".equals(result_map.get("code").toString())){
					Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
					 String cfid = SSContant.getInstance().getMap(result_map.get("data").toString()).get("cfid").toString();
					 Intent intent = new Intent(mActivity,ProjectDetailsActivity.class);
					 intent.putExtra("cfid", cfid);
					 // A "msg" of "100" marks a newly published project. updata passes "200" for
					 // an update.
					 intent.putExtra("msg", "100");
					 mActivity.startActivity(intent);
					 mActivity.finish();
						}
					else {
						Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
			        }
			        }
			    } catch (Exception e1) {
				e1.printStackTrace();
				Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
		        }
		      }

		
	        },true);
	     }
	
	/**
	 * 查看自己的项目
	 */
	private void getProjectSummary(String cfid) {
		// Posts cfid and userid and fills the form from the stored project. The category is
		// resolved in two steps. initKindList turns the server's tradeid into a label.
		// updateKindList then finds the label's position to set tradeIndex, so it yields a value
		// only once initKindList's response has written that label.
		Map<String, Object> postValue = new HashMap<String, Object>();
		postValue.put("cfid", cfid);
		postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return PublishService.getInstance().getProjectSummary(postValue);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {

				try {
					if(!SSContant.getInstance().isNull(result)){
						Map result_map = SSContant.getInstance().getMap(result);
						System.out.println("code =================== "+result_map.get("code"));
					 if("200".equals(result_map.get("code").toString())){
						Map dataMap = SSContant.getInstance().getMap(
						result_map.get("data").toString());
						System.out.println("dataMap ========= "+dataMap.toString());
						// Keys are read exactly as the server names them. If a key is missing, get
						// returns null, toString throws, and the catch shows the connection error.
						String name = dataMap.get("name").toString();
						String fundraisingAmount= dataMap.get("fundraisingAmount").toString();
						tradeid = dataMap.get("tradeid").toString();
						String place = dataMap.get("place").toString();
						String summary = dataMap.get("summary").toString();
						String fundraising_days = dataMap.get("fundraising_days").toString();
						String img_array = dataMap.get("img_array").toString();
						// Replacing img_list switches the screen into its existing-images mode for
						// the photo check on submit and for saveFile.
						img_list = SSContant.getInstance().getStringList(img_array);
						BitmapUtils bitmapUtils = new BitmapUtils(mActivity);
						// Fills one preview slot per URL for 1 to 4 images. Any other count leaves
						// the slots as they are.
						if(img_list.size() == 1){
							photo_linearlayout.setVisibility(View.VISIBLE);
							bitmapUtils.display(imageview1, img_list.get(0));
						}
						if(img_list.size() == 2){
							photo_linearlayout.setVisibility(View.VISIBLE);
							bitmapUtils.display(imageview1, img_list.get(0));
							bitmapUtils.display(imageview2, img_list.get(1));
						}
						if(img_list.size() == 3){
							photo_linearlayout.setVisibility(View.VISIBLE);
							bitmapUtils.display(imageview1, img_list.get(0));
							bitmapUtils.display(imageview2, img_list.get(1));
							bitmapUtils.display(imageview3, img_list.get(2));	
						}
						if(img_list.size() == 4){
							photo_linearlayout.setVisibility(View.VISIBLE);
							bitmapUtils.display(imageview1, img_list.get(0));
							bitmapUtils.display(imageview2, img_list.get(1));
							bitmapUtils.display(imageview3, img_list.get(2));
							bitmapUtils.display(imageview4, img_list.get(3));
						}
						
						projectname_edt.setText(name);
						
						initKindList();
						
						place_tv.setText(place);
						summary_edt.setText(summary);
						fundraising_amount_edt.setText(fundraisingAmount);
						fundraising_days_edt.setText(fundraising_days);
						updateKindList();
						
							}
						else {
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
				        }
				        }
				    } catch (Exception e1) {
					e1.printStackTrace();
					// On any exception while parsing or filling, the connection-failure string
					// resource is shown.
					Toast.makeText(mActivity, R.string.connection_fails, Toast.LENGTH_SHORT).show();
			        }

			}
			
        },true);
		

		
	}


	/**
	 * 查看产品类别
	 */
	private void initKindList() {

		// Fetches the trade list and shows the name of entry tradeid−1 in the category row. For
		// example, tradeid "3" shows entry 2. Values outside "1" to "8" leave the row unchanged. A
		// shorter list throws and shows the failure message.
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return AllchipHomeService.getInstance().trade();
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {

				try {
					if(!SSContant.getInstance().isNull(result)){
						Map result_map = SSContant.getInstance().getMap(result);
						 if("200".equals(result_map.get("code").toString())){
							List<Map> data_list_map = SSContant.getInstance().getList(
							result_map.get("data").toString());
							if("1".equals(tradeid)){
								tradeid_tv.setText(data_list_map.get(0).get("trade_name").toString());
							}
							if("2".equals(tradeid)){
								tradeid_tv.setText(data_list_map.get(1).get("trade_name").toString());
							}
							if("3".equals(tradeid)){
								tradeid_tv.setText(data_list_map.get(2).get("trade_name").toString());
							}
							if("4".equals(tradeid)){
								tradeid_tv.setText(data_list_map.get(3).get("trade_name").toString());
							}
							if("5".equals(tradeid)){
								tradeid_tv.setText(data_list_map.get(4).get("trade_name").toString());
							}
							if("6".equals(tradeid)){
								tradeid_tv.setText(data_list_map.get(5).get("trade_name").toString());
							}
							if("7".equals(tradeid)){
								tradeid_tv.setText(data_list_map.get(6).get("trade_name").toString());
							}
							if("8".equals(tradeid)){
								tradeid_tv.setText(data_list_map.get(7).get("trade_name").toString());
							}
							
							
							}
						else {
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
				        }
				        }
				    } catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
			        }

			}
			
        },false);
    }

	/**
	* 查看产品类别
	*/
	private void updateKindList() {
		
		// Does the reverse of initKindList. It compares the category label with the first eight
		// trade names and sets tradeIndex to the matching position plus one. The list is indexed 0
		// to 7 without checks, so a list with fewer than eight entries throws into the catch.
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
		
					@Override
					public String execute() throws Exception {
						return AllchipHomeService.getInstance().trade();
					}
		}, new HttpUtil.UiTask<String>() {
			
					@Override
					public void execute(String result, Exception e) {
						
							try {
									if(!SSContant.getInstance().isNull(result)){
									Map result_map = SSContant.getInstance().getMap(result);
									if("200".equals(result_map.get("code").toString())){
									List<Map> data_list_map = SSContant.getInstance().getList(
										result_map.get("data").toString());
									System.out.println("data_list_map ============ "+data_list_map.toString());
									if(tradeid_tv.getText().equals(data_list_map.get(0).get("trade_name").toString())){
										System.out.println("trade_name =========== "+data_list_map.get(0).get("trade_name").toString());
										tradeIndex = "1";
									}
									if(tradeid_tv.getText().equals(data_list_map.get(1).get("trade_name").toString())){
										tradeIndex = "2";
									}
									if(tradeid_tv.getText().equals(data_list_map.get(2).get("trade_name").toString())){
										tradeIndex = "3";
									}
									if(tradeid_tv.getText().equals(data_list_map.get(3).get("trade_name").toString())){
										tradeIndex = "4";
									}
									if(tradeid_tv.getText().equals(data_list_map.get(4).get("trade_name").toString())){
										tradeIndex = "5";
									}
									if(tradeid_tv.getText().equals(data_list_map.get(5).get("trade_name").toString())){
										tradeIndex = "6";
									}
									if(tradeid_tv.getText().equals(data_list_map.get(6).get("trade_name").toString())){
										tradeIndex = "7";
									}
									if(tradeid_tv.getText().equals(data_list_map.get(7).get("trade_name").toString())){
										tradeIndex = "8";
									}
									
									System.out.println("str strstrstr============ "+tradeIndex);
									
								}
								else {
									Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
					        	}
			        		}
					    	} catch (Exception e1) {
							e1.printStackTrace();
							Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				        	}
						
				}
	
		},false);
		}
	
	/***
	 * 跟新基本信息
	 */
	private void updata(){
		
		// Same as upload, but it also sends cfid and release_type2. With photoCount 0 every image
		// key is null, which is how an edit without new photos is sent.
		Map<String, Object> postValue = new HashMap<String, Object>();
		
		if(photoCount == 1){
			postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
			postValue.put("name", name);
			postValue.put("cfid", cfid);
			postValue.put("fundraising_amount", fundraising_amount);
			postValue.put("fundraising_days", fundraising_days);
			postValue.put("tradeid", tradeIndex);
			postValue.put("place", place);
			postValue.put("summary", summary);
			postValue.put("cover_img", fileList.get(0));
			postValue.put("content_img1", null);
			postValue.put("content_img2", null);
			postValue.put("content_img3", null);
			postValue.put("release_type", release_type2);
			}
			else if(photoCount == 2){
				postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
				postValue.put("name", name);
				postValue.put("cfid", cfid);
				postValue.put("fundraising_amount", fundraising_amount);
				postValue.put("fundraising_days", fundraising_days);
				postValue.put("tradeid", tradeIndex);
				postValue.put("place", place);
				postValue.put("summary", summary);
				postValue.put("cover_img", fileList.get(0));
				postValue.put("content_img1", fileList.get(1));
				postValue.put("content_img2", null);
				postValue.put("content_img3", null);
				postValue.put("release_type", release_type2);
			}
			
			else if(photoCount == 3){
				postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
				postValue.put("name", name);
				postValue.put("cfid", cfid);
				postValue.put("fundraising_amount", fundraising_amount);
				postValue.put("fundraising_days", fundraising_days);
				postValue.put("tradeid", tradeIndex);
				postValue.put("place", place);
				postValue.put("summary", summary);
				postValue.put("cover_img", fileList.get(0));
				postValue.put("content_img1", fileList.get(1));
				postValue.put("content_img2", fileList.get(2));
				postValue.put("content_img3", null);
				postValue.put("release_type", release_type2);
			}
			
			else if(photoCount == 4){
				postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
				postValue.put("name", name);
				postValue.put("cfid", cfid);
				postValue.put("fundraising_amount", fundraising_amount);
				postValue.put("fundraising_days", fundraising_days);
				postValue.put("tradeid", tradeIndex);
				postValue.put("place", place);
				postValue.put("summary", summary);
				postValue.put("cover_img", fileList.get(0));
				postValue.put("content_img1", fileList.get(1));
				postValue.put("content_img2", fileList.get(2));
				postValue.put("content_img3", fileList.get(3));
				postValue.put("release_type", release_type2);
			}
			else if(photoCount == 0){
				System.out.println("str222222222 ============ "+tradeIndex);
				postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
				postValue.put("name", name);
				postValue.put("cfid", cfid);
				postValue.put("fundraising_amount", fundraising_amount);
				postValue.put("fundraising_days", fundraising_days);
				postValue.put("tradeid", tradeIndex);
				postValue.put("place", place);
				postValue.put("summary", summary);
				postValue.put("cover_img", null);
				postValue.put("content_img1", null);
				postValue.put("content_img2", null);
				postValue.put("content_img3", null);
				postValue.put("release_type", release_type2);
			}
		
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>(){

				@Override
				public String execute() throws Exception {
				// Sent through upData rather than publish. The response is handled like upload's,
				// except that "msg" becomes "200".
				return PublishService.getInstance().upData(postValue);

				}

				}, new HttpUtil.UiTask<String>() {

				@Override
				public void execute(String result,Exception e) {
				try {
					if(!SSContant.getInstance().isNull(result)){
					Map result_map = SSContant.getInstance().getMap(result);
					System.out.println("updata code =================== "+result_map.get("code"));
					if("200".equals(result_map.get("code").toString())){
					Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
					String cfid = SSContant.getInstance().getMap(result_map.get("data").toString()).get("cfid").toString();
					Intent intent = new Intent(mActivity,ProjectDetailsActivity.class);
					intent.putExtra("cfid", cfid);
					// "200" tells ProjectDetailsActivity that the project was updated rather than
					// newly published.
					intent.putExtra("msg", "200");
					mActivity.startActivity(intent);
					mActivity.finish();
						}
					else {
						Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
			        }
			        }
			    } catch (Exception e1) {
				e1.printStackTrace();
				Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
		        }
		      }
	
	        },true);
	
	 }
	
	/**
	 * Keeps amount, days and length in step with the fields. Only afterTextChanged does any work.
	 */
	private class TextChange implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
            // Each field is parsed only when non-empty, so clearing a field keeps its previous
            // value. Text that does not parse, such as a lone ".", throws from inside the watcher.
            if(!fundraising_amount_edt.getText().toString().equals("")){
			amount = Double.valueOf(fundraising_amount_edt.getText().toString().trim());
			}
			if(!fundraising_days_edt.getText().toString().equals("")){
			days = Integer.parseInt(fundraising_days_edt.getText().toString().trim());
			}
			if(!summary_edt.getText().toString().equals("")){
			// Counts every character, including spaces; the text is not trimmed. For example, "ab
			// " gives 3.
			length = summary_edt.getText().toString().length();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}
	
}
