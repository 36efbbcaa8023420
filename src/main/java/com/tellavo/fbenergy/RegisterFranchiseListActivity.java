/*
 * Lists the stored franchise registrations through RegisterFranchiseAdaptor and opens the
 * registration form from the add menu item.
 */
package com.tellavo.fbenergy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.adaptors.RegisterFranchiseAdaptor;
import com.tellavo.fbenergy.models.FranchiseModel;

/**
 * Franchises registered on this phone, read from the "" RegisterFranchise store that SyncActivity
 * uploads. "New" opens the registration form.
 */
public class RegisterFranchiseListActivity extends AppCompatActivity {

    /**
     * Bound in onCreate; its adapter is replaced on every resume.
     */
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_list);
        setTitle("Registered Franchises");
        listView = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter over a fresh read on every resume, so a franchise saved by the form shows
        // on return. Rows use the sale order row layout.
        listView.setAdapter(new RegisterFranchiseAdaptor(this, R.layout.saleorder_list_item,
                FranchiseModel.getAllRegisterFranchises(this, "")));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            startActivity(new Intent(this, RegisterFranchiseActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
