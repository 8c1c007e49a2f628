/*
 * Binds a list of YMPShopEntity records to rows of a list, choosing from the mode in the type
 * field and from each record's status which label, colour and action button a row shows. Button
 * clicks open confirmation dialogs. Those dialogs call HttpUtils endpoints with the user id from
 * Util.readId and parse the JSON reply with Gson into BaseEntity, Wrapper or TimeWrapper, where
 * status 0 means success. A successful deletion collapses the row with an animation, and the
 * entity is removed from the shared list and the adapter refreshed only when that animation ends.
 * Other outcomes show a toast, open another activity or send a broadcast so the owning screen
 * reloads; several paths cast the context to Activity, so the adapter needs an Activity context.
 */
package com.garritec.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.activity.DealActivity;
import com.garritec.app.activity.TransportActivity;
import com.garritec.app.activity.UpdateYMPActivity;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.BaseEntity;
import com.garritec.app.entity.ProductInfoEntity;
import com.garritec.app.entity.TimeWrapper;
import com.garritec.app.entity.Wrapper;
import com.garritec.app.entity.YMPShopEntity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.ActionSheetDialog;
import com.garritec.app.view.AlertButtonDialog;
import com.garritec.app.view.LoadingDialog;
import com.garritec.app.view.ProductPointsDialog;

import java.io.Serializable;
import java.util.List;

