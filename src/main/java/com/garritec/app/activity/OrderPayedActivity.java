/*
 * Shows a paid order's details with its logistics tracking and lets a buyer rate the product.
 * getOrderInfo reads the type and order number from the intent extras and shows a loading dialog.
 * It then fetches the order through HttpUtils and parses the reply with Gson. On status 0 it fills
 * the product, receiver and express views, or hides the express section. Buyers get the rating
 * button and a chat with the seller; everyone else loses the rating button and chats with the
 * buyer. A rating is sent from a reused ProductPointsDialog, and after the server answers the
 * whole order is fetched again.
 */
package com.garritec.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.garritec.app.view.ProductPointsDialog;

/**
 * 订单详情页
 */
public class OrderPayedActivity extends BaseActivity {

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
	/** 物流信息标题 **/
	private LinearLayout expressLL;
	/** 物流公司图标 **/
	private ImageView expressIconIV;
	/** 物流公司名字 **/
	private TextView expressNameTV;
	/** 物流运单号 **/
	private TextView expressNumberTV;
	/** 物流列表 **/
	private MesureListView expressLV;
	/** 没有物流信息 **/
	private LinearLayout expressCarLL;
	/** buyer:买家；seller：卖家 **/
	private String type;
	/** 买家：buyer **/
	public static final String BUYER = "buyer";
	/** 卖家：seller **/
	public static final String SELLER = "seller";

	/** 订单详情对象 **/
	private OrderInfoEntity info;
	
	/**
	 * Bound to the layout's order_payed_cancle view and retitled in onCreate as the product-rating
	 * button.
	 */
	private TextView makePointsTV;

