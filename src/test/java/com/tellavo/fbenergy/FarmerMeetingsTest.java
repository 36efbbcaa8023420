/*
 * Drives the farmer-meeting screens end to end as the field user, using Robolectric. The home's
 * Meetings button opens the meetings list, the list's save menu item opens a new meeting form, and
 * the helpers below fill its spinners and date picker. Results are then checked in the two meeting
 * stores: "" is the local list and "sync" is the outgoing copy. They are also checked in the
 * bodies the test server received. The screens share state through static models
 * (FarmerMeetingsActivity.farmerMeetingModel and MeetingPlanDetailActivity.meetingPlanModel). A
 * child screen's result reaches its caller only when a test passes the result intent back with
 * receiveResult.
 */
package com.tellavo.fbenergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellavo.fbenergy.adaptors.farmerMeetingsAdaptor;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.models.FarmerMeetingModel;
import com.tellavo.fbenergy.models.FarmerModel;
import com.tellavo.fbenergy.models.ImageModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FarmerMeetingsTest extends AppTestBase {
    /**
     * LocalDate.toString gives yyyy-MM-dd, which is compared with the first ten characters of a
     * stored meeting date.
     */
    static final String TODAY = LocalDate.now().toString();

    @Before
    public void outdoors() {
        // Gives every test the same device position before it starts, so screens that read the
        // location get a fixed fix.
        givePosition(30.19, 71.47);
    }

    @After
    public void removeCameraFiles() {
        // FarmerMeetingsActivity.takePhoto creates an empty file in the working directory.
        File[] files = new File(".").listFiles((dir, name) -> name.endsWith("-FarmerMeeting.jpg"));
        for (File file : files) file.delete();
    }

    /**
     * setSelection only queues the spinner's item-selected callback. Idling the main looper runs
     * it, so whatever the listener fills is ready for the next step.
     */
    static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A dialog button's listener runs from the main looper. */
    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in as the field user, then waits for each reference list. A length above two rules out
     * both an empty value and a bare pair of brackets. The key is the assertion message, so a
     * failure names the list that never arrived.
     */
    static HomeActivity fieldHome() throws Exception {
        HomeActivity home = home("fas1", "fas123");
        for (String key : new String[]{"villages", "farmers", "met-products", "packSizes", "bm-employees", "zm-employees"}) {
            assertTrue(key, waitFor(() -> pref(key).length() > 2));
        }
        return home;
    }

    /** The home's Meetings button; the controller lets a test return to the list (resume). */
    static ActivityController<FarmerMeetingsListActivity> meetings(HomeActivity home) {
        home.onClickMeetings(null);
        // getNextStartedActivity takes the intent that onClickMeetings started, so the list is
        // built with the extras the home gave it. setup runs create, start and resume, and the
        // returned controller can later pause and resume it.
        return Robolectric.buildActivity(FarmerMeetingsListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    static FarmerMeetingsActivity newMeeting(FarmerMeetingsListActivity list) throws Exception {
        // The list's action_save item starts the meeting form, and open hands back the screen that
        // was started.
        shadowOf(list).clickMenuItem(R.id.action_save);
        return open(list);
    }

    /** Village Chak 12, the given farmer of it, a product, GM, and today from the date picker. */
    static void plan(FarmerMeetingsActivity meeting, int farmer) {
        select(meeting.spnVillage, 1);
        select(meeting.spnFarmer, farmer);
        select(meeting.spnProduct, 1);
        meeting.rdoGM.setChecked(true);
        // Clicking the date field shows the picker, and pressing OK accepts the day it shows.
        // TODAY is compared against that day later.
        meeting.edMeetingDate.performClick();
        ok((DatePickerDialog) ShadowDialog.getLatestDialog());
    }

    /**
     * Fills the three guest fields and saves. The guest screen checks the acreage itself, so a
     * refused value leaves the guest list unchanged (see the five-acre case below).
     */
    static void addGuest(FarmerGuestActivity guests, String name, String cell, String acreage) {
        guests.tvName.setText(name);
        guests.tvCell.setText(cell);
        guests.etAcreage.setText(acreage);
        guests.onClickSaveGuest(null);
    }

    static List<FarmerMeetingModel> plans(FarmerMeetingsListActivity list) {
        List<FarmerMeetingModel> plans = new ArrayList<>();
        // The adapter is null until the plans arrive, so the loop checks it on every pass and
        // yields an empty list until then.
        for (int i = 0; list.lstPlans.getAdapter() != null && i < list.lstPlans.getAdapter().getCount(); i++) {
            plans.add((FarmerMeetingModel) list.lstPlans.getAdapter().getItem(i));
        }
        return plans;
    }

    /**
     * Returns null when no listed plan has the id; waitFor conditions treat that as "not there
     * yet".
     */
    static FarmerMeetingModel plan(FarmerMeetingsListActivity list, String id) {
        for (FarmerMeetingModel plan : plans(list)) if (plan.getMeetingId().equals(id)) return plan;
        return null;
    }

    /**
     * Scans every body the test server got on the endpoint and keeps the last one whose meetingId
     * matches. A later re-upload of the same meeting therefore wins, and the result is null if
     * there was none.
     */
    static Map<String, Object> lastUpload(String name, String id) {
        Map<String, Object> last = null;
        for (Map<String, Object> body : server.uploads(name)) if (id.equals(body.get("meetingId"))) last = body;
        return last;
    }

    @Test
    public void plannedMeetingIsStoredAndListed() throws Exception {
        ActivityController<FarmerMeetingsListActivity> list = meetings(fieldHome());
        FarmerMeetingsActivity meeting = newMeeting(list.get());
        // A new meeting hides the details section. It shows only when a stored meeting is reopened
        // from the list, as in the last test.
        assertEquals(View.GONE, meeting.findViewById(R.id.lnMeetingDetails).getVisibility());
        plan(meeting, 1);
        meeting.onSaveClicked(null);
        // Saving finishes the screen only after its work completes, hence the wait rather than a
        // direct check.
        assertTrue(waitFor(meeting::isFinishing));

        FarmerMeetingModel stored = PreferencesData.getAllMeetings(meeting, "").get(0);
        String id = stored.getMeetingId();
        assertEquals("F1", stored.getMeetingFarmer().getFarmerID());
        assertEquals("GM", stored.getMeetingType());
        assertEquals(TODAY, stored.getMeetingDate().substring(0, 10));
        // The same meeting id must appear in the sync copy, and that copy records the plan itself
        // as uploaded.
        assertEquals(id, PreferencesData.getAllMeetings(meeting, "sync").get(0).getMeetingId());
        assertEquals("yes", PreferencesData.getAllMeetings(meeting, "sync").get(0).getUploadedPlanOnServer());

        // Pausing and resuming makes the list reload both its meetings list and its plans list.
        list.pause().resume();
        FarmerMeetingsListActivity screen = list.get();
        assertEquals(id, ((farmerMeetingsAdaptor) screen.listView.getAdapter()).farmerMeetingModels.get(0).getMeetingId());
        assertTrue(waitFor(() -> plan(screen, id) != null));
        // A freshly planned meeting has passed status "0"; the last test sees "1" once the meeting
        // has been held.
        assertEquals("0", plan(screen, id).getPassedStatus());
    }

    @Test
    public void meetingWithoutVillageOrFarmerIsRefused() throws Exception {
        FarmerMeetingsActivity meeting = newMeeting(meetings(fieldHome()).get());
        // The village is checked before the farmer: the first save names the village, and the next
        // names the farmer once a village is chosen. Nothing is stored while either is missing.
        meeting.onSaveClicked(null);
        assertEquals("Select village..", ShadowToast.getTextOfLatestToast());
        select(meeting.spnVillage, 1);
        meeting.onSaveClicked(null);
        assertEquals("Select farmer..", ShadowToast.getTextOfLatestToast());
        assertFalse(meeting.isFinishing());
        assertEquals(0, PreferencesData.getAllMeetings(meeting, "").size());
    }

    @Test
    public void guestBelowTheMinimumAcreageIsRefusedAndRegisteredFarmerIsPicked() throws Exception {
        FarmerMeetingsActivity meeting = newMeeting(meetings(fieldHome()).get());
        select(meeting.spnVillage, 1);
        meeting.rdoGM.setChecked(true);
        meeting.onClickFarmerGuest(null);
        // The intent is only peeked, not consumed, so it can be paired with the guest screen's
        // result at the end.
        Intent toGuests = shadowOf(meeting).peekNextStartedActivityForResult().intent;
        FarmerGuestActivity guests = open(meeting);
        // The finalize button is hidden when guests are added from a new meeting. It is visible
        // when the guest screen comes from a meeting row.
        assertEquals(View.GONE, guests.btnFinalize.getVisibility());
        // This is the live list inside the static meeting model, so its size follows each guest
        // save without reloading.
        List<FarmerModel> added = FarmerMeetingsActivity.farmerMeetingModel.getMeetingGuestFarmers();

        addGuest(guests, "Guest One", "03001234567", "5");
        // Five acres is refused with a field error and nothing is added. Twelve, on the next save,
        // is accepted.
        assertEquals("Acres cannot be less than 10", guests.etAcreage.getError().toString());
        assertEquals(0, added.size());
        guests.etAcreage.setText("12");
        guests.onClickSaveGuest(null);
        assertEquals(1, added.size());

        guests.onClickPickFromList(null);
        Intent pick = shadowOf(guests).peekNextStartedActivityForResult().intent;
        GuestFarmerListActivity picker = open(guests);
        ListView farmers = picker.findViewById(R.id.list);
        // The picker offers only farmers of village 1, the village selected on the meeting form.
        for (int i = 0; i < farmers.getAdapter().getCount(); i++) {
            assertEquals("1", ((FarmerModel) farmers.getAdapter().getItem(i)).getVillageID());
        }
        farmers.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        // The result carries no data intent. The guest screen still fills the picked farmer's name
        // and disables the cell field so it cannot be edited.
        shadowOf(guests).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals("Muhammad Aslam", guests.tvName.getText().toString());
        assertFalse(guests.tvCell.isEnabled());
        guests.onClickSaveGuest(null);
        assertEquals(2, added.size());
        assertEquals("F1", added.get(0).getFarmerID());

        shadowOf(guests).clickMenuItem(android.R.id.home);
        // The up button sets the guest screen's result intent, which the meeting form then
        // receives. The list was never finalized, so the flag stays "no".
        shadowOf(meeting).receiveResult(toGuests, Activity.RESULT_OK, shadowOf(guests).getResultIntent());
        assertEquals("no", FarmerMeetingsActivity.farmerMeetingModel.getMeetingFinalizedGuestFarmers());
    }

    @Test
    public void guestListIsFinalizedFromTheMeetingRow() throws Exception {
        HomeActivity home = fieldHome();
        // Builds a held GM meeting and stores it in both stores, so the list shows it without a
        // server round trip.
        FarmerMeetingModel held = new FarmerMeetingModel();
        held.setMeetingId("M-ROW");
        held.setMeetingType("GM");
        held.setMeetingDate(TODAY + " 10:00:00");
        held.getMeetingFarmerVillage().setVid(1);
        held.getMeetingProduct().setProductName("Zinc Plus");
        // Nine guests with distinct cells is one short of the ten a GM meeting needs. The first
        // finalize is refused, and one more guest lets it pass.
        for (int i = 0; i < 9; i++) {
            FarmerModel guest = new FarmerModel();
            guest.setFarmerCell("0300000000" + i);
            held.getMeetingGuestFarmers().add(guest);
        }
        ArrayList<FarmerMeetingModel> stored = new ArrayList<>();
        stored.add(held);
        PreferencesData.saveAllMeetings(stored, home, "");
        PreferencesData.saveAllMeetings(stored, home, "sync");

        FarmerMeetingsListActivity screen = meetings(home).get();
        // Binds row 0 with no recycled view, so the row's guest button is checked straight from
        // the adapter.
        View row = screen.listView.getAdapter().getView(0, null, screen.listView);
        TextView button = row.findViewById(R.id.btnAddGuestFarmer);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent toGuests = shadowOf(screen).peekNextStartedActivityForResult().intent;
        FarmerGuestActivity guests = open(screen);
        assertEquals(View.VISIBLE, guests.btnFinalize.getVisibility());

        guests.onClickFinalizeFarmers(null);
        assertEquals("Atleast 10 Farmers must be added in GM Meeting.", ShadowToast.getTextOfLatestToast());
        addGuest(guests, "Guest Ten", "03009999999", "12");
        guests.onClickFinalizeFarmers(null);
        // With ten guests, finalizing asks for confirmation, and OK on the dialog completes it.
        ok((AlertDialog) ShadowDialog.getLatestDialog());
        shadowOf(screen).receiveResult(toGuests, Activity.RESULT_OK, shadowOf(guests).getResultIntent());

        FarmerMeetingModel synced = PreferencesData.getAllMeetings(screen, "sync").get(0);
        assertEquals("yes", synced.getMeetingFinalizedGuestFarmers());
        assertEquals(10, synced.getMeetingGuestFarmers().size());
        // The sync copy is now finalized with all ten guests and is marked as not yet uploaded.
        assertEquals("no", synced.getUploadedOnServer());
    }

    @Test
    public void planEditedInTheDetailScreenIsUploaded() throws Exception {
        ActivityController<FarmerMeetingsListActivity> list = meetings(fieldHome());
        FarmerMeetingsListActivity screen = list.get();
        // M-1 is a plan that comes from the server, so the test waits for it in the plans list
        // before clicking its row.
        assertTrue(waitFor(() -> plan(screen, "M-1") != null));
        screen.lstPlans.performItemClick(null, plans(screen).indexOf(plan(screen, "M-1")), 0);
        MeetingPlanDetailActivity detail = open(screen);
        // Lets the detail screen fill its static plan model and spinners before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        FarmerMeetingModel plan = MeetingPlanDetailActivity.meetingPlanModel;
        assertEquals("F1", plan.getMeetingFarmer().getFarmerID());
        assertEquals("Chak 12", plan.getMeetingFarmerVillage().getVname());

        // Type row 2 is the one uploaded as "MPM".
        select(detail.spnMeetingType, 2);
        // Picks the 1st of this month, or the 2nd when today is the 1st, so the new date always
        // differs from the current one. On the 15th it picks the 1st; on the 1st it picks the 2nd.
        LocalDate day = LocalDate.now().withDayOfMonth(LocalDate.now().getDayOfMonth() == 1 ? 2 : 1);
        detail.etDate.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so the month value is lowered by one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        ok(picker);
        detail.onSaveClicked(null);
        assertTrue(waitFor(detail::isFinishing));

        Map<String, Object> sent = lastUpload("PostUploadFarmerMeetingPlanURL", "M-1");
        assertEquals("MPM", sent.get("meetingType"));
        // The upload uses an unpadded day-month-year form, so 2 March is sent as 2-3- followed by
        // the year.
        assertEquals(day.getDayOfMonth() + "-" + day.getMonthValue() + "-" + day.getYear(), sent.get("meetingPlanDate"));
        list.pause().resume();
        // Waits until the reloaded list holds a new object for M-1 (not the static model) whose
        // date is the chosen day in ISO form.
        assertTrue(waitFor(() -> plan(screen, "M-1") != plan && day.toString().equals(plan(screen, "M-1").getMeetingDate())));
    }

    /**
     * Presses an image button, which starts the camera intent, then returns an 8x8 bitmap in the
     * "data" extra as the camera's result. The view passed decides which image slot the form
     * fills.
     */
    static void photo(FarmerMeetingsActivity meeting, View button) {
        meeting.onClickedAddImage(button);
        Intent camera = shadowOf(meeting).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(meeting).receiveResult(camera, Activity.RESULT_OK, data);
    }

    @Test
    public void fieldUserPlansHoldsAndUploadsAMeetingWithGuestsAndPhotos() throws Exception {
        ActivityController<FarmerMeetingsListActivity> list = meetings(fieldHome());
        FarmerMeetingsActivity meeting = newMeeting(list.get());
        // Farmer 2 of the village is the host. Two typed guests and one picked from the list give
        // the three guests that are later uploaded.
        plan(meeting, 2);
        meeting.onClickFarmerGuest(null);
        Intent toGuests = shadowOf(meeting).peekNextStartedActivityForResult().intent;
        FarmerGuestActivity guests = open(meeting);
        addGuest(guests, "Guest One", "03001234567", "12");
        addGuest(guests, "Guest Two", "03001234568", "20");
        guests.onClickPickFromList(null);
        Intent pick = shadowOf(guests).peekNextStartedActivityForResult().intent;
        GuestFarmerListActivity picker = open(guests);
        ((ListView) picker.findViewById(R.id.list)).performItemClick(null, 0, 0);
        shadowOf(guests).receiveResult(pick, Activity.RESULT_OK, null);
        guests.onClickSaveGuest(null);
        shadowOf(guests).clickMenuItem(android.R.id.home);
        shadowOf(meeting).receiveResult(toGuests, Activity.RESULT_OK, shadowOf(guests).getResultIntent());
        meeting.onSaveClicked(null);
        assertTrue(waitFor(meeting::isFinishing));
        String id = FarmerMeetingsActivity.farmerMeetingModel.getMeetingId();

        // On its day the meeting is opened from the list and carried out.
        list.pause().resume();
        FarmerMeetingsListActivity screen = list.get();
        // The only stored meeting is row 0. Opening it from the list shows the execution details.
        screen.listView.performItemClick(null, 0, 0);
        FarmerMeetingsActivity held = open(screen);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, held.findViewById(R.id.lnMeetingDetails).getVisibility());
        select(held.spnProduct, 1);
        photo(held, held.findViewById(R.id.btnHostFarmerSelfie));
        photo(held, held.findViewById(R.id.btnGuestFarmerSelfie));
        held.onSaveClicked(null);
        // A host and a guest selfie alone are not enough to save. A third image from a plain view,
        // plus another host selfie, lets the save go through.
        assertEquals("Take a Complete Selfie", ShadowToast.getTextOfLatestToast());
        photo(held, new View(held));
        photo(held, held.findViewById(R.id.btnHostFarmerSelfie));
        GridView grid = held.findViewById(R.id.gridView);
        // Deletes the fourth image through its grid row's delete button, leaving three.
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.btnDeleteImage).performClick();
        assertEquals(3, FarmerMeetingsActivity.farmerMeetingModel.getMeetingImages().size());
        held.edAgenda.setText("Zinc for wheat");
        held.onSaveClicked(null);
        assertTrue(waitFor(held::isFinishing));

        Map<String, Object> sent = lastUpload("PostUploadFarmerMeetingURL", id);
        // Holding the meeting sets an execution date, and the upload carries the three guests,
        // three images and the agenda.
        assertFalse(sent.get("meetingExecutionDate").toString().isEmpty());
        assertEquals(3, ((List<?>) sent.get("meetingGuestFarmers")).size());
        assertEquals(3, ((List<?>) sent.get("meetingImages")).size());
        assertEquals("Zinc for wheat", sent.get("meetingAgenda"));
        assertTrue(waitFor(() -> PreferencesData.getAllImages(held).size() == 3));
        // Each stored image is tied to the meeting through its action id.
        for (ImageModel image : PreferencesData.getAllImages(held)) assertEquals(id, image.getImageForActionId());

        list.pause().resume();
        assertTrue(waitFor(() -> plan(screen, id) != null && plan(screen, id).getPassedStatus().equals("1")));
    }
}
