/*
 * Lets the user create a new shipping address or edit the one held in Constants.entity, choosing
 * province, city and district on three linked wheels. On start it prefills the form from that
 * entity, then downloads the whole region tree once and indexes it into maps, so each wheel can be
 * refilled from the one above it. Moving the province wheel refills the cities, which refills the
 * districts, and each step records the selected names and ids in shared fields. Confirming the
 * picker or pressing back copies the chosen names into the region label. The submit button
 * validates the form before sending those ids and the text fields to the server.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garritec.app.R;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.AddressEntity;
import com.garritec.app.entity.AreaEntity;
import com.garritec.app.entity.CityEntity;
import com.garritec.app.entity.OrderAddressWrapper;
import com.garritec.app.entity.ProvinceEntity;
import com.garritec.app.entity.Wrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Constants;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class EditAddressActivity extends BaseActivity implements
		View.OnClickListener, OnWheelChangedListener {

	/**
	 * Passes no extras; whether the screen adds or edits depends on Constants.entity, which is
	 * read when the layout is built.
	 */
	public static void entryActivity(Activity from) {
		Intent intent = new Intent(from, EditAddressActivity.class);
		from.startActivity(intent);
	}

	private EditText name;
	private EditText phone;
	private EditText address;
	private LinearLayout addLayout;
	private TextView city;
	private TextView add;
	private FrameLayout changeAddress;
	private WheelView provinceView;
	private WheelView cityView;
	private WheelView areaView;
	private LinearLayout discovry;
	private View back;
	/**
	 * Province, city and district ids sent on submit. They start from the edited entity, are
	 * overwritten as the wheels move, and become "0" when a level has no entries.
	 */
	private String checkIndexId1="";
	private String checkIndexId2="";
	private String checkIndexId3="";
	/**
	 * Null means a new address is being created. Otherwise its id is sent so the server updates
	 * that address, and it also picks the success message.
	 */
	private AddressEntity entity;

	/**
	 * Cleared the first time the picker opens, so the province adapter and the default selection
	 * are set once and later opens keep the last wheel positions.
	 */
	private boolean isFirstSelect=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editaddress);
		initUI();
	}

	/**
	 * Names of the current wheel selections, joined into the region label when the picker is
	 * confirmed or closed with back.
	 */
	private String mCurrentProviceName = "";
	private String mCurrentCityName = "";
	private String mCurrentAreaName = "";

	/**
	 * Child lists keyed by the entity objects from the downloaded tree; lookups use those same
	 * objects taken from provinceList and cityList.
	 */
	private Map<CityEntity, ArrayList<AreaEntity>> cityMap=new HashMap<CityEntity, ArrayList<AreaEntity>>();

	private Map<ProvinceEntity, ArrayList<CityEntity>> provinceMap=new HashMap<ProvinceEntity, ArrayList<CityEntity>>();

	private void initUI() {
		// Edit mode comes from this shared static rather than from the intent; when it is set, the
		// form and the three ids are prefilled from it.
		entity=Constants.entity;
		back = findViewById(R.id.editAddress_back);
		back.setOnClickListener(this);
		name = (EditText) findViewById(R.id.receivingName);
		phone = (EditText) findViewById(R.id.receivingPhone);
		address = (EditText) findViewById(R.id.receivingAddress);
		city = (TextView) findViewById(R.id.receivingCity);
		if (entity != null) {
			name.setText(entity.getReceiving_name());
			phone.setText(entity.getTel());
			city.setText(entity.getAddress());
			address.setText(entity.getDetailed_address());
			checkIndexId1 = entity.getProvince();
			checkIndexId2 = entity.getCity();
			checkIndexId3 = entity.getBlock();
		}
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
		// Loads the region tree last, so the views and listeners above exist when the callback
		// fills them.
		getAddress();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the picker is open, back confirms the current selection and closes the picker
		// instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& changeAddress.getVisibility() == View.VISIBLE) {
			city.setText(mCurrentProviceName + mCurrentCityName
					+ mCurrentAreaName);
			changeAddress.setVisibility(View.GONE);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ymp_buy:
			// Checks run in order and stop at the first empty field, so only one message is shown;
			// the phone format is checked only after every field is filled.
			if (name.getText().toString().trim().equals("")) {
				Util.showToast(getApplicationContext(), "请输入收货人");
			} else if (phone.getText().toString().trim().equals("")) {
				Util.showToast(getApplicationContext(), "请输入联系方式");
			} else if (address.getText().toString().trim().equals("")) {
				Util.showToast(getApplicationContext(), "请输入详细地址");
			} else if (city.getText().toString().trim().equals("")) {
				Util.showToast(getApplicationContext(), "请选择省市区");
			} else {
				if (Util.isMobile(phone.getText().toString())) {
					if (entity == null) {
						// 增加新地址
						addAddress("");
					} else {
						// 更新地址
						addAddress(entity.getId());
					}
				} else {
					Util.showToast(getApplicationContext(), "请输入正确联系方式");
				}
			}
			break;
		case R.id.editAddress_back:
			finish();
			break;
		case R.id.changeAddLayout:
			// The region data arrives asynchronously, so a tap before it has loaded does nothing.
			if (provinceList == null || provinceNameList == null) {
				break;
			}
			// On first open the province wheel starts at index 0, and the city and district wheels
			// are filled from that province's first entries.
			if(isFirstSelect){
				isFirstSelect=!isFirstSelect;
				provinceView.setViewAdapter(new ArrayWheelAdapter<String>(this,provinceNameList));
				provinceView.setCurrentItem(0);
				mCurrentProviceName=provinceNameList.get(0);
				checkIndexId1=provinceList.get(0).getId();
				updateCities();
				updateAreas();
			}
			changeAddress.setVisibility(View.VISIBLE);
			// Hides the keyboard so it does not cover the wheels that just became visible.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
			imm.hideSoftInputFromWindow(addLayout.getWindowToken(), 0);
			break;
		case R.id.discovry:
			city.setText(mCurrentProviceName + mCurrentCityName
					+ mCurrentAreaName);
			changeAddress.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Filled by getAddress with one name per province in the same order, so a wheel index selects
	 * matching entries in both lists.
	 */
	private ArrayList<ProvinceEntity> provinceList;
	private ArrayList<String> provinceNameList;
	private ArrayList<String> cityNameList;
	private ArrayList<String> areaNameList;


	private void getAddress() {
		LoadingDialog.showDialog(this);
		HttpUtils.getChinaAddress(new ICallbackResult() {
			
			// Status 0 means success; otherwise the server's info message is shown and the lists
			// stay null, which keeps the picker from opening.
			@Override
			public void success(String result) {
				LoadingDialog.disDialog();
				OrderAddressWrapper wrapper = new Gson().fromJson(result,
						OrderAddressWrapper.class);
				if (wrapper.getStatus() == 0) {
					provinceList = wrapper.getData();
					provinceNameList = new ArrayList<String>();
					//初始化地址。
					String addressStr="";
					for (ProvinceEntity provinceEntity : provinceList) {
						ArrayList<CityEntity> cityList = provinceEntity.getSub();
						if(provinceEntity.getId().equals(checkIndexId1)){
							addressStr+=provinceEntity.getName();
						}
						if (cityList != null) {
							for (CityEntity cityEntity : cityList) {
								if(cityEntity.getId().equals(checkIndexId2)){
									addressStr+=cityEntity.getName();
								}
								if(cityEntity.getSub()!=null){
									// Only cities with a non-null district list get a map entry;
									// updateAreas treats a missing entry as an empty list.
									cityMap.put(cityEntity, cityEntity.getSub());
									for(AreaEntity areaEntity:cityEntity.getSub()){
										if(areaEntity!=null&&areaEntity.getId().equals(checkIndexId3)){
											addressStr+=areaEntity.getName();
										}
									}
								}
							}
							// A province whose city list is null gets no map entry, and
							// updateCities then shows an empty city wheel.
							provinceMap.put(provinceEntity, cityList);
						}
						provinceNameList.add(provinceEntity.getName());
					}
					// Replaces the address text set from the entity with the rebuilt name string.
					city.setText(addressStr);
				} else {
					Util.showToast(getApplicationContext(),
							wrapper.getInfo());
				}
			}

			// Dismisses the loading dialog and shows the error; the lists stay null, so the picker
			// cannot open.
			@Override
			public void fail(String error) {
				LoadingDialog.disDialog();
				Util.showToast(getApplicationContext(),
						error);
			}
		});
	}

	/**
	 * Entries behind the city and district wheels, in wheel order, so a wheel position indexes
	 * them directly.
	 */
	private ArrayList<CityEntity> cityList;
	private ArrayList<AreaEntity> areaList;

	private void updateCities() {
		// Everything here derives from the province wheel position; the province name and id are
		// refreshed too, because this runs on every province change.
		int pCurrent = provinceView.getCurrentItem();
		mCurrentProviceName = provinceNameList.get(pCurrent);
		checkIndexId1 = provinceList.get(pCurrent).getId();
		cityList = provinceMap.get(provinceList.get(pCurrent));
		if (cityList == null) {
			cityList = new ArrayList<CityEntity>();
		}
		// The name list is reused and cleared rather than replaced.
		if (cityNameList == null) {
			cityNameList = new ArrayList<String>();
		} else {
			cityNameList.clear();
		}
		for (CityEntity cityEntity : cityList) {
			cityNameList.add(cityEntity.getName());
		}

		// A new adapter is set each time, and the city wheel is reset to its first entry.
		cityView.setViewAdapter(new ArrayWheelAdapter<String>(this,
				cityNameList));
		cityView.setCurrentItem(0);

		// With at least one city, the first one becomes the selection; with none, the name is
		// empty and the id is "0", so a value is still sent.
		if (cityList != null && cityList.size() > 0) {
			mCurrentCityName = cityNameList.get(0);
			checkIndexId2 = cityList.get(0).getId();
		} else {
			mCurrentCityName = "";
			checkIndexId2 = "0";
		}
		updateAreas();
	}

	private void updateAreas() {
		if (areaList == null) {
			areaList = new ArrayList<AreaEntity>();
		}
		// The city wheel position is used only while it is a valid index into cityList. For
		// example, position 2 with three cities passes (3 >= 3), but with two cities the district
		// list falls back to empty. This relies on updateCities having set cityList first.
		int pCurrent = cityView.getCurrentItem();
		if (cityList.size() >= pCurrent + 1) {
			checkIndexId2 = cityList.get(pCurrent).getId();
			areaList = cityMap.get(cityList.get(pCurrent));
			mCurrentCityName = cityNameList.get(pCurrent);
			if (areaList == null) {
				areaList = new ArrayList<AreaEntity>();
			}
		} else {
			areaList = new ArrayList<AreaEntity>();
		}
		if (areaNameList == null) {
			areaNameList = new ArrayList<String>();
		} else {
			areaNameList.clear();
		}
		for (AreaEntity areaEntity : areaList) {
			areaNameList.add(areaEntity.getName());
		}
		areaView.setViewAdapter(new ArrayWheelAdapter<String>(this,
				areaNameList));
		areaView.setCurrentItem(0);
		// Same rule as for cities: the first district is selected, or the name is empty and the id
		// is "0" when the city has none.
		if (areaList != null && areaList.size() > 0) {
			mCurrentAreaName = areaNameList.get(0);
			checkIndexId3 = areaList.get(0).getId();
		} else {
			mCurrentAreaName = "";
			checkIndexId3 = "0";
		}

	}


	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Each wheel refreshes only the levels below it: a province change cascades to cities and
		// districts, and a city change to districts.
		switch (wheel.getId()) {
		case R.id.wheel_provice:
			//组装地址
			updateCities();
			break;
		case R.id.wheel_city:
			//组装地址
			updateAreas();
			break;
		case R.id.wheel_area:
			// newValue is the new wheel position and indexes both the name list and areaList,
			// which were filled in the same order.
			mCurrentAreaName = areaNameList.get(newValue);
			checkIndexId3=areaList.get(newValue).getId();
			break;
		}
	}

	
	private void addAddress(String id) {
		LoadingDialog.showDialog(this);
		// Sends the stored user id, the three region ids, the trimmed text fields and the address
		// id, which selects adding or updating.
		HttpUtils.addOrderAddress(Util.readId(getApplicationContext()),
				checkIndexId1,checkIndexId2,checkIndexId3, address.getText().toString()
						.trim(), name.getText().toString().trim(), phone
						.getText().toString().trim(), id,
				new ICallbackResult() {
					@Override
					public void success(String result) {
						LoadingDialog.disDialog();
						Wrapper wrapper = new Gson().fromJson(result,
								Wrapper.class);
						// On success the message depends on edit mode and the screen closes; any
						// other status shows the server's info and keeps the form open.
						if (wrapper.getStatus() == 0) {
							if(entity==null){
								Util.showToast(getApplicationContext(),
										"添加地址成功");
							}else{
								Util.showToast(getApplicationContext(),
										"修改地址成功");
							}
							finish();
						} else {
							Util.showToast(getApplicationContext(),
									wrapper.getInfo());
						}
					}

					@Override
					public void fail(String error) {
						LoadingDialog.disDialog();
						Util.showToast(getApplicationContext(),
								error);
					}
				});
	}

}
