// Part of the backend stand-in (stubs/server, see README): a small replacement of the app's server for tests and the start.
package com.garritec.stub;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's records, as read from seed.json (Gson, field names = JSON keys) and changed by
 * the endpoints. Times are seconds relative to the moment the seed was loaded (negative = past).
 */
public class Model {

	public static class Seed {
		public List<User> users = new ArrayList<User>();
		public List<Info> infos = new ArrayList<Info>();
		public List<Resell> resells = new ArrayList<Resell>();
		public List<Comment> comments = new ArrayList<Comment>();
		public List<Order> orders = new ArrayList<Order>();
		public List<Auction> auctions = new ArrayList<Auction>();
		public List<AuctionOrder> auction_orders = new ArrayList<AuctionOrder>();
		public List<Address> addresses = new ArrayList<Address>();
		public List<Coupon> coupons = new ArrayList<Coupon>();
		public List<Message> messages = new ArrayList<Message>();
		public List<Gift> gifts = new ArrayList<Gift>();
		public List<Exchange> exchanges = new ArrayList<Exchange>();
		public List<MoneyLog> money_logs = new ArrayList<MoneyLog>();
		public List<Disclose> disclosures = new ArrayList<Disclose>();
		public List<TaobaoOrder> taobao_orders = new ArrayList<TaobaoOrder>();
		public List<Feedback> feedbacks = new ArrayList<Feedback>();
		public List<Province> districts = new ArrayList<Province>();
		public List<Express> express = new ArrayList<Express>();
		public List<Banner> banners = new ArrayList<Banner>();
		public List<Express> resell_cates = new ArrayList<Express>();
		public Version version;
		public Banner dialog;
		public String auction_banner;
		public String auction_guide_url;
		public Share auction_share;
		/** The user the auction order screens chat with. */
		public int customer_service;
	}

	public static class User {
		public int id;
		public String phone;
		public String password = "";
		public String extract_password = "";
		public String nickname;
		public String avatar = "";
		public String money = "0.00";
		public String extractable_money = "0.00";
		public int all_points;
		public int sign_in_times;
		public long last_sign_in = Long.MIN_VALUE;
		public String openid = "";
		public String unionid = "";
		public String alipay_account = "";
		public String alipay_name = "";
		public int authentication;
		/** A third-party account whose phone must be bound again: its password login answers 7. */
		public boolean bind_required;
		public List<Integer> fav_info = new ArrayList<Integer>();
		public List<Integer> fav_resell = new ArrayList<Integer>();
	}

	public static class Info {
		public int id;
		public int type;
		public int cate_id;
		public String title;
		public String cover_img;
		public String product_img = "";
		public String shop = "";
		public String price = "";
		public String original_price = "";
		public String rebate = "";
		public long add_time;
		public String short_detail = "";
		public String originator = "";
		public String disclose = "";
		public String detail = "";
		public String buy_url = "";
		public String video = "";
		public boolean is_hot;
		public boolean is_top;
		public boolean is_new;
		public List<Integer> associated = new ArrayList<Integer>();
	}

	/** state: review, rejected, onsale, trading, sold, down. */
	public static class Resell {
		public int id;
		public int user_id;
		public int cate_id;
		public String title;
		public String detail;
		public String price;
		public String domestic_price = "";
		public int country_id;
		public String state = "review";
		public String rejection = "";
		public List<String> img_url = new ArrayList<String>();
		public String video = "";
		public String video_img = "";
		public long add_time;
		public boolean recommend;
		public int is_better;
		public boolean deleted;
	}

	/** type: info or resell. */
	public static class Comment {
		public int id;
		public String type;
		public int type_id;
		public int user_id;
		public String comment;
		public long add_time;
		public int reply_comment_id;
		public int reply_user_id;
	}

