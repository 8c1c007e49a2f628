/*
 * Shows one order's details to either its buyer or its seller, and wires the actions each side may
 * take. onCreate binds the views and calls getOrderInfo. getOrderInfo reads the order_no and type
 * extras and fetches the order over HTTP. Only when the reply status is 0 does it fill the views
 * and attach role-specific click listeners. Buyers can call toTransport or open a chat with the
 * seller; sellers can open TransportActivity, close the order through saledCancleOrder, or chat
 * with the buyer. Both the header back button and the hardware back key go through turnBack.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.BaseEntity;
import com.garritec.app.entity.OrderInfoEntity;
import com.garritec.app.entity.OrderInfoWrapper;
import com.garritec.app.entity.OrderWrapper;
import com.garritec.app.entity.ProductInfoEntity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Constants;
import com.garritec.app.utils.Util;
import com.garritec.app.view.AlertButtonDialog;
import com.garritec.app.view.LoadingDialog;

public class OrderTransportingActivity extends BaseActivity {
	private TextView orderNoTV;// 订单编号TV
	private TextView cancleTV;
	private TextView cancleOrderTV;
	private TextView contactTV;
	// 商品详情
	private ImageView productIV;// 商品IV
	private TextView productPriceTV;// 商品价格TV
	private TextView productContentTV;// 商品简介TV
	// 交易须知
	private TextView receiveNameTV;// 收货人TV
	private TextView receivePhoneTV;// 收货人电话TV
	private TextView receiveAddTV;// 收货人地址TV
	private TextView doneTimeTV;// 成交时间TV	
	/**
	 * Only BUYER is compared against the type extra, so any other value, including SELLER or null,
	 * gets the seller controls.
	 */
	public static final String SELLER = "seller";  // 卖家
	public static final String BUYER = "buyer";  // 买家
	/**
	 * Assigned only after a successful load, and every listener that reads it is attached in that
	 * same step, so it is non-null whenever those listeners run.
	 */
	private OrderInfoEntity info;
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_transporting);
		// 头部
		orderNoTV = (TextView)findViewById(R.id.order_transporting_number);
		cancleTV = (TextView)findViewById(R.id.order_transporting_cancle);
		cancleOrderTV = (TextView)findViewById(R.id.order_transporting_pay);
		// 联系卖家
		contactTV = (TextView)findViewById(R.id.order_transporting_contact);
		// 商品描述
		productIV = (ImageView)findViewById(R.id.order_transporting_productIcon);
		productPriceTV = (TextView)findViewById(R.id.order_transporting_buyproductPrice);
		productContentTV = (TextView)findViewById(R.id.order_transporting_buyproductInfo);
		// 交易须知
		receiveNameTV = (TextView)findViewById(R.id.order_transporting_receving_name);
		receivePhoneTV = (TextView)findViewById(R.id.order_transporting_receving_phone);
		receiveAddTV = (TextView)findViewById(R.id.order_transporting_receving_address);
		doneTimeTV = (TextView)findViewById(R.id.order_transporting_done_time);
		
		findViewById(R.id.order_transporting_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				turnBack();
			}
		});
		
		// 获取订单详情
		getOrderInfo();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the back key consumes it, so turnBack alone decides what closes
		// instead of the default finish.
		boolean intercept = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			turnBack();
		}else{
			intercept = super.onKeyDown(keyCode, event);
		}
		return intercept;
	}
	
	private void turnBack(){
		// Requires the launching Intent to carry extras. A non-empty tag finishes every activity
		// in Constants.activity whose simple class name is not MainActivity; with no tag, only
		// this screen closes.
		String tag = this.getIntent().getExtras().getString("tag");
		if(tag != null && !tag.equals("")){
			for(int i = 0; i < Constants.activity.size(); i++){
				Activity tmpAct = Constants.activity.get(i);
				String name = tmpAct.getClass().getSimpleName();
				if(!name.equals("MainActivity")){
					Constants.activity.get(i).finish();
				}
			}
		}else{
			finish();
		}
	}
	
	/*
	 * 获取订单详情
	 */
	private void getOrderInfo(){
		// type decides later which role's controls are wired, while order_no is shown at once,
		// before the request returns.
		type = this.getIntent().getExtras().getString("type");
		String orderNo = this.getIntent().getExtras().getString("order_no");
		orderNoTV.setText(orderNo);
		LoadingDialog.showDialog(this);
		HttpUtils.getOrderInfo(Util.readId(this), orderNo, new ICallbackResult() {
			
			@Override
			public void success(String result) {
				LoadingDialog.disDialog();
				Gson gson = new Gson();
				OrderInfoWrapper infoWrapper = gson.fromJson(result, OrderInfoWrapper.class);
				// A non-zero status leaves the screen with only the order number and the back
				// button working, since no other listener gets attached.
				if(infoWrapper.getStatus() == 0){
					info = infoWrapper.getData();
					// Only the first entry of the comma-separated URL list is shown, e.g.
					// "a.jpg,b.jpg" loads a.jpg; a value with no comma is loaded as is.
					ImageLoader.getInstance().displayImage(info.getSmall_cover_img_url().split(",")[0], productIV, Util.disPlay3());
					receiveNameTV.setText(info.getReceiving_name());
					receivePhoneTV.setText(info.getReceiving_tel());
					receiveAddTV.setText(info.getReceiving_address());
					doneTimeTV.setText(info.getPlace_time());
					productContentTV.setText(info.getTitle());
					productPriceTV.setText(info.getPrice());
					
					// For buyers, the first header button calls toTransport, and cancleOrderTV
					// keeps whatever visibility and text the layout gives it.
					if(type != null && type.equals(BUYER)){    // 买家操作
						cancleTV.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								toTransport();
							}
						});
						//联系卖家
						contactTV.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ProductInfoEntity seller = new ProductInfoEntity();
								Integer sellerId = Integer.valueOf(info.getSeller_user_id());
								// The chat name is "quhao" followed by the numeric seller id plus
								// 13, e.g. id "7" gives quhao20; Integer.valueOf throws
								// NumberFormatException if the id is not a decimal integer.
								String sellerName = "quhao"+ (sellerId + 13);
								seller.setEasemob_name(sellerName);
								seller.setUsername(info.getSeller_user_name());
								seller.setUser_avatar(info.getSeller_user_avatar());
								ChatActivity.entryActivity(OrderTransportingActivity.this, seller);
							}
						});
					}else{ //卖家操作
						// 发货
						cancleTV.setText("发货");
						cancleTV.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(OrderTransportingActivity.this, TransportActivity.class);
								intent.putExtra("receive_address", info.getReceiving_address());
								intent.putExtra("receive_name", info.getReceiving_name());
								intent.putExtra("receive_phone", info.getReceiving_tel());
								intent.putExtra("order_no", info.getOrder_no());
								// Request code 333 is matched in onActivityResult, which closes
								// this screen when TransportActivity answers with result code 333.
								startActivityForResult(intent, 333);
							}
						});
						// 取消订单
						cancleOrderTV.setVisibility(View.VISIBLE);
						cancleOrderTV.setText("取消订单");
						cancleOrderTV.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								saledCancleOrder();								
							}
						});
						//联系买家
						contactTV.setText("联系买家");
						contactTV.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ProductInfoEntity buyer = new ProductInfoEntity();
								Integer buyerId = Integer.valueOf(info.getBuyer_user_id());
								// Same naming rule as for the seller, applied to the buyer id,
								// e.g. "40" gives quhao53.
								String buyerName = "quhao"+ (buyerId + 13);
								buyer.setEasemob_name(buyerName);
								buyer.setUsername(info.getBuyer_user_name());
								buyer.setUser_avatar(info.getBuyer_user_avatar());
								ChatActivity.entryActivity(OrderTransportingActivity.this, buyer);
							}
						});
					}
					
				}
			}
			
			@Override
			public void fail(String error) {
				// A failed request only dismisses the loading dialog, leaving the screen with just
				// the order number.
				LoadingDialog.disDialog();
			}
		});
	}
	
	/*
	 * 卖家取消订单
	 */
	private void saledCancleOrder(){
		// Nothing is sent until the positive button is tapped; the negative listener does no work
		// of its own.
		AlertButtonDialog dialog = new AlertButtonDialog(OrderTransportingActivity.this)
		.builder()
		.setMsg("\n是否关闭该订单？\n")
		.setNegativeButton("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		}).setPositiveButton("确定", new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoadingDialog.showDialog(OrderTransportingActivity.this);
				HttpUtils.saledCancelOrder(Util.readId(OrderTransportingActivity.this), info.getOrder_no(), new ICallbackResult() {
					
					@Override
					public void success(String result) {
						LoadingDialog.disDialog();
						Gson gson = new Gson();
						OrderWrapper wrapper = gson.fromJson(result, OrderWrapper.class);
						// On status 0, the list screens are notified and Constants.orderStatus is
						// set to 0 before this screen finishes. Otherwise it is set to 1 and the
						// screen stays open. The server's info message is toasted in both cases.
						if(wrapper.getStatus() == 0){
							Util.showToast(getApplicationContext(), wrapper.getInfo());
							notifySaledRefresh();
							Constants.orderStatus = 0;
							finish();
						}else{
							Constants.orderStatus = 1;
							Util.showToast(getApplicationContext(), wrapper.getInfo());
						}
					}
					
					@Override
					public void fail(String error) {
						LoadingDialog.disDialog();
					}
				});
			}
		});
		dialog.show();
	}
	/*
	 * 广播通知订单列表页面刷新
	 */
	private void notifySaledRefresh(){
		// Any receiver registered for this action gets the extra type_refresh set to type_saled.
		Intent intent = new Intent("com.garritec.myresell.type_which_to_refresh");
		intent.putExtra("type_refresh", "type_saled");
		sendBroadcast(intent);
	}
	/*
	 * 买家操作：请求 drawDelivery 接口并提示结果
	 */
	private void toTransport(){
		LoadingDialog.showDialog(this);
		// The reply's info message is toasted whatever its status, and the order details on screen
		// are not reloaded.
		HttpUtils.drawDelivery(Util.readId(this), info.getOrder_no(), new ICallbackResult() {
			
			@Override
			public void success(String result) {
				LoadingDialog.disDialog();
				Gson gson = new Gson();
				BaseEntity baseEntity = gson.fromJson(result, BaseEntity.class);
				Util.showToast(OrderTransportingActivity.this, baseEntity.getInfo());
				
			}
			
			@Override
			public void fail(String error) {
				LoadingDialog.disDialog();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 333; any other result, including a cancel, keeps this screen open.
		if(requestCode == 333 && resultCode == 333){
			finish();
		}
	}
	

}
