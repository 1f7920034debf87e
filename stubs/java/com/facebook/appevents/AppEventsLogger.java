// Stand-in for com.facebook.appevents.AppEventsLogger (facebook-core): app activation events go nowhere.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
