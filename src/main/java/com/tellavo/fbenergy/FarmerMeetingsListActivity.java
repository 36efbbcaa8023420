/*
 * Shows two lists of farmer meetings: the meetings stored on the phone, reloaded on every resume,
 * and the server's meeting plans, which are requested on resume and filled in when notify gets the
 * "getFarmerMeeting" reply. Taps on rows, and the buttons inside rows, pass the chosen model to
 * the next screen by setting that screen's static fields before startActivity. Guests finalized in
 * FarmerGuestActivity come back through request code 5. The meeting picked for the guest list is
 * kept in guestMeeting, and the reply updates it in both the "" and "sync" stores.
 */
package com.tellavo.fbenergy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.adaptors.MeetingPlannerListAdaptor;
import com.tellavo.fbenergy.adaptors.farmerMeetingsAdaptor;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.models.FarmerMeetingModel;
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.GetFarmerMeetingPlannerRequestManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Farmer meetings: the meetings stored on the phone (store "") and, below them, the meeting plans
 * the server holds for this month. A meeting opens in FarmerMeetingsActivity, a plan in
 * MeetingPlanDetailActivity; both are handed over through the screens' statics.
 */
public class FarmerMeetingsListActivity extends AppCompatActivity implements CallBack {

    /**
     * Rebuilt on each onResume. Row taps and row buttons index into its farmerMeetingModels, so a
     * position always refers to the list as it was last loaded.
     */
    private farmerMeetingsAdaptor adapterMeetings;
    /**
     * Set only in notify. Until the first plan reply arrives, lstPlans has no adapter and its
     * click listener cannot fire.
     */
    private MeetingPlannerListAdaptor adapterPlans;
    ListView listView, lstPlans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farmer_meetings_list);
        setTitle("Farmer Meetings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.list);
        lstPlans = (ListView) findViewById(R.id.lstPlans);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FarmerMeetingsListActivity.this, FarmerMeetingsActivity.class);
                // Both statics are set before startActivity. The "New Meeting" menu item sets the
                // flag to false, so the flag tells the form which of the two paths opened it.
                FarmerMeetingsActivity.isUpdate = true;
                // The form receives the same object the adapter holds, not a copy built for the
                // form.
                FarmerMeetingsActivity.farmerMeetingModel = adapterMeetings.farmerMeetingModels.get(position);
                startActivity(intent);
            }
        });
        lstPlans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FarmerMeetingsListActivity.this, MeetingPlanDetailActivity.class);
                // Positions index adapterPlans.planItems, the list set in the latest notify.
                MeetingPlanDetailActivity.meetingPlanModel = adapterPlans.planItems.get(position);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded here, not in onCreate, so meetings added or edited in FarmerMeetingsActivity
        // appear on return.
        adapterMeetings = new farmerMeetingsAdaptor(this, R.layout.activities_list_item, PreferencesData.getAllMeetings(this, ""));
        listView.setAdapter(adapterMeetings);
        // The reply comes back in notify under the tag "getFarmerMeeting".
        String APIdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        new GetFarmerMeetingPlannerRequestManager(this, this, false).getFarmerMeetings(APIdate);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actions, menu);
        // The shared actions menu is reused, with its save item relabelled so it starts a new
        // meeting.
        menu.findItem(R.id.action_save).setTitle("New Meeting");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            FarmerMeetingsActivity.isUpdate = false;
            startActivity(new Intent(this, FarmerMeetingsActivity.class));
            return true;
        }
        // Up closes the screen and still falls through to super.
        if (android.R.id.home == id) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClickedMatureSale(View view) {
        // The button's tag must be an Integer row position into farmerMeetingsAdaptor's list, or
        // the cast fails.
        FarmerMeetingModel meeting = adapterMeetings.farmerMeetingModels.get((Integer) view.getTag());
        Intent intent = new Intent(this, FarmerMatureSaleActivity.class);
        FarmerMatureSaleActivity.matureSaleModels = meeting.getMeetingMatureSales();
        FarmerMatureSaleActivity.selectedVillage = meeting.getMeetingFarmerVillage();
        FarmerMatureSaleActivity.hostFarmer = meeting.getMeetingFarmer();
        // filteredFarmerModels is a shared static list, so it is cleared first to drop farmers
        // left from an earlier meeting. It is then filled with the host first and the guests
        // after.
        FarmerMatureSaleActivity.filteredFarmerModels.clear();
        FarmerMatureSaleActivity.filteredFarmerModels.add(meeting.getMeetingFarmer());
        FarmerMatureSaleActivity.filteredFarmerModels.addAll(meeting.getMeetingGuestFarmers());
        // forAction and forActionId link the sale screen's work to this meeting's id.
        FarmerMatureSaleActivity.forAction = "farmerMeeting";
        FarmerMatureSaleActivity.forActionId = meeting.getMeetingId();
        startActivity(intent);
    }

    /**
     * Remembers which meeting's guest list is open, so onActivityResult can tell which meeting the
     * reply belongs to. Only onClickedAddGuestFarmer sets it.
     */
    FarmerMeetingModel guestMeeting;

    /**
     * The row's guest button (shown while the guests are not finalized) opens the guest list with
     * the "activity" extra, so it can be finalized there.
     */
    public void onClickedAddGuestFarmer(View view) {
        guestMeeting = adapterMeetings.farmerMeetingModels.get((Integer) view.getTag());
        Intent intent = new Intent(this, FarmerGuestActivity.class);
        FarmerGuestActivity.guestFarmersModel = guestMeeting.getMeetingGuestFarmers();
        intent.putExtra("activity", "farmerMeeting");
        intent.putExtra("meetingType", guestMeeting.getMeetingType());
        intent.putExtra("villageId", guestMeeting.getMeetingFarmerVillage().getVid().toString());
        // Request code 5 is the one onActivityResult matches.
        startActivityForResult(intent, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a reply carrying "finialize" changes anything. A return with no intent, or without
        // that extra, leaves the meeting as it was.
        if (requestCode == 5 && intent != null && intent.hasExtra("finialize")) {
            guestMeeting.setMeetingFinalizedGuestFarmers(intent.getStringExtra("finialize"));
            // Reset to "no" so the edited meeting counts as not uploaded.
            guestMeeting.setUploadedOnServer("no");
            // The guests and the flag go to the same meeting in both stores.
            for (String store : new String[]{"", "sync"}) {
                ArrayList<FarmerMeetingModel> meetings = PreferencesData.getAllMeetings(this, store);
                for (int i = 0; i < meetings.size(); i++) {
                    // Ids are matched ignoring case, and every matching entry is replaced. If a
                    // store has no match, that store is saved back unchanged and the meeting is
                    // not added to it.
                    if (meetings.get(i).getMeetingId().equalsIgnoreCase(guestMeeting.getMeetingId())) {
                        meetings.set(i, guestMeeting);
                    }
                }
                PreferencesData.saveAllMeetings(meetings, this, store);
            }
        }
    }

    @Override
    public void notify(Object result, String tag) {
        if (tag.equalsIgnoreCase("getFarmerMeeting")) {
            // The reply is cast to a list of meeting models. Any other tag is ignored.
            adapterPlans = new MeetingPlannerListAdaptor(this, R.layout.planner_list_item, (ArrayList<FarmerMeetingModel>) result);
            lstPlans.setAdapter(adapterPlans);
        }
    }
}
