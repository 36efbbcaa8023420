/*
 * Robolectric tests for the franchise user's complaint, leave and no-visit forms. Each test signs
 * in through franchiseHome, reaches a list screen from the home button or the drawer, and opens a
 * new form from the list's menu. It then fills spinners and fields, attaches a fake camera
 * picture, and saves. Most tests go on to check the stored model, run a sync or direct upload
 * against the test server, and look for the record in the list shown afterwards. The static
 * helpers share the base class's server, pref, waitFor and open. Call order matters: a form comes
 * from a list, and a list comes from the home screen.
 */
package com.tellavo.fbenergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.tellavo.fbenergy.models.ComplainModel;
import com.tellavo.fbenergy.models.NoVisitModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ComplainLeaveNoVisitTest extends AppTestBase {

    /** Signs in as the franchise user and waits for the reference lists the forms read. */
    static FranchiseHomeActivity franchiseHome() throws Exception {
        // The reference data the forms read is stored as JSON text in preferences. A length above
        // 2 means more than an empty array "[]" has arrived.
        FranchiseHomeActivity home = home("fr1", "fr123");
        assertTrue(waitFor(() -> pref("reasons").length() > 2 && pref("complainTypes").length() > 2
                && pref("msc-products").length() > 2 && pref("packSizes").length() > 2 && pref("franchises").length() > 2));
        // Set after the lists load, so the saved records pick up this latitude. The no-visit test
        // checks that it was stored as "30.2".
        givePosition(30.2, 71.4);
        return home;
    }

    /**
     * Selects the drawer item as if tapped, then returns the activity that selection launched,
     * cast to whatever type the caller expects.
     */
    static <A extends Activity> A drawer(FranchiseHomeActivity home, int item) throws Exception {
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(item));
        return open(home);
    }

    /** Taps the list's menu item and starts the form it opens. */
    static <A extends Activity> A newRecord(Activity list) throws Exception {
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        return open(list);
    }

    /**
     * Waits until the spinner reports the new position, so the form's selection listener has run
     * before the test reads dependent state such as the batch list.
     */
    static void select(Spinner spinner, int position) throws Exception {
        spinner.setSelection(position);
        waitFor(() -> spinner.getSelectedItemPosition() == position);
    }

    /** Taps the photo button and returns a picture from the camera. */
    static void takePhoto(Activity form, Runnable tap) {
        // The permission is granted before the tap, so the form's camera-permission check passes
        // and it starts the camera for a result.
        shadowOf((Application) App.getAppContext()).grantPermissions(Manifest.permission.CAMERA);
        tap.run();
        // The camera request is taken back from the shadow and answered with an 8×8 bitmap under
        // the "data" extra, the key a thumbnail capture returns.
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, data);
    }

    /** Opens the sync screen from the drawer, taps Sync, keeps today's date and waits until done holds. */
    static void sync(FranchiseHomeActivity home, Callable<Boolean> done) throws Exception {
        SyncActivity sync = drawer(home, R.id.nav_send);
        // The sync menu is only tapped after the screen reports a server connection.
        assertTrue(waitFor(() -> sync.serverConnected));
        sync.onOptionsItemSelected(new RoboMenuItem(R.id.action_sync));
        // Sync asks for a date first. The test confirms the picker's preset date, then waits for
        // the caller's condition on the server side.
        pickDate();
        assertTrue(waitFor(done));
    }

    /** Keeps the date the picker shows (today) and taps its OK button. */
    static void pickDate() {
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work that the picker's OK tap posted, before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter row is inflated fresh and its txt view is read. A row without that view
            // contributes an empty line, so the result still has one line per row.
            TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt);
            text.append(row == null ? "" : row.getText()).append('\n');
        }
        return text.toString();
    }

    @Test
    public void complaintIsStoredSyncedAndListedInHistory() throws Exception {
        FranchiseHomeActivity home = franchiseHome();
        home.onClickComplains(null);
        FarmerComplainListActivity list = open(home);
        FarmerComplainActivity form = newRecord(list);

        select(form.spnFranchise, 1);
        select(form.spnProduct, 1);
        // Batches load only after a product is chosen. A count above 1 means at least one entry
        // besides the first.
        assertTrue(waitFor(() -> form.spnBatch.getCount() > 1));
        // Saving is attempted too early on purpose: with franchise and product chosen but no
        // batch, the form must refuse with the batch toast.
        form.onClickedSave(null);
        assertEquals("Select batch..", ShadowToast.getTextOfLatestToast());

        // Batch position 2 resolves to "B-2402", as the stored model check below shows.
        select(form.spnBatch, 2);
        select(form.spnComplainType, 3);
        form.edCartonNumber.setText("C-77");
        form.edCourierName.setText("TCS");
        form.edCourierNumber.setText("TCS-5521");
        form.edLabName.setText("Agri Lab");
        form.edDescription.setText("Caps broken");
        takePhoto(form, () -> form.onClickedAddImage(null));
        form.onClickedSave(null);
        assertTrue(form.isFinishing());

        // The "sync" store holds records waiting for upload. The new complaint is at index 0 with
        // uploadedOnServer "no" and one image.
        ComplainModel stored = ComplainModel.getAllComplains(form, "sync").get(0);
        assertEquals("B-2402", stored.getBatchNo());
        assertEquals("no", stored.getUploadedOnServer());
        assertEquals(1, stored.getImageModels().size());

        // The upload count is taken before syncing, so the new complaint's body is the entry at
        // index before.
        int before = server.uploads("PostUploadComplainURL").size();
        sync(home, () -> server.uploads("PostUploadComplainURL").size() > before);
        Map<String, Object> sent = server.uploads("PostUploadComplainURL").get(before);
        // The product goes up as a nested map, and its productId is read from there.
        assertEquals("P3", ((Map<?, ?>) sent.get("product")).get("productId"));
        assertEquals("TCS-5521", sent.get("courierNumber"));
        assertEquals("Agri Lab", sent.get("labName"));
        // The lambda yields null until the stored flag flips to "yes", so the assertion compares
        // against the value the wait ends with.
        assertEquals("yes", waitFor(() -> ComplainModel.getAllComplains(form, "sync").get(0).getUploadedOnServer().equals("yes") ? "yes" : null));

        FarmerComplainListActivity again = drawer(home, R.id.nav_complain);
        assertTrue(waitFor(() -> rows(again.listView).contains("Caps broken")));
        // The history row joins batch and carton with two spaces, as in "Batch: B-2402  Carton:
        // C-77".
        assertTrue(rows(again.listView).contains("Batch: B-2402  Carton: C-77"));
        assertTrue(rows(again.listView).contains("Not effective"));
    }

    @Test
    public void leaveRequestIsUploadedAndListed() throws Exception {
        FranchiseHomeActivity home = franchiseHome();
        LeavesListActivity list = drawer(home, R.id.nav_leave);
        // Waits until the leave list has at least one row before opening the form.
        assertTrue(waitFor(() -> list.listView.getAdapter() != null && list.listView.getAdapter().getCount() > 0));
        LeaveActivity form = newRecord(list);
        // The leave-type spinner is filled asynchronously and ends with 4 entries. Position 3 is
        // chosen below, and the list later shows it as "Annual".
        assertTrue(waitFor(() -> form.spnLeaveType.getCount() == 4));
        // Two refused saves follow, one checking the type and one checking the date. A third save
        // succeeds once both are set.
        form.onClickedSave(null);
        assertEquals("Select leave type..", ShadowToast.getTextOfLatestToast());
        select(form.spnLeaveType, 3);
        form.onClickedSave(null);
        assertEquals("Select leave date..", ShadowToast.getTextOfLatestToast());

        form.onClickedLeaveDate(null);
        pickDate();
        form.edRemarks.setText("Brother's wedding");
        // Leave goes to the server straight from the form, not through the sync screen. The wait
        // on isFinishing covers that upload.
        int before = server.uploads("PostUploadLeaveURL").size();
        form.onClickedSave(null);
        assertTrue(waitFor(form::isFinishing));
        assertEquals("Brother's wedding", server.uploads("PostUploadLeaveURL").get(before).get("remarks"));

        LeavesListActivity again = drawer(home, R.id.nav_leave);
        // Listed leave dates are matched by prefix against today in yyyy-MM-dd, so any text after
        // the date does not matter.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(waitFor(() -> {
            // The loop re-reads the adapter on each poll, because the list may still be loading or
            // may show other leaves first.
            for (int i = 0; again.listView.getAdapter() != null && i < again.listView.getAdapter().getCount(); i++) {
                View row = again.listView.getAdapter().getView(i, null, again.listView);
                if (((TextView) row.findViewById(R.id.tvLeaveType)).getText().toString().equals("Annual")
                        && ((TextView) row.findViewById(R.id.tvLeaveDate)).getText().toString().startsWith(today)
                        && ((TextView) row.findViewById(R.id.tvLeaveStatus)).getText().toString().equals("Pending"))
                    return true;
            }
            return false;
        }));
    }

    @Test
    public void noVisitWithoutReasonIsRefused() throws Exception {
        FranchiseHomeActivity home = franchiseHome();
        FarmerNoVisitActivity form = newRecord(drawer(home, R.id.nav_no_visit));
        form.onClickedSave(null);
        assertEquals("Select reason..", ShadowToast.getTextOfLatestToast());
        // A refused save stores nothing in the "sync" store and keeps the form open.
        assertEquals(0, NoVisitModel.getAllNoVisits(form, "sync").size());
        assertTrue(!form.isFinishing());
    }

    @Test
    public void noVisitIsStoredSyncedAndListedInHistory() throws Exception {
        FranchiseHomeActivity home = franchiseHome();
        FarmerNoVisitListActivity list = drawer(home, R.id.nav_no_visit);
        FarmerNoVisitActivity form = newRecord(list);
        // Reason position 3 is stored as "Road closed".
        select(form.spnReason, 3);
        takePhoto(form, () -> form.onClickedAddImage(null));
        form.onClickedSave(null);
        assertTrue(form.isFinishing());
        NoVisitModel stored = NoVisitModel.getAllNoVisits(form, "sync").get(0);
        assertEquals("Road closed", stored.getNoVisitReason());
        // The latitude given by franchiseHome is stored as text.
        assertEquals("30.2", stored.getLatitude());

        int before = server.uploads("PostUploadNoVisitURL").size();
        sync(home, () -> server.uploads("PostUploadNoVisitURL").size() > before);
        assertEquals("Road closed", server.uploads("PostUploadNoVisitURL").get(before).get("noVisitReason"));

        FarmerNoVisitListActivity again = drawer(home, R.id.nav_no_visit);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(waitFor(() -> {
            for (int i = 0; again.listView.getAdapter() != null && i < again.listView.getAdapter().getCount(); i++) {
                View row = again.listView.getAdapter().getView(i, null, again.listView);
                if (((TextView) row.findViewById(R.id.tvTitle)).getText().toString().equals("Road closed")
                        && ((TextView) row.findViewById(R.id.tvCurrentVisitValue)).getText().toString().equals("Notification Date:" + today))
                    return true;
            }
            return false;
        }));
    }
}
