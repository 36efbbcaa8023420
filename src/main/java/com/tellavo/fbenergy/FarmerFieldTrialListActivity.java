/*
 * Lists field trials. onResume shows the trials in the "" store at once, then asks
 * GetTrialRequestManager for today's plans, and notify saves and shows the list that comes back. A
 * row tap and a sale button each pass a trial to the next screen through that screen's static
 * fields, which are set before startActivity.
 */
package com.tellavo.fbenergy;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.adaptors.farmerFieldTrialAdaptor;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.models.FarmerFieldTrialModel;
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.GetTrialRequestManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Field trials: the stored trials merged with the demo plans due from the server. Tapping a row
 * opens the trial form, the row's sale button the mature sales of that trial.
 */
public class FarmerFieldTrialListActivity extends AppCompatActivity implements CallBack {

    private farmerFieldTrialAdaptor adapterTrials;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_list);
        setTitle("Field Trials");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(FarmerFieldTrialListActivity.this, FarmerFieldTrialActivity.class);
                FarmerFieldTrialActivity.forAction = "farmerFieldTrial";
                // The trial is passed by reference through the form's static fields, and the mode
                // must be set as well, since the form reads forAction in onCreate.
                FarmerFieldTrialActivity.farmerFieldTrialModel = adapterTrials.farmerFieldTrialModels.get(position);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadList(PreferencesData.getAllFieldTrials(this, ""));
        // The request is sent with today's date as "yyyy-MM-dd".
        String APIdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        new GetTrialRequestManager(this, this).getFarmers(APIdate);
    }

    void loadList(ArrayList<FarmerFieldTrialModel> trials) {
        adapterTrials = new farmerFieldTrialAdaptor(this, R.layout.activities_list_item, trials);
        listView.setAdapter(adapterTrials);
    }

    public void onClickedMatureSale(View view) {
        // The sale button's tag is read as the row position and used to index the adapter's list.
        Integer id = (Integer) view.getTag();
        FarmerFieldTrialModel trial = adapterTrials.farmerFieldTrialModels.get(id);
        Intent intent = new Intent(FarmerFieldTrialListActivity.this, FarmerMatureSaleActivity.class);
        FarmerMatureSaleActivity.matureSaleModels = trial.getTrialMatureSaleModel();
        FarmerMatureSaleActivity.selectedVillage = trial.getTrialFarmerVillage();
        FarmerMatureSaleActivity.hostFarmer = trial.getTrialFarmer();
        // The shared farmer list is cleared first, so farmers from an earlier trial do not stay;
        // it then holds the host followed by the trial's guests.
        FarmerMatureSaleActivity.filteredFarmerModels.clear();
        FarmerMatureSaleActivity.filteredFarmerModels.add(trial.getTrialFarmer());
        FarmerMatureSaleActivity.filteredFarmerModels.addAll(trial.getTrialGuestFarmers());
        FarmerMatureSaleActivity.forAction = "farmerFieldTrial";
        FarmerMatureSaleActivity.forActionId = trial.getTrialId();
        startActivity(intent);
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
        // Only results tagged "getFarmerTrial" are handled; every other tag is ignored.
        if (tag.equalsIgnoreCase("getFarmerTrial")) {
            // The manager merged the server's plans into the stored trials; keep the merge.
            ArrayList<FarmerFieldTrialModel> trials = (ArrayList<FarmerFieldTrialModel>) result;
            // The result is saved to the "" store only, and the list is rebuilt from it.
            PreferencesData.saveAllTrials(trials, this, "");
            loadList(trials);
        }
    }
}
