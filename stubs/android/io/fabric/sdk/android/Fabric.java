// Stand-in for io.fabric.sdk.android.Fabric, the Fabric SDK that starts the Crashlytics crash-report
// service, which no reachable registry serves. with() accepts the calls the app makes and only logs.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static void with(Context context, Crashlytics... kits) {
        Log.i("Fabric", "crash reporting stand-in: nothing is sent");
    }
}
