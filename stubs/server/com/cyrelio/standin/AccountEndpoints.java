// Part of the API server's stand-in (see StandInServer): the app version, sessions, feedback and
// the user's reminder settings.
package com.cyrelio.standin;

import org.json.JSONObject;

import java.util.Map;

class AccountEndpoints {
	private final StandInServer server;

	AccountEndpoints(StandInServer server) {
		this.server = server;
	}

	void register(Map<String, StandInServer.Endpoint> endpoints) {
		endpoints.put("getLatestAppVersion", p -> StandInServer.result(0, "成功", new JSONObject()
				.put("latestver", server.seed.getString("latestver"))
				.put("downloadurl", server.seed.getString("downloadurl"))));
		endpoints.put("logoutUser", p -> {
			server.user(p).loggedIn = false;
			return StandInServer.result(0, "已退出", null);
		});
		endpoints.put("sendFeedback", p -> {
			server.feedback.put(new JSONObject().put("uid", p.get("uid")).put("content", p.get("content")));
			return StandInServer.result(0, "成功", new JSONObject());
		});
		endpoints.put("queryUserNotifyConfig", p -> StandInServer.result(0, "成功", server.user(p).notifyConfig));
		endpoints.put("setUserNotifyConfig", p -> {
			server.user(p).notifyConfig = new JSONObject(p.get("config"));
			return StandInServer.result(0, "成功", null);
		});
	}
}
