// Part of the backend stand-in (stubs/server, see README): a small replacement of the app's server for tests and the start.
package com.garritec.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.garritec.stub.Model.Address;
import com.garritec.stub.Model.Auction;
import com.garritec.stub.Model.AuctionOrder;
import com.garritec.stub.Model.Coupon;
import com.garritec.stub.Model.User;

/** Auctions ("竞拍"): sessions, detail, bids, won orders and coupons. */
class AuctionApi extends Api {

	AuctionApi(BackendServer server) {
		super(server);
	}

	@Override
	void routes() {
		on("/auction/list", false, this::sessions);
		on("/auction/detail", false, this::detail);
		on("/auction/query", false, this::query);
		on("/auction/relate_list", false, this::related);
		on("/auction/share", false, r -> ok("获取成功", s().data.auction_share));
		on("/auction/guide", false, r -> ok("获取成功", obj("url", s().data.auction_guide_url)));
		on("/auction/logo", false, r -> ok("获取成功", obj("img_url", s().data.auction_banner)));
		on("/auctionorder/bid", true, this::bid);
		on("/auctionorder/orders_list", true, this::orders);
		on("/auctionorder/user_coupon", true, this::usableCoupons);
		on("/auctionorder/coupons_list", true, this::coupons);
		on("/auctionorder/confirm_order", true, this::confirm);
		on("/auctionorder/order_detail", true, this::detailOfOrder);
		on("/auctionorder/cancel_order", true, this::cancel);
		on("/auctionorder/receive", true, this::receive);
		on("/auctionorder/hidden_order", true, this::hide);
	}

	private boolean running(Auction a) {
		long now = s().now();
		return a.begin <= now && now < a.end;
	}

	/** The price bids build on: the top bid, or the starting price before any bid. */
	private static int base(Auction a) {
		return a.auction_price > 0 ? a.auction_price : Integer.parseInt(a.bid_price);
	}

	private Map<String, Object> cell(Auction a) {
		return obj("id", String.valueOf(a.id), "img_url", Store.url(a.img_url.get(0)), "title", a.title, "price", a.price,
				"auction_price", String.valueOf(a.auction_price), "bid_price", a.bid_price,
				"country_id", String.valueOf(a.country_id), "user_name", a.user_name, "view_size", String.valueOf(a.view_size));
	}

	private Map<String, Object> session(List<Auction> group, int countDown) {
		Auction first = group.get(0);
		List<Map<String, Object>> cells = new ArrayList<Map<String, Object>>();
		for (Auction a : group) {
			cells.add(cell(a));
		}
		return obj("countDown", countDown, "beginTime", s().format(first.begin, "HH:mm"),
				"endTime", s().format(first.end, "HH:mm"), "date", s().format(first.begin, "MM月dd日"), "data", cells);
	}

	/** Auctions grouped into sessions (same begin and end): the running one, the next, later and past ones. */
	private Reply sessions(Req r) {
		TreeMap<String, List<Auction>> groups = new TreeMap<String, List<Auction>>();
		for (Auction a : s().data.auctions) {
			String key = String.format("%012d-%012d", a.begin + 1000000000L, a.end + 1000000000L);
			if (!groups.containsKey(key)) {
				groups.put(key, new ArrayList<Auction>());
			}
			groups.get(key).add(a);
		}
		long now = s().now();
		Map<String, Object> doing = null;
		Map<String, Object> prediction = null;
		List<Map<String, Object>> todo = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> done = new ArrayList<Map<String, Object>>();
		for (List<Auction> g : groups.values()) {
			Auction a = g.get(0);
			if (a.end <= now) {
				done.add(0, session(g, 0));
			} else if (a.begin <= now) {
				doing = doing == null ? session(g, (int) (a.end - now)) : doing;
			} else if (prediction == null) {
				prediction = session(g, (int) (a.begin - now));
			} else {
				todo.add(session(g, (int) (a.begin - now)));
			}
		}
		if (doing != null && prediction != null) {
			todo.add(0, prediction);
			prediction = null;
		}
		return ok("获取成功", obj("auctionBanner", s().data.auction_banner,
				"currDay", obj("doing", doing, "prediction", prediction, "todo", todo, "done", done)));
	}

