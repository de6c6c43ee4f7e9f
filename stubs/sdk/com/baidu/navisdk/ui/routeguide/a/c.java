// Stand-in for the Baidu navigation SDK class that subview/l.java calls (route guide control); no registry serves the SDK. Its calls do nothing here.
package com.baidu.navisdk.ui.routeguide.a;

public class c {
	private static final c instance = new c();

	public static c a() {
		return instance;
	}

	public void k() {
	}

	public void a(int millis) {
	}
}
