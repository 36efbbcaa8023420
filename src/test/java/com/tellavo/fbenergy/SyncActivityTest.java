/*
 * Checks SyncActivity against the FbServer that AppTestBase exposes as server. Each test reaches
 * Sync through the franchise home's drawer and waits for the server check.
 * syncUploadsEveryPendingRecordOnceAndRefreshesTheLists stores one pending record per upload kind,
 * syncs twice and compares per-endpoint upload counts.
 * listsThatFailToDownloadKeepTheirStoredCopiesAndTheSyncCompletes points three list downloads at
 * an unreachable port, and aServerThatIsDownIsReportedAndBlocksTheSync shows a sync being refused
 * when the server checks fail.
 */
package com.tellavo.fbenergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.google.android.material.navigation.NavigationView;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.ComplainModel;
import com.tellavo.fbenergy.models.DepartmentVisitModel;
import com.tellavo.fbenergy.models.FarmerFieldTrialModel;
import com.tellavo.fbenergy.models.FarmerMeetingModel;
import com.tellavo.fbenergy.models.FarmerModel;
import com.tellavo.fbenergy.models.FarmerVisitModel;
import com.tellavo.fbenergy.models.FranchiseMeetingModel;
import com.tellavo.fbenergy.models.FranchiseModel;
import com.tellavo.fbenergy.models.ImageModel;
import com.tellavo.fbenergy.models.MatureSaleModel;
import com.tellavo.fbenergy.models.NoVisitModel;
import com.tellavo.fbenergy.models.OnDemandFarmerModel;
import com.tellavo.fbenergy.models.OrderModel;
import com.tellavo.fbenergy.models.RegisterFarmerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncActivityTest extends AppTestBase {
    /**
     * Date given to every dated pending record, in the yyyy-MM-dd HH:mm:ss form the records store.
     */
    static final String DAY = "2024-05-02 10:00:00";
    /**
     * The fifteen upload endpoints the first test expects a sync to hit exactly once. Each matches
     * one record kind in storePendingRecords; the department visit goes to ClientVisitURL.
     * uploadCounts follows this order.
     */
    static final String[] ENDPOINTS = {"PostUploadFarmerVisitURL", "PostUploadFarmerTrialURL",
            "PostUploadFarmerPreFieldURL", "PostUploadFarmerFieldDayURL", "PostUploadFarmerMeetingURL",
            "PostUploadFarmerMatureSaleURL", "PostUploadNoVisitURL", "PostUploadFranchiseMeetingURL", "ClientVisitURL",
            "PostUploadRegisteredFranchiseURL", "PostUploadRegisteredFarmersURL", "PostUploadOnDemandFarmersURL",
            "PostUploadComplainURL", "PostUploadOrderURL", "PostUploadImagesURL"};

    /**
     * Opens the home as fr1 and sets the position 30.19, 71.47 that the first test later finds in
     * a SaveUserLocation upload. It then selects the drawer's send item and returns the Sync
     * screen that open(home) gives.
     */
    static SyncActivity openSync() throws Exception {
        FranchiseHomeActivity home = home("fr1", "fr123");
        givePosition(30.19, 71.47);
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_send));
        return open(home);
    }

    /** Taps the Sync menu item and accepts the date its dialog offers (today). */
    static void sync(SyncActivity sync) {
        // The latest dialog must be a DatePickerDialog, or the cast throws; its positive button
        // keeps the date it was opened with.
        shadowOf(sync).clickMenuItem(R.id.action_sync);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens Sync from the home's drawer, waits for the server, syncs today and waits for "Sync Completed.". */
    static SyncActivity syncFromDrawer(Activity home) throws Exception {
        NavigationView nav = home.findViewById(R.id.nav_view);
        ((NavigationView.OnNavigationItemSelectedListener) home).onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_send));
        SyncActivity sync = open(home);
        // A sync is only attempted after serverConnected is set, since a sync without a server
        // check is refused, as the last test shows.
        assertTrue(waitFor(() -> sync.serverConnected));
        sync(sync);
        // Exactly one "Sync Completed." must appear, so this helper suits a screen that has not
        // synced before.
        assertTrue(waitFor(() -> completed(sync) == 1));
        return sync;
    }

    /**
     * Counts occurrences of "Sync Completed." by splitting on it with limit -1, which keeps
     * trailing empty pieces. For example, "A Sync Completed. B Sync Completed." splits into "A ",
     * " B " and "", which is 3 pieces, so the count is 2. Without -1 the trailing "" would be
     * dropped and the count would be 1. The dot is escaped because split takes a regex.
     */
    static int completed(SyncActivity sync) {
        return ((TextView) sync.findViewById(R.id.tvSyncDetail)).getText().toString().split("Sync Completed\\.", -1).length - 1;
    }

    static long requestThreads() {
        // Counts live Volley NetworkDispatcher threads across the JVM, so a sync that built its
        // own request queue would raise the count.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    static List<Integer> uploadCounts() {
        List<Integer> counts = new ArrayList<>();
        for (String endpoint : ENDPOINTS) {
            // FbServer.uploads lists only bodies that passed its checks and gives an empty list
            // for an endpoint with no uploads, so a refused upload never adds to these counts.
            counts.add(server.uploads(endpoint).size());
        }
        return counts;
    }

    /**
     * A field trial for farmer F1 dated DAY, with the trial id the server requires; it is reused
     * for the trial, pre-field and field-day records under different ids.
     */
    static FarmerFieldTrialModel trial(String id) {
        FarmerFieldTrialModel trial = new FarmerFieldTrialModel();
        trial.setTrialId(id);
        trial.setTrialDate(DAY);
        trial.getTrialFarmer().setFarmerID("F1");
        return trial;
    }

    /** One pending record of each kind, stored as the screens store them; the order without a quantity is refused. */
    static void storePendingRecords() throws Exception {
        FarmerVisitModel visit = new FarmerVisitModel();
        visit.setVisitId("SV1");
        visit.setVisitDate(DAY);
        visit.getVisitFarmer().setFarmerID("F1");
        // The last argument names the stored list; the test reads each kind back with the same
        // argument, "sync" for some kinds and "" for others.
        PreferencesData.saveAllVisits(new ArrayList<>(Arrays.asList(visit)), App.getAppContext(), "sync");
        PreferencesData.saveAllTrials(new ArrayList<>(Arrays.asList(trial("ST1"))), App.getAppContext(), "sync");
        FarmerFieldTrialModel preField = trial("SP1");
        preField.setPreFieldDate(DAY);
        preField.setPreFieldDecision("yes");
        PreferencesData.saveAllPreField(new ArrayList<>(Arrays.asList(preField)), App.getAppContext(), "sync");
        FarmerFieldTrialModel fieldDay = trial("SF1");
        fieldDay.setFieldDayDate(DAY);
        // One attended farmer is added so the field-day record has an attendee.
        fieldDay.getFieldDayAttendedFarmers().add(new FarmerModel());
        PreferencesData.saveAllFieldDay(new ArrayList<>(Arrays.asList(fieldDay)), App.getAppContext(), "sync");
        FarmerMeetingModel meeting = new FarmerMeetingModel();
        meeting.setMeetingId("SM1");
        meeting.setMeetingDate(DAY);
        PreferencesData.saveAllMeetings(new ArrayList<>(Arrays.asList(meeting)), App.getAppContext(), "sync");
        MatureSaleModel sale = new MatureSaleModel();
        sale.getProduct().setProductId("P1");
        PreferencesData.saveAllMatureSales(new ArrayList<>(Arrays.asList(sale)), App.getAppContext(), "");
        NoVisitModel noVisit = new NoVisitModel();
        noVisit.setNoVisitId("SN1");
        noVisit.setNoVisitDate(DAY);
        noVisit.setNoVisitReason("Closed");
        NoVisitModel.saveAllNoVisits(new ArrayList<>(Arrays.asList(noVisit)), App.getAppContext(), "sync");
        FranchiseMeetingModel franchiseMeeting = new FranchiseMeetingModel();
        franchiseMeeting.setMeetingId("SFM1");
        franchiseMeeting.setMeetingDate(DAY);
        franchiseMeeting.getMeetingFranchise().setFranchiseId("FR1");
        FranchiseMeetingModel.saveAllFranchiseMeetings(new ArrayList<>(Arrays.asList(franchiseMeeting)), App.getAppContext(), "sync");
        DepartmentVisitModel departmentVisit = new DepartmentVisitModel();
        departmentVisit.setVisitId("SD1");
        departmentVisit.setVisitDate(DAY);
        // The server's ClientVisitURL refuses a body without a non-empty ClientName.
        departmentVisit.setClientname("Sync Client");
        DepartmentVisitModel.saveAllDepartmentVisits(new ArrayList<>(Arrays.asList(departmentVisit)), App.getAppContext(), "sync");
        FranchiseModel franchise = new FranchiseModel();
        franchise.setFranchiseName("Sync Franchise");
        FranchiseModel.saveAllRegisterFranchises(new ArrayList<>(Arrays.asList(franchise)), App.getAppContext(), "");
        RegisterFarmerModel farmer = new RegisterFarmerModel();
        farmer.setFarmerName("Sync Farmer");
        RegisterFarmerModel.saveAllRegisterFarmers(new ArrayList<>(Arrays.asList(farmer)), App.getAppContext(), "");
        OnDemandFarmerModel onDemand = new OnDemandFarmerModel();
        onDemand.setFarmerName("Sync OnDemand");
        OnDemandFarmerModel.saveAllOnDemandFarmerModel(new ArrayList<>(Arrays.asList(onDemand)), App.getAppContext(), "");
        ComplainModel complain = new ComplainModel();
        complain.setComplainId("SC1");
        complain.setComplainDate(DAY);
        complain.getProduct().setProductId("P1");
        ComplainModel.saveAllComplains(new ArrayList<>(Arrays.asList(complain)), App.getAppContext(), "sync");
        OrderModel order = new OrderModel();
        order.setId("SO1");
        order.getProduct().setProductId("P1");
        // Only this order has a quantity. The server's PostUploadOrderURL answers 400 when
        // quantity is missing, so SO2 is refused and must stay "no".
        order.setQuantity("5");
        OrderModel refused = new OrderModel();
        refused.setId("SO2");
        refused.getProduct().setProductId("P1");
        OrderModel.saveAllOrders(new ArrayList<>(Arrays.asList(order, refused)), App.getAppContext(), "");
        ImageModel image = new ImageModel();
        // A real 8x8 image file is written so the image upload has a file to send; the first test
        // expects the image list to be emptied by the sync.
        image.setImagePath(Variables.storeImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1));
        image.setImageForAction("complain");
        PreferencesData.saveAllImages(new ArrayList<>(Arrays.asList(image)));
        // Waits until the first list saved reads back with its single record before the test goes
        // on.
        assertTrue(waitFor(() -> PreferencesData.getAllVisits(App.getAppContext(), "sync").size() == 1));
    }

    @Test
    public void syncUploadsEveryPendingRecordOnceAndRefreshesTheLists() throws Exception {
        SyncActivity sync = openSync();
        storePendingRecords();
        TextView detail = sync.findViewById(R.id.tvSyncDetail);
        // Sync needs the server check to pass before it uploads anything.
        assertTrue(waitFor(() -> detail.getText().toString().contains("Server Connected.")));
        // The location upload is a GET whose query becomes the stored body. FbServer lower-cases
        // query keys, hence "lat"; this waits until the position set in openSync has been sent.
        assertTrue(waitFor(() -> server.uploads("SaveUserLocation").stream().anyMatch(q -> "30.19".equals(q.get("lat")))));
        // Baseline counts, because uploads such as the location may already have arrived; the
        // checks below compare differences.
        List<Integer> before = uploadCounts();
        sync(sync);
        boolean done1 = waitFor(() -> completed(sync) == 1);
        // The detail text is the failure message, so a stalled sync shows how far it got.
        assertTrue(detail.getText().toString(), done1);

        List<Integer> counts = uploadCounts();
        for (int i = 0; i < ENDPOINTS.length; i++) {
            // Every endpoint must have received exactly one more body. The refused order adds
            // nothing, because the server stores only accepted uploads.
            assertEquals(ENDPOINTS[i], before.get(i) + 1, (int) counts.get(i));
        }
        assertEquals("yes", PreferencesData.getAllVisits(sync, "sync").get(0).getUploadedOnServer());
        assertEquals("yes", PreferencesData.getAllFieldTrials(sync, "sync").get(0).getUploadedOnServer());
        assertEquals("yes", PreferencesData.getAllPreFields(sync, "sync").get(0).getUploadedOnServer());
        assertEquals("yes", PreferencesData.getAllFieldDays(sync, "sync").get(0).getUploadedOnServer());
        assertEquals("yes", PreferencesData.getAllMeetings(sync, "sync").get(0).getUploadedPlanOnServer());
        assertEquals("yes", PreferencesData.getAllMatureSales(sync, "").get(0).getUploadedOnServer());
        assertEquals("yes", NoVisitModel.getAllNoVisits(sync, "sync").get(0).getUploadedOnServer());
        assertEquals("yes", FranchiseMeetingModel.getAllFranchiseMeetings(sync, "sync").get(0).getUploadedOnServer());
        assertEquals("yes", DepartmentVisitModel.getAllDepartmentVisits(sync, "sync").get(0).getUploadedOnServer());
        assertEquals("yes", FranchiseModel.getAllRegisterFranchises(sync, "").get(0).getUploadedOnServer());
        assertEquals("yes", RegisterFarmerModel.getAllRegisterFarmers(sync, "").get(0).getUploadedOnServer());
        assertEquals("yes", OnDemandFarmerModel.getAllOnDemandFarmerModel(sync, "").get(0).getUploadedOnServer());
        assertEquals("yes", ComplainModel.getAllComplains(sync, "sync").get(0).getUploadedOnServer());
        assertEquals("yes", OrderModel.getAllOrders(sync, "").get(0).getUploadedOnServer());
        // The refused order (SO2) keeps "no" because the server answered its upload with an error.
        assertEquals("no", OrderModel.getAllOrders(sync, "").get(1).getUploadedOnServer());
        assertTrue(PreferencesData.getAllImages(sync).isEmpty());
        // More than two characters means the downloaded pests and leave-type lists hold more than
        // an empty "[]".
        assertTrue(pref("pests").length() > 2);
        assertTrue(pref("leaveType").length() > 2);

        long dispatchers = requestThreads();
        sync(sync);
        // The second sync must add a second "Sync Completed." to the same text.
        boolean done2 = waitFor(() -> completed(sync) == 2);
        assertTrue(detail.getText().toString(), done2);
        assertEquals(counts, uploadCounts());
        // The dispatcher count must not grow, which would happen if a sync built its own request
        // queue.
        assertTrue("a sync starts no request threads of its own", requestThreads() <= dispatchers);
        assertEquals("no", OrderModel.getAllOrders(sync, "").get(1).getUploadedOnServer());
    }

    @Test
    public void listsThatFailToDownloadKeepTheirStoredCopiesAndTheSyncCompletes() throws Exception {
        FranchiseHomeActivity home = home("fr1", "fr123");
        // The home's first load must have stored these three lists before their URLs are
        // redirected.
        assertTrue(waitFor(() -> pref("msc-products").length() > 2 && pref("reasons").length() > 2 && pref("zm-employees").length() > 2));
        List<String> stored = Arrays.asList(pref("msc-products"), pref("reasons"), pref("zm-employees"));
        String[] urls = {Variables.GetProductsURL, Variables.GetReasonsURL, Variables.GetEmployeeURL};
        // Port 1 on the loopback address is expected to have no listener, so these three downloads
        // fail while every other request still reaches the server.
        Variables.GetProductsURL = "http://127.0.0.1:1/GetProductsURL";
        Variables.GetReasonsURL = "http://127.0.0.1:1/GetReasonsURL";
        Variables.GetEmployeeURL = "http://127.0.0.1:1/GetEmployeeURL";
        // The URLs are static fields, so the finally block puts them back; otherwise every later
        // test in the same JVM would keep the broken addresses.
        try {
            syncFromDrawer(home);
            // Each list must equal the copy stored before the sync, so a failed download
            // overwrites nothing.
            assertEquals(stored, Arrays.asList(pref("msc-products"), pref("reasons"), pref("zm-employees")));
        } finally {
            Variables.GetProductsURL = urls[0];
            Variables.GetReasonsURL = urls[1];
            Variables.GetEmployeeURL = urls[2];
        }
    }

    @Test
    public void aServerThatIsDownIsReportedAndBlocksTheSync() throws Exception {
        FranchiseHomeActivity home = home("fr1", "fr123");
        String url = Variables.GetAppVersionURL;
        String location = Variables.SaveUserLocation;
        // With both the version check and the location upload pointed at an unreachable port, the
        // screen's server check fails.
        Variables.GetAppVersionURL = "http://127.0.0.1:1/GetAppVersionURL";
        Variables.SaveUserLocation = "http://127.0.0.1:1/SaveUserLocation";
        try {
            NavigationView nav = home.findViewById(R.id.nav_view);
            home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_send));
            SyncActivity sync = open(home);
            TextView detail = sync.findViewById(R.id.tvSyncDetail);
            assertTrue(waitFor(() -> detail.getText().toString().contains("Server not Connected.")));
            shadowOf(sync).clickMenuItem(R.id.action_sync);
            // The refused sync shows only this toast and does not open the date dialog.
            assertEquals("Check Internet Connectivity.", ShadowToast.getTextOfLatestToast());
            // The Sync screen stays open after the refusal.
            assertFalse(sync.isFinishing());
        } finally {
            Variables.GetAppVersionURL = url;
            Variables.SaveUserLocation = location;
        }
    }
}
