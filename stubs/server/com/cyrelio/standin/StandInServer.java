// Stand-in for the platform's API server, which can't be had: a small working replacement written
// from the app's own calls. It answers CommManager's POSTs on 127.0.0.1 from one in-memory store;
// what only the platform creates (the latest app version, seeded users) comes from a seed file.
package com.cyrelio.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class StandInServer {
	interface Endpoint {
		JSONObject answer(Map<String, String> p) throws Exception;
	}

	/** A user the platform knows. */
	public static class User {
		public long uid;
		public String phone, name, signature, password, realname, carno, brand, style, invitedBy;
		public String img = "";
		public int sex, personVerified, driverVerified;
		public boolean loggedIn;
		public JSONObject notifyConfig;
	}

	final JSONObject seed;
	public final Map<Long, User> users = new LinkedHashMap<Long, User>();
	/** The SMS codes sent, by phone: what each phone received. */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	public final JSONArray feedback = new JSONArray();
	/** Evaluations of drivers: driverid, passid, orderid, type (1 good, 2 middle, 3 bad), contents, time. */
	public final JSONArray evaluations;
	/** Notifications: uid, title, contents, time, oldest first. */
	public final JSONArray notifications;
	/** Ledger entries (income tx_code_001, withdrawal tx_code_008), oldest first. */
	public final JSONArray ledger;
	public final JSONArray coupons;
	/** Orders: id, passid, driverid, places, times, price, state … (see OrderEndpoints). */
	public final JSONArray orders;
	private final OrderEndpoints orderEndpoints = new OrderEndpoints(this);
	private final WalletEndpoints wallet = new WalletEndpoints(this);
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	/** The calls whose answer stands at the top level, and those under result.list, rather than under result. */
	final Set<String> topLevel = new HashSet<String>(), listed = new HashSet<String>();
	private HttpServer http;

	public StandInServer(String seedJson) throws Exception {
		seed = new JSONObject(seedJson);
		JSONArray seeded = seed.getJSONArray("users");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject s = seeded.getJSONObject(i);
			User user = userByPhone(s.getString("phone"));
			user.name = s.optString("name", null);
			user.sex = s.optInt("sex");
			user.personVerified = s.optInt("person_verified");
			user.driverVerified = s.optInt("driver_verified");
			user.carno = s.optString("carno", null);
			user.brand = s.optString("brand", null);
			user.style = s.optString("style", null);
			user.loggedIn = true;
		}
		evaluations = seed.getJSONArray("evaluations");
		notifications = seed.getJSONArray("notifications");
		ledger = seed.getJSONArray("ledger");
		coupons = seed.getJSONArray("coupons");
		orders = seed.getJSONArray("orders");
		orderEndpoints.register(endpoints);
		new AccountEndpoints(this).register(endpoints);
		wallet.register(endpoints);
	}

	/** The seed file beside this class. */
	public static String defaultSeed() throws IOException {
		InputStream in = StandInServer.class.getResourceAsStream("seed.json");
		return new String(readAll(in), StandardCharsets.UTF_8);
	}

	/** Starts on a free port of 127.0.0.1 and answers with the server's address. */
	public String start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/oo/", exchange -> handle(exchange));
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/oo";
	}

	public void stop() {
		http.stop(0);
	}

	/** Makes a call as another user's app would (a driver, say), given name and value pairs. */
	public synchronized JSONObject call(String method, Object... nameValues) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < nameValues.length; i += 2) {
			params.put((String) nameValues[i], String.valueOf(nameValues[i + 1]));
		}
		return endpoints.get(method).answer(params);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestURI().getPath().substring("/oo/".length());
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		Endpoint endpoint = endpoints.get(method);
		byte[] body;
		int status = 200;
		try {
			synchronized (this) {
				if (endpoint == null) {
					status = 404;
					body = ("no such call: " + method).getBytes(StandardCharsets.UTF_8);
				} else {
					User user = params.containsKey("uid") ? users.get(Long.parseLong(params.get("uid"))) : null;
					boolean guest = method.equals("sendFeedback") && "0".equals(params.get("uid"));
					JSONObject answer = params.containsKey("uid") && !guest && (user == null || !user.loggedIn)
							? loggedOut(method) : endpoint.answer(params);
					body = answer.toString().getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** -2 in the envelope of the call's own answer. */
	private JSONObject loggedOut(String method) throws Exception {
		String msg = "登录已失效，请重新登录";
		return topLevel.contains(method) ? top(-2, msg, null)
				: listed.contains(method) ? WalletEndpoints.list(-2, msg, null) : result(-2, msg, null);
	}

	/** The user with this phone, null for a phone nobody registered. */
	User known(String phone) {
		for (User user : users.values()) {
			if (user.phone.equals(phone)) {
				return user;
			}
		}
		return null;
	}

	/** The user with this phone, created on his first login. */
	User userByPhone(String phone) throws Exception {
		if (known(phone) != null) {
			return known(phone);
		}
		User user = new User();
		user.uid = 1001;
		while (users.containsKey(user.uid)) {
			user.uid++;
		}
		user.phone = phone;
		user.notifyConfig = new JSONObject(seed.getJSONObject("notify_defaults").toString());
		users.put(user.uid, user);
		return user;
	}

	User user(Map<String, String> p) {
		return users.get(Long.parseLong(p.get("uid")));
	}

	static final int PAGE = 10;

	/** Page pageno (from 0) of a list. */
	static JSONArray page(JSONArray all, int pageno) throws Exception {
		JSONArray page = new JSONArray();
		for (int i = pageno * PAGE; i < all.length() && i < (pageno + 1) * PAGE; i++) {
			page.put(all.get(i));
		}
		return page;
	}

	/** How many orders the driver took. */
	int grabCount(long uid) throws Exception {
		return orderEndpoints.grabCount(uid);
	}

	/** What the driver earned. */
	double income(long uid) throws Exception {
		return wallet.total(uid, WalletEndpoints.INCOME);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** The time for a new ledger entry of the user, to the second and held by no other of his entries. */
	String ledgerTime(long uid) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (long t = System.currentTimeMillis();; t += 1000) {
			String time = format.format(new Date(t));
			boolean taken = false;
			for (int i = 0; i < ledger.length(); i++) {
				taken |= ledger.getJSONObject(i).getLong("uid") == uid && ledger.getJSONObject(i).getString("ts_date").equals(time);
			}
			if (!taken) {
				return time;
			}
		}
	}

	/** The envelope most handlers read: {"result":{"retcode","retmsg","retdata"}}. */
	static JSONObject result(int retcode, String retmsg, Object retdata) throws Exception {
		return new JSONObject().put("result", top(retcode, retmsg, retdata));
	}

	/** retcode, retmsg and retdata at the top level. */
	static JSONObject top(int retcode, String retmsg, Object retdata) throws Exception {
		return new JSONObject().put("retcode", retcode).put("retmsg", retmsg).put("retdata", retdata == null ? JSONObject.NULL : retdata);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
