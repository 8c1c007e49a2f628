/*
 * Order confirmation screen for one product, received as a serializable "entity" extra. It shows
 * the cover, title and price, and the total is the same price string. The delivery address comes
 * from the shared Constants.changeEntity, which the address list screen can set. onResume copies
 * it into the address block and swaps out the "add address" prompt. Paying needs the address block
 * visible. commitOrder posts the user id, product id and address id, and on status 0 passes the
 * product, tagged with the new order number, to DealActivity. It then sets the order flags in
 * Constants and closes.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.OrderEntity;
import com.garritec.app.entity.OrderWrapper;
import com.garritec.app.entity.ProductInfoEntity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Constants;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;

public class BuyProductActivity extends BaseActivity implements
        View.OnClickListener {

    private View back;
    private ProductInfoEntity entity;
    private ImageView productIcon;
    private TextView productInfo;
    private TextView productPrice;
    private TextView totalPrice;

    private RelativeLayout addAddress;
    private RelativeLayout showAddress;
    private FrameLayout changeAddressLayout;
    private TextView name;
    private TextView phone;
    private TextView info;
    private Button payBtn;
    private OrderEntity orderEntity;

    public static void entryActivity(Activity activity,
                                     ProductInfoEntity entity) {
        Intent intent = new Intent(activity, BuyProductActivity.class);
        intent.putExtra("entity", entity);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyproduct);
        initViews();
    }

    private void initViews() {
        back = findViewById(R.id.buyProduct_back);
        back.setOnClickListener(this);
        // Must be read before the image and text calls below, so the screen has to be launched
        // with the "entity" extra, as entryActivity does.
        entity = (ProductInfoEntity) getIntent().getSerializableExtra("entity");
        productIcon = (ImageView) findViewById(R.id.productIcon);
        ImageLoader.getInstance().displayImage(entity.getCover_img(),
                productIcon, Util.disPlay());
        productInfo = (TextView) findViewById(R.id.buyproductInfo);
        productPrice = (TextView) findViewById(R.id.buyproductPrice);
        totalPrice = (TextView) findViewById(R.id.totalPrice);
        productInfo.setText(entity.getTitle());
        productPrice.setText(entity.getPrice());
        // Total equals the unit price, since there is no quantity selection.
        totalPrice.setText(entity.getPrice());

        addAddress = (RelativeLayout) findViewById(R.id.addAddress);
        showAddress = (RelativeLayout) findViewById(R.id.showAddress);
        changeAddressLayout = (FrameLayout) findViewById(R.id.addAddressLayout);
        changeAddressLayout.setOnClickListener(this);
        name = (TextView) findViewById(R.id.receving_name);
        phone = (TextView) findViewById(R.id.receving_phone);
        info = (TextView) findViewById(R.id.receving_address);
        payBtn = (Button) findViewById(R.id.pay_btn);
        payBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.addAddressLayout:
                /**
                 * 选择地址
                 */
                AddressListActivity.entryActivity(this);
                break;
            case R.id.buyProduct_back:
                /**
                 * 返回
                 */
                finish();
                break;
            case R.id.pay_btn:
                /**
                 * 付款
                 */
                if (showAddress.getVisibility() == View.VISIBLE) {
                    /**
                     * 提交订单
                     */
                    commitOrder();
                } else {
                    Util.showToast(getApplicationContext(), "请选择收件地址信息");
                }
                break;

        }
    }

    @Override
    protected void onResume() {
        // The view null checks guard against onResume running before the views exist. An address
        // already in Constants from an earlier screen is shown as soon as this screen first
        // resumes.
        if (Constants.changeEntity != null && addAddress != null
                && showAddress != null) {
            addAddress.setVisibility(View.GONE);
            showAddress.setVisibility(View.VISIBLE);
            name.setText(Constants.changeEntity.getReceiving_name());
            phone.setText(Constants.changeEntity.getTel());
            info.setText(Constants.changeEntity.getDetailed_address());
        }

        super.onResume();
    }

    private void commitOrder() {
        LoadingDialog.showDialog(this);
        HttpUtils.commitOrder(Util.readId(getApplicationContext()),
                entity.getId(), Constants.changeEntity.getId(),
                new ICallbackResult() {

                    @Override
                    public void success(String result) {
                        LoadingDialog.disDialog();
                        Log.e("result", result);
                        OrderWrapper wrapper = new Gson().fromJson(result,
                                OrderWrapper.class);
                        if (wrapper.getStatus() == 0) {
                            orderEntity = wrapper.getData();
                            // The order number is stored on the product entity before it is handed
                            // to DealActivity, so the next screen receives both together.
                            entity.setOrderNo(orderEntity.getOrder_no());
                            DealActivity.entryActivity(BuyProductActivity.this,
                                    entity);
                            // Sets order status 1 and raises the refresh flag in Constants, then
                            // closes this screen so back navigation skips it.
                            Constants.orderStatus = 1;
                            Constants.orderRefresh = true;
                            finish();
                        } else {
                            // On a non-zero status the server's info is toasted and the user stays
                            // here to retry.
                            Util.showToast(getApplicationContext(),
                                    wrapper.getInfo());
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
