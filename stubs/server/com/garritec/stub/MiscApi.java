// Part of the backend stand-in (stubs/server, see README): a small replacement of the app's server for tests and the start.
package com.garritec.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.garritec.stub.Model.Comment;
import com.garritec.stub.Model.Disclose;
import com.garritec.stub.Model.Exchange;
import com.garritec.stub.Model.Feedback;
import com.garritec.stub.Model.Gift;
import com.garritec.stub.Model.Message;
import com.garritec.stub.Model.Resell;
import com.garritec.stub.Model.TaobaoOrder;

/** Messages, my comments, feedback, tip-offs, rebate orders and the points shop. */
class MiscApi extends Api {

	MiscApi(BackendServer server) {
		super(server);
	}

	@Override
	void routes() {
		on("/usermessage", true, r -> messages(r, "system"));
		on("/usermessage/resell_comment", true, r -> messages(r, "resell_comment"));
		on("/usermessage/hide", true, this::hideMessage);
		on("/usercomment", true, r -> myComments(r, false));
		on("/usercomment/resell_comment", true, r -> myComments(r, true));
		on("/feedback/submit", true, this::feedback);
		on("/userdisclose", true, this::disclosures);
		on("/userdisclose/submit", true, this::disclose);
		on("/userinfoorder", true, this::rebateOrders);
		on("/userexchanged", true, this::gifts);
		on("/userexchanged/exchanged", true, this::exchanges);
		on("/userexchanged/changed", true, this::exchange);
	}

	private Reply messages(Req r, String type) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int k = s().data.messages.size() - 1; k >= 0; k--) {
			Message m = s().data.messages.get(k);
			if (m.user_id == r.user.id && m.type.equals(type) && !m.hidden) {
				Resell x = m.type.equals("resell_comment") ? s().resell(m.type_id) : null;
				rows.add(obj("id", String.valueOf(m.id), "type_id", String.valueOf(m.type_id),
						"img", x != null ? Store.url(x.img_url.get(0)) : Store.url("notice.png"), "title", m.title,
						"content", m.content, "add_time", s().time(m.add_time)));
			}
		}
		return list(rows, r.page(), r.page() == 1 ? "暂无消息" : "没有更多消息了");
	}

	private Reply hideMessage(Req r) {
		for (Message m : s().data.messages) {
			if (String.valueOf(m.id).equals(r.p("id")) && m.user_id == r.user.id && !m.hidden) {
				m.hidden = true;
				return ok("删除成功", null);
			}
		}
		return none("消息不存在");
	}

	/** Resell comments I made (made=true) or others made on my items, newest first. */
	private Reply myComments(Req r, boolean made) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int k = s().data.comments.size() - 1; k >= 0; k--) {
			Comment c = s().data.comments.get(k);
			Resell x = c.type.equals("resell") ? s().resell(c.type_id) : null;
			if (x != null && (made ? c.user_id == r.user.id : x.user_id == r.user.id && c.user_id != r.user.id)) {
				rows.add(commentRow(c));
			}
		}
		return list(rows, r.page(), "暂无评论");
	}

	private Reply feedback(Req r) {
		String text = r.p("describe");
		if (text.equals("")) {
			return fail("反馈内容不能为空");
		}
		if (text.length() > 500) {
			return fail("反馈内容不能超过500字");
		}
		Feedback f = new Feedback();
		f.user_id = r.user.id;
		f.describe = text;
		f.add_time = s().now();
		s().data.feedbacks.add(f);
		return ok("感谢您的反馈", null);
	}

	private Reply disclosures(Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int k = s().data.disclosures.size() - 1; k >= 0; k--) {
			Disclose d = s().data.disclosures.get(k);
			if (d.user_id == r.user.id) {
				rows.add(obj("add_time", s().time(d.add_time), "status", d.status, "title", d.title, "info", d.info,
						"disclose_reply", d.disclose_reply));
			}
		}
		return list(rows, r.page(), "暂无爆料");
	}

	private Reply disclose(Req r) {
		if (r.p("info").equals("") || r.p("title").equals("")) {
			return fail("爆料内容不能为空");
		}
		Disclose d = new Disclose();
		d.id = s().nextId();
		d.user_id = r.user.id;
		d.title = r.p("title");
		d.info = r.p("info");
		d.add_time = s().now();
		s().data.disclosures.add(d);
		return ok("爆料成功，请等待审核", null);
	}

	private Reply rebateOrders(Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int k = s().data.taobao_orders.size() - 1; k >= 0; k--) {
			TaobaoOrder t = s().data.taobao_orders.get(k);
			if (t.user_id == r.user.id && (r.p("status").equals("") || r.p("status").equals(t.status))) {
				rows.add(obj("add_time", s().time(t.add_time), "status", t.status, "cps_order_no", t.cps_order_no,
						"price", t.price, "rebate", t.rebate, "shop_name", t.shop_name));
			}
		}
		return list(rows, r.page(), "暂无订单");
	}

	private Gift gift(int id) {
		for (Gift g : s().data.gifts) {
			if (g.id == id) {
				return g;
			}
		}
		return null;
	}

	private Map<String, Object> giftRow(Gift g) {
		return obj("id", String.valueOf(g.id), "gift_cover_img", g.gift_cover_img, "title", g.title,
				"pay_points", String.valueOf(g.pay_points), "market_price", g.market_price);
	}

	private Reply gifts(Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Gift g : s().data.gifts) {
			rows.add(giftRow(g));
		}
		return list(rows, r.page(), "暂无礼品");
	}

	private Reply exchanges(Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int k = s().data.exchanges.size() - 1; k >= 0; k--) {
			Exchange e = s().data.exchanges.get(k);
			Gift g = gift(e.gift_id);
			if (e.user_id == r.user.id && g != null) {
				Map<String, Object> row = giftRow(g);
				row.put("exchanged_time", s().time(e.exchanged_time));
				row.put("status", e.status);
				rows.add(row);
			}
		}
		return list(rows, r.page(), "暂无兑换记录");
	}

	private Reply exchange(Req r) {
		Gift g = gift(r.i("id", 0));
		if (g == null) {
			return none("礼品不存在");
		}
		if (r.user.all_points < g.pay_points) {
			return fail("积分不足");
		}
		r.user.all_points -= g.pay_points;
		Exchange e = new Exchange();
		e.id = s().nextId();
		e.user_id = r.user.id;
		e.gift_id = g.id;
		e.exchanged_time = s().now();
		s().data.exchanges.add(e);
		return ok("兑换成功，请等待审核", null);
	}
}
