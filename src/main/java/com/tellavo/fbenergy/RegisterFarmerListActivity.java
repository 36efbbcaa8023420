/*
 * Shows each stored farmer registration as a two-line text row, newest first as the form stores
 * them. The add menu item opens the registration form.
 */
package com.tellavo.fbenergy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.models.RegisterFarmerModel;

import java.util.ArrayList;

/**
 * Farmers registered on this phone, read from the "" RegisterFarmer store that SyncActivity
 * uploads. "New" opens the registration form.
 */
public class RegisterFarmerListActivity extends AppCompatActivity {

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_list);
        setTitle("Registered Farmers");
        listView = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so a farmer saved by the form shows on return.
        ArrayList<String> rows = new ArrayList<>();
        for (RegisterFarmerModel model : RegisterFarmerModel.getAllRegisterFarmers(this, "")) {
            // The first line is the name. The second is the cell number, village name, crop count
            // and upload flag; a farmer with two crops shows "Crops: 2". The form refuses to save
            // without a village, which is what getVname relies on.
            rows.add(model.getFarmerName() + "\n" + model.getFarmerCell() + "   " + model.getVillage().getVname()
                    + "   Crops: " + model.getCrops().size() + "   Uploaded: " + model.getUploadedOnServer());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            startActivity(new Intent(this, RegisterFarmerActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
