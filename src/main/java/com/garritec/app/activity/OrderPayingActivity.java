/*
 * Shows an order that is waiting for payment and counts down the seconds until it closes on its
 * own. onCreate binds the views and reads the "type" and "order_no" extras, then getOrderInfo
 * loads the order and wires the buttons for a buyer or seller view. When the loaded order has
 * status 1, its left time becomes the countdown start and lowTime starts a thread that posts one
 * message per second to handler. The final message broadcasts a list refresh and closes the
 * screen. Address edits and payment return through onActivityResult, which either reloads the
 * order or finishes.
 */
package com.garritec.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.OrderInfoEntity;
import com.garritec.app.entity.OrderInfoWrapper;
import com.garritec.app.entity.OrderWrapper;
import com.garritec.app.entity.ProductInfoEntity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Constants;
import com.garritec.app.utils.Util;
import com.garritec.app.view.AlertButtonDialog;
import com.garritec.app.view.LoadingDialog;

//订单处于等待支付的Activity
public class OrderPayingActivity extends BaseActivity {

	private TextView orderNoTV;

	private TextView cancleTV;

	private TextView payTV;

	private TextView contactTV;

	private ImageView productIV;

	private TextView productPriceTV;

	private TextView productContentTV;

	private TextView receiveNameTV;

	private TextView receivePhoneTV;

	private TextView receiveAddTV;

	private ImageView updateIV;

	private RelativeLayout updateAddressRL;

	private TextView statusTV;

	private TextView lowTimeTV;

	private TextView doneTimeTV;

	/**
	 * "buyer" selects the buyer controls; any other value, including null, gets the seller branch.
	 */
	private String type;

	/**
	 * Order number from the launching intent; used for the detail request and shown at the top.
	 */
	private String order_no;

	/**
	 * Latest order loaded by getOrderInfo; every click listener reads it, and they are only
	 * attached after a successful load.
	 */
	private OrderInfoEntity info;

	/**
	 * Gets countdown text on the main thread; what 0 marks the final tick, any other value is only
	 * a label update.
	 */
	private Handler handler;

	/** 倒计时的总时间，以秒为单位 15*60 */
	private int minute = 15 * 60;

	/** 弹出一个支付界面的时候的时间  */
	private int nowTime = 15 * 60;

	/** The running countdown; a reload of the order stops it before starting a new one. */
	private Thread countdown;

	/**
	 * Value of the "type" extra that turns on buyer controls here and in the refresh choice.
	 */
	public static final String BUYER = "buyer";

