/*
 * Collects a company verification request: a person's name, ID number and mobile, the company
 * name, location and address, plus two cropped images for the business licence and the
 * organization code. Tapping one of the two image labels records the slot in imageType and opens a
 * picker dialog. Its gallery or camera button starts an activity, and onActivityResult sends the
 * chosen image to the system crop screen; the returned bitmap is written to a fixed PNG per slot
 * and placed in fileList. The submit button checks the fields in order and, when fileList holds
 * two files, userAuth posts the form through HttpUtil. On a 200 reply the activity returns the new
 * auth status with result code 300; both success and the back button clear the shared location
 * names on SSApplication.
 */
package com.ss.app.allchip.person.activity;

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
import com.ss.app.utils.Isephone;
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
 * Request codes tie onActivityResult to each step: 8 is a gallery pick, 7 is a camera capture, and
 * either one leads to a crop with code 9, whose bitmap is then saved.
 */
public class CompanyApproveActivity extends Activity {




	private TopBarManager mTopBarManager;
	private Button apply_for_approve_btn;
	private Dialog  selectDialog;
	/**
	 * edt1 to edt6 hold, in order, the real name, ID number, mobile, company name, location and
	 * detailed address. edt5 is a TextView that opens the location picker and is filled in
	 * onResume.
	 */
	private EditText edt1;
	private EditText edt2;
	private EditText edt3;
	private EditText edt4;
	private TextView edt5;
	private EditText edt6;
	private ImageView yyzz_imageview;
	private ImageView jgdm_imageview;
	private Activity mActivity;


	/**
	 * File path of the gallery image, read from the MediaStore DATA column of the picked Uri.
	 */
	private String picPath;

	private String photoPath;

	
	private String realName;
	private String cardId;
	private String idCardMessage;
	private String companyMobile;
	private String companyName;
	private String companyLocation;
	private String companyAddress;
	
	
	private String code;
	
	
	
	/**
	 * The PNG written by the latest saveFile call: abc.png for the licence slot or def.png for the
	 * organization slot.
	 */
	private File imageFile;
	
	/**
	 * Holds at most one File per slot, because saveFile removes an equal File (same path) before
	 * adding.
	 */
	private ArrayList<File> fileList = new ArrayList<File>();
	
