/*
 * Checks sign-in from the login screen: each user kind reaches its own home with the drawer header
 * filled, and a wrong password or empty fields keep the user on the login screen. A further test
 * checks that the app's timer runs its daily work before anyone signs in.
 */
package com.tellavo.fbenergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestBase {

    /**
     * Reads a text view from the first header view of the home's navigation drawer.
     */
    static String header(android.app.Activity home, int id) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        return ((TextView) nav.getHeaderView(0).findViewById(id)).getText().toString();
    }

    @Test
    public void fieldUserReachesHomeWithHeader() throws Exception {
        HomeActivity home = home("fas1", "fas123");
        assertEquals("Bilal Ahmed", header(home, R.id.userName));
        assertEquals("Field Assistant (FAS)", header(home, R.id.userCompany));
        assertEquals("IMEI:" + pref("IMEI"), header(home, R.id.tvIMEI));
        assertEquals("101", pref("userId"));
    }

    @Test
    public void franchiseUserReachesFranchiseHome() throws Exception {
        FranchiseHomeActivity home = home("fr1", "fr123");
        assertEquals("Kamran Ali", header(home, R.id.userName));
        assertEquals("Green Valley Agro Traders", header(home, R.id.userCompany));
    }

    @Test
    public void appTimerRunsBeforeAnyoneLogsIn() throws Exception {
        Robolectric.setupActivity(LoginActivity.class);
        // Advancing the main looper's clock by 61 seconds lets the app's one-minute timer fire
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The timer stamps today's date as ddMMyyyy, for example 05032024 for 5 March 2024.
        assertEquals(new SimpleDateFormat("ddMMyyyy").format(new Date()), pref("syncDateClientVisit"));
        assertTrue(waitFor(() -> pref("departmentVisits").equals("[]") && pref("visitPlan").equals("[]")));
        assertFalse(App.syncInProgress);
        // A second minute runs the timer again after the first sync has finished, so a repeat tick
        // must not fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    @Test
    public void wrongPasswordStaysOnLogin() throws Exception {
        final LoginActivity login = signIn("fas1", "wrong");
        // The refusal comes back from the server, so the toast is waited for instead of read at
        // once.
        assertTrue(waitFor(() -> "try again".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedOnTheScreen() {
        LoginActivity login = signIn("", "");
        // Blank fields are refused on the screen itself, with an error on the field, before any
        // request is made.
        assertEquals("please enter login", ((EditText) login.findViewById(R.id.email)).getError().toString());
        login = signIn("fas1", "");
        assertEquals("please enter password", ((EditText) login.findViewById(R.id.password)).getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
