/*
 * Part of the server stand-in (stubs/): the "bcappServ" endpoints of one area of the app.
 * Post addresses of members: table "memberPost" (postId, memId, postName, postPhone, postAddress, zipCode, isDefault).
 */
package bcappserv;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderActions {
	static void register(final StubServer s) {
		s.action("member_findMemberPostList", new StubServer.Action() {
			public Map<String, Object> handle(Map<String, String> p) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : s.table("memberPost")) {
					if (String.valueOf(row.get("memId")).equals(p.get("uid"))) {
						rows.add(row);
					}
				}
				Map<String, Object> m = StubServer.ok();
				m.put("data", rows);
				return m;
			}
		});
		s.action("member_doAddMemberPost", new StubServer.Action() {
			public Map<String, Object> handle(Map<String, String> p) {
				if (p.get("uid") == null || p.get("uid").isEmpty()) {
					return StubServer.fail("no member");
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("postId", s.nextId("memberPost", "postId"));
				row.put("memId", Long.parseLong(p.get("uid")));
				fill(row, p);
				s.table("memberPost").add(row);
				return StubServer.ok();
			}
		});
		s.action("member_doUpdMemberPost", new StubServer.Action() {
			public Map<String, Object> handle(Map<String, String> p) {
				for (Map<String, Object> row : s.table("memberPost")) {
					if (String.valueOf(row.get("postId")).equals(p.get("postId"))) {
						fill(row, p);
						return StubServer.ok();
					}
				}
				return StubServer.fail("no such post address");
			}
		});
	}

	private static void fill(Map<String, Object> row, Map<String, String> p) {
		row.put("postName", p.get("username"));
		row.put("postPhone", p.get("phone"));
		row.put("postAddress", p.get("address"));
		row.put("zipCode", p.get("zipCode"));
		row.put("isDefault", p.get("isDefault") == null ? 0L : Long.parseLong(p.get("isDefault")));
	}
}
