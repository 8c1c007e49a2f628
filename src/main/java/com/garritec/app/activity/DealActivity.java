/*
 * Shows an order for a product passed in as a serializable extra, counts down the time left to
 * pay, and offers Alipay, WeChat Pay and cancellation. A background thread posts one text message
 * per second to `handler` on the main thread, which updates the countdown and closes the screen
 * when the last message arrives. Alipay fetches signed parameters from the server, runs
 * `PayTask.pay` on a worker thread and posts the result to `mHandler`. On success `mHandler` sets
 * `paid`, which both the countdown thread and `handler` read to stop. WeChat Pay turns the
 * server's parameters into a `PayReq` for the WeChat app; cancelling calls the server, broadcasts
 * a refresh and finishes.
 */
package com.garritec.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.garritec.app.R;
import com.garritec.app.alipays.PayResult;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.AlipayPSEntity;
import com.garritec.app.entity.AlipayPSWrapper;
import com.garritec.app.entity.OrderWrapper;
import com.garritec.app.entity.ProductInfoEntity;
import com.garritec.app.entity.WxPayParamsEntity;
import com.garritec.app.entity.WxPayParamsWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Constants;
import com.garritec.app.utils.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 
 * 订单
 *
 */
@SuppressLint("HandlerLeak")
public class DealActivity extends BaseActivity implements View.OnClickListener {
	
	private View view;
	
	private ImageView productIcon;//商品的图标
	
	private TextView dealTime;//剩余时间
	/**
	 * Built in initUI on the main thread before the countdown thread starts, so every countdown
	 * message is handled on the UI thread.
	 */
	private Handler handler;
	// Set once the Alipay payment succeeds; the countdown then stops.
	private volatile boolean paid = false;
	/**
	 * Holds seconds, not minutes: 15 * 60 = 900 seconds unless the "time" extra overrides it in
	 * initUI.
	 */
	private int minute = 15 * 60;
	
	private RelativeLayout alipay;//支付宝支付
	private Button cancelBtn;//取消订单
	
	private TextView productInfo;//产品信息
	
	private TextView productPrice;//产品价格
	
	
	//传递过来的实体
	private ProductInfoEntity entity;
	/**
	 * 
	 * 跳转的方法
	 * @param activity
	 * @param entity
	 */
	public static void entryActivity(Activity activity, ProductInfoEntity entity){
		Intent intent = new Intent(activity, DealActivity.class);
		// The "entity" key must match the one read back in initUI; the entity is required there.
		intent.putExtra("entity", entity);
		activity.startActivity(intent);
	}
	
	/**
	 * 
	 * @param activity
	 * @param entity
	 * @param time //完成要求时间（秒）
	 */
	public static void entryActivity(Activity activity, ProductInfoEntity entity, int time){
	    Intent intent = new Intent(activity, DealActivity.class);
	    intent.putExtra("entity", entity);
	    // Seconds to allow for payment, read in initUI in place of the 900-second default.
	    intent.putExtra("time", time);
	    activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deal);
		
