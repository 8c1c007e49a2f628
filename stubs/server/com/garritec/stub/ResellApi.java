// Part of the backend stand-in (stubs/server, see README): a small replacement of the app's server for tests and the start.
package com.garritec.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.garritec.stub.Model.Comment;
import com.garritec.stub.Model.Order;
import com.garritec.stub.Model.Resell;
import com.garritec.stub.Model.User;

/** Second-hand items ("resell"): lists, detail, publishing, uploads, my items, seller profile. */
class ResellApi extends Api {

	/** Points (羊毛) a 置顶 (refresh) of an item costs, as the app's confirmation says. */
	static final int REFRESH_POINTS = 5;

	ResellApi(BackendServer server) {
		super(server);
	}

	@Override
	void routes() {
		on("/resell", false, this::resells);
		on("/resell/get_hot", false, this::hot);
		on("/resell/detail", false, this::detail);
		on("/userresell/resell_img_upload", true, this::uploadImage);
		on("/userresell/resell_video_upload", true, this::uploadVideo);
		on("/userresell/submit", true, r -> save(r, null));
		on("/userresell/edit", true, this::edit);
		on("/userresell/get_resell", true, this::prefill);
		on("/userresell/not_sell", true, this::myItems);
		on("/userresell/refresh_resell", true, this::refresh);
		on("/userresell/delete_resell", true, this::delete);
		on("/userinfo/get_info", false, this::seller);
		on("/userinfo/get_resell", false, this::sellerItems);
	}

	/** Public items, newest (or last refreshed) first. */
	private List<Resell> shown() {
		List<Resell> list = new ArrayList<Resell>();
		for (Resell x : s().data.resells) {
			if (!x.deleted && isPublic(x)) {
				list.add(x);
			}
		}
		Collections.sort(list, new Comparator<Resell>() {
			@Override
			public int compare(Resell a, Resell b) {
				return Long.compare(b.add_time, a.add_time);
			}
		});
		return list;
	}

