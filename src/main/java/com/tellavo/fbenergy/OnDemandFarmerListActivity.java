/*
 * Lists on-demand farmer check-ins kept on the phone and offers a menu action to make a new one.
 * The list is read again in onResume, so a check-in saved by the form appears when the user
 * returns.
 */
package com.tellavo.fbenergy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.adaptors.OnDemandFarmerAdaptor;
import com.tellavo.fbenergy.models.OnDemandFarmerModel;

/**
 * On-demand farmers checked in on this phone, read from the "" OnDemandFarmer store that
 * SyncActivity uploads. "New" opens the check-in form.
 */
public class OnDemandFarmerListActivity extends AppCompatActivity {

    /**
     * Bound once in onCreate; its adapter is replaced on every resume.
     */
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_list);
        setTitle("On Demand Farmers");
        listView = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter over a fresh read of the stored list, so entries added while the form was
        // open are shown. Rows use the sale order row layout.
        listView.setAdapter(new OnDemandFarmerAdaptor(this, R.layout.saleorder_list_item,
                OnDemandFarmerModel.getAllOnDemandFarmerModel(this, "")));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            startActivity(new Intent(this, OnDemandFarmerActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
