// Part of the backend stand-in (stubs/server, see README): a small replacement of the app's server for tests and the start.
package com.garritec.stub;

import java.util.List;
import java.util.Map;

import com.garritec.stub.Model.Comment;
import com.garritec.stub.Model.Info;
import com.garritec.stub.Model.Resell;
import com.garritec.stub.Model.User;

/** Base of the endpoint groups: registration and the reply helpers they share. */
abstract class Api {

	static final int PAGE_SIZE = 10;

	private final BackendServer server;

	Api(BackendServer server) {
		this.server = server;
	}

	abstract void routes();

	/** Registers an endpoint; with login=true a request without a valid {@code u} gets status 9. */
	void on(String path, boolean login, Route route) {
		server.route(path, login, route);
	}

	Store s() {
		return server.store();
	}

	static Reply ok(String info, Object data) {
		return Reply.ok(info, data);
	}

	static Reply fail(String info) {
		return Reply.fail(1, info);
	}

	static Reply none(String info) {
		return Reply.fail(2, info);
	}

	static Map<String, Object> obj(Object... kv) {
		return Store.obj(kv);
	}

	/** A page of a list: status 0 with the rows, or status 2 when the page is empty. */
	static <T> Reply list(List<T> rows, int page, String empty) {
		List<T> part = Store.page(rows, page, PAGE_SIZE);
		return part.isEmpty() ? none(empty) : ok("获取成功", part);
	}

	String nick(int userId) {
		User u = s().user(userId);
		return u == null ? "" : u.nickname;
	}

	String avatar(int userId) {
		User u = s().user(userId);
		return u == null ? "" : u.avatar;
	}

	// ---- shared row shapes

	/** An info row (ProductEntity, HotEntity of an info search). */
	Map<String, Object> infoRow(Info i, User me) {
		return obj("id", String.valueOf(i.id), "type", i.type, "cover_img", i.cover_img, "shop", i.shop, "title", i.title,
				"price", i.price, "original_price", i.original_price, "add_time", s().time(i.add_time),
				"favorite_size", String.valueOf(s().favoriteCount("info", i.id)), "is_favorite", s().isFavorite(me, "info", i.id),
				"is_hot", i.is_hot, "is_top", i.is_top, "is_new", i.is_new, "short_detail", i.short_detail,
				"originator", i.originator, "video", i.video);
	}

	static boolean isPublic(Resell r) {
		return r.state.equals("onsale") || r.state.equals("trading") || r.state.equals("sold");
	}

	/** A resell cell (HotEntity, YMPRecommendEntity): status 4 in trade, 5 sold, 1 on sale. */
	Map<String, Object> resellCell(Resell r) {
		User owner = s().user(r.user_id);
		return obj("id", String.valueOf(r.id), "user_id", String.valueOf(r.user_id), "cover_img", Store.url(r.img_url.get(0)),
				"user_avatar", owner == null ? "" : owner.avatar, "username", owner == null ? "" : owner.nickname,
				"title", r.title, "price", yuan(r.price), "status", r.state.equals("trading") ? 4 : r.state.equals("sold") ? 5 : 1,
				"add_time", s().time(r.add_time));
	}

	/** A comment, with the fields of both FristCommentEntity and CommentEntity. */
	Map<String, Object> commentRow(Comment c) {
		String title = "";
		if (c.type.equals("info") && s().info(c.type_id) != null) {
			title = s().info(c.type_id).title;
		} else if (c.type.equals("resell") && s().resell(c.type_id) != null) {
			title = s().resell(c.type_id).title;
		}
		String replied = "";
		for (Comment other : s().data.comments) {
			if (c.reply_comment_id != 0 && other.id == c.reply_comment_id) {
				replied = other.comment;
			}
		}
		return obj("id", String.valueOf(c.id), "userId", String.valueOf(c.user_id), "userName", nick(c.user_id),
				"user_avatar", avatar(c.user_id), "add_time", s().time(c.add_time), "comment", c.comment,
				"reply_user_name", c.reply_user_id == 0 ? "" : nick(c.reply_user_id), "reply_comment", replied,
				"comment_user", nick(c.user_id), "title", title, "resell_id", c.type.equals("resell") ? String.valueOf(c.type_id) : "");
	}

	/** Comments on one item, newest first. */
	List<Map<String, Object>> comments(String type, int id) {
		List<Map<String, Object>> rows = new java.util.ArrayList<Map<String, Object>>();
		for (int k = s().data.comments.size() - 1; k >= 0; k--) {
			Comment c = s().data.comments.get(k);
			if (c.type.equals(type) && c.type_id == id) {
				rows.add(commentRow(c));
			}
		}
		return rows;
	}

	static String yuan(String price) {
		return "¥" + price;
	}

	static boolean isMoney(String text) {
		try {
			return Double.parseDouble(text) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	static String money(double value) {
		return String.format("%.2f", value);
	}
}
