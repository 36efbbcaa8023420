/*
 * Lets a user view and edit one farmer visit plan, held in the static visitPlanModel, which every
 * handler changes in place. onCreate loads cached villages and farmers from preferences and puts a
 * placeholder at the front of each list, then restores the plan's village in the spinner. Choosing
 * a village rebuilds filteredFarmerModels. onClickShowFarmers offers those farmers in a
 * multi-choice dialog whose OK button adds or removes them in the plan's farmer list. The date
 * field also writes straight into the model. The Add action runs onSaveClicked, which checks
 * location, village, farmers and date before passing the plan to
 * UploadPlannedVisitOnServerManager, whose result comes back through notify.
 */
package com.tellavo.fbenergy;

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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.adaptors.FarmerAutoCompleteAdapter;
import com.tellavo.fbenergy.adaptors.GuestFarmerAdaptor;
import com.tellavo.fbenergy.adaptors.VillageAutoCompleteAdapter;
import com.tellavo.fbenergy.helpers.GPSTracker;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.FarmerModel;
import com.tellavo.fbenergy.models.FarmerVisitPlanModel;
import com.tellavo.fbenergy.models.VillageModel;
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.UploadPlannedVisitOnServerManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FASPlanDetailActivity extends AppCompatActivity implements CallBack, View.OnClickListener {

    /**
     * Shared plan edited by every handler; it must be set before this screen starts, because
     * onCreate dereferences it without a null check.
     */
    public static FarmerVisitPlanModel visitPlanModel;

    VillageAutoCompleteAdapter villageAdapter;
    ArrayList<VillageModel> villageModels;
    FarmerAutoCompleteAdapter farmerAdapter;
    ArrayList<FarmerModel> farmerModels;
    AlertDialog.Builder builderDialog;

    /**
     * Farmers of the currently selected village, with a "Select Farmer" placeholder at index 0, so
     * row i of the farmer dialog maps to entry i + 1.
     */
    ArrayList<FarmerModel> filteredFarmerModels;

    Spinner spnVillageDetails;

    View btnShowFarmers;
    EditText etDate;
    ListView lstGuestFarmers;

    /**
     * Restored from the plan on start and replaced on each spinner selection; onSaveClicked needs
     * it non-null with a vid other than "0".
     */
    VillageModel selectedVillage;

    /**
     * Set to today's date on each click of the date field and used as the picker's starting date.
     */
    private int mYear, mMonth, mDay;
    GPSTracker mGPS;
    private GuestFarmerAdaptor guestFarmerAdaptor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fasplan_detail);

        // Asks for a location up front when the tracker reports it can get one; save asks again
        // before reading the coordinates.
        mGPS = new GPSTracker(this);
        if (mGPS.canGetLocation()) {
            mGPS.getLocation();
        }

        lstGuestFarmers = findViewById(R.id.lstGuestFarmers);
        // The planned-farmer list gets an adapter here only when the plan already has a farmer
        // list; otherwise the first adapter comes from the farmer dialog's OK button.
        if (visitPlanModel != null && visitPlanModel.getPlannedFarmers() != null) {
            guestFarmerAdaptor = new GuestFarmerAdaptor(this, R.layout.saleorder_list_item, visitPlanModel.getPlannedFarmers());
            lstGuestFarmers.setAdapter(guestFarmerAdaptor);
        }

        spnVillageDetails = findViewById(R.id.spnVillageDetails);
        btnShowFarmers = findViewById(R.id.btnShowFarmers);

        etDate = findViewById(R.id.etDate);
        etDate.setOnClickListener(this);
        etDate.setText(visitPlanModel.getPlanVisitDate());

        filteredFarmerModels = new ArrayList<>();

        // Villages and farmers are parsed from strings cached in preferences under "villages" and
        // "farmers"; a placeholder goes in at index 0 of each so the spinner opens on a prompt.
        villageModels = PreferencesData.parseVillage(PreferencesData.getString(this, "villages", ""));
        VillageModel villageModel = new VillageModel();
        villageModel.setVname("Select Village");
        villageModels.add(0, villageModel);
        farmerModels = PreferencesData.parseFarmer(PreferencesData.getString(this, "farmers", ""));
        FarmerModel farmerModel = new FarmerModel();
        farmerModel.setFarmerName("Select Farmer");
        farmerModels.add(0, farmerModel);

        villageAdapter = new VillageAutoCompleteAdapter(this, R.layout.spinner_item, villageModels);
        spnVillageDetails.setAdapter(villageAdapter);

        // Each selection stores the village id in preferences and the village on the plan, then
        // keeps the farmers whose village ID matches the village's vid text, ignoring case; for
        // example, vid 12 keeps farmers whose village ID is "12".
        spnVillageDetails.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                selectedVillage = ((VillageModel) adapterView.getItemAtPosition(i));

                PreferencesData.saveString(getApplicationContext(), "selectedVillageId", "" + selectedVillage.getVid());
                visitPlanModel.setPlannedVillage(selectedVillage);

                filteredFarmerModels.clear();
                for (FarmerModel farmerModel : farmerModels) {
                    if (farmerModel.getVillageID() != null && farmerModel.getVillageID().equalsIgnoreCase(selectedVillage.getVid().toString())) {
                        filteredFarmerModels.add(farmerModel);
                    }
                }

                // The placeholder is added back at index 0 after filtering so the dialog's offset
                // of one stays valid.
                FarmerModel farmerModel = new FarmerModel();
                farmerModel.setFarmerName("Select Farmer");
                filteredFarmerModels.add(0, farmerModel);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Runs after the listener is attached, so the selection it restores also goes through the
        // listener and fills filteredFarmerModels.
        setSelectedVillageSpinners();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actions, menu);

        // The shared save action is relabelled "Add". It and the farmer button are hidden unless
        // the plan's editable flag is "yes" in any letter case.
        MenuItem actionSave = menu.findItem(R.id.action_save);
        actionSave.setTitle("Add");

        SimpleDateFormat simpleDateMonthFormat = new SimpleDateFormat("MM");
        String month = simpleDateMonthFormat.format(new Date());
        month = visitPlanModel.getPlanVisitDate().split("-")[1];

        if (!visitPlanModel.getPlanIsEditable().equalsIgnoreCase("yes")) {
            actionSave.setVisible(false);
            btnShowFarmers.setVisibility(View.GONE);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The Add action takes the same save path as a button click and passes no view.
            case R.id.action_save:
                onSaveClicked(null);
                return true;
            default:
                // Up/home closes the screen without saving, but edits already made to the static
                // model stay in it.
                if (android.R.id.home == item.getItemId()) {
                    this.finish();
                }
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        // The picker starts at today's date. The chosen date goes to both the field and the plan
        // as day-month-year without zero padding; for example, day 5 with month index 2 gives
        // "5-3-" followed by the year.
        if (view == etDate) {

            // Get Current Date
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);


            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            etDate.setText(dayOfMonth + "-"
                                    + (monthOfYear + 1) + "-" + year);
                            visitPlanModel.setPlanVisitDate(dayOfMonth + "-"
                                    + (monthOfYear + 1) + "-" + year);
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
    }

    /**
     * The checks run in this order: location, village, farmers, date. If location services are
     * off, only the settings dialog appears and the user has to press Add again.
     */
    public void onSaveClicked(View view) {

        if (showLocationAlert()) {
            mGPS.getLocation();

            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmmss");
            String currentDateandTime = sdf.format(new Date());

            // An empty plan id marks a new plan. It gets the save time in ddMMyyyy_HHmmss form,
            // then "-" and the stored user id. An existing id is kept.
            if (visitPlanModel.getPlanId().equalsIgnoreCase("")) {
                visitPlanModel.setPlanId(currentDateandTime + "-" + PreferencesData.getString(getApplicationContext(), "userId", ""));
            }

            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdfDate.format(new Date());
            // The plan date is the day of saving in yyyy-MM-dd form, unlike the visit date's
            // d-M-yyyy text.
            visitPlanModel.setPlanDate(currentDate);

            // Coordinates are stored as text by joining each double to an empty string.
            visitPlanModel.setPlanLatitude(mGPS.getLatitude() + "");
            visitPlanModel.setPlanLongitude(mGPS.getLongitude() + "");

            // A village with vid "0" counts as no choice. The farmer check comes before the date
            // check, so a plan with neither reports the missing farmers first.
            if (selectedVillage != null && !selectedVillage.getVid().toString().equalsIgnoreCase("0")) {
                if (visitPlanModel.getPlannedFarmers().size() == 0) {
                    Toast.makeText(getApplication().getBaseContext(), "Select farmer..", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (visitPlanModel.getPlanVisitDate().equalsIgnoreCase("")) {
                    Toast.makeText(getApplication().getBaseContext(), "Select date", Toast.LENGTH_SHORT).show();
                } else {
                    // This activity serves as both the context and the callback, so the upload
                    // result arrives in notify.
                    UploadPlannedVisitOnServerManager uploadPlannedVisitOnServerManager = new UploadPlannedVisitOnServerManager(this, this);
                    uploadPlannedVisitOnServerManager.upload(visitPlanModel);
                }
            } else {
                Toast.makeText(getApplication().getBaseContext(), "Select village..", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Returns true when a location can be obtained. Otherwise it shows a dialog that cannot be
     * cancelled, whose OK button opens the system location settings, and returns false.
     */
    boolean showLocationAlert() {
        // check if GPS enabled
        if (mGPS.canGetLocation()) {

            mGPS.getLocation();
        } else {
            android.app.AlertDialog.Builder builder;
            // The Material alert theme is applied only on Lollipop and later; older versions use
            // the default dialog style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new android.app.AlertDialog.Builder(FASPlanDetailActivity.this, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new android.app.AlertDialog.Builder(FASPlanDetailActivity.this);
            }
            builder.setTitle("Alert");
            builder.setCancelable(false);
            builder.setMessage("Please enable Location services before save.");
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            
            builder.setIcon(android.R.drawable.ic_dialog_alert).show();
            return false;
        }
        return true;
    }

    /**
     * Selects the spinner row whose vid text equals the plan village's vid, ignoring case. If no
     * row matches, the spinner keeps its current selection.
     */
    void setSelectedVillageSpinners() {
        selectedVillage = visitPlanModel.getPlannedVillage();
        int index = 0;
        for (VillageModel vm : villageModels) {
            if (selectedVillage.getVid().toString().equalsIgnoreCase(vm.getVid().toString())) {
                spnVillageDetails.setSelection(index);
                break;
            } else {
                index++;
            }

        }
    }

    /**
     * Each row label is "name (cell)" from filteredFarmerModels, so the dialog lists only farmers
     * of the selected village.
     */
    public void onClickShowFarmers(View view) {

        final ArrayList<CharSequence> listOfFarmers = new ArrayList<>();
        // Index 0 holds the "Select Farmer" placeholder, so it is skipped
        for (int i = 1; i < filteredFarmerModels.size(); i++) {
            listOfFarmers.add(filteredFarmerModels.get(i).getFarmerName()
                    + " (" + filteredFarmerModels.get(i).getFarmerCell() + ")");
        }
        final CharSequence[] items = listOfFarmers.toArray
                (new CharSequence[listOfFarmers.size()]);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Select Farmers");
        // A row starts checked when its label equals, ignoring case, the label of a farmer already
        // in the plan, so this step matches by name and cell rather than by ID.
        final boolean[] selectedItems = new boolean[items.length];
        for (int i = 0; i < listOfFarmers.size(); i++) {
            for (int j = 0; j < visitPlanModel.getPlannedFarmers().size(); j++) {
                String listItemForEvaluation = visitPlanModel.getPlannedFarmers().get(j).getFarmerName()
                        + " (" + visitPlanModel.getPlannedFarmers().get(j).getFarmerCell() + ")";
                if (listItemForEvaluation.equalsIgnoreCase(listOfFarmers.get(i).toString()))
                    selectedItems[i] = true;
            }
        }

        // Checked rows are read from the dialog's list when OK is pressed, so clicks on single
        // rows need no handling.
        dialogBuilder.setMultiChoiceItems(items, selectedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item, boolean selected) {
            }
        });
        // For each row, a checked farmer is added unless a planned farmer has the same ID. Each
        // added farmer gets the selected village's id and, as its address, the village name. An
        // unchecked row removes planned farmers with that ID. Planned farmers from other villages
        // stay, since only the current village's rows are visited.
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ListView list = ((AlertDialog) dialog).getListView();
                StringBuilder selectedItems = new StringBuilder();
                for (int i = 0; i < list.getCount(); i++) {
                    if (list.isItemChecked(i)) {
                        boolean isAlreadyInPlaningList = false;
                        for (int j = 0; j < visitPlanModel.getPlannedFarmers().size(); j++) {
                            // i + 1 skips the placeholder at index 0 of filteredFarmerModels.
                            if (visitPlanModel.getPlannedFarmers().get(j).getFarmerID().equalsIgnoreCase(filteredFarmerModels.get(i + 1).getFarmerID())) {
                                isAlreadyInPlaningList = true;
                            }
                        }
                        if (!isAlreadyInPlaningList) {
                            filteredFarmerModels.get(i + 1).setVillageID(selectedVillage.getVid().toString());
                            filteredFarmerModels.get(i + 1).setFarmerAddress(selectedVillage.getVname().toString());
                            visitPlanModel.getPlannedFarmers().add(filteredFarmerModels.get(i + 1));
                        }

                    } else {
                        for (int j = 0; j < visitPlanModel.getPlannedFarmers().size(); j++) {
                            if (visitPlanModel.getPlannedFarmers().get(j).getFarmerID().equalsIgnoreCase(filteredFarmerModels.get(i + 1).getFarmerID())) {
                                visitPlanModel.getPlannedFarmers().remove(visitPlanModel.getPlannedFarmers().get(j));
                            }
                        }
                    }
                }

                // A new adapter is built over the updated list so the planned farmers shown match
                // the plan after each OK.
                guestFarmerAdaptor = new GuestFarmerAdaptor(FASPlanDetailActivity.this, R.layout.saleorder_list_item, visitPlanModel.getPlannedFarmers());
                lstGuestFarmers.setAdapter(guestFarmerAdaptor);

                if (selectedItems.toString().trim().equals("")) {
                    selectedItems.setLength(0);
                }
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        // The dialog is created and shown on every click, so the checked rows are worked out again
        // from the current plan each time it opens.
        final AlertDialog alertDialogObject = dialogBuilder.create();
        alertDialogObject.show();
    }

    /**
     * Upload callback: the manager passes the string "error" when the upload failed, and the
     * uploaded plan when it succeeded.
     */
    @Override
    public void notify(Object result, String message) {
        // On failure only the connectivity alert is shown and the screen stays open, so the user
        // can press Add again.
        if ("error".equals(result)) {
            Variables.showAlert(this, "Alert", "server connectivity problem. check your internet.");
            return;
        }
        Toast.makeText(getApplication(), "Plan Saved succesfully.", Toast.LENGTH_SHORT).show();
        // The success dialog is built only while the activity is not finishing. Its OK button
        // closes the screen, and the toast above shows either way.
        if (!isFinishing()) {
            builderDialog = new AlertDialog.Builder(this);
            builderDialog.setTitle("Alert");
            builderDialog.setMessage("Plan Saved succesfully.");
            builderDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FASPlanDetailActivity.this.finish();
                }
            });
            builderDialog.create().show();
        }
    }

}