		initUI();
	}


	private void initUI() {
		
		view = findViewById(R.id.deal_back);
		view.setOnClickListener(this);
		
		cancelBtn = (Button) findViewById(R.id.cancelOrder);
		cancelBtn.setOnClickListener(this);
		
		// The following lines dereference entity, so this screen must be started with the "entity"
		// extra, as both entryActivity overloads do.
		entity = (ProductInfoEntity) getIntent().getSerializableExtra("entity");
		if(getIntent().hasExtra("time")){
		    // Replaces the default before the countdown thread reads minute, so the loop starts
		    // from the passed value.
		    minute = getIntent().getExtras().getInt("time");
		}
		
		productIcon = (ImageView) findViewById(R.id.productIcon);
		ImageLoader.getInstance().displayImage(entity.getCover_img(), productIcon, Util.disPlay());
		
		productInfo = (TextView) findViewById(R.id.buyproductInfo);
		productPrice = (TextView) findViewById(R.id.buyproductPrice);
		productInfo.setText(entity.getTitle());
		productPrice.setText(entity.getPrice());
		
		alipay = (RelativeLayout) findViewById(R.id.alipay);
		findViewById(R.id.deal_wxpay).setOnClickListener(this);
		alipay.setOnClickListener(this);
		
		// Each message carries the full text to show; nothing is shown once paid. Only what == 0
		// closes the screen.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(paid){
					return;
				}
				// Runs only after initUI returns, because the message queue is drained on the main
				// thread, so dealTime is already assigned even though it is looked up after the
				// handler is created.
				dealTime.setText(msg.getData().getString("msg"));
				if(msg.what == 0){
					finish();
				}
			}
		};
		
		dealTime = (TextView) findViewById(R.id.dealTime);
		
		//倒计时，每秒刷新一次剩余支付时间，到时后取消
		new Thread(){
			@Override
			public void run() {
				// Sends minute + 1 messages one second apart, from minute down to 0, stopping early
				// once paid. Only the last one (i == 0) cancels and finishes. A negative time sends
				// nothing, so the countdown never finishes the activity.
				for(int i = minute; i >= 0 && !paid; i--){
					// For i = 125 the text reads "2 分钟 05 秒": 125 / 60 = 2, and 125 % 60 = 5 is
					// padded with a leading "0" because it is below 10.
					Bundle bunlde = new Bundle();
					Message msg = Message.obtain();
					if(i > 0){
						msg.what = 1;
						bunlde.putString("msg", "我们已收到您的订单，请您于  " + i / 60 + " 分钟  "
								+ (i % 60 < 10 ? "0" + i % 60 : i % 60) + " 秒" + "内\n完成支付，否则订单将被取消");
					}else{
						msg.what = 0;
						bunlde.putString("msg", "订单已取消");
					}
					msg.setData(bunlde);
					handler.sendMessage(msg);
					try {
						// Spaces the messages one second apart; an interrupt is only logged and
						// the loop goes on with the next second.
						Thread.sleep(1000);
					} catch (InterruptedException e) {									
						e.printStackTrace();
					}												
				}				
			}
			
		}.start();
	}
	

	@Override
	public void onClick(View arg0) {
		// Dispatches on view id; any unknown id is ignored.
		switch (arg0.getId()) {
		case R.id.deal_back:
			finish();
			break;
		case R.id.alipay:
		    getOrderPayParams();
			break;

		case R.id.deal_wxpay:
            sendWxPay();
            break;
            
		case R.id.cancelOrder:
		    cancelOrder();
		    break;
		default:
			break;
		}
	}

    private void cancelOrder() {
        // Sends the stored user id and this order's number; the outcome is handled in the callback
        // on whatever thread HttpUtils uses.
        HttpUtils.cancelOrder(Util.readId(getApplicationContext()), entity.getOrderNo(), new ICallbackResult() {
            
            @Override
            public void success(String result) {
                OrderWrapper wrapper = new Gson().fromJson(result, OrderWrapper.class);
                // Status 0 means the cancellation went through. finish() only schedules closing,
                // so the Constants updates after it still run.
                if (wrapper.getStatus() == 0) {
                    notifyMyResellRefresh();
                    setResult(33);
                    Util.showToast(getApplicationContext(), wrapper.getInfo());
                    finish();
                    Constants.orderStatus = 0;
                    Constants.orderRefresh = true;
                }else{
                    Util.showToast(getApplicationContext(), wrapper.getInfo());
                }
            }
            
            @Override
            public void fail(String error) {
                // A failed request marks the shared order status as 1 and shows the error text.
                Constants.orderStatus = 1;
                Util.showToast(getApplicationContext(), error);
            }
        }); 
    }

    private void sendWxPay() {
        // Created before the request so the callback can register the app and send the request
        // with the same instance.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        HttpUtils.sendWxPay(Util.readId(this), entity.getOrderNo(), new ICallbackResult() {
            
            @Override
            public void success(String result) {
                // Drops a leading byte-order mark (U+FEFF) so Gson sees the JSON starting at its
                // first brace.
                if(result != null && result.startsWith("\uFEFF")){
                    result = result.substring(1);
                    }
                 WxPayParamsWrapper paramsWrapper = new Gson().fromJson(result, WxPayParamsWrapper.class);
                 // Only status 0 builds a payment request; any other status, like a failed call,
                 // shows nothing to the user.
                 if(paramsWrapper.getStatus() == 0){
                     WxPayParamsEntity paramsEntity = paramsWrapper.getData();
                     PayReq req = new PayReq();
                     req.appId = paramsEntity.getAppid();  
                     req.partnerId = paramsEntity.getPartnerid();  
                     req.prepayId = paramsEntity.getPrepayid();  
                     req.nonceStr = paramsEntity.getNoncestr();  
                     req.timeStamp = paramsEntity.getTimestamp();  
                     req.packageValue = paramsEntity.getPackageValue();  
                     req.sign = paramsEntity.getSign();  
                     req.extData         = "app data"; // optional
                     msgApi.registerApp("YOUR_WX_APP_ID");  
                     // Records the order number in shared Constants before control passes to the
                     // WeChat app.
                     Constants.order_no = entity.getOrderNo();
                     msgApi.sendReq(req);
                 }
            }
            
            @Override
            public void fail(String error) {
            }
        });    
    }


	private void notifyMyResellRefresh() {
	    // Broadcast sent after a successful cancel and after an Alipay success; the extra tells
	    // receivers which list to reload.
	    Intent intent = new Intent("com.garritec.myresell.type_which_to_refresh");
	    intent.putExtra("type_refresh", "type_buyed");
	    sendBroadcast(intent);
    }
	
	/**
	 * 获取订单支付的参数
	 */
	private void getOrderPayParams(){
	    HttpUtils.getOrderPayParams(Util.readId(this), entity.getOrderNo(), new ICallbackResult() {
            @Override
            public void success(String result) {
                AlipayPSWrapper alipayPSWrapper = new Gson().fromJson(result, AlipayPSWrapper.class);
                if (alipayPSWrapper.getStatus() == 0) {
                    AlipayPSEntity data = alipayPSWrapper.getData();
                    String params = data.getParams();
                    String sign = data.getSign();
                    try {
                        // The signature is URL-encoded before it is embedded, because the pay
                        // string is a set of &-separated key="value" pairs.
                        sign = URLEncoder.encode(sign, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    
                    // Result looks like params&sign="<encoded sign>"&sign_type="RSA", the last
                    // part coming from getSignType.
                    final String payInfo = params + "&sign=\"" + sign + "\"&" + getSignType();
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(DealActivity.this);
                            // 调用支付接口，获取支付结果
                            String result = alipay.pay(payInfo);
                            // The blocking pay call has returned here; the raw result string goes
                            // to mHandler so the UI reaction runs on the main thread.
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }

            @Override
            public void fail(String error) {

            }
        });
	}

	
	/**
	 * what codes that let mHandler tell a payment result (String obj) from an account check result
	 * (boolean obj).
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	

	/**
	 * Created when the activity is constructed on the main thread, so results posted from the pay
	 * and check worker threads are handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult parses the raw string the SDK returned; only its resultStatus decides
				// the branch below.
				PayResult payResult = new PayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
				    paid = true;
				    // With paid now set, the countdown loop stops and `handler` drops any pending
				    // tick, so the order screen is not closed by the countdown; it stays open
				    // beneath the transporting screen.
				    Util.showToast(DealActivity.this, "支付成功");
				    Intent intent = new Intent(DealActivity.this, OrderTransportingActivity.class);
				    intent.putExtra("order_no", entity.getOrderNo());
                    intent.putExtra("type", "buyer");
                    intent.putExtra("tag", "tag");
				    startActivity(intent);
				    notifyMyResellRefresh();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Util.showToast(DealActivity.this, "支付结果确认中");

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Util.showToast(DealActivity.this, "支付失败");

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// msg.obj holds the boolean from checkAccountIfExist, shown as text.
				Toast.makeText(DealActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * check whether the device has authentication alipay account.
	 * 查询终端设备是否存在支付宝认证账户
	 * 
	 */
	public void check(View v) {
		// checkAccountIfExist runs on a new thread and its answer reaches the user through
		// mHandler with SDK_CHECK_FLAG.
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(DealActivity.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}

	/**
	 * get the sdk version. 获取SDK版本号
	 * 
	 */
	public void getSDKVersion() {
		// Unlike pay and check, this runs on the calling thread and shows the version as a toast.
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Util.showToast(this, version);
	}

	/**
	 * create the out trade no. 生成外部订单号
	 * 
	 */
	public String getOutTradeNo() {
		// Builds a 10-character month-day-hour-minute-second stamp, appends a random int's decimal
		// text (possibly starting with "-") and keeps the first 15 characters, that is, the stamp
		// plus five characters of the random part.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended last to the Alipay pay string built in getOrderPayParams.
		return "sign_type=\"RSA\"";
	}

}