	private TextView company_auth_tv1;
	private TextView company_auth_tv2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden when the screen opens, so no field takes input before the user
		// taps it.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.allchip_activity_person_company_approve);
		mActivity = this;
		// The camera may outlive this screen; the photo's path and slot come back from the saved
		// state.
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
			imageType = savedInstanceState.getInt("imageType");
		}
		initView();
		initTopbar();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
		outState.putInt("imageType", imageType);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The location is shown only once an area name exists. It joins the shared names as
		// province/city/area, so p_name "A", c_name "B" and a_name "C" give "A/B/C". Doing this in
		// onResume refreshes the text after returning from SelectorProvinceActivity.
		if (!SSApplication.a_name.equals("")) {
			edt5.setText(SSApplication.p_name+"/"+SSApplication.c_name+"/"+SSApplication.a_name);
		}
		
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		
		// One dialog serves both image slots. Its buttons share this listener, so camera_btn,
		// photo_btn and cancel_btn are handled in the same switch as the form views.
		selectDialog = DialogUtil.getheadPortrait(mActivity, listener);
		
		edt1 = (EditText) findViewById(R.id.edt1);
		edt2 = (EditText) findViewById(R.id.edt2);
		edt3 = (EditText) findViewById(R.id.edt3);
		edt4 = (EditText) findViewById(R.id.edt4);
		edt5 = (TextView) findViewById(R.id.edt5);
		edt5.setOnClickListener(listener);
		edt6 = (EditText) findViewById(R.id.edt6);
		apply_for_approve_btn = (Button) findViewById(R.id.apply_for_approve_btn);
		apply_for_approve_btn.setOnClickListener(listener);
		yyzz_imageview = (ImageView) findViewById(R.id.yyzz_imageview);
		jgdm_imageview = (ImageView) findViewById(R.id.jgdm_imageview);
		
		
		company_auth_tv1 = (TextView) findViewById(R.id.company_auth_tv1);
		company_auth_tv2 = (TextView) findViewById(R.id.company_auth_tv2);
		company_auth_tv1.setOnClickListener(listener);
		company_auth_tv2.setOnClickListener(listener);
		
		
		
		// onCreate runs on the UI thread, so runOnUiThread runs this block at once. It applies the
		// shared typeface to every label, input and button.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				((TextView)findViewById(R.id.textview1)).setTypeface(SSApplication.tvtype);
				((TextView)findViewById(R.id.textview2)).setTypeface(SSApplication.tvtype);
				((TextView)findViewById(R.id.textview3)).setTypeface(SSApplication.tvtype);
				((TextView)findViewById(R.id.textview4)).setTypeface(SSApplication.tvtype);
				((TextView)findViewById(R.id.textview5)).setTypeface(SSApplication.tvtype);
				((TextView)findViewById(R.id.textview6)).setTypeface(SSApplication.tvtype);
				((TextView)findViewById(R.id.textview7)).setTypeface(SSApplication.tvtype);
				((TextView)findViewById(R.id.textview8)).setTypeface(SSApplication.tvtype);
				edt1.setTypeface(SSApplication.tvtype);
				edt2.setTypeface(SSApplication.tvtype);
				edt3.setTypeface(SSApplication.tvtype);
				edt4.setTypeface(SSApplication.tvtype);
				edt5.setTypeface(SSApplication.tvtype);
				edt6.setTypeface(SSApplication.tvtype);
				apply_for_approve_btn.setTypeface(SSApplication.tvtype);
				company_auth_tv1.setTypeface(SSApplication.tvtype);
				company_auth_tv2.setTypeface(SSApplication.tvtype);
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
				// Clearing the shared names makes the next opening of this screen start with an
				// empty location, since onResume fills edt5 only when a_name is non-empty.
				finish();
				SSApplication.a_name = "";
				SSApplication.c_name = "";
				SSApplication.p_name = "";
			}
		});
		
		mTopBarManager.setChannelText("企业认证");
		
	}

	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//编辑地址信息
			case R.id.edt5:
				Intent intent = new Intent(mActivity, SelectorProvinceActivity.class);
				mActivity.startActivity(intent);
				break;
			case R.id.company_auth_tv1:
				selectDialog.show();
				// 100 marks the business-licence slot; saveFile uses it to choose abc.png, the
				// first list position and the yyzz preview.
				imageType = 100;
				WindowManager m = getWindowManager();
				Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
				android.view.WindowManager.LayoutParams p = selectDialog.getWindow().getAttributes();  //获取对话框当前的参数值
				p.width = d.getWidth(); //宽度设置为屏幕宽度
				selectDialog.getWindow().setAttributes(p);     //设置生效
				break;
			case R.id.company_auth_tv2:
				selectDialog.show();
				// 200 marks the organization-code slot: def.png, the end of the list and the jgdm
				// preview.
				imageType = 200;
				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高
				android.view.WindowManager.LayoutParams params = selectDialog.getWindow().getAttributes();  //获取对话框当前的参数值
				params.width = display.getWidth(); //宽度设置为屏幕宽度
				selectDialog.getWindow().setAttributes(params);     //设置生效
				break;
			case R.id.apply_for_approve_btn:
				realName = edt1.getText().toString();
				cardId = edt2.getText().toString();
				companyMobile = edt3.getText().toString();
				companyName = edt4.getText().toString();
				companyLocation = edt5.getText().toString();
				companyAddress  = edt6.getText().toString();
				try {
					// An empty message means the number passed; any other text is shown as the
					// error toast below.
					idCardMessage = SSIDCard.getInstance().IDCardValidate(cardId);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				// Checks run top to bottom and stop at the first failure, so only one toast
				// appears. For example, a one-letter name is reported even when the ID number is
				// also empty.
				if (realName.equals("") || realName.length() < 2) {
					ToastUtil.showToast(mActivity, "请填写真实的姓名");
				} else if (cardId.equals("") || cardId == null) {
					ToastUtil.showToast(mActivity, "身份证号码不能为空");
				} else if(!idCardMessage.equals("")) {
					ToastUtil.showToast(mActivity, idCardMessage);
				}else if (companyMobile.equals("") || companyMobile == null) {
					ToastUtil.showToast(mActivity, "手机号不能为空");
				} else if (!Isephone.getInstance().isPhone(companyMobile)) {
					ToastUtil.showToast(mActivity, "手机号格式不对");
				} else if (companyName.equals("") || companyName == null) {
					ToastUtil.showToast(mActivity, "公司全称不能为空");
				}
				else if (companyLocation.equals("") || companyLocation == null) {
					ToastUtil.showToast(mActivity, "公司所在地不能为空");
				}
				else if (companyAddress.equals("") || companyAddress == null) {
					ToastUtil.showToast(mActivity, "公司详细地址不能为空");
				}else if (companyAddress.length() > 60) {
					ToastUtil.showToast(mActivity, "不能超过60个字");
				}else if (fileList.size() != 2) {
					ToastUtil.showToast(mActivity, "请上传营业执照，机构代码照片");
				}
				else {
					userAuth();
				}
				break;
				
		
				case R.id.camera_btn:
					// Opens the gallery filtered to images. The reply arrives with request code 8,
					// carrying the content Uri in data.
					Intent xiangce = new Intent("android.intent.action.PICK", null);
					xiangce.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
					mActivity.startActivityForResult(xiangce, 8);
					selectDialog.dismiss();
					break;
				// 拍照上传
				case R.id.photo_btn:
					Intent paizhao = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					// 存放路径
					File outDir = new File("/sdcard/starshow/Camera/");
					if (!outDir.exists()) {
						outDir.mkdirs();
					}
					// A random UUID name gives each capture its own file. The empty file is
					// created first so that a file Uri can point at it.
					photoPath = "/sdcard/starshow/Camera/"+UUID.randomUUID().toString();
					// imageBean supplies the path that saveFile later decodes for the preview, so
					// here it points at the capture target.
					imageBean.setPath(photoPath);
					File outFile = new File(photoPath);
					if (!outFile.exists()) {
						try {
							outFile.createNewFile();
						} catch (IOException e) {
						}
					}
					// With EXTRA_OUTPUT set, the camera writes the full image to outFile and its
					// reply may carry no data. That is why request code 7 rebuilds the Uri from
					// photoPath.
					paizhao.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(outFile));
					
					mActivity.startActivityForResult(paizhao, 7);
					selectDialog.dismiss();
					break;
					
				case R.id.cancel_btn:
					selectDialog.dismiss();
					break;
			}
		}
	};

	private int imageType = 0;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Gallery pick: a null intent means the picker was left without a choice.
			if (requestCode == 8) {
				if (data==null) {
					ToastUtil.showToast(mActivity, "取消上传");
					return;
				}else if (resultCode == RESULT_OK) {
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						ToastUtil.showToast(mActivity, "SD卡不能用");
						return;
					}
					
			        // 获取图片的路径：
					Uri mImageCaptureUri = data.getData();
			        String[] proj = { MediaStore.Images.Media.DATA };
			        @SuppressWarnings("deprecation")
					Cursor cursor = managedQuery(mImageCaptureUri, proj, null, null, null);
			        if (cursor != null) {
			            // 获得用户选择的图片的索引值
			            int column_index = cursor.getColumnIndexOrThrow(proj[0]);
			            // 将光标移至开头 ，这个很重要，不小心很容易引起越界
			            cursor.moveToFirst();
			            // 最后根据索引值获取图片路径
			            picPath = cursor.getString(column_index);
			            // Records the source path that the preview in saveFile decodes after
			            // cropping.
			            imageBean.setPath(picPath);
			            try {
			                // The cursor comes from managedQuery, which ties it to the activity;
			                // it is closed by hand only below API 14.
			                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
			                    cursor.close();
			                }
			            } catch (Exception e) {
			                Log.w("error==============", e);
			            }
			        }
					// Cropping uses the content Uri, not picPath.
					startPhotoZoom(mImageCaptureUri); // 进行裁剪
				}else{
					ToastUtil.showToast(mActivity, "照片获取失败");
				}

			} else if (requestCode == 7) {	
				// 拍照上传
				if (resultCode == RESULT_OK) {
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						ToastUtil.showToast(mActivity, "SD卡不能用");
						return;
					}
					File file = new File(photoPath);
					startPhotoZoom(Uri.fromFile(file)); // 进行裁剪
				}else{
					ToastUtil.showToast(mActivity, "取消上传");
					return;
				}
			} else if (requestCode == 9) {
				if (data==null) {
					ToastUtil.showToast(mActivity, "取消上传");
					return;
				}else{
					saveCropPhoto(data);
				}
			}
	}

	//----------裁剪的三个方法
	private void startPhotoZoom(Uri uri) {
		// Asks the system crop screen for a square box and a 200 by 200 output. With return-data
		// true, the reply holds the bitmap under the extras key "data", which saveCropPhoto reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 设置裁剪框的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        
		// 设置裁剪区域的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);

		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		
		//true返回得到bitmap(返回资源比较大），false则得到uri（存储卡中的一个文件）
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 9);
	}

	private void saveCropPhoto(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// A missing bitmap saves nothing and shows no message; only missing extras produce the
			// toast.
			Bitmap photo = extras.getParcelable("data");
			if (photo != null)
				try {
					saveFile(photo);
				} catch (IOException e) {
					e.printStackTrace();
				}
		} else {
			ToastUtil.showToast(mActivity, "获取裁剪照片错误");
		}

	}

	/**
	 * Writes the cropped bitmap as a PNG (PNG ignores the quality value 100) into revoeye under
	 * the external storage root. It updates fileList for the current slot, then sets that slot's
	 * preview. An exception thrown here reaches saveCropPhoto, which only prints it.
	 */
	public void saveFile(Bitmap photo) throws IOException {

		String path = getSDPath() + "/revoeye/";
		System.out.println("String path ===================" + path);
		File file = new File(path);
		// mkdir creates only the last folder, so the storage root returned by getSDPath must
		// already exist.
		if (!file.exists()) {
			file.mkdir();
		}
		
		if (imageType == 100) {
			imageFile = new File(path + "abc.png");
			// Each slot keeps one entry, the licence first. Submission needs exactly two entries,
			// and userAuth sends index 0 as the business licence and index 1 as the organization
			// image.
			fileList.remove(imageFile);
			fileList.add(0, imageFile);
		}
		if (imageType == 200) {
			imageFile = new File(path + "def.png");
			fileList.remove(imageFile);
			fileList.add(imageFile);
		}

		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(imageFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// An image that could not be written is dropped from the list, so submission still
			// demands a new image for that slot.
			fileList.remove(imageFile);
			ToastUtil.showToast(mActivity, "照片保存失败");
			return;
		}
		photo.compress(Bitmap.CompressFormat.PNG, 100, bos);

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
		
		if (imageType == 100) {
			// The preview is decoded with the value 400 from imageBean's path, which is the picked
			// or captured source, not the saved crop.
			Bitmap bitmap = SSContant.getInstance().decodeSampled(imageBean.getPath(), 400);
			yyzz_imageview.setImageBitmap(bitmap);
		}
		if (imageType == 200) {
			Bitmap bitmap = SSContant.getInstance().decodeSampled(imageBean.getPath(), 400);
			jgdm_imageview.setImageBitmap(bitmap);
		}
		
					}

	/**
	 * Returns the external storage root as a string when storage is mounted.
	 */
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir.toString();
	}
	
	
	
	
