/*
 * Drives the three field-trial flows with Robolectric: a trial, a pre-field day and a field day,
 * each opened from a home button and filled in on FarmerFieldTrialActivity. listFromHome signs in,
 * waits for the reference lists, sets a position and presses the named home button. Each test then
 * checks what was saved in the "sync" and "" stores, and after SyncActivityTest.syncFromDrawer it
 * checks what the test server received. Mature sales are started from a list row through the
 * static FarmerMatureSaleActivity.forAction and forActionId.
 */
package com.tellavo.fbenergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.models.FarmerFieldTrialModel;
import com.tellavo.fbenergy.models.FarmerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FieldTrialsTest extends AppTestBase {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects the first spinner row whose text (as the adaptor shows it) is the given one. */
    static void select(Activity activity, int spinnerId, String text) {
        Spinner spinner = activity.findViewById(spinnerId);
        // Idles first so that listeners from earlier selections have filled this spinner's
        // adapter.
        idle();
        for (int i = 0; i < spinner.getCount(); i++) {
            // Matches the text the adaptor renders in R.id.txt rather than the item object. The
            // AssertionError below makes a missing row fail the test at once.
            View row = spinner.getAdapter().getView(i, null, spinner);
            if (((TextView) row.findViewById(R.id.txt)).getText().toString().equals(text)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Set by listFromHome and later passed to syncFromDrawer.
     */
    static HomeActivity home;

    /** The field user's home with its lists downloaded, and the list screen its button opened. */
    static <A extends Activity> A listFromHome(String button) throws Exception {
        home = home("fas1", "fas123");
        for (final String key : new String[]{"villages", "farmers", "crops", "prefieldreasons", "categories", "msc-products", "packSizes", "franchises"}) {
            assertTrue(key, waitFor(() -> pref(key).length() > 2));
        }
        // The position is set before the screen opens, so a saved trial has latitude 31.5.
        givePosition(31.5, 74.3);
        // Looks up the home's click handler by name with a View parameter and calls it with a null
        // view, so one helper serves all three buttons.
        HomeActivity.class.getMethod(button, View.class).invoke(home, (View) null);
        return open(home);
    }

    static List<String> rows(ListView listView, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            texts.add(((TextView) listView.getAdapter().getView(i, null, listView).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    static FarmerFieldTrialActivity openRow(Activity list, ListView listView, int position) throws Exception {
        // Passes the bound row view to performItemClick, so the list's click listener gets a real
        // row.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, 0);
        return open(list);
    }

    /**
     * Returns an 8x8 bitmap in the "data" extra as the camera result; the view passed decides
     * which image slot is filled.
     */
    static void takePhoto(FarmerFieldTrialActivity form, View button) {
        form.onClickedAddImage(button);
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Returns the first body on the endpoint with this trial id, or null so waitFor keeps trying.
     */
    static Map<String, Object> upload(String endpoint, String trialId) {
        for (Map<String, Object> body : server.uploads(endpoint)) {
            if (trialId.equals(body.get("trialId"))) return body;
        }
        return null;
    }

    @Test
    public void fieldUserRecordsATrialWhichIsUploaded() throws Exception {
        FarmerFieldTrialListActivity list = listFromHome("onClickFieldTrial");
        ListView listView = list.findViewById(R.id.list);
        assertTrue(waitFor(() -> listView.getAdapter().getCount() == 3));
        // In a trial row, the tvFarmerName column holds the product name.
        assertEquals("Lambda 2.5 EC", rows(listView, R.id.tvFarmerName).get(0));

        FarmerFieldTrialActivity form = openRow(list, listView, 0);
        form.onSaveClicked(null);
        // The village is the first thing a trial save requires.
        assertEquals("Select village..", ShadowToast.getTextOfLatestToast());
        select(form, R.id.spnVillage, "Chak 12");
        select(form, R.id.spnFarmer, "Muhammad Aslam");
        select(form, R.id.spnCrop, "Cotton");
        ((EditText) form.findViewById(R.id.edTrialArea)).setText("2.5");
        ((EditText) form.findViewById(R.id.edTrialDose)).setText("250 ml/acre");
        form.findViewById(R.id.chkCompetitor).performClick();
        ((EditText) form.findViewById(R.id.edCompetitorName)).setText("Syngenta");
        ((EditText) form.findViewById(R.id.edCompetitorBrand)).setText("Karate");
        takePhoto(form, form.findViewById(R.id.btnCheckPlotImage));
        // Waiting past a second gives the two images different ids.
        Thread.sleep(1100); // an image's id is the second it was taken
        takePhoto(form, form.findViewById(R.id.btnTreatedImage));
        form.onSaveClicked(null);
        assertTrue(form.isFinishing());

        FarmerFieldTrialModel trial = PreferencesData.getAllFieldTrials(App.getAppContext(), "sync").get(0);
        assertEquals("DP-1", trial.getTrialId());
        assertEquals("F1", trial.getTrialFarmer().getFarmerID());
        assertEquals("yes", trial.getTrialHasCompetitor());
        assertEquals("Karate", trial.getTrialCompetitorBrand());
        assertEquals("2.5", trial.getTrialArea());
        // One check-plot image and one treated image were taken, and the treated list holds only
        // its own.
        assertEquals(1, trial.getTrialTreatedImages().size());
        assertEquals("31.5", trial.getTrialLatitude());
        assertEquals("F1", PreferencesData.getAllFieldTrials(App.getAppContext(), "").get(0).getTrialFarmer().getFarmerID());

        list.onClickedMatureSale(listView.getAdapter().getView(0, null, listView).findViewById(R.id.btnMatureSale));
        assertEquals(FarmerMatureSaleActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // Clicking the row's sale button sets the static action and id the sale screen reads.
        assertEquals("farmerFieldTrial", FarmerMatureSaleActivity.forAction);
        assertEquals("DP-1", FarmerMatureSaleActivity.forActionId);

        assertTrue(waitFor(() -> PreferencesData.getAllImages(App.getAppContext()).size() == 2));
        SyncActivityTest.syncFromDrawer(home);
        Map<String, Object> uploaded = waitFor(() -> upload("PostUploadFarmerTrialURL", "DP-1"));
        assertEquals("Syngenta", uploaded.get("trialCompetitorName"));
        assertEquals("yes", uploaded.get("trialHasCompetitor"));
        // Both images are uploaded under the trial's id.
        assertTrue(waitFor(() -> server.uploads("PostUploadImagesURL").stream().filter(image -> "DP-1".equals(image.get("imageForActionId"))).count() == 2));
    }

    @Test
    public void preFieldDayNoNeedsAReasonAndIsUploaded() throws Exception {
        FarmerPreFieldDayListActivity list = listFromHome("onClickPreFieldDay");
        ListView listView = list.findViewById(R.id.list);
        assertTrue(waitFor(() -> listView.getAdapter().getCount() >= 2));
        assertTrue(rows(listView, R.id.tvCellNumber).contains("Rana Shahid"));
        int row = rows(listView, R.id.tvCellNumber).indexOf("Rana Shahid");

        FarmerFieldTrialActivity form = openRow(list, listView, row);
        form.onSaveClicked(null);
        // A decision is required first, and after "no" a reason is required. Nothing reaches the
        // sync store until both are given.
        assertEquals("Select decision..", ShadowToast.getTextOfLatestToast());
        ((RadioButton) form.findViewById(R.id.rdoNo)).setChecked(true);
        form.onSaveClicked(null);
        assertEquals("Select reason..", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PreferencesData.getAllPreFields(App.getAppContext(), "sync").size());

        select(form, R.id.spnReason, "Crop damaged");
        form.onClickFarmerGuest(null);
        assertEquals(FarmerGuestActivity.class.getName(), shadowOf(form).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Adds a guest straight to the guest screen's static list without opening it; the saved
        // pre-field day carries that one guest.
        FarmerGuestActivity.guestFarmersModel.add(new FarmerModel());
        takePhoto(form, new View(form));
        form.onSaveClicked(null);

        FarmerFieldTrialModel preField = PreferencesData.getAllPreFields(App.getAppContext(), "sync").get(0);
        assertEquals("T-12", preField.getTrialId());
        assertEquals("no", preField.getPreFieldDecision());
        assertEquals("Crop damaged", preField.getPreFieldReason());
        // The date has ten characters before the space, as in yyyy-MM-dd followed by a time.
        assertEquals(10, preField.getPreFieldDate().indexOf(' '));
        assertEquals(1, preField.getPreFieldDayGuestFarmers().size());
        assertEquals(1, preField.getPreFieldImages().size());

        SyncActivityTest.syncFromDrawer(home);
        assertEquals("Crop damaged", waitFor(() -> upload("PostUploadFarmerPreFieldURL", "T-12")).get("preFieldReason"));
    }

    @Test
    public void fieldDayWithGuestsAttendanceAndSaleIsUploaded() throws Exception {
        FarmerFieldDayListActivity list = listFromHome("onClickFieldDay");
        ListView listView = list.findViewById(R.id.list);
        assertTrue(waitFor(() -> rows(listView, R.id.tvCellNumber).contains("Chaudhry Iqbal")));
        int row = rows(listView, R.id.tvCellNumber).indexOf("Chaudhry Iqbal");
        // The visit count is shown as "Total Visits:" followed only by digits.
        assertTrue(rows(listView, R.id.tvTotalVisit).get(row).matches("Total Visits:\\d+"));

        // The row's guest button: the guest screen adds to this field day's guests.
        View guestButton = listView.getAdapter().getView(row, null, listView).findViewById(R.id.btnAddGuestFarmer);
        assertEquals(View.VISIBLE, guestButton.getVisibility());
        list.onClickedAddGuestFarmer(guestButton);
        Intent guestIntent = shadowOf(list).peekNextStartedActivityForResult().intent;
        // The row's guest button marks the guest screen as a field day ("FD").
        assertEquals("FD", guestIntent.getStringExtra("meetingType"));
        FarmerGuestActivity guests = open(list);
        ((EditText) guests.findViewById(R.id.edGuestFarmer)).setText("Nazir Ahmad");
        ((EditText) guests.findViewById(R.id.edGuestCell)).setText("03111111111");
        ((EditText) guests.findViewById(R.id.edAcreage)).setText("5");
        guests.onClickSaveGuest(null);
        // The result's extra key is "finialize", spelled as the screen reads it.
        shadowOf(list).receiveResult(guestIntent, Activity.RESULT_OK, new Intent().putExtra("finialize", "no"));
        assertEquals(1, PreferencesData.getAllFieldDays(App.getAppContext(), "sync").get(0).getFieldDayGuestFarmers().size());

        FarmerFieldTrialActivity form = openRow(list, listView, row);
        form.onSaveClicked(null);
        assertEquals("Select attended farmers..", ShadowToast.getTextOfLatestToast());
        ListView attended = form.findViewById(R.id.lstAttendedFarmers);
        assertEquals(4, attended.getCount()); // host, two pre-field guests, the new guest
        // Ticks the host (row 0) and the new guest (row 3), so two farmers are attended and the
        // new guest is the second.
        attended.setItemChecked(0, true);
        attended.setItemChecked(3, true);
        ((EditText) form.findViewById(R.id.edTargetProduct)).setText("Weedout 50 WP");
        takePhoto(form, new View(form));
        form.onSaveClicked(null);

        FarmerFieldTrialModel fieldDay = PreferencesData.getAllFieldDays(App.getAppContext(), "sync").get(0);
        assertEquals("T-21", fieldDay.getTrialId());
        assertEquals(2, fieldDay.getFieldDayAttendedFarmers().size());
        assertEquals("Nazir Ahmad", fieldDay.getFieldDayAttendedFarmers().get(1).getFarmerName());
        assertEquals("Weedout 50 WP", fieldDay.getFieldDayTargetProduct());
        assertTrue(fieldDay.getTrialFarmer().getPreFieldDayTotalVisits().matches("\\d+"));

        // The row's sale button: a mature sale for this field day.
        list.onClickedMatureSale(listView.getAdapter().getView(row, null, listView).findViewById(R.id.btnMatureSale));
        FarmerMatureSaleActivity sale = open(list);
        // The sale started from a field-day row is tied to the field day.
        assertEquals("farmerFieldDay", FarmerMatureSaleActivity.forAction);
        select(sale, R.id.spnFarmer, "Chaudhry Iqbal");
        select(sale, R.id.spnCategory, "Fungicide");
        select(sale, R.id.spProducts, "Fungi Shield 25 SC");
        select(sale, R.id.spnPackSize, "100 ml");
        select(sale, R.id.spnFranchise, "Green Valley Agro Traders");
        ((EditText) sale.findViewById(R.id.edQty)).setText("3");
        ((RadioButton) sale.findViewById(R.id.chkStockConfirmation)).setChecked(true);
        sale.onClickedSaveSale(null);
        assertEquals("Saved..", ShadowToast.getTextOfLatestToast());
        // The sale is stored on the field day in the sync store.
        assertEquals(1, PreferencesData.getAllFieldDays(App.getAppContext(), "sync").get(0).getFieldDayMatureSaleModel().size());

        SyncActivityTest.syncFromDrawer(home);
        Map<String, Object> uploaded = waitFor(() -> upload("PostUploadFarmerFieldDayURL", "T-21"));
        assertEquals(2, ((List<?>) uploaded.get("fieldDayAttendedFarmers")).size());
        assertEquals(1, ((List<?>) uploaded.get("fieldDayMatureSaleModel")).size());
        // The sale is also uploaded on its own endpoint, linked to the field day through
        // forActionId.
        assertNotNull(waitFor(() -> server.uploads("PostUploadFarmerMatureSaleURL").stream().filter(sale1 -> "T-21".equals(sale1.get("forActionId"))).findFirst().orElse(null)));
    }
}
