/*
 * Serializable detail record for one product. It holds the poster's identity, title, prices,
 * detail text, times, int codes, video data, image lists, related items, favourite and comment
 * counts and lists, first comments, share and buy links, shop, originator, associated goods, an
 * easemob_name and an order number. All accessors store and return values as is, so lists stay
 * shared with whoever set them.
 */
package com.garritec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductInfoEntity implements Serializable {
	/**
	 * Pinned at 1L, so Java serialization compares this constant instead of one computed from the
	 * field layout.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String user_id;
	private String username;
	private String user_avatar;
	private String title;
	/**
	 * The prices are text, so they must be parsed before taking a difference. For example, price
	 * "50" and domestic_price "80" differ by 30 only after conversion, and as text "100" ranks
	 * below "80".
	 */
	private String price;
	private String original_price;
	private String detail;
	private String add_time;
	/**
	 * The fields country_id, status, authentication and is_video are primitive ints that read 0
	 * when never set, and none of them is range-checked.
	 */
	private int country_id;
	private int status;
	private int authentication;
	/**
	 * is_video is an int, not a boolean, so callers must compare its value, while video and
	 * video_img are separate strings that nothing ties to it.
	 */
	private int is_video;
	private String video;
	private String video_img;
	private String domestic_price;
	/**
	 * The small images use ArrayList while img_url uses the List interface, so setSmall_img_url
	 * accepts only ArrayList instances.
	 */
	private ArrayList<String> small_img_url;
	private List<String> img_url;
	/**
	 * Serializing this object also writes the correlation and associated_goods elements, so those
	 * elements must be serializable at runtime or writeObject fails.
	 */
	private List<YMPRecommendEntity> correlation;
	/**
	 * The counts are ints here, unlike ProductEntity's String favorite_size. Both favorite_size
	 * and comment_size default to 0.
	 */
	private int favorite_size;
	private int comment_size;
	/**
	 * Defaults to false, and its getter isIs_favorite() follows the "is" plus field name pattern.
	 */
	private boolean is_favorite;
	/**
	 * A list of strings kept apart from favorite_size, and nothing keeps the list's length and
	 * that count in step.
	 */
	private ArrayList<String> favorite;
	/**
	 * Holds FristCommentEntity items, which are Serializable, so this list can be serialized along
	 * with the product.
	 */
	private ArrayList<FristCommentEntity> first_comment;
	/**
	 * The link and image fields are plain strings, and none is checked for format before being
	 * stored.
	 */
	private String share_url;
	private String product_img;
	private String cover_img;
	private String originator;
	private String shop;
	private String disclose;
	private String buy_url;
	private List<ZixunRecommendEntity> associated_goods;
	/**
	 * The field orderNo is camelCase while easemob_name and the rest use underscores. Each
	 * accessor pair mirrors its field name exactly.
	 */
	private String easemob_name;
	private String orderNo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public int getCountry_id() {
		return country_id;
	}

	public void setCountry_id(int country_id) {
		this.country_id = country_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAuthentication() {
		return authentication;
	}

	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}

	public int getIs_video() {
		return is_video;
	}

	public void setIs_video(int is_video) {
		this.is_video = is_video;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getVideo_img() {
		return video_img;
	}

	public void setVideo_img(String video_img) {
		this.video_img = video_img;
	}

	public String getDomestic_price() {
		return domestic_price;
	}

	public void setDomestic_price(String domestic_price) {
		this.domestic_price = domestic_price;
	}

	public ArrayList<String> getSmall_img_url() {
		return small_img_url;
	}

	public void setSmall_img_url(ArrayList<String> small_img_url) {
		this.small_img_url = small_img_url;
	}

	public List<String> getImg_url() {
		return img_url;
	}

	public void setImg_url(List<String> img_url) {
		this.img_url = img_url;
	}

	public List<YMPRecommendEntity> getCorrelation() {
		return correlation;
	}

	public void setCorrelation(List<YMPRecommendEntity> correlation) {
		this.correlation = correlation;
	}

	public int getFavorite_size() {
		return favorite_size;
	}

	public void setFavorite_size(int favorite_size) {
		this.favorite_size = favorite_size;
	}

	public int getComment_size() {
		return comment_size;
	}

	public void setComment_size(int comment_size) {
		this.comment_size = comment_size;
	}

	public boolean isIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(boolean is_favorite) {
		this.is_favorite = is_favorite;
	}

	public ArrayList<String> getFavorite() {
		return favorite;
	}

	public void setFavorite(ArrayList<String> favorite) {
		this.favorite = favorite;
	}

	public ArrayList<FristCommentEntity> getFirst_comment() {
		return first_comment;
	}

	public void setFirst_comment(ArrayList<FristCommentEntity> first_comment) {
		this.first_comment = first_comment;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getProduct_img() {
		return product_img;
	}

	public void setProduct_img(String product_img) {
		this.product_img = product_img;
	}

	public String getCover_img() {
		return cover_img;
	}

	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}

	public String getOriginator() {
		return originator;
	}

	public void setOriginator(String originator) {
		this.originator = originator;
	}

	public String getShop() {
		return shop;
	}

	public void setShop(String shop) {
		this.shop = shop;
	}

	public String getDisclose() {
		return disclose;
	}

	public void setDisclose(String disclose) {
		this.disclose = disclose;
	}

	public String getBuy_url() {
		return buy_url;
	}

	public void setBuy_url(String buy_url) {
		this.buy_url = buy_url;
	}

	public List<ZixunRecommendEntity> getAssociated_goods() {
		return associated_goods;
	}

	public void setAssociated_goods(List<ZixunRecommendEntity> associated_goods) {
		this.associated_goods = associated_goods;
	}

	public String getEasemob_name() {
		return easemob_name;
	}

	public void setEasemob_name(String easemob_name) {
		this.easemob_name = easemob_name;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
}
