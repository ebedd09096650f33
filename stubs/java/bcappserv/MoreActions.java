/*
 * Part of the server stand-in (stubs/): the "bcappServ" endpoints of one area of the app.
 */
package bcappserv;

import java.util.LinkedHashMap;
import java.util.Map;

public class MoreActions {
	static void register(final StubServer s) {
		// The app has no upload endpoint of its own: this target of tools.UploadClass answers with what it received.
		s.action("upload_doUpload", new StubServer.Action() {
			public Map<String, Object> handle(Map<String, String> p) {
				Map<String, Object> m = StubServer.ok();
				m.put("params", new LinkedHashMap<String, Object>(p));
				return m;
			}
		});
	}
}
