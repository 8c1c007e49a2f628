// Part of the backend stand-in (stubs/server, see README): a small replacement of the app's server for tests and the start.
package com.garritec.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.garritec.app.utils.MD5;
import com.garritec.stub.Model.Address;
import com.garritec.stub.Model.AuctionOrder;
import com.garritec.stub.Model.Express;
import com.garritec.stub.Model.Message;
import com.garritec.stub.Model.MoneyLog;
import com.garritec.stub.Model.Order;
import com.garritec.stub.Model.Resell;
import com.garritec.stub.Model.User;

/** Resell orders (buy, pay, ship, receive, rate), addresses, express companies, payment parameters. */
class OrderApi extends Api {

	OrderApi(BackendServer server) {
		super(server);
	}

	@Override
	void routes() {
		on("/buy/resell_order", true, this::placeOrder);
		on("/userresell/order_left_time", true, this::leftTime);
		on("/userresell/buy", true, r -> orders(r, true));
		on("/userresell/sell", true, r -> orders(r, false));
		on("/userresell/order_detail", true, this::detail);
		on("/userresell/cancel_order", true, r -> cancel(r, true));
		on("/userresell/seller_cancel_order", true, r -> cancel(r, false));
		on("/buy/draw_delivery", true, this::remind);
		on("/express", false, r -> ok("获取成功", s().data.express));
		on("/userresell/consign", true, this::consign);
		on("/userresell/receive", true, this::receive);
		on("/userresell/score_order", true, this::score);
		on("/userresell/delete_order", true, this::delete);
		on("/userresell/change_address", true, this::changeAddress);
		on("/auctionorder/change_address", true, this::changeAuctionAddress);
		on("/address/all_district", false, r -> ok("获取成功", s().data.districts));
		on("/user/user_address", true, this::addresses);
		on("/buy/set_address", true, this::saveAddress);
		on("/buy/remove_address", true, this::removeAddress);
		on("/buy/resell_alipay_params", true, r -> alipay(r, false));
		on("/buy/auction_alipay_params", true, r -> alipay(r, true));
		on("/buy/resell_wxpay", true, r -> wxpay(r, false));
		on("/buy/auction_wxpay", true, r -> wxpay(r, true));
	}

	private User user(int id) {
		return s().user(id);
	}

	/** The order if the user is its buyer (buyer=true) or seller, else null. */
	private Order order(Req r, boolean buyer) {
		Order o = s().order(r.p("order_no"));
		if (o == null) {
			return null;
		}
		return (buyer ? o.buyer_id : o.seller_id) == r.user.id ? o : null;
	}

	private Resell item(Order o) {
		for (Resell x : s().data.resells) {
			if (x.id == o.resell_id) {
				return x;
			}
		}
		return null;
	}

	private void setState(Order o, String state) {
		Resell x = item(o);
		if (x != null) {
			x.state = state;
		}
	}

	private void credit(User u, String amount, int remarks, String detail) {
		double value = Double.parseDouble(amount);
		u.money = money(Double.parseDouble(u.money) + value);
		u.extractable_money = money(Double.parseDouble(u.extractable_money) + value);
		MoneyLog log = new MoneyLog();
		log.user_id = u.id;
		log.money = "+" + money(value);
		log.add_time = s().now();
		log.remarks = remarks;
		log.detail = detail;
		s().data.money_logs.add(log);
	}

	private void notify(int userId, String content, int typeId) {
		Message m = new Message();
		m.id = s().nextId();
		m.user_id = userId;
		m.type = "system";
		m.title = "订单消息";
		m.content = content;
		m.type_id = typeId;
		m.add_time = s().now();
		s().data.messages.add(m);
	}

	// ---- orders

	private Reply placeOrder(Req r) {
		Resell x = s().resell(r.i("resell_id", 0));
		if (x == null || !isPublic(x)) {
			return none("该宝贝不存在或已下架");
		}
		if (x.user_id == r.user.id) {
			return fail("不能购买自己发布的产品");
		}
		if (!x.state.equals("onsale")) {
			return fail("该宝贝正在交易中");
		}
		Address a = s().address(r.i("address_id", 0));
		if (a == null || a.user_id != r.user.id) {
			return fail("请选择收货地址");
		}
		Order o = new Order();
		o.order_no = "R" + (2000000 + s().nextId());
		o.resell_id = x.id;
		o.buyer_id = r.user.id;
		o.seller_id = x.user_id;
		o.price = x.price;
		o.status = 1;
		o.place_time = s().now();
		o.receiving_name = a.receiving_name;
		o.receiving_tel = a.tel;
		o.receiving_address = s().region(a.province, a.city, a.block) + " " + a.detailed_address;
		s().data.orders.add(o);
		x.state = "trading";
		return ok("下单成功，请在30分钟内付款", obj("order_no", o.order_no));
	}

