// Stand-in for the Umeng SDK, which no registry serves.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Empty here; Umeng's handles WeChat's callbacks.
 */
public class WXCallbackActivity extends Activity {
}
