/*
 * Shows one of three forms over a shared static model and, on save, writes the form back into that
 * model and stores it. onCreate picks the visible section and the title from forAction. It then
 * calls setupTrial, setupPreField or setupFieldDay to fill the widgets from the model, and
 * showImages to draw the photo grids. Camera results go through onActivityResult into the model's
 * image lists and into newImages. onSaveClicked requires location first, validates the active
 * mode's fields and copies them and the coordinates into the model, then adds the new photos to
 * the shared image list and calls saveRecord, which replaces or prepends the record in both
 * stores.
 */
package com.tellavo.fbenergy;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.adaptors.CropAdaptor;
import com.tellavo.fbenergy.adaptors.FarmerAutoCompleteAdapter;
import com.tellavo.fbenergy.adaptors.ImageGridViewAdapter;
import com.tellavo.fbenergy.adaptors.VillageAutoCompleteAdapter;
import com.tellavo.fbenergy.helpers.GPSTracker;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.CropModel;
import com.tellavo.fbenergy.models.FarmerFieldTrialModel;
import com.tellavo.fbenergy.models.FarmerModel;
import com.tellavo.fbenergy.models.ImageModel;
import com.tellavo.fbenergy.models.ReasonModel;
import com.tellavo.fbenergy.models.VillageModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Form that records one field trial, pre-field day or field day. The list screen sets the static
 * forAction ("farmerFieldTrial", "farmerPreField" or "farmerFieldDay", the tags of their uploads)
 * and farmerFieldTrialModel before starting it; the form writes into that model and saves it to
 * the "" and "sync" stores.
 */
public class FarmerFieldTrialActivity extends AppCompatActivity {

    public static String forAction = "";
    /**
     * This holds the same object reference the list screen took from its adapter, so every setter
     * called here changes that in-memory record as well as the saved copy.
     */
    public static FarmerFieldTrialModel farmerFieldTrialModel;

    /**
     * A new tracker is created in onCreate and again on every onResume, so a location turned on in
     * the settings screen is picked up when the user comes back.
     */
    GPSTracker mGPS;
    Spinner spnVillage, spnFarmer, spnCrop, spnReason;
    EditText edTrialArea, edTrialDose, edCompetitorName, edCompetitorBrand, edCompetitorArea, edCompetitorDose, edTargetProduct;
    CheckBox chkCompetitor;
    RadioButton rdoYes, rdoNo;
    TextView edPreFieldDate;
    ListView lstAttendedFarmers;

    ArrayList<VillageModel> villageModels;
    ArrayList<FarmerModel> farmerModels, filteredFarmerModels, attendanceFarmers;
    ArrayList<CropModel> cropModels;
    ArrayList<ReasonModel> reasonModels;
    /**
     * These are set only by the spinner listeners and stay null until a spinner reports a
     * selection; the trial checks in onSaveClicked treat null as nothing chosen.
     */
    VillageModel selectedVillage;
    FarmerModel selectedFarmer;
    CropModel selectedCrop;
    /**
     * This holds the photos taken during this visit to the screen; onSaveClicked uses it to tell
     * new photos apart from ones the model already held.
     */
    ArrayList<ImageModel> newImages = new ArrayList<>();

    /**
     * Camera request code and photo kind: 0 check plot, 1 treated plot, 2 pre-field or field-day
     * photo. The guest screen uses request code 5.
     */
    int TAKE_PHOTO_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farmers_field_trial_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Location is only requested here, without a prompt; the settings dialog comes from
        // onResume and from the save check.
        mGPS = new GPSTracker(this);
        if (mGPS.canGetLocation()) {
            mGPS.getLocation();
        }

        // Only one of the three sections is visible, and the photo block is hidden in trial mode,
        // where the check-plot and treated grids are used instead.
        findViewById(R.id.lnTrial).setVisibility(forAction.equalsIgnoreCase("farmerFieldTrial") ? View.VISIBLE : View.GONE);
        findViewById(R.id.lnPreField).setVisibility(forAction.equalsIgnoreCase("farmerPreField") ? View.VISIBLE : View.GONE);
        findViewById(R.id.lnFieldDay).setVisibility(forAction.equalsIgnoreCase("farmerFieldDay") ? View.VISIBLE : View.GONE);
        findViewById(R.id.lnPhotos).setVisibility(forAction.equalsIgnoreCase("farmerFieldTrial") ? View.GONE : View.VISIBLE);