	/**
	 * Built on the first rating tap and kept, so later taps show the same dialog.
	 */
	private ProductPointsDialog productPointsDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_payed);

		orderNoTV = (TextView) findViewById(R.id.order_payed_number);
		contactTV = (TextView) findViewById(R.id.order_payed_contact);
		productIV = (ImageView) findViewById(R.id.order_payed_productIcon);
		productPriceTV = (TextView) findViewById(R.id.order_payed_buyproductPrice);
		productContentTV = (TextView) findViewById(R.id.order_payed_buyproductInfo);
		receiveNameTV = (TextView) findViewById(R.id.order_payed_receving_name);
		receivePhoneTV = (TextView) findViewById(R.id.order_payed_receving_phone);
		receiveAddTV = (TextView) findViewById(R.id.order_payed_receving_address);
		doneTimeTV = (TextView) findViewById(R.id.order_payed_done_time);
		makePointsTV = (TextView) findViewById(R.id.order_payed_cancle);
		// The text is set here, but the click listener is attached only after the order loads and
		// only for buyers.
		makePointsTV.setText("商品评分");
		findViewById(R.id.order_payed_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						OrderPayedActivity.this.finish();
					}
				});
		expressLL = (LinearLayout) findViewById(R.id.order_payed_express_lable);
		expressIconIV = (ImageView) findViewById(R.id.order_payed_express_icon);
		expressNameTV = (TextView) findViewById(R.id.order_payed_express_name);
		expressNumberTV = (TextView) findViewById(R.id.order_payed_express_number);
		expressLV = (MesureListView) findViewById(R.id.order_payed_express_trasports);
		expressCarLL = (LinearLayout) findViewById(R.id.order_payed_express_car);
		expressLV.setFocusable(false);
		getOrderInfo();
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderInfo() {
		type = getIntent().getExtras().getString("type");
		final String orderNo = getIntent().getExtras().getString("order_no");
		orderNoTV.setText(orderNo);
		LoadingDialog.showDialog(this);
		HttpUtils.getOrderInfo(Util.readId(this), orderNo,
				new ICallbackResult() {
					@Override
					public void success(String result) {
						LoadingDialog.disDialog();
						OrderInfoWrapper infoWrapper = new Gson().fromJson(
								result, OrderInfoWrapper.class);
						// Only status 0 fills the views; any other status leaves them empty and
						// attaches no listeners.
						if (infoWrapper.getStatus() == 0) {
							info = infoWrapper.getData();
							// Only the first of the comma-separated cover URLs is loaded, e.g.
							// "a.jpg,b.jpg" loads "a.jpg".
							ImageLoader.getInstance().displayImage(
									info.getSmall_cover_img_url().split(",")[0],
									productIV, Util.disPlay3());
							receiveNameTV.setText(info.getReceiving_name());
							receivePhoneTV.setText(info.getReceiving_tel());
							receiveAddTV.setText(info.getReceiving_address());
							doneTimeTV.setText(info.getPlace_time());
							productContentTV.setText(info.getTitle());
							productPriceTV.setText(info.getPrice());
							// With no express object the whole logistics block (expressLL) is
							// hidden. Otherwise the name, tracking number, icon and detail list
							// are filled.
							if (info.getExpress() != null) {
								expressNameTV.setText(info.getExpress()
										.getExpress_name());
								expressNumberTV.setText(info.getExpress()
										.getTracking_number());
								ImageLoader.getInstance()
										.displayImage(
												info.getExpress()
														.getExpress_img_url(),
												expressIconIV, Util.disPlay3());
								// The adapter is set even when the detail list is null or empty;
								// the check below then hides expressCarLL.
								expressLV.setAdapter(new ExpressTransportAdapter(
										OrderPayedActivity.this, info
												.getExpress()
												.getExpress_detail()));
								// Null is tested first, so size() is called only on an existing
								// list.
								if (info.getExpress().getExpress_detail() == null
										|| info.getExpress().getExpress_detail()
												.size() == 0)
									expressCarLL.setVisibility(View.GONE);
							} else
								expressLL.setVisibility(View.GONE);
							if (type != null && type.equals(BUYER)) {
								// The listener is attached after info is assigned, so
								// makeProductPoints always finds a loaded order.
								makePointsTV.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										makeProductPoints();
									}
								});
								contactTV
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												ProductInfoEntity entity = new ProductInfoEntity();
												// The seller's chat name is "quhao" plus the numeric
												// seller id plus 13, e.g. id "7" gives "quhao20".
												entity.setEasemob_name("quhao"
														+ (Integer.valueOf(info
																.getSeller_user_id()) + 13));
												entity.setUsername(info
														.getSeller_user_name());
												entity.setUser_avatar(info
														.getSeller_user_avatar());
												ChatActivity
														.entryActivity(
																OrderPayedActivity.this,
																entity);
											}
										});
							} else {
								// Non-buyers, including a missing type, never see the rating
								// button.
								makePointsTV.setVisibility(View.GONE);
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
																OrderPayedActivity.this,
																entity);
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
	 * The first call builds the dialog, wires its commit button and fills it with the current
	 * cover, title and price. Later calls only show it again, so the product text stays as it was
	 * on the first call.
	 */
	private void makeProductPoints(){
		if(productPointsDialog == null){
		productPointsDialog = new ProductPointsDialog(this).builder();
		productPointsDialog.setPointsCommitClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the request, and the points are read from it after
				// closing.
				productPointsDialog.dismiss();
				// The order number is read from info at click time, so it uses the order from the
				// latest reload.
				HttpUtils.makeProductPoints(Util.readId(OrderPayedActivity.this), info.getOrder_no(), productPointsDialog.getPoints(), new ICallbackResult(){
					@Override
		            public void success(String result) {
		                BaseEntity baseEntity =new Gson().fromJson(result, BaseEntity.class);
		                // The server's info message is shown whatever status it carries.
		                Util.showToast(OrderPayedActivity.this, baseEntity.getInfo());
		                // Reloading shows the loading dialog again and rebinds all views and
		                // listeners with fresh data.
		                getOrderInfo();
		            }
		            // On failure nothing happens: no message and no reload.
		            @Override
		            public void fail(String error) { 
		            	
		            }
				});
			}
		});
		productPointsDialog.setProductInfo(info.getSmall_cover_img_url(), info.getTitle(), info.getPrice());
		}
		productPointsDialog.show();
	}
}
