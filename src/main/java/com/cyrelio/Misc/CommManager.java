/*
 * Sends every server call as an asynchronous form POST through one shared client, so callers never
 * block and get the answer only in the handler they pass. Each public method lists its arguments
 * as name/value pairs under the server's parameter names and hands them to post. post turns every
 * value into text and builds the URL from the current SERVER_URL. The client's overridden
 * sendRequest gives each request a fresh HttpContext, so several calls may be in flight together.
 */
package com.cyrelio.Misc;

import android.content.Context;

import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * The platform's API: each call is a POST of its arguments as form parameters to
 * SERVER_URL + "/" + the call's name, answered through the handler.
 */
public class CommManager {
	/** The API server's address; the start command and the tests point it at the server stand-in. */
	public static String SERVER_URL = "http://localhost:8080/oo";

	/**
	 * loopj 1.4.4 hands every request the client's one HttpContext, so two requests at once (the
	 * wallet's totals and list) overwrite each other's connection in it; each gets its own here.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient() {
		// The httpContext loopj passes in is ignored and a new BasicHttpContext takes its place;
		// the client, request, content type, handler and context go on unchanged.
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest request,
				String contentType, ResponseHandlerInterface handler, Context context) {
			return super.sendRequest(httpClient, new BasicHttpContext(), request, contentType, handler, context);
		}
	};

	/**
	 * Reads the varargs two at a time: index i is a name cast to String, and index i+1 is its
	 * value passed through String.valueOf. So a long uid 42 goes as "42", a double 12.5 as "12.5"
	 * and a null value as the text "null". An odd count of arguments throws
	 * ArrayIndexOutOfBoundsException on the last name, before anything is sent.
	 */
	private static void post(String method, AsyncHttpResponseHandler handler, Object... nameValues) {
		RequestParams params = new RequestParams();
		for (int i = 0; i < nameValues.length; i += 2) {
			params.put((String) nameValues[i], String.valueOf(nameValues[i + 1]));
		}
		// The URL is rebuilt on every call from the current SERVER_URL, so a change made before a
		// call applies to it. For example, getVerifKey posts to SERVER_URL followed by
		// "/getVerifKey". The call returns at once, and the answer reaches only the handler.
		client.post(SERVER_URL + "/" + method, params, handler);
	}

	/**
	 * Needs no uid, so it can run before login; ForgetPwdActivity calls it with an empty password
	 * and type 3, and the int type goes out as its decimal text.
	 */
	public static void getVerifKey(String phone, String password, int type, AsyncHttpResponseHandler handler) {
		post("getVerifKey", handler, "phone", phone, "password", password, "type", type);
	}

	/**
	 * Sends six strings and no uid; any null among them would go as the text "null", and
	 * Global.getNotificationToken and Global.loadCityName never return null, so they fit here.
	 */
	public static void loginUser_2(String phone, String imei, String verifykey, String city, String pushtoken, String channel, AsyncHttpResponseHandler handler) {
		post("loginUser_2", handler, "phone", phone, "imei", imei, "verifykey", verifykey, "city", city, "pushtoken", pushtoken, "channel", channel);
	}

	/**
	 * From here on, most calls send the stored uid with imei. Both are plain parameters, so a
	 * logged-out uid of 0 is sent as "0" rather than refused.
	 */
	public static void getUserInfo(long uid, String imei, AsyncHttpResponseHandler handler) {
		post("getUserInfo", handler, "uid", uid, "imei", imei);
	}

	public static void improveUserInfo(long uid, String imei, String name, int sex, String invitecode, String signature, AsyncHttpResponseHandler handler) {
		post("improveUserInfo", handler, "uid", uid, "imei", imei, "name", name, "sex", sex, "invitecode", invitecode, "signature", signature);
	}

	/**
	 * photo is sent as text, so an image has to become a String first; Global.encodeWithBase64
	 * produces a single-line Base64 JPEG of that kind.
	 */
	public static void verifyPersonInfo(long uid, String realname, String idno, String photo, String remark, String imei, AsyncHttpResponseHandler handler) {
		post("verifyPersonInfo", handler, "uid", uid, "realname", realname, "idno", idno, "photo", photo, "remark", remark, "imei", imei);
	}

	public static void changePassword(long uid, String oldpwd, String newpwd, String imei, AsyncHttpResponseHandler handler) {
		post("changePassword", handler, "uid", uid, "oldpwd", oldpwd, "newpwd", newpwd, "imei", imei);
	}

	public static void getLatestAppVersion(String pkgname, AsyncHttpResponseHandler handler) {
		post("getLatestAppVersion", handler, "pkgname", pkgname);
	}

	public static void logoutUser(long uid, String imei, AsyncHttpResponseHandler handler) {
		post("logoutUser", handler, "uid", uid, "imei", imei);
	}

	public static void queryUserNotifyConfig(long uid, String imei, AsyncHttpResponseHandler handler) {
		post("queryUserNotifyConfig", handler, "uid", uid, "imei", imei);
	}

