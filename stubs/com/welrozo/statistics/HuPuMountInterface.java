// Stand-in for the statistics SDK that DaceTool reports to: it logs the device description it is
// given and each event, under the tag "HuPuMount", instead of sending them.
package com.welrozo.statistics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class HuPuMountInterface {
	public static final String TAG = "HuPuMount";

	public static void init(Context context, String deviceInfo) {
		Log.i(TAG, "init " + deviceInfo);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.i(TAG, eventId + " " + map);
	}
}
