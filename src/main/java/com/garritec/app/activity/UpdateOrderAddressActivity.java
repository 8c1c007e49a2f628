/*
 * Lets the user change the delivery name, phone, detailed address and province/city/district of an
 * existing order, then posts the change to the server. getAddress loads the region tree once, and
 * its callback fills provinceMap, cityMap and the province wheel. updateCities and updateAreas
 * then cascade level by level, so the city and district wheels list the children of the selected
 * parent. onChanged repeats that cascade as the wheels move, keeping the names and the three
 * checkIndexId fields in step with the wheels. On submit, onClick validates the form and uses
 * isAuctionOrder to pick the auction or the regular update request.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garritec.app.R;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.AreaEntity;
import com.garritec.app.entity.BaseEntity;
import com.garritec.app.entity.CityEntity;
import com.garritec.app.entity.OrderAddressWrapper;
import com.garritec.app.entity.OrderInfoEntity;
import com.garritec.app.entity.ProvinceEntity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 更改收货地址
 */
public class UpdateOrderAddressActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {

	private View back;													//返回
	private FrameLayout changeAddress;									//设置地址
	private LinearLayout discovry;										//确认选择
	private LinearLayout addLayout;										//添加地址
	private WheelView areaView;											//区
	private WheelView cityView;											//市
	private WheelView provinceView;										//省
	private ArrayList<AreaEntity> areaList;								//区集合
    private ArrayList<CityEntity> cityList;								//市集合
    private ArrayList<String> areaNameList;								//区名集合
    private ArrayList<String> cityNameList;								//市名称集合
    /**
     * Each ID follows the wheel selection and is sent with the update; "0" is used when the chosen
     * parent has no cities or districts.
     */
    private String checkIndexId1 = "";									//省ID
    private String checkIndexId2 = "";									//市ID
    private String checkIndexId3 = "";									//区ID
    private TextView add;												//添加
    private OrderInfoEntity info;										//订单信息实体
    /**
     * Read from the is_auction_order extra; entryActivity puts no such extra, so orders opened
     * through it take the regular update path.
     */
    private boolean isAuctionOrder = false;								//是否是拍卖订单
    
    /** 当前省 */
    private String mCurrentProviceName = "";
    /** 当前市 */
    private String mCurrentCityName = "";
    /** 当前区 */
    private String mCurrentAreaName = "";
    
    private EditText name,phone,address;									//收货人，电话，地址
    private TextView city;												//判别省，市，区
    
	/**
	 * 城市集合
	 */
	private Map<CityEntity, ArrayList<AreaEntity>> cityMap = new HashMap<CityEntity, ArrayList<AreaEntity>>();
	/**
	 * 省份集合
	 */
	private Map<ProvinceEntity, ArrayList<CityEntity>> provinceMap = new HashMap<ProvinceEntity, ArrayList<CityEntity>>();

	private ArrayList<ProvinceEntity> provinceList;						//省集合
	private ArrayList<String> provinceNameList;							//省名 集合
	
