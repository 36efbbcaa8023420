/*
 * Shows the day's farmer visit plan and keeps it in step with the server. Each resume compares a
 * stored ddMMyyyy sync date with today. On a new day it empties the stored visits and requests
 * them again. On the same day it shows the stored visits dated today. Fetched visits reach notify
 * under the tag "getFarmerVisit" and are merged by visit date and farmer ID into two stored lists,
 * the one under "" and the one under "sync". Row clicks hand the chosen visit to other screens
 * through their static fields, which are set before each startActivity.
 */
package com.tellavo.fbenergy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellavo.fbenergy.adaptors.farmerVisitAdaptor;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.models.FarmerVisitModel;
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.GetDailyFarmerVisitsRequestManager;
import com.tellavo.fbenergy.webrequests.UploadDataForcelyOnServerManager;
import com.tellavo.fbenergy.webrequests.UploadVisitOnServerManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FarmerVisitListActivity  extends AppCompatActivity implements CallBack {

    private farmerVisitAdaptor adapterFarmers;
    ListView listView;
    /**
     * Position in farmersVisitsList used to chain uploads: each "farmerVisit" callback advances it
     * by one and uploads that entry while it is still below the list size.
     */
    int uploadindex = 0;

    /**
     * Holds either the stored visits filtered to today (loadList) or the raw server result
     * (notify); it stays null until one of those runs.
     */
    ArrayList<FarmerVisitModel> farmersVisitsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_list);
        setTitle("Today Farmer Visits Plan");
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                String productName;
                // Only a visit whose product name is empty opens the visit form; clicks on rows
                // with a product name do nothing.
                productName = adapterFarmers.farmerVisitModels.get(position).getVisitProduct().getProductName();
                if(productName.equalsIgnoreCase("")){
                Intent intent = new Intent(FarmerVisitListActivity.this, FarmerVisitActivity.class);
                // The row's own model object goes through a static field, so any change made
                // through that field also changes this list's entry.
                FarmerVisitActivity.farmerVisitModel = adapterFarmers.farmerVisitModels.get(position);
                startActivity(intent);}
            }
        });
    }
    public void onClickedMatureSale(View view) {
        // The button's tag is read as a row position in the adapter's list.
        Integer id = (Integer) view.getTag();
        Intent intent = new Intent(FarmerVisitListActivity.this, FarmerMatureSaleActivity.class);
        FarmerMatureSaleActivity.matureSaleModels = adapterFarmers.farmerVisitModels.get(id).getVisitMatureSales();
        FarmerMatureSaleActivity.selectedVillage = adapterFarmers.farmerVisitModels.get(id).getVisitFarmerVillage();
        FarmerMatureSaleActivity.hostFarmer = adapterFarmers.farmerVisitModels.get(id).getVisitFarmer();
        // The shared farmer list is cleared first, then filled with the host farmer followed by
        // the guests, so it holds only this visit's farmers.
        FarmerMatureSaleActivity.filteredFarmerModels.clear();
        FarmerMatureSaleActivity.filteredFarmerModels.add(adapterFarmers.farmerVisitModels.get(id).getVisitFarmer());
        FarmerMatureSaleActivity.filteredFarmerModels.addAll(adapterFarmers.farmerVisitModels.get(id).getVisitGuestFarmers());
        FarmerMatureSaleActivity.forAction = "farmerVisit";
        FarmerMatureSaleActivity.forActionId = adapterFarmers.farmerVisitModels.get(id).getVisitId();
        startActivity(intent);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actions_menue, menu);
        MenuItem menuItem = menu.findItem(R.id.action_settings);

        menuItem.setVisible(false);

        return true;
    }

    @Override
    protected void onResume(){
        super.onResume();
        String pattern = "ddMMyyyy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String  date = simpleDateFormat.format(new Date());

        String savedate = PreferencesData.getString(this,"syncDateFarmerVisit","");

        // An empty saved date, as on a first run, also counts as a new day. The screen is then
        // filled only when the fetch result reaches notify.
        if(!date.equalsIgnoreCase(savedate)){
            ArrayList<FarmerVisitModel> farmerVisitModels = new ArrayList<>();

            PreferencesData.saveAllVisits(farmerVisitModels,this,"");
            PreferencesData.saveString(this,"syncDateFarmerVisit",date);

            syncFarmerVisit();
        }
        else {
            loadList();
        }
    }

    public void syncFarmerVisit(){
        String pattern = "ddMMyyyy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String  date = simpleDateFormat.format(new Date());

        String savedate = PreferencesData.getString(this,"syncDateFarmerVisit","");
        // Both the API request and the ten-character date prefix checks use this yyyy-MM-dd form,
        // while the stored sync date uses ddMMyyyy.
        String APIdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Toast.makeText(this,APIdate,Toast.LENGTH_SHORT).show();
        // Called from onResume, the date was just saved and this branch is skipped; it clears the
        // stored visits when the day changes while the screen stays open.
        if(!date.equalsIgnoreCase(savedate)){
             farmersVisitsList = new ArrayList<>();
            PreferencesData.saveAllVisits(farmersVisitsList,this,"");
        }
        PreferencesData.saveString(this,"syncDateFarmerVisit",date);
        new GetDailyFarmerVisitsRequestManager(this, this).getFarmers(APIdate);
        int i =0;
        if(farmersVisitsList != null)
            i =farmersVisitsList.size();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            Intent intent = new Intent(FarmerVisitListActivity.this, FarmerVisitActivity.class);
            startActivity(intent);
            return true;
        }
        if (id == R.id.action_sync) {
            syncFarmerVisit();
            return true;
        }

        if (id == R.id.action_archive){
            Intent intent = new Intent(FarmerVisitListActivity.this, HistoricalRecordsListActivity.class);
            HistoricalRecordsListActivity.vtype = "FAS";
            startActivity(intent);
            return  true;
        }

        if (id == R.id.action_forceupload) {
            // Every stored visit under "" is sent, whatever its date, each as its own Gson-built
            // JSON object tagged "farmerVisit". A visit whose JSON fails to parse is skipped and
            // the loop goes on.
            ArrayList<FarmerVisitModel> list = PreferencesData.getAllVisits(App.getAppContext(),"");
            for ( FarmerVisitModel f: list ) {
                Gson gson = new GsonBuilder().create();
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj = new JSONObject(gson.toJson(f));
                    new UploadDataForcelyOnServerManager(this, this).upload(jsonObj, "farmerVisit");
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return  true;
        }

        // The home button finishes the screen and still falls through to the superclass call.
        if(android.R.id.home == id){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    void loadList(){
        farmersVisitsList = PreferencesData.getAllVisits(this,"");
        String APIdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if(farmersVisitsList !=null) {
            // keep only today's visits
            Iterator<FarmerVisitModel> iterator = farmersVisitsList.iterator();
            while (iterator.hasNext()) {
                // Only the first ten characters of the visit date are compared with today, so any
                // time part is ignored; a date shorter than ten characters makes substring throw.
                if(!iterator.next().getVisitDate().substring(0,10).equalsIgnoreCase(APIdate))
                    iterator.remove();
            }
        }

        adapterFarmers = new farmerVisitAdaptor(this, R.layout.activities_list_item, farmersVisitsList);
        listView.setAdapter(adapterFarmers);
    }

    @Override
    public void notify(Object result, String tag) {
        if (tag.equalsIgnoreCase("farmerVisit")) {
            uploadindex = uploadindex+1;
            // The null and size checks end the upload chain once the index passes the last visit.
            if(farmersVisitsList != null && farmersVisitsList.size() > uploadindex) {
                new UploadVisitOnServerManager(this, this).upload(farmersVisitsList.get(uploadindex));
            }
        } else if(tag.equalsIgnoreCase("getFarmerVisit")) {

            farmersVisitsList = (ArrayList) result;

            if(farmersVisitsList != null) {
                // A fetched visit matches a stored one when both the date prefix and the farmer ID
                // agree. The stored entry then takes the server's farmer, village and acreage and
                // keeps its locally recorded product and sales; otherwise the fetched visit is
                // appended. Example: the server returns farmer F1 for today and F1 is already
                // stored with a product, so that entry keeps its product and receives the new
                // village.
                ArrayList<FarmerVisitModel> visits = PreferencesData.getAllVisits(getApplicationContext(), "");

                ArrayList<FarmerVisitModel> newVisits = new ArrayList<>();

                for (FarmerVisitModel model : farmersVisitsList) {
                    Boolean isadded = false;
                    for (FarmerVisitModel v : visits) {
                        if ((model.getVisitDate().substring(0, 10).equalsIgnoreCase(v.getVisitDate().substring(0, 10))) && (model.getVisitFarmer().getFarmerID().equalsIgnoreCase(v.getVisitFarmer().getFarmerID()))) {
                            v.setVisitFarmer(model.getVisitFarmer());
                            v.setVisitFarmerVillage(model.getVisitFarmerVillage());
                            v.setVisitFarmerAcre(model.getVisitFarmerAcre());
                            isadded = true;
                            break;
                        }
                    }
                    if (!isadded)
                        visits.add(model);

                    // Saving and the today-filter run once per fetched visit, so from the second
                    // pass on the saved list holds only today's visits.
                    PreferencesData.saveAllVisits(visits, getApplicationContext(), "");


                    String APIdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

                    // show only today's visits
                    Iterator<FarmerVisitModel> iterator = visits.iterator();
                    while (iterator.hasNext()) {
                        if (!iterator.next().getVisitDate().substring(0, 10).equalsIgnoreCase(APIdate))
                            iterator.remove();
                    }

                }
                // With an empty server result the merge loop never runs, so every stored visit is
                // shown, whatever its date.
                adapterFarmers = new farmerVisitAdaptor(this, R.layout.activities_list_item, visits);
                listView.setAdapter(adapterFarmers);


                // merge the fetched visits into the list kept under "sync"
                ArrayList<FarmerVisitModel> forceUploadFarmersVisits = PreferencesData.getAllVisits(getApplicationContext(), "sync");

                for (FarmerVisitModel model : farmersVisitsList) {
                    Boolean isadded = false;
                    for (FarmerVisitModel v : forceUploadFarmersVisits) {
                        if ((model.getVisitDate().substring(0, 10).equalsIgnoreCase(v.getVisitDate().substring(0, 10))) && (model.getVisitFarmer().getFarmerID().equalsIgnoreCase(v.getVisitFarmer().getFarmerID()))) {
                            v.setVisitFarmer(model.getVisitFarmer());
                            v.setVisitFarmerVillage(model.getVisitFarmerVillage());
                            isadded = true;
                            break;
                        }
                    }
                    if (!isadded)
                        forceUploadFarmersVisits.add(model);

                }
                PreferencesData.saveAllVisits(forceUploadFarmersVisits, getApplicationContext(), "sync");
            }



        }
    }
}