public class MyResellAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference, and deletePattern removes entries from it directly, so
     * the owner's list shrinks along with the adapter and any change the owner makes shows up on
     * the next getCount or getView.
     */
    private List<YMPShopEntity> resellList;
    private Context context;
    /**
     * Only 1, 2 and 3 are tested: 3 takes the product branch in getView, and any other value takes
     * the order branch, where only 1 and 2 choose per-mode buttons.
     */
    private int type = 1; // 1 买家订单 2 卖家订单 3 宝贝管理

    /**
     * The context is used both to inflate rows and, through casts to Activity, to show loading
     * dialogs and start DealActivity, so callers should pass an Activity.
     */
    public MyResellAdapter(Context context, List<YMPShopEntity> orderList, View view, int type) {
        this.context = context;
        this.resellList = orderList;
        this.type = type;
    }


    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return resellList != null ? resellList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the entity, so code that needs the record must read
        // resellList at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row is inflated from activity_ymporder once, and its children are cached in a
        // ViewHolder stored as the tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_ymporder, null);
            viewHolder.order_time = (TextView) convertView.findViewById(R.id.order_time);
            viewHolder.order_status = (TextView) convertView.findViewById(R.id.order_status);
            viewHolder.order_icon = (ImageView) convertView.findViewById(R.id.ympOrderIcon);
            viewHolder.order_title = (TextView) convertView.findViewById(R.id.ympOrder_title);
            viewHolder.order_price = (TextView) convertView.findViewById(R.id.ympOrder_price);
            viewHolder.order_btn = (TextView) convertView.findViewById(R.id.doneBtn);
            viewHolder.order_refresh = (TextView) convertView.findViewById(R.id.refreshBtn);
            viewHolder.reasonTV = (TextView) convertView.findViewById(R.id.return_reason);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The row is captured as a final view so that handlers created in this bind can collapse
        // this same row later; each rebind attaches fresh handlers that capture the row again.
        final YMPShopEntity ympShopEntity = resellList.get(position);
        final View view = convertView;
        // A null entry returns the row unchanged, still showing whatever it was last bound to.
        if (ympShopEntity != null) {
            // Only entries not marked deleted are forced visible; a deleted entry leaves the row's
            // visibility as it already was.
            if (!ympShopEntity.isDeleted()) {
                convertView.setVisibility(View.VISIBLE);
            }

            viewHolder.order_title.setText(ympShopEntity.getTitle());
            viewHolder.order_price.setText(ympShopEntity.getPrice());

            // Product management mode shows the add time and the full cover image, where the order
            // modes use the place time and the small cover.
            if (type == 3) {
                // 宝贝管理
                viewHolder.order_time.setText(ympShopEntity.getAdd_time());
                ImageLoader.getInstance().displayImage(ympShopEntity.getCover_img(), viewHolder.order_icon, Util.disPlay3());

                viewHolder.order_btn.setText("更多");
                // The current index is stored on the button so that EditYmpClickListener reads, at
                // click time, the position the row shows then, not the one it was created for.
                viewHolder.order_btn.setTag(position);
                viewHolder.order_btn.setOnClickListener(new EditYmpClickListener(viewHolder, view));
                viewHolder.order_btn.setVisibility(View.VISIBLE);
                // The reason line is hidden on every product bind and only shown again below when
                // there is rejection text.
                viewHolder.reasonTV.setVisibility(View.GONE);

                // Review status decides the label: 1 approved in green, 0 pending, 2 rejected, 3
                // taken off shelf in grey.
                if (ympShopEntity.getStatus() == 1) {
                    viewHolder.order_status.setText("已通过");
                    viewHolder.order_status.setTextColor(Color.parseColor("#56b720"));
                } else if (ympShopEntity.getStatus() == 0) {
                    viewHolder.order_status.setText("未审核");
                    viewHolder.order_status.setTextColor(Color.parseColor("#FF6A3A"));
                    // A pending item that already carries non-empty rejection text is shown as
                    // rejected: for status 0 with a rejection, the label ends as 未通过 and the
                    // reason line shows the reply.
                    if (ympShopEntity.getRejection() != null && !ympShopEntity.getRejection().equals("")) {
                        viewHolder.reasonTV.setVisibility(View.VISIBLE);
                        viewHolder.reasonTV.setText("回复：" + ympShopEntity.getRejection());
                        viewHolder.order_status.setText("未通过");
                    }
                } else if (ympShopEntity.getStatus() == 2) {
                    // Status 2 always shows the rejected label; the reason line appears only when
                    // rejection text is present and otherwise stays hidden from the reset above.
                    if (ympShopEntity.getRejection() != null && !ympShopEntity.getRejection().equals("")) {
                        viewHolder.reasonTV.setVisibility(View.VISIBLE);
                        viewHolder.reasonTV.setText("回复：" + ympShopEntity.getRejection());
                    }
                    viewHolder.order_status.setText("未通过");
                    viewHolder.order_status.setTextColor(Color.parseColor("#FF6A3A"));
                } else if (ympShopEntity.getStatus() == 3) {
                    viewHolder.order_status.setText("已下架");
                    viewHolder.order_status.setTextColor(Color.parseColor("#808080"));

                    // The label becomes delete, but the listener is still EditYmpClickListener,
                    // which checks for status 3 itself and goes straight to the delete
                    // confirmation.
                    viewHolder.order_btn.setVisibility(View.VISIBLE);
                    viewHolder.order_btn.setText("删除");
                }

            } else {
                viewHolder.order_time.setText(ympShopEntity.getPlace_time());
                ImageLoader.getInstance().displayImage(ympShopEntity.getSmall_cover_img_url(), viewHolder.order_icon, Util.disPlay3());
                // Order statuses 1 to 10 each set label and colour; 4 and 6 to 10 offer delete in
                // both modes, 5 offers nothing. Any other code sets nothing, so the label, button
                // and listener stay as the recycled row had them.
                switch (ympShopEntity.getStatus()) {
                    case 1:
                        viewHolder.order_status.setText("待付款");
                        viewHolder.order_status.setTextColor(Color.parseColor("#ff6a3a"));
                        // The buyer's pay button first fetches the order's time data through
                        // getPayTime, and DealActivity opens only after that reply.
                        if (type == 1) {
                            // 买家订单
                            viewHolder.order_btn.setText("付款");
                            viewHolder.order_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getPayTime(ympShopEntity);
                                }
                            });
                            viewHolder.order_btn.setVisibility(View.VISIBLE);
                        } else if (type == 2) {
                            // 卖家订单
                            viewHolder.order_btn.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 2:
                        viewHolder.order_status.setText("已付款");
                        viewHolder.order_status.setTextColor(Color.parseColor("#56b720"));
                        // A paid order lets the buyer send a shipping reminder and lets the seller
                        // open TransportActivity with the order number to ship it.
                        if (type == 1) {
                            // 买家订单
                            viewHolder.order_btn.setText("提醒发货");
                            viewHolder.order_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toTransport(ympShopEntity);
                                }
                            });
                            viewHolder.order_btn.setVisibility(View.VISIBLE);
                        } else if (type == 2) {
                            // 卖家订单
                            viewHolder.order_btn.setVisibility(View.VISIBLE);
                            viewHolder.order_btn.setText("发货");

                            viewHolder.order_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 点击发货
                                    Intent intent = new Intent(context, TransportActivity.class);
                                    intent.putExtra("order_no", ympShopEntity.getOrder_no());
                                    context.startActivity(intent);
                                }
                            });
                        }
                        break;
                    case 3:
                        viewHolder.order_status.setText("已发货");
                        viewHolder.order_status.setTextColor(Color.parseColor("#56b720"));
                        // A shipped order lets the buyer confirm receipt through sureReceived; the
                        // seller gets no button.
                        if (type == 1) {
                            // 买家订单
                            viewHolder.order_btn.setText("确认收货");
                            viewHolder.order_btn.setVisibility(View.VISIBLE);
                            viewHolder.order_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sureReceived(ympShopEntity);
                                }
                            });
                        } else if (type == 2) {
                            // 卖家订单
                            viewHolder.order_btn.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 4:
                        viewHolder.order_status.setText("已完成");
                        viewHolder.order_status.setTextColor(Color.parseColor("#56b720"));
                        if (type == 1) {
                            viewHolder.order_btn.setVisibility(View.VISIBLE);
                            viewHolder.order_btn.setText("删除");
                        } else if (type == 2) {
                            viewHolder.order_btn.setVisibility(View.VISIBLE);
                            viewHolder.order_btn.setText("删除");
                        }
                        // The delete listener is attached outside the mode check, so it is set in
                        // whatever order mode reaches this case.
                        viewHolder.order_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteOrder(ympShopEntity, view);
                            }
                        });
                        break;
                    case 5:
                        viewHolder.order_status.setText("待退款");
                        viewHolder.order_status.setTextColor(Color.parseColor("#ff6a3a"));
                        if (type == 1) {
                            viewHolder.order_btn.setVisibility(View.INVISIBLE);
                        } else if (type == 2) {
                            // The seller sees a pending refund as cancelled, and the buyer sees it
                            // as awaiting refund; neither gets a button.
                            viewHolder.order_status.setText("已取消");
                            viewHolder.order_btn.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 6:
                        viewHolder.order_status.setText("已退款");
                        viewHolder.order_status.setTextColor(Color.parseColor("#56b720"));
                        if (type == 1) {
                            viewHolder.order_btn.setVisibility(View.VISIBLE);
                            viewHolder.order_btn.setText("删除");
                        } else if (type == 2) {
                            // For the seller a refunded order reads as cancelled, while the buyer
                            // sees it as refunded; both may delete it.
                            viewHolder.order_status.setText("已取消");
                            viewHolder.order_btn.setVisibility(View.VISIBLE);
                            viewHolder.order_btn.setText("删除");
                        }
                        viewHolder.order_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteOrder(ympShopEntity, view);
                            }
                        });
                        break;
                    case 7:
                        viewHolder.order_status.setText("已取消");
                        viewHolder.order_status.setTextColor(Color.parseColor("#56b720"));
                        if (type == 1) {
                            viewHolder.order_btn.setVisibility(View.VISIBLE);
                            viewHolder.order_btn.setText("删除");
                        } else if (type == 2) {
                            viewHolder.order_btn.setVisibility(View.VISIBLE);
                            viewHolder.order_btn.setText("删除");
                        }
                        viewHolder.order_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteOrder(ympShopEntity, view);
                            }
                        });
                        break;
                    case 8:
                        viewHolder.order_status.setText("已超时");
                        viewHolder.order_status.setTextColor(Color.parseColor("#ff6a3a"));
                        if (type == 1) {
                            viewHolder.order_btn.setVisibility(View.VISIBLE);
                            viewHolder.order_btn.setText("删除");
                        } else if (type == 2) {
                            viewHolder.order_btn.setVisibility(View.VISIBLE);
                            viewHolder.order_btn.setText("删除");
                        }
                        viewHolder.order_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteOrder(ympShopEntity, view);
                            }
                        });
                        break;
                    case 9:
                        viewHolder.order_status.setText("已取消");
                        viewHolder.order_status.setTextColor(Color.parseColor("#56b720"));
                        if (type == 1) {
                            viewHolder.order_btn.setVisibility(View.VISIBLE);
                            viewHolder.order_btn.setText("删除");
                        } else if (type == 2) {
                            viewHolder.order_btn.setVisibility(View.VISIBLE);
                            viewHolder.order_btn.setText("删除");
                        }
                        viewHolder.order_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteOrder(ympShopEntity, view);
                            }
                        });
                        break;
                    case 10:
                        viewHolder.order_status.setText("已取消");
                        viewHolder.order_status.setTextColor(Color.parseColor("#56b720"));
                        if (type == 1) {
                            viewHolder.order_btn.setVisibility(View.VISIBLE);
                            viewHolder.order_btn.setText("删除");
                        } else if (type == 2) {
                            viewHolder.order_btn.setVisibility(View.VISIBLE);
                            viewHolder.order_btn.setText("删除");
                        }
                        viewHolder.order_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteOrder(ympShopEntity, view);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            // The entity is stored on the refresh button and read back from the clicked view in
            // the confirm handler, so the click uses the record bound to the row at that moment.
            viewHolder.order_refresh.setTag(ympShopEntity);
            // The refresh button is hidden on every bind and shown only for approved products in
            // management mode.
            viewHolder.order_refresh.setVisibility(View.GONE);
            // 判断是否显示刷新按钮
            if (type == 3 && ympShopEntity.getStatus() == 1) {
                viewHolder.order_refresh.setVisibility(View.VISIBLE);
                viewHolder.order_refresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Pinning asks for confirmation first because the message warns that five
                        // units are deducted; cancelling does nothing.
                        new AlertButtonDialog(context).builder()
                                .setMsg("\n置顶将会扣除5根羊毛，是否继续？\n")
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Here the view is the clicked refresh button, since the
                                        // onClick parameter shadows the row, so its tag is the
                                        // entity stored during the bind.
                                        YMPShopEntity entity = (YMPShopEntity) view.getTag();
                                        HttpUtils.refresh(Util.readId(context), entity.getId(), new ICallbackResult() {
                                            @Override
                                            public void success(String result) {
                                                Log.e("result", result);
                                                Wrapper wrapper = new Gson().fromJson(result, Wrapper.class);
                                                // Both outcomes show the server's info text as a
                                                // toast; the list is not changed here.
                                                if (wrapper.getStatus() == 0) {
                                                    Util.showToast(context, wrapper.getInfo());
                                                } else {
                                                    Util.showToast(context, wrapper.getInfo());
                                                }
                                            }

                                            @Override
                                            public void fail(String error) {
                                                Util.showToast(context, error);
                                            }
                                        });
                                    }
                                })
                                .show();
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Sends a shipping reminder for the order. The loading dialog covering the call is closed on
     * success and on failure, and only success shows the server's info text; the context must be
     * an Activity for the dialog.
     */
    private void toTransport(YMPShopEntity ympShopEntity) {
        // 提醒发货
        LoadingDialog.showDialog((Activity) context);
        HttpUtils.drawDelivery(Util.readId(context), ympShopEntity.getOrder_no(), new ICallbackResult() {
            @Override
            public void success(String result) {
                LoadingDialog.disDialog();
                BaseEntity baseEntity = new Gson().fromJson(result, BaseEntity.class);
                Util.showToast(context, baseEntity.getInfo());
            }

            @Override
            public void fail(String error) {
                LoadingDialog.disDialog();
            }
        });
    }

    /**
     * Copies title, price, small cover and order number into a ProductInfoEntity, then asks the
     * server for the order's time data. On status 0 it opens DealActivity with the entity and that
     * data; otherwise it shows the server's info, and a network failure shows the error text.
     */
    private void getPayTime(YMPShopEntity ympShopEntity) {
        final ProductInfoEntity entity = new ProductInfoEntity();
        entity.setTitle(ympShopEntity.getTitle());
        entity.setPrice(ympShopEntity.getPrice());
        entity.setCover_img(ympShopEntity.getSmall_cover_img_url());
        entity.setOrderNo(ympShopEntity.getOrder_no());

        HttpUtils.getOrderTime(Util.readId(context), entity.getOrderNo(), new ICallbackResult() {
            @Override
            public void success(String result) {
                TimeWrapper wrapper = new Gson().fromJson(result, TimeWrapper.class);
                if (wrapper.getStatus() == 0) {
                    DealActivity.entryActivity((Activity) context, entity, wrapper.getData());
                } else {
                    Util.showToast(context, wrapper.getInfo());
                }
            }

            @Override
            public void fail(String error) {
                Util.showToast(context, error);
            }
        });
    }

    /**
     * Confirms receipt after a dialog. On status 0 the list is not touched here; instead a
     * broadcast tells a receiver to reload the bought list, which brings the new status back in.
     * Failures are dropped silently.
     */
    private void sureReceived(final YMPShopEntity ympShopEntity) {
        // 确认收货
        new AlertButtonDialog(context).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle("删除")
                .setMsg("确定已收到宝贝？\n")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HttpUtils.sureReceived(Util.readId(context), ympShopEntity.getOrder_no(), new ICallbackResult() {
                            @Override
                            public void success(String result) {
                                BaseEntity baseEntity = new Gson().fromJson(result, BaseEntity.class);
                                if (baseEntity.getStatus() == 0) {
                                    // 广播通知刷新已买列表
                                    Intent intent = new Intent("com.garritec.myresell.type_which_to_refresh");
                                    intent.putExtra("type_refresh", "type_buyed");
                                    context.sendBroadcast(intent);
                                } else {
                                    Util.showToast(context, baseEntity.getInfo());
                                }
                            }

                            @Override
                            public void fail(String error) {

                            }
                        });
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /**
     * Fills the rating dialog with the product image, title and price before showing it. On commit
     * the dialog closes first, then the chosen points are posted with the order number; the
     * server's info is toasted on success and failures are ignored.
     */
    private void makeProductPoints(YMPShopEntity ympShopEntity) {
        // 弹出评分dialog
        final ProductPointsDialog productPointsDialog = new ProductPointsDialog(context).builder();
        productPointsDialog.setPointsCommitClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productPointsDialog.dismiss();
                HttpUtils.makeProductPoints(Util.readId(context), ympShopEntity.getOrder_no(), productPointsDialog.getPoints(), new ICallbackResult() {
                    @Override
                    public void success(String result) {
                        BaseEntity baseEntity = new Gson().fromJson(result, BaseEntity.class);
                        Util.showToast(context, baseEntity.getInfo());
                    }

                    @Override
                    public void fail(String error) {
                    }
                });
            }
        });
        productPointsDialog.setProductInfo(ympShopEntity.getSmall_cover_img_url(), ympShopEntity.getTitle(), ympShopEntity.getPrice());
        productPointsDialog.show();
    }

    /**
     * Asks for confirmation, then deletes the order on the server; the row is removed locally only
     * after the reply has status 0, and a refusal shows the server's info instead.
     */
    private void deleteOrder(final YMPShopEntity ympShopEntity, final View view) {
        // 删除订单
        new AlertButtonDialog(context).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle("删除")
                .setMsg("确定删除所选订单？\n")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 确定删除
                        HttpUtils.deleteOrder(Util.readId(context), ympShopEntity.getOrder_no(), new ICallbackResult() {
                            @Override
                            public void success(String result) {
                                BaseEntity baseEntity = new Gson().fromJson(result, BaseEntity.class);
                                if (baseEntity.getStatus() == 0) {
                                    // The index is looked up at reply time rather than taken from
                                    // the bind, because earlier removals may have moved the entity
                                    // within the list.
                                    int position = resellList.indexOf(ympShopEntity);
                                    deletePattern(view, position);
                                } else {
                                    Util.showToast(context, baseEntity.getInfo());
                                }
                            }

                            @Override
                            public void fail(String error) {

                            }
                        });
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 取消删除
                    }
                })
                .show();
    }

    /**
     * Collapses the row, and only when the animation ends removes the entry at the given position
     * and calls notifyDataSetChanged. The data thus stays intact while the row shrinks, and the
     * position must still point at the same entry when the animation finishes.
     */
    private void deletePattern(final View view, final int position) {
        Animation.AnimationListener al = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resellList.remove(position);
                notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        collapse(view, al);
    }

    /**
     * Shrinks the view from its measured height to zero over 600 ms by rewriting the layout height
     * on each frame. For example, an initial 200 px gives 200 - 50 = 150 at interpolatedTime 0.25
     * and 200 - 180 = 20 at 0.9.
     */
    private void collapse(final View v, Animation.AnimationListener al) {
        final int initialHeight = v.getMeasuredHeight();
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height goes back to initialHeight, so the view, which the
                // list will reuse for another row, is not left at zero height; the end listener
                // then removes the item.
                if (interpolatedTime != 1) {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                } else {
                    v.getLayoutParams().height = initialHeight;
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the framework that this animation changes the view's
                // bounds, so the layout around the row follows the shrinking height.
                return true;
            }
        };
        // A null listener is allowed and just collapses the view with nothing run afterwards.
        if (al != null) {
            anim.setAnimationListener(al);
        }
        anim.setDuration(600);
        v.startAnimation(anim);
    }

    /**
     * Click handler for the product management button, created on each bind with that row's holder
     * and view. It keeps the clicked position in a field so that deleteYMP later collapses and
     * removes the same index.
     */
    private class EditYmpClickListener implements View.OnClickListener {

        private ViewHolder holder;
        private int position;
        private View view;

        private EditYmpClickListener(ViewHolder holder, View view) {
            this.holder = holder;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // The index comes from the button tag at click time, since the holder and its button
            // serve whichever position the row currently shows.
            position = (int) holder.order_btn.getTag();
            // Products taken off shelf (status 3) go straight to a delete confirmation, and other
            // statuses get an action sheet offering edit or delete.
            if (resellList.get(position).getStatus() == 3) {
                // 删除商品
                new AlertButtonDialog(context).builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setTitle("删除")
                        .setMsg("确定删除所选商品？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 确定删除
                                deleteYMP(resellList.get(position).getId());
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            } else {
                // 编辑或删除商品
                new ActionSheetDialog(context)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // 编辑
                                        Intent intent = new Intent(
                                                context,
                                                UpdateYMPActivity.class);
                                        // The entity is passed as a Serializable extra, so the
                                        // cast requires YMPShopEntity to implement Serializable at
                                        // runtime.
                                        intent.putExtra("update_ymp_info", (Serializable) resellList.get(position));
                                        context.startActivity(intent);
                                    }
                                })
                        .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // 删除
                                        new AlertButtonDialog(context).builder()
                                                .setCancelable(true)
                                                .setCanceledOnTouchOutside(true)
                                                .setTitle("删除")
                                                .setMsg("确定删除所选商品？")
                                                .setPositiveButton("确认", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // 确定删除
                                                        deleteYMP(resellList.get(position).getId());
                                                    }
                                                })
                                                .setNegativeButton("取消", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                    }
                                                })
                                                .show();
                                    }
                                }).show();

            }
        }


        /**
         * Shows a loading dialog and deletes the product by id on the server. On status 0 it
         * collapses the captured row and removes the entry at the stored position; the server's
         * info is toasted after any parsed reply, while a network failure only closes the dialog.
         */
        private void deleteYMP(String ympId) {
            LoadingDialog.showDialog((Activity) context);
            HttpUtils.deleteYMP(Util.readId(context), ympId, new ICallbackResult() {
                @Override
                public void success(String result) {
                    LoadingDialog.disDialog();
                    BaseEntity baseEntity = new Gson().fromJson(result, BaseEntity.class);
                    if (baseEntity.getStatus() == 0) {
                        deletePattern(view, position);
                    }
                    Util.showToast(context, baseEntity.getInfo());
                }

                @Override
                public void fail(String error) {
                    LoadingDialog.disDialog();
                }
            });
        }
    }

    /**
     * Holds the child views of one inflated row, so a recycled row can be rebound without looking
     * them up again.
     */
    static class ViewHolder {
        ImageView order_icon;
        TextView order_time;
        TextView order_status;
        TextView order_title;
        TextView order_price;
        TextView order_btn;
        TextView order_refresh;
        TextView reasonTV;
    }
}