	/**
	 * Passes the order as a Serializable extra under order_info, which initUI reads back and
	 * dereferences at once, so the order must not be null.
	 */
	public static void entryActivity(Activity activity,OrderInfoEntity info) {
		Intent intent = new Intent(activity, UpdateOrderAddressActivity.class);
		intent.putExtra("order_info", info);
		activity.startActivity(intent);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editaddress);
        initUI();
    }
    
    private void initUI(){
    	back = findViewById(R.id.editAddress_back);
    	back.setOnClickListener(this);
    	name = (EditText) findViewById(R.id.receivingName);
    	phone = (EditText) findViewById(R.id.receivingPhone);
    	address = (EditText) findViewById(R.id.receivingAddress);
    	city = (TextView) findViewById(R.id.receivingCity);
    	changeAddress = (FrameLayout) findViewById(R.id.changeAddress);
		discovry = (LinearLayout) findViewById(R.id.discovry);
		discovry.setOnClickListener(this);
		addLayout = (LinearLayout) findViewById(R.id.changeAddLayout);
		addLayout.setOnClickListener(this);
		
		provinceView = (WheelView) findViewById(R.id.wheel_provice);
		provinceView.setVisibleItems(7);
		cityView = (WheelView) findViewById(R.id.wheel_city);
		cityView.setVisibleItems(7);
		areaView = (WheelView) findViewById(R.id.wheel_area);
		areaView.setVisibleItems(7);
		
		provinceView.addChangingListener(this);
		cityView.addChangingListener(this);
		areaView.addChangingListener(this);
		
		add = (TextView) findViewById(R.id.ymp_buy);
		add.setOnClickListener(this);
		
		// The region request is asynchronous, so the wheels stay empty until its success callback
		// runs, while the order fields below are filled right away.
		getAddress();
		
		info = (OrderInfoEntity) getIntent().getSerializableExtra("order_info");
		isAuctionOrder = getIntent().getBooleanExtra("is_auction_order", false);
		// Only name and phone are prefilled; the detailed address and region must be entered
		// again, because onClick requires all four.
		name.setText(info.getReceiving_name());
		phone.setText(info.getReceiving_tel());
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The checks stop at the first failure, so only one toast shows; the phone format is
		// tested only after every field is non-empty.
		case R.id.ymp_buy:
			//审核
			if (name.getText().toString().trim().equals("")) {
				Util.showToast(getApplicationContext(), "请输入收货人");
			}else if (phone.getText().toString().trim().equals("")) {
				Util.showToast(getApplicationContext(), "请输入联系方式");
			}else if (address.getText().toString().trim().equals("")) {
				Util.showToast(getApplicationContext(), "请输入详细地址");
			}else if (city.getText().toString().trim().equals("")) {
				Util.showToast(getApplicationContext(), "请选择省市区");
			}else if (!Util.isMobile(phone.getText().toString())) {
				Util.showToast(getApplicationContext(), "请输入正确联系方式");
			}else {
				if (isAuctionOrder) {
					uodateAuctionAddress();
				}else {
					updateAddress();
				}
			}
			break;
		case R.id.editAddress_back:
			finish();
			break;
		// Opens the region picker overlay and hides the keyboard so it does not cover the wheels.
		case R.id.changeAddLayout:
			changeAddress.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(address.getWindowToken(), 0);
			break;
		case R.id.discovry:
			// Joins the three names with no separator, so names A, B and C show as ABC, and an
			// empty city or district adds nothing. The IDs sent on submit come from the
			// checkIndexId fields, which onChanged updates as the wheels move, not from this text.
			city.setText(mCurrentProviceName+mCurrentCityName+mCurrentAreaName);
			changeAddress.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取中国省市联动地址
	 */
	private void getAddress() {
		LoadingDialog.showDialog(this);
		HttpUtils.getChinaAddress(new ICallbackResult() {
			
			@Override
			public void success(String result) {
				LoadingDialog.disDialog();
				OrderAddressWrapper wrapper = new Gson().fromJson(result, OrderAddressWrapper.class);
				if(wrapper.getStatus() == 0){
					provinceList = wrapper.getData();
					provinceNameList = new ArrayList<String>();
					// Maps each province to its city list and each city to its district list;
					// entries without a sub list get no map entry, which the update methods turn
					// into empty lists. Every province name is still added, so provinceNameList
					// indexes line up with provinceList.
					for (ProvinceEntity province : provinceList) {
						ArrayList<CityEntity> city = province.getSub();
						if (city != null) {
							for (CityEntity cityItem : city) {
								if (cityItem.getSub() != null) {
									cityMap.put(cityItem,cityItem.getSub());
								}
							}
							provinceMap.put(province, city);
						}
						provinceNameList.add(province.getName());
					}
					provinceView.setViewAdapter(new ArrayWheelAdapter<String>(UpdateOrderAddressActivity.this, provinceNameList));
					// Starts at the first province; updateCities fills the city wheel and itself
					// calls updateAreas.
					provinceView.setCurrentItem(0);
					mCurrentProviceName = provinceNameList.get(0);
					checkIndexId1 = provinceList.get(0).getId();
					updateCities();
					updateAreas();
				}else{
					Util.showToast(getApplicationContext(), wrapper.getInfo());
				}
			}
			
			@Override
			public void fail(String error) {
				LoadingDialog.disDialog();
				Util.showToast(getApplicationContext(), error);
			}
		});
	}
	
	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		// Resolves the selected province's cities through provinceMap and rebuilds the city wheel
		// at index 0. For example, scrolling the province wheel to index 2 lists that province's
		// cities from the first one and then refreshes the districts for that first city.
		int pCurrent = provinceView.getCurrentItem();
		mCurrentProviceName = provinceNameList.get(pCurrent);
		checkIndexId1 = provinceList.get(pCurrent).getId();
		cityList = provinceMap.get(provinceList.get(pCurrent));
		if (cityList == null) {
			cityList = new ArrayList<CityEntity>();
		}
		if (cityNameList == null) {
			cityNameList = new ArrayList<String>();
		}else {
			cityNameList.clear();
		}
		for (CityEntity city : cityList) {
			cityNameList.add(city.getName());
		}
		cityView.setViewAdapter(new ArrayWheelAdapter<String>(UpdateOrderAddressActivity.this, cityNameList));
		cityView.setCurrentItem(0);

		// With no cities, the city name is blanked and the city ID becomes "0".
		if (cityList != null&&cityList.size()>0) {
			mCurrentCityName = cityNameList.get(0);
			checkIndexId2 = cityList.get(0).getId();
		}else{
			mCurrentCityName = "";
			checkIndexId2 = "0";
		}
		updateAreas();
	}

	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateAreas() {
		if (areaList == null) {
			areaList = new ArrayList<AreaEntity>();
		}
		int pCurrent = cityView.getCurrentItem();
		
		// The size check keeps the index inside cityList: with 3 cities, index 2 passes (3 >= 3),
		// while index 3 falls to the empty branch.
		if (cityList.size() >= (pCurrent + 1)) {
			checkIndexId2 = cityList.get(pCurrent).getId();
			areaList = cityMap.get(cityList.get(pCurrent));
			mCurrentCityName = cityNameList.get(pCurrent);
			if (areaList == null) {
				areaList = new ArrayList<AreaEntity>();
			}
		}else{
			//areaList可能是cityMap中的列表，不能直接清空
			areaList = new ArrayList<AreaEntity>();
		}
		
		if (areaNameList == null) {
			areaNameList = new ArrayList<String>();
		}else {
			areaNameList.clear();
		}
		for (AreaEntity area : areaList) {
			areaNameList.add(area.getName());
		}
		areaView.setViewAdapter(new ArrayWheelAdapter<String>(UpdateOrderAddressActivity.this, areaNameList));
		areaView.setCurrentItem(0);
		
		// With no districts, the name is blanked and the ID becomes "0", the same fallback used
		// for cities.
		if (areaList != null&&areaList.size()>0) {
			mCurrentAreaName = areaNameList.get(0);
			checkIndexId3 = areaList.get(0).getId();
		}else{
			mCurrentAreaName = "";
			checkIndexId3 = "0";
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		
		// Province and city changes cascade downward; a district change only records the entry at
		// newValue, which indexes areaNameList and areaList, both built together in updateAreas.
		switch (wheel.getId()) {
			case R.id.wheel_provice://省
				updateCities();
				break;
				
			case R.id.wheel_city://市
				updateAreas();
				break;
				
			case R.id.wheel_area://区
				mCurrentAreaName = areaNameList.get(newValue);
				checkIndexId3 = areaList.get(newValue).getId();
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * 从配送中的订单修改收货地址
	 */
	private void updateAddress(){
		// Sends the stored user ID, the three region IDs, the trimmed form fields and the order
		// number. On status 0 it returns RESULT_OK to the caller and closes; otherwise it stays
		// open and shows the server's message.
		LoadingDialog.showDialog(this);
		HttpUtils.updateOrderAddress(Util.readId(getApplicationContext()), checkIndexId1, checkIndexId2, checkIndexId3, address.getText().toString().trim(), name.getText().toString().trim(), phone.getText().toString().trim(), info.getOrder_no(), new ICallbackResult() {
			
			@Override
			public void success(String result) {
				LoadingDialog.disDialog();
				BaseEntity wrapper = new Gson().fromJson(result, BaseEntity.class);
				if(wrapper.getStatus() == 0){
					Util.showToast(UpdateOrderAddressActivity.this, wrapper.getInfo());
					setResult(RESULT_OK);
					finish();
				}else{
					Util.showToast(getApplicationContext(), wrapper.getInfo());
				}
			}
			
			@Override
			public void fail(String error) {
				LoadingDialog.disDialog();
				Util.showToast(getApplicationContext(), error);
			}
		});
	}
	
	/**
	 * 拍卖商品更改地址
	 */
	private void uodateAuctionAddress(){
		// Same request data and result handling as updateAddress, but sent through the
		// auction-order call.
		LoadingDialog.showDialog(this);
		HttpUtils.updateAuctionOrderAddress(Util.readId(getApplicationContext()), checkIndexId1, checkIndexId2, checkIndexId3, address.getText().toString().trim(), name.getText().toString().trim(), phone.getText().toString().trim(), info.getOrder_no(), new ICallbackResult() {
			
			@Override
			public void success(String result) {
				LoadingDialog.disDialog();
				BaseEntity wrapper = new Gson().fromJson(result, BaseEntity.class);
				if(wrapper.getStatus() == 0){
					Util.showToast(UpdateOrderAddressActivity.this, wrapper.getInfo());
					setResult(RESULT_OK);
					finish();
				}else{
					Util.showToast(getApplicationContext(), wrapper.getInfo());
				}
			}
			
			@Override
			public void fail(String error) {
				LoadingDialog.disDialog();
				Util.showToast(getApplicationContext(), error);
			}
		});
	}
}
