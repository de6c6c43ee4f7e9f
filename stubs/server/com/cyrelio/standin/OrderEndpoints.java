// Part of the API server's stand-in (see StandInServer): once orders in the city, from publishing
// to rating. States: 1 waiting for a driver, 2 accepted and unpaid, 6 paid, 7 finished,
// 8 cancelled, 30 a cancel asked after payment. Each call moves only its user's orders, and only
// from the states it allows. Drivers near a place and the places' positions come from the seed.
package com.cyrelio.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Map;

class OrderEndpoints {
	private static final String[][] STATES = { { "1", "待接单" }, { "2", "待支付" }, { "6", "已支付" },
			{ "7", "已完成" }, { "8", "已取消" }, { "30", "取消中" } };
	private final StandInServer server;

	OrderEndpoints(StandInServer server) {
		this.server = server;
	}

	static String stateDesc(int state) {
		for (String[] s : STATES) {
			if (Integer.parseInt(s[0]) == state) {
				return s[1];
			}
		}
		return "";
	}

	/** Kilometres between two points. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static double round1(double value) {
		return Math.round(value * 10) / 10.0;
	}

	/** A place's position: the seed's gazetteer, else the city's centre. */
	private double[] place(String name) throws Exception {
		JSONArray at = server.seed.getJSONObject("places").optJSONArray(name);
		if (at == null) {
			at = server.seed.getJSONArray("city_centre");
		}
		return new double[] { at.getDouble(0), at.getDouble(1) };
	}

	/** Where a driver is, as the seed places him (null for a driver the seed does not place). */
	private JSONObject driverAt(long uid) throws Exception {
		JSONArray drivers = server.seed.getJSONArray("drivers");
		for (int i = 0; i < drivers.length(); i++) {
			if (drivers.getJSONObject(i).getLong("uid") == uid) {
				return drivers.getJSONObject(i);
			}
		}
		return null;
	}

	/** The seeded drivers within round times the push radius of the order's start. */
	private JSONArray driversNear(JSONObject order, int round) throws Exception {
		JSONArray near = new JSONArray();
		JSONArray drivers = server.seed.getJSONArray("drivers");
		double radius = server.seed.getDouble("push_radius_km") * round;
		for (int i = 0; i < drivers.length(); i++) {
			JSONObject d = drivers.getJSONObject(i);
			StandInServer.User user = server.users.get(d.getLong("uid"));
			if (user.uid != order.getLong("passid") && km(d.getDouble("lat"), d.getDouble("lng"),
					order.getDouble("start_lat"), order.getDouble("start_lng")) <= radius) {
				near.put(new JSONObject().put("lat", d.getDouble("lat")).put("lng", d.getDouble("lng"))
						.put("app_push", user.notifyConfig.getInt("app_push")).put("sms_push", user.notifyConfig.getInt("sm_push"))
						.put("driver_level", 1).put("nickname", user.name).put("phone", user.phone).put("username", user.phone));
			}
		}
		return near;
	}

	JSONObject order(Map<String, String> p) throws Exception {
		long id = Long.parseLong(p.get("orderid"));
		for (int i = 0; i < server.orders.length(); i++) {
			if (server.orders.getJSONObject(i).getLong("id") == id) {
				return server.orders.getJSONObject(i);
			}
		}
		return null;
	}

	/** The order if it is the user's as passenger (or as driver when asDriver). */
	private JSONObject mine(Map<String, String> p, boolean asDriver) throws Exception {
		JSONObject order = order(p);
		long uid = Long.parseLong(p.get("uid"));
		return order != null && order.getLong(asDriver ? "driverid" : "passid") == uid ? order : null;
	}

	int evaluationsOf(long driver, int type) throws Exception {
		int count = 0;
		for (int i = 0; i < server.evaluations.length(); i++) {
			JSONObject e = server.evaluations.getJSONObject(i);
			count += e.getLong("driverid") == driver && (type == 0 || e.getInt("type") == type) ? 1 : 0;
		}
		return count;
	}

	int grabCount(long driver) throws Exception {
		int count = 0;
		for (int i = 0; i < server.orders.length(); i++) {
			JSONObject o = server.orders.getJSONObject(i);
			count += o.getLong("driverid") == driver && o.getInt("state") != 1 && o.getInt("state") != 8 ? 1 : 0;
		}
		return count;
	}

