// Stand-in for the Umeng analytics SDK's AnalyticsConfig: the key and channel go nowhere.
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {

	public static void setAppkey(Context context, String appkey) {
	}

	public static void setChannel(String channel) {
	}
}
