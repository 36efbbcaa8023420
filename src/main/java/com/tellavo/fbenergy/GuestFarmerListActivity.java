package com.tellavo.fbenergy;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.adaptors.GuestFarmerAdaptor;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.models.FarmerModel;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Picks a farmer for the guest list. prefix "register" lists the registered farmers ("farmers")
 * of villageId, "guest" the guest farmers ("guestfarmers"). The picked farmer is copied into the
 * caller's selectedFarmer object, then the screen closes.
 */
public class GuestFarmerListActivity extends AppCompatActivity {
    public static FarmerModel selectedFarmer;
    public static String prefix;
    public static String villageId;

    ArrayList<FarmerModel> farmerModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_list);
        setTitle("Select Farmer");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        boolean register = "register".equalsIgnoreCase(prefix);
        farmerModels = PreferencesData.parseFarmer(PreferencesData.getString(this, register ? "farmers" : "guestfarmers", ""));
        if (register) {
            Iterator<FarmerModel> iterator = farmerModels.iterator();
            while (iterator.hasNext()) {
                if (!("" + villageId).equalsIgnoreCase(iterator.next().getVillageID()))
                    iterator.remove();
            }
        }

        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new GuestFarmerAdaptor(this, R.layout.saleorder_list_item, farmerModels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FarmerModel model = farmerModels.get(position);
                selectedFarmer.setFarmerID(model.getFarmerID());
                selectedFarmer.setFarmerName(model.getFarmerName());
                selectedFarmer.setFarmerCell(model.getFarmerCell());
                selectedFarmer.setAcreage(model.getAcreage());
                selectedFarmer.setVillageID(model.getVillageID());
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
