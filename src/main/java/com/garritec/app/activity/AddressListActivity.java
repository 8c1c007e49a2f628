/*
 * Shows the user's saved addresses fetched from the server, lets a row be picked and returned to
 * the caller, and drives a slide-in panel with edit, delete and cancel actions. The list is
 * reloaded on every onResume, so changes made in EditAddressActivity show up on return. The panel
 * (updateLayout holding updateLayout2) is only ever hidden here: its in and out animations go to
 * AddressListAdapter, and the out animation's end callback sets updateLayout GONE. Edit and delete
 * act on the address held in the shared Constants.entity, while a row tap stores the pick in
 * Constants.changeEntity and also returns it as the "address" extra.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garritec.app.R;
import com.garritec.app.adapter.AddressListAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.AddressEntity;
import com.garritec.app.entity.AddressWrapper;
import com.garritec.app.entity.Wrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Constants;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;

import java.util.ArrayList;

public class AddressListActivity extends BaseActivity implements View.OnClickListener,
        Animation.AnimationListener, AdapterView.OnItemClickListener {
    private View back;
    private Animation animation_in;
    private Animation animation_out;
    /**
     * Rows last loaded from the server, replaced on each successful load and trimmed in place by a
     * successful delete; the delete path then calls notifyDataSetChanged, relying on the adapter
     * having been given this same list.
     */
    private ArrayList<AddressEntity> entityList;
    private AddressListAdapter adapter;
    private ListView addressView;
    /**
     * Sent as a string with each list request; nothing in this class changes it, so every request
     * carries 1.
     */
    private int index = 1;
    private RelativeLayout updateLayout;
    private LinearLayout updateLayout2;
    private TextView cancel;
    private TextView edit;
    private TextView delete;
    private RelativeLayout noDataBg;
    private TextView addNewAddress;

    /**
     * Plain start without a result; a caller that needs the chosen address uses
     * startActivityForResult instead, as AuctionAddOrderActivity does with request code 3.
     */
    public static void entryActivity(Activity context) {
        Intent intent = new Intent(context, AddressListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresslist);
        initViews();
    }

    private void initViews() {
        back = findViewById(R.id.addressList_back);
        back.setOnClickListener(this);
        addressView = (ListView) findViewById(R.id.addressListView);
        addressView.setOnItemClickListener(this);
        animation_in = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anmation_in);
        animation_out = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anmation_out);
        // Only the out animation gets a listener, because its end is where the panel is actually
        // hidden.
        animation_out.setAnimationListener(this);
        updateLayout = (RelativeLayout) findViewById(R.id.updateLayout);
        updateLayout.setOnClickListener(this);
        updateLayout2 = (LinearLayout) findViewById(R.id.updateLayout2);
        cancel = (TextView) findViewById(R.id.updateCancel);
        cancel.setOnClickListener(this);
        edit = (TextView) findViewById(R.id.address_edit);
        edit.setOnClickListener(this);
        delete = (TextView) findViewById(R.id.address_delete);
        delete.setOnClickListener(this);
        addNewAddress = (TextView) findViewById(R.id.addNewAddress);
        addNewAddress.setOnClickListener(this);
        noDataBg = (RelativeLayout) findViewById(R.id.hintBg);
    }

    @Override
    protected void onResume() {
        // Reloading here rather than in onCreate refreshes the rows after returning from the
        // address editor.
        getAddressList();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addressList_back:
                finish();
                break;
            case R.id.addNewAddress:
                // Clearing the shared entity first makes the editor open empty for a new address.
                Constants.entity = null;
                EditAddressActivity.entryActivity(AddressListActivity.this);
                break;
            case R.id.updateLayout:
                if (updateLayout.getVisibility() == View.VISIBLE) {
                    // Tapping updateLayout starts the slide-out of updateLayout2; updateLayout
                    // itself becomes GONE only when the animation ends, in onAnimationEnd.
                    updateLayout2.startAnimation(animation_out);
                }
                break;
            case R.id.address_edit:
                updateLayout2.startAnimation(animation_out);
                // Unlike the add path, Constants.entity is left as it is, so the editor works on
                // the address currently held there.
                EditAddressActivity.entryActivity(AddressListActivity.this);
                break;
            case R.id.address_delete:
                updateLayout2.startAnimation(animation_out);
                // The panel closes and the delete request goes out together; the list changes only
                // when the server replies.
                deleteAddress();
                break;
            case R.id.updateCancel:
                if (updateLayout.getVisibility() == View.VISIBLE) {
                    updateLayout2.startAnimation(animation_out);
                }
                break;

            default:
                break;
        }

    }

    private void getAddressList() {
        LoadingDialog.showDialog(AddressListActivity.this);
        HttpUtils.getAddressList(Util.readId(getApplicationContext()), index
                + "", new ICallbackResult() {

            @Override
            public void success(String json) {
                LoadingDialog.disDialog();
                // The no-data background is hidden first and shown again only for status 2, so a
                // successful reload clears an earlier empty state.
                noDataBg.setVisibility(View.GONE);
                Gson gson = new Gson();
                AddressWrapper wrapper = gson.fromJson(json,
                        AddressWrapper.class);
                // Status 0 builds a fresh adapter over the returned rows, 2 shows the empty-state
                // background, and any other status shows the server's info text.
                if (wrapper.getStatus() == 0) {
                    entityList = wrapper.getData();
                    adapter = new AddressListAdapter(getApplicationContext(),
                            entityList, animation_in, animation_out,
                            updateLayout, updateLayout2);
                    addressView.setAdapter(adapter);
                } else if (wrapper.getStatus() == 2) {
                    noDataBg.setVisibility(View.VISIBLE);
                } else {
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

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the panel open, Back hides it at once, without the out animation, and consumes
            // the event instead of closing the screen.
            if (updateLayout.getVisibility() == View.VISIBLE) {
                updateLayout.setVisibility(View.GONE);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void deleteAddress() {
        LoadingDialog.showDialog(AddressListActivity.this);
        HttpUtils.deleteAddress(Util.readId(getApplicationContext()),
                Constants.entity.getId(), new ICallbackResult() {

                    @Override
                    public void success(String json) {
                        LoadingDialog.disDialog();
                        Gson gson = new Gson();
                        Wrapper wrapper = gson.fromJson(json,
                                Wrapper.class);
                        if (wrapper.getStatus() == 0) {
                            // List.remove matches by equals against the entity held in
                            // Constants.entity, so only that entry is dropped before the adapter
                            // is told to redraw.
                            entityList.remove(Constants.entity);
                            adapter.notifyDataSetChanged();
                            // Deleting the last address shows the same empty-state background as
                            // status 2 on load.
                            if(entityList.size() <=0){
                                noDataBg.setVisibility(View.VISIBLE);
                            }
                        } else {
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

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hides the whole panel once updateLayout2 has slid out; this runs for every out
        // animation, whichever button started it.
        updateLayout.setVisibility(View.GONE);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // The row is looked up by the id argument cast to int rather than by position; the same
        // entry goes to the shared Constants.changeEntity and into the result.
        Constants.changeEntity = entityList.get((int) id);
        AddressEntity addressEntity = entityList.get((int) id);
        // The caller reads the Serializable "address" extra, as
        // AuctionAddOrderActivity.onActivityResult does for request code 3.
        setResult(Activity.RESULT_OK,
                new Intent().putExtra("address", addressEntity));
        finish();

    }
}
