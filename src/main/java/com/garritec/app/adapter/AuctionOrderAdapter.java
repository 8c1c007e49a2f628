/*
 * Renders auction orders and maps each order's integer status to a status label, button texts,
 * button visibility and click actions. Pay and confirm buttons open PayAuctionOrderActivity or
 * AuctionAddOrderActivity. Cancel, confirm-receipt and delete send requests through HttpUtils,
 * parse the JSON reply with Gson into BaseEntity and treat status 0 as success. A successful
 * cancel or receipt sends message 1 to the host's Handler; a successful delete collapses the row,
 * removes the order from the list the host passed in, and sends message 0 once no orders remain.
 */
package com.garritec.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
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
import com.garritec.app.activity.AuctionAddOrderActivity;
import com.garritec.app.activity.PayAuctionOrderActivity;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.AuctionOrderWrapper;
import com.garritec.app.entity.BaseEntity;
import com.garritec.app.entity.ProductInfoEntity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.AlertButtonDialog;

import java.util.List;

public class AuctionOrderAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Host channel: message 1 after a cancel or receipt succeeds, message 0 when a delete leaves
	 * the list empty.
	 */
	private Handler handler;
	private List<AuctionOrderWrapper.AuctionOrderEntity> auctionOrders;

	public AuctionOrderAdapter(Context context,
			List<AuctionOrderWrapper.AuctionOrderEntity> auctionOrders, Handler handler) {

		this.context = context;
		this.handler = handler;
		this.auctionOrders = auctionOrders;

	}

	@Override
	public int getCount() {
		// A null list is treated as empty rather than failing.
		return auctionOrders != null ? auctionOrders.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_auction_order, null);

			viewHolder.order_time = (TextView) convertView
					.findViewById(R.id.auction_order_time);
			viewHolder.order_status = (TextView) convertView
					.findViewById(R.id.auction_order_status);

			viewHolder.order_icon = (ImageView) convertView
					.findViewById(R.id.auction_order_icon);
			viewHolder.order_title = (TextView) convertView
					.findViewById(R.id.auction_order_title);
			viewHolder.order_price = (TextView) convertView
					.findViewById(R.id.auction_order_price);

			viewHolder.cancleTV = (TextView) convertView
					.findViewById(R.id.auction_order_cancle);
			viewHolder.payTV = (TextView) convertView
					.findViewById(R.id.auction_order_pay);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final AuctionOrderWrapper.AuctionOrderEntity ympShopEntity = auctionOrders.get(position);

		// The bound row view is captured so that a delete later animates that same row.
		final View view = convertView;

		// Status codes: 0 to be paid, 1 paid, 2 shipped, 3 not yet ordered, 4 cancelled, 5
		// expired, 6 completed. Each case that shows a button also sets that button's listener
		// again, so a recycled row never keeps the previous order's action.
		switch (ympShopEntity.getStatus()) {
		case 0:
			viewHolder.order_status.setText("待付款");

			viewHolder.cancleTV.setText("取消订单");

			viewHolder.payTV.setText("  付 款  ");
			viewHolder.payTV.setVisibility(View.VISIBLE);
			viewHolder.payTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The payment screen receives only cover image, title and price in a fresh
					// ProductInfoEntity, together with the order number under "order_no".
					ProductInfoEntity entity = new ProductInfoEntity();
					entity.setCover_img(ympShopEntity.getImg_url());
					entity.setTitle(ympShopEntity.getTitle());
					entity.setPrice(ympShopEntity.getPrice());

					context.startActivity(new Intent(context,
							PayAuctionOrderActivity.class).putExtra("order_no",
							ympShopEntity.getOrder_no()).putExtra("entity",
							entity));
				}
			});

			viewHolder.cancleTV.setVisibility(View.VISIBLE);
			viewHolder.cancleTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancleOrder(ympShopEntity.getOrder_no());
				}
			});
			break;
		case 1:
			viewHolder.order_status.setText("已付款");

			viewHolder.payTV.setText("提醒发货");
			// Paid orders hide both buttons, even though payTV's text is still set.
			viewHolder.payTV.setVisibility(View.GONE);

			viewHolder.cancleTV.setVisibility(View.GONE);
			break;
		case 2:
			viewHolder.order_status.setText("已发货");

			viewHolder.payTV.setText("确认收货");
			viewHolder.payTV.setVisibility(View.VISIBLE);
			viewHolder.payTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sureTransportOrder(ympShopEntity.getOrder_no());
				}
			});

			viewHolder.cancleTV.setVisibility(View.GONE);

			break;
		case 3:
			viewHolder.order_status.setText("未下单");

			viewHolder.payTV.setText("确认订单");
			viewHolder.payTV.setVisibility(View.VISIBLE);
			viewHolder.payTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unplaced orders pass the whole order as "product_info" plus its auction_id
					// so the order screen can be filled.
					context.startActivity(new Intent(context,
							AuctionAddOrderActivity.class).putExtra(
							"product_info", ympShopEntity).putExtra(
							"auction_id", ympShopEntity.getAuction_id()));
				}
			});

			// Statuses 3 to 6 all offer delete through the cancel button, using the same
			// deleteOrder path.
			viewHolder.cancleTV.setText("  删 除  ");
			viewHolder.cancleTV.setVisibility(View.VISIBLE);
			viewHolder.cancleTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteOrder(ympShopEntity, view);
				}
			});
			break;
		case 4:
			viewHolder.order_status.setText("已取消");

			viewHolder.payTV.setVisibility(View.GONE);

			viewHolder.cancleTV.setText("  删 除  ");
			viewHolder.cancleTV.setVisibility(View.VISIBLE);
			viewHolder.cancleTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteOrder(ympShopEntity, view);
				}
			});
			break;
		case 5:
			viewHolder.order_status.setText("已过期");

			viewHolder.payTV.setVisibility(View.GONE);

			viewHolder.cancleTV.setText("  删 除  ");
			viewHolder.cancleTV.setVisibility(View.VISIBLE);
			viewHolder.cancleTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteOrder(ympShopEntity, view);
				}
			});
			break;
		case 6:
			viewHolder.order_status.setText("已完成");

			viewHolder.payTV.setVisibility(View.GONE);

			viewHolder.cancleTV.setText("  删 除  ");
			viewHolder.cancleTV.setVisibility(View.VISIBLE);
			viewHolder.cancleTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteOrder(ympShopEntity, view);
				}
			});
			break;
		default:
			break;
		}

		// The image is requested on each bind with the options from Util.disPlay, so a recycled
		// row switches to the current order's picture.
		ImageLoader.getInstance().displayImage(ympShopEntity.getImg_url(),
				viewHolder.order_icon, Util.disPlay());

		viewHolder.order_time.setText(ympShopEntity.getAuction_time());
		viewHolder.order_title.setText(ympShopEntity.getTitle());
		// A price of 99 shows as "￥99".
		viewHolder.order_price.setText("￥" + ympShopEntity.getPrice());

		return convertView;
	}

	static class ViewHolder {
		TextView order_time;
		TextView order_status;

		ImageView order_icon;
		TextView order_title;
		TextView order_price;

		TextView cancleTV;
		TextView payTV;
	}

	/**
	 * 确认收货
	 */
	private void sureTransportOrder(String order_no) {
		// The user id comes from Util.readId. On status 0 the host gets message 1; otherwise the
		// server's info text is shown as a toast. The fail callback has an empty body.
		HttpUtils.sureTransportOrder(Util.readId(context), order_no,
				new ICallbackResult() {
					@Override
					public void success(String result) {
						BaseEntity baseEntity = new Gson().fromJson(result,
								BaseEntity.class);
						if (baseEntity.getStatus() == 0) {
							handler.sendEmptyMessage(1);
						} else {
							Util.showToast(context, baseEntity.getInfo());
						}
					}

					@Override
					public void fail(String error) {

					}
				});
	}

	/**
	 * 取消拍卖订单
	 */
	private void cancleOrder(final String order_no) {

		// Cancelling asks for confirmation first; only the positive button sends the request, and
		// the negative button just closes the dialog.
		new AlertButtonDialog(context).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true).setTitle("提醒")
				.setMsg("确定取消所选订单？\n")
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						HttpUtils.cancleAuctionOrder(
								Util.readId(context), order_no,
								new ICallbackResult() {
									@Override
									public void success(String result) {
										BaseEntity baseEntity = new Gson()
												.fromJson(result,
														BaseEntity.class);
										if (baseEntity.getStatus() == 0) {
											handler.sendEmptyMessage(1);
										} else {
											Util.showToast(context,
													baseEntity.getInfo());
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
				}).show();
	}

	/**
	 * 删除拍卖订单
	 */
	private void deleteOrder(final AuctionOrderWrapper.AuctionOrderEntity ympShopEntity,
			final View view) {

		new AlertButtonDialog(context).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true).setTitle("提醒")
				.setMsg("确定删除所选订单？\n")
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Deletion is keyed by auction_id, while cancel and confirm-receipt send
						// order_no.
						HttpUtils.deleteAuctionOrder(Util.readId(context),
								ympShopEntity.getAuction_id(),
								new ICallbackResult() {
									@Override
									public void success(String result) {
										BaseEntity baseEntity = new Gson()
												.fromJson(result,
														BaseEntity.class);
										if (baseEntity.getStatus() == 0) {

											// The index is found by identity at reply time, so it
											// matches the list as it stands when the response
											// arrives, not the position the row had when it was
											// bound.
											int position = auctionOrders
													.indexOf(ympShopEntity);
											deletePattern(view, position);
										} else {
											Util.showToast(context,
													baseEntity.getInfo());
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
				}).show();
	}

	/**
	 * Removes the order from the data only after the collapse ends, so the row is visible while it
	 * shrinks.
	 */
	private void deletePattern(final View view, final int position) {

		Animation.AnimationListener animationListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Removing the order and then notifying rebinds the remaining rows; when the count
				// reaches zero the host gets message 0.
				auctionOrders.remove(position);
				notifyDataSetChanged();
				if (getCount() == 0) {
					handler.sendEmptyMessage(0);
				}
			}
		};

		collapse(view, animationListener);
	}

	private void collapse(final View view, Animation.AnimationListener animationListener) {
		// The measured height is read once before animating; the layout height then shrinks
		// linearly toward 0.
		final int originHeight = view.getMeasuredHeight();

		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// With originHeight 200 and interpolatedTime 0.25 the height is 200 - 50 = 150. At
				// time 1 the original height is restored, so the row view is full size again when
				// it is reused after the data change.
				if (interpolatedTime != 1) {
					view.getLayoutParams().height = originHeight
							- (int) (originHeight * interpolatedTime);
					view.requestLayout();
				} else {
					view.getLayoutParams().height = originHeight;
					view.requestLayout();

				}
			}

			@Override
			public boolean willChangeBounds() {
				// Returning true tells the framework that this animation changes the view's
				// bounds.
				return true;
			}
		};

		if (animationListener != null) {
			animation.setAnimationListener(animationListener);
		}
		// The collapse runs for 600 ms before onAnimationEnd removes the order.
		animation.setDuration(600);

		view.startAnimation(animation);
	}

}
