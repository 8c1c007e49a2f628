/*
 * Shows one order's details for the refund states and lets the user message the other party.
 * getOrderInfo reads the status, type and order number from the launching intent's extras and
 * shows a loading dialog. It then fetches the order through HttpUtils and parses the JSON reply
 * with Gson into an OrderInfoWrapper. Only after a status-0 reply are the views filled, the info
 * field set and the contact button wired. That button opens ChatActivity with the seller when type
 * is buyer, and with the buyer otherwise.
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

/**
 * 订单详情页
 */
public class OrderHandleActivity extends BaseActivity {

	/** 订单状态 **/
	private TextView statusTV;
	/** 订单编号 **/
	private TextView orderNoTV;
	/** 联系对方 **/
	private TextView contactTV;
	/** 产品图标 **/
	private ImageView productIV;
	/** 产品价格 **/
	private TextView productPriceTV;
	/** 产品描述 **/
	private TextView productContentTV;
	/** 收件人姓名 **/
	private TextView receiveNameTV;
	/** 收件电话 **/
	private TextView receivePhoneTV;
	/** 收件地址 **/
	private TextView receiveAddTV;
	/** 完成时间 **/
	private TextView doneTimeTV;

	/** 当前状态 **/
	private String status;
	/** buyer:买家；seller：卖家 **/
	private String type;
	/** 买家：buyer **/
	public static final String BUYER = "buyer";
	/** 卖家：seller **/
	public static final String SELLER = "seller";

	/** 订单详情对象 **/
	private OrderInfoEntity info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_handler);

		statusTV = (TextView) findViewById(R.id.order_closed_status);
		orderNoTV = (TextView) findViewById(R.id.order_closed_number);
		contactTV = (TextView) findViewById(R.id.order_closed_contact);
		productIV = (ImageView) findViewById(R.id.order_closed_productIcon);
		productPriceTV = (TextView) findViewById(R.id.order_closed_buyproductPrice);
		productContentTV = (TextView) findViewById(R.id.order_closed_buyproductInfo);
		receiveNameTV = (TextView) findViewById(R.id.order_closed_receving_name);
		receivePhoneTV = (TextView) findViewById(R.id.order_closed_receving_phone);
		receiveAddTV = (TextView) findViewById(R.id.order_closed_receving_address);
		doneTimeTV = (TextView) findViewById(R.id.order_closed_done_time);

		findViewById(R.id.order_closed_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						OrderHandleActivity.this.finish();
					}
				});
		getOrderInfo();
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderInfo() {
		// Only "5" and "6" change the status label; any other value leaves the layout's own text.
		status = getIntent().getExtras().getString("status");
		if (status.equals("5")) {
			statusTV.setText("待退款");
		} else if (status.equals("6")) {
			statusTV.setText("已退款");
		}
		type = getIntent().getExtras().getString("type");
		final String orderNo = getIntent().getExtras().getString("order_no");
		orderNoTV.setText(orderNo);
		// The dialog opens before the request, and both callbacks close it first, so it closes
		// whatever the server answers.
		LoadingDialog.showDialog(this);
		HttpUtils.getOrderInfo(Util.readId(this), orderNo,
				new ICallbackResult() {
					@Override
					public void success(String result) {
						LoadingDialog.disDialog();
						OrderInfoWrapper infoWrapper = new Gson().fromJson(
								result, OrderInfoWrapper.class);
						// A non-zero status leaves the product and receiver views empty and the
						// contact button without a listener.
						if (infoWrapper.getStatus() == 0) {
							info = infoWrapper.getData();
							// The cover field can hold several comma-separated URLs and only the
							// first is loaded, e.g. "a.jpg,b.jpg" shows "a.jpg".
							ImageLoader.getInstance().displayImage(
									info.getSmall_cover_img_url().split(",")[0],
									productIV, Util.disPlay3());
							receiveNameTV.setText(info.getReceiving_name());
							receivePhoneTV.setText(info.getReceiving_tel());
							receiveAddTV.setText(info.getReceiving_address());
							doneTimeTV.setText(info.getPlace_time());
							productContentTV.setText(info.getTitle());
							productPriceTV.setText(info.getPrice());
							// A null type or any value other than "buyer" takes the seller branch.
							if (type != null && type.equals(BUYER)) {
								contactTV
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												ProductInfoEntity entity = new ProductInfoEntity();
												// The chat name is "quhao" followed by the numeric
												// seller id plus 13, e.g. seller id "7" gives
												// "quhao20"; a non-numeric id makes Integer.valueOf
												// throw NumberFormatException.
												entity.setEasemob_name("quhao"
														+ (Integer.valueOf(info
																.getSeller_user_id()) + 13));
												entity.setUsername(info
														.getSeller_user_name());
												entity.setUser_avatar(info
														.getSeller_user_avatar());
												ChatActivity
														.entryActivity(
																OrderHandleActivity.this,
																entity);
											}
										});
							} else {
								// Only the seller branch retitles the button; the buyer branch
								// keeps the layout's text.
								contactTV.setText("联系买家");
								contactTV
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												ProductInfoEntity entity = new ProductInfoEntity();
												entity.setEasemob_name("quhao"
														+ (Integer.valueOf(info
																.getBuyer_user_id()) + 13));
												entity.setUsername(info
														.getBuyer_user_name());
												entity.setUser_avatar(info
														.getBuyer_user_avatar());
												ChatActivity
														.entryActivity(
																OrderHandleActivity.this,
																entity);
											}
										});
							}
						}
					}

					@Override
					public void fail(String error) {
						// A failed request only closes the dialog; no message is shown and the
						// views stay empty.
						LoadingDialog.disDialog();
					}
				});

	}
}
