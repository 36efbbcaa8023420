/*
 * Edits a single meeting plan held in a static field, which the caller must fill before this
 * screen opens because onCreate reads its date, village and farmer at once. Village and farmer
 * lists come from JSON cached in preferences, each with a placeholder row in front. Choosing a
 * village rebuilds the farmer spinner from farmers in that village. The village listener, the
 * farmer listener and the date picker all write straight into the shared plan. Save needs location
 * services on, stamps coordinates, checks the village and farmer, adds the meeting type and
 * uploads; the upload manager's callback then toasts and closes the screen.
 */
package com.tellavo.fbenergy;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.adaptors.FarmerAutoCompleteAdapter;
import com.tellavo.fbenergy.adaptors.VillageAutoCompleteAdapter;
import com.tellavo.fbenergy.helpers.GPSTracker;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.models.FarmerMeetingModel;
import com.tellavo.fbenergy.models.FarmerModel;
import com.tellavo.fbenergy.models.VillageModel;
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.UploadMeetingPlanOnServerManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MeetingPlanDetailActivity extends AppCompatActivity implements CallBack, View.OnClickListener {
    /**
     * Shared plan being edited; changes made on this screen land in it immediately, even if save
     * is never tapped, and save uploads it as it stands.
     */
    public static FarmerMeetingModel meetingPlanModel = null;
    GPSTracker mGPS;
    Spinner spnVillageDetails;
    EditText etDate;
    Spinner spnFarmer, spnMeetingType;
    /**
     * Set from today's date on each click of the date field and used only as the picker's starting
     * day.
     */
    private int mYear, mMonth, mDay;
    FarmerAutoCompleteAdapter farmerAdapter;
    ArrayList<FarmerModel> farmerModels;
    ArrayList<FarmerModel> filteredFarmerModels;
    FarmerModel selectedFarmer;
    ArrayList<VillageModel> villageModels;
    VillageModel selectedVillage;
    VillageAutoCompleteAdapter villageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meetingplan_detail);
        mGPS = new GPSTracker(this);
        // Requests a fix early so coordinates may be ready by save time; with location off nothing
        // happens here and save raises the alert instead.
        if (mGPS.canGetLocation()) {
            mGPS.getLocation();
        }

        spnVillageDetails = (Spinner) findViewById(R.id.spnVillageDetails);
        spnFarmer = (Spinner) findViewById(R.id.spnFarmer);
        spnMeetingType = (Spinner) findViewById(R.id.spnMeetingType);
        etDate = (EditText) findViewById(R.id.etDate);
        etDate.setText(meetingPlanModel.getMeetingPlanDate());
        etDate.setOnClickListener(this);

        filteredFarmerModels = new ArrayList<>();

        // Villages and farmers are read from preferences under "villages" and "farmers"; no
        // network call is made here.
        String json = PreferencesData.getString(this, "villages", "");
        villageModels = PreferencesData.parseVillage(json);
        VillageModel selectVillage = new VillageModel();
        selectVillage.setVname("Select Village");
        // The placeholder row carries only a name and stays selected when the plan's village is
        // not in the list.
        villageModels.add(0, selectVillage);

        json = PreferencesData.getString(this, "farmers", "");
        farmerModels = PreferencesData.parseFarmer(json);
        FarmerModel selectFarmer = new FarmerModel();
        selectFarmer.setFarmerName("Select Farmer");
        farmerModels.add(0, selectFarmer);

        villageAdapter = new VillageAutoCompleteAdapter(this, R.layout.spinner_item, villageModels);
        spnVillageDetails.setAdapter(villageAdapter);
        // Opens on the plan's own village (and, below, its farmer) instead of the placeholders.
        for (int i = 0; i < villageModels.size(); i++)
            if (villageModels.get(i).getVid().equals(meetingPlanModel.getMeetingFarmerVillage().getVid()))
                spnVillageDetails.setSelection(i);
        // Android fires this for the initial selection too, once the spinner lays out, so the
        // first farmer list is built here rather than directly in onCreate.
        spnVillageDetails.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedVillage = (VillageModel) parent.getItemAtPosition(position);
                // Stores the chosen id under "selectedVillageId" and moves the shared plan to this
                // village straight away.
                PreferencesData.saveString(getApplicationContext(), "selectedVillageId", "" + selectedVillage.getVid());
                meetingPlanModel.setMeetingFarmerVillage(selectedVillage);

                filteredFarmerModels.clear();
                for (FarmerModel farmerModel : farmerModels) {
                    // Matches by text, ignoring case; farmers without a village id are skipped.
                    // For village id 12, only farmers whose village id is "12" are kept.
                    if (farmerModel.getVillageID() != null && farmerModel.getVillageID().equalsIgnoreCase(selectedVillage.getVid().toString())) {
                        filteredFarmerModels.add(farmerModel);
                    }
                }
                FarmerModel selectFarmer = new FarmerModel();
                selectFarmer.setFarmerName("Select Farmer");
                filteredFarmerModels.add(0, selectFarmer);
                // A fresh adapter resets the farmer spinner to position 0 unless the plan's farmer
                // is in this village.
                farmerAdapter = new FarmerAutoCompleteAdapter(MeetingPlanDetailActivity.this, R.layout.spinner_item, filteredFarmerModels);
                spnFarmer.setAdapter(farmerAdapter);
                // If several farmers match, the last one wins; with no match the placeholder stays
                // selected, and the farmer listener then copies it into the plan.
                for (int i = 0; i < filteredFarmerModels.size(); i++)
                    if (filteredFarmerModels.get(i).getFarmerID().equalsIgnoreCase(meetingPlanModel.getMeetingFarmer().getFarmerID()))
                        spnFarmer.setSelection(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnFarmer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder is also written into the plan here, which is what the farmer
                // check in onSaveClicked later catches.
                selectedFarmer = (FarmerModel) parent.getItemAtPosition(position);
                meetingPlanModel.setMeetingFarmer(selectedFarmer);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spnFarmer.setAdapter(farmerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actions, menu);
        // The shared actions menu's save item is retitled "Add" on this screen.
        menu.findItem(R.id.action_save).setTitle("Add");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            // Passing null is fine because onSaveClicked never uses its view argument.
            onSaveClicked(null);
            return true;
        } else if (android.R.id.home == id) {
            // Home closes the screen but still falls through to the superclass call below.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == etDate) {

            // Get Current Date
            final Calendar c = Calendar.getInstance();
            // The picker always opens on today, not on the plan's current date.
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);


            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // DatePicker months are zero-based, hence the +1, and nothing is
                            // zero-padded: day 5 with month index 2 gives "5-3-" followed by the
                            // year.
                            etDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            meetingPlanModel.setMeetingPlanDate(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
    }

    public void onSaveClicked(View view) {
        // Nothing is saved while location is off; after enabling it in settings the user must tap
        // save again.
        if (showLocationAlert()) {
            mGPS.getLocation();
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy_HHmmss");
            Date date = new Date();
            dateFormat.format(date);
            // Coordinates are written as strings of whatever the tracker holds after this refresh.
            meetingPlanModel.setMeetingLatitude("" + mGPS.getLatitude());
            meetingPlanModel.setMeetingLongitude("" + mGPS.getLongitude());

            // These checks run after the coordinates are set, so a rejected save still leaves the
            // plan with new coordinates; a village whose id text is "0" is also rejected.
            if (selectedVillage == null || selectedVillage.getVid().toString().equalsIgnoreCase("0")) {
                Toast.makeText(getApplication().getBaseContext(), "Select village..", Toast.LENGTH_SHORT).show();
                return;
            }
            // A farmer whose ID is the empty string is treated as not chosen.
            if (meetingPlanModel.getMeetingFarmer().getFarmerID().equalsIgnoreCase("")) {
                Toast.makeText(getApplication().getBaseContext(), "Select farmer..", Toast.LENGTH_SHORT).show();
                return;
            }
            // The meeting type has no listener; it is read from the spinner's current item only at
            // save time.
            meetingPlanModel.setMeetingType(spnMeetingType.getSelectedItem().toString());

            // This activity serves as both the context and the CallBack, so notify below runs when
            // the manager reports back.
            new UploadMeetingPlanOnServerManager(this, this).upload(meetingPlanModel);
        }
    }

    /**
     * Returns true after asking for a fresh fix when location is available; otherwise shows a
     * dialog that cannot be dismissed by back or an outside tap, whose OK opens the system
     * location settings, and returns false.
     */
    boolean showLocationAlert() {
        if (mGPS.canGetLocation()) {
            mGPS.getLocation();
        } else {
            AlertDialog.Builder builder;
            // The Material alert theme is used from Lollipop on; older versions get the default
            // builder.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            builder.setTitle("Alert");
            builder.setCancelable(false);
            builder.setMessage("Please enable Location services before save.");
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(i);
                }
            });
            builder.setIcon(android.R.drawable.ic_dialog_alert).show();
            return false;
        }
        return true;
    }

    @Override
    public void notify(Object obj, String message) {
        // Shows "Saved.." and closes whatever obj and message hold, so every call of notify is
        // handled as a success.
        Toast.makeText(getApplication(), "Saved..", Toast.LENGTH_SHORT).show();
        finish();
    }
}
