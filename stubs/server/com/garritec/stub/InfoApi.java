// Part of the backend stand-in (stubs/server, see README): a small replacement of the app's server for tests and the start.
package com.garritec.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.garritec.stub.Model.Banner;
import com.garritec.stub.Model.Comment;
import com.garritec.stub.Model.Info;
import com.garritec.stub.Model.Message;
import com.garritec.stub.Model.Resell;

/** Start-up, news ("资讯"), search, comments and favourites. */
class InfoApi extends Api {

	InfoApi(BackendServer server) {
		super(server);
	}

	@Override
	void routes() {
		on("/version", false, r -> s().data.version == null ? fail("暂无版本信息") : ok("获取成功", s().data.version));
		on("/banner/dialog", false, r -> ok("获取成功", s().data.dialog));
		on("/banner", false, this::banners);
		on("/cate", false, r -> ok("获取成功", s().data.resell_cates));
		on("/info", false, this::infos);
		on("/info/detail", false, this::detail);
		on("/info/comment", false, r -> commentPage("info", r));
		on("/resell/comment", false, r -> commentPage("resell", r));
		on("/search", false, this::search);
		on("/user/change_favorite", true, this::toggleFavorite);
		on("/user/submit_comment", true, this::submitComment);
		on("/userfavorite/fav_info", true, this::favoriteInfos);
		on("/userfavorite/fav_resell", true, this::favoriteResells);
	}

	private Reply banners(Req r) {
		List<Banner> list = new ArrayList<Banner>();
		for (Banner b : s().data.banners) {
			if (r.p("position").equals("") || b.position == r.i("position", 0)) {
				list.add(b);
			}
		}
		return ok("获取成功", list);
	}

	/** Infos newest first, pinned ones on top. */
	private List<Info> sorted() {
		List<Info> list = new ArrayList<Info>(s().data.infos);
		Collections.sort(list, new Comparator<Info>() {
			@Override
			public int compare(Info a, Info b) {
				if (a.is_top != b.is_top) {
					return a.is_top ? -1 : 1;
				}
				return Long.compare(b.add_time, a.add_time);
			}
		});
		return list;
	}