	private JSONObject driverInfo(long driver) throws Exception {
		StandInServer.User user = server.users.get(driver);
		double rate = goodRate(driver);
		return new JSONObject().put("uid", user.uid).put("name", user.name).put("img", user.img).put("gender", user.sex)
				.put("phone", user.phone).put("signature", user.signature == null ? "" : user.signature)
				.put("brand", user.brand).put("style", user.style).put("carno", user.carno).put("carimg", "")
				.put("carpool_count", grabCount(driver)).put("carpool_count_desc", grabCount(driver) + "次")
				.put("evgood_rate", rate).put("evgood_rate_desc", Math.round(rate * 100) + "%");
	}

	/** The share of good evaluations the user received (1 before any). */
	private double goodRate(long uid) throws Exception {
		int total = evaluationsOf(uid, 0), good = evaluationsOf(uid, 1);
		return total == 0 ? 1 : (double) good / total;
	}

	private JSONObject passengerInfo(JSONObject order) throws Exception {
		StandInServer.User user = server.users.get(order.getLong("passid"));
		return new JSONObject().put("uid", user.uid).put("name", user.name).put("img", user.img).put("gender", user.sex)
				.put("phone", user.phone).put("evaluated", order.getInt("evaluated"))
				.put("carpool_count", passengerTrips(user.uid)).put("evgood_rate_desc", Math.round(goodRate(user.uid) * 100) + "%");
	}

	private int passengerTrips(long uid) throws Exception {
		int count = 0;
		for (int i = 0; i < server.orders.length(); i++) {
			count += server.orders.getJSONObject(i).getLong("passid") == uid
					&& server.orders.getJSONObject(i).getInt("state") == 7 ? 1 : 0;
		}
		return count;
	}

	/** The order's own fields, as every detail answer carries them. */
	private JSONObject details(JSONObject o) throws Exception {
		int state = o.getInt("state");
		return new JSONObject().put("uid", o.getLong("id")).put("order_num", "OO" + o.getLong("id"))
				.put("start_addr", o.getString("start_addr")).put("end_addr", o.getString("end_addr"))
				.put("start_time", o.getString("start_time")).put("price", o.getDouble("price"))
				.put("start_lat", o.getDouble("start_lat")).put("start_lng", o.getDouble("start_lng"))
				.put("end_lat", o.getDouble("end_lat")).put("end_lng", o.getDouble("end_lng"))
				.put("total_distance", o.getDouble("total_distance")).put("mileage", o.getDouble("total_distance"))
				.put("state", state).put("status", state).put("state_desc", stateDesc(state))
				.put("remark", o.optString("remark")).put("psg_id", o.getLong("passid"))
				.put("isd_name", server.users.get(o.getLong("passid")).name).put("appl_no", "PA" + o.getLong("id"))
				.put("total_amount", 0).put("sysinfo_fee", 0).put("insu_fee", 0);
	}

	/** Distance from a driver's position to the order's start. */
	private String fromDriver(JSONObject o, double lat, double lng) throws Exception {
		return round1(km(lat, lng, o.getDouble("start_lat"), o.getDouble("start_lng"))) + "公里";
	}

	private JSONArray newestFirst(String key, String cursor, Filter keep) throws Exception {
		JSONArray all = new JSONArray();
		for (int i = 0; i < server.orders.length(); i++) {
			JSONObject o = server.orders.getJSONObject(i);
			if (keep.keep(o) && (cursor.length() == 0 || o.getString(key).compareTo(cursor) < 0)) {
				int at = all.length();
				while (at > 0 && all.getJSONObject(at - 1).getString(key).compareTo(o.getString(key)) < 0) {
					at--;
				}
				for (int j = all.length(); j > at; j--) {
					all.put(j, all.get(j - 1));
				}
				all.put(at, o);
			}
		}
		return all;
	}

	interface Filter {
		boolean keep(JSONObject order) throws Exception;
	}

	private static JSONObject refuse(boolean top, int code, String msg) throws Exception {
		return top ? StandInServer.top(code, msg, null) : StandInServer.result(code, msg, null);
	}

	private void notify(long uid, String contents) throws Exception {
		server.notifications.put(new JSONObject().put("uid", uid).put("title", "订单提醒").put("contents", contents)
				.put("time", StandInServer.now()));
	}

