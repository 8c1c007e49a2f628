/*
 * Builds the checkout screen for an auction item: it shows the product passed in the intent, loads
 * the user's default address and usable coupons from the server, and lets the user swap either
 * before submitting. Both loads start in onCreate and fill shared fields (defaultAddress,
 * couponDataList, couponEntity) that the click handlers and commitAuctionOrder read later. The
 * amount payable is kept as text in realPayTV and recomputed whenever a coupon is chosen. On a
 * successful submit it broadcasts a refresh request, opens PayAuctionOrderActivity with the
 * returned order number and closes itself.
 */
package com.garritec.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.AddressEntity;
import com.garritec.app.entity.AddressWrapper;
import com.garritec.app.entity.AuctionOrderWrapper;
import com.garritec.app.entity.BaseEntity;
import com.garritec.app.entity.CouponWrapper;
import com.garritec.app.entity.ProductInfoEntity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.CouponSelectDialog;

import java.util.ArrayList;
import java.util.List;

public class AuctionAddOrderActivity extends BaseActivity implements
        View.OnClickListener {

    private RelativeLayout addAddressRL;
    private RelativeLayout showAddressRL;
    private LinearLayout addRecevingAddressLL;
    private TextView recevingNameTV;
    private TextView recevingPhoneTV;
    private TextView recevingAddressTV;
    private ImageView productIconIV;
    private TextView productInfoTV;
    private TextView productPrice;
    private RelativeLayout couponLL;
    private TextView couponMoneyTV;
    private TextView realPayTV;
    /**
     * Product snapshot from the "product_info" extra; its price string is the base for every
     * payable amount on this screen.
     */
    private AuctionOrderWrapper.AuctionOrderEntity auctionOrderEntity;
    /**
     * Whatever address is currently chosen: the server's flagged default at first, then any
     * address returned from AddressListActivity.
     */
    private AddressEntity defaultAddress;
    /**
     * Usable coupons plus a trailing entry with id "-1" that stands for using no coupon; null
     * until the coupon request succeeds with data.
     */
    private ArrayList<CouponWrapper.CouponEntity> couponDataList;
    private String auctionId;
    private CouponSelectDialog couponSelectDialog;
    /**
     * Current coupon choice, preselected to the first server coupon; null or id "-1" means no
     * coupon id is sent with the order.
     */
    private CouponWrapper.CouponEntity couponEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_addorder);
        addAddressRL = (RelativeLayout) findViewById(R.id.auction_addorder_add_address);
        showAddressRL = (RelativeLayout) findViewById(R.id.auction_addorder_address_show);
        addRecevingAddressLL = (LinearLayout) findViewById(R.id.auction_addorder_add_lable);

        recevingNameTV = (TextView) findViewById(R.id.auction_addorder_receving_name);
        recevingPhoneTV = (TextView) findViewById(R.id.auction_addorder_receving_phone);
        recevingAddressTV = (TextView) findViewById(R.id.auction_addorder_receving_address);

        productIconIV = (ImageView) findViewById(R.id.auction_addorder_product_icon);
        productInfoTV = (TextView) findViewById(R.id.auction_addorder_product_info);
        productPrice = (TextView) findViewById(R.id.auction_addorder_product_price);
        couponLL = (RelativeLayout) findViewById(R.id.auction_addorder_coupon_lable);
        couponMoneyTV = (TextView) findViewById(R.id.auction_addorder_coupon_money);
        realPayTV = (TextView) findViewById(R.id.auction_addorder_real_pay);
        couponLL.setOnClickListener(this);
        showAddressRL.setOnClickListener(this);
        addRecevingAddressLL.setOnClickListener(this);
        findViewById(R.id.auction_addorder_sure).setOnClickListener(this);
        findViewById(R.id.auction_addorder_back).setOnClickListener(this);
        // getExtras() is dereferenced directly, so this screen is started with both the
        // "product_info" and "auction_id" extras.
        auctionOrderEntity = (AuctionOrderWrapper.AuctionOrderEntity) getIntent()
                .getExtras().getSerializable("product_info");
        auctionId = getIntent().getExtras().getString("auction_id");
        if (auctionOrderEntity != null) {
            ImageLoader.getInstance().displayImage(
                    auctionOrderEntity.getImg_url(), productIconIV,
                    Util.disPlay());
            productInfoTV.setText(auctionOrderEntity.getTitle());
            productPrice.setText("￥"
                    + auctionOrderEntity.getPrice());
            // Without a coupon the payable amount is the raw price string; the coupon request may
            // overwrite it once it returns.
            realPayTV.setText(auctionOrderEntity.getPrice());
        }
        // The two requests run independently; each one, when it returns, updates only its own
        // views and fields.
        getUserDefaultAddress();
        getUserUseableCoupons();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.auction_addorder_back:
            finish();
            break;
        case R.id.auction_addorder_add_lable:
        case R.id.auction_addorder_address_show:
            // Request code 3 must match the check in onActivityResult, where the picked address
            // replaces the current one.
            startActivityForResult(new Intent(this,
                    AddressListActivity.class), 3);
            break;
        case R.id.auction_addorder_coupon_lable:
            // The dialog is built once on the first tap and reused, so it keeps the couponDataList
            // reference current at that moment, including the "-1" entry appended on load.
            if (couponSelectDialog == null) {
                couponSelectDialog = new CouponSelectDialog(this).builder();
                couponSelectDialog.setDialogData(couponDataList);
                couponSelectDialog
                        .setDialgoOnItemClickListener(new CouponSelectDialog.CouponSelectItemClickListener() {

                            @Override
                            public void couponSelectItemClick(
                                    CouponWrapper.CouponEntity couponEntity) {
                                AuctionAddOrderActivity.this.couponEntity = couponEntity;
                                // Picking the "-1" entry restores the base price and shows that
                                // entry's own price text in the coupon row.
                                if (couponEntity.getId().equals("-1")) {
                                    couponMoneyTV.setText(couponEntity
                                            .getPrice());
                                    realPayTV
                                            .setText(auctionOrderEntity
                                                    .getPrice());
                                } else {
                                    String couponPrice = couponEntity
                                            .getPrice();
                                    String price = auctionOrderEntity
                                            .getPrice();
                                    // Example: price "100" and coupon price "20" give 80.0, shown
                                    // as "80.0" because a double is concatenated to a string;
                                    // Double.valueOf throws NumberFormatException on text that is
                                    // not a number.
                                    double realPay = Double.valueOf(price)
                                            - Double.valueOf(couponPrice);
                                    realPayTV.setText(realPay + "");
                                    couponMoneyTV.setText("减" + couponPrice
                                            + "元：" + couponPrice + "元优惠券");
                                }
                            }
                        });
            }
            couponSelectDialog.show();
            break;
        case R.id.auction_addorder_sure:
            commitAuctionOrder();
            break;
        }
    }

    private void commitAuctionOrder() {
        // An address is required; without one the user is prompted and no request is sent.
        if (defaultAddress == null) {
            Util.showToast(this, "请选择收货地址");
        } else {
            String adressId = defaultAddress.getId();
            // An empty coupon id means no coupon, both when none was chosen and when the "-1"
            // entry was picked.
            String couponId = "";
            if (couponEntity != null && !couponEntity.getId().equals("-1")) {
                couponId = couponEntity.getId();
            }
            HttpUtils.commitAuctionOrder(Util.readId(this), adressId,
                    couponId, auctionId, new ICallbackResult() {

                        @Override
                        public void success(String json) {
                            BaseEntity baseEntity = new Gson().fromJson(json,
                                    BaseEntity.class);
                            // Only status 0 counts as success; any other status, a null parse
                            // result and a network failure all leave the screen open with no
                            // message.
                            if (baseEntity != null
                                    && baseEntity.getStatus() == 0) {
                                // The refresh broadcast goes out as soon as the order is accepted,
                                // whether or not the payment screen is opened below.
                                notifyMyResellRefresh();
                                ProductInfoEntity entity = new ProductInfoEntity();
                                if (auctionOrderEntity != null) {
                                    entity.setCover_img(auctionOrderEntity
                                            .getImg_url());
                                    entity.setTitle(auctionOrderEntity
                                            .getTitle());
                                    // The price passed on is the displayed payable text, so the
                                    // coupon discount applied on this screen carries through to
                                    // payment.
                                    entity.setPrice(realPayTV.getText()
                                            .toString().trim());
                                    // The server's info field carries the new order number on
                                    // success.
                                    startActivity(new Intent(
                                            AuctionAddOrderActivity.this,
                                            PayAuctionOrderActivity.class)
                                            .putExtra("order_no",
                                                    baseEntity.getInfo())
                                            .putExtra("entity", entity));
                                }
                                // Finishes even when auctionOrderEntity is null and no payment
                                // screen was started.
                                AuctionAddOrderActivity.this.finish();
                            }
                        }

                        @Override
                        public void fail(String error) {

                        }
                    });
        }
    }

    /**
     * Sends an implicit broadcast with type_refresh set to "type_auction"; only receivers
     * registered for this action string get it.
     */
    private void notifyMyResellRefresh() {
        Intent intent = new Intent("com.garritec.myresell.type_which_to_refresh");
        intent.putExtra("type_refresh", "type_auction");
        sendBroadcast(intent);
    }

    private void getUserDefaultAddress() {
        HttpUtils.getUserDefaultAddress(Util.readId(this),
                new ICallbackResult() {

                    @Override
                    public void success(String json) {
                        AddressWrapper addressWrapper = new Gson().fromJson(
                                json, AddressWrapper.class);
                        if (addressWrapper != null
                                && addressWrapper.getStatus() == 0) {
                            ArrayList<AddressEntity> dataList = addressWrapper
                                    .getData();
                            if (dataList != null && dataList.size() > 0) {
                                // There is no break, so if several entries have default_address ==
                                // 1 the last one wins.
                                for (AddressEntity addressEntity : dataList) {
                                    if (addressEntity.getDefault_address() == 1) {
                                        defaultAddress = addressEntity;
                                    }
                                }
                            }
                            // If no entry is flagged, defaultAddress keeps its earlier value,
                            // which is null unless the user already picked one from the list.
                            if (defaultAddress != null) {
                                addAddressRL.setVisibility(View.GONE);
                                showAddressRL.setVisibility(View.VISIBLE);
                                recevingNameTV.setText(defaultAddress
                                        .getReceiving_name());
                                recevingAddressTV
                                        .setText(defaultAddress.getAddress_str());
                                recevingPhoneTV.setText(defaultAddress.getTel());
                            } else {
                                addAddressRL.setVisibility(View.VISIBLE);
                                showAddressRL.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void fail(String error) {

                    }
                });
    }

    private void getUserUseableCoupons() {
        // The product's base price is sent along with the user id when asking for usable coupons.
        HttpUtils.getUserUseableCoupons(Util.readId(this),
                auctionOrderEntity.getPrice(), new ICallbackResult() {

                    @Override
                    public void success(String json) {
                        CouponWrapper couponWrapper = new Gson().fromJson(json,
                                CouponWrapper.class);
                        if (couponWrapper != null
                                && couponWrapper.getStatus() == 0) {
                            List<CouponWrapper.CouponEntity> data = couponWrapper.getData();
                            if (data != null && data.size() > 0) {
                                // The coupon row is made visible only here, when at least one
                                // coupon came back.
                                couponLL.setVisibility(View.VISIBLE);
                                couponDataList = new ArrayList<CouponWrapper.CouponEntity>();
                                // Server coupons are copied first so the "-1" no-coupon entry
                                // always sits last in the dialog list.
                                for (CouponWrapper.CouponEntity couponEntity : data) {
                                    couponDataList.add(couponEntity);
                                }
                                couponDataList
                                        .add(new CouponWrapper().new CouponEntity(
                                                "-1", "不使用优惠券"));
                                // The first server coupon is applied straight away, so the payable
                                // amount shown already includes its discount.
                                couponEntity = data.get(0);
                                String couponPrice = data.get(0).getPrice();
                                String price = auctionOrderEntity.getPrice();
                                double realPay = Double.valueOf(price)
                                        - Double.valueOf(couponPrice);
                                realPayTV.setText(realPay + "");
                                couponMoneyTV.setText("减" + couponPrice + "元："
                                        + couponPrice + "元优惠券");
                            }
                        }
                    }

                    @Override
                    public void fail(String error) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick and a missing intent are ignored, so backing out
        // of the list keeps the current address.
        if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            defaultAddress = (AddressEntity) data.getExtras().getSerializable(
                    "address");
            // Same show/hide pair as in getUserDefaultAddress: the address card replaces the add
            // prompt when an address is present.
            if (defaultAddress != null) {
                addAddressRL.setVisibility(View.GONE);
                showAddressRL.setVisibility(View.VISIBLE);
                recevingNameTV.setText(defaultAddress.getReceiving_name());
                recevingAddressTV.setText(defaultAddress.getAddress_str());
                recevingPhoneTV.setText(defaultAddress.getTel());
            } else {
                addAddressRL.setVisibility(View.VISIBLE);
                showAddressRL.setVisibility(View.GONE);
            }
        }
    }
}
