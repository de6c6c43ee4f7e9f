// Stand-in for the Baidu navigation SDK classes that subview/l.java calls; no registry serves the SDK. Each records the calls it gets.
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class i {
	public final List<String> calls = new ArrayList<String>();

	public void j() {
		calls.add("j");
	}

	static void access$4600(i outer, Context context) {
		outer.calls.add("access$4600");
	}

	static void access$4800(i outer, Context context) {
		outer.calls.add("access$4800");
	}
}
