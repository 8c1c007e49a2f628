/*
 * Collects a courier company and tracking number for an order and submits them to the server. On
 * creation it reads the order number from the intent, shows receiver details either from the
 * extras or from getOrderInfo, and loads the courier list into a wheel picker that slides in over
 * the form. Choosing on the wheel fills the company field and expressId, and a scanner activity
 * can fill the tracking number. On commit the typed company name is matched against the loaded
 * list to pick expressId. A successful commit sends a refresh broadcast, sets a result code and
 * finishes.
 */
package com.garritec.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garritec.app.R;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.BaseEntity;
import com.garritec.app.entity.OrderInfoEntity;
import com.garritec.app.entity.OrderInfoWrapper;
import com.garritec.app.entity.TransportCompanyEntity;
import com.garritec.app.entity.TransportCompanyWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 拍卖 -- 交易成功， 待发货
 *
 */
public class TransportActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener {
	private FrameLayout selectorFL;
	private WheelView wheelView;
	private Animation animation_in, animation_out;
	private EditText companyNameTV;
	private EditText companyNumberET;
	/**
	 * Courier names in server order. Positions match dataExpress, so a wheel position or an
	 * indexOf result selects the matching entity.
	 */
	private ArrayList<String> arrayList;
	//select company id
	private String expressId = "0";
	private String orderNo;
	private List<TransportCompanyEntity> dataExpress;
	private TextView receiveAddTV;
	private TextView receiveNameTV;
	private TextView receivePhoneTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transport);
		selectorFL = (FrameLayout) findViewById(R.id.transports_selector);
		wheelView = (WheelView) findViewById(R.id.transports_wheel);
		findViewById(R.id.transports_back).setOnClickListener(this);
		findViewById(R.id.transports_commit).setOnClickListener(this);
		
		animation_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anmation_in);
		animation_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anmation_out);
		// Only the closing animation has a listener, so its end is what hides the selector frame;
		// the opening animation only plays.
		animation_out.setAnimationListener(this);
		
		// Touching the background behind the wheel consumes the touch and slides the wheel out,
		// and onAnimationEnd then hides the frame.
		findViewById(R.id.transports_bg).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				wheelView.startAnimation(animation_out);
				return true;
			}
		});
		findViewById(R.id.transport_company).setOnClickListener(this);
		findViewById(R.id.transport_company_scanning).setOnClickListener(this);
		companyNameTV = (EditText) findViewById(R.id.transport_company_name);
		companyNumberET = (EditText) findViewById(R.id.transport_company_number);
		receiveAddTV =  (TextView) findViewById(R.id.transport_receive_address);
		receiveNameTV = (TextView) findViewById(R.id.transport_receive_name);
		receivePhoneTV = (TextView) findViewById(R.id.transport_receive_phone);
		Bundle bundle = getIntent().getExtras();
		// The extras bundle is read without a null check, and order_no identifies the order in
		// both the info request and the commit.
		orderNo = bundle.getString("order_no");
		// A null or empty receive_address means the caller had no receiver details, so they are
		// fetched from the server; otherwise the three extras are shown directly.
		if(bundle.getString("receive_address") == null || bundle.getString("receive_address").equals("")){
			getOrderInfo();
		}else{
			receiveAddTV.setText(bundle.getString("receive_address"));
			receiveNameTV.setText(bundle.getString("receive_name"));
			receivePhoneTV.setText(bundle.getString("receive_phone"));
		}
		getTrasportCompanys();
	}
	
	private void getOrderInfo(){
		// Only a status 0 response fills the three receiver fields; other statuses and failures
		// leave them as they are.
		HttpUtils.getOrderInfo(Util.readId(this), orderNo, new ICallbackResult() {

			@Override
			public void success(String result) {
				LoadingDialog.disDialog();
				OrderInfoWrapper wrapper = new Gson().fromJson(result, OrderInfoWrapper.class);
				if(wrapper.getStatus() == 0){
					OrderInfoEntity infoEntity = wrapper.getData();
					receiveAddTV.setText(infoEntity.getReceiving_address());
					receiveNameTV.setText(infoEntity.getReceiving_name());
					receivePhoneTV.setText(infoEntity.getReceiving_tel());
				}
			}

			@Override
			public void fail(String error) {
				
			}
		});
	}
	
	private void notifyMyResellRefresh(){
		// Any receiver registered for this action is told, through the type_saled extra, which
		// list to refresh.
		Intent intent = new Intent("com.garritec.myresell.type_which_to_refresh");
		intent.putExtra("type_refresh", "type_saled");
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.transports_back:
			finish();
			break;
		case R.id.transport_company:
			// 弹出选择器吗，物流
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is hidden before the wheel slides in, because the company field is
			// editable and may have focus.
			imm.hideSoftInputFromWindow(companyNameTV.getWindowToken(), 0);
			
			selectorFL.setVisibility(View.VISIBLE);
			wheelView.startAnimation(animation_in);
			break;
		// Request code 3 is the one onActivityResult checks for.
		case R.id.transport_company_scanning:
			// 启动扫描仪
			startActivityForResult(new Intent(this, ScanningActivity.class), 3);
			break;
		case R.id.transports_commit:
			commitTransportInfo();
			break;
		}
	}
	
	/**
	 * get company
	 */
	private void getTrasportCompanys
	(){
		LoadingDialog.showDialog(this);
		HttpUtils.getTransportCompany(new ICallbackResult() {
			@Override
			public void success(String result) {
				LoadingDialog.disDialog();
				TransportCompanyWrapper tcWrapper = new Gson().fromJson(result, TransportCompanyWrapper.class);
				if(tcWrapper.getStatus() == 0){
					dataExpress = tcWrapper.getData();
					arrayList = new ArrayList<String>();
					for(TransportCompanyEntity entity : dataExpress){
						arrayList.add(entity.getName());
					}
					// expressId is preset to the first entry, which is the wheel's starting
					// position before any change.
					expressId = dataExpress.get(0).getId();
					wheelView.setViewAdapter(new ArrayWheelAdapter<String>(TransportActivity.this, arrayList));
					// Every wheel change copies that name into the company field and stores that
					// company's id.
					wheelView.addChangingListener(new OnWheelChangedListener() {

						@Override
						public void onChanged(kankan.wheel.widget.WheelView wheel, int oldValue, int newValue) {
							companyNameTV.setText(arrayList.get(newValue));
							expressId = dataExpress.get(newValue).getId();
						}
					});

				}
			}
			
			@Override
			public void fail(String error) {
				LoadingDialog.disDialog();
				
			}
		});
	}
	
	/**
	 * commit transport info
	 */
	private void commitTransportInfo(){
		// Both inputs are trimmed. An empty name is checked first, then an empty number, and each
		// shows a toast without sending a request.
		String companyName = companyNameTV.getText().toString().trim();
		String trackinfNumber = companyNumberET.getText().toString().trim();
		if(companyName.equals("")){
			Util.showToast(this, "请输入快递公司名称");
		}else if(trackinfNumber.equals("")){
			Util.showToast(this, "请输入快递单号");
		}else{
			// The id is derived again from the text, because the field can be edited after
			// picking. A name typed outside the list, or a list that has not loaded, sends "0"
			// with the typed name.
			if(arrayList != null && arrayList.contains(companyName)){
				//存在
				int index  = arrayList.indexOf(companyName);
				expressId = dataExpress.get(index).getId();
			}else{
				expressId = "0";
			}
			LoadingDialog.showDialog(this);
			HttpUtils.commitTransportInfo(Util.readId(this), orderNo, trackinfNumber, expressId,companyName, new ICallbackResult() {
				@Override
				public void success(String result) {
					LoadingDialog.disDialog();
					BaseEntity baseEntity = new Gson().fromJson(result, BaseEntity.class);
					if(baseEntity.getStatus() == 0){
						notifyMyResellRefresh();
						Util.showToast(TransportActivity.this, baseEntity.getInfo());
						// Result code 333 is reported to the calling activity before this screen
						// closes.
						setResult(333);
						finish();
					}else{
						Util.showToast(TransportActivity.this, baseEntity.getInfo());
					}
				}
				
				@Override
				public void fail(String error) {
					LoadingDialog.disDialog();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Only the scanner request is handled here.
		if(requestCode !=3 ){
			return ;
		}
		if(RESULT_OK == resultCode){
			if(data!= null){
				// The scanned text arrives in the "result" extra and replaces the tracking number.
				// It is used only when the result is RESULT_OK and the intent is not null.
				String result = data.getExtras().getString("result");
				companyNumberET.setText(result);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the selector is open, back slides the wheel out instead of leaving the screen;
		// otherwise the default handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(selectorFL.getVisibility() == View.VISIBLE){
				wheelView.startAnimation(animation_out);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs only after the closing animation, the one animation this listener is attached to,
		// and hides the whole selector frame.
		selectorFL.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
}
