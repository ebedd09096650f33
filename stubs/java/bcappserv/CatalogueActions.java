/*
 * Part of the server stand-in (stubs/): the "bcappServ" endpoints of one area of the app.
 */
package bcappserv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CatalogueActions {
	static void register(final StubServer s) {
		s.action("prod_getProdTypeList", new StubServer.Action() {
			public Map<String, Object> handle(Map<String, String> p) {
				return answer("data", s.page(s.table("prodType"), p));
			}
		});
		s.action("prod_getProdList", new StubServer.Action() {
			public Map<String, Object> handle(Map<String, String> p) {
				String type = p.get("prodType");
				boolean all = type == null || type.isEmpty() || "0".equals(type) || "null".equals(type);
				List<Map<String, Object>> rows = filter(s.table("product"), all ? null : "type", type, "name", p.get("name"));
				sort(rows, p.get("priceFlag"), null, null);
				return answer("data", s.page(rows, p));
			}
		});
		s.action("notice_findNoticeList", new StubServer.Action() {
			public Map<String, Object> handle(Map<String, String> p) {
				return answer("notice", s.page(s.table("notice"), p));
			}
		});
		s.action("groupbuy_getTradeTypeList", new StubServer.Action() {
			public Map<String, Object> handle(Map<String, String> p) {
				return answer("data", s.page(s.table("tradeType"), p));
			}
		});
		s.action("groupbuy_getCompanyListByType", new StubServer.Action() {
			public Map<String, Object> handle(Map<String, String> p) {
				List<Map<String, Object>> rows = filter(s.table("company"), "tradeType", p.get("type"), "comName", p.get("name"));
				if (p.get("longitude") != null && p.get("latitude") != null) {
					// 有坐标时由近到远
					sort(rows, "1", Double.valueOf(p.get("longitude")), Double.valueOf(p.get("latitude")));
				}
				return answer("comList", s.page(rows, p));
			}
		});
		s.action("groupbuy_getCompanyProdListById", new StubServer.Action() {
			public Map<String, Object> handle(Map<String, String> p) {
				List<Map<String, Object>> rows = filter(s.table("comProd"), "comId", p.get("comId"), "name", p.get("name"));
				sort(rows, p.get("priceFlag"), null, null);
				return answer("data", s.page(rows, p));
			}
		});
	}

	private static Map<String, Object> answer(String key, List<Map<String, Object>> rows) {
		Map<String, Object> m = StubServer.ok();
		m.put(key, rows);
		return m;
	}

	/** Rows whose idField equals id (when idField is given) and whose nameField contains name (when given). */
	private static List<Map<String, Object>> filter(List<Map<String, Object>> table, String idField, String id,
			String nameField, String name) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		synchronized (table) {
			for (Map<String, Object> row : table) {
				if (idField != null && !String.valueOf(row.get(idField)).equals(id)) {
					continue;
				}
				if (name != null && !name.isEmpty() && !String.valueOf(row.get(nameField)).contains(name)) {
					continue;
				}
				rows.add(row);
			}
		}
		return rows;
	}

	/** priceFlag 1 ascending, 2 descending; with a point, by distance from it instead. */
	private static void sort(List<Map<String, Object>> rows, String flag, final Double lng, final Double lat) {
		if (!"1".equals(flag) && !"2".equals(flag)) {
			return;
		}
		final int sign = "2".equals(flag) ? -1 : 1;
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return sign * Double.compare(key(a), key(b));
			}

			private double key(Map<String, Object> row) {
				if (lng == null) {
					return Double.parseDouble(String.valueOf(row.get("price")));
				}
				double dx = Double.parseDouble(String.valueOf(row.get("longitude"))) - lng;
				double dy = Double.parseDouble(String.valueOf(row.get("latitude"))) - lat;
				return dx * dx + dy * dy;
			}
		});
	}
}
