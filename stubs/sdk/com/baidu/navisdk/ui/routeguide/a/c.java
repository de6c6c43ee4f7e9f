// Stand-in for the Baidu navigation SDK classes that subview/l.java calls; no registry serves the SDK. Each records the calls it gets.
package com.baidu.navisdk.ui.routeguide.a;

import java.util.ArrayList;
import java.util.List;

public class c {
	private static final c instance = new c();
	public final List<String> calls = new ArrayList<String>();

	public static c a() {
		return instance;
	}

	public void k() {
		calls.add("k");
	}

	public void a(int millis) {
		calls.add("a(" + millis + ")");
	}
}
