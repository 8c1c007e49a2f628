/*
 * Shows an order that has been shipped. getOrderInfo loads it by the "order_no" extra, fills the
 * product, receiver and courier tracking views, and wires the buttons by the "type" extra. A buyer
 * can confirm receipt and chat with the seller; any other type can only chat with the buyer.
 * Confirming receipt calls the server and, on status 0, broadcasts a bought-list refresh and
 * replaces this screen with OrderPayedActivity.
 */
package com.garritec.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.adapter.ExpressTransportAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.BaseEntity;
import com.garritec.app.entity.OrderInfoEntity;
import com.garritec.app.entity.OrderInfoWrapper;
import com.garritec.app.entity.ProductInfoEntity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;
import com.garritec.app.view.MesureListView;

public class OrderTransportedActivity extends BaseActivity{

	private TextView orderNoTV;

	private TextView cancleTV;

	private TextView contactTV;

	private ImageView productIV;

	private TextView productPriceTV;

	private TextView productContentTV;

	private TextView receiveNameTV;

	private TextView receivePhoneTV;

	private TextView receiveAddTV;

	private TextView doneTimeTV;

	private TextView tipsTV;

	private LinearLayout expressLL;

	private ImageView expressIconIV;

	private TextView expressNameTV;

	private TextView expressNumberTV;

	private MesureListView expressLV;
	
	private LinearLayout expressCarLL;

	/**
	 * "buyer" selects the confirm-receipt controls; any other value, including null, gets the
	 * seller view.
	 */
	private String type;

	/**
	 * Order loaded by getOrderInfo; the click listeners read it and are attached only after a
	 * successful load.
	 */
	private OrderInfoEntity info;

	public static final String BUYER = "buyer";

