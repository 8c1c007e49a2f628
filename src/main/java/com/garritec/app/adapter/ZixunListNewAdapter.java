/*
 * Binds a list of ProductEntity rows to three row layouts chosen by each entity's type: a product
 * card with price, badges and a like toggle, an image article whose cover height follows the
 * picture's aspect ratio, and a video row with an inline player. Each layout has its own holder,
 * filled once by an initViewHolder method and then refilled by a setViewHolderData method on every
 * bind. The fields isPlaying and indexPostion are shared by the adapter, the play click listener
 * and the player callback, and record which row's video is playing. Starting or closing a video
 * updates them, and notifyDataSetChanged rebinds rows so only that row keeps its player visible.
 * Likes are sent through HttpUtils, and the JSON reply updates the entity and its count in place.
 */
package com.garritec.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garritec.app.R;
import com.garritec.app.activity.FullVideoActivity;
import com.garritec.app.activity.ZiXunVideoInfoActivity;
import com.garritec.app.application.QHaoApplication;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.FaviroteWrapper;
import com.garritec.app.entity.ProductEntity;
import com.garritec.app.entity.VideoBean;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.AlertButtonDialog;
import com.garritec.app.view.videoplay.MediaHelp;
import com.garritec.app.view.videoplay.VideoSuperPlayer;

import java.util.List;
import java.util.regex.Pattern;

