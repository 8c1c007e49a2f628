/*
 * Lets a seller edit an existing listing: it fetches the listing's data, fills the form and
 * picture grid, lets the user replace six image slots and one video slot, and posts the result.
 * Picking a file shows it at once and starts a background upload, whose returned server path goes
 * into arrayUploadFile under slot 1 to 6, or into videoUploadPath. The uploadItem flags are raised
 * on pick, block submission while raised, and decide whether a late upload response may still
 * write into its slot. selectedPosition and fileName must be set before a picker or camera starts,
 * since onActivityResult reads them.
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
import android.view.View;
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
import com.garritec.app.entity.UpdateYMPEntity;
import com.garritec.app.entity.UpdateYMPWrapper;
import com.garritec.app.entity.YMPShopEntity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.http.UpLoadImage;
import com.garritec.app.utils.ConstantUtils;
import com.garritec.app.utils.Constants;
import com.garritec.app.utils.FileUtil;
import com.garritec.app.utils.GetPathFromUri4kitkat;
import com.garritec.app.utils.Util;
import com.garritec.app.view.ActionSheetDialog;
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

/**
 * 卖家编辑商品
 * 
 */
public class UpdateYMPActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout backImg;
	private TextView title;
	private TextView address;
	private EditText priceET;
	private EditText nameET;
	private EditText contentET;
	private TextView sendBtn;
	private CategoryDialog categoryDialog;// 选择分类弹框
	private CountrysDialog countrysDialog;// 选择国家弹框
	private TextView categoryTV;// 分类名称
	private TextView countryTV;// 来源名称
	/**
	 * Arrives as the intent extra written by entryActivity; its id selects which listing
	 * getYMPinfo loads and is sent back as "id" when the edit is submitted.
	 */
	private YMPShopEntity ympShopEntity;// 商品基本信息

	/**
	 * These three request codes are the only way onActivityResult tells a gallery pick (0), a
	 * camera shot (1) and a recorded video (2) apart, so they must stay distinct.
	 */
	private final int IMAGE_CODE = 0; // 这里的IMAGE_CODE是自己任意定义的
	private final int REQUEST_CAMERA = 1;
	private final int REQUEST_VIEDIO = 2;
	private final String IMAGE_TYPE = "image/*";
	/**
	 * Slot number 1 to 6 that a returning gallery or camera result is written into; it is set when
	 * a slot is tapped and saved across recreation with fileName.
	 */
	private int selectedPosition = 0;// 卖家当前点击商品图片位置
	/**
	 * Key is the slot number 1 to 6 and value is the path the server returned, with "" meaning an
	 * empty slot; initUI seeds all six keys so getRequestParams never reads a null.
	 */
	private HashMap<Integer, String> arrayUploadFile = new HashMap<Integer, String>();// 上传的图片数组<位置,上传的服务器路径>
	/**
	 * Server path of the video, either taken from the loaded listing or from a finished upload; it
	 * is sent as "video" and reset to "" when slot 7 is deleted.
	 */
	private String videoUploadPath = "";// 上传视频文件路径

	/**
	 * Slots 1 to 6 hold images and slot 7 the video; each slot has its picture, a delete badge, a
	 * loading overlay with a spinner, and a root container sized by resetLayoutParams.
	 */
	private ImageView itemImg1;
	private ImageView itemImg2;
	private ImageView itemImg3;
	private ImageView itemImg4;
	private ImageView itemImg5;
	private ImageView itemImg6;
	private ImageView itemImg7;
	private ImageView itemDelete1;
	private ImageView itemDelete2;
	private ImageView itemDelete3;
	private ImageView itemDelete4;
	private ImageView itemDelete5;
	private ImageView itemDelete6;
	private ImageView itemDelete7;
	private ImageView itemLoading1;
	private ImageView itemLoading2;
	private ImageView itemLoading3;
	private ImageView itemLoading4;
	private ImageView itemLoading5;
	private ImageView itemLoading6;
	private ImageView itemLoading7;
	private RelativeLayout itemLoadingRL1;
	private RelativeLayout itemLoadingRL2;
	private RelativeLayout itemLoadingRL3;
	private RelativeLayout itemLoadingRL4;
	private RelativeLayout itemLoadingRL5;
	private RelativeLayout itemLoadingRL6;
	private RelativeLayout itemLoadingRL7;
	private RelativeLayout itemRootRL1;
	private RelativeLayout itemRootRL2;
	private RelativeLayout itemRootRL3;
	private RelativeLayout itemRootRL4;
	private RelativeLayout itemRootRL5;
	private RelativeLayout itemRootRL6;
	private RelativeLayout itemRootRL7;
	private ImageView itemImg7FrameIV;// 视频图片加载后显示边框

	/**
	 * Each spinner is taken lazily from its loading ImageView's drawable the first time that slot
	 * uploads, so it stays null until then and the delete handlers check for null before stopping
	 * it.
	 */
	private AnimationDrawable animationDrawable1;
	private AnimationDrawable animationDrawable2;
	private AnimationDrawable animationDrawable3;
	private AnimationDrawable animationDrawable4;
	private AnimationDrawable animationDrawable5;
	private AnimationDrawable animationDrawable6;
	private AnimationDrawable animationDrawable7;
	private ActionSheetDialog actionSheetDialog;// 图片选择来源框
	/**
	 * Pixel width of the display, filled by mesureWindowWH; resetLayoutParams reads it, so it must
	 * be measured first.
	 */
	private int screenWidth;
	private String cateId = "";// 分类id
	/**
	 * -1 means no source country is chosen yet, and getRequestParams refuses to submit while it is
	 * negative.
	 */
	private int countryId = -1;// 国家id
	private EditText countryPriceET;// 国内价格
	/**
	 * Server-side image paths and their display URLs from the loaded listing; the same index in
	 * both lists refers to the same picture.
	 */
	private ArrayList<String> imgUrls;// 图片路径
	private ArrayList<String> viewImgUrls;// 图片显示路径

	/**
	 * 对外接口 跳转入口
	 */
	public static void entryActivity(Activity activity, YMPShopEntity entity) {
		Intent intent = new Intent(activity, UpdateYMPActivity.class);
		intent.putExtra("update_ymp_info", entity);
		activity.startActivity(intent);
	}

	@SuppressWarnings("deprecation")
	private void mesureWindowWH() {
		screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity is rebuilt, for example while the camera app is in front, the pending
		// photo path and target slot are restored so the coming result still lands in the right
		// slot.
		if(savedInstanceState != null){
			fileName = savedInstanceState.getString("fileName", "");
			selectedPosition = savedInstanceState.getInt("selectedPosition");
		}
		// Keeps the keyboard closed on entry and lets the window resize when it opens, so the
		// lower form fields stay reachable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_addymp);
		// Must run before initUI, whose resetLayoutParams divides screenWidth; with screenWidth
		// still 0 the computed slot sizes would be negative.
		mesureWindowWH();
		initUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fileName", fileName);
		outState.putInt("selectedPosition", selectedPosition);
	}

	private void initUI() {
		countryPriceET = (EditText) findViewById(R.id.addymp_country_price);
		backImg = (RelativeLayout) findViewById(R.id.top_left_img2);
		backImg.setOnClickListener(this);
		title = (TextView) findViewById(R.id.top_center_text2);
		title.setText("修改商品");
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
		// Reads the listing passed by entryActivity; getYMPinfo below calls getId on it, so it
		// must be present before that call.
		ympShopEntity = (YMPShopEntity) getIntent().getExtras().getSerializable("update_ymp_info");
		if (ympShopEntity != null) {
			title.setText("修改商品");
		}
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
		// Runs for i = 1 to 6, giving each image slot an empty path; the video slot 7 is tracked
		// in videoUploadPath instead.
		for (int i = 1; i < 7; i++) {
			arrayUploadFile.put(i, "");
		}
		// Slot sizes depend on screenWidth, and the server load runs last so the views it fills
		// have all been looked up.
		resetLayoutParams();
		// 请求服务器获取商品信息
		getYMPinfo();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.addymp_category_layout:
			showCategoryDialog();
			break;
		case R.id.addymp_country_layout:
			showCountryDialog();
			break;
		case R.id.pro_input:
			updateYMP();
			break;
		// 点击相机拍照
		case R.id.takePhoto:
			// 跳转相机
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			// The photo is written to external storage, so without a mounted card the camera is
			// never launched.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Util.showToast(this, "请插入sd卡");
				break;
			}
			// The timestamp gives each shot a new name; the path is kept in fileName because the
			// camera writes to the EXTRA_OUTPUT file and onActivityResult reads the photo back
			// from there.
			fileName = Util.SDCardPath(getApplicationContext())
					+ "/" + System.currentTimeMillis() + ".jpg";
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(fileName)));
			startActivityForResult(getImageByCamera, REQUEST_CAMERA);
			break;
		// 点击相册
		case R.id.photoVolly:
			Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
			getAlbum.setType(IMAGE_TYPE);
			startActivityForResult(getAlbum, IMAGE_CODE);
			break;
		// The slot number must be stored before the picker opens, because the later result only
		// knows which slot it is for through selectedPosition.
		case R.id.add_ymp_item_img1:
			selectedPosition = 1;
			showPicSelectDialog();
			break;
		// Clearing the flag makes updateSingleFile drop any upload response still in flight for
		// slot 1, and the empty path keeps this slot out of the submitted img_url list; the
		// placeholder drawable is then put back.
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
		// Same reset as slot 1: the flag, stored path, badge, overlay and spinner for slot 2 are
		// cleared and the placeholder restored.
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
		// The recorded video's path comes back through the shared Constants.videoPath, which
		// onActivityResult reads when REQUEST_VIEDIO returns.
		case R.id.add_ymp_item_img7:
			startActivityForResult(new Intent(UpdateYMPActivity.this,
					VideoActivity.class), REQUEST_VIEDIO);
			// 录像
			break;
		// Re-enables slot 7, which a successful video upload disables, and clears both the local
		// and the server video paths so the submission sends an empty "video"; the cleared flag
		// makes uploadVideoThread skip any pending result.
		case R.id.add_ymp_item_delete7:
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
		// Leaves without saving; nothing entered here is kept.
		case R.id.top_left_img2:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 卖家上传图片弹框 调用相机照相 或者 调用相册
	 */
	private void showPicSelectDialog() {
		// The sheet is built once and reused; its items need no slot number because
		// onActivityResult reads selectedPosition set before this call.
		if (actionSheetDialog == null) {
			actionSheetDialog = new ActionSheetDialog(this)
					.builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// 跳转相机
									Intent getImageByCamera = new Intent(
											"android.media.action.IMAGE_CAPTURE");
									if (!Environment
											.getExternalStorageState().equals(
													Environment.MEDIA_MOUNTED)) {
										Util.showToast(
												getApplicationContext(),
												"请插入sd卡");
									} else {
										// As in onClick, the timestamped path is kept in fileName
										// so the camera result can be found and saved with the
										// instance state.
										fileName = Util
												.SDCardPath(getApplicationContext())
												+ "/"
												+ System.currentTimeMillis()
												+ ".jpg";
										getImageByCamera.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(new File(fileName)));
										startActivityForResult(getImageByCamera,
												REQUEST_CAMERA);
									}
								}
							})
					.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Black,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Intent getAlbum = new Intent(
											Intent.ACTION_GET_CONTENT);
									getAlbum.setType(IMAGE_TYPE);
									startActivityForResult(getAlbum, IMAGE_CODE);
								}
							});
			// Called once, after both items have been added to the builder.
			actionSheetDialog.setSheetItems();
		}
		actionSheetDialog.showDialog();
	}

	/**
	 * 显示国家选择弹框
	 */
	private void showCountryDialog() {
		// Built on first use and then reused, so the listener is attached only once.
		if (countrysDialog == null) {
			countrysDialog = new CountrysDialog(this).builder();
			countrysDialog
					.setDialgoOnItemClickListener(new CountrysDialog.DialogOnItemClickListener() {
						@Override
						public void onItemClickListener(int position,
								String name) {
							// The position reported by the dialog is used as the country id and
							// sent as country_id; the label is rebuilt with getNameById and the
							// passed name is not used.
							countryId = position;
							countryTV.setText(getNameById(position));
						}
					});
		}
		countrysDialog.showDialog();
	}

	/* 根据国家id 获取国家名称 */
	private String getNameById(int position) {
		String name = "";
		switch (position) {
		case 1:
			name = "美国";
			break;
		case 2:
			name = "德国";
			break;
		case 3:
			name = "日本";
			break;
		case 4:
			name = "澳大利亚";
			break;
		case 5:
			name = "韩国";
			break;
		case 6:
			name = "法国";
			break;
		case 7:
			name = "加拿大";
			break;
		case 8:
			name = "英国";
			break;
		case 9:
			name = "荷兰";
			break;
		case 10:
			name = "意大利";
			break;
		case 11:
			name = "新西兰";
			break;
		case 0:
		default:
			name = "其他";
			break;
		}
		return name;
	}

	/**
	 * 显示分类选择弹框
	 */
	private void showCategoryDialog() {
		// Built lazily like the country dialog; the chosen id is kept as a string and sent
		// unchanged as cate_id.
		if (categoryDialog == null) {
			categoryDialog = new CategoryDialog(this).builder()
					.setCancelable(true).setCanceledOnTouchOutside(true);
			categoryDialog
					.setDialgoOnItemClickListener(new CategoryDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(String id, String name) {
							cateId = id;
							categoryTV.setText(name);
						}
					});
		}
		categoryDialog.show();
	}

	/**
	 * 修改编辑商品
	 */
	private void updateYMP() {
		// A null result means a check failed and a toast was already shown; only a non-null map
		// has also opened the loading dialog, which both callbacks below close.
		Map<String, String> params = this.getRequestParams();
		if (params != null) {
			// 编辑商品
			HttpUtils.updateYMP(Util.readId(this), params,
					new ICallbackResult() {
						@Override
						public void success(String jsonStr) {
							LoadingDialog.disDialog();
							BaseEntity baseEntity = new Gson().fromJson(
									jsonStr, BaseEntity.class);
							// Status 0 means the edit was saved: the screen closes, the server
							// message is shown, and the listing screen is told to refresh; any
							// other status only shows the message.
							if (baseEntity.getStatus() == 0) {
								finish();
								Util.showToast(UpdateYMPActivity.this,
										baseEntity.getInfo());
								notifyMyResellRefresh();
							} else {
								Util.showToast(UpdateYMPActivity.this,
										baseEntity.getInfo());
							}
						}

						@Override
						public void fail(String errorMsg) {
							LoadingDialog.disDialog();
						}
					});
		}
	}

	/**
	 * 通知我的商品刷新列表
	 */
	private void notifyMyResellRefresh() {
		// Screens registered for this action can reload their list; the extra tells them which
		// kind of refresh to run.
		Intent intent = new Intent("com.garritec.myresell.type_which_to_refresh");
		intent.putExtra("type_refresh", "type_handle");
		sendBroadcast(intent);
	}

	/**
	 * 获取商品信息
	 */
	private void getYMPinfo() {
		// The dialog stays up until either callback dismisses it.
		LoadingDialog.showDialog(this);
		HttpUtils.updateYMPinfo(Util.readId(this), ympShopEntity.getId(),
				new ICallbackResult() {
					@Override
					public void success(String jsonStr) {
						LoadingDialog.disDialog();
						UpdateYMPWrapper updateYMPWrapper = new Gson().fromJson(
								jsonStr, UpdateYMPWrapper.class);
						if (updateYMPWrapper.getStatus() == 0) {
							UpdateYMPEntity ympEntity = updateYMPWrapper.getData();
							nameET.setText(ympEntity.getTitle());// 商品标题
							contentET.setText(ympEntity.getDetail());// 商品描述
							priceET.setText(ympEntity.getPrice());// 商品价格
							// imgUrls drives the loop and viewImgUrls is read at the same index,
							// so the display list must be at least as long as the path list.
							imgUrls = (ArrayList<String>) ympEntity.getImg_url();
							viewImgUrls = (ArrayList<String>) ympEntity.getView_img_url();
							for (int i = 0; i < imgUrls.size(); i++) {
								// Index i is 0-based for the view switch but the map key is i + 1:
								// the first image (i = 0) fills slot 1. Loaded images count as
								// filled slots without raising an upload flag, so an unchanged
								// listing can be resubmitted at once.
								loadingYMPPicture(viewImgUrls.get(i), i);
								arrayUploadFile.put(i + 1, imgUrls.get(i));
							}
							// 国家id
							String countryIdStr = ympEntity.getCountry_id();
							// The id arrives as a string; Integer.valueOf needs a decimal number
							// and throws NumberFormatException otherwise.
							countryId = Integer.valueOf(countryIdStr);
							countryTV.setText(getNameById(countryId));
							// 分类id
							cateId = ympEntity.getCate_id();
							categoryTV.setText(ConstantUtils.getCateNameById(Integer.valueOf(cateId)));
							// 国内价格
							if (ympEntity.getDomestic_price() != null) {
								countryPriceET.setText(ympEntity.getDomestic_price());
							}
							//商品视频
							if (ympEntity.getVideo() != null && !ympEntity.getVideo().equals("")) {
								itemDelete7.setVisibility(View.VISIBLE);
								if (ympEntity.getVideo_img() != null && !ympEntity.getVideo_img().equals("")) {
									itemImg7FrameIV.setVisibility(View.VISIBLE);
									// 视频图片
									ImageLoader.getInstance().displayImage(ympEntity.getVideo_img(), itemImg7,
											Util.disPlayVideo());
								} else {
									itemImg7.setImageResource(R.drawable.video2);
								}
								videoUploadPath = ympEntity.getVideo();
							}
						} else {
							Util.showToast(UpdateYMPActivity.this,
									updateYMPWrapper.getInfo());
						}
					}

					@Override
					public void fail(String errorMsg) {
						LoadingDialog.disDialog();
					}
				});
	}
	
	/**
	 * 加载商品图片
	 * @param imgUrl
	 * @param position
	 */
	private void loadingYMPPicture(String imgUrl, int position) {
		// Position 0 to 5 maps to slots 1 to 6 and any other position is ignored, so a seventh
		// server image gets no view and is stored under key 7, which getRequestParams never reads.
		switch (position) {
		case 0:
			itemDelete1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(imgUrl, itemImg1);
			break;
		case 1:
			itemDelete2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(imgUrl, itemImg2);
			break;
		case 2:
			itemDelete3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(imgUrl, itemImg3);
			break;
		case 3:
			itemDelete4.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(imgUrl, itemImg4);
			break;
		case 4:
			itemDelete5.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(imgUrl, itemImg5);
			break;
		case 5:
			itemDelete6.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(imgUrl, itemImg6);
			break;
		}
	}

	/**
	 * 构建请求参数
	 */
	private Map<String, String> getRequestParams() {
		String title = nameET.getText().toString().trim();
		String price = priceET.getText().toString().trim();
		String content = contentET.getText().toString().trim();
		// Checks run in this order and the first one that fails shows its toast and returns null:
		// title 4 to 60 characters, detail 10 to 200, a price accepted by Util.isValidPrice, then
		// a chosen country.
		if (title.equals("") || title.length() < 4 || title.length() > 60) {
			Util.showToast(this, "标题字符数需在4~60之内");
		} else if (content.equals("") || content.length() < 10
				|| content.length() > 200) {
			Util.showToast(this, "内容字符数需在10~200之内");
		} else if (price.equals("") || !Util.isValidPrice(price)) {
			Util.showToast(this, "商品价格不正确");
		}  else if (countryId < 0) {
			Util.showToast(this, "请选择商品来源");
		} else if(uploadItem1 || uploadItem2 || uploadItem3 || uploadItem4 || uploadItem5 || uploadItem6) {
			Util.showToast(this, "请稍等，还有图片正在上传...");
		} else if(uploadItem7) {
			Util.showToast(this, "请稍等，视频正在上传...");
		} else {
			// 拼装上传商品图片sign
			String sign = "";
			int imgCurrentSize = 0;// 图片有效数目
			// Joins the non-empty slot paths in slot order; with "a" in slot 1 and "b" in slot 3
			// the loop builds "a,b," and counts 2.
			for (int i = 1; i < 7; i++) {
				String imgSignStr = arrayUploadFile.get(i);
				if (!imgSignStr.equals("")) {
					imgCurrentSize++;
					sign += imgSignStr + ",";
				}
			}
			// At least two filled slots are required; returning here skips the loading dialog, so
			// updateYMP has nothing to close.
			if (imgCurrentSize < 2) {
				Util.showToast(this, "至少添加2张商品图片");
				return null;
			}
			// Shown only once every check has passed; the updateYMP callbacks dismiss it.
			LoadingDialog.showDialog(this);
			// Drops the trailing comma, turning "a,b," into "a,b"; the count check above
			// guarantees sign is not empty here.
			sign = sign.substring(0, sign.length() - 1);
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", Util.readId(this));
			params.put("title", title);
			params.put("detail", content);
			params.put("price", price);
			params.put("img_url", sign);
			params.put("cate_id", cateId);
			params.put("country_id", String.valueOf(countryId));
			params.put("domestic_price", countryPriceET.getText().toString().trim());
			params.put("video", videoUploadPath);
			// The id tells the server which listing to overwrite.
			if (ympShopEntity != null) {
				params.put("id", ympShopEntity.getId());
			}
			return params;
		}
		return null;
	}

	/**
	 * The upload runs in doInBackground with the local path as "img" and the user id;
	 * onPostExecute runs on the main thread, so it may touch the slot views directly.
	 */
	private void updateSingleFile(final String fileName, final int position) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				BasicNameValuePair namevalue = new BasicNameValuePair("img",
						fileName);
				nameValuePairs.add(namevalue);
				String upLoadServerUri = "http://api.resell.example/userresell/resell_img_upload";
				String postUpLoadFile = UpLoadImage.postUpLoadFile(
						upLoadServerUri, nameValuePairs, Util.readId(UpdateYMPActivity.this));
				return postUpLoadFile;
			}

			@Override
			protected void onPostExecute(String postUpLoadFile) {
				if (postUpLoadFile != null) {
					SingleFileWrapper singleFileWrapper = new Gson().fromJson(
							postUpLoadFile, SingleFileWrapper.class);
					// Status 0 means the server stored the image; its returned value is kept only
					// if the slot flag is still true, so a slot deleted while uploading is not
					// refilled.
					if (singleFileWrapper.getStatus() == 0) {
						switch (position) {
						case 1:
							if (uploadItem1) {
								arrayUploadFile.put(position, singleFileWrapper
										.getData().getValue());
								itemLoadingRL1.setVisibility(View.GONE);
								if (animationDrawable1 != null) {
									animationDrawable1.stop();
								}
							}
							break;
						case 2:
							if (uploadItem2) {
								arrayUploadFile.put(position, singleFileWrapper
										.getData().getValue());
								itemLoadingRL2.setVisibility(View.GONE);
								if (animationDrawable2 != null) {
									animationDrawable2.stop();
								}
							}
							break;
						case 3:
							if (uploadItem3) {
								arrayUploadFile.put(position, singleFileWrapper
										.getData().getValue());
								itemLoadingRL3.setVisibility(View.GONE);
								if (animationDrawable3 != null) {
									animationDrawable3.stop();
								}
							}
							break;
						case 4:
							if (uploadItem4) {
								arrayUploadFile.put(position, singleFileWrapper
										.getData().getValue());
								itemLoadingRL4.setVisibility(View.GONE);
								if (animationDrawable4 != null) {
									animationDrawable4.stop();
								}
							}
							break;
						case 5:
							if (uploadItem5) {
								arrayUploadFile.put(position, singleFileWrapper
										.getData().getValue());
								itemLoadingRL5.setVisibility(View.GONE);
								if (animationDrawable5 != null) {
									animationDrawable5.stop();
								}
							}
							break;
						case 6:
							if (uploadItem6) {
								arrayUploadFile.put(position, singleFileWrapper
										.getData().getValue());
								itemLoadingRL6.setVisibility(View.GONE);
								if (animationDrawable6 != null) {
									animationDrawable6.stop();
								}
							}
							break;
						default:
							break;
						}
					} else {
						// A refused upload shows the server message and empties the slot as if its
						// delete badge had been tapped.
						Util.showToast(UpdateYMPActivity.this, singleFileWrapper.getInfo());
						resetFailedSlot(position);
					}
					// Only the flag of the slot this response belongs to is cleared after an
					// image response with a body.
					clearUploadFlag(position);
				}
			}
		}.execute();
	}

	/**
	 * Reuses the delete handling in onClick: position 3 picks deletes[2], itemDelete3, which runs
	 * the add_ymp_item_delete3 case; positions outside 1 to 6 do nothing.
	 */
	private void resetFailedSlot(int position) {
		ImageView[] deletes = { itemDelete1, itemDelete2, itemDelete3,
				itemDelete4, itemDelete5, itemDelete6 };
		if (position >= 1 && position <= 6) {
			onClick(deletes[position - 1]);
		}
	}

	/**
	 * Only the six image flags are handled; the video flag is cleared by uploadVideoThread itself.
	 */
	private void clearUploadFlag(int position) {
		switch (position) {
		case 1: uploadItem1 = false; break;
		case 2: uploadItem2 = false; break;
		case 3: uploadItem3 = false; break;
		case 4: uploadItem4 = false; break;
		case 5: uploadItem5 = false; break;
		case 6: uploadItem6 = false; break;
		default: break;
		}
	}

	/**
	 * 调用相机拍照或相册选择返回的图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 相册选择返回图片
		if (requestCode == IMAGE_CODE && data != null) {
			Uri originalUri = data.getData();
			// 相册选择的路径
			String photoPath = "";
			// From API 19 the picker can return document URIs, so GetPathFromUri4kitkat resolves
			// them; older versions read the file path from the media DATA column.
			if (Build.VERSION.SDK_INT >= 19) {
				photoPath = GetPathFromUri4kitkat.getPath(this, originalUri);
			} else {
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(originalUri, proj, null, null,
						null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				photoPath = cursor.getString(column_index);
			}
			// The path is checked on disk because the chosen picture may no longer exist; only an
			// existing file is shown and uploaded.
			if (new File(photoPath).exists()) {
				handleChosePic(photoPath, selectedPosition);
			} else {
				Util.showToast(this, "图片已被删除");
			}
		} else if (REQUEST_CAMERA == requestCode && resultCode == -1) {
			//角度问题要处理
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(getApplicationContext(), "请插入sd卡", Toast.LENGTH_LONG).show();
				return;
			}
			// A photo with a nonzero degree is rotated and rewritten on a worker thread before
			// upload; otherwise it is shown and uploaded directly.
			int degree = FileUtil.getBitmapDegree(fileName);
			if (degree > 0) {
				handlerBitmap(fileName, selectedPosition);
			} else {
				handleChosePic(fileName, selectedPosition);
			}
		}
		// A separate check rather than an else branch; request code 2 cannot match either branch
		// above.
		if(requestCode == REQUEST_VIEDIO && resultCode ==-1){
			//返回时的视频路径
			final String path = Constants.videoPath;
			if(path!=null&&!path.equals("")){
				// The flag is raised before the upload starts, so uploadVideoThread accepts the
				// response and submission waits until it arrives.
				uploadItem7 = true;
				//显示提交标志
				itemDelete7.setVisibility(View.VISIBLE);
				itemLoadingRL7.setVisibility(View.VISIBLE);
				if (animationDrawable7 == null) {
					animationDrawable7 = (AnimationDrawable) itemLoading7.getDrawable();
				}
				animationDrawable7.start();
				uploadVideoThread(path);
			}
		}
	}

	/**
	 * 删除录制的视频
	 */
	private void deleteVideoFile() {
		// Removes the local recording named by Constants.videoPath once its upload has succeeded.
		File file = new File(Constants.videoPath);
		if (file.exists()) {
			file.delete();
		}		
	}
	/**
	 * 删除旧的视频文件
	 */
	private void deleteOldVideoFile() {
		// Removes the file named by Constants.oldVideoPath after a new video has been uploaded.
		File file = new File(Constants.oldVideoPath);
		if (file.exists()) {
			file.delete();
		}		
	}
	
	/**
	 * 上传视频
	 * @param videoPath 视频路径
	 */
	private void uploadVideoThread(final String videoPath) {
		// Like updateSingleFile but for the video: the path is posted as "video" in the background
		// and the reply is handled on the main thread.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				BasicNameValuePair namevalue = new BasicNameValuePair("video",
						videoPath);
				nameValuePairs.add(namevalue);
				String upLoadServerUri = "http://api.resell.example/userresell/resell_video_upload";
				String postUpLoadFile = UpLoadImage.postUpLoadFileVideo(
						upLoadServerUri, nameValuePairs, Util.readId(UpdateYMPActivity.this));
				return postUpLoadFile;
			}

			@Override
			protected void onPostExecute(String postUpLoadFile) {
				// Empty or blank replies are ignored and leave the flag as it is; any other reply
				// clears the flag at the end.
				if (postUpLoadFile != null && !postUpLoadFile.trim().equals("")) {
					SingleFileWrapper singleFileWrapper = new Gson().fromJson(
							postUpLoadFile, SingleFileWrapper.class);
					if (singleFileWrapper.getStatus() == 0) {
						// The local recording is deleted only when Constants.isDC is false.
						if(!Constants.isDC){
							deleteVideoFile();//删除手机短暂创建的录制视频
						}
						// Applies the result only if slot 7 was not deleted meanwhile; the slot is
						// disabled so a new video cannot be recorded until the delete badge is
						// used.
						if (uploadItem7) {
							itemImg7.setEnabled(false);
							videoUploadPath = singleFileWrapper.getData().getVideo();
							itemLoadingRL7.setVisibility(View.GONE);
							if (animationDrawable7 != null) {
								animationDrawable7.stop();
							}
							// 视频图片
							ImageLoader.getInstance().displayImage(
									singleFileWrapper.getData().getView(), itemImg7, Util.disPlayVideo());
							itemImg7FrameIV.setVisibility(View.VISIBLE);
							deleteOldVideoFile();// 删除新建的视频上传成功后，同时删除旧的视频文件
						}
					}
					uploadItem7 = false;
				}
			}
		}.execute();
	}

	/**
	 * 按拍照角度旋转相机返回的图片并保存
	 * @param filePath
	 * @param position
	 */
	private void handlerBitmap(final String filePath, final int position) {
		// Decoding, rotating and re-encoding a full-size photo runs off the main thread; the
		// rotated image overwrites the original file at JPEG quality 100, so the uploaded file is
		// the upright one.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				FileOutputStream outStream = null;
				bitmap = BitmapFactory.decodeFile(filePath);
				bitmap = FileUtil.rotateBitmapByDegree(bitmap, FileUtil.getBitmapDegree(filePath));
				try {
					outStream = new FileOutputStream(filePath);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						if (outStream != null) {
							outStream.flush();
							outStream.close();
						}
						// Recycling frees the bitmap's pixels at once instead of waiting for
						// garbage collection.
						bitmap.recycle();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// what carries the slot number and obj the file path, so the handler knows where
				// to show and upload the rotated photo.
				Message msg = Message.obtain();
				msg.what = position;
				msg.obj = filePath;
				handler.sendMessage(msg);
			}
		}).start();
	}
	/** 接收子线程的数据-处理旋转后的图片 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String file = (String) msg.obj;
			setImagePicture(msg.what, file);
			// Same two steps as handleChosePic, run once the rotated file is written.
			updateSingleFile(file, msg.what);
		}
	};
	
	/**
	 * 处理选择的图片
	 * @param imgUrl
	 * @param position
	 */
	private void handleChosePic(final String imgUrl, final int position) {
		// Order matters: setImagePicture raises the slot flag before the upload starts, and
		// updateSingleFile only keeps the result while that flag is true.
		setImagePicture(position, imgUrl);
		updateSingleFile(imgUrl, position);
	}
	
	/**
	 * 显示选择的图片并开始加载动画
	 * @param position
	 * @param imgUrl
	 */
	private void setImagePicture(final int position, final String imgUrl) {
		switch (position) {
		case 1:
			uploadItem1 = true;
			itemDelete1.setVisibility(View.VISIBLE);
			itemLoadingRL1.setVisibility(View.VISIBLE);
			if (animationDrawable1 == null) {
				animationDrawable1 = (AnimationDrawable) itemLoading1
						.getDrawable();
			}
			animationDrawable1.start();
			ImageLoader.getInstance().displayImage("file://" + imgUrl,
					itemImg1);
			break;
		case 2:
			uploadItem2 = true;
			itemDelete2.setVisibility(View.VISIBLE);
			itemLoadingRL2.setVisibility(View.VISIBLE);
			if (animationDrawable2 == null) {
				animationDrawable2 = (AnimationDrawable) itemLoading2
						.getDrawable();
			}
			animationDrawable2.start();
			ImageLoader.getInstance().displayImage("file://" + imgUrl,
					itemImg2);
			break;
		case 3:
			uploadItem3 = true;
			itemDelete3.setVisibility(View.VISIBLE);
			itemLoadingRL3.setVisibility(View.VISIBLE);
			if (animationDrawable3 == null) {
				animationDrawable3 = (AnimationDrawable) itemLoading3
						.getDrawable();
			}
			animationDrawable3.start();
			ImageLoader.getInstance().displayImage("file://" + imgUrl,
					itemImg3);
			break;
		case 4:
			uploadItem4 = true;
			itemDelete4.setVisibility(View.VISIBLE);
			itemLoadingRL4.setVisibility(View.VISIBLE);
			if (animationDrawable4 == null) {
				animationDrawable4 = (AnimationDrawable) itemLoading4
						.getDrawable();
			}
			animationDrawable4.start();
			ImageLoader.getInstance().displayImage("file://" + imgUrl,
					itemImg4);
			break;
		case 5:
			uploadItem5 = true;
			itemDelete5.setVisibility(View.VISIBLE);
			itemLoadingRL5.setVisibility(View.VISIBLE);
			if (animationDrawable5 == null) {
				animationDrawable5 = (AnimationDrawable) itemLoading5
						.getDrawable();
			}
			animationDrawable5.start();
			ImageLoader.getInstance().displayImage("file://" + imgUrl,
					itemImg5);
			break;
		case 6:
			uploadItem6 = true;
			itemDelete6.setVisibility(View.VISIBLE);
			itemLoadingRL6.setVisibility(View.VISIBLE);
			if (animationDrawable6 == null) {
				animationDrawable6 = (AnimationDrawable) itemLoading6
						.getDrawable();
			}
			animationDrawable6.start();
			ImageLoader.getInstance().displayImage("file://" + imgUrl,
					itemImg6);
			break;
		default:
			break;
		}
	}

	/* 调整网格布局和子布局 */
	private void resetLayoutParams() {
		// Each slot side is a quarter of the width left after 38 dp are taken off, and the picture
		// inside is 6 dp smaller; if Util.dip2px returns 114 for 38 and 18 for 6, a 1080-pixel
		// screen gives (1080 - 114) / 4 = 241 by integer division and a picture side of 223.
		int gridImageLayoutWidth = (screenWidth - Util.dip2px(this, 38)) / 4;
		int childImageWidth = gridImageLayoutWidth - Util.dip2px(this, 6);
		// 设置跟布局宽和高一样
		setViewLayoutParams(itemRootRL1, itemRootRL1.getLayoutParams(),
				gridImageLayoutWidth);
		setViewLayoutParams(itemRootRL2, itemRootRL2.getLayoutParams(),
				gridImageLayoutWidth);
		setViewLayoutParams(itemRootRL3, itemRootRL3.getLayoutParams(),
				gridImageLayoutWidth);
		setViewLayoutParams(itemRootRL4, itemRootRL4.getLayoutParams(),
				gridImageLayoutWidth);
		setViewLayoutParams(itemRootRL5, itemRootRL5.getLayoutParams(),
				gridImageLayoutWidth);
		setViewLayoutParams(itemRootRL6, itemRootRL6.getLayoutParams(),
				gridImageLayoutWidth);
		setViewLayoutParams(itemRootRL7, itemRootRL7.getLayoutParams(),
				gridImageLayoutWidth);
		// 设置上传图片显示布局
		setViewLayoutParams(itemImg1, itemImg1.getLayoutParams(),
				childImageWidth);
		setViewLayoutParams(itemImg2, itemImg2.getLayoutParams(),
				childImageWidth);
		setViewLayoutParams(itemImg3, itemImg3.getLayoutParams(),
				childImageWidth);
		setViewLayoutParams(itemImg4, itemImg4.getLayoutParams(),
				childImageWidth);
		setViewLayoutParams(itemImg5, itemImg5.getLayoutParams(),
				childImageWidth);
		setViewLayoutParams(itemImg6, itemImg6.getLayoutParams(),
				childImageWidth);
		setViewLayoutParams(itemImg7, itemImg7.getLayoutParams(),
				childImageWidth);
		// 设置加载显示布局
		setViewLayoutParams(itemLoadingRL1, itemLoadingRL1.getLayoutParams(),
				childImageWidth);
		setViewLayoutParams(itemLoadingRL2, itemLoadingRL2.getLayoutParams(),
				childImageWidth);
		setViewLayoutParams(itemLoadingRL3, itemLoadingRL3.getLayoutParams(),
				childImageWidth);
		setViewLayoutParams(itemLoadingRL4, itemLoadingRL4.getLayoutParams(),
				childImageWidth);
		setViewLayoutParams(itemLoadingRL5, itemLoadingRL5.getLayoutParams(),
				childImageWidth);
		setViewLayoutParams(itemLoadingRL6, itemLoadingRL6.getLayoutParams(),
				childImageWidth);
		setViewLayoutParams(itemLoadingRL7, itemLoadingRL7.getLayoutParams(),
				childImageWidth);
	}

	/**
	 * Sets width and height to the same value so the view is square, then reassigns the params so
	 * the change is applied.
	 */
	private void setViewLayoutParams(View view, ViewGroup.LayoutParams params, int widthHeight) {
		params.width = widthHeight;
		params.height = widthHeight;
		view.setLayoutParams(params);
	}

	/**
	 * Path of the current camera photo; saved and restored with the instance state because the
	 * camera result is read from this file.
	 */
	private String fileName = "";
	/**
	 * Each flag is true from the moment a file is picked for that slot until its upload answers or
	 * the slot is deleted; getRequestParams blocks submission while any is true, and upload
	 * responses are kept only while their flag is true.
	 */
	private boolean uploadItem1 = false;
	private boolean uploadItem2 = false;
	private boolean uploadItem3 = false;
	private boolean uploadItem4 = false;
	private boolean uploadItem5 = false;
	private boolean uploadItem6 = false;
	private boolean uploadItem7 = false;
}