	void register(Map<String, StandInServer.Endpoint> endpoints) {
		server.topLevel.addAll(Arrays.asList("getOnceOrderDriverPos", "queryCountPushedDriver", "checkOrderAccepted",
				"cancelOnceOrder2", "cancelOnceOrderPay", "loadPayPageWithMap", "confirmOnceOrder2", "queryPassengerOrders",
				"acceptOnceOrder", "confirmCancelOrderAfterPay", "checkOnceOrderAgree"));
		// A new order waits for a driver and is pushed to the drivers near its start.
		endpoints.put("publishOnceOrder", p -> {
			double[] from = place(p.get("startaddr")), to = place(p.get("endaddr"));
			JSONObject o = new JSONObject().put("id", server.orders.length() + 1).put("passid", Long.parseLong(p.get("uid")))
					.put("driverid", 0).put("start_addr", p.get("startaddr")).put("end_addr", p.get("endaddr"))
					.put("start_time", p.get("starttime")).put("create_time", StandInServer.now())
					.put("price", Double.parseDouble(p.get("price"))).put("start_lat", from[0]).put("start_lng", from[1])
					.put("end_lat", to[0]).put("end_lng", to[1]).put("total_distance", round1(km(from[0], from[1], to[0], to[1])))
					.put("state", 1).put("evaluated", 0).put("remark", "")
					.put("pass_lat", Double.parseDouble(p.get("lat"))).put("pass_lng", Double.parseDouble(p.get("lng")));
			JSONArray near = driversNear(o, 1);
			o.put("pushed", near.length());
			server.orders.put(o);
			JSONObject wait = server.seed.getJSONObject("wait");
			return StandInServer.result(0, "发布成功", details(o).put("order_id", o.getLong("id")).put("driver_list", near)
					.put("wait_time", wait.getInt("wait_time")).put("pub12_time", wait.getInt("pub12_time"))
					.put("pub23_time", wait.getInt("pub23_time")));
		});
		// Round 2 and 3 push the order to the drivers within a wider radius.
		endpoints.put("sendNotificationToDrivers", p -> {
			JSONObject o = mine(p, false);
			if (o == null || o.getInt("state") != 1) {
				return refuse(false, -9, "订单已不在等待接单");
			}
			o.put("pushed", driversNear(o, Integer.parseInt(p.get("round"))).length());
			return StandInServer.result(0, "已推送", new JSONObject());
		});
		StandInServer.Endpoint pushed = p -> {
			JSONObject o = mine(p, false);
			return o == null ? refuse(true, -9, "没有这个订单") : StandInServer.top(0, "成功", o.getInt("pushed"));
		};
		endpoints.put("getOnceOrderDriverPos", pushed);
		endpoints.put("queryCountPushedDriver", pushed);
		endpoints.put("getNearbyDrivers", p -> {
			JSONObject here = new JSONObject().put("passid", Long.parseLong(p.get("uid")))
					.put("start_lat", Double.parseDouble(p.get("lat"))).put("start_lng", Double.parseDouble(p.get("lng")));
			return StandInServer.result(0, "成功", new JSONObject().put("driver_list", driversNear(here, 1)));
		});
		endpoints.put("checkOrderAccepted", p -> {
			JSONObject o = mine(p, false);
			if (o == null || o.getInt("state") == 1 || o.getInt("state") == 8) {
				return StandInServer.top(1, "等待车主接单", null);
			}
			return StandInServer.top(0, "车主已接单", details(o));
		});
		endpoints.put("changeOnceOrderPrice", p -> {
			JSONObject o = mine(p, false);
			if (o == null || o.getInt("state") != 1) {
				return refuse(false, -9, "订单已不在等待接单");
			}
			o.put("price", Double.parseDouble(p.get("price")));
			return StandInServer.result(0, "加价成功", new JSONObject().put("price", o.getDouble("price")));
		});
		endpoints.put("cancelOnceOrder2", p -> {
			JSONObject o = mine(p, false);
			if (o == null || o.getInt("state") != 1 && o.getInt("state") != 2) {
				return refuse(true, -9, "订单当前状态不能取消");
			}
			o.put("state", 8);
			return StandInServer.top(0, "取消成功", new JSONObject());
		});
		// Before payment the order is cancelled at once; after it, the driver must agree.
		endpoints.put("cancelOnceOrderPay", p -> {
			JSONObject o = mine(p, false);
			if (o == null || o.getInt("state") != 2 && o.getInt("state") != 6) {
				return refuse(true, -9, "订单当前状态不能取消");
			}
			o.put("remark", p.get("reason")).put("state", o.getInt("state") == 2 ? 8 : 30);
			if (o.getInt("state") == 30) {
				notify(o.getLong("driverid"), "拼友请求取消订单：" + p.get("reason"));
			}
			return StandInServer.top(0, "取消成功", new JSONObject());
		});
		endpoints.put("loadPayPageWithMap", p -> {
			JSONObject o = mine(p, false);
			if (o == null) {
				return refuse(true, -9, "没有这个订单");
			}
			JSONObject answer = details(o);
			long driver = o.getLong("driverid");
			if (driver != 0) {
				JSONObject at = driverAt(driver);
				answer.put("driver_info", driverInfo(driver)).put("statistics", new JSONObject()
						.put("total_count", evaluationsOf(driver, 0)).put("evgood_count", evaluationsOf(driver, 1)))
						.put("dist", at == null ? "" : fromDriver(o, at.getDouble("lat"), at.getDouble("lng")));
			}
			return StandInServer.top(0, "成功", answer);
		});
		endpoints.put("payOnceOrder", p -> {
			JSONObject o = mine(p, false);
			if (o == null || o.getInt("state") != 2) {
				return refuse(false, -9, "订单当前状态不能支付");
			}
			o.put("state", 6);
			notify(o.getLong("driverid"), "拼友已付款，请按时出发");
			return StandInServer.result(0, "支付成功", new JSONObject());
		});
		// Confirming a paid trip finishes it and credits the driver's income.
		endpoints.put("confirmOnceOrder2", p -> {
			JSONObject o = mine(p, false);
			if (o == null || o.getInt("state") != 6) {
				return refuse(true, -9, "订单当前状态不能确认");
			}
			o.put("state", 7);
			server.ledger.put(new JSONObject().put("uid", o.getLong("driverid")).put("ts_type", WalletEndpoints.INCOME)
					.put("remark", "拼车收入").put("ts_date", server.ledgerTime(o.getLong("driverid"))).put("sum", o.getDouble("price")));
			return StandInServer.top(0, "确认成功", details(o).put("driverid", o.getLong("driverid")));
		});
		endpoints.put("evaluateDriver", p -> {
			JSONObject o = mine(p, false);
			if (o == null || o.getInt("state") != 7 || o.getInt("evaluated") == 1) {
				return refuse(false, -9, "这个订单不能评价");
			}
			o.put("evaluated", 1);
			server.evaluations.put(new JSONObject().put("driverid", o.getLong("driverid")).put("passid", o.getLong("passid"))
					.put("orderid", o.getLong("id")).put("type", Integer.parseInt(p.get("type")))
					.put("contents", p.get("content")).put("time", StandInServer.now()));
			return StandInServer.result(0, "评价成功", new JSONObject());
		});
		endpoints.put("getDetailedPassengerOrderInfo", p -> {
			JSONObject o = mine(p, false);
			if (o == null) {
				return refuse(false, -9, "没有这个订单");
			}
			JSONObject answer = details(o);
			answer.put("driver_info", o.getLong("driverid") == 0 ? new JSONObject() : driverInfo(o.getLong("driverid")));
			return StandInServer.result(0, "成功", answer);
		});
		endpoints.put("getDetailedDriverOrderInfo", p -> {
			JSONObject o = mine(p, true);
			if (o == null) {
				return refuse(false, -9, "没有这个订单");
			}
			return StandInServer.result(0, "成功", details(o).put("pass_list", new JSONArray().put(passengerInfo(o))));
		});
		endpoints.put("queryPassengerOrders", p -> {
			long uid = Long.parseLong(p.get("uid"));
			JSONArray found = newestFirst("start_time", p.get("limittime"), o -> o.getLong("passid") == uid);
			JSONArray rows = new JSONArray();
			for (int i = 0; i < found.length() && i < StandInServer.PAGE; i++) {
				JSONObject o = found.getJSONObject(i);
				StandInServer.User driver = server.users.get(o.getLong("driverid"));
				rows.put(details(o).put("type", 1).put("img", driver == null ? "" : driver.img)
						.put("driver_name", driver == null ? "等待车主接单" : driver.name).put("driver_gender", driver == null ? 0 : driver.sex)
						.put("distance_desc", "全程" + o.getDouble("total_distance") + "公里"));
			}
			return StandInServer.top(0, "成功", rows);
		});
		StandInServer.Endpoint driverOrders = p -> {
			long uid = Long.parseLong(p.get("uid"));
			boolean handled = !p.containsKey("sortmode");
			JSONArray found = newestFirst("create_time", p.get("limittime"), o -> o.getLong("driverid") == uid
					&& (!handled || o.getInt("state") == 7 || o.getInt("state") == 8));
			JSONArray rows = new JSONArray();
			JSONObject at = driverAt(uid);
			for (int i = 0; i < found.length() && i < StandInServer.PAGE; i++) {
				JSONObject o = found.getJSONObject(i);
				StandInServer.User pass = server.users.get(o.getLong("passid"));
				rows.put(details(o).put("type", 1).put("create_time", o.getString("create_time")).put("pass_img", pass.img)
						.put("pass_name", pass.name).put("pass_gender", pass.sex)
						.put("distance_desc", at == null ? "" : "距您" + fromDriver(o, at.getDouble("lat"), at.getDouble("lng"))));
			}
			return StandInServer.result(0, "成功", rows);
		};
		endpoints.put("getPagedDriverOrders", driverOrders);
		endpoints.put("getPagedHandledDriverOrders", driverOrders);
		// The orders open to this driver and those he holds, newest first, a page at a time.
		StandInServer.Endpoint openOrders = p -> {
			long uid = Long.parseLong(p.get("uid"));
			JSONArray found = newestFirst("create_time", "", o -> o.getInt("state") == 1 && o.getLong("passid") != uid
					|| o.getLong("driverid") == uid && (o.getInt("state") == 2 || o.getInt("state") == 6 || o.getInt("state") == 30));
			JSONArray all = new JSONArray();
			JSONObject at = driverAt(uid);
			for (int i = 0; i < found.length(); i++) {
				JSONObject o = found.getJSONObject(i);
				StandInServer.User pass = server.users.get(o.getLong("passid"));
				all.put(details(o).put("pass_img", pass.img).put("pass_name", pass.name).put("pass_gender", pass.sex)
						.put("pass_phone", pass.phone).put("status", String.valueOf(o.getInt("state")))
						.put("status_desc", stateDesc(o.getInt("state")))
						.put("distance_desc", at == null ? "" : "距您" + fromDriver(o, at.getDouble("lat"), at.getDouble("lng"))));
			}
			return StandInServer.result(0, "成功", StandInServer.page(all, Integer.parseInt(p.get("pageno"))));
		};
		endpoints.put("getWwcOrder", openOrders);
		endpoints.put("getPagedAcceptableOnceOrders_Rob", openOrders);
		endpoints.put("getAcceptableInCityOrderDetailInfo", p -> {
			JSONObject o = order(p);
			if (o == null) {
				return refuse(false, -9, "没有这个订单");
			}
			StandInServer.User pass = server.users.get(o.getLong("passid"));
			double lat = Double.parseDouble(p.get("lat")), lng = Double.parseDouble(p.get("lng"));
			return StandInServer.result(0, "成功", details(o).put("distance", fromDriver(o, lat, lng))
					.put("pass_info", new JSONObject().put("pass_img", pass.img).put("pass_name", pass.name)
							.put("pass_signature", pass.signature == null ? "" : pass.signature).put("pass_phone", pass.phone)
							.put("pass_gender", pass.sex).put("carpool_count_desc", passengerTrips(pass.uid) + "次")
							.put("evgood_rate_desc", Math.round(goodRate(pass.uid) * 100) + "%").put("pass_lat", o.optDouble("pass_lat", o.getDouble("start_lat")))
							.put("pass_lng", o.optDouble("pass_lng", o.getDouble("start_lng")))));
		});
		// An open order becomes the driver's. -13: another driver has it already; -17: it is no
		// longer open (cancelled); -18: it is the driver's own order as a passenger.
		endpoints.put("acceptOnceOrder", p -> {
			JSONObject o = order(p);
			long uid = Long.parseLong(p.get("uid"));
			if (o == null || o.getInt("state") == 8) {
				return refuse(true, -17, "订单已取消");
			} else if (o.getLong("passid") == uid) {
				return refuse(true, -18, "不能抢自己发布的订单");
			} else if (o.getInt("state") != 1 && o.getLong("driverid") != uid) {
				return refuse(true, -13, "订单已被其他车主抢走");
			}
			o.put("state", o.getInt("state") == 1 ? 2 : o.getInt("state")).put("driverid", uid);
			notify(o.getLong("passid"), "车主已接单，请尽快付款");
			return StandInServer.top(0, "抢单成功", details(o));
		});
		endpoints.put("confirmCancelOrderAfterPay", p -> {
			JSONObject o = mine(p, true);
			if (o == null || o.getInt("state") != 30) {
				return refuse(true, -9, "没有待处理的取消请求");
			}
			o.put("state", "1".equals(p.get("sure")) ? 8 : 6);
			return StandInServer.top(0, "处理成功", new JSONObject());
		});
		// 0 once the passenger paid, -7 when he cancelled.
		endpoints.put("checkOnceOrderAgree", p -> {
			JSONObject o = mine(p, true);
			int state = o == null ? 8 : o.getInt("state");
			return state == 6 || state == 7 ? StandInServer.top(0, "乘客已付款", null)
					: state == 8 ? StandInServer.top(-7, "乘客已取消订单", null) : StandInServer.top(1, "等待乘客付款", null);
		});
	}
}
