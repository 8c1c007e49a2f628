/*
 * Registers a user by phone in three steps: ask the server whether a picture captcha is needed,
 * request an SMS code, then submit the phone and code. The handler runs a 60-second countdown on
 * the get-code button, driven by a background thread that posts one tick per second. On successful
 * registration the reply carries encrypted account values. These are decrypted, matched to key
 * names and written to local storage through Util before the screen closes.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.BaseEntity;
import com.garritec.app.entity.RequiredCaptchaWrapper;
import com.garritec.app.entity.User;
import com.garritec.app.entity.UserWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.AESUtil;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;

import java.util.HashMap;

public class RegistActivity extends BaseActivity implements View.OnClickListener{
	
	private View titleBack;
	private EditText phoneNo;
	private TextView registerBtn;
	private EditText inputSign;
	private String phone;
	private TextView signNo;
	/**
	 * Seconds left on the get-code countdown; the handler resets it to 60 once it reaches 0.
	 */
	private int time = 60;
	public static void entryActivity(Activity fromWhichActivity){
		Intent i = new Intent(fromWhichActivity, RegistActivity.class);
		fromWhichActivity.startActivity(i);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initView();
	}
	
	
	/**
	 * Set from the server's captcha reply; while true, a get-code tap is refused until the picture
	 * code field is filled.
	 */
	private boolean needPicSign = false;
	private RelativeLayout picSignRL;
	private EditText picEditText;
	private ImageView signPic;
	
	private void initView(){
		titleBack=findViewById(R.id.regist_topback);
		titleBack.setOnClickListener(this);
		phoneNo=(EditText)findViewById(R.id.regist_phoneEdit);
		signNo=(TextView)findViewById(R.id.regist_getcode);
		signNo.setOnClickListener(this);
		inputSign=(EditText)findViewById(R.id.regist_codeEdit);
		registerBtn=(TextView)findViewById(R.id.regist_confbtn);
		registerBtn.setOnClickListener(this);
		findViewById(R.id.regist_xieyiLay).setOnClickListener(this);
		
		picSignRL=(RelativeLayout)findViewById(R.id.registe_pic_sign);
		picEditText=(EditText)findViewById(R.id.regist_picEdit);
		signPic=(ImageView)findViewById(R.id.signPic);
		signPic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			    // Tapping the image loads a fresh captcha picture for the same "register" purpose.
			    ImageLoader.getInstance().displayImage(HttpUtils.getSignPic("register"), signPic);
			}
		});
		getRequiredCaptcha();
	}
	
	private void getRequiredCaptcha(){
		HttpUtils.getRequiredCaptcha("register", new ICallbackResult() {
			
			@Override
			public void success(String Result) {
				RequiredCaptchaWrapper captchaWrapper = new Gson().fromJson(Result, RequiredCaptchaWrapper.class);
				if(captchaWrapper.getStatus()==0){
					if(captchaWrapper.getData().isRequired()){
						needPicSign=true;
						picSignRL.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(HttpUtils.getSignPic("register"), signPic);
					}else{
						needPicSign=false;
						picSignRL.setVisibility(View.GONE);
					}
				}
			}
			
			@Override
			public void fail(String Result) {
				System.out.println();
				
			}
		});
	}
	
	 private Handler handler = new Handler(){
	    	public void handleMessage(android.os.Message msg) {
	    		// Every message first dismisses the loading dialog, whatever its code.
	    		LoadingDialog.disDialog();
	    		if(msg.what==3){
	    			// Code 3 is one tick: it decrements, shows the remaining seconds and disables
	    			// the button, and at 0 it re-enables the button and resets the count to 60.
	    			time--;
	    			signNo.setText("剩余"+time+"秒");
	    			signNo.setEnabled(false);
	    			if(time<=0){
	    				signNo.setText("获取验证码");
	    				signNo.setEnabled(true);
	    				time = 60;
	    			}

	    		}else if(msg.what == 4){
	    			// Code 4 starts a thread that posts 60 ticks one second apart, so from 60 the
	    			// label counts 59 down to 0 over about a minute.
	    			new Thread(){
	    				@Override
	    				public void run() {
	    					for(int i = 0;i<60;i++){
	    						handler.sendEmptyMessage(3);
	    						try {
	    							Thread.sleep(1000);
	    						} catch (InterruptedException e) {
	    							e.printStackTrace();
	    						}
	    					}
	    				}
	    			}.start();
	    		}
	        	super.handleMessage(msg);
	        };
	    };

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.regist_topback:
			finish();
			break;
			
		case R.id.regist_getcode://发送验证
			// The phone is kept in a field here, so register and decodeKeyValues use the number
			// from the last get-code tap, not the current text.
			phone=phoneNo.getText().toString();
			if(!Util.isMobile(phone)){
				Util.showToast(this, "请输入正确手机号码");
			}else{
				
				if(needPicSign&&picEditText.getText().toString().trim().equals("")){
					Util.showToast(this, "请输入图片验证码");
					return;
				}
				
				LoadingDialog.showDialog(this);
				// The picture code is always sent; it is an empty string when no captcha is shown.
				HttpUtils.sendSign(phone, "register",picEditText.getText().toString().trim(), new ICallbackResult() {
					
					@Override
					public void success(String Result) {
						LoadingDialog.disDialog();
						BaseEntity e=new Gson().fromJson(Result, BaseEntity.class);
						if(e.getStatus()==0){
							Util.showToast(RegistActivity.this, "验证码已发送");
							// Only a status of 0 starts the countdown, through message 4.
							handler.sendEmptyMessage(4);
						}else{
							Util.showToast(RegistActivity.this, e.getInfo());
						}
					}
					
					@Override
					public void fail(String Result) {
						LoadingDialog.disDialog();
						Util.showToast(RegistActivity.this, Result);
					}
				});
			}
			break;
			
		case R.id.regist_confbtn://注册
			String singStr=inputSign.getText().toString().trim();
			if(!singStr.equals("")){
				LoadingDialog.showDialog(this);
				HttpUtils.register(phone, singStr, new ICallbackResult() {
					
					@Override
					public void success(String Result) {
						LoadingDialog.disDialog();
						UserWrapper uw=new Gson().fromJson(Result, UserWrapper.class);
						Util.showToast(RegistActivity.this, uw.getInfo());
						// The server's info text is shown for both outcomes, but only status 0
						// stores the account and closes the screen.
						if(uw.getStatus()==0){
							User user=uw.getData();
							decodeKeyValues(user.getId(), user.getChat(),user.getNickname(), user.getAvatar(), user.getAesKeys(), user.getAesValues());
							finish();
						}
						
					}
					
					@Override
					public void fail(String Result) {
						LoadingDialog.disDialog();
						Util.showToast(RegistActivity.this, Result);
					}
				});
			}else{
				Util.showToast(this, "请输入短信验证码");
				return;
			}
			break;
			
		case R.id.regist_xieyiLay:
			startActivity(new Intent(this, ActiveRuleActivity.class).putExtra("intent_pararm_rule", true));
			break;

		default:
			break;
		}

	}
	
	/**
	 * Key is a plain pipe-separated list of names, and values is an AES-encrypted pipe-separated
	 * list. They are paired by position, and names without a value get "": key "a|b|c" with
	 * decrypted "1|2" gives a=1, b=2, c="". A repeated name keeps its last value. A failure in
	 * decryption or splitting is printed before anything is written.
	 */
	private void decodeKeyValues(String userId,String chat,String userNickName,String userIcon,String key,String values){
		try{
			AESUtil au=new AESUtil();
			String decryptValues=au.decrypt(values);
			String[] decryptKey=key.split("\\|");
			String[] decryptValue=decryptValues.split("\\|");
			HashMap<String, String> hashMap=new HashMap<String, String>();
			for(int i=0;i<decryptKey.length;i++){
				String itemKey=decryptKey[i];
				String itemValue="";
				if(i<decryptValue.length){
					itemValue=decryptValue[i];
				}
				hashMap.put(itemKey,itemValue);
				
			}
			Util.writeLoginPhone(this, phone);
			// The user id and the "password_encrypt" value are saved as the login pair; get
			// returns null if the server sent no such name.
			Util.write(this, userId, hashMap.get("password_encrypt"));//登录用户名和密码
			Util.writeUserPhone(this, chat, hashMap.get("im_password"));//存储环信的用户名和密码
			// A null avatar is stored as an empty string.
			if(userIcon==null){
				Util.writeUserIconUrl(this, "");
			}else{
				Util.writeUserIconUrl(this, userIcon);				
			}
			Util.writeNickName(this,userNickName);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
