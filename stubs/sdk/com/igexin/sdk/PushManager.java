// Stand-in for the Getui push SDK, which no registry serves.
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
	private static final PushManager instance = new PushManager();
	/** The feedback sent, one "taskid/messageid/actionid" each. */
	public final List<String> feedback = new ArrayList<String>();

	public static PushManager getInstance() {
		return instance;
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		// Only recorded here; Getui's sends it to its push service.
		feedback.add(taskid + "/" + messageid + "/" + actionid);
		return true;
	}
}