	/** A resell list row (YmpEntity): status 1 in trade, 2 sold, 0 on sale. */
	private Reply resells(Req r) {
		int cate = r.i("cate_id", 0);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Resell x : shown()) {
			if (cate == 0 || x.cate_id == cate) {
				User owner = s().user(x.user_id);
				rows.add(obj("id", String.valueOf(x.id), "user_id", String.valueOf(x.user_id), "user_avatar", owner.avatar,
						"username", owner.nickname, "authentication", owner.authentication, "recommend", x.recommend,
						"add_time", s().time(x.add_time), "title", x.title, "country_id", x.country_id, "price", yuan(x.price),
						"status", x.state.equals("trading") ? 1 : x.state.equals("sold") ? 2 : 0,
						"small_cover_img_url", Store.urls(x.img_url), "is_video", x.video.equals("") ? 0 : 1,
						"video_img", Store.url(x.video_img), "domestic_price", x.domestic_price, "is_better", x.is_better));
			}
		}
		return list(rows, r.page(), r.page() == 1 ? "暂无宝贝" : "没有更多了");
	}

	private Reply hot(Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Resell x : shown()) {
			if (x.recommend) {
				rows.add(resellCell(x));
			}
		}
		return ok("获取成功", rows);
	}

	/** The unpaid order of an item, if any. */
	private Order openOrder(Resell x) {
		for (Order o : s().data.orders) {
			if (o.resell_id == x.id && o.status >= 1 && o.status <= 3) {
				return o;
			}
		}
		return null;
	}

	private Reply detail(Req r) {
		Resell x = s().resell(r.i("id", 0));
		User me = r.user;
		boolean mine = x != null && me != null && x.user_id == me.id;
		if (x == null || !isPublic(x) && !mine) {
			return none("该宝贝不存在或已下架");
		}
		User owner = s().user(x.user_id);
		Order order = openOrder(x);
		int status;
		String orderNo = null;
		if (x.state.equals("onsale")) {
			status = 1;
		} else if (x.state.equals("trading")) {
			boolean toPay = order != null && order.status == 1 && me != null && order.buyer_id == me.id;
			status = toPay ? 2 : 3;
			orderNo = toPay ? order.order_no : null;
		} else if (x.state.equals("sold")) {
			status = 4;
		} else {
			status = x.state.equals("down") ? 5 : 0;
		}
		List<Map<String, Object>> related = new ArrayList<Map<String, Object>>();
		for (Resell y : shown()) {
			if (y.id != x.id && y.cate_id == x.cate_id && related.size() < 4) {
				related.add(resellCell(y));
			}
		}
		Map<String, Object> data = obj("id", String.valueOf(x.id), "user_id", String.valueOf(x.user_id),
				"username", owner.nickname, "user_avatar", owner.avatar, "title", x.title, "price", yuan(x.price),
				"detail", x.detail, "add_time", s().time(x.add_time), "country_id", x.country_id, "status", status,
				"authentication", owner.authentication, "is_video", x.video.equals("") ? 0 : 1, "video", Store.url(x.video),
				"video_img", Store.url(x.video_img), "domestic_price", x.domestic_price,
				"small_img_url", Store.urls(x.img_url), "img_url", Store.urls(x.img_url), "correlation", related,
				"favorite_size", s().favoriteCount("resell", x.id), "comment_size", s().commentCount("resell", x.id),
				"is_favorite", s().isFavorite(me, "resell", x.id), "favorite", s().favoriteAvatars("resell", x.id),
				"first_comment", Store.page(comments("resell", x.id), 1, PAGE_SIZE),
				"share_url", "http://m.app.example/share/resell/" + x.id, "product_img", Store.url(x.img_url.get(0)),
				"cover_img", Store.url(x.img_url.get(0)));
		// the seller's chat user, which YMPInfoActivity's chat button opens ChatActivity with
		data.put("easemob_name", "quhao" + (owner.id + 13));
		if (orderNo != null) {
			data.put("orderNo", orderNo);
		}
		return ok("获取成功", data);
	}

	// ---- publishing

	private Reply uploadImage(Req r) {
		Req.Upload img = r.files.get("img");
		if (img == null || img.bytes.length == 0) {
			return fail("上传失败，请重新选择图片");
		}
		String name = "resell_" + s().nextId() + AccountApi.extension(img.filename, ".jpg");
		s().files.put(name, img.bytes);
		return ok("上传成功", obj("value", name, "view", Store.url(name)));
	}

	private Reply uploadVideo(Req r) {
		Req.Upload video = r.files.get("video");
		if (video == null || video.bytes.length == 0) {
			return fail("上传失败，请重新录制");
		}
		String name = "video_" + s().nextId();
		s().files.put(name + ".mp4", video.bytes);
		return ok("上传成功", obj("video", name + ".mp4", "view", Store.url(name + ".png")));
	}

	/** Creates (x null) or updates an item from the form; it then waits for review. */
	private Reply save(Req r, Resell x) {
		String title = r.p("title");
		String detail = r.p("detail");
		List<String> images = new ArrayList<String>();
		for (String name : r.p("img_url").split(",")) {
			if (!name.trim().equals("")) {
				images.add(name.trim());
			}
		}
		if (title.length() < 4 || title.length() > 60) {
			return fail("标题需要4-60个字");
		}
		if (detail.length() < 10 || detail.length() > 200) {
			return fail("描述需要10-200个字");
		}
		if (!isMoney(r.p("price"))) {
			return fail("请输入正确的价格");
		}
		if (images.size() < 2) {
			return fail("请至少上传2张图片");
		}
		if (r.i("cate_id", 0) <= 0) {
			return fail("请选择分类");
		}
		boolean created = x == null;
		if (created) {
			x = new Resell();
			x.id = s().nextId();
			x.user_id = r.user.id;
			s().data.resells.add(x);
		}
		x.title = title;
		x.detail = detail;
		x.price = r.p("price");
		x.domestic_price = r.p("domestic_price");
		x.cate_id = r.i("cate_id", 0);
		x.country_id = r.i("country_id", 0);
		x.img_url = images;
		x.video = r.p("video");
		x.video_img = x.video.equals("") ? "" : x.video.replace(".mp4", ".png");
		x.state = "review";
		x.rejection = "";
		x.add_time = s().now();
		return ok(created ? "发布成功，等待审核" : "修改成功，等待审核", null);
	}

	/** The item if the user owns it, else null. */
	private Resell mine(Req r) {
		Resell x = s().resell(r.i("id", 0));
		return x != null && x.user_id == r.user.id ? x : null;
	}

	private Reply edit(Req r) {
		Resell x = mine(r);
		if (x == null) {
			return none("该宝贝不存在");
		}
		if (x.state.equals("trading") || x.state.equals("sold")) {
			return fail("交易中的宝贝不能修改");
		}
		return save(r, x);
	}

	private Reply prefill(Req r) {
		Resell x = mine(r);
		if (x == null) {
			return none("该宝贝不存在");
		}
		return ok("获取成功", obj("title", x.title, "detail", x.detail, "price", x.price, "img_url", x.img_url,
				"view_img_url", Store.urls(x.img_url), "country_id", String.valueOf(x.country_id),
				"cate_id", String.valueOf(x.cate_id), "domestic_price", x.domestic_price, "video", x.video,
				"video_img", Store.url(x.video_img)));
	}

	/** My items not in trade or sold: status 0 pending (or not passed), 1 approved, 2 rejected, 3 taken down. */
	private Reply myItems(Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int k = s().data.resells.size() - 1; k >= 0; k--) {
			Resell x = s().data.resells.get(k);
			int status = Arrays.asList("review", "onsale", "rejected", "down").indexOf(x.state);
			if (x.user_id == r.user.id && !x.deleted && status >= 0) {
				rows.add(obj("id", String.valueOf(x.id), "status", status, "deleted", false,
						"title", x.title, "price", yuan(x.price), "add_time", s().time(x.add_time),
						"cover_img", Store.url(x.img_url.get(0)), "rejection", x.rejection));
			}
		}
		return list(rows, r.page(), "暂无宝贝");
	}

	private Reply refresh(Req r) {
		Resell x = mine(r);
		if (x == null) {
			return none("该宝贝不存在");
		}
		if (!x.state.equals("onsale")) {
			return fail("只有已通过的宝贝可以刷新");
		}
		if (r.user.all_points < REFRESH_POINTS) {
			return fail("羊毛不足，置顶需要" + REFRESH_POINTS + "根羊毛");
		}
		r.user.all_points -= REFRESH_POINTS;
		x.add_time = s().now();
		return ok("置顶成功，扣除" + REFRESH_POINTS + "根羊毛", null);
	}

	private Reply delete(Req r) {
		Resell x = mine(r);
		if (x == null) {
			return none("该宝贝不存在");
		}
		if (x.state.equals("trading")) {
			return fail("交易中的宝贝不能删除");
		}
		x.deleted = true;
		return ok("删除成功", null);
	}

	// ---- seller profile

	private Reply seller(Req r) {
		User u = s().user(r.i("user_id", 0));
		if (u == null) {
			return none("该用户不存在");
		}
		int items = 0;
		int favorites = 0;
		int comments = 0;
		for (Resell x : shown()) {
			if (x.user_id == u.id) {
				items++;
				favorites += s().favoriteCount("resell", x.id);
				for (Comment c : s().data.comments) {
					if (c.type.equals("resell") && c.type_id == x.id) {
						comments++;
					}
				}
			}
		}
		int scored = 0;
		int total = 0;
		for (Order o : s().data.orders) {
			if (o.seller_id == u.id && o.score > 0) {
				scored++;
				total += o.score;
			}
		}
		String score = scored == 0 ? "0" : String.format("%.1f", (double) total / scored);
		return ok("获取成功", obj("avatar", u.avatar, "nickname", u.nickname, "buy", String.valueOf(items), "score", score,
				"comment", String.valueOf(comments), "favorites", String.valueOf(favorites)));
	}

	private Reply sellerItems(Req r) {
		int id = r.i("user_id", 0);
		if (s().user(id) == null) {
			return none("该用户不存在");
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Resell x : shown()) {
			if (x.user_id == id) {
				rows.add(resellCell(x));
			}
		}
		return list(rows, r.page(), r.page() == 1 ? "暂无宝贝" : "没有更多了");
	}
}
