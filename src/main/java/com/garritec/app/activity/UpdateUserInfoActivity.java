/*
 * Shows the signed-in user's profile (avatar, nickname, login phone) and lets them replace the
 * avatar from the camera or from a gallery pick, edit the nickname, or log out. A bottom sheet,
 * photoLayout wrapping photoLayout2, slides in on changePhoto and slides out on cancel, on a
 * choice or on a tap above the panel; the end of the out animation hides the outer layout through
 * onAnimationEnd. The camera path first stores a timestamped jpg path in fileName, and
 * onActivityResult uploads that file; the gallery path first resolves the returned Uri to a file
 * path. upLoadUserIcon posts the file on a background task and, on status 0, shows and stores the
 * returned URL, which onResume reads back along with the stored nickname.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.entity.BaseEntity;
import com.garritec.app.entity.User;
import com.garritec.app.http.UpLoadImage;
import com.garritec.app.utils.Constants;
import com.garritec.app.utils.GetPathFromUri4kitkat;
import com.garritec.app.utils.Util;
import com.garritec.app.view.AlertButtonDialog;
import com.garritec.app.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户信息界面
 */
public class UpdateUserInfoActivity extends BaseActivity implements View.OnClickListener,Animation.AnimationListener{
	
	private RelativeLayout titleBack;
	private TextView title;
	private RelativeLayout changePhoto;
	private RelativeLayout photoLayout;
	private LinearLayout photoLayout2;
	private Animation animation_in;
	private Animation animation_out;
	private TextView cancelBtn;
	private TextView takePhoto;
	private TextView photoVolly;
	private ImageView userPhoto;
	private TextView userNickName;
	private TextView userMobile;
	private RelativeLayout exitLayout;
	/**
	 * Profile passed in by entryActivity; only its nickname is shown, and an empty User stands in
	 * when the extra is absent so the setText call has an object.
	 */
	private User user;
	
	private final String IMAGE_TYPE = "image/*";
	/**
	 * Request codes 0 and 1 tell the gallery result from the camera result in onActivityResult.
	 */
	private final int IMAGE_CODE = 0;
	private final int REQUEST_CAMERA = 1;
    /**
     * Destination of the camera shot; it is written to the saved state and restored in onCreate so
     * it survives the activity being recreated while the camera app runs.
     */
    private String fileName="";
	
    /**
     * The User goes into the Intent as a Serializable extra, which is how initUI reads it back.
     */
    public static void entryActivity(Activity activity,User user){
		Intent in = new Intent(activity,UpdateUserInfoActivity.class);
		in.putExtra("user", user);
		activity.startActivity(in);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before initUI, so a camera result delivered to a recreated activity still
		// uploads the same file.
		if(savedInstanceState != null)fileName = savedInstanceState.getString("fileName", "");
		setContentView(R.layout.activity_userinfo);
		initUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fileName", fileName);
	}