	/**
	 * Resell order. status: 1 awaiting payment, 2 paid, 3 shipped, 4 completed, 8 timed out,
	 * 7 cancelled by the buyer, 9 cancelled by the seller.
	 */
	public static class Order {
		public String order_no;
		public int resell_id;
		public int buyer_id;
		public int seller_id;
		public String price;
		public int status;
		public long place_time;
		public String receiving_name;
		public String receiving_tel;
		public String receiving_address;
		public int express_id;
		public String express_name = "";
		public String tracking_number = "";
		public long ship_time;
		public int score;
		public boolean hidden_buyer;
		public boolean hidden_seller;
	}

	public static class Auction {
		public int id;
		public String title;
		public List<String> img_url = new ArrayList<String>();
		public String video = "";
		public String detail = "";
		/** Reference (market) price. */
		public String price;
		/** Starting price. */
		public String bid_price;
		public List<Integer> bid_values = new ArrayList<Integer>();
		public int country_id;
		public String user_name;
		public int view_size;
		public long begin;
		public long end;
		public int auction_price;
		public int bidder_id;
		public int bid_size;
	}

	/** status: 0 unpaid, 1 paid, 2 shipped, 3 won (no order yet), 4 cancelled, 5 expired, 6 done. */
	public static class AuctionOrder {
		public String order_no = "";
		public int auction_id;
		public int user_id;
		public int status;
		public String price;
		public int coupon_id;
		public String coupon_price = "";
		public String receiving_name = "";
		public String receiving_tel = "";
		public String receiving_address = "";
		public long place_time;
		public long auction_time;
		public String express_name = "";
		public String tracking_number = "";
		public long ship_time;
		public boolean hidden;
	}

	public static class Address {
		public int id;
		public int user_id;
		public String province;
		public String city;
		public String block;
		public String detailed_address;
		public String receiving_name;
		public String tel;
		public String zip_code = "";
		public int default_address;
	}

	public static class Coupon {
		public int id;
		public int user_id;
		public String price;
		public String min_price = "0";
		public String title;
		public long end_time;
		public boolean used;
	}

	/** type: system or resell_comment. */
	public static class Message {
		public int id;
		public int user_id;
		public String type;
		public String title;
		public String content;
		public int type_id;
		public long add_time;
		public boolean hidden;
	}

	public static class Gift {
		public int id;
		public String gift_cover_img;
		public String title;
		public int pay_points;
		public String market_price;
	}

	/** status: 0 pending, 1 approved, 2 rejected. */
	public static class Exchange {
		public int id;
		public int user_id;
		public int gift_id;
		public long exchanged_time;
		public int status;
	}

	/** remarks: 0 sell, 1 buy, 2 withdraw, 3 refund, 4 withdrawal rejected. */
	public static class MoneyLog {
		public int user_id;
		public String money;
		public long add_time;
		public int remarks;
		public String detail;
	}

	public static class Disclose {
		public int id;
		public int user_id;
		public String title;
		public String info;
		public String status = "0";
		public String disclose_reply = "";
		public long add_time;
	}

	public static class TaobaoOrder {
		public int user_id;
		public String cps_order_no;
		public String shop_name;
		public String price;
		public String rebate;
		public String status;
		public long add_time;
	}

	public static class Feedback {
		public int user_id;
		public String describe;
		public long add_time;
	}

	public static class Province {
		public String id;
		public String name;
		public List<City> sub = new ArrayList<City>();
	}

	public static class City {
		public String id;
		public String name;
		public List<Area> sub = new ArrayList<Area>();
	}

	public static class Area {
		public String id;
		public String name;
	}

	/** An express company, also used for the resell categories ({id, name}). */
	public static class Express {
		public String id;
		public String name;
	}

	public static class Banner {
		public int id;
		public int position;
		public String url;
		public String img_url;
	}

	public static class Version {
		public String no;
		public String apk_url;
	}

	public static class Share {
		public String url;
		public String title;
		public String content;
		public String img;
	}
}
