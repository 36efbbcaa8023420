/*
 * Drives the field user's on-demand farmer check-in and franchise meeting, and the franchise
 * user's farmer and franchise registrations, from form to local store to server upload. Helpers
 * pick drawer items, open a list's new-record form, fill text and spinners, answer the camera with
 * a small bitmap, read a ListView's items and wait for a matching upload body. The long test then
 * runs each home's sync and checks that every record and picture reached the server. At the end,
 * the field meeting list shows the server's history of the meeting once. A short test checks that
 * a farmer without a village is refused.
 */
package com.tellavo.fbenergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.material.navigation.NavigationView;
import com.tellavo.fbenergy.adaptors.RegisterFarmerCropAdaptor;
import com.tellavo.fbenergy.models.FranchiseMeetingModel;
import com.tellavo.fbenergy.models.FranchiseModel;
import com.tellavo.fbenergy.models.OnDemandFarmerModel;
import com.tellavo.fbenergy.models.RegisterFarmerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegistrationsAndFranchiseMeetingsTest extends AppTestBase {

    /**
     * The home is its own drawer listener, so the item is handed to it directly.
     */
    static void select(Activity home, int menuItemId) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        ((NavigationView.OnNavigationItemSelectedListener) home).onNavigationItemSelected(nav.getMenu().findItem(menuItemId));
    }

    /** Taps the list's "New" and starts the form it opened. */
    static <A extends Activity> A newRecord(Activity list) throws Exception {
        // Clicking the add item starts the form; open is expected to return that started form.
        shadowOf(list).clickMenuItem(R.id.action_add);
        return open(list);
    }

    static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    static void choose(Activity form, int spinnerId, int position) {
        ((Spinner) form.findViewById(spinnerId)).setSelection(position);
    }

    /** Answers the camera the form started with a picture. */
    static void photo(Activity form) {
        // The form must have started an image capture; the answer is an 8 by 8 bitmap in the
        // "data" extra, the way a camera returns a thumbnail.
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    static String text(Activity list) {
        StringBuilder all = new StringBuilder();
        ListAdapter adapter = ((ListView) list.findViewById(R.id.list)).getAdapter();
        // Each item's toString is written on its own line, so checks can match a whole line by its
        // trailing newline.
        for (int i = 0; i < adapter.getCount(); i++) all.append(adapter.getItem(i)).append('\n');
        return all.toString();
    }

    static Map<String, Object> uploaded(String endpoint, String key, String value) throws Exception {
        return waitFor(() -> {
            // Returns the first upload whose field equals the value; null keeps the wait going
            // until that upload arrives.
            for (Map<String, Object> body : server.uploads(endpoint)) if (value.equals(body.get(key))) return body;
            return null;
        });
    }

    @Test
    public void recordsLandInTheStoresTheSyncSends() throws Exception {
        givePosition(30.2, 71.5);
        // The rest of what the field home asks for at its start, allowed.
        shadowOf((Application) App.getAppContext()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The field user checks in a new on-demand farmer and records a franchise meeting.
        HomeActivity field = home("fas1", "fas123");
        // The village, franchise and competitor spinners and the server's on-demand farmers must
        // be loaded before forms are filled.
        assertTrue(waitFor(() -> pref("franchises").length() > 2 && pref("competitors").length() > 2
                && pref("villages").length() > 2 && pref("serverOnDemandFarmer").length() > 2));
        field.onClickOnDemand(null);
        OnDemandFarmerActivity checkIn = newRecord(open(field));
        type(checkIn, R.id.edFarmerName, "Sajid Hussain");
        type(checkIn, R.id.edFarmerCell, "03001234567");
        type(checkIn, R.id.edAcreage, "9");
        choose(checkIn, R.id.spnVillage, 1);
        checkIn.onClickedAddImage(null);
        photo(checkIn);
        shadowOf(checkIn).clickMenuItem(R.id.action_save);
        assertTrue(checkIn.isFinishing());
        // The store is read with an empty filter and only the record just saved is expected at
        // index 0.
        OnDemandFarmerModel farmer = OnDemandFarmerModel.getAllOnDemandFarmerModel(field, "").get(0);
        assertEquals("Sajid Hussain", farmer.getFarmerName());
        // Village position 1 must be stored as the village with vid 1.
        assertEquals(1, farmer.getFarmerVillage().getVid().intValue());
        assertEquals("30.2", farmer.getLatitude());
        // The picture is tied to the farmer by the farmer's id, which is how the image upload is
        // matched later.
        assertEquals(farmer.getFarmerID(), farmer.getImage().getImageForActionId());

        field.onClickFranchiseMeeting(null);
        FranchiseMeetingActivity meeting = newRecord(open(field));
        choose(meeting, R.id.spnFranchise, 1);
        type(meeting, R.id.edAgenda, "Rabi stock review");
        type(meeting, R.id.edRepresentativeName, "Imran");
        ((CheckBox) meeting.findViewById(R.id.chkDecisionMaker)).setChecked(true);
        ((CheckBox) ((LinearLayout) meeting.findViewById(R.id.lnCompetitors)).getChildAt(1)).setChecked(true);
        meeting.onClickedAddImage(null);
        photo(meeting);
        shadowOf(meeting).clickMenuItem(R.id.action_save);
        // Read with the "sync" filter, the stored meeting must be among those waiting to be sent.
        FranchiseMeetingModel stored = FranchiseMeetingModel.getAllFranchiseMeetings(field, "sync").get(0);
        String franchiseName = stored.getMeetingFranchise().getFranchiseName();
        assertFalse(franchiseName.isEmpty());
        assertEquals("yes", stored.getMeetingRepresentativeDecisionMaker());
        assertEquals(1, stored.getCompititors().size());
        assertEquals(1, stored.getMeetingImages().size());

        // The field home's Sync sends both, with their pictures.
        SyncActivityTest.syncFromDrawer(field);
        assertEquals("101", uploaded("PostUploadOnDemandFarmersURL", "FarmerName", "Sajid Hussain").get("userId"));
        assertEquals("Imran", uploaded("PostUploadFranchiseMeetingURL", "meetingAgenda", "Rabi stock review").get("meetingRepresentativeName"));
        // Both pictures are uploaded separately from their records, each keyed by the id of the
        // record it belongs to.
        assertEquals(stored.getMeetingId(), uploaded("PostUploadImagesURL", "imageForActionId", stored.getMeetingId()).get("imageForActionId"));
        assertEquals(farmer.getFarmerID(), uploaded("PostUploadImagesURL", "imageForActionId", farmer.getFarmerID()).get("imageForActionId"));

        // The franchise user registers a farmer with two crops (a third added and removed) and a franchise.
        FranchiseHomeActivity franchise = home("fr1", "fr123");
        assertTrue(waitFor(() -> pref("districts").length() > 2 && pref("crops").length() > 2));
        select(franchise, R.id.nav_farmer);
        RegisterFarmerListActivity farmerList = open(franchise);
        RegisterFarmerActivity register = newRecord(farmerList);
        type(register, R.id.edFarmerName, "Rashid Ali");
        type(register, R.id.edFatherName, "Ali Ahmad");
        type(register, R.id.edFarmerCell, "03007654321");
        choose(register, R.id.spnVillage, 2);
        choose(register, R.id.spnDistrict, 1);
        // Three crops are added with acreages 4, 5 and 6, one per spinner position.
        for (int crop = 0; crop < 3; crop++) {
            choose(register, R.id.spnCrop, crop);
            type(register, R.id.edCropAcreage, "" + (crop + 4));
            register.onClickAddCrop(null);
        }
        ListView crops = register.findViewById(R.id.lstCrops);
        RegisterFarmerCropAdaptor cropAdaptor = (RegisterFarmerCropAdaptor) crops.getAdapter();
        // Tapping the button on row 1 removes the crop with acreage 5, leaving two crops whose
        // second has acreage 6.
        cropAdaptor.getView(1, null, crops).findViewById(R.id.btnMatureSale).performClick();
        shadowOf(register).clickMenuItem(R.id.action_save);
        RegisterFarmerModel registered = RegisterFarmerModel.getAllRegisterFarmers(franchise, "").get(0);
        assertEquals("Rashid Ali", registered.getFarmerName());
        assertEquals(2, registered.getCrops().size());
        assertEquals("6", registered.getCrops().get(1).getCropAcreage());
        assertEquals(2, registered.getVillage().getVid().intValue());
        // District position 1 must resolve to a named district and not only an id.
        assertEquals("Muzaffargarh", registered.getDistrict().getDistrictName());
        select(franchise, R.id.nav_farmer);
        farmerList = open(franchise);
        // Reopening the list from the drawer shows the new farmer by name.
        assertTrue(text(farmerList).contains("Rashid Ali"));

        select(franchise, R.id.nav_franchise);
        RegisterFranchiseActivity newFranchise = newRecord(open(franchise));
        type(newFranchise, R.id.edFranchiseName, "Kisan Traders");
        type(newFranchise, R.id.edProprietorName, "Tariq Mehmood");
        ((CheckBox) ((LinearLayout) newFranchise.findViewById(R.id.lnCompetitors)).getChildAt(0)).setChecked(true);
        shadowOf(newFranchise).clickMenuItem(R.id.action_save);
        FranchiseModel registeredFranchise = FranchiseModel.getAllRegisterFranchises(franchise, "").get(0);
        assertEquals("Tariq Mehmood", registeredFranchise.getProprietorName());
        assertEquals(1, registeredFranchise.getCompititors().size());

        // The sync screen on the franchise home sends both registrations.
        SyncActivity sync = SyncActivityTest.syncFromDrawer(franchise);
        // The farmer upload carries its crop list, which must hold only the two kept crops.
        assertEquals(2, ((List<?>) uploaded("PostUploadRegisteredFarmersURL", "FarmerName", "Rashid Ali").get("crops")).size());
        // Registrations from the franchise home are sent under that user's id, 201.
        assertEquals("201", uploaded("PostUploadRegisteredFranchiseURL", "franchiseName", "Kisan Traders").get("userId"));
        // After a successful upload the stored farmer is marked as uploaded.
        assertTrue(waitFor(() -> RegisterFarmerModel.getAllRegisterFarmers(sync, "").get(0).getUploadedOnServer().equals("yes")));

        // Back on the field home, the franchise meeting list shows the server's history of it, once.
        HomeActivity fieldAgain = home("fas1", "fas123");
        fieldAgain.onClickFranchiseMeeting(null);
        FranchiseMeetingsListActivity meetings = open(fieldAgain);
        // The history line must end at the franchise name, and the agenda line must be followed by
        // its meetings count.
        assertTrue(waitFor(() -> text(meetings).contains("History: " + franchiseName + "\n")
                && text(meetings).contains("Rabi stock review   Meetings:")));
        // Splitting with limit -1 keeps trailing empty pieces, so one occurrence gives two pieces
        // and the count is 1; a repeat listing would give 2.
        assertEquals(1, text(meetings).split("Rabi stock review", -1).length - 1);
    }

    @Test
    public void farmerWithoutVillageIsRefused() throws Exception {
        FranchiseHomeActivity franchise = home("fr1", "fr123");
        assertTrue(waitFor(() -> pref("villages").length() > 2));
        select(franchise, R.id.nav_farmer);
        RegisterFarmerActivity register = newRecord(open(franchise));
        type(register, R.id.edFarmerName, "Rashid Ali");
        type(register, R.id.edFarmerCell, "03007654321");
        // No village is chosen, so the save must stop at that check.
        shadowOf(register).clickMenuItem(R.id.action_save);
        assertEquals("Select Village", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        // The form stays open and nothing is stored, so the user can fix the field and try again.
        assertTrue(RegisterFarmerModel.getAllRegisterFarmers(register, "").isEmpty());
    }
}
