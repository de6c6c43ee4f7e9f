/*
 * Withdrawal request record decoded from JSON. Each field is read in its own try, and failures are
 * swallowed without logging, leaving the constructor defaults.
 */
package com.cyrelio.DataClasses;

import org.json.JSONObject;

public class STWithdrawInfo {
	 public long uid;
	 public String req_date;
	 public double balance;
	 public int state;

	 
	 public STWithdrawInfo() {
		 uid=0;
		 req_date="";
		 balance=0.0;
		 // state defaults to 1, so a missing or non-integer state key yields 1, not 0.
		 state=1;
		}
		
		public static STWithdrawInfo decodeFromJSON(JSONObject JSONObj)
		{
			STWithdrawInfo retData = new STWithdrawInfo();
			// The empty catch keeps uid at 0 when the key is absent.
			try {   		
				retData.uid = JSONObj.getLong("uid");
		    	} catch (Exception ex) {
			}
			try {   		
				retData.req_date = JSONObj.getString("req_date");
		    	} catch (Exception ex) {
			}
			try {   		
				retData.balance = JSONObj.getDouble("balance");
		    	} catch (Exception ex) {
			}
			try {   		
				retData.state = JSONObj.getInt("state");
		    	} catch (Exception ex) {
			}   	
					
		    	
			return retData;
		}
}
