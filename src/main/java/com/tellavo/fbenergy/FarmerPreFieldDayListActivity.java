/*
 * Lists pre-field days from the "" store, then swaps in the server's list when it arrives.
 * onResume shows the stored list at once and sends a request. When notify gets
 * "getFarmerPreField", the reply overwrites the "" store and becomes the list, so the next resume
 * starts from it. A row tap hands its model to FarmerFieldTrialActivity through that screen's
 * static fields.
 */
package com.tellavo.fbenergy;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.adaptors.farmerPreFieldDayAdaptor;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.models.FarmerFieldTrialModel;
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.GetPreFieldsRequestManager;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Pre-field days: the stored pre-fields merged with the trials the server holds as due one.
 * Tapping a row opens the form that records the decision.
 */
public class FarmerPreFieldDayListActivity extends AppCompatActivity implements CallBack {

    /**
     * Replaced by every loadList, so a tap position indexes the list currently shown.
     */
    private farmerPreFieldDayAdaptor adapterPreFields;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_list);
        setTitle("Pre Field Days");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(FarmerPreFieldDayListActivity.this, FarmerFieldTrialActivity.class);
                // Both statics are set before startActivity; nothing is put in the intent.
                FarmerFieldTrialActivity.forAction = "farmerPreField";
                FarmerFieldTrialActivity.farmerFieldTrialModel = adapterPreFields.farmerFieldTrialModels.get(position);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadList(PreferencesData.getAllPreFields(this, ""));
        // The request body is an empty JSON object. The reply comes back in notify under
        // "getFarmerPreField".
        new GetPreFieldsRequestManager(this, this).getFarmers(new JSONObject());
    }

    void loadList(ArrayList<FarmerFieldTrialModel> preFields) {
        adapterPreFields = new farmerPreFieldDayAdaptor(this, R.layout.activities_list_item, preFields);
        listView.setAdapter(adapterPreFields);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen and still falls through to super.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void notify(Object result, String tag) {
        if (tag.equalsIgnoreCase("getFarmerPreField")) {
            ArrayList<FarmerFieldTrialModel> preFields = (ArrayList<FarmerFieldTrialModel>) result;
            // The reply replaces the whole "" store, so stored pre-fields missing from the reply
            // are gone after this call.
            PreferencesData.saveAllPreField(preFields, this, "");
            loadList(preFields);
        }
    }
}
