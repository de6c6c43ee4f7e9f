// Stand-in for the Baidu navigation SDK classes that subview/l.java calls; no registry serves the SDK. Each records the calls it gets.
package com.baidu.navisdk.ui.routeguide;

public class BNavConfig {
	public static int pRGLocateMode;
}