public class ZixunListNewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<ProductEntity> dataList;

	/**
	 * Row layout ids; they must equal the values ProductEntity.getType returns, because
	 * getItemViewType passes that value straight to the list for recycling.
	 */
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private final int TYPE_3 = 2;

	/**
	 * Set when a video starts and cleared when it closes or the row is opened in detail; callers
	 * can read it through isPlaying().
	 */
	private boolean isPlaying = false;

	/**
	 * Position of the row whose inline player is open, or -1 when none; setViewHolder3Data
	 * compares each bound position against it.
	 */
	private int indexPostion = -1;

	/**
	 * Display width in pixels, read once; used for the image-article cover size and the 16:9
	 * height of video rows.
	 */
	private int screenWidth = 0;

	public ZixunListNewAdapter(Context context, List<ProductEntity> dataList) {
		this.context = context;
		this.dataList = dataList;
		layoutInflater = LayoutInflater.from(context);
		// Casts the context to Activity, so the adapter must be built with an Activity and not an
		// application context.
		screenWidth = ((Activity) context).getWindow().getWindowManager()
				.getDefaultDisplay().getWidth();
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public int getIndexPostion() {
		return indexPostion;
	}

	public void setIndexPostion(int indexPostion) {
		this.indexPostion = indexPostion;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Must stay within 0..2 to fit getViewTypeCount, or recycled views of one layout would be
		// handed to another.
		return dataList.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entity; callers needing data must index dataList
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderType1 holder1 = null;
		ViewHolderType2 holder2 = null;
		ViewHolderType3 holder3 = null;
		// Because the list recycles by view type, a non-null convertView always carries the holder
		// class that matches this type.
		int type = getItemViewType(position);

		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				holder1 = new ViewHolderType1();
				convertView = layoutInflater.inflate(
						R.layout.listview_item_zixun_type0, null);
				initViewHolder1(holder1, convertView);
				convertView.setTag(holder1);
				break;
			case TYPE_2:
				holder2 = new ViewHolderType2();
				convertView = layoutInflater.inflate(
						R.layout.listview_item_zixun_type1, null);
				initViewHolder2(holder2, convertView);
				convertView.setTag(holder2);
				break;
			case TYPE_3:
				holder3 = new ViewHolderType3();
				convertView = layoutInflater.inflate(
						R.layout.listview_item_zixun_type2, null);
				initViewHolder3(holder3, convertView);
				convertView.setTag(holder3);
				break;

			default:
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				holder1 = (ViewHolderType1) convertView.getTag();
				break;
			case TYPE_2:
				holder2 = (ViewHolderType2) convertView.getTag();
				break;
			case TYPE_3:
				holder3 = (ViewHolderType3) convertView.getTag();
				break;
			default:
				break;
			}
		}

		ProductEntity entity = dataList.get(position);
		// The footer line is shown unless a non-product item follows
		ProductEntity nextEntity = null;
		// nextEntity stays null for the last row or when the following row is type 0, and a null
		// nextEntity shows the footer line.
		if (position < dataList.size() - 1) {
			nextEntity = dataList.get(position + 1);
			if (nextEntity.getType() == 0) {
				nextEntity = null;
			}
		}

		switch (type) {
		case TYPE_1:
			setViewHolder1Data(holder1, entity);
			break;
		case TYPE_2:
			// The top divider is hidden only on the first row so the list does not start with a
			// line.
			if (position == 0) {
				holder2.headlineV.setVisibility(View.GONE);
			} else {
				holder2.headlineV.setVisibility(View.VISIBLE);
			}

			if (nextEntity == null) {
				holder2.footLineV.setVisibility(View.VISIBLE);
			} else {
				holder2.footLineV.setVisibility(View.GONE);
			}
			setViewHolder2Data(holder2, entity);
			break;
		case TYPE_3:
			if (position == 0) {
				holder3.headlineV.setVisibility(View.GONE);
			} else {
				holder3.headlineV.setVisibility(View.VISIBLE);
			}
			if (nextEntity == null) {
				holder3.footLineV.setVisibility(View.VISIBLE);
			} else {
				holder3.footLineV.setVisibility(View.GONE);
			}
			setViewHolder3Data(holder3, entity, position);
			break;
		default:
			break;
		}

		return convertView;
	}

	private void setViewHolder1Data(ViewHolderType1 holder,
			final ProductEntity entity) {
		ImageLoader.getInstance().displayImage(entity.getCover_img(),
				holder.productIconIV, Util.disPlay());
		holder.productSourceTV.setText(entity.getShop());
		holder.productNameTV.setText(entity.getTitle());

		// getPrice must not be null, since the SpannableString and the length check both use it
		// directly.
		String test = entity.getPrice();

		SpannableString spanString = new SpannableString(test);

		// Enlarges every character after the first by 1.8; for a five-character price, indexes 1
		// to 4 are enlarged and index 0 keeps normal size.
		if (test.length() > 0) {
			RelativeSizeSpan span1 = new RelativeSizeSpan(1.8f);
			spanString.setSpan(span1, 1, entity.getPrice().length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		holder.productPriceTV.setText(spanString);

		// An empty original price clears the text, so a recycled row does not keep the previous
		// item's strike-through price.
		if (!entity.getOriginal_price().equals("")) {
			holder.oldPriceTV.setText("原价" + entity.getOriginal_price());
			holder.oldPriceTV.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			holder.oldPriceTV.setText("");
		}

		holder.productTimeTV.setText(entity.getAdd_time());
		holder.praiseTV.setText(entity.getFavorite_size());
		if (entity.isIs_favorite()) {
			holder.praiseTV.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_like_pressed, 0, 0, 0);
			holder.praiseTV.setTextColor(Color.rgb(196, 157, 59));
		} else {
			holder.praiseTV.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_like_normal, 0, 0, 0);
			holder.praiseTV.setTextColor(Color.rgb(179, 179, 179));

		}
		if (entity.isIs_hot()) {
			holder.isHotIV.setVisibility(View.VISIBLE);
		} else {
			holder.isHotIV.setVisibility(View.GONE);
		}

		if (entity.isIs_top()) {
			holder.isTopIV.setVisibility(View.VISIBLE);
		} else {
			holder.isTopIV.setVisibility(View.GONE);
		}

		if (entity.isIs_new()) {
			holder.isNewIV.setVisibility(View.VISIBLE);
		} else {
			holder.isNewIV.setVisibility(View.GONE);
		}
		// The entity is stored on the view so the click handler reads the row currently bound, not
		// the one captured when the listener was first made.
		holder.praiseTV.setTag(entity);
		holder.praiseTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The like request is sent only when Util.readId returns a non-empty id; otherwise
				// the click does nothing.
				if (!Util.readId(context).equals("")) {
					ProductEntity productEntity = (ProductEntity) v.getTag();
					parise(productEntity.getId(), (TextView) v, productEntity);
				}
			}
		});
	}

	private void setViewHolder2Data(final ViewHolderType2 viewHolder,
			final ProductEntity productEntity) {
		// Tagging the view with its entity lets the async callback tell whether the view has since
		// been reused for another row.
		viewHolder.coverImgIV.setTag(productEntity);
		// Clears the old bitmap at once so a recycled view does not show the previous cover while
		// the new one loads.
		viewHolder.coverImgIV.setImageDrawable(null);
		ImageLoader.getInstance().loadImage(productEntity.getCover_img(),
				Util.disPlay3(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {

					}

					@Override
					public void onLoadingComplete(String url, View view,
							Bitmap bitmap) {
						// The identity check drops bitmaps that arrive after the view was rebound
						// to a different entity.
						if (bitmap != null
								&& viewHolder.coverImgIV.getTag() == productEntity) {
							// Height follows the bitmap's aspect ratio at full screen width: a
							// 800x600 bitmap on a 1080-pixel screen gives scale 0.75 and height
							// 810.
							float scale = 1.0f * bitmap.getHeight()
									/ bitmap.getWidth();

							int height = (int) (scale * screenWidth);
							ViewGroup.LayoutParams params = viewHolder.coverImgIV
									.getLayoutParams();
							params.height = height;
							params.width = screenWidth;
							viewHolder.coverImgIV.setLayoutParams(params);

							viewHolder.coverImgIV.setImageBitmap(bitmap);
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});

		viewHolder.titleTV.setText(productEntity.getTitle());
		viewHolder.shortDetailTV.setText(productEntity.getShort_detail());
	}

	private void setViewHolder3Data(final ViewHolderType3 holder,
			final ProductEntity productEntity, final int position) {

		ViewGroup.LayoutParams layoutParams = holder.rootLayout
				.getLayoutParams();
		// Integer math gives a 16:9 box: width 1080 yields 1080*9/16 = 607 pixels.
		layoutParams.height = screenWidth * 9 / 16;
		holder.rootLayout.setLayoutParams(layoutParams);

		// A new listener is made on every bind so it holds this bind's entity, position and
		// player.
		holder.mPlayBtnView
				.setOnClickListener(new MyOnclick(holder.mPlayBtnView,
						holder.mVideoViewLayout, productEntity, position));

		holder.frameIconIV.setTag(productEntity);
		holder.frameIconIV.setImageDrawable(null);
		ImageLoader.getInstance().loadImage(productEntity.getCover_img(),
				Util.disPlay3(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap loadedImage) {
						if (loadedImage != null
								&& holder.frameIconIV.getTag() == productEntity) {
							holder.frameIconIV.setImageBitmap(loadedImage);
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});

		holder.orinaltorTV.setText(productEntity.getOriginator());
		holder.addtimeTV.setText(productEntity.getAdd_time());
		holder.titleTV.setText(productEntity.getTitle());
		// Opening the detail page also drops any inline playback: the index and flag are reset,
		// rows are rebound, and the shared media player is released.
		holder.backLayoutRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZiXunVideoInfoActivity.entryActivity((Activity) context,
						productEntity.getId());
				setIndexPostion(-1);
				setPlaying(false);
				notifyDataSetChanged();
				MediaHelp.release();
			}
		});

		// Only the row matching indexPostion keeps its player; any other row, including a recycled
		// one that had played, is hidden and closed.
		if (indexPostion == position) {
			holder.mVideoViewLayout.setVisibility(View.VISIBLE);
		} else {
			holder.mVideoViewLayout.setVisibility(View.GONE);
			holder.mVideoViewLayout.close();
		}
	}

	/**
	 * Runs once per newly inflated type 0 row; its found views are cached in the holder for later
	 * binds.
	 */
	private void initViewHolder1(ViewHolderType1 holder, View view) {
		holder.productIconIV = (ImageView) view
				.findViewById(R.id.productIcon);
		holder.productSourceTV = (TextView) view
				.findViewById(R.id.productSource);
		holder.productNameTV = (TextView) view.findViewById(R.id.productName);
		holder.productPriceTV = (TextView) view.findViewById(R.id.productPrice);
		holder.productTimeTV = (TextView) view.findViewById(R.id.productTime);
		holder.praiseTV = (TextView) view.findViewById(R.id.secondpraise);
		holder.infoLayout = (RelativeLayout) view.findViewById(R.id.infoLayout);
		holder.isHotIV = (ImageView) view.findViewById(R.id.isHot);
		holder.isTopIV = (ImageView) view.findViewById(R.id.isTop);
		holder.isNewIV = (ImageView) view.findViewById(R.id.isNew);

		holder.oldPriceTV = (TextView) view.findViewById(R.id.old_price);
	}

	private void initViewHolder2(ViewHolderType2 holder, View view) {
		holder.headlineV = view
				.findViewById(R.id.item_zixun_type1_headline);
		holder.footLineV = view
				.findViewById(R.id.item_zixun_type1_footline);
		holder.coverImgIV = (ImageView) view
				.findViewById(R.id.item_zixun_type1_coverimg);
		holder.titleTV = (TextView) view.findViewById(R.id.item_zixun_type1_title);
		holder.shortDetailTV = (TextView) view
				.findViewById(R.id.item_zixun_type1_short_detail);
	}

	/**
	 * rootLayout is the box resized to 16:9, and backLayoutRL is the area whose click opens the
	 * detail page.
	 */
	private void initViewHolder3(ViewHolderType3 holder, View view) {
		holder.backLayoutRL = (RelativeLayout) view
				.findViewById(R.id.icon_layout_back);
		holder.rootLayout = (RelativeLayout) view
				.findViewById(R.id.icon_layout);
		holder.headlineV = view.findViewById(R.id.item_zixun_type2_headline);
		holder.footLineV = view.findViewById(R.id.item_zixun_type2_footline);
		holder.mVideoViewLayout = (VideoSuperPlayer) view
				.findViewById(R.id.video);
		holder.mPlayBtnView = (ImageView) view.findViewById(R.id.play_btn);
		holder.frameIconIV = (ImageView) view.findViewById(R.id.icon);
		holder.orinaltorTV = (TextView) view.findViewById(R.id.tv_origintor);
		holder.addtimeTV = (TextView) view.findViewById(R.id.tv_add_time);
		holder.titleTV = (TextView) view.findViewById(R.id.info_title);
	}

	/**
	 * Matches only ASCII digits and also accepts the empty string, since the pattern allows zero
	 * repeats.
	 */
	public static boolean isNumeric1(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * Caches the views of a product row, found once by initViewHolder1.
	 */
	static class ViewHolderType1 {
		TextView oldPriceTV;
		ImageView productIconIV;
		TextView productSourceTV;
		TextView productNameTV;
		TextView productPriceTV;
		TextView productTimeTV;
		TextView praiseTV;
		RelativeLayout infoLayout;
		ImageView isHotIV;
		ImageView isTopIV;
		ImageView isNewIV;
	}

	/**
	 * Caches the views of an image-article row; headlineV and footLineV are the dividers toggled
	 * in getView.
	 */
	static class ViewHolderType2 {
		View headlineV;
		public View footLineV;
		ImageView coverImgIV;
		TextView shortDetailTV;
		TextView titleTV;
	}

	/**
	 * Caches the views of a video row, including the inline player and its play button.
	 */
	static class ViewHolderType3 {
		View headlineV;
		View footLineV;
		VideoSuperPlayer mVideoViewLayout;
		ImageView mPlayBtnView;
		RelativeLayout backLayoutRL;
		RelativeLayout rootLayout;
		TextView addtimeTV;
		TextView orinaltorTV;
		ImageView frameIconIV;
		TextView titleTV;
	}

	/**
	 * Sends a favourite toggle for this item and user; on status 0 the boolean data is the new
	 * favourite state, and the count text is parsed as an integer and moved up or down by one, for
	 * example "12" becomes "13" when data is true.
	 */
	private void parise(String id, final TextView praiseTV,
			final ProductEntity entity) {
		HttpUtils.save(id, Util.readId(context), "info",
				new ICallbackResult() {
					@Override
					public void success(String response) {
						FaviroteWrapper wrapper = new Gson().fromJson(
								response, FaviroteWrapper.class);
						if (wrapper.getStatus() == 0) {
							boolean value = wrapper.getData();
							if (value) {
								entity.setIs_favorite(true);
								praiseTV.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.icon_like_pressed, 0, 0, 0);
								praiseTV.setTextColor(Color.rgb(196, 157, 59));
								entity.setFavorite_size(Integer.parseInt(entity
										.getFavorite_size()) + 1 + "");
								praiseTV.setText(entity.getFavorite_size());
							} else {
								entity.setIs_favorite(false);
								praiseTV.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.icon_like_normal, 0, 0, 0);
								praiseTV.setTextColor(Color.rgb(179, 179, 179));
								entity.setFavorite_size(Integer.parseInt(entity
										.getFavorite_size()) - 1 + "");
								praiseTV.setText(entity.getFavorite_size());
							}
						} else {
							// Any non-zero status leaves the entity and view unchanged and shows
							// the server's info message.
							Util.showToast(context, wrapper.getInfo());
						}
					}

					@Override
					public void fail(String response) {
						Util.showToast(context, response);
					}
				});
	}

	/**
	 * Holds the row's button, player, entity and position captured at bind time so the click
	 * starts the right video.
	 */
	class MyOnclick implements View.OnClickListener {
		ImageView mPlayBtnView;
		VideoSuperPlayer mSuperVideoPlayer;
		ProductEntity productEntity;
		int position;

		public MyOnclick(ImageView mPlayBtnView,
				VideoSuperPlayer mSuperVideoPlayer,
				ProductEntity productEntity, int position) {
			this.position = position;
			this.productEntity = productEntity;
			this.mSuperVideoPlayer = mSuperVideoPlayer;
			this.mPlayBtnView = mPlayBtnView;
		}

		@Override
		public void onClick(View view) {
			// On a non-Wi-Fi network a warning dialog is shown unless the user already chose to
			// continue, which is stored on the application instance so later plays skip the
			// dialog.
			if (Util.isWifi(context) == false && QHaoApplication.getInstance().isAllowPlayWithLocal() == false){
				AlertButtonDialog dialog = new AlertButtonDialog(context)
						.builder()
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.setTitle("流量提醒")
						.setMsg("您正在使用移动网络播放视频,继续使用将产生流量费用")
						.setNegativeButton("停止播放",
								new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {

									}
								})
						.setPositiveButton("继续播放",
								new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// Records consent before playing, so the check above
										// passes for the rest of the application's life.
										QHaoApplication.getInstance().setAllowPlayWithLocal(true);
										playVideoConfirm();
									}
								});
				dialog.show();
			}else {
				playVideoConfirm();
			}
		}
		
		/**
		 * Releases any earlier playback first so only one video plays; then marks this row as
		 * current and rebinds rows so others close their players.
		 */
		private void playVideoConfirm(){
			MediaHelp.release();
			indexPostion = position;
			isPlaying = true;
			mSuperVideoPlayer.setVisibility(View.VISIBLE);
			// Starts from position zero with the entity's video address; the trailing false is
			// passed as the player expects.
			mSuperVideoPlayer.loadAndPlay(MediaHelp.getInstance(),
					productEntity.getVideo(), 0, false);

			mSuperVideoPlayer
					.setVideoPlayCallback(new MyVideoPlayCallback(
							mPlayBtnView, mSuperVideoPlayer, new VideoBean(
									productEntity.getVideo())));
			notifyDataSetChanged();
		}
	}

	/**
	 * Receives player events for one row and clears the shared playing state when the video ends
	 * or is closed.
	 */
	class MyVideoPlayCallback implements
			VideoSuperPlayer.VideoPlayCallbackImpl {
		ImageView mPlayBtnView;
		VideoBean info;
		VideoSuperPlayer mSuperVideoPlayer;

		public MyVideoPlayCallback(ImageView mPlayBtnView,
				VideoSuperPlayer mSuperVideoPlayer, VideoBean info) {
			this.mPlayBtnView = mPlayBtnView;
			this.info = info;
			this.mSuperVideoPlayer = mSuperVideoPlayer;
		}

		@Override
		public void onCloseVideo() {
			closeVideo();
		}

		@Override
		public void onSwitchPageType() {
			// Full-screen is opened only from portrait; the current playback position is passed
			// along so the new screen can continue from it, with request code 1.
			if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				Intent intent = new Intent(new Intent(context,
						FullVideoActivity.class));
				intent.putExtra("video", info);
				intent.putExtra("position",
						mSuperVideoPlayer.getCurrentPosition());
				((Activity) context)
						.startActivityForResult(intent, 1);
			}
		}

		@Override
		public void onPlayFinish() {
			closeVideo();
		}

		/**
		 * Resets the shared index and flag, releases media, and shows the play button again; rows
		 * are not rebound here.
		 */
		private void closeVideo() {
			isPlaying = false;
			indexPostion = -1;
			mSuperVideoPlayer.close();
			MediaHelp.release();
			mPlayBtnView.setVisibility(View.VISIBLE);
			mSuperVideoPlayer.setVisibility(View.GONE);
		}

	}
}
