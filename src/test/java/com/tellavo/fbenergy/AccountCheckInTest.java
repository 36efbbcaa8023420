/*
 * Drives whole screens under Robolectric against the local stub server. It covers a password
 * change with a wrong and then a right old password, and check-in and check-out uploads that carry
 * the GPS fix and photo. It also covers the update screen shown when the server reports a newer
 * version, and the managers that build performance and farmer activity rows from uploaded visits.
 * Each test starts from home(), and open() builds whatever screen the previous one launched. The
 * server's state lasts across tests, so tests that change it restore it in finally blocks.
 */
package com.tellavo.fbenergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.PerfomanceMatricModel;
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.GetFarmerActivityInfoManager;
import com.tellavo.fbenergy.webrequests.GetPerformanceMatricsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import fbserver.FbServer;

@RunWith(RobolectricTestRunner.class)
public class AccountCheckInTest extends AppTestBase {

    /**
     * The change-password screen uses the login layout's ids: the email field takes the old
     * password and the password field the new one.
     */
    static void changePassword(Activity screen, String oldPassword, String newPassword) {
        ((EditText) screen.findViewById(R.id.email)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.password)).setText(newPassword);
        screen.findViewById(R.id.email_sign_in_button).performClick();
    }

    /** Posts a JSON body to the server as the app does, and gives the reply's status. */
    static int post(String path, String json) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // Asking for the response code is what sends the body and blocks until the server answers.
        return post.getResponseCode();
    }

    @Test
    public void aPasswordChangeLetsTheNewPasswordLogIn() throws Exception {
        HomeActivity home = home("fas1", "fas123");
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Choosing the menu item makes home start the change-password screen, which open() then
        // builds.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_change_password));
        ChangePasswordActivity screen = open(home);
        try {
            changePassword(screen, "wrong", "fas789");
            // A wrong old password only shows the toast and leaves the screen open. waitFor idles
            // the main looper so the Volley reply gets delivered.
            assertTrue(waitFor(() -> "Invalid Password".equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(screen.isFinishing());

            changePassword(screen, "fas123", "fas789");
            // The right old password finishes the screen, starts the login screen and clears the
            // stored userId.
            assertTrue(waitFor(screen::isFinishing));
            assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertEquals("", pref("userId"));

            shadowOf(screen).clearNextStartedActivities();
            LoginActivity login = signIn("fas1", "fas123");
            // After the change, the old password is refused with a toast and nothing is started,
            // while the new password reaches HomeActivity.
            assertTrue(waitFor(() -> "try again".equals(ShadowToast.getTextOfLatestToast())));
            assertNull(shadowOf(login).getNextStartedActivity());
            assertEquals(HomeActivity.class, home("fas1", "fas789").getClass());
        } finally {
            // Puts the server's password for user 101 back to fas123 so later tests can still sign
            // in. It runs even when an assertion above fails.
            post("/ChangePassword?userId=101", "{\"oldPassword\":\"fas789\",\"newPassword\":\"fas123\"}");
        }
    }

    @Test
    public void checkInAndOutReachTheServerWithThePosition() throws Exception {
        HomeActivity home = home("fas1", "fas123");
        // Home stores the user location in preferences. Waiting for it means the check-in screen
        // has a home address to show.
        assertTrue(waitFor(() -> pref("UserLocation").contains("Address")));
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        CheckInLocationActivity screen = open(home);
        assertEquals("Home: Chak 12, Multan (30.1575, 71.5249)", ((TextView) screen.findViewById(R.id.tvHomeLocation)).getText().toString());
        // The server keeps uploads across tests, so the count taken here is the index of the first
        // new record.
        int stored = server.uploads("CheckInURL").size();

        // Without a location fix, the screen refuses with a toast and uploads nothing.
        screen.onClickCheckIn(null);
        assertEquals("Fetching location please wait few seconds and than save again..", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, server.uploads("CheckInURL").size());

        // Gives a GPS fix, then answers the camera intent with a 40 by 30 bitmap in the "data"
        // extra.
        givePosition(30.2, 71.4);
        screen.onClickTakePicture(null);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        screen.onClickCheckIn(null);
        assertTrue(waitFor(() -> "Checked in".equals(ShadowToast.getTextOfLatestToast())));
        // The check-in record carries the fix as strings, an empty CheckOut and a 19-character
        // CheckIn time, the length of a value such as 2001-01-05 10:00:00. The photo goes up as an
        // object with a file name.
        Map<String, Object> in = server.uploads("CheckInURL").get(stored);
        assertEquals("30.2", in.get("Latitude"));
        assertEquals("71.4", in.get("Longitude"));
        assertEquals("", in.get("CheckOut"));
        assertEquals(19, in.get("CheckIn").toString().length());
        assertEquals("checkin.jpg", ((Map<?, ?>) in.get("Picture")).get("fileName"));

        screen.onClickCheckOut(null);
        assertTrue(waitFor(() -> "Checked out".equals(ShadowToast.getTextOfLatestToast())));
        // Check-out is a second record with the same fix, no picture and its own 19-character
        // CheckOut time. 101 is fas1's user id on the stub server.
        Map<String, Object> out = server.uploads("CheckInURL").get(stored + 1);
        assertEquals("101", out.get("UserId"));
        assertEquals("30.2", out.get("Latitude"));
        assertEquals("", out.get("Picture"));
        assertEquals(19, out.get("CheckOut").toString().length());
    }

    @Test
    public void aNewerServerVersionOpensTheDownloadScreen() throws Exception {
        // Copies the stub data with VersionMain raised from 1.00 to 1.10, then starts a second
        // server from the copy on a free port (0).
        Path data = Files.createTempDirectory("fbdata");
        for (Path f : Files.newDirectoryStream(Paths.get("stubs/server/data"), "*.json")) {
            Files.writeString(data.resolve(f.getFileName()), Files.readString(f).replace("\"VersionMain\": \"1.00\"", "\"VersionMain\": \"1.10\""));
        }
        FbServer newer = FbServer.start(0, data);
        // The app reads this static URL, so only the version check goes to the newer server. The
        // finally block restores it.
        String url = Variables.GetAppVersionURL;
        try {
            Variables.GetAppVersionURL = newer.baseUrl() + "/GetAppVersionURL";
            HomeActivity home = home("fas1", "fas123");
            // Home finishes on seeing the higher version and starts the download screen. Its
            // button opens App.google_play_url with a view intent.
            assertTrue(waitFor(home::isFinishing));
            ActivityDownloadLatest download = open(home);
            download.onClickDownload(null);
            Intent store = shadowOf(download).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(App.google_play_url, store.getDataString());
        } finally {
            Variables.GetAppVersionURL = url;
            newer.stop();
        }
    }

    @Test
    public void performanceAndFarmerActivityReportRowsBuiltFromStoredRecords() throws Exception {
        HomeActivity home = home("fas1", "fas123");
        // The callback keeps the result in got[0] and its tag in got[1], and waitFor polls the tag
        // until the manager answers.
        final Object[] got = new Object[2];
        CallBack callBack = (object, tag) -> {
            got[0] = object;
            got[1] = tag;
        };
        // Before any visit in January 2001, the achieved count is 0.
        new GetPerformanceMatricsManager(home, callBack).getPerformance("custom", "2001-01-01", "2001-01-31");
        assertEquals("performanceIndex", waitFor(() -> got[1]));
        assertEquals("0", ((List<PerfomanceMatricModel>) got[0]).get(0).gettAchieved());

        // A made visit (with a product) and a planned one (without): only the made one counts.
        for (String product : new String[]{"\"visitProduct\":{\"productId\":\"P1\"}", "\"visitProduct\":{}"}) {
            // The two ids differ by the product text's length, so both posts are separate visits
            // for farmer F6 on 2001-01-05.
            assertEquals(200, post("/PostUploadFarmerVisitURL", "{\"userId\":\"101\",\"visitId\":\"PERF-" + product.length()
                    + "\",\"visitDate\":\"2001-01-05 10:00:00\",\"visitFarmer\":{\"FarmerID\":\"F6\"}," + product + "}"));
        }

        got[1] = null;
        new GetPerformanceMatricsManager(home, callBack).getPerformance("custom", "2001-01-01", "2001-01-31");
        assertEquals("performanceIndex", waitFor(() -> got[1]));
        PerfomanceMatricModel performance = ((List<PerfomanceMatricModel>) got[0]).get(0);
        // Only the visit with a product counts: 1 achieved against a target of 40 gives 1 / 40 ×
        // 100 = 2.5.
        assertEquals("1", performance.gettAchieved());
        assertEquals("40", performance.gettTarget());
        assertEquals("2.5", performance.gettAchPer());

        got[1] = null;
        // The row for F6 is the count of made visits and the visit's date without its time.
        new GetFarmerActivityInfoManager(home, callBack).getFarmerActivity("F6", "FAS");
        assertEquals("rs", waitFor(() -> got[1]));
        assertEquals(Arrays.asList("1", "2001-01-05"), got[0]);

        got[1] = null;
        String url = Variables.GetFarmerActivityURL;
        // When the request fails, the manager still calls back with tag rs and an empty list. The
        // URL is restored in finally.
        Variables.GetFarmerActivityURL = "http://127.0.0.1:1/GetFarmerActivityURL";
        try {
            new GetFarmerActivityInfoManager(home, callBack).getFarmerActivity("F6", "FAS");
            assertEquals("rs", waitFor(() -> got[1]));
            assertEquals(Arrays.asList(), got[0]);
        } finally {
            Variables.GetFarmerActivityURL = url;
        }
    }
}