	private Reply detail(Req r) {
		Auction a = s().auction(r.i("id", 0));
		if (a == null) {
			return none("该竞拍不存在");
		}
		a.view_size++;
		long now = s().now();
		int status = running(a) ? 2 : a.end <= now && a.auction_price > 0 ? 3 : 1;
		int countDown = status == 2 ? (int) (a.end - now) : a.begin > now ? (int) (a.begin - now) : 0;
		return ok("获取成功", obj("img_url", Store.urls(a.img_url), "video", Store.url(a.video), "bid_values", a.bid_values,
				"auction_price", String.valueOf(a.auction_price), "bid_price", a.bid_price, "countDown", countDown,
				"status", status, "detail", a.detail.replaceAll("<[^>]+>", ""), "price", a.price, "view_size", String.valueOf(a.view_size),
				"country_id", String.valueOf(a.country_id), "title", a.title, "user_name", a.user_name));
	}

	private Reply query(Req r) {
		Auction a = s().auction(r.i("id", 0));
		if (a == null) {
			return none("该竞拍不存在");
		}
		boolean mine = r.user != null && a.bidder_id == r.user.id;
		return ok("获取成功", obj("auctionPrice", String.valueOf(base(a)), "bidSize", String.valueOf(a.bid_size),
				"viewSize", String.valueOf(a.view_size), "isMine", mine));
	}

