// Stand-in for the Umeng analytics service, which can't be had here: events are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        // The context is not used.
        Log.d("MobclickAgent", eventId);
    }
}
