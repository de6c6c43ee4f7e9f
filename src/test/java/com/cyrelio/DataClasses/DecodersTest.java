/*
 * Checks that the Income and Withdrawal JSON decoders read each key on its own, so one wrongly
 * typed key leaves only its own field at the default.
 */
package com.cyrelio.DataClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

public class DecodersTest {
	@Test
	public void aWronglyTypedKeyLeavesOnlyItsOwnFieldAtTheDefault() throws Exception {
		Income income = Income.getItemFromJson(new JSONObject(
				"{\"channel\":\"支付宝\",\"sum\":\"lots\",\"remark\":\"提现\",\"ts_date\":\"2026-12-01 10:00\","
						+ "\"ts_type\":\"tx_code_008\"}"));
		// "lots" cannot be read as a number, so sum stays 0.0 while the other keys still fill
		// their fields; remark fills name in an Income but channel in a Withdrawal.
		assertEquals(0.0, income.sum, 0);
		assertEquals("支付宝", income.channel);
		assertEquals("提现", income.name);
		assertEquals("2026-12-01 10:00", income.time);
		assertEquals("tx_code_008", income.ts_type);
		assertNull(income.account);

		Withdrawal pending = Withdrawal.getItemFromJson(new JSONObject("{\"remark\":\"银行卡\",\"status\":\"0\"}"));
		// A status of "0" is expected to decode to an empty string.
		assertEquals("", pending.status);
		assertEquals("银行卡", pending.channel);
	}
}
