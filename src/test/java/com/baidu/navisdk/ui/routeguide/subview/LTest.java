/*
 * Drives a click on an l built around a fresh i, after setting the state machine's current state
 * and the locate mode. Each case then checks that exactly one expected name was recorded in that
 * i's calls.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import static org.junit.Assert.assertEquals;

import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LTest {
	private static i clickIn(String state, int locateMode) {
		i outer = new i();
		// The state and the mode are static, so each clickIn overwrites what the previous case
		// set.
		RouteGuideFSM.getInstance().currentState = state;
		BNavConfig.pRGLocateMode = locateMode;
		new l(outer, null).onClick(null);
		return outer;
	}

	@Test
	public void theSpaceSearchStateTakesTheClickElseTheLocateModeChooses() {
		assertEquals(Arrays.asList("j"), clickIn("SpaceSearch", 2).calls);
		assertEquals(Arrays.asList("access$4600"), clickIn("Car3D", 2).calls);
		assertEquals(Arrays.asList("access$4800"), clickIn("Car3D", 1).calls);
	}
}
