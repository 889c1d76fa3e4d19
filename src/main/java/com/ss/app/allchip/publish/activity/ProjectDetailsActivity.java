/*
 * Lets a user attach up to nine text-and-image detail entries to the crowdfunding project named by
 * the cfid extra. It either adds new entries or, when the msg extra is "200", edits entries
 * already on the server. An image is picked from the gallery or taken with the camera, passed
 * through the system crop screen, and written to a file held in myFile, while the text comes from
 * the edit box. Saving posts cfid, image and text through PublishService, and each success
 * advances the slot counter i and sets code1, which unlocks moving on to ReturnSettingActivity. In
 * edit mode the existing entries are loaded into data_list, and slots up to its size are updated
 * rather than created.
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
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.publish.service.PublishService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.DialogUtil;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.HttpUtil.NetTask;
import com.ss.app.utils.HttpUtil.UiTask;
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

public class ProjectDetailsActivity extends Activity{
	Activity mActivity;
	private TopBarManager mTopBarManager;
	private TextView project_details_tv;
	private EditText project_details_edt;
	private Button upLoad_btn;
	private Button save_btn;
	private Button noSave_btn;//不保存
	private Button come_btn;
	private Dialog selectDialog;
	private String photopath;
	private String picpath;
	private File myFile=null;
	private String cfid;//本页面传来的 众筹ID
	private String details;
	private String msg;
	private String detail_id;
	/**
	 * 1-based slot of the entry being edited; it grows by one after each successful save, and a
	 * value of 10 blocks further saves, which gives the nine-entry limit.
	 */
	private int i=1;
	/**
	 * Set to "200" after any successful upload or update; the next-step button refuses to leave
	 * this screen until then.
	 */
	private String code1="";
	/**
	 * Existing entries loaded from the server in edit mode; slot i maps to element i-1, and while
	 * size >= i saving updates that element instead of creating one.
	 */
	private List<Map> data_list=new ArrayList<Map>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_publish_project_details);
		mActivity = this;
		Intent intent=getIntent();
		 // Both extras are required, since a missing one throws here. Edit mode starts a fetch
		 // whose callback writes to project_details_edt, which initView assigns just after this
		 // call.
		 cfid=intent.getExtras().getString("cfid").toString();
		 msg=intent.getExtras().getString("msg").toString();
		if(msg.equals("200")){//判断是新的发布还是修改
			getProjectDetail(cfid);//查看项目详情
		}
		
		initView();
		initTopbar();

	}
	private void initView(){
		// The picker dialog's buttons (camera_btn, photo_btn, cancel_btn) share this listener,
		// which is why its switch handles them alongside the screen's own buttons.
		selectDialog = DialogUtil.getheadPortrait(mActivity, listener);
		project_details_tv=(TextView)findViewById(R.id.project_details_tv);
		project_details_tv.setTypeface(SSApplication.tvtype);
		project_details_tv.setOnClickListener(listener);
		//保存按钮
		save_btn=(Button)findViewById(R.id.project_detailes_save_btn);
		save_btn.setOnClickListener(listener);
		//不保存
		noSave_btn=(Button)findViewById(R.id.project_detailes_nosave_btn);
		noSave_btn.setOnClickListener(listener);
		//进入回报设置
		come_btn=(Button)findViewById(R.id.project_details_come_btn);
		come_btn.setOnClickListener(listener);
		//上传按钮
		upLoad_btn=(Button)findViewById(R.id.project_detailes_btn);
		upLoad_btn.setTypeface(SSApplication.tvtype);
		upLoad_btn.setOnClickListener(listener);
		
		project_details_edt=(EditText)findViewById(R.id.project_details_edt);
	}
	private void initTopbar(){
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, mActivity);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("项目详情");
	}
	//添加项目详情  点击事件
	private OnClickListener listener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//发布项目详情
			case R.id.project_detailes_btn:
				
				// The width is applied after show so the dialog window spans the full display
				// width.
				selectDialog.show();
				//弹出框宽度
				WindowManager windowManager  = getWindowManager();
				Display display = windowManager.getDefaultDisplay(); 
				LayoutParams lp = selectDialog.getWindow().getAttributes(); 
				lp.width = display.getWidth(); //设置宽度 
			    selectDialog.getWindow().setAttributes(lp);
				break;
			//保存
			case R.id.project_detailes_save_btn:
				details=project_details_edt.getText().toString();
				
					// Edit mode example: with three loaded entries, i = 1..3 update the matching
					// server entry; at i = 4 the list is exhausted and saving falls through to
					// creating a new entry, which needs both text and a cropped image.
					if(msg.equals("200")){
						if(data_list.size()>i||data_list.size()==i){//有数据说明时修改
							updateProjectDetail();//修改
						}
						else{
							// Only reachable when fewer than ten entries were loaded; once nine
							// slots are saved, i is 10 and no request is sent.
							if(i==10){
								ToastUtil.showToast(mActivity,"最多支持9种项目详情设置");
							}
							else{
								if(!details.equals("")&&myFile!=null){
									upload();
								}
								else{
									ToastUtil.showToast(mActivity, "图片和内容都不能为空");
								}
							}	
						}	
					}
					else{
						// New mode: every slot from 1 to 9 uploads the same way, and at 10 only
						// the limit message is shown.
						if(!details.equals("")&&myFile!=null){
							if(i==1){
								upload();
							}else if(i==2){
								upload();
							}
							else if(i==3){
								upload();
							}
							else if(i==4){
								upload();
							}
							else if(i==5){
								upload();
							}
							else if(i==6){
								upload();
							}
							else if(i==7){
								upload();
							}
							else if(i==8){
								upload();
							}
							else if(i==9){
								upload();
							}
							else if(i==10){
								ToastUtil.showToast(mActivity, "最多支持9种项目详情设置");
							}
							
						}
						else{
							ToastUtil.showToast(mActivity, "图片和内容都不能为空");
						}			
					}
					
				
				break;
			//不保存
			case R.id.project_detailes_nosave_btn:
				// Discards the pending text and image without changing i, so the current slot
				// stays the same.
				project_details_edt.setText("");
				myFile=null;
				break;
			//回报设置
			case R.id.project_details_come_btn:
				
				// Both modes require at least one successful save on this screen. The detail extra
				// tells the next screen which mode it runs in, "200" for edit and "100" for new,
				// and this screen then closes.
				if(msg.equals("200")){
					if(code1.equals("200")){
						Intent intent=new Intent(mActivity,ReturnSettingActivity.class);
						intent.putExtra("cfid", cfid);
						intent.putExtra("detail", "200");
						mActivity.startActivity(intent);
						mActivity.finish();
					}
					else {
						ToastUtil.showToast(mActivity, "请先保存项目设置");
					}
					
				}
				else{
					if(code1.equals("200")){//有修改或者发布
						Intent intent=new Intent(mActivity,ReturnSettingActivity.class);
						intent.putExtra("cfid", cfid);
						intent.putExtra("detail", "100");
						mActivity.startActivity(intent);
						mActivity.finish();
					}
					else {
						ToastUtil.showToast(mActivity, "请先保存项目设置");
					}
					
				}
				break;
				
			//从相册选择
			case R.id.camera_btn:
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Request code 8 marks the gallery pick in onActivityResult.
				mActivity.startActivityForResult(intent,8);
				selectDialog.dismiss();
					break;
			//拍照
			case R.id.photo_btn:
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File dir=new File("/sdcard/starshow/Camera/");
				if(!dir.exists()){
					dir.mkdirs();
				}
				// The camera writes its full-size photo to this new UUID-named file, and
				// onActivityResult (request 7) reads it back through photopath.
				photopath="/sdcard/starshow/Camera/"+UUID.randomUUID().toString();
				File file = new File(photopath);
				if(!file.exists()){
					try {
						file.createNewFile();
					} catch (IOException e) {
					}
				}
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				mActivity.startActivityForResult(intent1, 7);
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
	
	//结果处理
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			// Three request codes chain together: 8 (gallery) and 7 (camera) both hand their image
			// to the cropper, whose result arrives as 9 and is saved to myFile.
			if(requestCode ==8){
				if(data == null){
					ToastUtil.showToast(mActivity, "取消上传");
					return;
				}
				if(resultCode ==Activity.RESULT_OK){
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						ToastUtil.showToast(mActivity, "SD卡不能用");
						return;
					}
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor actualimagecursor = managedQuery(uri,proj,null,null,null);
					if(actualimagecursor!=null){
						int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						// Keeps the file-system path of the picked image in picpath; the crop step
						// itself works from the content URI.
						picpath = actualimagecursor.getString(actual_image_column_index);
						try{
							// The cursor comes from managedQuery, so it is closed here only below
							// API level 14 and is otherwise left to the activity.
							if(Integer.parseInt(Build.VERSION.SDK)<14){
								actualimagecursor.close();
							}
						}catch(Exception e){
							Log.w("error==============",e);
						}
					}
					startPhotoZoom(uri);
				}else{
					ToastUtil.showToast(mActivity, "照片获取失败");
				}
			}else if(requestCode == 7){
				if(resultCode ==Activity.RESULT_OK){
					
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						ToastUtil.showToast(mActivity, "SD卡不能用");
						return;
					}
					File f = new File(photopath);
					startPhotoZoom(Uri.fromFile(f));
				}else{
					ToastUtil.showToast(mActivity, "取消上传");
				}
			}else if(requestCode == 9){
				if(data == null){
					ToastUtil.showToast(mActivity, "取消上传");
					return;
				}
				saveCropPhoto(data);
			}
		}
		
		/**
		 * 裁剪图片方法实现
		 */

	    private void startPhotoZoom(Uri uri) {
	    	// Asks for a square 1:1 crop scaled to 200x200 pixels, returned inline as a Bitmap in
	    	// the "data" extra rather than written to a file.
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
	    
		private void saveCropPhoto(Intent data) {
			
	    	Bundle bundle = data.getExtras();
	        // A bundle without a bitmap leaves myFile unchanged; a write failure clears it, so the
	        // new-entry path will refuse to save.
	        if(bundle!=null){
	        	Bitmap bit = (Bitmap) bundle.getParcelable("data");
	        	if(bit!=null){
	        		try {
						saveFile(bit);
					} catch (IOException e) {
						e.printStackTrace();
						myFile=null;
					}
		        }    
	        }else{
	        	ToastUtil.showToast(mActivity, "获取裁剪照片错误");
	        }
		}
		public void saveFile(Bitmap bm) throws IOException {
	        String path = getSDPath()+ "/revoeye/";
	        System.out.println("String path ===================" + path );
	        File dirFile = new File(path);
	        if(!dirFile.exists()){
	            dirFile.mkdir();
	        }
	        // Every crop overwrites this same file, so only the latest image is kept; the bitmap
	        // is encoded as JPEG at quality 80.
	        myFile =new File(path+ "abc.png");
	        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myFile));
	        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
	        bos.flush();
	        bos.close();
	    }
		//判断SD卡路径
		public static String getSDPath(){
	    	File sdDir = null;
	    	// Returns the external storage root when it is mounted; callers reach it only after
	    	// onActivityResult has checked the mounted state.
	    	boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	    	if(sdCardExist){
	            sdDir = Environment.getExternalStorageDirectory();
	    	}
	    	return sdDir.toString();	
	    }
		//上传项目详情
		private void upload(){
			final Map<String, Object> postValue = new HashMap<String, Object>();
			postValue.put("cfid", cfid);
			// The File itself goes into the map for PublishService to send alongside the text.
			postValue.put("detail_img", myFile);
			postValue.put("detail_content", details);
			
			// The NetTask performs the request and its string result is handed to the UiTask; a
			// result that isNull rejects shows nothing.
			HttpUtil.postTask(mActivity, new NetTask<String>() {
			
				public String execute() throws Exception {				
						return PublishService.getInstance().projectDetails(postValue);		
					}
				}, new UiTask<String>() {
			
					@Override
					public void execute(String result, Exception e) {		
						Map result_map;
						
						try {
							if(!SSContant.getInstance().isNull(result)){
								result_map=SSContant.getInstance().getMap(result);
								System.out.println("code =================== " + result_map.get("code") );
								System.out.println("msg============"+result_map.get("msg").toString());
							
								if("200".equals(result_map.get("code").toString())){
									
									code1=result_map.get("code").toString();									
									Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
									myFile=null;
									project_details_edt.setText("");
									
									// Advance to the next slot and relabel it; for example, i = 2
									// shows "项目详情02".
									i=i+1;
									project_details_tv.setText("项目详情0"+String.valueOf(i));
								}
								else {
									System.out.println("msg============"+result_map.get("msg").toString());
									Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
								}
								}
							}
							catch(Exception e1){
								e1.printStackTrace();
								Toast.makeText(mActivity, R.string.connection_fails, Toast.LENGTH_SHORT).show();
							}
					}		
				},true);
		}
		//查看项目详情
		private void getProjectDetail(String cfid){
			final Map<String, Object> postValue = new HashMap<String, Object>();
			postValue.put("cfid", cfid);
			
			HttpUtil.postTask(mActivity, new NetTask<String>() {
			
				public String execute() throws Exception {				
						return PublishService.getInstance().getProjectDetail(postValue);		
					}
				}, new UiTask<String>() {
			
					@Override
					public void execute(String result, Exception e) {		
						Map result_map;
						
						try {
							if(!SSContant.getInstance().isNull(result)){
								result_map=SSContant.getInstance().getMap(result);
								
								if("200".equals(result_map.get("code").toString())){
									System.out.println("getProjectDetail  result_map =============== " + result_map.toString() );
									// Replaces data_list with the loaded entries; only the first
									// entry's text is prefilled, since slot 1 is shown first.
									data_list=SSContant.getInstance().getList(result_map.get("data").toString());
									System.out.println("list ============ " + data_list.size() );
									if(data_list.size()!=0){
										project_details_edt.setText(data_list.get(0).get("detail_content").toString());
									}
									
								}
								else {
									Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
								}
								}
							}
							catch(Exception e1){
								e1.printStackTrace();
								Toast.makeText(mActivity, R.string.connection_fails, Toast.LENGTH_SHORT).show();
							}
					}		
				},true);
		}
		//修改项目详情
		private void updateProjectDetail(){
			final Map<String, Object> postValue = new HashMap<String, Object>();
			// detail_id comes from element i-1, so i = 2 edits the second loaded entry.
			if(data_list.size()>i||data_list.size()==i){
				postValue.put("cfid", cfid);
				postValue.put("detail_id", data_list.get(i-1).get("detail_id"));
				// Unlike the new-entry path, the current text and image are sent as they are, so
				// either may be empty or null here.
				postValue.put("detail_img", myFile);
				postValue.put("detail_content", details);
			}
			HttpUtil.postTask(mActivity, new NetTask<String>() {
			
				public String execute() throws Exception {				
						return PublishService.getInstance().updateProjectDetail(postValue);		
					}
				}, new UiTask<String>() {
			
					@Override
					public void execute(String result, Exception e) {		
						Map result_map;
						
						try {
							if(!SSContant.getInstance().isNull(result)){
								result_map=SSContant.getInstance().getMap(result);
								System.out.println("update code =================== " + result_map.get("code") );
								System.out.println("update msg============"+result_map.get("msg").toString());
							
								if("200".equals(result_map.get("code").toString())){
									
									code1=result_map.get("code").toString();									
									Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
									myFile=null;
									// After an update the box is prefilled with the next loaded
									// entry's text, or cleared once the loaded entries run out.
									if(data_list.size()>i){
										project_details_edt.setText(data_list.get(i).get("detail_content").toString());
									}
									else{
										project_details_edt.setText("");
									}
									
									i=i+1;
									project_details_tv.setText("项目详情0"+String.valueOf(i));
								}
								else {
									System.out.println("update  msg============"+result_map.get("msg").toString());
									Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
								}
								}
							}
							catch(Exception e1){
								e1.printStackTrace();
								Toast.makeText(mActivity, R.string.connection_fails, Toast.LENGTH_SHORT).show();
							}
					}		
				},true);
		}
	
	
}
