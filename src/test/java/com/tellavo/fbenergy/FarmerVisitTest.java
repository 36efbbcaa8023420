/*
 * Drives the farmer-visit flow with Robolectric: today's visit list fetched for the field user,
 * recording a visit with its products, a mature sale and a forced upload, and the history screen
 * with its filter. visitList signs in and stores the HomeActivity in the static home field. Later
 * helpers reopen the list from that same home. Each test switches Robolectric to real spinner
 * selection and switches it back afterwards. A visit counts as done in doneVisits only once it has
 * a product name.
 */
package com.tellavo.fbenergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.models.FarmerVisitModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FarmerVisitTest extends AppTestBase {
    /**
     * Formats today as yyyy-MM-dd in the default time zone, matching the history row's last-visit
     * text and the filter's default end date.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * Set by visitList and read by tests that reopen the list or the history from the same home.
     */
    static HomeActivity home;

    /** Spinners tell their listener on the next layout, with the row's view, as on a phone. */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinnerSelection() {
        // Clears the property after each test, so tests elsewhere keep Robolectric's usual spinner
        // behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Signs in as the field user, waits for the reference lists and opens today's visit list. */
    static FarmerVisitListActivity visitList() throws Exception {
        home = home("fas1", "fas123");
        // Every reference list the visit, product and sale screens use must hold more than two
        // characters before the visit list opens.
        assertTrue(waitFor(() -> pref("problemcauses").length() > 2 && pref("fas-products").length() > 2
                && pref("msc-products").length() > 2 && pref("franchises").length() > 2 && pref("packSizes").length() > 2));
        return openList(home);
    }

    static FarmerVisitListActivity openList(HomeActivity home) throws Exception {
        home.onClickFarmerVisit(null);
        FarmerVisitListActivity list = open(home);
        // The wait's result is not asserted, so the list is returned even if no row arrived; each
        // test checks the count itself.
        waitFor(() -> list.listView.getAdapter() != null && list.listView.getAdapter().getCount() > 0);
        return list;
    }

    /** Picks a spinner row as a user would and lets the selection listener run. */
    static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        // With real selection the listener runs on a later layout pass. Advancing the clock 100 ms
        // runs that posted work, where a plain idle might not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static View row(ListView list, int position) {
        // Binds the row freshly, with no recycled view, so its texts come straight from the
        // adapter.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * A planned visit has an empty product name until it is recorded, so only recorded visits pass
     * this filter.
     */
    static ArrayList<FarmerVisitModel> doneVisits(String store) {
        ArrayList<FarmerVisitModel> done = new ArrayList<>();
        for (FarmerVisitModel visit : PreferencesData.getAllVisits(App.getAppContext(), store)) {
            if (!visit.getVisitProduct().getProductName().isEmpty()) {
                done.add(visit);
            }
        }
        return done;
    }

    /** Records today's first planned visit with two products (a third is added and removed). */
    static FarmerVisitModel recordVisit(FarmerVisitListActivity list) throws Exception {
        // The position is set before the visit opens, so the saved latitude is 30.19.
        givePosition(30.19, 71.47);
        list.listView.performItemClick(null, 0, 0);
        FarmerVisitActivity visit = open(list);
        type(visit, R.id.edRepresentativeName, "Bilal Aslam");
        type(visit, R.id.edRepresentativeCell, "03001112223");
        type(visit, R.id.edRepresentativeRelation, "Son");
        type(visit, R.id.edRemarks, "Whitefly on the lower leaves");

        visit.onClickVisitProducts(null);
        FarmerVisitProductsActivity products = open(visit);
        // Saving a product row without a crop is refused.
        products.onSaveVisitClicked(null);
        assertEquals("Select Crop..", ShadowToast.getTextOfLatestToast());
        // The first two are saved as the category and product spinners stand (Insecticide, Lambda).
        for (int crop = 1; crop <= 3; crop++) {
            pick(products.spnCrop, crop);
            // Acreage is crop + 1, so the three rows get 2, 3 and 4 acres.
            products.etAcreage.setText("" + (crop + 1));
            if (crop == 3) {
                // Fungicide has no FOC product; Bifenthrin, Insecticide's second, has no pack size.
                pick(products.spnProductCategory, 2);
                products.onSaveVisitClicked(null);
                // Category 2 offers no product to save, so the save is refused until the category
                // goes back to 0 and its second product is picked.
                assertEquals("Select Product..", ShadowToast.getTextOfLatestToast());
                pick(products.spnProductCategory, 0);
                pick(products.spnProduct, 1);
            }
            products.onSaveVisitClicked(null);
        }
        assertEquals(3, FarmerVisitProductsActivity.farmerVisitProductModels.size());
        assertEquals("", FarmerVisitProductsActivity.farmerVisitProductModels.get(0).getVisitProductPackSize().getSpecId());
        assertEquals("S1", FarmerVisitProductsActivity.farmerVisitProductModels.get(1).getVisitProductPackSize().getSpecId());
        // Presses the mature-sale button of the first product row before the products screen is
        // closed.
        products.onClickedMatureSale(row(products.lstVisitProducts, 0).findViewById(R.id.btnMatureSale));
        products.finish();

        visit.onSaveClicked(null);
        // The visit form needs its own crop, separate from the product rows.
        assertEquals("Select Crop..", ShadowToast.getTextOfLatestToast());
        pick(visit.spnCrop, 1);
        visit.onSaveClicked(null);
        assertTrue(visit.isFinishing());
        // The lambda yields null until both stores hold exactly one done visit. waitFor's result
        // is 1 only then, which also rules out a duplicate entry.
        assertEquals(1, (int) waitFor(() -> doneVisits("sync").size() == 1 && doneVisits("").size() == 1 ? 1 : null));
        return doneVisits("").get(0);
    }

    @Test
    public void todaysVisitsComeFromTheServerAndANewDayStartsFresh() throws Exception {
        // An old sync date and a visit from an old day make the list treat today as a new day and
        // fetch its visits afresh.
        PreferencesData.saveString(App.getAppContext(), "syncDateFarmerVisit", "01012000");
        FarmerVisitModel old = new FarmerVisitModel();
        old.setVisitDate("2000-01-01");
        ArrayList<FarmerVisitModel> stored = new ArrayList<>();
        stored.add(old);
        PreferencesData.saveAllVisits(stored, App.getAppContext(), "");

        // Writes from other threads wait on the preference store's lock while the list fetches
        // today's visits and is reopened: the reopened list shows what the list itself stored.
        FarmerVisitListActivity list, reopened;
        // Reflection reaches the preference store's private lock object; holding it is what the
        // comment above relies on.
        Field lock = Class.forName("android.app.SharedPreferencesImpl").getDeclaredField("mLock");
        lock.setAccessible(true);
        synchronized (lock.get(PreferenceManager.getDefaultSharedPreferences(App.getAppContext()))) {
            list = visitList();
            reopened = openList(home);
        }
        // The old day's visit is gone, and both openings show the two visits fetched for today.
        assertEquals(2, list.listView.getAdapter().getCount());
        assertEquals(2, reopened.listView.getAdapter().getCount());
        View first = row(list.listView, 0);
        assertEquals("Muhammad Aslam", text(first, R.id.tvFarmerName));
        assertEquals("Chak 12", text(first, R.id.tvVillage));
        assertEquals("03011111101", text(first, R.id.tvCellNumber));
        assertEquals("25.0 Acres", text(first, R.id.tvOnRoute));
        LocalDate lastVisit = LocalDate.parse(text(first, R.id.tvLastVisitValue));
        // The day count is the gap between the shown last-visit date and today; a visit three days
        // ago shows "3".
        assertEquals("" + ChronoUnit.DAYS.between(lastVisit, LocalDate.now()), text(first, R.id.tvDiffInDays));
        // A planned visit has no mature-sale button until it is recorded (see the next test).
        assertEquals(View.GONE, first.findViewById(R.id.btnMatureSale).getVisibility());

        Object before = list.listView.getAdapter();
        shadowOf(list).clickMenuItem(R.id.action_sync);
        // The sync menu replaces the adapter, so a different adapter object shows the refresh has
        // finished.
        assertTrue(waitFor(() -> list.listView.getAdapter() != before));
        assertEquals(2, list.listView.getAdapter().getCount());
        assertEquals("the fetch updates the stored visits of the day", 2, list.farmersVisitsList.size());
    }

    @Test
    public void aRecordedVisitIsStoredForTheListAndTheSyncWithItsProducts() throws Exception {
        FarmerVisitModel visit = recordVisit(visitList());
        assertEquals("Lambda 2.5 EC", visit.getVisitProduct().getProductName());
        assertEquals("Cotton", visit.getVisitCrop().getCropName());
        assertEquals("Bilal Aslam", visit.getVisitFarmerRepresentativeName());
        assertEquals("PC1", visit.getVisitProblemCause());
        assertEquals("30.19", visit.getVisitLatitude());
        // The visit carries two product rows, though three were saved on the products screen.
        assertEquals(2, visit.getFarmerVisitProductModels().size());
        assertEquals("Wheat", visit.getFarmerVisitProductModels().get(0).getVisitCrop().getCropName());
        assertEquals(2, doneVisits("sync").get(0).getFarmerVisitProductModels().size());

        // A reopened list shows the recorded product in row 0 and the mature-sale button.
        View done = row(openList(home).listView, 0);
        assertEquals("Lambda 2.5 EC", text(done, R.id.tvProduct));
        assertEquals(View.VISIBLE, done.findViewById(R.id.btnMatureSale).getVisibility());
    }

    @Test
    public void aVisitWithAMatureSaleIsForceUploadedAndShownInTheHistory() throws Exception {
        FarmerVisitModel visit = recordVisit(visitList());
        FarmerVisitListActivity list = openList(home);
        list.onClickedMatureSale(row(list.listView, 0).findViewById(R.id.btnMatureSale));
        FarmerMatureSaleActivity sale = open(list);
        ((RadioButton) sale.findViewById(R.id.chkStockConfirmation)).setChecked(true);
        pick(sale.spnFranchise, 1);
        // Fungi Shield has a pack size, Sulphur (the category's second product) has none.
        pick(sale.spnProductCategory, 2);
        pick(sale.spnProduct, 1);
        sale.onClickedSaveSale(null);
        assertEquals("error:select packsize", ShadowToast.getTextOfLatestToast());
        pick(sale.spnProductCategory, 0);
        // With category 0 the pack size is filled, and the quantity becomes the next thing
        // missing.
        sale.onClickedSaveSale(null);
        assertEquals("error:Quantity missing", ShadowToast.getTextOfLatestToast());
        type(sale, R.id.edQty, "4");
        // A zero position makes the sale wait for a location; restoring the real position lets the
        // same save succeed.
        givePosition(0, 0);
        sale.onClickedSaveSale(null);
        assertEquals("Fetching location please wait few seconds and than save again..", ShadowToast.getTextOfLatestToast());
        givePosition(30.19, 71.47);
        sale.onClickedSaveSale(null);
        assertEquals("Saved..", ShadowToast.getTextOfLatestToast());
        // Yields the product name only once the stored visit holds exactly one sale, so the wait
        // ends on that sale.
        assertEquals("Imida 20 SL", waitFor(() -> doneVisits("").get(0).getVisitMatureSales().size() == 1
                ? doneVisits("").get(0).getVisitMatureSales().get(0).getProduct().getProductName() : null));
        assertEquals(1, PreferencesData.getAllMatureSales(sale, "").size());

        list = openList(home);
        shadowOf(list).clickMenuItem(R.id.action_forceupload);
        // Returns the first force-upload body with this visit's id, or null so waitFor keeps
        // trying.
        Map<String, Object> sent = waitFor(() -> {
            for (Map<String, Object> body : server.uploads("PostUploadDataForclyURL")) {
                if (visit.getVisitId().equals(body.get("visitId"))) return body;
            }
            return null;
        });
        assertNotNull(sent);
        assertEquals(2, ((List<?>) sent.get("farmerVisitProductModels")).size());
        assertEquals(1, ((List<?>) sent.get("visitMatureSales")).size());

        shadowOf(list).clickMenuItem(R.id.action_archive);
        HistoricalRecordsListActivity history = open(list);
        // The history adapter is null until its records load; the lambda returns row 0 only after
        // that.
        View latest = waitFor(() -> history.listView.getAdapter() == null ? null : row(history.listView, 0));
        assertEquals("Muhammad Aslam", text(latest, R.id.tvFarmerName));
        assertEquals(TODAY, text(latest, R.id.tvLastVisitValue));
    }

    @Test
    public void theHistoryFilterReturnsItsChoices() throws Exception {
        FarmerVisitListActivity list = visitList();
        shadowOf(list).clickMenuItem(R.id.action_archive);
        HistoricalRecordsListActivity history = open(list);
        assertTrue(waitFor(() -> history.listView.getAdapter() != null && history.listView.getAdapter().getCount() >= 2));

        shadowOf(history).clickMenuItem(R.id.action_filter);
        Intent request = shadowOf(history).peekNextStartedActivityForResult().intent;
        FarmerFilterActivity filter = open(history);
        // Village row 2 comes back as VillageId 2, and farmer row 1 comes back as F3.
        pick(filter.spnVillage, 2);
        pick(filter.spnFarmer, 1);
        Calendar from = Calendar.getInstance();
        // The start date is thirty days before today.
        from.add(Calendar.DAY_OF_MONTH, -30);
        filter.onClickShowCalender(filter.tvFromDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months start at zero, as the picker's do, so the month is passed unchanged. The
        // expected text adds one and is unpadded: 5 March gives the year, then -3-5.
        picker.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        filter.onSaveVisitClicked(null);
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals(2, result.getIntExtra("VillageId", 0));
        assertEquals("F3", result.getStringExtra("FarmerId"));
        assertEquals(from.get(Calendar.YEAR) + "-" + (from.get(Calendar.MONTH) + 1) + "-" + from.get(Calendar.DAY_OF_MONTH),
                result.getStringExtra("FromDate"));
        // No end date was picked, so it defaults to today.
        assertEquals(TODAY, result.getStringExtra("ToDate"));

        // Hands the filter's result to the history, which reloads down to the single matching
        // farmer.
        shadowOf(history).receiveResult(request, Activity.RESULT_OK, result);
        assertTrue(waitFor(() -> history.listView.getAdapter().getCount() == 1));
        assertEquals("Rana Shahid", text(row(history.listView, 0), R.id.tvFarmerName));
    }
}
