// Part of the API server's stand-in (see StandInServer): the ledger, withdrawals and coupons.
// The ledger holds what the seed gives and what withdraw adds; totals are summed from it.
package com.cyrelio.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Map;

class WalletEndpoints {
	static final String INCOME = "tx_code_001";
	static final String WITHDRAWAL = "tx_code_008";
	private final StandInServer server;

	WalletEndpoints(StandInServer server) {
		this.server = server;
	}

	/** The user's ledger entries of a type (null for all), newest first. */
	JSONArray entries(long uid, String type) throws Exception {
		JSONArray mine = new JSONArray();
		for (int i = server.ledger.length() - 1; i >= 0; i--) {
			JSONObject e = server.ledger.getJSONObject(i);
			if (e.getLong("uid") == uid && (type == null || type.equals(e.getString("ts_type")))) {
				mine.put(e);
			}
		}
		return mine;
	}

	double total(long uid, String type) throws Exception {
		double sum = 0;
		JSONArray mine = entries(uid, type);
		for (int i = 0; i < mine.length(); i++) {
			sum += mine.getJSONObject(i).getDouble("sum");
		}
		return sum;
	}

	double balance(long uid) throws Exception {
		return total(uid, INCOME) - total(uid, WITHDRAWAL);
	}

	static JSONObject list(int retcode, String retmsg, Object retdata) throws Exception {
		return new JSONObject().put("result", new JSONObject().put("list", StandInServer.top(retcode, retmsg, retdata)));
	}

	void register(Map<String, StandInServer.Endpoint> endpoints) {
		server.listed.addAll(Arrays.asList("queryTsDetail", "queryWithdrawDetail"));
		endpoints.put("queryAccountTotal", p -> {
			long uid = Long.parseLong(p.get("uid"));
			return StandInServer.result(0, "成功", new JSONObject().put("balance", balance(uid))
					.put("income", total(uid, INCOME)).put("withdraw", total(uid, WITHDRAWAL)));
		});
		endpoints.put("getMoney", p -> StandInServer.result(0, "成功",
				new JSONObject().put("money", balance(Long.parseLong(p.get("uid"))))));
		// One page of entries older than the limittime cursor ("" for the newest).
		endpoints.put("queryTsDetail", p -> {
			JSONArray all = entries(Long.parseLong(p.get("uid")), null);
			JSONArray older = new JSONArray();
			String limit = p.get("limittime");
			for (int i = 0; i < all.length(); i++) {
				if (limit.length() == 0 || all.getJSONObject(i).getString("ts_date").compareTo(limit) < 0) {
					older.put(all.get(i));
				}
			}
			return list(0, "成功", StandInServer.page(older, 0));
		});
		endpoints.put("queryWithdrawDetail", p -> {
			JSONArray withdrawals = entries(Long.parseLong(p.get("uid")), WITHDRAWAL);
			JSONArray rows = new JSONArray();
			for (int i = 0; i < withdrawals.length(); i++) {
				JSONObject w = withdrawals.getJSONObject(i);
				rows.put(new JSONObject().put("remark", w.getString("channel")).put("img", "")
						.put("ts_date", w.getString("ts_date")).put("status", w.getString("status_txt")).put("sum", w.getDouble("sum")));
			}
			return list(0, "成功", rows);
		});
		// A withdrawal waits to be paid out; it may not exceed the balance.
		endpoints.put("withdraw", p -> {
			long uid = Long.parseLong(p.get("uid"));
			double amount = Double.parseDouble(p.get("amount"));
			if (amount <= 0 || amount > balance(uid)) {
				return StandInServer.result(-11, "提现金额超出可提现余额", null);
			}
			String now = server.ledgerTime(uid);
			server.ledger.put(new JSONObject().put("uid", uid).put("ts_type", WITHDRAWAL).put("remark", "提现")
					.put("ts_date", now).put("sum", amount).put("channel", p.get("bankname"))
					.put("account", p.get("account")).put("realname", p.get("realname")).put("platfee", 0)
					.put("req_date", now).put("status_txt", "处理中").put("handled_date", ""));
			return StandInServer.result(0, "提现申请已提交", null);
		});
		endpoints.put("getCouponList", p -> {
			JSONArray mine = new JSONArray();
			for (int i = 0; i < server.coupons.length(); i++) {
				if (server.coupons.getJSONObject(i).getLong("uid") == Long.parseLong(p.get("uid"))) {
					mine.put(server.coupons.get(i));
				}
			}
			return StandInServer.result(0, "成功", StandInServer.page(mine, Integer.parseInt(p.get("pageno"))));
		});
	}
}
