// Stand-in for the Baidu navigation SDK classes that subview/l.java calls; no registry serves the SDK. Each records the calls it gets.
package com.baidu.navisdk.ui.routeguide.fsm;

public class RouteGuideFSM {
	private static final RouteGuideFSM instance = new RouteGuideFSM();
	public String currentState = "";

	public static RouteGuideFSM getInstance() {
		return instance;
	}

	public String getCurrentState() {
		return currentState;
	}
}
