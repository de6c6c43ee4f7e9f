// Part of the API server's stand-in (see StandInServer): the app version, sessions, feedback and
// the user's reminder settings.
package com.cyrelio.standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.Random;

class AccountEndpoints {
	private final StandInServer server;
	private final Random random = new Random();

	AccountEndpoints(StandInServer server) {
		this.server = server;
	}

	void register(Map<String, StandInServer.Endpoint> endpoints) {
		// A fresh SMS code for the phone, kept until a login uses it.
		endpoints.put("getVerifKey", p -> {
			String code = String.format("%04d", random.nextInt(10000));
			server.smsCodes.put(p.get("phone"), code);
			return StandInServer.result(0, "验证码已发送", code);
		});
		// The code must be the one last sent to the phone; a new phone becomes a new user.
		endpoints.put("loginUser_2", p -> {
			String phone = p.get("phone");
			if (!p.get("verifykey").equals(server.smsCodes.get(phone))) {
				return StandInServer.result(-3, "验证码不正确", new JSONObject());
			}
			server.smsCodes.remove(phone);
			StandInServer.User user = server.userByPhone(phone);
			user.loggedIn = true;
			return StandInServer.result(0, "登录成功", new JSONObject().put("userid", user.uid)
					.put("PerfectInformation", user.name == null ? 1 : 0).put("invitecode", "OO" + user.uid)
					.put("person_verified", 0).put("driver_verified", 0).put("baiduak", ""));
		});
		endpoints.put("getLatestAppVersion", p -> StandInServer.result(0, "成功", new JSONObject()
				.put("latestver", server.seed.getString("latestver"))
				.put("downloadurl", server.seed.getString("downloadurl"))));
		endpoints.put("improveUserInfo", p -> {
			StandInServer.User user = server.user(p);
			user.name = p.get("name");
			user.sex = Integer.parseInt(p.get("sex"));
			user.signature = p.get("signature");
			return StandInServer.result(0, "保存成功", new JSONObject());
		});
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