	/**
	 * config comes first here, unlike the calls where uid leads. config and imei are both Strings,
	 * so swapping them still compiles and silently sends each under the other's name.
	 */
	public static void setUserNotifyConfig(String config, long uid, String imei, AsyncHttpResponseHandler handler) {
		post("setUserNotifyConfig", handler, "config", config, "uid", uid, "imei", imei);
	}

	/**
	 * limittime is passed through as given; this call, queryPassengerOrders and the two
	 * driver-order lists take a limittime string, while coupon, notification and open-order lists
	 * take an int pageno.
	 */
	public static void queryTsDetail(long uid, String limittime, String imei, AsyncHttpResponseHandler handler) {
		post("queryTsDetail", handler, "uid", uid, "limittime", limittime, "imei", imei);
	}

	public static void queryAccountTotal(long uid, String imei, AsyncHttpResponseHandler handler) {
		post("queryAccountTotal", handler, "uid", uid, "imei", imei);
	}

	public static void queryWithdrawDetail(long uid, String imei, AsyncHttpResponseHandler handler) {
		post("queryWithdrawDetail", handler, "uid", uid, "imei", imei);
	}

	public static void getMoney(long uid, String imei, AsyncHttpResponseHandler handler) {
		post("getMoney", handler, "uid", uid, "imei", imei);
	}

	/**
	 * amount is the only number besides uid and follows String.valueOf, so 100.5 goes as "100.5"
	 * and 100 as "100.0". The five Strings around it can be swapped without a compile error, so
	 * their order must match this signature.
	 */
	public static void withdraw(long uid, String realname, String account, double amount, String remark, String bankname, String imei, AsyncHttpResponseHandler handler) {
		post("withdraw", handler, "uid", uid, "realname", realname, "account", account, "amount", amount, "remark", remark, "bankname", bankname, "imei", imei);
	}

	public static void getCouponList(long uid, int pageno, String imei, AsyncHttpResponseHandler handler) {
		post("getCouponList", handler, "uid", uid, "pageno", pageno, "imei", imei);
	}

	public static void getDriverInfo(long uid, long driverid, int type, String imei, AsyncHttpResponseHandler handler) {
		post("getDriverInfo", handler, "uid", uid, "driverid", driverid, "type", type, "imei", imei);
	}

	public static void getOrderNotifPage(long uid, int pageno, String imei, AsyncHttpResponseHandler handler) {
		post("getOrderNotifPage", handler, "uid", uid, "pageno", pageno, "imei", imei);
	}

	/**
	 * Coordinates go through String.valueOf too, which switches to scientific notation below 0.001
	 * in magnitude, so 0.0001 goes as "1.0E-4" while 39.9 goes as "39.9".
	 */
	public static void getNearbyDrivers(long uid, double lat, double lng, String imei, AsyncHttpResponseHandler handler) {
		post("getNearbyDrivers", handler, "uid", uid, "lat", lat, "lng", lng, "imei", imei);
	}

	public static void sendNotificationToDrivers(long uid, long orderid, int round, String imei, AsyncHttpResponseHandler handler) {
		post("sendNotificationToDrivers", handler, "uid", uid, "orderid", orderid, "round", round, "imei", imei);
	}

	public static void getOnceOrderDriverPos(long uid, long orderid, String imei, AsyncHttpResponseHandler handler) {
		post("getOnceOrderDriverPos", handler, "uid", uid, "orderid", orderid, "imei", imei);
	}

	public static void checkOrderAccepted(long uid, long orderid, String imei, AsyncHttpResponseHandler handler) {
		post("checkOrderAccepted", handler, "uid", uid, "orderid", orderid, "imei", imei);
	}

	public static void loadPayPageWithMap(long uid, long orderid, String imei, AsyncHttpResponseHandler handler) {
		post("loadPayPageWithMap", handler, "uid", uid, "orderid", orderid, "imei", imei);
	}

	public static void queryCountPushedDriver(long uid, long orderid, String imei, AsyncHttpResponseHandler handler) {
		post("queryCountPushedDriver", handler, "uid", uid, "orderid", orderid, "imei", imei);
	}

	/**
	 * waittime is an int and price a double, so a price of 15 goes as "15.0" with its trailing .0.
	 */
	public static void changeOnceOrderPrice(long uid, long orderid, int waittime, double price, String imei, AsyncHttpResponseHandler handler) {
		post("changeOnceOrderPrice", handler, "uid", uid, "orderid", orderid, "waittime", waittime, "price", price, "imei", imei);
	}

	public static void cancelOnceOrder2(long uid, long orderid, String imei, AsyncHttpResponseHandler handler) {
		post("cancelOnceOrder2", handler, "uid", uid, "orderid", orderid, "imei", imei);
	}

	public static void cancelOnceOrderPay(long uid, long orderid, String reason, String imei, AsyncHttpResponseHandler handler) {
		post("cancelOnceOrderPay", handler, "uid", uid, "orderid", orderid, "reason", reason, "imei", imei);
	}

	public static void confirmOnceOrder2(long uid, long orderid, String imei, AsyncHttpResponseHandler handler) {
		post("confirmOnceOrder2", handler, "uid", uid, "orderid", orderid, "imei", imei);
	}