        // Any forAction other than the trial and pre-field values falls through to the field-day
        // branch, and the title uses the product name for trials and the host farmer's name
        // otherwise.
        if (forAction.equalsIgnoreCase("farmerFieldTrial")) {
            setTitle("Field Trial " + farmerFieldTrialModel.getTrialProduct().getProductName());
            setupTrial();
        } else if (forAction.equalsIgnoreCase("farmerPreField")) {
            setTitle("Pre Field Day " + farmerFieldTrialModel.getTrialFarmer().getFarmerName());
            setupPreField();
        } else {
            setTitle("Field Day " + farmerFieldTrialModel.getTrialFarmer().getFarmerName());
            setupFieldDay();
        }
        // All three grids are filled whatever the mode; for code 2, images() picks the pre-field
        // or field-day list from forAction.
        for (int code = 0; code < 3; code++) {
            showImages(code);
        }
    }

    void setupTrial() {
        spnVillage = (Spinner) findViewById(R.id.spnVillage);
        spnFarmer = (Spinner) findViewById(R.id.spnFarmer);
        spnCrop = (Spinner) findViewById(R.id.spnCrop);
        edTrialArea = (EditText) findViewById(R.id.edTrialArea);
        edTrialDose = (EditText) findViewById(R.id.edTrialDose);
        chkCompetitor = (CheckBox) findViewById(R.id.chkCompetitor);
        edCompetitorName = (EditText) findViewById(R.id.edCompetitorName);
        edCompetitorBrand = (EditText) findViewById(R.id.edCompetitorBrand);
        edCompetitorArea = (EditText) findViewById(R.id.edCompetitorArea);
        edCompetitorDose = (EditText) findViewById(R.id.edCompetitorDose);

        edTrialArea.setText(farmerFieldTrialModel.getTrialArea());
        edTrialDose.setText(farmerFieldTrialModel.getTrialDose());
        // The flag is compared case-insensitively here and is written back as exactly "yes" or
        // "no" on save.
        chkCompetitor.setChecked(farmerFieldTrialModel.getTrialHasCompetitor().equalsIgnoreCase("yes"));
        edCompetitorName.setText(farmerFieldTrialModel.getTrialCompetitorName());
        edCompetitorBrand.setText(farmerFieldTrialModel.getTrialCompetitorBrand());
        edCompetitorArea.setText(farmerFieldTrialModel.getTrialCompetitorArea());
        edCompetitorDose.setText(farmerFieldTrialModel.getTrialCompetitorDose());

        // Each list gets a prompt entry at position 0, and the trial's stored choice is selected.
        villageModels = PreferencesData.parseVillage(PreferencesData.getString(this, "villages", ""));
        VillageModel model = new VillageModel();
        model.setVname("Select Village");
        villageModels.add(0, model);
        farmerModels = PreferencesData.parseFarmer(PreferencesData.getString(this, "farmers", ""));
        filteredFarmerModels = new ArrayList<>();

        spnVillage.setAdapter(new VillageAutoCompleteAdapter(this, R.layout.spinner_item, villageModels));
        // Any row whose id equals the trial's stored village id is selected; the prompt row at 0
        // stays selected if nothing matches.
        for (int i = 0; i < villageModels.size(); i++) {
            if (villageModels.get(i).getVid().equals(farmerFieldTrialModel.getTrialFarmerVillage().getVid()))
                spnVillage.setSelection(i);
        }
        // A spinner reports its current selection once it is laid out, so this listener also runs
        // on first display; that run builds the farmer list for the preselected village and
        // reselects the stored farmer.
        spnVillage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedVillage = (VillageModel) parent.getItemAtPosition(position);
                filteredFarmerModels.clear();
                for (FarmerModel model : farmerModels) {
                    // Farmers without a village id are skipped, and a farmer's village id is
                    // compared as text with the village's numeric id; for example a village id of
                    // 12 matches a farmer village id of "12".
                    if (model.getVillageID() != null && model.getVillageID().equalsIgnoreCase(selectedVillage.getVid().toString()))
                        filteredFarmerModels.add(model);
                }
                FarmerModel model = new FarmerModel();
                model.setFarmerName("Select Farmer");
                filteredFarmerModels.add(0, model);
                // A new adapter is built on each village change, so the farmer spinner returns to
                // the prompt unless the trial's stored farmer is in the new village.
                spnFarmer.setAdapter(new FarmerAutoCompleteAdapter(FarmerFieldTrialActivity.this, R.layout.spinner_item, filteredFarmerModels));
                for (int i = 0; i < filteredFarmerModels.size(); i++) {
                    // Rows with an empty farmer id are never matched, so an empty stored id cannot
                    // select one of them.
                    if (!filteredFarmerModels.get(i).getFarmerID().equals("") && filteredFarmerModels.get(i).getFarmerID().equalsIgnoreCase(farmerFieldTrialModel.getTrialFarmer().getFarmerID()))
                        spnFarmer.setSelection(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spnFarmer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedFarmer = (FarmerModel) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        cropModels = CropModel.getAllCrops(this, "");
        CropModel cropModel = new CropModel();
        cropModel.setCropName("Select Crop");
        cropModels.add(0, cropModel);
        spnCrop.setAdapter(new CropAdaptor(this, R.layout.spinner_item, cropModels));
        for (int i = 0; i < cropModels.size(); i++) {
            // As with farmers, crops with an empty id are skipped, and the stored crop id is
            // matched case-insensitively.
            if (!cropModels.get(i).getCropId().equals("") && cropModels.get(i).getCropId().equalsIgnoreCase(farmerFieldTrialModel.getTrialCrop().getCropId()))
                spnCrop.setSelection(i);
        }
        spnCrop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCrop = (CropModel) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    void setupPreField() {
        rdoYes = (RadioButton) findViewById(R.id.rdoYes);
        rdoNo = (RadioButton) findViewById(R.id.rdoNo);
        spnReason = (Spinner) findViewById(R.id.spnReason);
        edPreFieldDate = (TextView) findViewById(R.id.edPreFieldDate);

        // Both radio buttons stay unchecked when the stored decision is neither "yes" nor "no",
        // and that is what the save check catches.
        rdoYes.setChecked(farmerFieldTrialModel.getPreFieldDecision().equalsIgnoreCase("yes"));
        rdoNo.setChecked(farmerFieldTrialModel.getPreFieldDecision().equalsIgnoreCase("no"));

        // The reason is stored by its title; row 0 is the prompt.
        reasonModels = ReasonModel.getAllPrefieldReasons(this);
        ReasonModel reasonModel = new ReasonModel();
        reasonModel.setReasonTitle("Select Reason");
        reasonModels.add(0, reasonModel);
        // The string list is built in the same order as reasonModels, so a spinner position can be
        // used directly as an index into reasonModels on save.
        ArrayList<String> reasons = new ArrayList<>();
        for (ReasonModel model : reasonModels) {
            reasons.add(model.getReasonTitle());
        }
        spnReason.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, R.id.txt, reasons));
        // The result of indexOf must be above 0: an unknown or empty stored title (-1) or the
        // prompt title (0) leaves the prompt selected.
        if (reasons.indexOf(farmerFieldTrialModel.getPreFieldReason()) > 0)
            spnReason.setSelection(reasons.indexOf(farmerFieldTrialModel.getPreFieldReason()));

        // Saved dates have the form date, space, time, so the first 10 characters are the
        // "yyyy-MM-dd" part; a shorter value shows today's date instead.
        if (farmerFieldTrialModel.getPreFieldDate().length() >= 10)
            edPreFieldDate.setText(farmerFieldTrialModel.getPreFieldDate().substring(0, 10));
        else
            edPreFieldDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        edPreFieldDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                // The picker always opens on the current date, not on the date shown in the field.
                DatePickerDialog datePickerDialog = new DatePickerDialog(FarmerFieldTrialActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // DatePicker months count from 0, so 1 is added and both parts are
                                // zero-padded; month index 0 with day 7 gives "-01-07" after the
                                // year.
                                String dd = String.valueOf(year) + '-' +
                                        String.format("%02d", (monthOfYear + 1)) + '-' +
                                        String.format("%02d", dayOfMonth);
                                edPreFieldDate.setText(dd);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });
    }

    /**
     * Attendance is ticked from the host farmer and the guests of the pre-field day and the field
     * day; farmers already recorded as attended start ticked.
     */
    void setupFieldDay() {
        lstAttendedFarmers = (ListView) findViewById(R.id.lstAttendedFarmers);
        edTargetProduct = (EditText) findViewById(R.id.edTargetProduct);
        edTargetProduct.setText(farmerFieldTrialModel.getFieldDayTargetProduct());

        // The row order is the host, then the pre-field guests, then the field-day guests;
        // onSaveClicked maps checked positions back through this same list, so both lists must
        // keep this order.
        attendanceFarmers = new ArrayList<>();
        attendanceFarmers.add(farmerFieldTrialModel.getTrialFarmer());
        attendanceFarmers.addAll(farmerFieldTrialModel.getPreFieldDayGuestFarmers());
        attendanceFarmers.addAll(farmerFieldTrialModel.getFieldDayGuestFarmers());
        ArrayList<String> names = new ArrayList<>();
        for (FarmerModel model : attendanceFarmers) {
            names.add(model.getFarmerName() + " " + model.getFarmerCell());
        }
        lstAttendedFarmers.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lstAttendedFarmers.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < attendanceFarmers.size(); i++) {
            for (FarmerModel model : farmerFieldTrialModel.getFieldDayAttendedFarmers()) {
                // Farmers already recorded as attended are matched by the "name cell" text,
                // case-insensitively, so two entries with the same name and number are both
                // ticked.
                if ((model.getFarmerName() + " " + model.getFarmerCell()).equalsIgnoreCase(names.get(i)))
                    lstAttendedFarmers.setItemChecked(i, true);
            }
        }
        ViewGroup.LayoutParams params = lstAttendedFarmers.getLayoutParams();
        // The list is sized to show every row without scrolling inside the page, at 50dp a row;
        // for example 4 farmers give 200dp before conversion to pixels.
        params.height = Variables.convertDpToPixels(Float.parseFloat("" + 50 * names.size()), this);
        lstAttendedFarmers.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh tracker is made on every resume; when location is off, the dialog appears on
        // each return to the screen until it is enabled.
        mGPS = new GPSTracker(this);
        if (mGPS.canGetLocation()) {
            mGPS.getLocation();
        } else {
            showLocationAlert();
        }
    }

    /**
     * Returns true when location can be read; otherwise shows the dialog that leads to the
     * location settings and returns false so save stops.
     */
    boolean showLocationAlert() {
        if (mGPS.canGetLocation()) {
            mGPS.getLocation();
            return true;
        }
        // The dialog cannot be dismissed, and its only button opens the system location settings;
        // the caller still gets false immediately and stops.
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
                .setTitle("Alert")
                .setCancelable(false)
                .setMessage("Please enable Location services before save.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
        return false;
    }

    /**
     * The pre-field day's guests go to the guest screen through its static list, so the farmers
     * added there land in the model.
     */
    public void onClickFarmerGuest(View v) {
        Intent intent = new Intent(this, FarmerGuestActivity.class);
        FarmerGuestActivity.guestFarmersModel = farmerFieldTrialModel.getPreFieldDayGuestFarmers();
        // The host's village id is passed as a string in the "villageId" extra.
        intent.putExtra("villageId", farmerFieldTrialModel.getTrialFarmerVillage().getVid().toString());
        startActivityForResult(intent, 5);
    }

    public void onClickedAddImage(View v) {
        // Buttons other than the check-plot and treated buttons all map to code 2, the pre-field
        // or field-day photo.
        if (v.getId() == R.id.btnCheckPlotImage)
            TAKE_PHOTO_CODE = 0;
        else if (v.getId() == R.id.btnTreatedImage)
            TAKE_PHOTO_CODE = 1;
        else
            TAKE_PHOTO_CODE = 2;
        // No output location is given, so the photo comes back in the "data" extra.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO_CODE);
    }

    ArrayList<ImageModel> images(int code) {
        if (code == 0)
            return farmerFieldTrialModel.getTrialCheckPlotImages();
        if (code == 1)
            return farmerFieldTrialModel.getTrialTreatedImages();
        // Codes 0 and 1 always return the trial plot lists, whatever the mode; any other code goes
        // to the pre-field list in pre-field mode and to the field-day list otherwise.
        if (forAction.equalsIgnoreCase("farmerPreField"))
            return farmerFieldTrialModel.getPreFieldImages();
        return farmerFieldTrialModel.getFieldDayImages();
    }

    /**
     * Two images a row, 110dp a row, at least one row.
     */
    void showImages(int code) {
        GridView gridView = (GridView) findViewById(code == 0 ? R.id.gridCheckPlot : code == 1 ? R.id.gridTreated : R.id.gridView);
        gridView.setAdapter(new ImageGridViewAdapter(this, R.layout.image_grid_item, images(code)));
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        // The row count is the image count halved and rounded up, with a minimum of one; for
        // example 3 images give (3+1)/2 = 2 rows, or 220dp, and 0 images give 1 row, or 110dp.
        layoutParams.height = Variables.convertDpToPixels(Float.parseFloat("" + 110 * Math.max(1, (images(code).size() + 1) / 2)), this);
        gridView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled capture, or an intent without extras, adds nothing.
        if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK && intent != null && intent.getExtras() != null) {
            Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
            ImageModel model = new ImageModel();
            // Each photo is tagged with the mode and the trial id, and its remarks gain a suffix
            // by kind; for example code 1 in trial mode gives "farmerFieldTrialTreated".
            model.setImageForAction(forAction);
            model.setImagePath(Variables.storeImage(bitmap, 1));
            model.setImageForActionId(farmerFieldTrialModel.getTrialId());
            if (TAKE_PHOTO_CODE == 0)
                model.setImageRemarks(forAction + "CheckPlot");
            else if (TAKE_PHOTO_CODE == 1)
                model.setImageRemarks(forAction + "Treated");
            else
                model.setImageRemarks(forAction);
            // The photo goes straight into the model's list and into newImages, and only its grid
            // is redrawn.
            images(TAKE_PHOTO_CODE).add(model);
            newImages.add(model);
            showImages(TAKE_PHOTO_CODE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // The menu action passes a null view, which onSaveClicked never reads.
            onSaveClicked(null);
            return true;
        }
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the form's required choices, writes them and the position into the model, adds its
     * photos to the image list the sync uploads, and saves it to both stores.
     */
    public void onSaveClicked(View v) {
        // Location comes before every other check, so a form with no location cannot be saved even
        // when it is complete.
        if (!showLocationAlert())
            return;
        // Both coordinates are stored as text made by string concatenation of whatever the tracker
        // returns.
        String latitude = mGPS.getLatitude() + "";
        String longitude = mGPS.getLongitude() + "";

        if (forAction.equalsIgnoreCase("farmerFieldTrial")) {
            // The checks run in the order village, farmer, crop, and the first failure shows a
            // toast and returns without changing the model.
            if (selectedVillage == null || selectedVillage.getVid() == 0) {
                Toast.makeText(this, "Select village..", Toast.LENGTH_SHORT).show();
                return;
            }
            if (selectedFarmer == null || selectedFarmer.getFarmerID().equalsIgnoreCase("")) {
                Toast.makeText(this, "Select farmer..", Toast.LENGTH_SHORT).show();
                return;
            }
            if (selectedCrop == null || selectedCrop.getCropId().equalsIgnoreCase("")) {
                Toast.makeText(this, "Select crop..", Toast.LENGTH_SHORT).show();
                return;
            }
            farmerFieldTrialModel.setTrialFarmerVillage(selectedVillage);
            farmerFieldTrialModel.setTrialFarmer(selectedFarmer);
            farmerFieldTrialModel.setTrialCrop(selectedCrop);
            farmerFieldTrialModel.setTrialArea(edTrialArea.getText().toString());
            farmerFieldTrialModel.setTrialDose(edTrialDose.getText().toString());
            farmerFieldTrialModel.setTrialHasCompetitor(chkCompetitor.isChecked() ? "yes" : "no");
            farmerFieldTrialModel.setTrialCompetitorName(edCompetitorName.getText().toString());
            farmerFieldTrialModel.setTrialCompetitorBrand(edCompetitorBrand.getText().toString());
            farmerFieldTrialModel.setTrialCompetitorArea(edCompetitorArea.getText().toString());
            farmerFieldTrialModel.setTrialCompetitorDose(edCompetitorDose.getText().toString());
            // The trial date is always set to the moment of saving, not to a date taken from the
            // form.
            farmerFieldTrialModel.setTrialDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            farmerFieldTrialModel.setTrialLatitude(latitude);
            farmerFieldTrialModel.setTrialLongitude(longitude);
        } else if (forAction.equalsIgnoreCase("farmerPreField")) {
            if (!rdoYes.isChecked() && !rdoNo.isChecked()) {
                Toast.makeText(this, "Select decision..", Toast.LENGTH_SHORT).show();
                return;
            }
            // This relies on the position match built in setupPreField, where the prompt is row 0.
            ReasonModel reason = reasonModels.get(spnReason.getSelectedItemPosition());
            // A "no" decision needs a reason with a non-empty id; a "yes" decision ignores the
            // spinner and stores an empty reason.
            if (rdoNo.isChecked() && reason.getReasonId().equalsIgnoreCase("")) {
                Toast.makeText(this, "Select reason..", Toast.LENGTH_SHORT).show();
                return;
            }
            farmerFieldTrialModel.setPreFieldDecision(rdoYes.isChecked() ? "yes" : "no");
            farmerFieldTrialModel.setPreFieldReason(rdoNo.isChecked() ? reason.getReasonTitle() : "");
            String mTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
            // The picked date is joined with the current time, giving the date, space, time form
            // that setupPreField later cuts back to 10 characters.
            farmerFieldTrialModel.setPreFieldDate(edPreFieldDate.getText().toString() + " " + mTime);
            farmerFieldTrialModel.setPreFieldLatitude(latitude);
            farmerFieldTrialModel.setPreFieldLongitude(longitude);
        } else {
            ArrayList<FarmerModel> attended = new ArrayList<>();
            // Checked positions are mapped back through attendanceFarmers, which has the same
            // order as the rows shown.
            for (int i = 0; i < attendanceFarmers.size(); i++) {
                if (lstAttendedFarmers.isItemChecked(i))
                    attended.add(attendanceFarmers.get(i));
            }
            // The sync uploads only field days with attended farmers.
            if (attended.size() == 0) {
                Toast.makeText(this, "Select attended farmers..", Toast.LENGTH_SHORT).show();
                return;
            }
            farmerFieldTrialModel.setFieldDayAttendedFarmers(attended);
            farmerFieldTrialModel.setFieldDayTargetProduct(edTargetProduct.getText().toString());
            farmerFieldTrialModel.setFieldDayLatitude(latitude);
            farmerFieldTrialModel.setFieldDayLongitude(longitude);
        }
        // The record is marked not uploaded on every save, including edits to a record already
        // uploaded.
        farmerFieldTrialModel.setUploadedOnServer("no");

        // The photos taken here and not deleted from the grids join the list the sync uploads.
        ArrayList<ImageModel> allImages = PreferencesData.getAllImages(this);
        // All three kinds are scanned in every mode, so trial-plot photos are included even when
        // saving a pre-field or field-day record.
        for (int code = 0; code < 3; code++) {
            for (ImageModel image : images(code)) {
                if (newImages.contains(image))
                    allImages.add(image);
            }
        }
        PreferencesData.saveAllImages(allImages);

        // saveRecord runs only after the shared image list has been saved.
        saveRecord(farmerFieldTrialModel, forAction);
        Toast.makeText(getApplication(), "Saved..", Toast.LENGTH_SHORT).show();
        // Finishing returns to the caller; that screen reloads its list in onResume.
        finish();
    }

    /**
     * Replaces the record with the same trial id in the "" and "sync" stores of its kind, or puts
     * it at the front.
     */
    static void saveRecord(FarmerFieldTrialModel record, String forAction) {
        // The same record is written to both stores, and each store is searched separately, so it
        // can be replaced in one store and prepended in the other.
        for (String store : new String[]{"", "sync"}) {
            ArrayList<FarmerFieldTrialModel> records;
            if (forAction.equalsIgnoreCase("farmerFieldTrial"))
                records = PreferencesData.getAllFieldTrials(App.getAppContext(), store);
            else if (forAction.equalsIgnoreCase("farmerPreField"))
                records = PreferencesData.getAllPreFields(App.getAppContext(), store);
            else
                records = PreferencesData.getAllFieldDays(App.getAppContext(), store);

            // The search is linear and compares trial ids case-insensitively; for example a record
            // with id "t7" replaces one stored as "T7" in place, and a record with no match goes
            // to index 0.
            int i = 0;
            while (i < records.size() && !records.get(i).getTrialId().equalsIgnoreCase(record.getTrialId()))
                i++;
            if (i < records.size())
                records.set(i, record);
            else
                records.add(0, record);

            // The save call is chosen the same way as the load call above, so each kind is written
            // back to the store it was read from.
            if (forAction.equalsIgnoreCase("farmerFieldTrial"))
                PreferencesData.saveAllTrials(records, App.getAppContext(), store);
            else if (forAction.equalsIgnoreCase("farmerPreField"))
                PreferencesData.saveAllPreField(records, App.getAppContext(), store);
            else
                PreferencesData.saveAllFieldDay(records, App.getAppContext(), store);
        }
    }
}
