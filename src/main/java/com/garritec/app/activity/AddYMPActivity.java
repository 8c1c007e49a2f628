/*
 * Collects a product listing (title, description, price, category, country, optional domestic
 * price) with up to six photos and one video, and uploads each file as soon as it is picked.
 * Tapping photo slot 1–6 stores the slot in selectedPosition and opens a camera/gallery choice.
 * onActivityResult then displays the picture, marks the slot busy through its uploadItem flag and
 * starts an AsyncTask upload whose accepted result is stored in arrayUploadFile under the slot
 * number. Slot 7 hands off to VideoActivity and reads the recorded path back from
 * Constants.videoPath. Submitting checks the form, any pending uploads and at least two finished
 * photos, then posts everything through HttpUtils.addYMP.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.BaseEntity;
import com.garritec.app.entity.SingleFileWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.http.UpLoadImage;
import com.garritec.app.utils.Constants;
import com.garritec.app.utils.FileUtil;
import com.garritec.app.utils.GetPathFromUri4kitkat;
import com.garritec.app.utils.Util;
import com.garritec.app.view.ActionSheetDialog;
import com.garritec.app.view.AlertButtonDialog;
import com.garritec.app.view.CategoryDialog;
import com.garritec.app.view.CountrysDialog;
import com.garritec.app.view.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddYMPActivity extends BaseActivity implements OnClickListener{
	private RelativeLayout backImg;
	private TextView title;
	private TextView address;
	private EditText nameET;
	private EditText contentET;
	private EditText priceET;
	private EditText countryPriceET;
	private TextView sendBtn;
	private ActionSheetDialog actionSheetDialog;
	private CategoryDialog categoryDialog;
	private CountrysDialog countrysDialog;
	private TextView categoryTV;
	private TextView countryTV;
	private AnimationDrawable animationDrawable1;
	private AnimationDrawable animationDrawable2;
	private AnimationDrawable animationDrawable3;
	private AnimationDrawable animationDrawable4;
	private AnimationDrawable animationDrawable5;
	private AnimationDrawable animationDrawable6;
	private AnimationDrawable animationDrawable7;
	
	/**
	 * onActivityResult tells the three results apart by these codes alone, so they must stay
	 * distinct; the gallery branch checks only the code and non-null data, not the result code.
	 */
	private final int IMAGE_CODE = 0; // 这里的IMAGE_CODE是自己任意定义的
	private final int REQUEST_CAMERA = 1; // 从相机获取图片
	private final int REQUEST_VIEDIO = 2; // 录制的视频path
	private final String IMAGE_TYPE = "image/*";
	
	//选择商品图片
	private RelativeLayout itemRootRL1;
	private RelativeLayout itemRootRL2;
	private RelativeLayout itemRootRL3;
	private RelativeLayout itemRootRL4;
	private RelativeLayout itemRootRL5;
	private RelativeLayout itemRootRL6;
	private RelativeLayout itemRootRL7;
	
	/**
	 * Per-slot overlays that cover a photo while its upload runs; they are hidden again on success
	 * or when the slot is deleted.
	 */
	private RelativeLayout itemLoadingRL1;
	private RelativeLayout itemLoadingRL2;
	private RelativeLayout itemLoadingRL3;
	private RelativeLayout itemLoadingRL4;
	private RelativeLayout itemLoadingRL5;
	private RelativeLayout itemLoadingRL6;
	private RelativeLayout itemLoadingRL7;
	/**
	 * Each of these views must hold an AnimationDrawable, because setImagePicture casts its
	 * drawable to start the spinner.
	 */
	private ImageView itemLoading1;
	private ImageView itemLoading2;
	private ImageView itemLoading3;
	private ImageView itemLoading4;
	private ImageView itemLoading5;
	private ImageView itemLoading6;
	private ImageView itemLoading7;
	
	/**
	 * Delete buttons become visible once a slot has a file and hide again when their own onClick
	 * branch resets the slot.
	 */
	private ImageView itemDelete1;
	private ImageView itemDelete2;
	private ImageView itemDelete3;
	private ImageView itemDelete4;
	private ImageView itemDelete5;
	private ImageView itemDelete6;
	private ImageView itemDelete7;
	private ImageView itemImg1;
	private ImageView itemImg2;
	private ImageView itemImg3;
	private ImageView itemImg4;
	private ImageView itemImg5;
	private ImageView itemImg6;
	private ImageView itemImg7;		//视频框架
	/**
	 * Overlay on the video slot, made visible only after a video upload is accepted and set
	 * INVISIBLE again on delete.
	 */
	private ImageView itemImg7FrameIV;
	
	/**
	 * Full path the camera writes its picture to; it is chosen before the camera starts and saved
	 * in onSaveInstanceState, so onActivityResult can still find it if the activity was recreated
	 * meanwhile.
	 */
	private String fileName;
	// 控制窗口大小
	private int screenWidth;
	
	/**
	 * Starts this screen from another activity without passing any extras.
	 */
	public static void entryActivity(Activity activity){
		Intent intent = new Intent(activity, AddYMPActivity.class);
		activity.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only fileName and selectedPosition are restored, so a camera or gallery result arriving
		// after recreation still lands in the slot that was tapped.
		if(savedInstanceState != null){
			fileName = savedInstanceState.getString("fileName");
			selectedPosition = savedInstanceState.getInt("selectedPosition");
		}
		//设置键盘不要顶掉上面的布局
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_addymp);
		// Must run before initUI, because initUI calls resetLayoutParams, which divides
		// screenWidth.
		mesureWindowWH();
		initUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fileName", fileName);
		outState.putInt("selectedPosition", selectedPosition);
	}
	
	private void mesureWindowWH() {
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
	}

	/**
	 * Asks for confirmation before leaving; only the positive button calls finish(), and the
	 * negative handler does nothing itself.
	 */
	private void onBeforeFinished(){
		AlertButtonDialog dialog = new AlertButtonDialog(this);
		dialog.builder()
		.setMsg("\n\n确认退出编辑？\n\n")
		.setPositiveButton("确定", new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		})
		.setNegativeButton("取消", new OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		})
		.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity can only close through the
		// confirmation dialog.
		if((keyCode == KeyEvent.KEYCODE_BACK)){
			onBeforeFinished();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Looks up every view, makes this activity the click listener for back, submit, category,
	 * country and all seven slot images and delete buttons, then sizes the slots and seeds the
	 * upload map.
	 */
	private void initUI() {
		countryPriceET = (EditText) findViewById(R.id.addymp_country_price);
		
		backImg = (RelativeLayout) findViewById(R.id.top_left_img2);
		backImg.setOnClickListener(this);
		title = (TextView) findViewById(R.id.top_center_text2);
		title.setText("添加商品");
		address = (TextView) findViewById(R.id.edit_address);
		address.setText(Constants.address);
		nameET = (EditText) findViewById(R.id.edit_name);
		contentET = (EditText) findViewById(R.id.edit_content);
		priceET = (EditText) findViewById(R.id.edit_value);
		sendBtn = (TextView) findViewById(R.id.pro_input);
		sendBtn.setOnClickListener(this);
		
		categoryTV = (TextView) findViewById(R.id.addymp_category);
		countryTV = (TextView) findViewById(R.id.addymp_country);
		
		findViewById(R.id.addymp_country_layout).setOnClickListener(this);
		findViewById(R.id.addymp_category_layout).setOnClickListener(this);
		
		itemRootRL1 = (RelativeLayout) findViewById(R.id.add_ymp_item_img1_root1);
		itemRootRL2 = (RelativeLayout) findViewById(R.id.add_ymp_item_img1_root2);
		itemRootRL3 = (RelativeLayout) findViewById(R.id.add_ymp_item_img1_root3);
		itemRootRL4 = (RelativeLayout) findViewById(R.id.add_ymp_item_img1_root4);
		itemRootRL5 = (RelativeLayout) findViewById(R.id.add_ymp_item_img1_root5);
		itemRootRL6 = (RelativeLayout) findViewById(R.id.add_ymp_item_img1_root6);
		itemRootRL7 = (RelativeLayout) findViewById(R.id.add_ymp_item_img1_root7);
		
		itemDelete1 = (ImageView) findViewById(R.id.add_ymp_item_delete1);
		itemDelete2 = (ImageView) findViewById(R.id.add_ymp_item_delete2);
		itemDelete3 = (ImageView) findViewById(R.id.add_ymp_item_delete3);
		itemDelete4 = (ImageView) findViewById(R.id.add_ymp_item_delete4);
		itemDelete5 = (ImageView) findViewById(R.id.add_ymp_item_delete5);
		itemDelete6 = (ImageView) findViewById(R.id.add_ymp_item_delete6);
		itemDelete7 = (ImageView) findViewById(R.id.add_ymp_item_delete7);
		itemImg1 = (ImageView) findViewById(R.id.add_ymp_item_img1);
		itemImg2 = (ImageView) findViewById(R.id.add_ymp_item_img2);
		itemImg3 = (ImageView) findViewById(R.id.add_ymp_item_img3);
		itemImg4 = (ImageView) findViewById(R.id.add_ymp_item_img4);
		itemImg5 = (ImageView) findViewById(R.id.add_ymp_item_img5);
		itemImg6 = (ImageView) findViewById(R.id.add_ymp_item_img6);
		itemImg7 = (ImageView) findViewById(R.id.add_ymp_item_img7);
		itemImg7FrameIV = (ImageView) findViewById(R.id.add_ymp_item_img7_frame);
		itemLoading1 = (ImageView) findViewById(R.id.add_ymp_item_loading1);
		itemLoading2 = (ImageView) findViewById(R.id.add_ymp_item_loading2);
		itemLoading3 = (ImageView) findViewById(R.id.add_ymp_item_loading3);
		itemLoading4 = (ImageView) findViewById(R.id.add_ymp_item_loading4);
		itemLoading5 = (ImageView) findViewById(R.id.add_ymp_item_loading5);
		itemLoading6 = (ImageView) findViewById(R.id.add_ymp_item_loading6);
		itemLoading7 = (ImageView) findViewById(R.id.add_ymp_item_loading7);
		itemLoadingRL1 = (RelativeLayout) findViewById(R.id.add_ymp_item_loading_root1);
		itemLoadingRL2 = (RelativeLayout) findViewById(R.id.add_ymp_item_loading_root2);
		itemLoadingRL3 = (RelativeLayout) findViewById(R.id.add_ymp_item_loading_root3);
		itemLoadingRL4 = (RelativeLayout) findViewById(R.id.add_ymp_item_loading_root4);
		itemLoadingRL5 = (RelativeLayout) findViewById(R.id.add_ymp_item_loading_root5);
		itemLoadingRL6 = (RelativeLayout) findViewById(R.id.add_ymp_item_loading_root6);
		itemLoadingRL7 = (RelativeLayout) findViewById(R.id.add_ymp_item_loading_root7);
		itemImg1.setOnClickListener(this);
		itemImg2.setOnClickListener(this);
		itemImg3.setOnClickListener(this);
		itemImg4.setOnClickListener(this);
		itemImg5.setOnClickListener(this);
		itemImg6.setOnClickListener(this);
		itemImg7.setOnClickListener(this);
		itemDelete1.setOnClickListener(this);
		itemDelete2.setOnClickListener(this);
		itemDelete3.setOnClickListener(this);
		itemDelete4.setOnClickListener(this);
		itemDelete5.setOnClickListener(this);
		itemDelete6.setOnClickListener(this);
		itemDelete7.setOnClickListener(this);
		// Called after all slot views are found, because it reads and changes their layout params.
		resetLayoutParams();
		// Seeds keys 1 to 6 with "" so getRequestParams can call equals on every value without a
		// null check; "" means the slot has no uploaded photo. The video is not kept in this map
		// but in videoUploadPath.
		for(int i = 1 ; i< 7 ; i++){
			arrayUploadFile.put(i, "");
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so it runs handleMessage there
	 * and lets handlerBitmap's worker thread hand back UI work. A what of 33 hides the View in
	 * obj; any other what is a slot number with a file path in obj, which is displayed and
	 * uploaded like a gallery pick.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 33) {
				View view = (View) msg.obj;
				view.setVisibility(View.GONE);
			} else {
				String filePath = (String) msg.obj;
				setImagePicture(msg.what, filePath);
				updateSingleFile(filePath, msg.what);
			}
		};
	};
	
	// which 位置，从左到右，从上到下 1 - 6
	private int selectedPosition = 0;
	/**
	 * Builds the action sheet once and reuses it; neither item reads the slot, because
	 * onActivityResult uses selectedPosition as it stands when the result returns.
	 */
	private void showPicSelectDialog() {
		if (actionSheetDialog == null) {
			actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true);
			actionSheetDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						    
							// The camera output goes to a path from Util.SDCardPath, so without
							// mounted external storage only a toast is shown and no camera starts.
							if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
								Util.showToast(getApplicationContext(), "请插入sd卡");
							}else{
								// A millisecond timestamp plus ".jpg" gives each shot its own
								// name; because the camera writes to EXTRA_OUTPUT, the returned
								// Intent is not used and the camera branch of onActivityResult
								// reads fileName instead.
								fileName=Util.SDCardPath(getApplicationContext())+"/"+System.currentTimeMillis()+".jpg";
								getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(fileName)));
								startActivityForResult(getImageByCamera, REQUEST_CAMERA);
							}
						}
					});
			actionSheetDialog.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Black,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// ACTION_GET_CONTENT with an image type returns a content Uri in the
							// result data, which onActivityResult turns into a file path.
							Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
						    getAlbum.setType("image/*");
							startActivityForResult(getAlbum, IMAGE_CODE);
						}
					});
			actionSheetDialog.setSheetItems();
		}
		actionSheetDialog.showDialog();
	}
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.top_left_img2:
			onBeforeFinished();
			break;
		case R.id.addymp_category_layout:
			showCategoryDialog();
			break;
		case R.id.addymp_country_layout:
			showCountryDialog();
			break;
		case R.id.pro_input:      //提交发布
			sendYMP();
			break;
		case R.id.add_ymp_item_img1:
			selectedPosition = 1;
			showPicSelectDialog();
			break;
		case R.id.add_ymp_item_delete1:
			uploadItem1 = false;
			arrayUploadFile.put(1, "");
			itemDelete1.setVisibility(View.GONE);
			itemLoadingRL1.setVisibility(View.GONE);
			if (animationDrawable1 != null) {
				animationDrawable1.stop();
			}
			itemImg1.setImageResource(R.drawable.upload_image_1);
			break;
		case R.id.add_ymp_item_img2:
			selectedPosition = 2;
			showPicSelectDialog();
			break;
		case R.id.add_ymp_item_delete2:
			uploadItem2 = false;
			arrayUploadFile.put(2, "");
			itemDelete2.setVisibility(View.GONE);
			itemLoadingRL2.setVisibility(View.GONE);
			if (animationDrawable2 != null) {
				animationDrawable2.stop();
			}
			itemImg2.setImageResource(R.drawable.upload_image_2);
			break;
		case R.id.add_ymp_item_img3:
			selectedPosition = 3;
			showPicSelectDialog();
			break;
		case R.id.add_ymp_item_delete3:
			uploadItem3 = false;
			arrayUploadFile.put(3, "");
			itemDelete3.setVisibility(View.GONE);
			itemLoadingRL3.setVisibility(View.GONE);
			if (animationDrawable3 != null) {
				animationDrawable3.stop();
			}
			itemImg3.setImageResource(R.drawable.upload_image_3);
			break;
		case R.id.add_ymp_item_img4:
			selectedPosition = 4;
			showPicSelectDialog();
			break;
		case R.id.add_ymp_item_delete4:
			uploadItem4 = false;
			arrayUploadFile.put(4, "");
			itemDelete4.setVisibility(View.GONE);
			itemLoadingRL4.setVisibility(View.GONE);
			if (animationDrawable4 != null) {
				animationDrawable4.stop();
			}
			itemImg4.setImageResource(R.drawable.upload_image_4);
			break;
		case R.id.add_ymp_item_img5:
			selectedPosition = 5;
			showPicSelectDialog();
			break;
		case R.id.add_ymp_item_delete5:
			uploadItem5 = false;
			arrayUploadFile.put(5, "");
			itemDelete5.setVisibility(View.GONE);
			itemLoadingRL5.setVisibility(View.GONE);
			if (animationDrawable5 != null) {
				animationDrawable5.stop();
			}
			itemImg5.setImageResource(R.drawable.upload_image_5);
			break;
		case R.id.add_ymp_item_img6:
			selectedPosition = 6;
			showPicSelectDialog();
			break;
		case R.id.add_ymp_item_delete6:
			uploadItem6 = false;
			arrayUploadFile.put(6, "");
			itemDelete6.setVisibility(View.GONE);
			itemLoadingRL6.setVisibility(View.GONE);
			if (animationDrawable6 != null) {
				animationDrawable6.stop();
			}
			itemImg6.setImageResource(R.drawable.upload_image_6);
			break;
		case R.id.add_ymp_item_img7:
			// The video slot does not touch selectedPosition; VideoActivity reports back under
			// REQUEST_VIEDIO.
			Intent intent = new Intent(this , VideoActivity.class);
			startActivityForResult(intent,REQUEST_VIEDIO);
			break;
		case R.id.add_ymp_item_delete7:
			// Re-enables the video slot, which uploadVideoThread disables after an accepted
			// upload, and clears both the shared recorded path and the uploaded value, so
			// submission then sends an empty video field.
			itemImg7.setEnabled(true);
			uploadItem7 = false;
			Constants.videoPath = "";
			videoUploadPath = "";
			itemDelete7.setVisibility(View.GONE);
			itemImg7FrameIV.setVisibility(View.INVISIBLE);
			itemLoadingRL7.setVisibility(View.GONE);
			if (animationDrawable7 != null) {
				animationDrawable7.stop();
			}
			itemImg7.setImageResource(R.drawable.upload_image_7);
			break;
		}
	}
	/**
	 * Created once; the chosen list position becomes countryId, which getRequestParams requires to
	 * be at least 0, while the initial -1 means nothing has been picked.
	 */
	private void showCountryDialog() {
		if(countrysDialog==null){
			countrysDialog = new CountrysDialog(this).builder();
			countrysDialog.setDialgoOnItemClickListener(new CountrysDialog.DialogOnItemClickListener() {
				@Override
				public void onItemClickListener(int position, String content) {
					countryId = position;
					countryTV.setText(content);
				}
			});
		}
		countrysDialog.showDialog();
	}

	/**
	 * "" means no category chosen yet; it is replaced by the id the category dialog returns.
	 */
	private String cateId = "";
	private void showCategoryDialog() {
		if(categoryDialog == null){
			categoryDialog = new CategoryDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true);
			categoryDialog.setDialgoOnItemClickListener(new CategoryDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(String cateIdArg, String content) {
					cateId = cateIdArg;
					categoryTV.setText(content);
				}
			});
		}
		categoryDialog.show();
	}
	/**
	 * getRequestParams returns null when a check fails, after it has already shown the reason, so
	 * nothing is sent. On success it has also opened the loading dialog, which both callbacks
	 * close. A status of 0 finishes the screen with the server's message; any other status only
	 * shows that message.
	 */
	private void sendYMP() {
		Map<String,String> params = getRequestParams();
		if(params != null){
			HttpUtils.addYMP(Util.readId(this), params, new ICallbackResult() {
				@Override
				public void success(String result) {
					Log.e("添加羊毛铺", result);
					LoadingDialog.disDialog();
					Gson gson = new Gson();
					BaseEntity yep = gson.fromJson(result, BaseEntity.class);
					if(yep.getStatus() == 0){
						finish();
						Util.showToast(getApplicationContext(), yep.getInfo());
					}else{
						Util.showToast(getApplicationContext(), yep.getInfo());
					}
				}
				
				@Override
				public void fail(String error) {
					LoadingDialog.disDialog();
				}
			});
		}
	}
	
	/**
	 * Checks run in order and the first failure shows its toast and returns null. Lengths are
	 * counted after trim in Java chars: a 3-char title fails, and 4 to 60 passes. Descriptions
	 * need 10 to 200, and Util.isValidPrice must accept the price.
	 */
	private Map<String,String> getRequestParams(){
		Map<String,String> requestParams = null;
		String title = nameET.getText().toString().trim();
		String content = contentET.getText().toString().trim();
		String price = priceET.getText().toString().trim();
		
		if(title.equals("") || (title.length() < 4 || title.length() > 60)){
			Util.showToast(this, "标题字符数需在4~60之内");
		}else if(content.equals("") || (content.length() < 10 || content.length() > 200)){
			Util.showToast(this, "内容字符数需在10~200之内");
		}else if(price.equals("") || !Util.isValidPrice(price)){
			Util.showToast(this, "商品价格不正确");
		}else if(cateId.equals("")){
			Util.showToast(this, "请选择商品分类");
		}else if(countryId < 0){
			Util.showToast(this, "请选择商品来源");
		}else if(uploadItem1 || uploadItem2 || uploadItem3 || uploadItem4 || uploadItem5 || uploadItem6){
			Util.showToast(this, "请稍等，还有图片正在上传...");
		}else if(uploadItem7){
			Util.showToast(this, "请稍等，视频正在上传...");
		}else{
			// Joins the non-empty uploaded values in slot order with commas and counts them. For
			// example, if only slots 1 and 3 hold "a" and "b", the loop builds "a,b," with item 2,
			// and the substring below trims it to "a,b", so empty slots leave no gaps.
			String img_url = "";
			int item = 0;
			for(int i = 1 ; i < 7 ; i++){
				String s = arrayUploadFile.get(i);
				if(!s.equals("")){
					img_url += (s + ",");
					item += 1;
				}
			}
			// Returning here happens before the loading dialog opens, so there is nothing to
			// dismiss.
			if(item < 2){
				Util.showToast(this, "至少添加2张商品图片");
				return requestParams;
			}
			
			String countryPrice = countryPriceET.getText().toString().trim();
			// The loading dialog is shown only once every check has passed; sendYMP's success and
			// fail callbacks dismiss it.
			LoadingDialog.showDialog(this);
			img_url = img_url.substring(0, img_url.length() - 1);
			
			requestParams = new HashMap<String,String>();
			requestParams.put("user_id", Util.readId(this));
			requestParams.put("title", title);
			requestParams.put("detail" , content);
			requestParams.put("price", price);
			requestParams.put("img_url", img_url);
			requestParams.put("cate_id", cateId);
			requestParams.put("country_id", countryId+"");
			// The domestic price is sent as typed, empty or not, and video is "" when no video was
			// uploaded.
			requestParams.put("domestic_price", countryPrice);
			requestParams.put("video", videoUploadPath);
		}
		return requestParams;
	}


	//图片/视频是否正在上传的标识
	private boolean uploadItem1 = false;
	private boolean uploadItem2 = false;
	private boolean uploadItem3 = false;
	private boolean uploadItem4 = false;
	private boolean uploadItem5 = false;
	private boolean uploadItem6 = false;
	private boolean uploadItem7 = false;
	
	/**
	 * -1 marks that no country has been chosen yet.
	 */
	private int countryId = -1;
	/**
	 * Maps slot number 1–6 to the value the server returned for that photo, or "" when the slot is
	 * empty.
	 */
	private HashMap<Integer,String> arrayUploadFile = new HashMap<Integer,String>();
	
	/**
	 * Posts the file in doInBackground off the main thread and applies the outcome in
	 * onPostExecute on it. A null result leaves the slot's flag, overlay and map entry exactly as
	 * they were.
	 */
	private void updateSingleFile(final String fileName,final int position) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("img", fileName));
				String result = UpLoadImage.postUpLoadFile("http://api.shop.example/userresell/resell_img_upload",nameValuePairs,Util.readId(AddYMPActivity.this));
				return result;
			}
			@Override
			protected void onPostExecute(String result) {
				if(result != null){
					Gson gson = new Gson();
					SingleFileWrapper sfw = gson.fromJson(result, SingleFileWrapper.class);
					// On status 0 the value is stored only if the slot's flag is still set; a
					// cleared flag means the slot was deleted meanwhile, so the result is dropped.
					if(sfw.getStatus() == 0){
						switch(position){
						case 1:
							if(uploadItem1){
								arrayUploadFile.put(position, sfw.getData().getValue());
								itemLoadingRL1.setVisibility(View.GONE);
								if (animationDrawable1 != null) {
									animationDrawable1.stop();
								}
							}
							break;
						case 2:
							if(uploadItem2){
								arrayUploadFile.put(position, sfw.getData().getValue());
								itemLoadingRL2.setVisibility(View.GONE);
								if (animationDrawable2 != null) {
									animationDrawable2.stop();
								}
							}
							break;
						case 3:
							if(uploadItem3){
								arrayUploadFile.put(position, sfw.getData().getValue());
								itemLoadingRL3.setVisibility(View.GONE);
								if (animationDrawable3 != null) {
									animationDrawable3.stop();
								}
							}
							break;
						case 4:
							if(uploadItem4){
								arrayUploadFile.put(position, sfw.getData().getValue());
								itemLoadingRL4.setVisibility(View.GONE);
								if (animationDrawable4 != null) {
									animationDrawable4.stop();
								}
							}
							break;
						case 5:
							if(uploadItem5){
								arrayUploadFile.put(position, sfw.getData().getValue());
								itemLoadingRL5.setVisibility(View.GONE);
								if (animationDrawable5 != null) {
									animationDrawable5.stop();
								}
							}
							break;
						case 6:
							if(uploadItem6){
								arrayUploadFile.put(position, sfw.getData().getValue());
								itemLoadingRL6.setVisibility(View.GONE);
								if (animationDrawable6 != null) {
									animationDrawable6.stop();
								}
							}
							break;
						default:
				            break;
						}
					}else{
						// On a rejected upload the server's message is shown and the slot's own
						// delete branch is run through onClick, using position - 1 as the index,
						// e.g. slot 3 uses itemDelete3.
						Util.showToast(AddYMPActivity.this, sfw.getInfo());
						ImageView[] deletes = {itemDelete1, itemDelete2, itemDelete3, itemDelete4, itemDelete5, itemDelete6};
						if(position >= 1 && position <= 6){
							onClick(deletes[position - 1]);
						}
					}
					// Clears only the flag of this position, whatever the status. For position 3,
					// uploadItem3 becomes false and the other five keep their values.
					uploadItem1 = uploadItem1 && position != 1;
					uploadItem2 = uploadItem2 && position != 2;
					uploadItem3 = uploadItem3 && position != 3;
					uploadItem4 = uploadItem4 && position != 4;
					uploadItem5 = uploadItem5 && position != 5;
					uploadItem6 = uploadItem6 && position != 6;
				}
			}
		}.execute();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == IMAGE_CODE && data != null) {
			Uri originalUri = data.getData();
			String path="";
			// From API 19 the picker can return a document Uri, which GetPathFromUri4kitkat
			// resolves; older versions query the media DATA column through managedQuery.
			if (Build.VERSION.SDK_INT >= 19) {
				
				path=GetPathFromUri4kitkat.getPath(this, originalUri);
			} else {
				String[] proj = {MediaStore.Images.Media.DATA};
				Cursor cursor = managedQuery(originalUri, proj, null, null,
						null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();

				 path = cursor.getString(column_index);
			}
			
			// The path is only used if the file still exists on disk; otherwise a toast is shown
			// and the slot stays unchanged.
			File file=new File(path);
			if(file.exists()){
				handleChosePic(path, selectedPosition);
			}else{
				Util.showToast(this, "图片已被删除");
			}
		} else if (REQUEST_CAMERA == requestCode  && resultCode== RESULT_OK ) {
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				Toast.makeText(getApplicationContext(), "请插入sd卡", Toast.LENGTH_LONG).show();
			}else{
				// A photo with a rotation degree above 0 is rotated on a worker thread first and
				// finishes through handler; otherwise it is displayed and uploaded right away.
				// Both paths end in setImagePicture followed by updateSingleFile.
				if (FileUtil.getBitmapDegree(fileName) > 0) {
					handlerBitmap(fileName, selectedPosition);
				} else {
					handleChosePic(fileName, selectedPosition);
				}
			}
		} else if(requestCode==REQUEST_VIEDIO && resultCode== RESULT_OK){
			// VideoActivity is expected to leave the recorded path in Constants.videoPath.
			// An empty value means nothing was recorded, so no upload starts.
			String recordVideoPath = Constants.videoPath;
			if(!recordVideoPath.equals("")){
				if(recordVideoPath != null && !recordVideoPath.equals("")){
					// The flag, delete button and spinner are set before the upload starts, so
					// submission waits until uploadVideoThread clears uploadItem7.
					uploadItem7 = true;
					itemDelete7.setVisibility(View.VISIBLE);
					itemLoadingRL7.setVisibility(View.VISIBLE);
					if (animationDrawable7 == null) {
						animationDrawable7 = (AnimationDrawable) itemLoading7.getDrawable();
					}
					animationDrawable7.start();
				}
				uploadVideoThread(recordVideoPath);
			}
		}
	}
	
	// 按拍摄角度旋转图片并覆盖原文件
	private void handlerBitmap(final String filePath,final int position) {
		// Decodes the photo, rotates it by its recorded degree and writes it back over the same
		// file as JPEG at quality 100, all off the main thread, before handing the slot to
		// handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				Bitmap bitmapNow = null;
				bitmapNow = FileUtil.rotateBitmapByDegree(bitmap, FileUtil.getBitmapDegree(filePath));
				
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(filePath);
					bitmapNow.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						fos.flush();
						fos.close();
						bitmapNow.recycle();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				// what carries the slot number 1–6, which never equals 33, so handler takes the
				// display-and-upload branch.
				Message msg = Message.obtain();
				msg.what = position;
				msg.obj = filePath;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Does the same two steps as handler's non-33 branch, but runs them directly on the main
	 * thread.
	 */
	private void handleChosePic(String filePath,final int position) {
		setImagePicture(position, filePath);
		updateSingleFile(filePath, position);
	}
	/**
	 * Value the server returns for the uploaded video, sent as the "video" field; "" means there
	 * is none.
	 */
	private String videoUploadPath = "";
	private void uploadVideoThread(final String videoPath) {
		// Uploads the recorded file off the main thread. A null or blank result changes nothing,
		// so uploadItem7 stays true; any other result clears the flag at the end, whatever its
		// status.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("video", videoPath));
				String result = UpLoadImage.postUpLoadFileVideo("http://api.shop.example/userresell/resell_video_upload",nameValuePairs,Util.readId(AddYMPActivity.this));
				return result;
			}
			@Override
			protected void onPostExecute(String result) {
				if(result != null && !result.trim().equals("")){
					Gson gson = new Gson();
					SingleFileWrapper sfw = gson.fromJson(result, SingleFileWrapper.class);
					if(sfw.getStatus() == 0){
						// A flag cleared by delete in the meantime means the accepted result is
						// ignored.
						if(uploadItem7){
							// After an accepted upload, the video slot stops taking taps until its
							// delete button re-enables it.
							itemImg7.setEnabled(false);
							videoUploadPath = sfw.getData().getVideo();
							itemLoadingRL7.setVisibility(View.GONE);
							if (animationDrawable7 != null) {
								animationDrawable7.stop();
							}
							//添加视频封面
							ImageLoader.getInstance().displayImage(sfw.getData().getView(), itemImg7,Util.disPlayVideo());
							itemImg7FrameIV.setVisibility(View.VISIBLE);
							// Once the video is accepted, the file at Constants.oldVideoPath is
							// removed, and the file at Constants.videoPath is removed too unless
							// Constants.isDC is set.
							deleteOldVideoFile();
							if(!Constants.isDC){
								deleteVideoFile();
							}
						}
					}
					uploadItem7 = false;
				}
			}
		}.execute();
	}
	
	private void setImagePicture(final int which, final String fileName) {
		switch (which) {
		case 1:
			uploadItem1 = true;
			itemDelete1.setVisibility(View.VISIBLE);
			itemLoadingRL1.setVisibility(View.VISIBLE);
			if (animationDrawable1 == null) {
				animationDrawable1 = (AnimationDrawable) itemLoading1.getDrawable();
			}
			animationDrawable1.start();
			ImageLoader.getInstance().displayImage("file://" + fileName, itemImg1);
			break;
		case 2:
			uploadItem2 = true;
			itemDelete2.setVisibility(View.VISIBLE);
			itemLoadingRL2.setVisibility(View.VISIBLE);
			if (animationDrawable2 == null) {
				animationDrawable2 = (AnimationDrawable) itemLoading2.getDrawable();
			}
			animationDrawable2.start();
			ImageLoader.getInstance().displayImage("file://" + fileName, itemImg2);
			break;
		case 3:
			uploadItem3 = true;
			itemDelete3.setVisibility(View.VISIBLE);
			itemLoadingRL3.setVisibility(View.VISIBLE);
			if (animationDrawable3 == null) {
				animationDrawable3 = (AnimationDrawable) itemLoading3.getDrawable();
			}
			animationDrawable3.start();
			ImageLoader.getInstance().displayImage("file://" + fileName, itemImg3);
			break;
		case 4:
			uploadItem4 = true;
			itemDelete4.setVisibility(View.VISIBLE);
			itemLoadingRL4.setVisibility(View.VISIBLE);
			if (animationDrawable4 == null) {
				animationDrawable4 = (AnimationDrawable) itemLoading4.getDrawable();
			}
			animationDrawable4.start();
			ImageLoader.getInstance().displayImage("file://" + fileName, itemImg4);
			break;
		case 5:
			uploadItem5 = true;
			itemDelete5.setVisibility(View.VISIBLE);
			itemLoadingRL5.setVisibility(View.VISIBLE);
			if (animationDrawable5 == null) {
				animationDrawable5 = (AnimationDrawable) itemLoading5.getDrawable();
			}
			animationDrawable5.start();
			ImageLoader.getInstance().displayImage("file://" + fileName, itemImg5);
			break;
		case 6:
			uploadItem6 = true;
			itemDelete6.setVisibility(View.VISIBLE);
			itemLoadingRL6.setVisibility(View.VISIBLE);
			if (animationDrawable6 == null) {
				animationDrawable6 = (AnimationDrawable) itemLoading6.getDrawable();
			}
			animationDrawable6.start();
			ImageLoader.getInstance().displayImage("file://" + fileName, itemImg6);
			break;
		}
	}
	
	/**
	 * Removes the recorded video named by Constants.videoPath if it exists; whether delete
	 * succeeds is not checked.
	 */
	private void deleteVideoFile(){
		File tempFile = new File( Constants.videoPath ); 
		if(tempFile.exists()){
			tempFile.delete();
		}
	}
	/**
	 * 删除原始视频
	 */
	private void deleteOldVideoFile(){
		File oldFile = new File( Constants.oldVideoPath ); 
		if(oldFile.exists()){
			oldFile.delete();
		}
	}
	
	/**
	 * Fits four slots per row: 38dp of spacing is taken from the screen width and the rest divided
	 * by 4, and the inner views are 6dp smaller. For example, with 1080 px and Util.dip2px giving
	 * 114 and 18, the root is (1080 - 114) / 4 = 241 and the image is 223.
	 */
	private void resetLayoutParams() {
		int itemWidthRoot = (screenWidth - Util.dip2px(this, 38)) / 4;
		int itemWidth = itemWidthRoot - Util.dip2px(this, 6);
		setViewLayoutParams(itemRootRL1, itemRootRL1.getLayoutParams(), itemWidthRoot);
		setViewLayoutParams(itemRootRL2, itemRootRL2.getLayoutParams(), itemWidthRoot);
		setViewLayoutParams(itemRootRL3, itemRootRL3.getLayoutParams(), itemWidthRoot);
		setViewLayoutParams(itemRootRL4, itemRootRL4.getLayoutParams(), itemWidthRoot);
		setViewLayoutParams(itemRootRL5, itemRootRL5.getLayoutParams(), itemWidthRoot);
		setViewLayoutParams(itemRootRL6, itemRootRL6.getLayoutParams(), itemWidthRoot);
		setViewLayoutParams(itemRootRL7, itemRootRL7.getLayoutParams(), itemWidthRoot);
		
		setViewLayoutParams(itemImg1, itemImg1.getLayoutParams(), itemWidth);
		setViewLayoutParams(itemImg2, itemImg2.getLayoutParams(), itemWidth);
		setViewLayoutParams(itemImg3, itemImg3.getLayoutParams(), itemWidth);
		setViewLayoutParams(itemImg4, itemImg4.getLayoutParams(), itemWidth);
		setViewLayoutParams(itemImg5, itemImg5.getLayoutParams(), itemWidth);
		setViewLayoutParams(itemImg6, itemImg6.getLayoutParams(), itemWidth);
		setViewLayoutParams(itemImg7, itemImg7.getLayoutParams(), itemWidth);
		
		setViewLayoutParams(itemLoadingRL1, itemLoadingRL1.getLayoutParams(), itemWidth);
		setViewLayoutParams(itemLoadingRL2, itemLoadingRL2.getLayoutParams(), itemWidth);
		setViewLayoutParams(itemLoadingRL3, itemLoadingRL3.getLayoutParams(), itemWidth);
		setViewLayoutParams(itemLoadingRL4, itemLoadingRL4.getLayoutParams(), itemWidth);
		setViewLayoutParams(itemLoadingRL5, itemLoadingRL5.getLayoutParams(), itemWidth);
		setViewLayoutParams(itemLoadingRL6, itemLoadingRL6.getLayoutParams(), itemWidth);
		
		setViewLayoutParams(itemLoadingRL7, itemLoadingRL7.getLayoutParams(), itemWidth);
	}

	/**
	 * Makes the view a square of the given side by changing and reapplying the params object read
	 * from the view, so that object must not be null.
	 */
	private void setViewLayoutParams(View v, ViewGroup.LayoutParams params, int itemWidth) {
		params.width = itemWidth;
		params.height = itemWidth;
		v.setLayoutParams(params);
	}
}
