/*
 * Lists no-visit records: stored records in the "sync" list that are not marked uploaded come
 * first, then the server's history. On resume the list first shows the stored records alone, then
 * requests the history. When notify gets the "history" reply, the list is rebuilt with the reply
 * appended.
 */
package com.tellavo.fbenergy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.adaptors.farmerNoVisitAdaptor;
import com.tellavo.fbenergy.models.NoVisitModel;
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.GetNoVisitHistoryManager;

import java.util.ArrayList;

/**
 * No-visit records: the stored ones not yet uploaded, then the server's no-visit history. The menu
 * item opens the form that records a new one.
 */
public class FarmerNoVisitListActivity extends AppCompatActivity implements CallBack {

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_list);
        setTitle("No Visits");
        listView = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty history lets the stored records show at once, without waiting for the network.
        loadList(new ArrayList<NoVisitModel>());
        // The request is made again on every resume, with the query string passed exactly as
        // written.
        new GetNoVisitHistoryManager(this, this).getRecords("/?VType=NOVISIT");
    }

    void loadList(ArrayList<NoVisitModel> history) {
        ArrayList<NoVisitModel> noVisitModels = new ArrayList<>();
        for (NoVisitModel model : NoVisitModel.getAllNoVisits(this, "sync")) {
            // Any value other than "yes", in any case, counts as pending. getUploadedOnServer must
            // not return null, or this line throws.
            if (!model.getUploadedOnServer().equalsIgnoreCase("yes"))
                noVisitModels.add(model);
        }
        // History rows follow the pending rows, in the order the reply gives them.
        noVisitModels.addAll(history);
        listView.setAdapter(new farmerNoVisitAdaptor(this, R.layout.farmer_novisit_list_item, noVisitModels));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mature_sale, menu);
        // The mature_sale menu is reused, with its settings item relabelled to open the no-visit
        // form.
        menu.findItem(R.id.action_settings).setTitle("New No Visit");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(FarmerNoVisitListActivity.this, FarmerNoVisitActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void notify(Object obj, String tag) {
        if (tag.equalsIgnoreCase("history")) {
            loadList((ArrayList<NoVisitModel>) obj);
        }
    }
}