	private Reply infos(Req r) {
		int cate = r.i("cate_id", 0);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Info i : sorted()) {
			if (cate == 0 || i.cate_id == cate) {
				rows.add(infoRow(i, r.user));
			}
		}
		return list(rows, r.page(), r.page() == 1 ? "暂无数据" : "没有更多了");
	}

	private Reply detail(Req r) {
		Info i = s().info(r.i("id", 0));
		if (i == null) {
			return none("该资讯不存在");
		}
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		for (int id : i.associated) {
			Info g = s().info(id);
			if (g != null) {
				goods.add(obj("id", String.valueOf(g.id), "type", g.type, "cover_img", g.cover_img, "title", g.title,
						"price", g.price, "shop", g.shop, "original_price", g.original_price));
			}
		}
		return ok("获取成功", obj("id", String.valueOf(i.id), "title", i.title, "price", i.price, "original_price", i.original_price,
				"product_img", i.product_img.equals("") ? i.cover_img : i.product_img, "cover_img", i.cover_img,
				"originator", i.originator, "shop", i.shop, "disclose", i.disclose, "add_time", s().time(i.add_time),
				"detail", i.detail, "buy_url", i.buy_url, "share_url", "http://m.app.example/share/info/" + i.id,
				"video", i.video, "favorite_size", s().favoriteCount("info", i.id), "comment_size", s().commentCount("info", i.id),
				"is_favorite", s().isFavorite(r.user, "info", i.id), "favorite", s().favoriteAvatars("info", i.id),
				"first_comment", Store.page(comments("info", i.id), 1, PAGE_SIZE), "associated_goods", goods));
	}

	private Reply commentPage(String type, Req r) {
		int id = r.i("id", 0);
		if (type.equals("info") ? s().info(id) == null : s().resell(id) == null) {
			return none("内容不存在");
		}
		return list(comments(type, id), r.page(), r.page() == 1 ? "暂无评论" : "没有更多评论了");
	}

	private Reply search(Req r) {
		String key = r.p("key").toLowerCase();
		if (key.equals("")) {
			return fail("请输入搜索关键字");
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (r.p("t").equals("resell")) {
			for (int k = s().data.resells.size() - 1; k >= 0; k--) {
				Resell x = s().data.resells.get(k);
				if (!x.deleted && isPublic(x) && (x.title + x.detail).toLowerCase().contains(key)) {
					rows.add(resellCell(x));
				}
			}
		} else {
			for (Info i : sorted()) {
				if ((i.title + i.short_detail + i.shop).toLowerCase().contains(key)) {
					rows.add(infoRow(i, r.user));
				}
			}
		}
		if (!r.p("t").equals("") && r.page() == 1 && rows.isEmpty()) {
			// SearchActivity (t = resell|info) shows its empty view for an empty first page.
			return ok("没有找到相关内容", rows);
		}
		return list(rows, r.page(), r.page() == 1 ? "没有找到相关内容" : "没有更多了");
	}

	private Reply toggleFavorite(Req r) {
		String type = r.p("type");
		int id = r.i("id", 0);
		if (!type.equals("info") && !type.equals("resell")) {
			return fail("参数错误");
		}
		List<Integer> favs = type.equals("info") ? r.user.fav_info : r.user.fav_resell;
		if (favs.remove(Integer.valueOf(id))) {
			return ok("已取消收藏", false);
		}
		if (type.equals("info") ? s().info(id) == null : s().resell(id) == null) {
			return none("内容不存在");
		}
		favs.add(id);
		return ok("收藏成功", true);
	}

	private Reply submitComment(Req r) {
		String type = r.p("type");
		int id = r.i("type_id", 0);
		String text = r.p("comment");
		Resell resell = type.equals("resell") ? s().resell(id) : null;
		if (type.equals("info") ? s().info(id) == null : resell == null) {
			return none("内容不存在");
		}
		if (text.length() < 1 || text.length() > 100) {
			return fail("评论需要长度为1-100字");
		}
		Comment c = new Comment();
		c.id = s().nextId();
		c.type = type;
		c.type_id = id;
		c.user_id = r.user.id;
		c.comment = text;
		c.add_time = s().now();
		c.reply_comment_id = r.i("reply_comment_id", 0);
		c.reply_user_id = r.i("reply_user_id", 0);
		s().data.comments.add(c);
		if (resell != null && resell.user_id != r.user.id) {
			Message m = new Message();
			m.id = s().nextId();
			m.user_id = resell.user_id;
			m.type = "resell_comment";
			m.title = "新评论";
			m.content = r.user.nickname + " 评论了您的宝贝：" + text;
			m.type_id = resell.id;
			m.add_time = c.add_time;
			s().data.messages.add(m);
		}
		return ok("评论成功", null);
	}

	private Reply favoriteInfos(Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int k = r.user.fav_info.size() - 1; k >= 0; k--) {
			Info i = s().info(r.user.fav_info.get(k));
			if (i != null) {
				Map<String, Object> row = infoRow(i, r.user);
				row.put("info_id", String.valueOf(i.id));
				row.put("rebate", i.rebate);
				row.put("isdelete", false);
				rows.add(row);
			}
		}
		return list(rows, r.page(), "暂无收藏");
	}

	private Reply favoriteResells(Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int k = r.user.fav_resell.size() - 1; k >= 0; k--) {
			for (Resell x : s().data.resells) {
				if (x.id == r.user.fav_resell.get(k)) {
					rows.add(obj("id", String.valueOf(x.id), "resell_id", String.valueOf(x.id), "cover_img", Store.url(x.img_url.get(0)),
							"brand", nick(x.user_id), "title", x.title, "price", yuan(x.price), "original_price", "",
							"add_time", s().time(x.add_time), "rebate", "0", "favorite_size", String.valueOf(s().favoriteCount("resell", x.id)),
							"is_favorite", true, "isdelete", x.deleted || !isPublic(x)));
				}
			}
		}
		return list(rows, r.page(), "暂无收藏");
	}
}
