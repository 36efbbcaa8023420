// Stand-in for com.crashlytics.android.Crashlytics, the Crashlytics crash-report kit, which no
// reachable registry serves. It only has to be constructible and handed to Fabric.with; it
// reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
