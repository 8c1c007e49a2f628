/*
 * Shows an auction order's product from intent extras and lets the user pay it through Alipay or
 * WeChat, cancel it, or leave. Each server action sends the user id and order number through
 * HttpUtils, parses the JSON reply with Gson, and acts on success only when status is 0. For
 * Alipay, the server's params and sign are joined into one pay string, which PayTask handles on a
 * worker thread. The result comes back as a message to mHandler on the main thread. For WeChat,
 * the reply fills a PayReq, and the order number and auction flag are stored in Constants so a
 * later WeChat callback can find them.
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

public class PayAuctionOrderActivity extends BaseActivity implements View.OnClickListener{

	private View view;
	private RelativeLayout alipay;
    
    /**
     * Message codes shared between the worker threads and mHandler: SDK_PAY_FLAG carries the pay
     * result string, and SDK_CHECK_FLAG carries a Boolean.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deal);		
		initUI();
	}

	private Button cancelBtn;
	private String orderNo;	
	private ImageView productIcon;
	private TextView productInfo;
	private TextView productPrice;
	private ProductInfoEntity entity;
	private TextView dealTime;
	
	private void initUI(){
		view = findViewById(R.id.deal_back);
		view.setOnClickListener(this);
		
		cancelBtn = (Button) findViewById(R.id.cancelOrder);
		cancelBtn.setOnClickListener(this);
		
		// getExtras() must not be null, so the launcher has to pass "order_no"; the product entity
		// is optional, and without it the product views stay empty.
		orderNo = getIntent().getExtras().getString("order_no");
		productIcon = (ImageView) findViewById(R.id.productIcon);
		productInfo = (TextView) findViewById(R.id.buyproductInfo);
		productPrice = (TextView) findViewById(R.id.buyproductPrice);
		
		entity = (ProductInfoEntity) getIntent().getSerializableExtra("entity");
		if(entity!=null){
			ImageLoader.getInstance().displayImage(entity.getCover_img(), productIcon,Util.disPlay());
			productInfo.setText(entity.getTitle());
			productPrice.setText("￥ "+entity.getPrice());
		}
		
		alipay = (RelativeLayout) findViewById(R.id.alipay);
		findViewById(R.id.deal_wxpay).setOnClickListener(this);
		alipay.setOnClickListener(this);
		
		dealTime = (TextView) findViewById(R.id.dealTime);
		dealTime.setText("我们已收到您的订单，请您于1天内完成支付，否则订单将被取消");
	}

	@Override
	public void onClick(View arg0) {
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
	
	private void cancelOrder(){
		HttpUtils.cancleAuctionOrder(Util.readId(getApplicationContext()), orderNo, new ICallbackResult() {
			
			@Override
			public void success(String Result) {
				OrderWrapper w = new Gson().fromJson(Result, OrderWrapper.class);
				// Status 0 means the server cancelled the order; result code 33 tells the caller a
				// cancellation happened, and the broadcast refreshes the resale list before the
				// screen closes.
				if(w.getStatus()==0){
					//刷新卖出产品列表
					notifyMyResellRefresh();
					setResult(33);			
					Util.showToast(getApplicationContext(), w.getInfo());
					finish();
				}else{
					Util.showToast(getApplicationContext(), w.getInfo());
				}
			}
			
			@Override
			public void fail(String Result) {
				Util.showToast(getApplicationContext(), Result);
			}
		});
	}
	
	private void sendWxPay(){
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		
		HttpUtils.sendAuctionWxPay(Util.readId(this), orderNo, new ICallbackResult() {
			
			@Override
			public void success(String Result) {
				// Strips a leading byte order mark so the JSON text starts with its first brace
				// for Gson.
				if(Result!=null && Result.startsWith("\uFEFF")){
					Result = Result.substring(1);
				}
				WxPayParamsWrapper w = new Gson().fromJson(Result, WxPayParamsWrapper.class);
				if(w.getStatus()==0){
					WxPayParamsEntity paramsEntity = w.getData();
					PayReq req = new PayReq();
					req.appId = paramsEntity.getAppid();
					req.partnerId =  paramsEntity.getPartnerid();
					req.prepayId = paramsEntity.getPrepayid();
					req.nonceStr =  paramsEntity.getNoncestr();
					req.timeStamp =  paramsEntity.getTimestamp();
					req.packageValue = paramsEntity.getPackageValue();
					req.sign = paramsEntity.getSign();
					req.extData	= "app data";
					api.registerApp("YOUR_WX_APP_ID");
					//保存订单号，供微信支付回调使用
					Constants.order_no = orderNo;
					Constants.isAuction = true;
					api.sendReq(req);
				}
			}
			
			@Override
			public void fail(String Result) {
				
			}
		});
	}
	
	/**
	 * Broadcasts an action whose "type_refresh" extra tells receivers to reload the auction
	 * entries of the resale list.
	 */
	private void notifyMyResellRefresh() {

		Intent i = new Intent(
				"com.garritec.myresell.type_which_to_refresh");
		i.putExtra("type_refresh",
				"type_auction");
		sendBroadcast(i);
	}
	
	/**
	 * 获得支付宝支付订单
	 */
	private void getOrderPayParams(){	
		HttpUtils.getAuctionOrderPayParams(Util.readId(this), orderNo, new ICallbackResult() {
			
			@Override
			public void success(String Result) {
				final AlipayPSWrapper wrapper = new Gson().fromJson(Result, AlipayPSWrapper.class);
				if(wrapper.getStatus()==0){
					AlipayPSEntity data = wrapper.getData();
					String params=data.getParams();
					String signStr = data.getSign();
					try {
						// The sign is URL-encoded before being quoted into the pay string; if
						// UTF-8 were unsupported, the raw sign would be used unchanged.
						signStr=URLEncoder.encode(signStr, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					
					// For params "a=1" and sign "x+y" this gives a=1&sign="x%2By"&sign_type="RSA".
					final String payInfo = params+"&sign=" + '"' + signStr + '"' + "&" + getSignType();
					
					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							// PayTask.pay blocks until the user leaves the Alipay flow, so it runs
							// on this new thread and hands its result string to mHandler instead
							// of touching views.
							PayTask alipay = new PayTask(PayAuctionOrderActivity.this);
							String result = alipay.pay(payInfo);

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
			public void fail(String Result) {
				
			}
		});       
    }
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Util.showToast(PayAuctionOrderActivity.this, "支付成功");
					//关闭除主界面、我要卖和拍卖订单详情以外的所有界面
					for (int i = 0; i< Constants.activity.size(); i++) {   
						// Walks the shared Constants.activity list and finishes every listed
						// screen whose simple class name is not MainActivity, MyResellActivity or
						// AuctionOrderInfoActivity.
						Activity ac=Constants.activity.get(i);
						String className=ac.getClass().getSimpleName();
						if (!className.equals("MainActivity") && !className.equals("MyResellActivity") && !className.equals("AuctionOrderInfoActivity") ) {
							Constants.activity.get(i).finish();
						}
					}
					
					//刷新卖出产品列表
					notifyMyResellRefresh();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Util.showToast(PayAuctionOrderActivity.this, "支付结果确认中");

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Util.showToast(PayAuctionOrderActivity.this, "支付失败");

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// Shows the Boolean sent by check(); string concatenation prints it as true or
				// false.
				Toast.makeText(PayAuctionOrderActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * 检查账户是否存在
	 * @param v
	 */
	public void check(View v) {
		// The account query blocks, so it runs on a new thread and reports back through mHandler
		// with SDK_CHECK_FLAG.
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(PayAuctionOrderActivity.this);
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
	 * 获取支付宝 SDK 版本号
	 */
	public void getSDKVersion() {
		// Unlike pay and check, this runs on the calling thread and shows the version string as a
		// toast.
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Util.showToast(this, version);
	}

	/**
	 * 生成商户订单号
	 * 
	 */
	public String getOutTradeNo() {
		// The key is the month, day, hour, minute and second followed by a random int, cut to 15
		// characters. For example, 0315142233 plus 123456789 gives 0315142233123456789, which is
		// kept as 031514223312345.
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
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
	public  String getSignType() {
		// Appended as the last field of the pay string built in getOrderPayParams.
		return "sign_type=\"RSA\"";

	}
}