	private void initUI(){
		titleBack = (RelativeLayout)findViewById(R.id.userInfo_back);
		titleBack.setOnClickListener(this);
		title = (TextView)findViewById(R.id.userInfo_title);
		title.setText(getResources().getString(R.string.activity_myinfo));
		
		animation_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anmation_in);
	    animation_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anmation_out);
	    // Only the out animation has a listener, so only sliding out ends with the sheet hidden;
	    // sliding in leaves the visibility set in onClick.
	    animation_out.setAnimationListener(this);
	    
	    changePhoto = (RelativeLayout)findViewById(R.id.changePhoto);
	    changePhoto.setOnClickListener(this);
		photoLayout = (RelativeLayout)findViewById(R.id.photoLayout);
		photoLayout2 = (LinearLayout)findViewById(R.id.photoLayout2);
		photoLayout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// A lift whose y lies above the inner panel's top dismisses the sheet; for
						// a panel top at 900px, lifting at y=400 slides it out while y=1000 does
						// nothing. Returning true consumes every touch so views behind the sheet
						// get none.
						int height = photoLayout2.getTop();
						float y = event.getY();
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (y < height) {
								photoLayout2.startAnimation(animation_out);;
							}
						}
						return true;
					}
				});
		exitLayout = (RelativeLayout)findViewById(R.id.exit);
		exitLayout.setOnClickListener(this);
		
		cancelBtn = (TextView)findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(this);
		takePhoto = (TextView)findViewById(R.id.takePhoto);
		photoVolly = (TextView)findViewById(R.id.photoVolly);
		takePhoto.setOnClickListener(this);
		photoVolly.setOnClickListener(this);
		
		user = (User) getIntent().getExtras().getSerializable("user");
		if(user == null)user = new User();
		userPhoto = (ImageView)findViewById(R.id.userPhoto);
		ImageLoader.getInstance().displayImage(Util.readUserIconUrl(UpdateUserInfoActivity.this), userPhoto,Util.disPlay4(Util.dip2px(getApplicationContext(), 60)/2));
		userNickName = (TextView)findViewById(R.id.userNickName);
		userNickName.setText(user.getNickname());
		userMobile = (TextView)findViewById(R.id.userMobile);
		// The phone comes from the stored login, not from the passed User.
		userMobile.setText(Util.readLoginPhone(UpdateUserInfoActivity.this));
		findViewById(R.id.userinfo_nickname_lable).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.changePhoto:
				// Toggles the sheet: visible slides out, hidden is made visible first so the in
				// animation has something to show.
				if(photoLayout.getVisibility() == View.VISIBLE){
					photoLayout2.startAnimation(animation_out);
				}else{
					photoLayout.setVisibility(View.VISIBLE);
					photoLayout2.startAnimation(animation_in);
				}
				
				break;
			case R.id.cancel:
				if(photoLayout.getVisibility() == View.VISIBLE){
					photoLayout2.startAnimation(animation_out);
				}
				break;
			case R.id.takePhoto:
				if(photoLayout.getVisibility() == View.VISIBLE){
					photoLayout2.startAnimation(animation_out);
				}
				// The shot is written under the SD card path, so a toast asks for a card when
				// external storage isn't mounted.
				if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					Util.showToast(UpdateUserInfoActivity.this, "请插入sd卡");
				}else{
					fileName = Util.SDCardPath(getApplicationContext())+"/"+System.currentTimeMillis()+".jpg";
					Intent getImageByCamera= new Intent("android.media.action.IMAGE_CAPTURE");
					// With EXTRA_OUTPUT the camera writes straight to this file, so the camera
					// branch of onActivityResult uploads fileName rather than reading the result
					// Intent.
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));          
					startActivityForResult(getImageByCamera,REQUEST_CAMERA);
				}
				
				break;
			case R.id.photoVolly:
				Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		        getAlbum.setType(IMAGE_TYPE);
		        startActivityForResult(getAlbum, IMAGE_CODE);
		        if(photoLayout.getVisibility() == View.VISIBLE){
					photoLayout2.startAnimation(animation_out);
				}
				break;
			case R.id.exit:
				// Logout asks for confirmation; the negative button only closes the dialog.
				new AlertButtonDialog(UpdateUserInfoActivity.this).builder()
				.setMsg("\n\n"+getResources().getString(R.string.dialog_title)+"\n\n")
						.setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Stored login data, avatar URL, phone and open id are overwritten
								// with empty strings.
								Util.write(UpdateUserInfoActivity.this,"","");
								Util.writeUserIconUrl(UpdateUserInfoActivity.this,"");
								Util.writeUserPhone(UpdateUserInfoActivity.this,"","");
								Util.writeOpenId(getApplicationContext(), "", "");
								
								
								// Finishes every tracked activity whose simple class name isn't
								// MainActivity, leaving that one as the remaining screen.
								for (int i = 0; i < Constants.activity.size(); i++) {
									Activity mActivity= Constants.activity.get(i);
									if(!mActivity.getClass().getSimpleName().equals("MainActivity"))Constants.activity.get(i).finish();;
								}
							}
						}).show();
				break;
			case R.id.userinfo_nickname_lable:
				// The nickname editor doesn't return a result; onResume picks up the stored
				// nickname when this screen comes back.
				EditNickNameActivity.entryActivity(UpdateUserInfoActivity.this);
				break;
			case R.id.userInfo_back:// title back
				finish();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each stored value only overwrites the view when non-empty, so an empty store keeps what
		// initUI displayed.
		if(!"".equals(Util.readUserIconUrl(UpdateUserInfoActivity.this))){
			ImageLoader.getInstance().displayImage(Util.readUserIconUrl(UpdateUserInfoActivity.this), userPhoto,Util.disPlay4(Util.dip2px(getApplicationContext(), 60)/2));
		}
		if(!"".equals(Util.readNickName(UpdateUserInfoActivity.this))){
			userNickName.setText(Util.readNickName(UpdateUserInfoActivity.this));
		}
	}

	/**
	 * Shows the loading dialog, uploads on a background thread, then hides the dialog and parses
	 * the reply on the main thread.
	 */
	private void upLoadUserIcon(final String pathName) {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				LoadingDialog.showDialog(UpdateUserInfoActivity.this);
			}

			@Override
			protected String doInBackground(Void... params) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("img", pathName));
				
				// The local file path is sent as the "img" pair together with the stored user id.
				return UpLoadImage.postUpLoadFile("http://api.example/user/upload_avatar",nameValuePairs,Util.readId(UpdateUserInfoActivity.this));
			}
			
			@Override
			protected void onPostExecute(String result) {
				LoadingDialog.disDialog();
				// status 0: data holds the new avatar URL
				BaseEntity userWrapper = new Gson().fromJson(result, BaseEntity.class);
				if(userWrapper.getStatus() == 0){
					ImageLoader.getInstance().displayImage((String) userWrapper.getData(), userPhoto, Util.disPlay4(Util.dip2px(getApplicationContext(), 60)/2));
					// Stored so onResume and later screens show the new avatar URL.
					Util.writeUserIconUrl(UpdateUserInfoActivity.this, (String) userWrapper.getData());
					Util.showToast(UpdateUserInfoActivity.this, "上传成功");
				}else{
					Util.showToast(UpdateUserInfoActivity.this, "上传失败");
				}
			}
		};
		task.execute();
	}
	
	//获取选中的图片地址
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Gallery branch: only a non-null result Intent carries the picked Uri.
		if (requestCode == IMAGE_CODE && data != null){
			Uri originalUri = data.getData();
			String path;
			// On API 19 and above the helper resolves the Uri; older versions read the MediaStore
			// DATA column from the first row of a query.
			if (Build.VERSION.SDK_INT >= 19) {
				path = GetPathFromUri4kitkat.getPath(this, originalUri);
			} else {
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(originalUri, proj, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

				cursor.moveToFirst();
				path = cursor.getString(column_index);
			}
			File file = new File(path);
			// Only an existing file is uploaded; otherwise a toast reports the image as deleted.
			if(file.exists()){
				upLoadUserIcon(path);
			}else{
				Util.showToast(UpdateUserInfoActivity.this, "图片已被删除");
			}
		}else if(REQUEST_CAMERA == requestCode && resultCode == RESULT_OK){
		    upLoadUserIcon(fileName);
		}
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		photoLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	

}
