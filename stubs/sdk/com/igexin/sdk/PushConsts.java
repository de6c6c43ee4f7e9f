// Stand-in for the Getui push SDK, which no registry serves.
package com.igexin.sdk;

public class PushConsts {
	public static final int GET_MSG_DATA = 10001;
	public static final int GET_CLIENTID = 10002;
	public static final int THIRDPART_FEEDBACK = 10006;
}