	public static final String SELLER = "seller";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_transported);
		
		orderNoTV = (TextView) findViewById(R.id.order_transported_number);
		cancleTV = (TextView) findViewById(R.id.order_transported_cancle);
		contactTV = (TextView) findViewById(R.id.order_transported_contact);
		tipsTV = (TextView) findViewById(R.id.order_transported_time);
		productIV = (ImageView) findViewById(R.id.order_transported_productIcon);
		productPriceTV = (TextView) findViewById(R.id.order_transported_buyproductPrice);
		productContentTV = (TextView) findViewById(R.id.order_transported_buyproductInfo);
		receiveNameTV = (TextView) findViewById(R.id.order_transported_receving_name);
		receivePhoneTV = (TextView) findViewById(R.id.order_transported_receving_phone);
		receiveAddTV = (TextView) findViewById(R.id.order_transported_receving_address);
		doneTimeTV = (TextView) findViewById(R.id.order_transported_done_time);


		findViewById(R.id.order_transported_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		expressLL = (LinearLayout) findViewById(R.id.order_transported_express_lable);
		expressIconIV = (ImageView) findViewById(R.id.order_transported_express_icon);
		expressNameTV = (TextView) findViewById(R.id.order_transported_express_name);
		expressNumberTV = (TextView) findViewById(R.id.order_transported_express_number);
		expressLV = (MesureListView) findViewById(R.id.order_transported_express_trasports);
		expressCarLL = (LinearLayout) findViewById(R.id.order_transported_express_car);

		expressLV.setFocusable(false);
		
		getOrderInfo();
	}
	/**
	 * Reads both extras again on each call and shows the order number before the request. Status 0
	 * stores info and fills the views; other statuses and request failures only close the loading
	 * dialog.
	 */
	private void getOrderInfo() {
		Bundle bundle = getIntent().getExtras();
		type = bundle.getString("type");
		String order_no = bundle.getString("order_no");
		orderNoTV.setText(order_no);
		LoadingDialog.showDialog(this);
		HttpUtils.getOrderInfo(Util.readId(this), order_no,
				new ICallbackResult() {

					@Override
					public void success(String result) {
						LoadingDialog.disDialog();
						OrderInfoWrapper infoWrapper = new Gson().fromJson(
								result, OrderInfoWrapper.class);
						if (infoWrapper.getStatus() == 0) {
							info = infoWrapper.getData();

							// Only the first of the comma-separated cover URLs is shown.
							ImageLoader.getInstance().displayImage(
									info.getSmall_cover_img_url().split(",")[0],
									productIV, Util.disPlay3());

							receiveNameTV.setText(info.getReceiving_name());
							receivePhoneTV.setText(info.getReceiving_tel());
							receiveAddTV.setText(info.getReceiving_address());
							doneTimeTV.setText(info.getPlace_time());
							productContentTV.setText(info.getTitle());
							productPriceTV.setText(info.getPrice());
							
							// With no express object the whole courier block is hidden; with one
							// whose detail list is null or empty, the adapter is still set but the
							// tracking area is hidden.
							if(info.getExpress() == null){
								expressLL.setVisibility(View.GONE);
							}else{
								expressNameTV.setText(info.getExpress().getExpress_name());
								expressNumberTV.setText(info.getExpress().getTracking_number());
								ImageLoader.getInstance().displayImage(info.getExpress().getExpress_img_url(), expressIconIV, Util.disPlay3());
								expressLV.setAdapter(new ExpressTransportAdapter(OrderTransportedActivity.this, info.getExpress().getExpress_detail()));
								if(info.getExpress().getExpress_detail() == null || info.getExpress().getExpress_detail().size() == 0){
									expressCarLL.setVisibility(View.GONE);
								}
							}

							// Buyers get the cancel button relabelled as confirm receipt, made
							// visible together with the tips line.
							if (type != null && type.equals(BUYER)) {
								cancleTV.setText("确认收货");
								tipsTV.setVisibility(View.VISIBLE);
								cancleTV.setVisibility(View.VISIBLE);
								cancleTV.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										sureReceived();
									}
								});
								contactTV.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ProductInfoEntity entity = new ProductInfoEntity();
										String str = "quhao";
										// The chat name is "quhao" followed by the seller's
										// numeric id plus 13, e.g. id "7" gives "quhao20".
										entity.setEasemob_name(str+(13+Integer.valueOf(info.getSeller_user_id())));
										entity.setUsername(info.getSeller_user_name());
										entity.setUser_avatar(info.getSeller_user_avatar());

										ChatActivity.entryActivity(OrderTransportedActivity.this, entity);
									}
								});
							} else {
								// Other types keep the cancel button as laid out and only get a
								// buyer chat built the same way from the buyer's id.
								contactTV.setText("联系买家");
								contactTV.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ProductInfoEntity entity = new ProductInfoEntity();
										String str = "quhao";
										entity.setEasemob_name(str+(13+Integer.valueOf(info.getBuyer_user_id())));
										entity.setUsername(info.getBuyer_user_name());
										entity.setUser_avatar(info.getBuyer_user_avatar());

										ChatActivity.entryActivity(OrderTransportedActivity.this, entity);
									}
								});
							}
						}
					}

					@Override
					public void fail(String error) {
						LoadingDialog.disDialog();
					}
				});
	}
	/**
	 * Broadcasts with "type_refresh" set to "type_buyed" so a registered list reloads bought
	 * orders.
	 */
	private void notifyMyResellRefresh() {
		Intent intent = new Intent("com.garritec.myresell.type_which_to_refresh");
		intent.putExtra("type_refresh", "type_buyed");
		sendBroadcast(intent);
	}
	/**
	 * Sends the receipt confirmation for the loaded order and shows the server message for any
	 * returned status.
	 */
	private void sureReceived() {
		LoadingDialog.showDialog(this);
		HttpUtils.sureReceived(Util.readId(this), info.getOrder_no(), new ICallbackResult() {
			@Override
			public void success(String result) {
				LoadingDialog.disDialog();
				BaseEntity baseEntity = new Gson().fromJson(result, BaseEntity.class);
				Util.showToast(OrderTransportedActivity.this, baseEntity.getInfo());
				// Only status 0 refreshes the bought list and opens the finished order in place of
				// this screen; otherwise it stays open.
				if(baseEntity.getStatus() == 0){
					notifyMyResellRefresh();
					Intent intent = new Intent(OrderTransportedActivity.this, OrderPayedActivity.class);
					// Passes the order number, the buyer type and the "type_points" extra for the
					// finished-order screen to read.
					intent.putExtra("order_no", info.getOrder_no());
					intent.putExtra("type", BUYER);
					intent.putExtra("type_points", "points_dialog");
					startActivity(intent);
					finish();
				}
			}

			// On failure only the dialog closes and the screen stays as it was.
			@Override
			public void fail(String error) {
				LoadingDialog.disDialog();
			}
		});
	}
}
