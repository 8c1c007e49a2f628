/*
 * Shows one auction order, picked by the "order_no" intent extra, and lets the buyer act on it
 * according to its status. onCreate binds the views and reads the order number, and onResume calls
 * getOrderInfo, which fetches the order through HttpUtils, parses the JSON with Gson into
 * orderInfoEntity and fills the screen. The status code decides which of the cancel/delete,
 * contact and pay/confirm buttons and the address row are active, and wires their listeners, which
 * read orderInfoEntity when clicked. Cancel and confirm-receipt ask for confirmation, call the
 * server, broadcast a refresh request and refetch, while delete broadcasts and closes the screen.
 */
package com.garritec.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.adapter.ExpressTransportAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.AuctionOrderInfoWrapper;
import com.garritec.app.entity.BaseEntity;
import com.garritec.app.entity.OrderInfoEntity;
import com.garritec.app.entity.ProductInfoEntity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.AlertButtonDialog;
import com.garritec.app.view.LoadingDialog;
import com.garritec.app.view.MesureListView;

/**
 * 
 * @ClassName: AuctionOrderInfoActivity
 * @Description:抢拍订单详情
 * 
 */
public class AuctionOrderInfoActivity extends BaseActivity {
	
	/**
	 * Filled once in onCreate from the extra, not from the server response.
	 */
	private TextView orderNoTV;//订单编号
	private RelativeLayout udpateAddressRL;//更改地址
	private ImageView updateAddresArrowIV;//更改地址箭头
	
	private TextView cancleTV;//取消或删除订单
	private TextView contactTV;//联系客服
	private TextView payTV;//付款
	private TextView realPayTV;//实付钱
	private TextView statusTV;//状态
	private TextView couponTV;//优惠劵
	private TextView tipsTV;//提示信息
	private ImageView productIV;//商品图片
	private TextView productPriceTV;//商品成交价
	private TextView productContentTV;//商品详情
	private TextView receiveNameTV;//收货人名字
	private TextView receivePhoneTV;//收货人电话
	private TextView receiveAddTV;//收货人地址
	private TextView doneTimeTV;//下单时间
	//物流信息
	private LinearLayout expressLL;//物流view
	private ImageView expressIconIV;//快递图标
	private TextView expressNameTV;//快递公司
	private TextView expressNumberTV;//快递单号
	private LinearLayout expressCarLL;//快递滚动信息view
	private MesureListView expressLV;//物流列表
	/**
	 * Last order returned by the server: null until the first successful fetch and replaced on
	 * each refetch. The button listeners and deleteOrder read this field at click time, so they
	 * use the most recently loaded data.
	 */
	private AuctionOrderInfoWrapper.AuctionOrderInfoEntity orderInfoEntity;
	/**
	 * Set in onCreate and used as the key for fetching, cancelling and confirming receipt, and
	 * handed on to the payment and address screens.
	 */
	private String orderNo;//订单号
	
