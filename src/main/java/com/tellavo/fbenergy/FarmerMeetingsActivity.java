/*
 * Lets a field user plan or record a farmer meeting, with its village, farmer, product, pack size,
 * meeting type, managers, date, agenda and camera selfies, and then store and upload it. The
 * static isUpdate flag and the shared static farmerMeetingModel are read in onCreate, so they must
 * be set before the screen starts. Every spinner listener, photo result and guest-screen result
 * writes straight into that one model. onSaveClicked checks it, stores it in two lists in
 * preferences (the main list and the "sync" list) and starts the upload. The upload then calls
 * notify, which writes the model into both lists again and closes the screen.
 */
package com.tellavo.fbenergy;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tellavo.fbenergy.adaptors.EmployeeAdaptor;
import com.tellavo.fbenergy.adaptors.FarmerAutoCompleteAdapter;
import com.tellavo.fbenergy.adaptors.ImageGridViewAdapter;
import com.tellavo.fbenergy.adaptors.PackSizeAdaptor;
import com.tellavo.fbenergy.adaptors.ProductSpinnerAdapter;
import com.tellavo.fbenergy.adaptors.VillageAutoCompleteAdapter;
import com.tellavo.fbenergy.helpers.GPSTracker;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.EmployeeModel;
import com.tellavo.fbenergy.models.FarmerMeetingModel;
import com.tellavo.fbenergy.models.FarmerModel;
import com.tellavo.fbenergy.models.ImageModel;
import com.tellavo.fbenergy.models.ProductModel;
import com.tellavo.fbenergy.models.SpecModel;
import com.tellavo.fbenergy.models.VillageModel;
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.UploadMeetingOnServerManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FarmerMeetingsActivity extends AppCompatActivity implements CallBack {

    /**
     * Chooses between starting a fresh meeting (false) and editing the meeting already held in
     * farmerMeetingModel (true). It is read both when the screen is built and when saving.
     */
    public static boolean isUpdate = false;
    /**
     * The meeting being created or edited. It is static, so its state outlives this activity and
     * is shared with whatever sets it before launch.
     */
    public static FarmerMeetingModel farmerMeetingModel;

    VillageAutoCompleteAdapter villageAdapter;
    FarmerAutoCompleteAdapter farmerAdapter;
    GPSTracker mGPS;

    /**
     * These mirror the current spinner choices. The save and photo handlers check them before
     * using the model.
     */
    EmployeeModel selectedBM, selectedZM;
    FarmerModel selectedFarmer;
    VillageModel selectedVillage;
    ProductModel selectedProduct;
    SpecModel selectedPackSize;

    /**
     * Each list is parsed from a string stored in preferences and gets a placeholder prompt item
     * inserted at index 0.
     */
    ArrayList<VillageModel> villageModels;
    ArrayList<FarmerModel> farmerModels, filteredFarmerModels;
    ArrayList<ProductModel> productModels;
    ArrayList<SpecModel> specModels, filteredPackSizes;


    ArrayList<EmployeeModel> bmEmployees, zmEmployees;

    Spinner spnVillage, spnFarmer, spnProduct, spnPackSize;
    RadioButton rdoGM, rdoHPM, rdoMPM;
    EditText edAgenda;
    TextView edMeetingDate;
    LinearLayout managerLayout;
    EditText etOther;
    Spinner spnBM, spnZM;

    ProductSpinnerAdapter productAdapter;

    private GridView gridView;
    private ImageGridViewAdapter gridAdapter;
    /**
     * Serves both as the request code for the camera intent and as the tag for which selfie is
     * being taken: 0 host, 1 guest, 2 complete. onActivityResult reads it to set the image
     * remarks.
     */
    int TAKE_PHOTO_CODE = 0;
    /**
     * Request code for the camera permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int MY_CAMERA_REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farmers_meeting_layout);

        this.setTitle("Farmer Meeting");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mGPS = new GPSTracker(this);
        if (mGPS.canGetLocation()) {
            mGPS.getLocation();
        }

        managerLayout = findViewById(R.id.lnManagerLayout);
        edAgenda = findViewById(R.id.edAgenda);
        spnVillage = findViewById(R.id.spnVillage);
        spnFarmer = findViewById(R.id.spnFarmer);
        spnProduct = findViewById(R.id.spnProduct);
        spnPackSize = findViewById(R.id.spnPackSize);
        edMeetingDate = findViewById(R.id.edMeetingDate);
        etOther = findViewById(R.id.edMeetingOther);
        // A new meeting gets an id made from the current time in "ddMMyyyy_HHmmss" form, then "-"
        // and the stored userId. It also gets a full "yyyy-MM-dd HH:mm:ss" plan date, which save
        // later replaces with a date-only value.
        if (!isUpdate) {
            if (farmerMeetingModel == null)
                farmerMeetingModel = new FarmerMeetingModel();

            // The meeting-details section stays hidden while a new meeting is being planned.
            findViewById(R.id.lnMeetingDetails).setVisibility(View.GONE);

            farmerMeetingModel = new FarmerMeetingModel();
            String meetingId = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
            meetingId += "-" + PreferencesData.getString(getApplicationContext(), "userId", "");
            farmerMeetingModel.setMeetingId(meetingId);

            String todayDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            farmerMeetingModel.setMeetingPlanDate(todayDate);

        } else {
            // When editing, the details section and date appear only if the stored meeting date is
            // neither empty nor the "YYYY-MM-DD" prompt. substring(0,10) keeps the "yyyy-MM-dd"
            // part of a stored "yyyy-MM-dd HH:mm:ss" value.
            if(farmerMeetingModel.getMeetingDate().equalsIgnoreCase("") ||
                    farmerMeetingModel.getMeetingDate().equalsIgnoreCase("YYYY-MM-DD")) {

            }else{
            findViewById(R.id.lnMeetingDetails).setVisibility(View.VISIBLE);
            edMeetingDate.setText(farmerMeetingModel.getMeetingDate().substring(0,10));}
        }

        rdoGM = (RadioButton) findViewById(R.id.rdoGM);
        rdoHPM = (RadioButton) findViewById(R.id.rdoHPM);
        rdoMPM = (RadioButton) findViewById(R.id.rdoMPM);


        edMeetingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on today. The minimum date is set to the current moment, so
                // earlier days cannot be chosen.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                String mTime = new SimpleDateFormat("HH:mm:ss").format(new Date());

                DatePickerDialog datePickerDialog = new DatePickerDialog(FarmerMeetingsActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so 1 is added, and %02d pads to two
                                // digits. For example, month index 2 and day 7 give "yyyy-03-07".
                                // That 10-character form is what the save and photo code cut with
                                // substring(0,10).
                                String dd = String.valueOf(year) + '-' +
                                        String.format("%02d",(monthOfYear + 1)) + '-' +
                                        String.format("%02d",dayOfMonth);
                                edMeetingDate.setText(dd);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                datePickerDialog.show();
            }
        });

        // A general meeting (GM) hides the manager section. Unchecking GM shows it again so BM and
        // ZM can be chosen.
        rdoGM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                if (ischecked) {
                    managerLayout.setVisibility(View.GONE);
                } else {
                    managerLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        spnBM = (Spinner) findViewById(R.id.spnBM);
        spnZM = (Spinner) findViewById(R.id.spnZM);

        //initializing farmer models
        filteredFarmerModels = new ArrayList<FarmerModel>();

        // The placeholder items keep the default ids of a new model. The restore loops and
        // validity checks treat those defaults (vid "0", empty ids) as "nothing chosen".
        villageModels = PreferencesData.parseVillage(PreferencesData.getString(FarmerMeetingsActivity.this, "villages", ""));
        VillageModel model = new VillageModel();
        model.setVname("Select Village");
        villageModels.add(0, model);

        farmerModels = PreferencesData.parseFarmer(PreferencesData.getString(FarmerMeetingsActivity.this, "farmers", ""));
        FarmerModel fmodel = new FarmerModel();
        fmodel.setFarmerName("Select Farmer");
        farmerModels.add(0, fmodel);

        productModels = PreferencesData.parseProducts(PreferencesData.getString(FarmerMeetingsActivity.this, "met-products", ""));
        ProductModel pmodel = new ProductModel();
        pmodel.setProductName("Select Product");
        productModels.add(0, pmodel);
        specModels = PreferencesData.parsePackSizes(PreferencesData.getString(FarmerMeetingsActivity.this, "packSizes", ""));
        SpecModel smodel = new SpecModel();
        smodel.setSpecName("Select Spec");
        specModels.add(0, smodel);

        // The adapter must be attached before the saved village is restored, because setSelection
        // works on positions in this list.
        villageAdapter = new VillageAutoCompleteAdapter(FarmerMeetingsActivity.this, R.layout.spinner_item, villageModels);
        spnVillage.setAdapter(villageAdapter);
        setSelectedVillageSpinners();


        // On each village choice, the village is stored in the model and as the
        // "selectedVillageId" preference. The farmer list is rebuilt from farmers whose villageID
        // matches, skipping null ones, with a fresh placeholder on top. The saved farmer is then
        // restored. The farmer spinner gets its real adapter here, not earlier in onCreate.
        spnVillage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedVillage = (VillageModel) parent.getItemAtPosition(position);

                PreferencesData.saveString(getApplicationContext(), "selectedVillageId", selectedVillage.getVid() + "");

                farmerMeetingModel.setMeetingFarmerVillage(selectedVillage);

                //farmer adaptor
                filteredFarmerModels.clear();
                for (FarmerModel model : farmerModels) {
                    if (model.getVillageID() == null)
                        continue;
                    // Ids are compared as strings, ignoring case, against the village's vid in
                    // string form.
                    if (model.getVillageID().equalsIgnoreCase(selectedVillage.getVid().toString()))
                        filteredFarmerModels.add(model);
                }
                FarmerModel model = new FarmerModel();
                model.setFarmerName("Select Farmer");
                filteredFarmerModels.add(0, model);
                farmerAdapter = new FarmerAutoCompleteAdapter(FarmerMeetingsActivity.this, R.layout.spinner_item, filteredFarmerModels);
                spnFarmer.setAdapter(farmerAdapter);
                // Restoring the farmer depends on selectedFarmer having been set from the model in
                // setSelectedVillageSpinners.
                setSelectedFarmerSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnFarmer.setAdapter(farmerAdapter);
        // Every farmer the spinner reports, including the placeholder, is written into the model.
        spnFarmer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedFarmer = (FarmerModel) parent.getItemAtPosition(position);
                farmerMeetingModel.setMeetingFarmer(selectedFarmer);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        productAdapter = new ProductSpinnerAdapter(FarmerMeetingsActivity.this, R.layout.spinner_item, productModels);
        spnProduct.setAdapter(productAdapter);
        // On each product choice, the product is stored. The pack-size list is then rebuilt from
        // specs whose productId matches, skipping specs with a null productId, and a new pack-size
        // adapter is installed.
        spnProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedProduct = (ProductModel) parent.getItemAtPosition(position);
                farmerMeetingModel.setMeetingProduct(selectedProduct);

                filteredPackSizes = new ArrayList<SpecModel>();
                for (SpecModel model : specModels) {
                    if (model.getProductId() == null)
                        continue;
                    if (model.getProductId().equalsIgnoreCase(selectedProduct.getProductId().toString()))
                        filteredPackSizes.add(model);
                }
                // An empty pack-size list reports no selection, so the old product's pack size is
                // dropped here.
                selectedPackSize = new SpecModel();
                farmerMeetingModel.setMeetingPackSize(selectedPackSize);
                PackSizeAdaptor packSizeAdaptor = new PackSizeAdaptor(FarmerMeetingsActivity.this,R.layout.spinner_item,filteredPackSizes);
                spnPackSize.setAdapter(packSizeAdaptor);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Once the new pack-size adapter reports its first item, that item replaces the empty
        // SpecModel set by the product listener.
        spnPackSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPackSize = (SpecModel) parent.getItemAtPosition(position);
                farmerMeetingModel.setMeetingPackSize(selectedPackSize);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });



        // Branch and zone manager lists are loaded by the "bm-" and "zm-" prefixes. Each spinner
        // writes its choice into the model.
        bmEmployees = EmployeeModel.getAllEmployees(this, "bm-");
        zmEmployees = EmployeeModel.getAllEmployees(this, "zm-");

        EmployeeAdaptor bmadaptor = new EmployeeAdaptor(this, R.layout.spinner_item, bmEmployees);
        spnBM.setAdapter(bmadaptor);
        spnBM.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedBM = (EmployeeModel) parent.getItemAtPosition(position);
                farmerMeetingModel.setMeetingBM(selectedBM);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        EmployeeAdaptor zmadaptor = new EmployeeAdaptor(this, R.layout.spinner_item, zmEmployees);
        spnZM.setAdapter(zmadaptor);
        spnZM.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedZM = (EmployeeModel) parent.getItemAtPosition(position);
                farmerMeetingModel.setMeetingZM(selectedZM);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        gridView = (GridView) findViewById(R.id.gridView);
        // The grid shows the model's own image list. onActivityResult builds a new adapter after
        // each photo so the new image appears.
        gridAdapter = new ImageGridViewAdapter(this, R.layout.image_grid_item, farmerMeetingModel.getMeetingImages());
        gridView.setAdapter(gridAdapter);


        // From Android 6 on, the camera permission is asked first. If it is missing, the method
        // returns right after that request, so the storage and location permissions are requested
        // only on a later start once the camera has been granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {

                if (checkSelfPermission(android.Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                            MY_CAMERA_REQUEST_CODE);
                }
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // These four are requested together under the REQUEST code, and only when at least
                // one is missing.
                String[] PERMISSIONS = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                };

                if (!hasPermissions(this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST);
                }
            }
        }
    }

    /**
     * Request code for the storage and location permission group.
     */
    private static final int REQUEST = 112;

    /**
     * For both request codes, only the first entry of grantResults decides which message is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_CAMERA_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "The app was not allowed to read your store.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Returns false at the first permission not granted. It returns true below Android 6, where
     * permissions are granted at install, and also when the context or the permission list is
     * null.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The GPS helper is rebuilt on every resume, so coming back from the location settings screen
     * picks up newly enabled services. If location still cannot be read, the alert is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();

        mGPS = new GPSTracker(this);
        if (mGPS.canGetLocation()) {
            mGPS.getLocation();
        } else {
            showLocationAlert();
        }

    }

    /**
     * Finds the model's village in the list by comparing vid strings and selects its position. A
     * match with a real id (not "" or "0") locks the spinner, so an existing meeting keeps its
     * village. This needs the model's village and its vid to be non-null. It also loads
     * selectedFarmer for the farmer restore that follows.
     */
    void setSelectedVillageSpinners() {
        selectedVillage = farmerMeetingModel.getMeetingFarmerVillage();
        selectedFarmer = farmerMeetingModel.getMeetingFarmer();
        int i = 0;
        for (VillageModel model : villageModels) {
            if (selectedVillage.getVid().toString().equalsIgnoreCase(model.getVid().toString())) {
                spnVillage.setSelection(i);
                if (!model.getVid().toString().equalsIgnoreCase("") && !model.getVid().toString().equalsIgnoreCase("0")) {
                    spnVillage.setClickable(false);
                    spnVillage.setFocusable(false);
                }
                break;
            }
            i++;
        }
    }

    /**
     * Selects the saved farmer within the current village's filtered list by farmer id. A real id
     * (not "" or "0") locks the spinner, the same way as for the village.
     */
    void setSelectedFarmerSpinner() {
        int i = 0;
        for (FarmerModel model : filteredFarmerModels) {
            if (selectedFarmer.getFarmerID().equalsIgnoreCase(model.getFarmerID())) {
                spnFarmer.setSelection(i);
                if (!model.getFarmerID().toString().equalsIgnoreCase("") && !model.getFarmerID().toString().equalsIgnoreCase("0")) {
                    spnFarmer.setFocusable(false);
                    spnFarmer.setClickable(false);
                }
                break;
            }
            i++;
        }
    }

    /**
     * Returns true, after refreshing the location, when GPS can be read. Otherwise it shows a
     * dialog that cannot be dismissed, whose OK button opens the system location settings, and
     * returns false. onSaveClicked uses the result to decide whether to save at all.
     */
    boolean showLocationAlert() {
        if (mGPS.canGetLocation()) {
            mGPS.getLocation();
        } else {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            builder.setTitle("Alert");
            builder.setCancelable(false);
            builder.setMessage("Please enable Location services before save.")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
            return false;
        }
        return true;
    }


    /**
     * Passes the meeting's guest list to the guest screen through its static field, and the
     * meeting type from whichever radio button is checked. The screen opens only for a real
     * village: the placeholder's vid is "0". Request code 5 is matched in onActivityResult to read
     * back the finalize flag.
     */
    public void onClickFarmerGuest(View v) {
        Intent intent = new Intent(this, FarmerGuestActivity.class);
        FarmerGuestActivity.guestFarmersModel = farmerMeetingModel.getMeetingGuestFarmers();
        if (rdoGM.isChecked()) {
            intent.putExtra("meetingType", "GM");
        } else if (rdoHPM.isChecked()) {
            intent.putExtra("meetingType", "HPM");
        } else if (rdoMPM.isChecked()) {
            intent.putExtra("meetingType", "MPM");
        }

        intent.putExtra("villageId", selectedVillage.getVid().toString());
        if (selectedVillage.getVid().toString().equalsIgnoreCase("0")) {
            Toast.makeText(FarmerMeetingsActivity.this, "Select Village", Toast.LENGTH_SHORT).show();
        } else {
            startActivityForResult(intent, 5);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // The save action reuses the button handler. The null view is fine because
            // onSaveClicked never reads it.
            case R.id.action_save:
                onSaveClicked(null);
                return true;
            case android.R.id.home:
                this.finish();
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Saving stops early if location is off. Village, farmer and a picked date are always
     * required. When the model already holds a real meeting date (a planned meeting now being
     * carried out), a product, all three selfie kinds and an agenda are also required. The meeting
     * is then written to both stored lists and uploaded.
     */
    public void onSaveClicked(View v) {

        if (showLocationAlert()) {
            mGPS.getLocation();
            // Coordinates are stored as strings built by concatenation, so a missing fix is saved
            // as "0.0".
            farmerMeetingModel.setMeetingLatitude(mGPS.getLatitude() + "");
            farmerMeetingModel.setMeetingLongitude(mGPS.getLongitude() + "");

            // The placeholder village has vid "0", and a farmer whose id is empty counts as not
            // chosen.
            if (selectedVillage == null || selectedVillage.getVid().toString().equalsIgnoreCase("0")) {
                Toast.makeText(getApplication().getBaseContext(), "Select village..", Toast.LENGTH_SHORT).show();
                return;
            }
            if (selectedFarmer == null || selectedFarmer.getFarmerID().equalsIgnoreCase("")) {
                Toast.makeText(getApplication().getBaseContext(), "Select farmer..", Toast.LENGTH_SHORT).show();
                return;
            }
            // "YYYY-MM-DD" is treated like an empty field, so a date must have been picked.
            if (edMeetingDate.getText().toString().equalsIgnoreCase("") || edMeetingDate.getText().toString().equalsIgnoreCase("YYYY-MM-DD")) {
                Toast.makeText(getApplication().getBaseContext(), "Select date..", Toast.LENGTH_SHORT).show();
                return;
            }
            // The checks in this block run only when the stored meeting date is set (not empty and
            // not the prompt), so the first save of a plan skips them.
            if (!farmerMeetingModel.getMeetingDate().equalsIgnoreCase("") && !farmerMeetingModel.getMeetingDate().equalsIgnoreCase("YYYY-MM-DD")) {

                // Both flags are reset to "no" here. The guest-count step below may raise the
                // finalize flag to "yes" again.
                farmerMeetingModel.setMeetingFinalizedGuestFarmers("no");
                farmerMeetingModel.setUploadedOnServer("no");


                if (selectedProduct == null || selectedProduct.getProductId().equalsIgnoreCase("")) {
                    Toast.makeText(getApplication().getBaseContext(), "Select Product..", Toast.LENGTH_SHORT).show();
                    return;
                }


                // Each image counts toward the first word its lower-cased remarks contain, checked
                // in the order host, guest, complete. The remarks set in onActivityResult
                // ("farmerMeetingHost" and so on) contain exactly one of these words.
                boolean hostFound = false;
                boolean guestFound = false;
                boolean completeFound = false;
                for (ImageModel imgmodel : farmerMeetingModel.getMeetingImages()) {
                    if (imgmodel.getImageRemarks().toLowerCase().contains("host"))
                        hostFound = true;
                    else if (imgmodel.getImageRemarks().toLowerCase().contains("guest"))
                        guestFound = true;
                    else if (imgmodel.getImageRemarks().toLowerCase().contains("complete"))
                        completeFound = true;
                }
                if (!hostFound) {
                    Toast.makeText(getApplication().getBaseContext(), "Take a host Selfie", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!guestFound) {
                    Toast.makeText(getApplication().getBaseContext(), "Take a Guest Farmer Selfie", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!completeFound) {
                    Toast.makeText(getApplication().getBaseContext(), "Take a Complete Selfie", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edAgenda.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getApplication().getBaseContext(), "please provide meeting agenda", Toast.LENGTH_SHORT).show();
                    edAgenda.setError("please provide meeting agenda");
                    return;
                }

                // Adds this meeting's photos to the app-wide image list held in preferences.
                ArrayList<ImageModel> allIMages = PreferencesData.getAllImages(getApplicationContext());
                allIMages.addAll(farmerMeetingModel.getMeetingImages());
                PreferencesData.saveAllImages(allIMages);

                String executionDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                farmerMeetingModel.setMeetingExecutionDate(executionDate);

            }


            // A latitude of 0 means no GPS fix yet. The user only gets a toast, and the save
            // carries on.
            if (Variables.parseDouble(farmerMeetingModel.getMeetingLatitude()) == 0) {
                Toast.makeText(getApplication().getBaseContext(), "Fetching location please wait few seconds and than save again..", Toast.LENGTH_SHORT).show();
            }


            // The finalize flag becomes "yes" once the guest count reaches the threshold for the
            // type: 10 for GM, 50 for HPM, 30 for MPM. For example, an MPM with 30 guests is
            // finalized, while one with 29 keeps the value it already had.
            if (rdoGM.isChecked()) {
                farmerMeetingModel.setMeetingType("GM");
                if (farmerMeetingModel.getMeetingGuestFarmers().size() >= 10) {
                    farmerMeetingModel.setMeetingFinalizedGuestFarmers("yes");
                }
            } else if (rdoHPM.isChecked()) {
                farmerMeetingModel.setMeetingType("HPM");
                if (farmerMeetingModel.getMeetingGuestFarmers().size() >= 50) {
                    farmerMeetingModel.setMeetingFinalizedGuestFarmers("yes");
                }
            } else if (rdoMPM.isChecked()) {
                farmerMeetingModel.setMeetingType("MPM");
                if (farmerMeetingModel.getMeetingGuestFarmers().size() >= 30) {
                    farmerMeetingModel.setMeetingFinalizedGuestFarmers("yes");
                }
            }
            farmerMeetingModel.setMeetingAgenda(edAgenda.getText().toString());
            farmerMeetingModel.setMeetingOther(etOther.getText().toString());
            // The current time is added to the picked date, giving "yyyy-MM-dd HH:mm:ss". The
            // earlier check ensures the date field holds at least the 10 characters that substring
            // needs.
            String mTime = new SimpleDateFormat("HH:mm:ss").format(new Date());

            // When editing a meeting that had no date, the picked date plus the current time also
            // becomes its execution date.
            if (farmerMeetingModel.getMeetingDate().equalsIgnoreCase("") && isUpdate) {
                farmerMeetingModel.setMeetingExecutionDate(edMeetingDate.getText().toString().substring(0, 10).trim() + " " + mTime);
            }

            farmerMeetingModel.setMeetingDate(edMeetingDate.getText().toString().substring(0, 10).trim() + " " + mTime);
            farmerMeetingModel.setMeetingFarmerVillage(selectedVillage);
            farmerMeetingModel.setMeetingFarmer(selectedFarmer);


            // Stored meetings live in two lists: the main list (key "") and the "sync" list. An
            // edit replaces the entry with the same id in place, and a new meeting is inserted at
            // the front. An edited meeting whose id is not found is not added.
            ArrayList<FarmerMeetingModel> farmerMeetingActivityModels = PreferencesData.getAllMeetings(FarmerMeetingsActivity.this, "");
            if (isUpdate) {
                String date = farmerMeetingModel.getMeetingDate();
                farmerMeetingModel.setMeetingDate(date.substring(0, 10) + " " + mTime);

                int i = 0;
                for (FarmerMeetingModel model : farmerMeetingActivityModels) {
                    if (model.getMeetingId().equalsIgnoreCase(farmerMeetingModel.getMeetingId())) {
                        // An edited meeting found in the main list gets today's date, without
                        // time, as its plan date and is flagged as not uploaded.
                        String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        farmerMeetingModel.setMeetingPlanDate(todayDate);

                        farmerMeetingModel.setUploadedOnServer("no");
                        farmerMeetingActivityModels.set(i, farmerMeetingModel);
                        break;
                    }
                    i++;
                }
            } else {
                String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                farmerMeetingModel.setMeetingPlanDate(todayDate);
                farmerMeetingActivityModels.add(0, farmerMeetingModel);
            }
            PreferencesData.saveAllMeetings(farmerMeetingActivityModels, FarmerMeetingsActivity.this, "");

            // The same replace-or-insert is applied to the "sync" list, but without changing the
            // plan date or upload flag.
            farmerMeetingActivityModels = PreferencesData.getAllMeetings(FarmerMeetingsActivity.this, "sync");
            if (isUpdate) {
                int i = 0;
                for (FarmerMeetingModel model : farmerMeetingActivityModels) {
                    if (model.getMeetingId().equalsIgnoreCase(farmerMeetingModel.getMeetingId())) {
                        farmerMeetingActivityModels.set(i, farmerMeetingModel);
                        break;
                    }
                    i++;
                }
            } else {
                farmerMeetingActivityModels.add(0, farmerMeetingModel);
            }

            PreferencesData.saveAllMeetings(farmerMeetingActivityModels, FarmerMeetingsActivity.this, "sync");
            // This activity is the upload callback, so notify runs once the upload manager reports
            // back.
            new UploadMeetingOnServerManager(this, this).upload(farmerMeetingModel);

        }


    }

    /**
     * A photo needs a village and a farmer, where the placeholders count as chosen because they
     * are non-null. The date field must also equal today; for example, a meeting dated tomorrow
     * cannot take selfies yet. The substring(0,10) comparison requires a 10-character date in the
     * field.
     */
    public void onClickedAddImage(View v) {
        if (selectedVillage == null) {
            Toast.makeText(FarmerMeetingsActivity.this, "Select Village", Toast.LENGTH_SHORT).show();
            return;
        } else if (selectedFarmer == null) {
            Toast.makeText(FarmerMeetingsActivity.this, "Select Farmer", Toast.LENGTH_SHORT).show();
            return;
        }

        String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!edMeetingDate.getText().toString().substring(0, 10).equalsIgnoreCase(todayDate)) {
            Toast.makeText(FarmerMeetingsActivity.this, "Incorrect Meeting Date. set valid meeting date.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Any button other than the host and guest selfie buttons is treated as the
        // complete-meeting selfie.
        if(v.getId() == R.id.btnHostFarmerSelfie)
            TAKE_PHOTO_CODE = 0;
        else if(v.getId() == R.id.btnGuestFarmerSelfie)
            TAKE_PHOTO_CODE = 1;
        else
            TAKE_PHOTO_CODE = 2;

        takePhoto();
    }

    /**
     * Launches the system camera using TAKE_PHOTO_CODE as the request code. The intent sets no
     * output location, so the camera returns a small bitmap under the "data" extra, which
     * onActivityResult reads.
     */
    private void takePhoto() {

        Calendar cal = Calendar.getInstance();
        File file = new File(new SimpleDateFormat("dd-MMM-yyyy-hh:mm:ss").format(cal.getTime()) + "-" + selectedFarmer.getFarmerID() + "-FarmerMeeting.jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
        }
        Uri outputFileUri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, TAKE_PHOTO_CODE);
    }

    /**
     * Handles two kinds of results: camera photos, matched by the current TAKE_PHOTO_CODE, and the
     * guest screen's result under request code 5. Any exception while handling either one is
     * caught and ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Log.i("Gallery photo", "taken");
        try {
            // The photo is saved with Variables.storeImage. It is linked to the meeting through
            // the "farmerMeeting" action and the meeting id, and tagged by TAKE_PHOTO_CODE so that
            // onSaveClicked can find the host, guest and complete selfies.
            if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK) {

                Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
                String absolutePath = Variables.storeImage(bitmap, 1);

                ImageModel model = new ImageModel();
                model.setImageForAction("farmerMeeting");
                model.setImagePath(absolutePath);
                model.setImageForActionId(farmerMeetingModel.getMeetingId());
                if (TAKE_PHOTO_CODE == 0)
                model.setImageRemarks("farmerMeetingHost");
                else if (TAKE_PHOTO_CODE == 1)
                    model.setImageRemarks("farmerMeetingGuest");
                else
                    model.setImageRemarks("farmerMeetingComplete");
                farmerMeetingModel.getMeetingImages().add(model);

                gridAdapter = new ImageGridViewAdapter(this, R.layout.image_grid_item, farmerMeetingModel.getMeetingImages());
                gridView.setAdapter(gridAdapter);

                // The grid height is sized for two images per row at 110dp per row. For example, 3
                // images give 1.5, which rounds up to 2 rows, or 220dp. With no images, one row is
                // kept.
                int count = farmerMeetingModel.getMeetingImages().size();
                double rows = count / 2.0;
                try {
                    rows = Math.ceil(rows);
                    if (rows == 0)
                        rows = 1;
                    final float scrollViewHeight = (float) (110 * rows);
                    ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
                    int finalHeight = Variables.convertDpToPixels(Float.parseFloat("" + scrollViewHeight), this);
                    layoutParams.height = finalHeight;
                    gridView.setLayoutParams(layoutParams);
                } catch (Exception e) {
                }

            }else if(requestCode==5){
                if(intent.hasExtra("finialize")){
                    farmerMeetingModel.setMeetingFinalizedGuestFarmers(intent.getExtras().getString("finialize"));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called after the upload. The arguments are not used. It writes the model into the main list
     * and then the "sync" list, replacing the entry with the same id or inserting it at the front,
     * saves each list once, and closes the screen.
     */
    @Override
    public void notify(Object object, String type) {
        Toast.makeText(getApplication(), "Saved..", Toast.LENGTH_SHORT).show();

        boolean found = false;
        ArrayList<FarmerMeetingModel> farmerMeetingActivityModels = PreferencesData.getAllMeetings(getApplicationContext(), "");
        int i = 0;
        for (FarmerMeetingModel model : farmerMeetingActivityModels) {
            if (farmerMeetingModel.getMeetingId().equalsIgnoreCase(model.getMeetingId())) {
                farmerMeetingActivityModels.set(i, farmerMeetingModel);
                PreferencesData.saveAllMeetings(farmerMeetingActivityModels, getApplicationContext(), "");
                found = true;
                break;
            }
            i++;
        }
        if (!found) {
            farmerMeetingActivityModels.add(0, farmerMeetingModel);
            PreferencesData.saveAllMeetings(farmerMeetingActivityModels, getApplicationContext(), "");
        }

        farmerMeetingActivityModels = PreferencesData.getAllMeetings(getApplicationContext(), "sync");
        i = 0;
        found = false;
        for (FarmerMeetingModel model : farmerMeetingActivityModels) {
            if (farmerMeetingModel.getMeetingId().equalsIgnoreCase(model.getMeetingId())) {
                farmerMeetingActivityModels.set(i, farmerMeetingModel);
                PreferencesData.saveAllMeetings(farmerMeetingActivityModels, getApplicationContext(), "sync");
                found = true;
                break;
            }
            i++;
        }
        if (!found) {
            farmerMeetingActivityModels.add(0, farmerMeetingModel);
            PreferencesData.saveAllMeetings(farmerMeetingActivityModels, getApplicationContext(), "sync");
        }
        finish();
    }
}
