/*
 * Robolectric tests for the field user's department visits and visit plans. The tests fill and
 * save the shared visit form from either list. They let App's periodic loop upload the records by
 * advancing the main looper's clock, then check the bodies the test server received. Each record
 * lives in two stores, read with "sync" and "". The tests check that a record appears once in each
 * store, and that ids stay distinct after the loop downloads the server's copies on a new day. A
 * form must be opened from a list before fill is called, and runLoop must follow a save to get the
 * upload.
 */
package com.tellavo.fbenergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.material.navigation.NavigationView;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.DepartmentVisitModel;
import com.tellavo.fbenergy.models.ImageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DepartmentVisitsTest extends AppTestBase {

    /** Signs in as the field user, lets App's first pass of the day run, and waits for the reference lists. */
    static HomeActivity fieldHome() throws Exception {
        HomeActivity home = home("fas1", "fas123");
        givePosition(30.2, 71.5);
        assertTrue(waitFor(() -> pref("departments").length() > 2 && pref("departmentVisitReasons").length() > 2));
        // The loop is run once here, so each test starts after that pass has finished.
        runLoop();
        return home;
    }

    /** One interval later App's loop runs a pass; waits until it has ended. */
    static void runLoop() throws Exception {
        // Advances the main looper's clock by 61 seconds, so a pass timed by App on that looper
        // comes due. App.syncInProgress then tells when the pass has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(waitFor(() -> !App.syncInProgress));
    }

    static DepartmentVisitActivity form(Activity list) throws Exception {
        // The list's settings menu item opens a new visit form, which open returns.
        shadowOf(list).clickMenuItem(R.id.action_settings);
        return open(list);
    }

    /**
     * Department takes the given position and reason is always position 1. The date picker's OK
     * tap and the looper idle put the chosen date into the form before returning.
     */
    static void fill(DepartmentVisitActivity form, int department, String client) {
        ((Spinner) form.findViewById(R.id.spnDepartment)).setSelection(department);
        ((Spinner) form.findViewById(R.id.spnReason)).setSelection(1);
        ((EditText) form.findViewById(R.id.etClientName)).setText(client);
        ((EditText) form.findViewById(R.id.etContact)).setText("0300111222");
        ((EditText) form.findViewById(R.id.etDescription)).setText("Discussed results");
        form.findViewById(R.id.etDate).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (2030, 0, 15) is 15 January 2030, stored as
        // "2030-01-15".
        dialog.updateDate(2030, 0, 15);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static long count(List<DepartmentVisitModel> models, String client) {
        // Counts records whose client name matches. Comparing from the client string keeps null
        // names from throwing.
        return models.stream().filter(m -> client.equals(m.getClientname())).count();
    }

    static boolean distinctIds(List<DepartmentVisitModel> models) {
        // The ids are distinct exactly when removing duplicates leaves the list the same size.
        return models.stream().map(DepartmentVisitModel::getVisitId).distinct().count() == models.size();
    }

    static boolean uploaded(String endpoint, String key, String value) {
        // Checks every body the endpoint received for one whose key equals value.
        return server.uploads(endpoint).stream().anyMatch((Map<String, Object> body) -> value.equals(body.get(key)));
    }

    @Test
    public void aRecordedVisitWithItsPictureIsUploadedByTheLoopAndShowsInTheHistory() throws Exception {
        HomeActivity home = fieldHome();
        home.onClickVisitToDepartment(null);
        DepartmentVisitListActivity list = open(home);
        DepartmentVisitActivity form = form(list);
        fill(form, 2, "Pest Office");
        form.onClickTakePicture(null);
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // The camera activity's intent is answered with an 8×8 bitmap under the "data" extra, the
        // result the form's picture handler reads.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, photo);
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertTrue(form.isFinishing());

        DepartmentVisitModel visit = DepartmentVisitModel.getAllDepartmentVisits(form, "sync").stream()
                .filter(m -> "Pest Office".equals(m.getClientname())).findFirst().get();
        // Department position 2 is "Pest Warning". The location given in fieldHome is stored as
        // text.
        assertEquals("Pest Warning", visit.getDepartment().getDepartmentName());
        assertEquals("2030-01-15", visit.getNextVisitDate());
        assertEquals("30.2", visit.getVisitLatitude());
        // The "" store feeds the visit list and holds the visit exactly once.
        assertEquals(1, count(DepartmentVisitModel.getAllDepartmentVisits(form, ""), "Pest Office"));
        ImageModel picture = PreferencesData.getAllImages(form).get(0);
        // The saved picture is tied to the visit through its id, and the loop uses that id when
        // uploading it.
        assertEquals(visit.getVisitId(), picture.getImageForActionId());

        home.onClickVisitToDepartment(null);
        DepartmentVisitListActivity shown = open(home);
        // List rows read "department - client".
        assertTrue(((String) ((ListView) shown.findViewById(R.id.list)).getItemAtPosition(0)).contains("Pest Warning - Pest Office"));

        runLoop();
        assertTrue(uploaded("ClientVisitURL", "ClientName", "Pest Office"));
        assertTrue(uploaded("PostUploadImagesURL", "imageForActionId", visit.getVisitId()));
        assertEquals("yes", DepartmentVisitModel.getAllDepartmentVisits(form, "sync").stream()
                .filter(m -> visit.getVisitId().equals(m.getVisitId())).findFirst().get().getUploadedOnServer());
        // Pictures are removed from the store once the loop has uploaded them.
        assertTrue(PreferencesData.getAllImages(form).isEmpty());

        ListView history = shown.findViewById(R.id.list);
        String url = Variables.GetHistoricalDataURL;
        // Nothing listens on port 1, so the history request fails. The static URL is restored in
        // finally, so later steps and tests reach the test server again.
        Variables.GetHistoricalDataURL = "http://127.0.0.1:1/GetHistoricalDataURL";
        try {
            // Without the server the history is empty, not the visit list under the history's title.
            shadowOf(shown).clickMenuItem(R.id.action_archive);
            assertTrue(waitFor(() -> history.getCount() == 0));
        } finally {
            Variables.GetHistoricalDataURL = url;
        }
        shadowOf(shown).clickMenuItem(R.id.action_archive);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(waitFor(() -> history.getCount() > 0 && ((String) history.getItemAtPosition(0)).contains("Visits: ")));
        // A history row has three lines: the date, the department type with its reason, and the
        // visit count with the last visit date.
        assertEquals(today + "\nDepartment - Product demonstration\nVisits: 1 | Last: " + today, history.getItemAtPosition(0));

        // The next day's first pass brings the server's visits back into the list store once each.
        PreferencesData.saveString(form, "syncDateClientVisit", "");
        // Requiring one "Pest Office" record and distinct ids shows that the downloaded copies
        // replaced the local one rather than adding to it.
        runLoop();
        assertTrue(waitFor(() -> count(DepartmentVisitModel.getAllDepartmentVisits(form, ""), "Pest Office") == 1
                && distinctIds(DepartmentVisitModel.getAllDepartmentVisits(form, ""))));
    }

    @Test
    public void aVisitWithoutDepartmentOrClientNameIsRefused() throws Exception {
        // No loop pass or position is needed here, because every save in this test must be refused
        // before anything is stored.
        HomeActivity home = home("fas1", "fas123");
        assertTrue(waitFor(() -> pref("departments").length() > 2 && pref("departmentVisitReasons").length() > 2));
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_place_order));
        DepartmentVisitActivity form = form(open(home));
        // Department position 0 is refused with "Select department" even though a client name is
        // filled.
        fill(form, 0, "No Department");
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertEquals("Select department", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // A real department with an empty client name is refused next, so the form stays open and
        // the "sync" store stays empty.
        fill(form, 1, "");
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertEquals("Enter client name", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(DepartmentVisitModel.getAllDepartmentVisits(form, "sync").isEmpty());
    }

    @Test
    public void aPlannedVisitIsStoredAndUploadedByTheLoop() throws Exception {
        HomeActivity home = fieldHome();
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Visit plans use the same form but are saved in the plan stores read by getAllVisitPlans.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_plan_visit));
        VisitPlanListActivity list = open(home);
        DepartmentVisitActivity form = form(list);
        fill(form, 1, "Extension Office");
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertEquals(1, count(DepartmentVisitModel.getAllVisitPlans(form, ""), "Extension Office"));
        assertEquals("2030-01-15", DepartmentVisitModel.getAllVisitPlans(form, "sync").stream()
                .filter(m -> "Extension Office".equals(m.getClientname())).findFirst().get().getVisitDate());

        runLoop();
        assertTrue(uploaded("ClientVisitPlanURL", "ClientName", "Extension Office"));
        assertEquals("yes", DepartmentVisitModel.getAllVisitPlans(form, "sync").stream()
                .filter(m -> "Extension Office".equals(m.getClientname())).findFirst().get().getUploadedOnServer());

        // Blanking the stored sync date makes the next pass treat the day as new and download the
        // server's plans. The count and distinct-id checks confirm no duplicate appears.
        PreferencesData.saveString(form, "syncDateClientVisit", "");
        runLoop();
        assertTrue(waitFor(() -> count(DepartmentVisitModel.getAllVisitPlans(form, ""), "Extension Office") == 1
                && distinctIds(DepartmentVisitModel.getAllVisitPlans(form, ""))));
    }
}
