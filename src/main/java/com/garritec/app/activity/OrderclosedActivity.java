/*
 * Shows a closed order read-only. onCreate binds the views, and getOrderInfo fetches the order
 * named by the order_no extra, filling the product and receiver fields only when the reply status
 * is 0. The type extra then picks which party the contact button opens a chat with, and the header
 * back button simply finishes this activity.
 */
package com.garritec.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.OrderInfoEntity;
import com.garritec.app.entity.OrderInfoWrapper;
import com.garritec.app.entity.ProductInfoEntity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;

public class OrderclosedActivity extends BaseActivity {
	private TextView orderNoTV;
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
	 * Only BUYER is checked, so any other type, null included, takes the seller path and chats
	 * with the buyer.
	 */
	public static final String SELLER = "seller";  // 卖家
	public static final String BUYER = "buyer";  // 买家
	/**
	 * Assigned only on a successful load, before the contact listener that reads it is attached.
	 */
	private OrderInfoEntity info;
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_closed);
		// 头部
		orderNoTV = (TextView)findViewById(R.id.order_closed_number);
		// 联系卖家
		contactTV = (TextView)findViewById(R.id.order_closed_contact);
		// 商品描述
		productIV = (ImageView)findViewById(R.id.order_closed_productIcon);
		productPriceTV = (TextView)findViewById(R.id.order_closed_buyproductPrice);
		productContentTV = (TextView)findViewById(R.id.order_closed_buyproductInfo);
		// 交易须知
		receiveNameTV = (TextView)findViewById(R.id.order_closed_receving_name);
		receivePhoneTV = (TextView)findViewById(R.id.order_closed_receving_phone);
		receiveAddTV = (TextView)findViewById(R.id.order_closed_receving_address);
		doneTimeTV = (TextView)findViewById(R.id.order_closed_done_time);
		
		findViewById(R.id.order_closed_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the transporting screen, this back button finishes only this activity,
				// with no tag check.
				finish();
			}
		});
		
		// 获取订单详情
		getOrderInfo();
	}
	
	/*
	 * 获取订单详情
	 */
	private void getOrderInfo(){
		// Requires extras on the launching Intent; order_no is shown before the request completes.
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
				// With a non-zero status, the fields keep their layout values and the contact
				// button gets no listener.
				if(infoWrapper.getStatus() == 0){
					info = infoWrapper.getData();
					// Shows only the first comma-separated image URL, e.g. "a.jpg,b.jpg" loads
					// a.jpg.
					ImageLoader.getInstance().displayImage(info.getSmall_cover_img_url().split(",")[0], productIV, Util.disPlay3());
					receiveNameTV.setText(info.getReceiving_name());
					receivePhoneTV.setText(info.getReceiving_tel());
					receiveAddTV.setText(info.getReceiving_address());
					doneTimeTV.setText(info.getPlace_time());
					productContentTV.setText(info.getTitle());
					productPriceTV.setText(info.getPrice());
					
					if(type != null && type.equals(BUYER)){    // 买家操作
						//联系卖家
						contactTV.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ProductInfoEntity seller = new ProductInfoEntity();
								Integer sellerId = Integer.valueOf(info.getSeller_user_id());
								// The chat name is "quhao" followed by the seller id plus 13, e.g.
								// id "7" becomes quhao20; a non-numeric id makes Integer.valueOf
								// throw.
								String sellerName = "quhao"+ (sellerId + 13);
								seller.setEasemob_name(sellerName);
								seller.setUsername(info.getSeller_user_name());
								seller.setUser_avatar(info.getSeller_user_avatar());
								ChatActivity.entryActivity(OrderclosedActivity.this, seller);
							}
						});
					}else{ //卖家操作						
						//联系买家
						contactTV.setText("联系买家");
						contactTV.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ProductInfoEntity buyer = new ProductInfoEntity();
								Integer buyerId = Integer.valueOf(info.getBuyer_user_id());
								// Same rule with the buyer id, e.g. "40" becomes quhao53.
								String buyerName = "quhao"+ (buyerId + 13);
								buyer.setEasemob_name(buyerName);
								buyer.setUsername(info.getBuyer_user_name());
								buyer.setUser_avatar(info.getBuyer_user_avatar());
								ChatActivity.entryActivity(OrderclosedActivity.this, buyer);
							}
						});
					}
					
				}
			}
			
			@Override
			public void fail(String error) {
				// Failure only closes the loading dialog, so the screen keeps the order number and
				// nothing else.
				LoadingDialog.disDialog();
				
			}
		});
	}
	
}