/**
 * 公司认证
 */
	private void userAuth() {
		 Map<String, Object> postValue = new HashMap<String, Object>();
		 // Form fields go into the map only when a province name is set; the post below runs in
		 // either case.
		 if (!(SSApplication.p_name).equals("")) {
			 postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
			 postValue.put("real_name", realName);
			 postValue.put("card_id", cardId);
			 postValue.put("company_mobile", companyMobile);
			 postValue.put("company_name", companyName);
			 postValue.put("company_province", SSApplication.p_name);
			 postValue.put("company_city", SSApplication.c_name);
			 postValue.put("company_address", companyAddress);
			 postValue.put("businesslicense_img", fileList.get(0));
			 postValue.put("organization_img", fileList.get(1));
		} 
		 
			// The NetTask makes the network call, and its string reply is handed to the UiTask
			// along with any exception.
			HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
				@Override
				public String execute() throws Exception {
					return PersonService.getInstance().companyAuth(postValue);
				}
			}, new HttpUtil.UiTask<String>() {

				@Override
				public void execute(String result, Exception ex) {
					try {
						if (!SSContant.getInstance().isNull(result)) {
							Map mp = SSContant.getInstance().getMap(result);
							// Only code "200" counts as success. The data object's
							// company_auth_status is then stored in user info and passed back to
							// the caller.
							if ("200".equals(mp.get("code").toString())) {
								code = mp.get("code").toString();
								Map map1 = SSContant.getInstance().getMap(mp.get("data").toString());
								String auth_status = map1.get("company_auth_status").toString();
								

								UserInfoContext.setUserInfoForm(mActivity, " company_auth_status", auth_status);
								
								
								System.out.println("auth_status================= "+ auth_status);
							
								SSApplication.a_name = "";
								SSApplication.c_name = "";
								SSApplication.p_name = "";
								
								Intent intent = new Intent();
								intent.putExtra("company_auth_status", auth_status);
								
								// Result code 300 with the extra company_auth_status tells the
								// starting screen the new status.
								setResult(300, intent);
								mActivity.finish();

							} else {
								// Any other code shows the server's msg text as a toast.
								System.out.println("msg============"+mp.get("msg").toString());
								Toast.makeText(mActivity, mp.get("msg").toString(),
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						// Reply text that cannot be parsed, or a missing key, lands here and shows
						// the generic connection-failure text.
						e.printStackTrace();
						Toast.makeText(mActivity, R.string.connection_fails,
								Toast.LENGTH_SHORT).show();
					}
				}
			}, true);
	}

/**
 * Carries the source image path from the pick or capture through to the preview in saveFile.
 */
public class ImageBean {
	private String path;	// 路径
	
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
}
/**
 * Created with the activity, before onCreate, and shared by the listener, onActivityResult and
 * saveFile.
 */
private ImageBean imageBean = new ImageBean();

}
