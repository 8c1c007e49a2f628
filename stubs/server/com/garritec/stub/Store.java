// Part of the backend stand-in (stubs/server, see README): a small replacement of the app's server for tests and the start.
package com.garritec.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import com.garritec.stub.Model.Address;
import com.garritec.stub.Model.Area;
import com.garritec.stub.Model.Auction;
import com.garritec.stub.Model.AuctionOrder;
import com.garritec.stub.Model.City;
import com.garritec.stub.Model.Info;
import com.garritec.stub.Model.Order;
import com.garritec.stub.Model.Province;
import com.garritec.stub.Model.Resell;
import com.garritec.stub.Model.Seed;
import com.garritec.stub.Model.User;

/**
 * The stand-in's whole state: the seed's records plus what requests added (codes, uploads).
 * Record times are seconds relative to {@link #base}, the moment the seed was loaded.
 */
public class Store {

	public static final String STATIC = "http://static.app.example/files/";
	/** An unpaid resell order times out after this many seconds. */
	public static final int PAY_SECONDS = 30 * 60;
	/** A won auction not ordered within this many days expires. */
	public static final int ORDER_DAYS = 3;

	public final Seed data;
	public final long base = System.currentTimeMillis() / 1000;
	/** Last SMS code issued per phone. */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Last picture captcha issued, per type (register, bind). */
	public final Map<String, String> captchas = new HashMap<String, String>();
	public String lastCaptcha;
	/** Whether /passport/required_captcha asks for a picture code (tests may switch it on). */
	public boolean captchaRequired;
	/** Uploaded files by name, served under {@link #STATIC}. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int serial = 1000;

	public Store(Seed data) {
		this.data = data;
	}

	public long now() {
		return System.currentTimeMillis() / 1000 - base;
	}

	public synchronized int nextId() {
		return ++serial;
	}

	public String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((base + t) * 1000));
	}

	public String format(long t, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date((base + t) * 1000));
	}

	/** Calendar day number (local time) of a relative time. */
	public long day(long t) {
		long abs = (base + t) * 1000;
		return (abs + TimeZone.getDefault().getOffset(abs)) / 86400000L;
	}

	public static String url(String name) {
		if (name == null || name.equals("") || name.startsWith("http")) {
			return name == null ? "" : name;
		}
		return STATIC + name;
	}

	public static List<String> urls(List<String> names) {
		List<String> list = new ArrayList<String>();
		for (String n : names) {
			list.add(url(n));
		}
		return list;
	}

	public static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, (Math.max(page, 1) - 1) * size);
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	// ---- look-ups

	public User user(int id) {
		for (User u : data.users) {
			if (u.id == id) {
				return u;
			}
		}
		return null;
	}

	public User userByPhone(String phone) {
		for (User u : data.users) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	public Info info(int id) {
		for (Info i : data.infos) {
			if (i.id == id) {
				return i;
			}
		}
		return null;
	}

	public Resell resell(int id) {
		for (Resell r : data.resells) {
			if (r.id == id && !r.deleted) {
				return r;
			}
		}
		return null;
	}

	public Order order(String no) {
		for (Order o : data.orders) {
			if (o.order_no.equals(no)) {
				return o;
			}
		}
		return null;
	}

	public Auction auction(int id) {
		for (Auction a : data.auctions) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	public AuctionOrder auctionOrder(String no) {
		for (AuctionOrder o : data.auction_orders) {
			if (!o.order_no.equals("") && o.order_no.equals(no)) {
				return o;
			}
		}
		return null;
	}

	public Address address(int id) {
		for (Address a : data.addresses) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	/** Region names of an address ("广东省 深圳市 南山区"), blanks for unknown ids. */
	public String region(String province, String city, String block) {
		StringBuilder sb = new StringBuilder();
		for (Province p : data.districts) {
			if (p.id.equals(province)) {
				sb.append(p.name);
				for (City c : p.sub) {
					if (c.id.equals(city)) {
						sb.append(" ").append(c.name);
						if (c.sub != null) {
							for (Area a : c.sub) {
								if (a.id.equals(block)) {
									sb.append(" ").append(a.name);
								}
							}
						}
					}
				}
			}
		}
		return sb.toString();
	}

	public boolean isFavorite(User u, String type, int id) {
		return u != null && (type.equals("info") ? u.fav_info : u.fav_resell).contains(id);
	}

	public int favoriteCount(String type, int id) {
		int n = 0;
		for (User u : data.users) {
			if (isFavorite(u, type, id)) {
				n++;
			}
		}
		return n;
	}

	/** Avatars of the users who liked an item. */
	public List<String> favoriteAvatars(String type, int id) {
		List<String> list = new ArrayList<String>();
		for (User u : data.users) {
			if (isFavorite(u, type, id)) {
				list.add(u.avatar);
			}
		}
		return list;
	}

	public int commentCount(String type, int id) {
		int n = 0;
		for (Model.Comment c : data.comments) {
			if (c.type.equals(type) && c.type_id == id) {
				n++;
			}
		}
		return n;
	}

	// ---- time-driven changes, applied before every request

	public void tick() {
		long now = now();
		for (Order o : data.orders) {
			if (o.status == 1 && now - o.place_time >= PAY_SECONDS) {
				o.status = 8;
				Resell r = resell(o.resell_id);
				if (r != null && r.state.equals("trading")) {
					r.state = "onsale";
				}
			}
		}
		for (Auction a : data.auctions) {
			if (a.end <= now && a.bidder_id != 0 && auctionOrderOf(a.id, a.bidder_id) == null) {
				AuctionOrder o = new AuctionOrder();
				o.auction_id = a.id;
				o.user_id = a.bidder_id;
				o.status = 3;
				o.price = String.valueOf(a.auction_price);
				o.auction_time = a.end;
				data.auction_orders.add(o);
			}
		}
		for (AuctionOrder o : data.auction_orders) {
			if (o.status == 3 && now - o.auction_time >= ORDER_DAYS * 86400L) {
				o.status = 5;
			}
		}
	}

	public AuctionOrder auctionOrderOf(int auctionId, int userId) {
		for (AuctionOrder o : data.auction_orders) {
			if (o.auction_id == auctionId && o.user_id == userId) {
				return o;
			}
		}
		return null;
	}

	public static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}
}