	public static void getDetailedPassengerOrderInfo(long uid, long orderid, int ordertype, String imei, AsyncHttpResponseHandler handler) {
		post("getDetailedPassengerOrderInfo", handler, "uid", uid, "orderid", orderid, "ordertype", ordertype, "imei", imei);
	}

	public static void getDetailedDriverOrderInfo(long uid, long orderid, int ordertype, String imei, AsyncHttpResponseHandler handler) {
		post("getDetailedDriverOrderInfo", handler, "uid", uid, "orderid", orderid, "ordertype", ordertype, "imei", imei);
	}

	/**
	 * Unlike the other order-detail calls, this one also sends lat and lng with the order id and
	 * type.
	 */
	public static void getAcceptableInCityOrderDetailInfo(long uid, long orderid, int ordertype, double lat, double lng, String imei, AsyncHttpResponseHandler handler) {
		post("getAcceptableInCityOrderDetailInfo", handler, "uid", uid, "orderid", orderid, "ordertype", ordertype, "lat", lat, "lng", lng, "imei", imei);
	}

	public static void acceptOnceOrder(long uid, long orderid, double lat, double lng, String imei, AsyncHttpResponseHandler handler) {
		post("acceptOnceOrder", handler, "uid", uid, "orderid", orderid, "lat", lat, "lng", lng, "imei", imei);
	}

	public static void confirmCancelOrderAfterPay(long uid, long orderid, int sure, String imei, AsyncHttpResponseHandler handler) {
		post("confirmCancelOrderAfterPay", handler, "uid", uid, "orderid", orderid, "sure", sure, "imei", imei);
	}

	/**
	 * sortmode and pageno are ints sent as decimal text; getPagedDriverOrders takes sortmode too,
	 * but a limittime instead of a page number.
	 */
	public static void getPagedAcceptableOnceOrders_Rob(long uid, int pageno, int sortmode, String imei, AsyncHttpResponseHandler handler) {
		post("getPagedAcceptableOnceOrders_Rob", handler, "uid", uid, "pageno", pageno, "sortmode", sortmode, "imei", imei);
	}

	public static void queryPassengerOrders(long uid, String limittime, String imei, AsyncHttpResponseHandler handler) {
		post("queryPassengerOrders", handler, "uid", uid, "limittime", limittime, "imei", imei);
	}

	public static void getPagedDriverOrders(long uid, int sortmode, String limittime, String imei, AsyncHttpResponseHandler handler) {
		post("getPagedDriverOrders", handler, "uid", uid, "sortmode", sortmode, "limittime", limittime, "imei", imei);
	}

	public static void getWwcOrder(long uid, int pageno, String imei, AsyncHttpResponseHandler handler) {
		post("getWwcOrder", handler, "uid", uid, "pageno", pageno, "imei", imei);
	}

	public static void getPagedHandledDriverOrders(long uid, String limittime, String imei, AsyncHttpResponseHandler handler) {
		post("getPagedHandledDriverOrders", handler, "uid", uid, "limittime", limittime, "imei", imei);
	}

	public static void checkOnceOrderAgree(long uid, long orderid, String imei, AsyncHttpResponseHandler handler) {
		post("checkOnceOrderAgree", handler, "uid", uid, "orderid", orderid, "imei", imei);
	}

	public static void sendFeedback(long uid, String content, String imei, AsyncHttpResponseHandler handler) {
		post("sendFeedback", handler, "uid", uid, "content", content, "imei", imei);
	}

	public static void verifyDriverInfo(long uid, String realname, String carno, String brand, String photo, String imei, AsyncHttpResponseHandler handler) {
		post("verifyDriverInfo", handler, "uid", uid, "realname", realname, "carno", carno, "brand", brand, "photo", photo, "imei", imei);
	}

	/**
	 * Takes neither uid nor imei, so it works before login, as ForgetPwdActivity uses it; the
	 * phone and verifykey identify the user.
	 */
	public static void resetPassword(String phone, String verifykey, String newpwd, AsyncHttpResponseHandler handler) {
		post("resetPassword", handler, "phone", phone, "verifykey", verifykey, "newpwd", newpwd);
	}

	public static void evaluateDriver(long uid, long driverid, long orderid, int type, String content, String imei, AsyncHttpResponseHandler handler) {
		post("evaluateDriver", handler, "uid", uid, "driverid", driverid, "orderid", orderid, "type", type, "content", content, "imei", imei);
	}

	public static void payOnceOrder(long uid, long orderid, String imei, AsyncHttpResponseHandler handler) {
		post("payOnceOrder", handler, "uid", uid, "orderid", orderid, "imei", imei);
	}

	/**
	 * Carries eight values besides the handler; the addresses and starttime go as given, while
	 * price, lat and lng follow the same double-to-text rule as above.
	 */
	public static void publishOnceOrder(long uid, String startaddr, String endaddr, String starttime, double price, double lat, double lng, String imei, AsyncHttpResponseHandler handler) {
		post("publishOnceOrder", handler, "uid", uid, "startaddr", startaddr, "endaddr", endaddr, "starttime", starttime, "price", price, "lat", lat, "lng", lng, "imei", imei);
	}

}