	private int left(Order o) {
		return (int) Math.max(0, Store.PAY_SECONDS - (s().now() - o.place_time));
	}

	private Reply leftTime(Req r) {
		Order o = order(r, true);
		if (o == null) {
			return none("订单不存在");
		}
		if (o.status != 1) {
			return fail(o.status == 8 ? "订单已超时" : "订单状态已改变");
		}
		return ok("获取成功", left(o));
	}

	private Reply orders(Req r, boolean bought) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int k = s().data.orders.size() - 1; k >= 0; k--) {
			Order o = s().data.orders.get(k);
			boolean mine = bought ? o.buyer_id == r.user.id && !o.hidden_buyer : o.seller_id == r.user.id && !o.hidden_seller;
			if (mine) {
				Resell x = item(o);
				String cover = x == null ? "" : Store.url(x.img_url.get(0));
				rows.add(obj("id", String.valueOf(o.resell_id), "order_no", o.order_no, "status", o.status,
						"deleted", x == null || x.deleted, "title", x == null ? "" : x.title, "price", yuan(o.price),
						"place_time", s().time(o.place_time), "small_cover_img_url", cover, "cover_img", cover,
						"add_time", s().time(o.place_time)));
			}
		}
		return list(rows, r.page(), "暂无订单");
	}

	static Map<String, Object> express(String name, String number, String time) {
		if (number == null || number.equals("")) {
			return null;
		}
		List<Map<String, Object>> steps = new ArrayList<Map<String, Object>>();
		// The tracking history is always a single "collected" step built from the order's own
		// courier name, number and ship time. No courier is queried, and is_check stays "0".
		steps.add(obj("time", time, "context", "【" + name + "】已揽收，运单号 " + number));
		return obj("express_name", name, "tracking_number", number, "express_img_url", Store.url("express.png"),
				"is_check", "0", "express_detail", steps);
	}

	private Reply detail(Req r) {
		Order o = s().order(r.p("order_no"));
		if (o == null || o.buyer_id != r.user.id && o.seller_id != r.user.id) {
			return none("订单不存在");
		}
		Resell x = item(o);
		User seller = user(o.seller_id);
		User buyer = user(o.buyer_id);
		return ok("获取成功", obj("order_no", o.order_no, "status", o.status, "title", x == null ? "" : x.title,
				"price", yuan(o.price), "small_cover_img_url", x == null ? "" : String.join(",", Store.urls(x.img_url)),
				"receiving_name", o.receiving_name, "receiving_tel", o.receiving_tel, "receiving_address", o.receiving_address,
				"place_time", s().time(o.place_time), "left_time", o.status == 1 ? String.valueOf(left(o)) : null,
				"seller_user_id", String.valueOf(o.seller_id), "seller_user_name", seller.nickname,
				"seller_user_avatar", seller.avatar, "buyer_user_id", String.valueOf(o.buyer_id),
				"buyer_user_name", buyer.nickname, "buyer_user_avatar", buyer.avatar,
				"express", o.status >= 3 ? express(o.express_name, o.tracking_number, s().time(o.ship_time)) : null));
	}

	private Reply cancel(Req r, boolean buyer) {
		Order o = order(r, buyer);
		if (o == null) {
			return none("订单不存在");
		}
		if (o.status != 1 && (buyer || o.status != 2)) {
			return fail("当前订单不能取消");
		}
		if (o.status == 2) {
			credit(user(o.buyer_id), o.price, 3, "退款 订单" + o.order_no);
		}
		// A paid order the seller cancels is refunded (6, 已退款); an unpaid one is just cancelled.
		o.status = buyer ? 7 : o.status == 2 ? 6 : 9;
		setState(o, "onsale");
		notify(buyer ? o.seller_id : o.buyer_id, "订单" + o.order_no + "已被" + (buyer ? "买家" : "卖家") + "取消", o.resell_id);
		return ok("订单已取消", null);
	}

	private Reply remind(Req r) {
		Order o = order(r, true);
		if (o == null) {
			return none("订单不存在");
		}
		if (o.status != 2) {
			return fail("当前订单不需要发货");
		}
		notify(o.seller_id, "买家提醒您发货，订单" + o.order_no, o.resell_id);
		return ok("已提醒卖家发货", null);
	}

	private Reply consign(Req r) {
		Order o = order(r, false);
		if (o == null) {
			return none("订单不存在");
		}
		if (o.status != 2) {
			return fail("当前订单不能发货");
		}
		if (r.p("tracking_number").equals("")) {
			return fail("请填写运单号");
		}
		Express company = null;
		for (Express e : s().data.express) {
			if (e.id.equals(r.p("express_id"))) {
				company = e;
			}
		}
		// express_id "0" is a courier typed by hand (not in the list): its name is kept as sent.
		if (company == null && !(r.p("express_id").equals("0") && !r.p("express_name").trim().equals(""))) {
			return fail("请选择快递公司");
		}
		o.status = 3;
		o.express_id = company == null ? 0 : Integer.parseInt(company.id);
		o.express_name = company == null ? r.p("express_name").trim() : company.name;
		o.tracking_number = r.p("tracking_number");
		o.ship_time = s().now();
		notify(o.buyer_id, "您的订单" + o.order_no + "已发货", o.resell_id);
		return ok("发货成功", null);
	}

	private Reply receive(Req r) {
		Order o = order(r, true);
		if (o == null) {
			return none("订单不存在");
		}
		if (o.status != 3) {
			return fail("当前订单不能确认收货");
		}
		o.status = 4;
		setState(o, "sold");
		Resell x = item(o);
		credit(user(o.seller_id), o.price, 0, "出售 " + (x == null ? "" : x.title));
		return ok("确认收货成功", null);
	}

	private Reply score(Req r) {
		Order o = order(r, true);
		if (o == null) {
			return none("订单不存在");
		}
		int score = r.i("score", 0);
		if (o.status != 4) {
			return fail("交易完成后才能评价");
		}
		if (o.score > 0) {
			return fail("您已经评价过了");
		}
		if (score < 1 || score > 5) {
			return fail("请选择评分");
		}
		o.score = score;
		return ok("评价成功", null);
	}

	private Reply delete(Req r) {
		Order o = s().order(r.p("order_no"));
		if (o == null || o.buyer_id != r.user.id && o.seller_id != r.user.id) {
			return none("订单不存在");
		}
		if (!Arrays.asList(4, 6, 7, 8, 9, 10).contains(o.status)) {
			return fail("当前订单不能删除");
		}
		if (o.buyer_id == r.user.id) {
			o.hidden_buyer = true;
		} else {
			o.hidden_seller = true;
		}
		return ok("删除成功", null);
	}

	// ---- addresses

	/** Reads a receiver from the form: {name, tel, full address}, or an error text in [3]. */
	private String[] receiver(Req r) {
		String region = s().region(r.p("province"), r.p("city"), r.p("block"));
		String error = r.p("receiving_name").equals("") ? "请填写收货人"
				: !r.p("tel").matches("1\\d{10}") ? "请填写正确的手机号"
				: region.equals("") ? "请选择所在地区"
				: r.p("detailed_address").equals("") ? "请填写详细地址" : null;
		return new String[] {r.p("receiving_name"), r.p("tel"), region + " " + r.p("detailed_address"), error};
	}

	private Reply changeAddress(Req r) {
		Order o = order(r, true);
		if (o == null) {
			return none("订单不存在");
		}
		if (o.status != 1 && o.status != 2) {
			return fail("订单已发货，不能修改地址");
		}
		String[] to = receiver(r);
		if (to[3] != null) {
			return fail(to[3]);
		}
		o.receiving_name = to[0];
		o.receiving_tel = to[1];
		o.receiving_address = to[2];
		return ok("地址修改成功", null);
	}

	private Reply changeAuctionAddress(Req r) {
		AuctionOrder o = s().auctionOrder(r.p("order_no"));
		if (o == null || o.user_id != r.user.id) {
			return none("订单不存在");
		}
		if (o.status != 0 && o.status != 1) {
			return fail("订单已发货，不能修改地址");
		}
		String[] to = receiver(r);
		if (to[3] != null) {
			return fail(to[3]);
		}
		o.receiving_name = to[0];
		o.receiving_tel = to[1];
		o.receiving_address = to[2];
		return ok("地址修改成功", null);
	}

	private Reply addresses(Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int pass = 1; pass >= 0; pass--) {
			for (Address a : s().data.addresses) {
				if (a.user_id == r.user.id && a.default_address == pass) {
					String region = s().region(a.province, a.city, a.block);
					rows.add(obj("id", String.valueOf(a.id), "receiving_name", a.receiving_name, "tel", a.tel,
							"address_str", region + " " + a.detailed_address, "address", region,
							"detailed_address", a.detailed_address, "province", a.province, "city", a.city, "block", a.block,
							"default_address", a.default_address));
				}
			}
		}
		if (!r.params.containsKey("page")) {
			return rows.isEmpty() ? none("暂无收货地址") : ok("获取成功", rows);
		}
		return list(rows, r.page(), "暂无收货地址");
	}

	private Reply saveAddress(Req r) {
		String[] to = receiver(r);
		if (to[3] != null) {
			return fail(to[3]);
		}
		Address a;
		if (r.p("id").equals("")) {
			a = new Address();
			a.id = s().nextId();
			a.user_id = r.user.id;
			a.default_address = 1;
			for (Address other : s().data.addresses) {
				if (other.user_id == r.user.id) {
					a.default_address = 0;
				}
			}
			s().data.addresses.add(a);
		} else {
			a = s().address(r.i("id", 0));
			if (a == null || a.user_id != r.user.id) {
				return none("地址不存在");
			}
		}
		a.province = r.p("province");
		a.city = r.p("city");
		a.block = r.p("block");
		a.detailed_address = r.p("detailed_address");
		a.receiving_name = r.p("receiving_name");
		a.tel = r.p("tel");
		a.zip_code = r.p("zip_code");
		return ok("保存成功", null);
	}

	private Reply removeAddress(Req r) {
		Address a = s().address(r.i("id", 0));
		if (a == null || a.user_id != r.user.id) {
			return none("地址不存在");
		}
		s().data.addresses.remove(a);
		if (a.default_address == 1) {
			for (Address other : s().data.addresses) {
				if (other.user_id == r.user.id) {
					other.default_address = 1;
					break;
				}
			}
		}
		return ok("删除成功", null);
	}

	// ---- payment parameters (the SDK stand-ins never pay; see BackendServer.markOrderPaid)

	/** {order_no, amount, subject} of an unpaid order of the user, or null. */
	private String[] unpaid(Req r, boolean auction) {
		if (auction) {
			AuctionOrder o = s().auctionOrder(r.p("order_no"));
			if (o != null && o.user_id == r.user.id && o.status == 0) {
				return new String[] {o.order_no, o.price, s().auction(o.auction_id).title};
			}
			return null;
		}
		Order o = order(r, true);
		if (o != null && o.status == 1) {
			Resell x = item(o);
			return new String[] {o.order_no, o.price, x == null ? "" : x.title};
		}
		return null;
	}

	private Reply alipay(Req r, boolean auction) {
		String[] o = unpaid(r, auction);
		if (o == null) {
			return fail("订单不存在或已支付");
		}
		// The partner and seller fields are fixed, and the sign below is just an MD5 of this
		// string rather than a merchant-key signature. The parameters therefore only have the
		// right shape.
		String params = "partner=\"2088000000000000\"&seller_id=\"pay@app.example\"&out_trade_no=\"" + o[0]
				+ "\"&subject=\"" + o[2] + "\"&body=\"" + o[2] + "\"&total_fee=\"" + money(Double.parseDouble(o[1]))
				+ "\"&notify_url=\"http://api.shop.example/buy/alipay_notify\"&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
		return ok("获取成功", obj("params", params, "sign", MD5.getMd5(params)));
	}

	private Reply wxpay(Req r, boolean auction) {
		String[] o = unpaid(r, auction);
		if (o == null) {
			return fail("订单不存在或已支付");
		}
		// The prepay id, nonce and sign are computed here from MD5 of the order number and current
		// time, and appid and partnerid are fixed. A real WeChat Pay prepay id is returned by
		// WeChat's order API. These values only give the client well-formed, non-empty fields.
		String prepay = "wx" + MD5.getMd5(o[0] + s().now()).substring(0, 24);
		String nonce = MD5.getMd5(prepay).substring(0, 16);
		String time = String.valueOf(s().base + s().now());
		return ok("获取成功", obj("appid", "wx0000000000000000", "partnerid", "1230000000", "prepayid", prepay,
				"noncestr", nonce, "timestamp", time, "packageValue", "Sign=WXPay",
				"sign", MD5.getMd5(prepay + nonce + time).toUpperCase()));
	}
}
