/*
 * Click handler that first calls k() and then a(5000) on the object returned by c.a(), then runs
 * exactly one of three calls on the stored outer object, chosen by route-guide state and locate
 * mode.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;
import android.view.View;

import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;

class l implements View.OnClickListener {

	final i b;
	final Context a;

	l(i outer, Context context) {
		b = outer;
		a = context;
	}

	@Override
	public void onClick(View view) {
		com.baidu.navisdk.ui.routeguide.a.c.a().k();
		com.baidu.navisdk.ui.routeguide.a.c.a().a(5000);
		// The state check runs first, so in the SpaceSearch state the locate mode is never
		// consulted.
		if ("SpaceSearch".equals(RouteGuideFSM.getInstance().getCurrentState())) {
			b.j();
			return;
		}
		// Mode 2 takes one helper; every other mode value falls through to the block below.
		if (BNavConfig.pRGLocateMode == 2) {
			i.access$4600(b, a);
			return;
		}
		{
			i.access$4800(b, a);
			return;
		}
	}
}
