/*
 * Lists field days and routes each to the screen that works on it, passing data through static
 * fields of the target activities. On each resume the stored list is shown at once, and a request
 * fetches the server's list. When that list arrives under "getFarmerFieldDay", it overwrites the
 * stored list and the display. The row buttons carry their row position in the view tag, which
 * indexes the adapter's current list. A guest edit comes back through onActivityResult, where the
 * finalize extra is copied and the field day is saved.
 */
package com.tellavo.fbenergy;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.adaptors.farmerFieldDayAdaptor;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.models.FarmerFieldTrialModel;
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.GetFieldDayRequestManager;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Field days: the stored field days merged with those the server holds as due. The row's guest
 * button opens the guest list, the sale button the mature sales, and tapping a row the form that
 * records attendance, photos and the target product.
 */
public class FarmerFieldDayListActivity extends AppCompatActivity implements CallBack {

    private farmerFieldDayAdaptor adapterFieldDays;
    ListView listView;
    /**
     * The field day whose guests are being edited, kept so onActivityResult knows which one to
     * save.
     */
    FarmerFieldTrialModel guestFieldDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_list);
        setTitle("Field Days");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(FarmerFieldDayListActivity.this, FarmerFieldTrialActivity.class);
                // Passes the mode and the tapped model to the form through its static fields.
                FarmerFieldTrialActivity.forAction = "farmerFieldDay";
                FarmerFieldTrialActivity.farmerFieldTrialModel = adapterFieldDays.farmerFieldTrialModels.get(position);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the stored list right away, before the server reply replaces it.
        loadList(PreferencesData.getAllFieldDays(this, ""));
        new GetFieldDayRequestManager(this, this).getFarmers(new JSONObject());
    }

    void loadList(ArrayList<FarmerFieldTrialModel> fieldDays) {
        adapterFieldDays = new farmerFieldDayAdaptor(this, R.layout.activities_list_item, fieldDays);
        listView.setAdapter(adapterFieldDays);
    }

    /**
     * The guest screen adds to the field day's own guest list (shared through its static list);
     * "FD" sets its minimum for finalizing.
     */
    public void onClickedAddGuestFarmer(View view) {
        // The button's tag holds its row position in the adapter's list.
        Integer id = (Integer) view.getTag();
        guestFieldDay = adapterFieldDays.farmerFieldTrialModels.get(id);
        Intent intent = new Intent(this, FarmerGuestActivity.class);
        FarmerGuestActivity.guestFarmersModel = guestFieldDay.getFieldDayGuestFarmers();
        intent.putExtra("activity", "farmerFieldDay");
        intent.putExtra("meetingType", "FD");
        intent.putExtra("villageId", guestFieldDay.getTrialFarmerVillage().getVid().toString());
        // Request code 5 is matched in onActivityResult.
        startActivityForResult(intent, 5);
    }

    public void onClickedMatureSale(View view) {
        Integer id = (Integer) view.getTag();
        FarmerFieldTrialModel fieldDay = adapterFieldDays.farmerFieldTrialModels.get(id);
        Intent intent = new Intent(FarmerFieldDayListActivity.this, FarmerMatureSaleActivity.class);
        // The sale screen receives this field day's sale list, village and host farmer, plus a
        // farmer list made of the host followed by the guests.
        FarmerMatureSaleActivity.matureSaleModels = fieldDay.getFieldDayMatureSaleModel();
        FarmerMatureSaleActivity.selectedVillage = fieldDay.getTrialFarmerVillage();
        FarmerMatureSaleActivity.hostFarmer = fieldDay.getTrialFarmer();
        // The static farmer list is cleared first so farmers from a previously opened field day do
        // not remain.
        FarmerMatureSaleActivity.filteredFarmerModels.clear();
        FarmerMatureSaleActivity.filteredFarmerModels.add(fieldDay.getTrialFarmer());
        FarmerMatureSaleActivity.filteredFarmerModels.addAll(fieldDay.getFieldDayGuestFarmers());
        FarmerMatureSaleActivity.forAction = "farmerFieldDay";
        FarmerMatureSaleActivity.forActionId = fieldDay.getTrialId();
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Saves on any result code, so the guest list is stored whether or not it was finalized;
        // the "finialize" extra is copied only when present.
        if (requestCode == 5 && guestFieldDay != null) {
            if (intent != null && intent.hasExtra("finialize")) {
                guestFieldDay.setFieldDayFinalizedGuestFarmers(intent.getStringExtra("finialize"));
            }
            FarmerFieldTrialActivity.saveRecord(guestFieldDay, "farmerFieldDay");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void notify(Object result, String tag) {
        if (tag.equalsIgnoreCase("getFarmerFieldDay")) {
            ArrayList<FarmerFieldTrialModel> fieldDays = (ArrayList<FarmerFieldTrialModel>) result;
            // The server list overwrites the "" store, so the next resume starts from it.
            PreferencesData.saveAllFieldDay(fieldDays, this, "");
            loadList(fieldDays);
        }
    }
}
