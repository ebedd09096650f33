/*
 * Part of the server stand-in (stubs/): the "bcappServ" endpoints of one area of the app.
 */
package bcappserv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class HomeActions {
	static void register(final StubServer s) {
		// 首页数据：按 orderNum 排序的轮播图，以及在售（status 1）的商品
		s.action("screen_findScreenList", new StubServer.Action() {
			public Map<String, Object> handle(Map<String, String> p) {
				List<Map<String, Object>> screens = new ArrayList<Map<String, Object>>(s.table("screen"));
				Collections.sort(screens, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return Long.compare(((Number) a.get("orderNum")).longValue(), ((Number) b.get("orderNum")).longValue());
					}
				});
				List<Map<String, Object>> prods = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : new ArrayList<Map<String, Object>>(s.table("product"))) {
					if ("1".equals(String.valueOf(row.get("status")))) {
						prods.add(row);
					}
				}
				Map<String, Object> m = StubServer.ok();
				m.put("screen", screens);
				m.put("prod", prods);
				return m;
			}
		});
		// 版本检查：只有该类型存有比传来的版本更新的安装包时才返回它
		s.action("apk_doAppVersionUpd", new StubServer.Action() {
			public Map<String, Object> handle(Map<String, String> p) {
				double sent;
				try {
					sent = Double.parseDouble(p.get("version"));
				} catch (Exception e) {
					return StubServer.fail("版本号有误");
				}
				Map<String, Object> newest = null;
				for (Map<String, Object> row : new ArrayList<Map<String, Object>>(s.table("mobileApk"))) {
					double v = ((Number) row.get("version")).doubleValue();
					if (String.valueOf(row.get("type")).equals(p.get("type")) && v > sent
							&& (newest == null || v > ((Number) newest.get("version")).doubleValue())) {
						newest = row;
					}
				}
				if (newest == null) {
					return StubServer.fail("当前已是最新版本");
				}
				Map<String, Object> m = StubServer.ok();
				m.put("mobileApk", newest);
				return m;
			}
		});
	}
}