	public static final String SELLER = "seller";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_paying);
		
		orderNoTV = (TextView) findViewById(R.id.order_paying_number);
		cancleTV = (TextView) findViewById(R.id.order_paying_cancle);
		payTV = (TextView) findViewById(R.id.order_paying_pay);
		contactTV = (TextView) findViewById(R.id.order_paying_contact);
		productIV = (ImageView) findViewById(R.id.order_paying_productIcon);
		productPriceTV = (TextView) findViewById(R.id.order_paying_buyproductPrice);
		productContentTV = (TextView) findViewById(R.id.order_paying_buyproductInfo);
		receiveNameTV = (TextView) findViewById(R.id.order_paying_receving_name);
		receivePhoneTV = (TextView) findViewById(R.id.order_paying_receving_phone);
		receiveAddTV = (TextView) findViewById(R.id.order_paying_receving_address);
		updateIV = (ImageView) findViewById(R.id.order_paying_address_update);
		updateAddressRL = (RelativeLayout) findViewById(R.id.order_paying_address);
		statusTV = (TextView) findViewById(R.id.order_paying_status);
		lowTimeTV = (TextView) findViewById(R.id.order_paying_time);
		doneTimeTV = (TextView) findViewById(R.id.order_paying_done_time);

		findViewById(R.id.order_paying_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// The launching intent supplies "type" and "order_no"; the load starts at once and its
		// result arrives later through the callback.
		Bundle bundle = getIntent().getExtras();
		 type = bundle.getString("type");
		 order_no = bundle.getString("order_no");//order.No
		getOrderInfo();

		// Each message's "msg" text replaces the countdown label; on what 0 it broadcasts a
		// refresh for the bought list (buyer) or sold list (otherwise), pauses 500 ms, then
		// finishes.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				lowTimeTV.setText(msg.getData().getString("msg"));
				if (msg.what == 0) {
					if(type!=null&&type.equals(BUYER))
					{
					   notifyMyResellRefresh();//如果时间到了 执行自动刷新
					}
					else
					{
						notifySaledRefresh();//自动刷新销售
					}
					SystemClock.sleep(500);
					finish();
				}
			}

		};
		orderNoTV.setText(order_no);
	}

	/**
	 * Shows the loading dialog and requests the order with the stored user id. Status 0 stores
	 * info, fills the views and wires the buttons; any other status only closes the dialog. Called
	 * from onCreate and again after an address edit, which also restarts the countdown.
	 */
	private void getOrderInfo() {
		LoadingDialog.showDialog(this);
		HttpUtils.getOrderInfo(Util.readId(this), order_no,
				new ICallbackResult() {

					@Override
					public void success(String result) {
						LoadingDialog.disDialog();
						OrderInfoWrapper infoWrapper = new Gson().fromJson(
								result, OrderInfoWrapper.class);
						if(infoWrapper.getStatus()==0){
							info = infoWrapper.getData();

							// The cover field may hold several comma-separated URLs; only the
							// first is shown, e.g. "a.jpg,b.jpg" shows a.jpg.
							ImageLoader.getInstance().displayImage(
									info.getSmall_cover_img_url().split(",")[0],
									productIV, Util.disPlay3());
							// A missing or empty left time hides the label; otherwise the raw
							// value shows until the first tick overwrites it.
							if (info.getLeft_time() != null
									&& !info.getLeft_time().equals(""))
								{
								lowTimeTV.setText(info.getLeft_time());}
							else
								{lowTimeTV.setVisibility(View.GONE);}

							receiveNameTV.setText(info.getReceiving_name());
							receivePhoneTV.setText(info.getReceiving_tel());
							receiveAddTV.setText(info.getReceiving_address());
							doneTimeTV.setText(info.getPlace_time());
							productContentTV.setText(info.getTitle());
							productPriceTV.setText(info.getPrice());
							
							statusTV.setText("等待买家付款");
							
							//如果订单状态等于等待，则从服务器上那个等待时间的字段并且赋值给当前的全局的timer
							if (info.getStatus() == 1)
							{
								//获得 剩余时间  然后进行赋值
								minute = Integer.valueOf(info.getLeft_time());
								nowTime = minute;  // 当前页面的时间，传给支付界面
								// e.g. a left time of "125" makes the first label "剩  2 分钟  05
								// 秒自动关闭", then one update per second.
								lowTime();
							}

							// Buyers get address edit, cancel and pay only at status 1, and chat
							// with the seller; other types lose the pay button at status 1, cancel
							// as seller and chat with the buyer.
							if(type!=null&&type.equals(BUYER)){
								
							if(info.getStatus()==1){
								updateIV.setVisibility(View.VISIBLE);
								// Request code 3 lets onActivityResult reload the order when the
								// address editor returns RESULT_OK.
								updateAddressRL
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														OrderPayingActivity.this,
														UpdateOrderAddressActivity.class);
												intent.putExtra("order_info",
														info);
												startActivityForResult(intent,
														3);
											}
										});
								cancleTV.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										cancleOrder();
									}
								});
								payTV.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Builds the product summary for the payment screen and
										// passes nowTime so its timer continues from this screen's
										// remaining seconds; request code 33 lets a result of 33
										// close this screen too.
										ProductInfoEntity entity = new ProductInfoEntity();
										entity.setCover_img(info.getSmall_cover_img_url());
										entity.setPrice(info.getPrice());
										entity.setTitle(info.getTitle());
										entity.setOrderNo(info.getOrder_no());
										Intent intent = new Intent(OrderPayingActivity.this,
												DealActivity.class);
										intent.putExtra("entity", entity);
										intent.putExtra("time", nowTime);
										startActivityForResult(intent,33);
									}
								});
							}
							contactTV.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									
									ProductInfoEntity entity = new ProductInfoEntity();
									String str = "quhao";
									// The chat name is "quhao" followed by the seller's numeric id
									// plus 13, e.g. id "7" gives "quhao20".
									entity.setEasemob_name(str+(13+Integer.valueOf(info.getSeller_user_id())));
									entity.setUsername(info.getSeller_user_name());
									entity.setUser_avatar(info.getSeller_user_avatar());

									ChatActivity.entryActivity(OrderPayingActivity.this, entity);
								}
							});
						}else{
							if(info.getStatus()==1){
								payTV.setVisibility(View.GONE);
							}
							cancleTV.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									saledCancleOrder();
								}
							});
							contactTV.setText("联系买家");
							contactTV.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ProductInfoEntity entity = new ProductInfoEntity();
									String str = "quhao";
									// Same naming as the seller chat, built from the buyer's id.
									entity.setEasemob_name(str+(13+Integer.valueOf(info.getBuyer_user_id())));
									entity.setUsername(info.getBuyer_user_name());
									entity.setUser_avatar(info.getBuyer_user_avatar());

									ChatActivity.entryActivity(OrderPayingActivity.this, entity);
								}
							});
						}
						}
					}

					// On request failure only the dialog closes; the views keep whatever they
					// showed before.
					@Override
					public void fail(String error) {
						LoadingDialog.disDialog();
					}
				});
	}

	/**
	 * Asks for confirmation; the negative listener does nothing. Confirming sends the buyer
	 * cancellation: status 0 shows the server message, refreshes the bought list, sets
	 * Constants.orderStatus to 0 and closes; any other status sets it to 1 and stays open.
	 */
	private void cancleOrder() {
		new AlertButtonDialog(this).builder().setMsg("\n是否关闭该订单？\n")
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				})
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoadingDialog.showDialog(OrderPayingActivity.this);
						HttpUtils.cancelOrder(Util.readId(OrderPayingActivity.this), info.getOrder_no(), new ICallbackResult() {

							@Override
							public void success(String result) {
								LoadingDialog.disDialog();
								OrderWrapper wrapper = new Gson().fromJson(result, OrderWrapper.class);
								if(wrapper.getStatus()==0){
									Util.showToast(getApplicationContext(), wrapper.getInfo());
									notifyMyResellRefresh();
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
				}).show();

	}
	/**
	 * Same flow as cancleOrder, but calls the seller cancellation request and refreshes the sold
	 * list on success.
	 */
	private void saledCancleOrder() {
		new AlertButtonDialog(this).builder().setMsg("\n是否关闭该订单？\n")
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				})
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoadingDialog.showDialog(OrderPayingActivity.this);
						HttpUtils.saledCancelOrder(Util.readId(OrderPayingActivity.this), info.getOrder_no(), new ICallbackResult() {

							@Override
							public void success(String result) {
								LoadingDialog.disDialog();
								OrderWrapper wrapper = new Gson().fromJson(result, OrderWrapper.class);
								if(wrapper.getStatus()==0){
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
				}).show();

	}

	/**
	 * Request 3 with RESULT_OK reloads the order after an address change; request 33 with result
	 * 33 from the payment screen closes this one; other pairs are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3
				&& resultCode == RESULT_OK) {
			getOrderInfo();
		}
		if (requestCode == 33
				&& resultCode == 33) {
			finish();
		}
	}

	/**
	 * Broadcasts with "type_refresh" set to "type_buyed" so a registered list reloads bought
	 * orders.
	 */
	private void notifyMyResellRefresh(){
		Intent intent = new Intent("com.garritec.myresell.type_which_to_refresh");
		intent.putExtra("type_refresh","type_buyed" );
		sendBroadcast(intent);
	}
	/**
	 * Same broadcast action, but "type_saled" asks for the sold orders.
	 */
	private void notifySaledRefresh(){
		Intent intent = new Intent("com.garritec.myresell.type_which_to_refresh");
		intent.putExtra("type_refresh","type_saled" );
		sendBroadcast(intent);
	}


	
	/** 倒计时，每秒把剩余时间以String发送给handler */
	private void lowTime() {
		// Interrupting the previous thread stops it at its next check or sleep, so a reload does
		// not leave two countdowns decrementing nowTime.
		if (countdown != null) {
			countdown.interrupt();
		}
		countdown = new Thread() {
			@Override
			public void run() {
				// Counts i from minute down to 0 inclusive, so minute + 1 messages go out, one
				// second apart; a seconds part below 10 gets a leading zero.
				for (int i = minute; i >= 0 && !isInterrupted(); i--) {
					nowTime = nowTime - 1;
					Bundle bunlde = new Bundle();
					Message msg = Message.obtain();
					
					if (i > 0) {
						msg.what = 1;
						bunlde.putString("msg", "剩  " + i/60
								+ " 分钟  " + (i%60 < 10 ? ("0"+i%60  ) : i%60) + " 秒"+"自动关闭");
					} else {
						// Only i == 0 sends what 0, which makes the handler refresh a list and
						// close the screen.
						msg.what = 0;
						bunlde.putString("msg", "订单已取消");
					}
					msg.setData(bunlde);
					handler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		countdown.start();

	} 
}
