/*
 * Part of the server stand-in (stubs/): the "bcappServ" endpoints of one area of the app.
 */
package bcappserv;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemberActions {
	static void register(final StubServer s) {
		// 登录：手机号和密码都对上才返回会员
		s.action("member_findMemberByLogin", new StubServer.Action() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> row = byPhone(s, p.get("phone"));
				if (row == null || !String.valueOf(row.get("password")).equals(p.get("password"))) {
					return StubServer.fail("用户名或密码有误");
				}
				Map<String, Object> member = new LinkedHashMap<String, Object>(row);
				member.remove("password");
				Map<String, Object> answer = StubServer.ok();
				answer.put("member", member);
				return answer;
			}
		});
		// 短信网关：把发出的验证码放进 sent box
		s.action("sms_sendRandCode", new StubServer.Action() {
			public Map<String, Object> handle(Map<String, String> p) {
				if (p.get("phone") == null || p.get("phone").isEmpty() || p.get("randcode") == null) {
					return StubServer.fail("缺少手机号或验证码");
				}
				s.smsSent.add(p);
				return StubServer.ok();
			}
		});
		// 修改密码
		s.action("member_doUpdMemPwd", new StubServer.Action() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> row = byPhone(s, p.get("phone"));
				if (row == null || p.get("pwd") == null || p.get("pwd").isEmpty()) {
					return StubServer.fail("该手机号无效");
				}
				row.put("password", p.get("pwd"));
				return StubServer.ok();
			}
		});
		// 注册新会员（手机号已被占用时失败）
		s.action("member_doAddMember", new StubServer.Action() {
			public Map<String, Object> handle(Map<String, String> p) {
				String phone = p.get("phone");
				if (phone == null || phone.isEmpty() || p.get("password") == null || p.get("password").isEmpty()) {
					return StubServer.fail("缺少手机号或密码");
				}
				if (byPhone(s, phone) != null) {
					return StubServer.fail("该手机号已注册");
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("memId", s.nextId("member", "memId"));
				row.put("username", phone);
				row.put("name", phone);
				row.put("imgUrl", "upload/member.png");
				row.put("phone", phone);
				row.put("password", p.get("password"));
				row.put("address", "");
				row.put("balanceStr", "0.00");
				row.put("integral", 0);
				row.put("levelDesc", "普通会员");
				s.table("member").add(row);
				return StubServer.ok();
			}
		});
	}

	private static Map<String, Object> byPhone(StubServer s, String phone) {
		for (Map<String, Object> row : s.table("member")) {
			if (String.valueOf(row.get("phone")).equals(phone)) {
				return row;
			}
		}
		return null;
	}
}
