// Part of the API server's stand-in (see StandInServer): the app version, sessions, feedback and
// the user's reminder settings.
package com.cyrelio.standin;

import org.json.JSONArray;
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
					.put("person_verified", user.personVerified).put("driver_verified", user.driverVerified).put("baiduak", ""));
		});
		endpoints.put("getLatestAppVersion", p -> StandInServer.result(0, "成功", new JSONObject()
				.put("latestver", server.seed.getString("latestver"))
				.put("downloadurl", server.seed.getString("downloadurl"))));
		endpoints.put("improveUserInfo", p -> {
			StandInServer.User user = server.user(p);
			user.name = p.get("name");
			user.sex = Integer.parseInt(p.get("sex"));
			user.signature = p.get("signature");
			user.invitedBy = p.get("invitecode");
			return StandInServer.result(0, "保存成功", new JSONObject());
		});
		endpoints.put("getUserInfo", p -> {
			StandInServer.User user = server.user(p);
			int good = 0;
			for (int i = 0; i < server.evaluations.length(); i++) {
				JSONObject e = server.evaluations.getJSONObject(i);
				good += e.getLong("driverid") == user.uid && e.getInt("type") == 1 ? 1 : 0;
			}
			return StandInServer.result(0, "成功", new JSONObject().put("name", user.name).put("phone", user.phone)
					.put("img", user.img).put("sex", user.sex).put("invitecode", "OO" + user.uid)
					.put("person_verified", user.personVerified).put("driver_verified", user.driverVerified)
					.put("grab_num", server.grabCount(user.uid)).put("income", server.income(user.uid))
					.put("eva_good", good));
		});
		// A verification waits (state 2) until the platform approves it.
		endpoints.put("verifyPersonInfo", p -> {
			StandInServer.User user = server.user(p);
			user.realname = p.get("realname");
			user.personVerified = 2;
			return StandInServer.result(0, "已提交", new JSONObject());
		});
		endpoints.put("verifyDriverInfo", p -> {
			StandInServer.User user = server.user(p);
			user.realname = p.get("realname");
			user.carno = p.get("carno");
			user.brand = p.get("brand");
			user.driverVerified = 2;
			return StandInServer.result(0, "已提交", new JSONObject());
		});
		// A password once set can only be changed by giving it (-8 offers to reset it by SMS).
		endpoints.put("changePassword", p -> {
			StandInServer.User user = server.user(p);
			if (user.password != null && !user.password.equals(p.get("oldpwd"))) {
				return StandInServer.result(-8, "您已设置过密码，是否通过短信验证码重新设置？", null);
			}
			user.password = p.get("newpwd");
			return StandInServer.result(0, "修改成功", new JSONObject());
		});
		endpoints.put("resetPassword", p -> {
			String phone = p.get("phone");
			StandInServer.User user = server.known(phone);
			if (user == null) {
				return StandInServer.result(-4, "该手机号尚未注册", null);
			} else if (!p.get("verifykey").equals(server.smsCodes.get(phone))) {
				return StandInServer.result(-3, "验证码不正确", null);
			}
			server.smsCodes.remove(phone);
			user.password = p.get("newpwd");
			return StandInServer.result(0, "重置成功", new JSONObject());
		});
		// The evaluations a driver received of one type, newest first.
		endpoints.put("getDriverInfo", p -> {
			JSONArray list = new JSONArray();
			for (int i = server.evaluations.length() - 1; i >= 0; i--) {
				JSONObject e = server.evaluations.getJSONObject(i);
				if (e.getLong("driverid") == Long.parseLong(p.get("driverid")) && e.getInt("type") == Integer.parseInt(p.get("type"))) {
					StandInServer.User by = server.users.get(e.getLong("passid"));
					list.put(new JSONObject().put("driverid", e.getLong("driverid")).put("driver_name", by.name)
							.put("time", e.getString("time")).put("contents", e.getString("contents"))
							.put("img", by.img).put("sex", by.sex));
				}
			}
			return StandInServer.result(0, "成功", list);
		});
		// The user's notifications, newest first, a page at a time.
		endpoints.put("getOrderNotifPage", p -> {
			JSONArray mine = new JSONArray();
			for (int i = server.notifications.length() - 1; i >= 0; i--) {
				if (server.notifications.getJSONObject(i).getLong("uid") == Long.parseLong(p.get("uid"))) {
					mine.put(server.notifications.getJSONObject(i));
				}
			}
			return StandInServer.result(0, "成功", StandInServer.page(mine, Integer.parseInt(p.get("pageno"))));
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
