/*
 * Robolectric tests for the monthly farmer-visit planner and its day editor. The planner's pager
 * holds one fragment per week of the chosen month. The helpers read each fragment's models to
 * check that weeks cover every day once, to find a date's tab and row, and to tap it. A planned
 * day opens the detail activity, whose save uploads the plan to the test server. Missing village
 * or farmer, an unreachable upload URL and an offline refresh are each checked against the message
 * the code shows. Static fields such as the upload URL and FASPlanDetailActivity.visitPlanModel
 * are set before use and restored afterwards.
 */
package com.tellavo.fbenergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.FarmerVisitPlanModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class FASPlannerTest extends AppTestBase {

    static FASPlannerActivity openPlanner() throws Exception {
        HomeActivity home = home("fas1", "fas123");
        // The farmer list must be stored before the planner opens.
        assertTrue(waitFor(() -> pref("farmers").length() > 2));
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_fas_planner));
        return open(home);
    }

    static ViewPager pager(FASPlannerActivity planner) {
        return planner.findViewById(R.id.container);
    }

    static FASPlannerActivity.PlaceholderFragment week(FASPlannerActivity planner, int i) {
        // Fragments are taken from the adapter's getItem, so their models can be read without the
        // tab being shown.
        return (FASPlannerActivity.PlaceholderFragment) ((FASPlannerActivity.SectionsPagerAdapter) pager(planner).getAdapter()).getItem(i);
    }

    /** Waits for the month's tabs and checks them: every day once, in order; each later tab a Monday-to-Sunday week. */
    static void assertWeeksOf(FASPlannerActivity planner, YearMonth month) throws Exception {
        // The wait ends only when tab 0's first date is in the requested month, so weeks from an
        // earlier month are not checked.
        assertTrue(waitFor(() -> pager(planner).getAdapter() != null
                && week(planner, 0).models.get(0).getPlanVisitDate().startsWith(month.toString())));
        // The month is walked day by day against every row in order. For a month starting on a
        // Sunday, tab 0 holds only the 1st and tab 1 must start on Monday the 2nd.
        LocalDate day = month.atDay(1);
        for (int i = 0; i < pager(planner).getAdapter().getCount(); i++) {
            List<FarmerVisitPlanModel> rows = week(planner, i).models;
            assertTrue("week " + (i + 1) + ": " + rows.size() + " days", rows.size() > 0 && rows.size() <= 7);
            if (i > 0) assertEquals(DayOfWeek.MONDAY, day.getDayOfWeek());
            for (FarmerVisitPlanModel row : rows) {
                assertEquals(day.toString(), row.getPlanVisitDate());
                day = day.plusDays(1);
            }
        }
        // After the last tab, day must be the next month's 1st, so no day is missing or extra.
        assertEquals(month.plusMonths(1).atDay(1), day);
    }

    static void pickMonth(FASPlannerActivity planner, YearMonth month) {
        planner.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout pickers = (LinearLayout) shadowOf(picker).getView();
        ((NumberPicker) pickers.getChildAt(0)).setValue(month.getMonthValue() - 1);
        ((NumberPicker) pickers.getChildAt(1)).setValue(month.getYear());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Shows the tab holding the day and returns that day's row position in it. */
    static int show(FASPlannerActivity planner, LocalDate date) throws Exception {
        // Tabs are scanned until the date's row is found. Callers pass dates inside the month
        // being shown.
        for (int i = 0; ; i++) {
            List<FarmerVisitPlanModel> rows = week(planner, i).models;
            for (int r = 0; r < rows.size(); r++) {
                if (rows.get(r).getPlanVisitDate().equals(date.toString())) {
                    pager(planner).setCurrentItem(i);
                    final int tab = i;
                    // A tab gets its list adapter only once it is shown, so the wait follows
                    // setCurrentItem.
                    assertTrue(waitFor(() -> week(planner, tab).plannerListAdaptor != null));
                    return r;
                }
            }
        }
    }

    /** The farmer names of the day's row once the planner lists the day with a plan, else null. */
    static String planDetailOf(FASPlannerActivity planner, LocalDate date) {
        for (int i = 0; i < pager(planner).getAdapter().getCount(); i++) {
            for (FarmerVisitPlanModel row : week(planner, i).models) {
                // Rows with an empty plan detail are passed over, so a null result means the day
                // has no plan listed yet.
                if (row.getPlanVisitDate().equals(date.toString()) && !row.getPlanDetail().isEmpty()) return row.getPlanDetail();
            }
        }
        return null;
    }

    static void tap(FASPlannerActivity planner, LocalDate date) throws Exception {
        int row = show(planner, date);
        // The click goes to the list of the tab that show made current, at the row it returned.
        ListView list = week(planner, pager(planner).getCurrentItem()).lstPlanItems;
        list.performItemClick(null, row, row);
    }

    @Test
    public void plannerShowsTheMonthByWeekWithTheServersPlans() throws Exception {
        FASPlannerActivity planner = openPlanner();
        assertWeeksOf(planner, YearMonth.now());
        int row = show(planner, LocalDate.now());
        TextView village = (TextView) week(planner, pager(planner).getCurrentItem()).plannerListAdaptor.getView(row, null, null).findViewById(R.id.tvLeaveDate);
        assertEquals("Chak 12", village.getText().toString());
        assertEquals("Muhammad Aslam, Allah Ditta", week(planner, pager(planner).getCurrentItem()).models.get(row).getPlanDetail());

        // A month that starts on a Sunday: the first week is that Sunday alone, and no tab is empty.
        YearMonth sundayMonth = YearMonth.now().plusMonths(1);
        while (sundayMonth.atDay(1).getDayOfWeek() != DayOfWeek.SUNDAY) sundayMonth = sundayMonth.plusMonths(1);
        pickMonth(planner, sundayMonth);
        assertWeeksOf(planner, sundayMonth);
        assertEquals(1, week(planner, 0).models.size());

        // A day without a plan may not be changed.
        shadowOf(planner).clearNextStartedActivities();
        // Today plus 40 days is the day the edit test finds planned, so if the 1st falls on it the
        // 2nd is used instead.
        LocalDate unplanned = sundayMonth.atDay(1).equals(LocalDate.now().plusDays(40)) ? sundayMonth.atDay(2) : sundayMonth.atDay(1);
        tap(planner, unplanned);
        assertEquals("Cannot change plan.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(planner).getNextStartedActivity());

        // A week with the spring clock change in the phone's time zone keeps all its days.
        TimeZone zone = TimeZone.getDefault();
        // Berlin moves its clocks forward in late March, so one week of next year's March holds a
        // 23-hour day. assertWeeksOf checks that no day is lost or repeated.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            YearMonth march = YearMonth.of(LocalDate.now().getYear() + 1, 3);
            pickMonth(planner, march);
            assertWeeksOf(planner, march);
        } finally {
            TimeZone.setDefault(zone);
        }

        // Offline, refresh gives the code's message.
        ShadowAlertDialog.reset();
        // Clearing the active network makes the device look offline when refresh is tapped.
        shadowOf((ConnectivityManager) planner.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        planner.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        assertEquals("server connectivity problem. check your internet.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aRotatedPlannerShowsItsWeeksAgain() throws Exception {
        FASPlannerActivity planner = openPlanner();
        // A second planner is built from the same intent through a controller, so recreate can
        // simulate a rotation of it.
        ActivityController<FASPlannerActivity> controller = Robolectric.buildActivity(FASPlannerActivity.class, planner.getIntent()).setup();
        assertWeeksOf(controller.get(), YearMonth.now());
        FASPlannerActivity rotated = controller.recreate().get();
        assertTrue(waitFor(() -> pager(rotated).getAdapter() != null && week(rotated, 0).lstPlanItems != null
                && week(rotated, 0).lstPlanItems.getCount() > 0));
    }

    @Test
    public void editingADaysPlanUploadsItAndAReloadShowsIt() throws Exception {
        LocalDate day = LocalDate.now().plusDays(40);
        FASPlannerActivity planner = openPlanner();
        assertWeeksOf(planner, YearMonth.now());
        pickMonth(planner, YearMonth.from(day));
        assertWeeksOf(planner, YearMonth.from(day));
        tap(planner, day);
        FASPlanDetailActivity detail = open(planner);
        shadowOf(detail.getMainLooper()).idle();
        // The day opens with one planned farmer, and the village spinner set to position 2.
        assertEquals(1, ((ListView) detail.findViewById(R.id.lstGuestFarmers)).getCount());
        assertEquals(2, ((Spinner) detail.findViewById(R.id.spnVillageDetails)).getSelectedItemPosition());

        // The village's farmers: Rana Shahid (planned) and Malik Zafar, who is added.
        detail.onClickShowFarmers(null);
        androidx.appcompat.app.AlertDialog farmers = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(detail.getMainLooper()).idle();
        int malik = 0;
        // The search runs until a row starting with the added farmer's name is found. Row 0 is the
        // farmer already planned, so it is checked.
        while (!farmers.getListView().getItemAtPosition(malik).toString().startsWith("Malik Zafar")) {
            malik++;
        }
        assertTrue(farmers.getListView().isItemChecked(0));
        farmers.getListView().performItemClick(null, malik, malik);
        farmers.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(detail.getMainLooper()).idle();
        assertEquals(2, ((ListView) detail.findViewById(R.id.lstGuestFarmers)).getCount());

        detail.findViewById(R.id.etDate).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(detail.getMainLooper()).idle();

        givePosition(30.2, 71.4);
        detail.onSaveClicked(null);
        // The wait yields the most recent plan upload once there is one.
        Map<String, Object> plan = waitFor(() -> {
            List<Map<String, Object>> plans = server.uploads("PostUploadFarmerVisitPlanURL");
            return plans.isEmpty() ? null : plans.get(plans.size() - 1);
        });
        assertEquals("VP-4", plan.get("planId"));
        // The uploaded date is day-month-year without zero padding: 5 January 2030 goes as
        // "5-1-2030".
        assertEquals(day.getDayOfMonth() + "-" + day.getMonthValue() + "-" + day.getYear(), plan.get("planVisitDate"));
        assertEquals(2, ((List<?>) plan.get("plannedFarmers")).size());
        assertTrue(waitFor(() -> ShadowToast.showedToast("Plan Saved succesfully.")));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(detail.getMainLooper()).idle();
        assertTrue(detail.isFinishing());

        planner.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        // The refresh reloads the month from the server, and the day's detail then lists both
        // farmers in order.
        assertEquals("Rana Shahid, Malik Zafar", waitFor(() -> planDetailOf(planner, day)));
    }

    @Test
    public void aPlanWithoutVillageOrFarmerOrWithAFailedUploadIsNotSaved() throws Exception {
        // One village with Vid 2 is stored, matching the plan's village, so the spinner can
        // preselect it. The static plan is set before setupActivity so the activity reads it when
        // created.
        PreferencesData.saveString(App.getAppContext(), "villages", "[{\"Vid\":2,\"Vname\":\"Kot Addu\"}]");
        FarmerVisitPlanModel plan = new FarmerVisitPlanModel();
        plan.getPlannedVillage().setVid(2);
        plan.setPlanIsEditable("yes");
        plan.setPlanVisitDate(LocalDate.now().toString());
        FASPlanDetailActivity.visitPlanModel = plan;
        givePosition(30.2, 71.4);
        FASPlanDetailActivity detail = Robolectric.setupActivity(FASPlanDetailActivity.class);
        shadowOf(detail.getMainLooper()).idle();
        int uploads = server.uploads("PostUploadFarmerVisitPlanURL").size();

        // With no planned farmers, the farmer check refuses the save first.
        detail.onSaveClicked(null);
        assertEquals("Select farmer..", ShadowToast.getTextOfLatestToast());

        plan.getPlannedFarmers().add(new com.tellavo.fbenergy.models.FarmerModel());
        ((Spinner) detail.findViewById(R.id.spnVillageDetails)).setSelection(0);
        shadowOf(detail.getMainLooper()).idle();
        detail.onSaveClicked(null);
        assertEquals("Select village..", ShadowToast.getTextOfLatestToast());

        // The upload fails (nothing listens there): the code's connectivity message, not "Plan Saved".
        ShadowAlertDialog.reset();
        String url = Variables.PostUploadFarmerVisitPlanURL;
        try {
            // Nothing listens on port 1, so the upload fails. The finally block restores the
            // static URL for other tests.
            Variables.PostUploadFarmerVisitPlanURL = "http://127.0.0.1:1/PostUploadFarmerVisitPlanURL";
            ((Spinner) detail.findViewById(R.id.spnVillageDetails)).setSelection(1);
            shadowOf(detail.getMainLooper()).idle();
            detail.onSaveClicked(null);
            assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        } finally {
            Variables.PostUploadFarmerVisitPlanURL = url;
        }
        assertEquals("server connectivity problem. check your internet.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(!ShadowToast.showedToast("Plan Saved succesfully."));
        // A failed upload leaves the server's count of plan uploads unchanged.
        assertEquals(uploads, server.uploads("PostUploadFarmerVisitPlanURL").size());
    }
}
