package com.tellavo.fbenergy;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.VolleySingleton;

import org.junit.Before;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import fbserver.FbServer;

/**
 * Base of the tests that talk to the server: starts the replacement server (stubs/server) on
 * 127.0.0.1 once per class loader and points helpers/Variables at it before the app loads it.
 */
public abstract class AppTestBase {
    static FbServer server;

    static {
        try {
            server = FbServer.start(0, Paths.get("stubs/server/data"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.setProperty("fbenergy.server", server.baseUrl());
    }

    /** VolleySingleton keeps its queue (and its reply delivery) for the process; each test has its own app. */
    @Before
    public void freshRequestQueue() throws Exception {
        Field instance = VolleySingleton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((VolleySingleton) instance.get(null)).getRequestQueue().stop();
        }
        instance.set(null, null);
    }

    /** Runs the main looper until the condition gives a non-null, non-false value (10 s at most). */
    static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if ((value != null && !Boolean.FALSE.equals(value)) || System.currentTimeMillis() > end) {
                return value;
            }
            Thread.sleep(20);
        }
    }

    /** Types the login and password into the launcher screen and taps sign in. */
    static LoginActivity signIn(String login, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.email)).setText(login);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.email_sign_in_button).performClick();
        return activity;
    }

    /** Signs in and starts the home screen that the login screen opened. */
    static <A extends Activity> A home(String login, String password) throws Exception {
        final LoginActivity login1 = signIn(login, password);
        assertNotNull("no home opened", waitFor(() -> shadowOf(login1).peekNextStartedActivity()));
        return open(login1);
    }

    /** Starts (created, started, resumed) the screen that the given screen started last. */
    static <A extends Activity> A open(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        @SuppressWarnings("unchecked")
        Class<A> type = (Class<A>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Grants the location permission and gives the GPS provider a fix, as a phone outdoors would. */
    static void givePosition(double latitude, double longitude) {
        shadowOf((Application) App.getAppContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) App.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    static String pref(String key) {
        return PreferencesData.getString(App.getAppContext(), key, "");
    }
}