	private Reply related(Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Auction a : s().data.auctions) {
			if (a.id != r.i("id", 0) && running(a)) {
				rows.add(cell(a));
			}
		}
		return ok("获取成功", rows);
	}

	/**
	 * A bid: the app sends increment + the price it last saw ("0" before any bid), so the
	 * increment is found against the current base price, or alone before the first bid.
	 */
	private Reply bid(Req r) {
		Auction a = s().auction(r.i("id", 0));
		if (a == null) {
			return none("该竞拍不存在");
		}
		if (!running(a)) {
			return fail(a.begin > s().now() ? "竞拍尚未开始" : "本场竞拍已结束");
		}
		int price = r.i("price", 0);
		int price2;
		if (a.bid_values.contains(price - base(a))) {
			price2 = price;
		} else if (a.auction_price == 0 && a.bid_values.contains(price)) {
			price2 = base(a) + price;
		} else {
			return fail("当前价格已变化，请重新出价");
		}
		if (a.bidder_id == r.user.id) {
			return fail("您已是最高出价者");
		}
		a.auction_price = price2;
		a.bidder_id = r.user.id;
		a.bid_size++;
		return ok("出价成功，当前价格￥" + price2, null);
	}

	// ---- orders

	private AuctionOrder mine(Req r) {
		AuctionOrder o = s().auctionOrder(r.p("order_no"));
		return o != null && o.user_id == r.user.id ? o : null;
	}

	private Reply orders(Req r) {
		List<AuctionOrder> list = new ArrayList<AuctionOrder>();
		for (AuctionOrder o : s().data.auction_orders) {
			if (o.user_id == r.user.id && !o.hidden) {
				list.add(o);
			}
		}
		Collections.sort(list, new Comparator<AuctionOrder>() {
			@Override
			public int compare(AuctionOrder a, AuctionOrder b) {
				return Long.compare(b.auction_time, a.auction_time);
			}
		});
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (AuctionOrder o : list) {
			Auction a = s().auction(o.auction_id);
			rows.add(obj("order_no", o.order_no, "auction_id", String.valueOf(o.auction_id), "status", o.status,
					"img_url", Store.url(a.img_url.get(0)), "title", a.title, "price", o.price,
					"auction_time", s().time(o.auction_time)));
		}
		return list(rows, r.page(), "暂无竞拍订单");
	}

	private Map<String, Object> coupon(Coupon c) {
		return obj("id", String.valueOf(c.id), "price", c.price, "title", c.title,
				"condition", Double.parseDouble(c.min_price) > 0 ? "满" + c.min_price + "元可用" : "无门槛",
				"end_time", s().format(c.end_time, "yyyy-MM-dd"));
	}

	private boolean usable(Coupon c, User u) {
		return c.user_id == u.id && !c.used && c.end_time > s().now();
	}

	private Reply usableCoupons(Req r) {
		double price;
		try {
			price = Double.parseDouble(r.p("price"));
		} catch (NumberFormatException e) {
			return fail("价格错误");
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Coupon c : s().data.coupons) {
			if (usable(c, r.user) && Double.parseDouble(c.min_price) <= price) {
				rows.add(coupon(c));
			}
		}
		return rows.isEmpty() ? none("暂无可用优惠券") : ok("获取成功", rows);
	}

	private Reply coupons(Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Coupon c : s().data.coupons) {
			if (usable(c, r.user)) {
				rows.add(coupon(c));
			}
		}
		// The app reads an empty page 1 with status 0 as "no coupons" (status 2 shows nothing).
		return ok(rows.isEmpty() ? "暂无优惠券" : "获取成功", Store.page(rows, r.page(), PAGE_SIZE));
	}

	/** Turns a won auction into an unpaid order; the new order number comes back in info. */
	private Reply confirm(Req r) {
		AuctionOrder o = s().auctionOrderOf(r.i("auction_id", 0), r.user.id);
		if (o == null || o.status != 3) {
			return fail("订单不存在或已下单");
		}
		Address a = s().address(r.i("address_id", 0));
		if (a == null || a.user_id != r.user.id) {
			return fail("请选择收货地址");
		}
		double pay = Double.parseDouble(o.price);
		Coupon chosen = null;
		String couponId = r.p("coupon_id");
		if (!couponId.equals("") && !couponId.equals("-1")) {
			for (Coupon c : s().data.coupons) {
				if (String.valueOf(c.id).equals(couponId) && usable(c, r.user) && Double.parseDouble(c.min_price) <= pay) {
					chosen = c;
				}
			}
			if (chosen == null) {
				return fail("优惠券不可用");
			}
			chosen.used = true;
			o.coupon_id = chosen.id;
			o.coupon_price = chosen.price;
			pay = Math.max(0.01, pay - Double.parseDouble(chosen.price));
		}
		o.order_no = "A" + (3000000 + s().nextId());
		o.status = 0;
		o.price = pay == Math.floor(pay) ? String.valueOf((long) pay) : money(pay);
		o.place_time = s().now();
		o.receiving_name = a.receiving_name;
		o.receiving_tel = a.tel;
		o.receiving_address = s().region(a.province, a.city, a.block) + " " + a.detailed_address;
		return ok(o.order_no, null);
	}

	private Reply detailOfOrder(Req r) {
		AuctionOrder o = mine(r);
		if (o == null) {
			return none("订单不存在");
		}
		Auction a = s().auction(o.auction_id);
		User service = s().user(s().data.customer_service);
		return ok("获取成功", obj("img_url", Store.url(a.img_url.get(0)), "title", a.title, "price", o.price,
				"auction_price", String.valueOf(a.auction_price), "coupon_price", o.coupon_price.equals("") ? null : o.coupon_price,
				"receiving_name", o.receiving_name, "receiving_tel", o.receiving_tel, "receiving_address", o.receiving_address,
				"place_time", s().time(o.place_time), "status", o.status, "customerServiceId", String.valueOf(service.id),
				"customerServiceName", service.nickname, "customerServiceAvatar", service.avatar,
				"express", o.status == 2 || o.status == 6 ? OrderApi.express(o.express_name, o.tracking_number, s().time(o.ship_time)) : null,
				"auction_id", String.valueOf(o.auction_id)));
	}

	private Reply cancel(Req r) {
		AuctionOrder o = mine(r);
		if (o == null) {
			return none("订单不存在");
		}
		if (o.status != 0) {
			return fail("当前订单不能取消");
		}
		o.status = 4;
		for (Coupon c : s().data.coupons) {
			if (c.id == o.coupon_id) {
				c.used = false;
			}
		}
		return ok("订单已取消", null);
	}

	private Reply receive(Req r) {
		AuctionOrder o = mine(r);
		if (o == null) {
			return none("订单不存在");
		}
		if (o.status != 2) {
			return fail("当前订单不能确认收货");
		}
		o.status = 6;
		return ok("确认收货成功", null);
	}

	private Reply hide(Req r) {
		AuctionOrder o = s().auctionOrderOf(r.i("auction_id", 0), r.user.id);
		if (o == null || o.hidden) {
			return none("订单不存在");
		}
		if (!Arrays.asList(3, 4, 5, 6).contains(o.status)) {
			return fail("当前订单不能删除");
		}
		o.hidden = true;
		return ok("删除成功", null);
	}
}
