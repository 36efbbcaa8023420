/*
 * Lists complaints in two parts: stored complaints from the sync store that are not marked
 * uploaded, followed by the server's complaint history. Each resume shows the local part at once
 * and requests the history. When the history arrives through notify, the list is rebuilt with both
 * parts.
 */
package com.tellavo.fbenergy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.models.ComplainModel;
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.GetComplainHistoryManager;

import java.util.ArrayList;

/**
 * Complaints: the stored ones not yet uploaded, then the server's complaint history. The menu item
 * opens the form that files a new one.
 */
public class FarmerComplainListActivity extends AppCompatActivity implements CallBack {

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_list);
        setTitle("Complaints");
        listView = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty history means only the local, unsent complaints are shown until the server
        // replies.
        loadList(new ArrayList<ComplainModel>());
        // The manager appends the text as it is, so the whole query is passed; no batch filter.
        new GetComplainHistoryManager(this, this).getRecords("/?VType=COMPLAIN");
    }

    void loadList(ArrayList<ComplainModel> history) {
        ArrayList<String> rows = new ArrayList<>();
        for (ComplainModel model : ComplainModel.getAllComplains(this, "sync")) {
            // A complaint counts as sent only when its flag is "yes", in any letter case.
            if (!model.getUploadedOnServer().equalsIgnoreCase("yes"))
                rows.add(describe(model) + "\nNot uploaded: " + model.getComplainDate());
        }
        for (ComplainModel model : history) {
            // History rows show the server's totals and last date instead of a single filing date.
            rows.add(describe(model) + "\nComplaints: " + model.getTotalComplains() + "  Last: " + model.getLastComplainsDate());
        }
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, R.id.txt, rows));
    }

    /**
     * Builds the shared part of a row from the nested product, pack size, type and franchise
     * models, so each of them must be present.
     */
    String describe(ComplainModel model) {
        return model.getProduct().getProductName() + " " + model.getPacksize().getSpecName()
                + "\nBatch: " + model.getBatchNo() + "  Carton: " + model.getCartonNumber()
                + "\n" + model.getComplainType().getComplainTypeName() + ": " + model.getComplainDesc()
                + "\n" + model.getFranchise().getFranchiseName();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mature_sale, menu);
        // The shared menu's settings item is retitled and used to open the new-complaint form.
        menu.findItem(R.id.action_settings).setTitle("New Complaint");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(FarmerComplainListActivity.this, FarmerComplainActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void notify(Object obj, String tag) {
        if (tag.equalsIgnoreCase("history")) {
            loadList((ArrayList<ComplainModel>) obj);
        }
    }
}