	/**
	 * Only binds views and reads the order number; loading is left to onResume so it also runs
	 * each time the user comes back to this screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auction_orderinfo);
		orderNoTV = (TextView) findViewById(R.id.order_transported_number);
		cancleTV = (TextView) findViewById(R.id.order_transported_cancle);
		contactTV = (TextView) findViewById(R.id.order_transported_contact);
		payTV = (TextView) findViewById(R.id.order_transported_pay);
		realPayTV = (TextView) findViewById(R.id.auction_order_info_real_pay);
		couponTV = (TextView) findViewById(R.id.order_transported_buy_coupon);
		statusTV = (TextView) findViewById(R.id.order_transported_status);
		tipsTV = (TextView) findViewById(R.id.order_transported_time);
		productIV = (ImageView) findViewById(R.id.order_transported_productIcon);
		productPriceTV = (TextView) findViewById(R.id.order_transported_buyproductPrice);
		productContentTV = (TextView) findViewById(R.id.order_transported_buyproductInfo);
		receiveNameTV = (TextView) findViewById(R.id.order_transported_receving_name);
		receivePhoneTV = (TextView) findViewById(R.id.order_transported_receving_phone);
		receiveAddTV = (TextView) findViewById(R.id.order_transported_receving_address);
		doneTimeTV = (TextView) findViewById(R.id.order_transported_done_time);
		udpateAddressRL = (RelativeLayout) findViewById(R.id.order_transported_address);
		updateAddresArrowIV = (ImageView) findViewById(R.id.order_transported_address_update);
		findViewById(R.id.order_transported_back).setOnClickListener(new OnClickListener() {
			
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
		
		// Turns off focus on the embedded logistics list so it does not take focus from the rest
		// of the page.
		expressLV.setFocusable(false);
		// getExtras() returns null when the starting intent has no extras, so any caller must put
		// "order_no" into the intent.
		orderNo = getIntent().getExtras().getString("order_no");
		orderNoTV.setText(orderNo);
	}
	
	/**
	 * Refetching here rather than in onCreate means a return from PayAuctionOrderActivity,
	 * UpdateOrderAddressActivity or the chat screen shows the current server state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getOrderInfo();//获取订单详情
	}
	//获取订单详情
	private void getOrderInfo() {
		// The loading dialog is dismissed in both success and fail, so it is closed whichever way
		// the request ends.
		LoadingDialog.showDialog(this);
		HttpUtils.getAuctionOrderInfo(Util.readId(this), orderNo, new ICallbackResult() {
			
			@Override
			public void success(String result) {
				LoadingDialog.disDialog();
				AuctionOrderInfoWrapper entity = new Gson().fromJson(result, AuctionOrderInfoWrapper.class);
				// Status 0 means the request succeeded; any other status shows the server's info
				// text and closes the screen, since there is no order to show.
				if (entity.getStatus() == 0) {
					orderInfoEntity = entity.getData();
					ImageLoader.getInstance().displayImage(
							orderInfoEntity.getImg_url(), productIV, Util.disPlay3());
					receiveNameTV.setText(orderInfoEntity.getReceiving_name());
					receivePhoneTV.setText(orderInfoEntity.getReceiving_tel());
					receiveAddTV.setText(orderInfoEntity.getReceiving_address());
					doneTimeTV.setText(orderInfoEntity.getPlace_time());
					productContentTV.setText(orderInfoEntity.getTitle());
					// The deal price gets a yen sign prefix, while the paid amount is shown as the
					// server sent it.
					productPriceTV.setText("￥ " + orderInfoEntity.getAuction_price());
					realPayTV.setText(orderInfoEntity.getPrice());
					// Example: a coupon_price of "10" gives "减10元:10元优惠券". A null coupon clears
					// the text, so a value from an earlier fetch does not remain.
					if (orderInfoEntity.getCoupon_price() != null) {
						couponTV.setText("减" + orderInfoEntity.getCoupon_price() + "元:"
								+ orderInfoEntity.getCoupon_price() + "元优惠券");
					}
					else {
						couponTV.setText("");
					}
					// Views keep their state between fetches, so each case sets the visibility and
					// listeners of the buttons it uses and clears the address click listener where
					// editing is not allowed; only status 0 makes the address row clickable. A
					// status outside 0 to 6 matches no case and leaves the buttons as the previous
					// fetch set them.
					switch (orderInfoEntity.getStatus()) {
					// Awaiting payment: the only state with cancel, pay and address editing all
					// enabled.
					case 0://待付款
						tipsTV.setVisibility(View.VISIBLE);
						tipsTV.setText("请在1天之内完成支付");
						statusTV.setText("等待买家付款");
						cancleTV.setVisibility(View.VISIBLE);
						cancleTV.setText("取消订单");
						cancleTV.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								cancleOrder();
							}
						});
						contactTV.setVisibility(View.VISIBLE);
						contactTV.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ProductInfoEntity productInfo = new ProductInfoEntity();
								// The chat name is the numeric customer-service id plus 13 after
								// the "quhao" prefix, so an id of "7" gives "quhao20".
								// Integer.valueOf throws NumberFormatException if the id is not a
								// number.
								int id = Integer.valueOf(orderInfoEntity.getCustomerServiceId()) + 13;
								productInfo.setEasemob_name("quhao" + id);
								productInfo.setUsername(orderInfoEntity.getCustomerServiceName());
								productInfo.setUser_avatar(orderInfoEntity.getCustomerServiceAvatar());
								ChatActivity.entryActivity(AuctionOrderInfoActivity.this, productInfo);
							}
						});
						payTV.setVisibility(View.VISIBLE);
						payTV.setText("  付 款  ");
						payTV.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Packs the cover image, title and paid price into a
								// ProductInfoEntity, sent as the "entity" extra together with
								// "order_no" to the payment screen.
								ProductInfoEntity productInfo = new ProductInfoEntity();
								productInfo.setCover_img(orderInfoEntity.getImg_url());
								productInfo.setTitle(orderInfoEntity.getTitle());
								productInfo.setPrice(orderInfoEntity.getPrice());
								startActivity(new Intent(AuctionOrderInfoActivity.this, PayAuctionOrderActivity.class)
								.putExtra("order_no", orderNo)
								.putExtra("entity", productInfo));
							}
						});
					  	updateAddresArrowIV.setVisibility(View.VISIBLE);
						udpateAddressRL.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Passes the current receiver name, phone and order number, plus
								// the "is_auction_order" flag, to the address editor. Request code
								// 3 tags the result; the new address appears once onResume
								// refetches.
								OrderInfoEntity entity = new OrderInfoEntity();
								entity.setReceiving_tel(orderInfoEntity.getReceiving_tel());
								entity.setReceiving_name(orderInfoEntity.getReceiving_name());
								entity.setOrder_no(orderNo);
								Intent intent = new Intent(AuctionOrderInfoActivity.this, UpdateOrderAddressActivity.class);
								intent.putExtra("order_info", entity);
								intent.putExtra("is_auction_order", true);
								startActivityForResult(intent, 3);
							}
						});
						break;
					// Awaiting shipment: only the contact button stays visible, and the address
					// can no longer be edited.
					case 1://待发货
						tipsTV.setVisibility(View.GONE);
						statusTV.setText("等待卖家发货");
						cancleTV.setVisibility(View.GONE);
						contactTV.setVisibility(View.VISIBLE);
						contactTV.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ProductInfoEntity productInfo = new ProductInfoEntity();
								int id = Integer.valueOf(orderInfoEntity.getCustomerServiceId()) + 13;
								productInfo.setEasemob_name("quhao" + id);
								productInfo.setUsername(orderInfoEntity.getCustomerServiceName());
								productInfo.setUser_avatar(orderInfoEntity.getCustomerServiceAvatar());
								ChatActivity.entryActivity(AuctionOrderInfoActivity.this, productInfo);
							}
						});
						payTV.setVisibility(View.GONE);
						payTV.setText("提醒发货");
						// INVISIBLE rather than GONE keeps the arrow's space in the layout, so the
						// address row keeps the same size in every status.
						updateAddresArrowIV.setVisibility(View.INVISIBLE);
						udpateAddressRL.setOnClickListener(null);
						break;
					// Awaiting receipt: the pay button is reused as the confirm-receipt button,
					// which calls sureTransportOrder.
					case 2://待收货
						statusTV.setText("等待买家确认收货");
						tipsTV.setVisibility(View.VISIBLE);
						tipsTV.setText("请在发货15天之内确认收货");
						cancleTV.setVisibility(View.GONE);
						contactTV.setVisibility(View.VISIBLE);
						contactTV.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ProductInfoEntity productInfo = new ProductInfoEntity();
								int id = Integer.valueOf(orderInfoEntity.getCustomerServiceId()) + 13;
								productInfo.setEasemob_name("quhao" + id);
								productInfo.setUsername(orderInfoEntity.getCustomerServiceName());
								productInfo.setUser_avatar(orderInfoEntity.getCustomerServiceAvatar());
								ChatActivity.entryActivity(AuctionOrderInfoActivity.this, productInfo);
							}
						});
						payTV.setVisibility(View.VISIBLE);
						payTV.setText("确认收货");
						payTV.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								//确认收货
								sureTransportOrder();
							}
						});
						updateAddresArrowIV.setVisibility(View.INVISIBLE);
						udpateAddressRL.setOnClickListener(null);
						break;
					// Hides every action and clears the status text; tipsTV is left as it was.
					case 3:
						statusTV.setText("");
						cancleTV.setVisibility(View.GONE);
						contactTV.setVisibility(View.GONE);
						payTV.setVisibility(View.GONE);
						updateAddresArrowIV.setVisibility(View.INVISIBLE);
						udpateAddressRL.setOnClickListener(null);
						break;
					// Cancelled, timed-out and completed orders share one layout: the cancel
					// button becomes a delete button that calls deleteOrder, and contact stays
					// available.
					case 4://已取消
						tipsTV.setVisibility(View.GONE);
						statusTV.setText("订单已取消");
						cancleTV.setVisibility(View.VISIBLE);
						cancleTV.setText("删除订单");
						cancleTV.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								deleteOrder();
							}
						});
						contactTV.setVisibility(View.VISIBLE);
						contactTV.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ProductInfoEntity productInfo = new ProductInfoEntity();
								int id = Integer.valueOf(orderInfoEntity.getCustomerServiceId()) + 13;
								productInfo.setEasemob_name("quhao" + id);
								productInfo.setUsername(orderInfoEntity.getCustomerServiceName());
								productInfo.setUser_avatar(orderInfoEntity.getCustomerServiceAvatar());
								ChatActivity.entryActivity(AuctionOrderInfoActivity.this, productInfo);
							}
						});
						payTV.setVisibility(View.GONE);
						updateAddresArrowIV.setVisibility(View.INVISIBLE);
						udpateAddressRL.setOnClickListener(null);
						break;
					case 5://已超时
						tipsTV.setVisibility(View.GONE);
						statusTV.setText("订单已超时");
						cancleTV.setVisibility(View.VISIBLE);
						cancleTV.setText("删除订单");
						cancleTV.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								deleteOrder();
							}
						});
						contactTV.setVisibility(View.VISIBLE);
						contactTV.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ProductInfoEntity productInfo = new ProductInfoEntity();
								int id = Integer.valueOf(orderInfoEntity.getCustomerServiceId()) + 13;
								productInfo.setEasemob_name("quhao" + id);
								productInfo.setUsername(orderInfoEntity.getCustomerServiceName());
								productInfo.setUser_avatar(orderInfoEntity.getCustomerServiceAvatar());
								ChatActivity.entryActivity(AuctionOrderInfoActivity.this, productInfo);
							}
						});
						payTV.setVisibility(View.GONE);
						updateAddresArrowIV.setVisibility(View.INVISIBLE);
						udpateAddressRL.setOnClickListener(null);
						break;
					case 6://交易完成
						tipsTV.setVisibility(View.GONE);
						statusTV.setText("交易完成");
						cancleTV.setVisibility(View.VISIBLE);
						cancleTV.setText("删除订单");
						cancleTV.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								deleteOrder();
							}
						});
						contactTV.setVisibility(View.VISIBLE);
						contactTV.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ProductInfoEntity productInfo = new ProductInfoEntity();
								int id = Integer.valueOf(orderInfoEntity.getCustomerServiceId()) + 13;
								productInfo.setEasemob_name("quhao" + id);
								productInfo.setUsername(orderInfoEntity.getCustomerServiceName());
								productInfo.setUser_avatar(orderInfoEntity.getCustomerServiceAvatar());
								ChatActivity.entryActivity(AuctionOrderInfoActivity.this, productInfo);
							}
						});
						payTV.setVisibility(View.GONE);
						updateAddresArrowIV.setVisibility(View.INVISIBLE);
						udpateAddressRL.setOnClickListener(null);
						break;
					}
					// The whole logistics block is shown only when the order carries express data.
					if (orderInfoEntity.getExpress() != null) {
						expressNameTV.setText(orderInfoEntity.getExpress().getExpress_name());
						expressNumberTV.setText(orderInfoEntity.getExpress().getTracking_number());
						ImageLoader.getInstance().displayImage(orderInfoEntity.getExpress().getExpress_img_url(),
								expressIconIV, Util.disPlay3());
						expressLV.setAdapter(new ExpressTransportAdapter(AuctionOrderInfoActivity.this, 
								orderInfoEntity.getExpress().getExpress_detail()));
						// A carrier with no tracking entries hides only the scrolling detail area,
						// while the carrier name, number and icon stay visible.
						if (orderInfoEntity.getExpress().getExpress_detail() == null || orderInfoEntity.getExpress().getExpress_detail().size() == 0)
							expressCarLL.setVisibility(View.GONE);
					}
					else {
						expressLL.setVisibility(View.GONE);
					}
				}
				else {
					// Closing here prevents an empty detail screen from staying open after a
					// refused request.
					Util.showToast(AuctionOrderInfoActivity.this, entity.getInfo());
					finish();
				}
			}
			
			@Override
			public void fail(String error) {
				// Only the loading dialog is closed; the screen keeps whatever it showed before.
				LoadingDialog.disDialog();
			}
		});
	}
	
	//通知我抢拍刷新
	private void notifyMyResellRefresh() {
		// Tells any receiver registered for this action that auction orders changed, with
		// "type_auction" in the "type_refresh" extra, and then refetches so this screen shows the
		// new status.
		Intent intent = new Intent("com.garritec.myresell.type_which_to_refresh");
		intent.putExtra("type_refresh", "type_auction");
		sendBroadcast(intent);
		getOrderInfo();//获取订单详情
	}
	
	//删除订单
	private void deleteOrder() {
		// Unlike cancel and confirm, delete sends the auction id from the loaded order rather than
		// orderNo, so it needs orderInfoEntity to be set. It is only reachable from buttons that
		// are wired after a successful fetch.
		new AlertButtonDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
		.setTitle("提醒").setMsg("确定删除订单？\n")
		.setPositiveButton("确认", new OnClickListener() {
					@Override
					public void onClick(View v) {
						HttpUtils.deleteAuctionOrder(Util.readId(AuctionOrderInfoActivity.this), 
								orderInfoEntity.getAuction_id(), new ICallbackResult() {
							
							@Override
							public void success(String result) {
								BaseEntity entity = new Gson().fromJson(result, BaseEntity.class);
								if (entity.getStatus() == 0) {
									// Same broadcast as notifyMyResellRefresh but without the
									// refetch, because the deleted order can no longer be loaded.
									Intent intent = new Intent("com.garritec.myresell.type_which_to_refresh");
									intent.putExtra("type_refresh", "type_auction");
									sendBroadcast(intent);
									// The screen closes after the delete, because there is no
									// order left to show.
									finish();
								}
								else {
									// A refused delete keeps the screen open and shows the
									// server's reason.
									Util.showToast(AuctionOrderInfoActivity.this, entity.getInfo());
								}
							}
							
							@Override
							public void fail(String error) {
							}
						});
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}
	//确认收货
	private void sureTransportOrder() {
		// Offered only in status 2, behind a confirmation dialog. On success,
		// notifyMyResellRefresh asks the order list to refresh and reloads this order, so the
		// buttons follow its new status.
		new AlertButtonDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
		.setTitle("提醒").setMsg("确定已收到宝贝？\n")
		.setPositiveButton("确认", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirmation is keyed by orderNo, the same key used for fetching and
						// cancelling.
						HttpUtils.sureTransportOrder(Util.readId(AuctionOrderInfoActivity.this), orderNo, new ICallbackResult() {
							
							@Override
							public void success(String result) {
								BaseEntity entity = new Gson().fromJson(result, BaseEntity.class);
								if (entity.getStatus() == 0) {
									notifyMyResellRefresh();
								}
								else {
									Util.showToast(AuctionOrderInfoActivity.this, entity.getInfo());
								}
							}
							
							@Override
							public void fail(String error) {
							}
						});
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}
	//取消订单
	private void cancleOrder() {
		// Offered only in status 0. Success goes through notifyMyResellRefresh, so the refetched
		// order shows its new status and the buttons that go with it.
		new AlertButtonDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
		.setTitle("提醒").setMsg("确定取消所选订单？\n")
		.setPositiveButton("确认", new OnClickListener() {
					@Override
					public void onClick(View v) {
						HttpUtils.cancleAuctionOrder(Util.readId(AuctionOrderInfoActivity.this), orderNo, new ICallbackResult() {
							
							@Override
							public void success(String result) {
								BaseEntity entity = new Gson().fromJson(result, BaseEntity.class);
								if (entity.getStatus() == 0) {
									notifyMyResellRefresh();
								}
								else {
									// On a refused cancel the order stays as shown and the
									// server's info text is displayed.
									Util.showToast(AuctionOrderInfoActivity.this, entity.getInfo());
								}
							}
							
							@Override
							public void fail(String error) {
							}
						});
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}
	
	
}
