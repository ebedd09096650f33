/*
 * Part of the server stand-in (stubs/): the "bcappServ" endpoints of one area of the app.
 */
package bcappserv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MineActions {
	static void register(final StubServer s) {
		// 我的收藏：memId、collectType（1 商品 / 2 商家），分页
		s.action("member_getCollect", new StubServer.Action() {
			public Map<String, Object> handle(Map<String, String> p) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : s.table("collect")) {
					if (same(row.get("memId"), p.get("memId")) && same(row.get("collectType"), p.get("collectType"))) {
						rows.add(row);
					}
				}
				return data(s.page(rows, p));
			}
		});
		s.action("member_doDeleteCollect", new StubServer.Action() {
			public Map<String, Object> handle(Map<String, String> p) {
				Iterator<Map<String, Object>> it = s.table("collect").iterator();
				while (it.hasNext()) {
					if (same(it.next().get("collectId"), p.get("collectId"))) {
						it.remove();
						return StubServer.ok();
					}
				}
				return StubServer.fail("收藏不存在");
			}
		});
		s.action("groupbuy_getAllGiftList", new StubServer.Action() {
			public Map<String, Object> handle(Map<String, String> p) {
				return data(s.page(s.table("gift"), p));
			}
		});
		// 兑换礼品：扣除会员积分，记下兑换单
		s.action("member_doExchGift", new StubServer.Action() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> member = find(s.table("member"), "memId", p.get("memId"));
				Map<String, Object> gift = find(s.table("gift"), "giftId", p.get("giftId"));
				if (member == null || gift == null) {
					return StubServer.fail("会员或礼品不存在！");
				}
				long have = Long.parseLong(String.valueOf(member.get("integral")));
				long cost = Long.parseLong(String.valueOf(gift.get("integral")));
				if (have < cost) {
					return StubServer.fail("积分不足！");
				}
				member.put("integral", Long.valueOf(have - cost));
				Map<String, Object> exch = new LinkedHashMap<String, Object>(p);
				exch.put("integral", Long.valueOf(cost));
				s.table("giftExch").add(exch);
				Map<String, Object> m = StubServer.ok();
				m.put("retMsg", "兑换成功");
				return m;
			}
		});
		s.action("sms_sendGiftSms", new StubServer.Action() {
			public Map<String, Object> handle(Map<String, String> p) {
				s.smsSent.add(p);
				return StubServer.ok();
			}
		});
		// 会员订单：status 0 未付款 / 1 已付款，分页
		s.action("groupbuy_doGetOrderForMem", new StubServer.Action() {
			public Map<String, Object> handle(Map<String, String> p) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : s.table("order")) {
					if (same(row.get("memId"), p.get("memId")) && same(row.get("payStatus"), p.get("status"))) {
						rows.add(row);
					}
				}
				return data(s.page(rows, p));
			}
		});
	}

	private static boolean same(Object field, String param) {
		return param != null && param.equals(String.valueOf(field));
	}

	private static Map<String, Object> find(List<Map<String, Object>> rows, String idField, String id) {
		for (Map<String, Object> row : rows) {
			if (same(row.get(idField), id)) {
				return row;
			}
		}
		return null;
	}

	private static Map<String, Object> data(List<Map<String, Object>> rows) {
		Map<String, Object> m = StubServer.ok();
		m.put("data", rows);
		return m;
	}
}
