/*
 * Records mature sales of products to farmers for one visit, field trial, field day or meeting,
 * and keeps that record's sale list in step. The category spinner filters the products shown, and
 * the product spinner filters the pack sizes shown. Save checks every selection and needs a
 * location fix before it adds the sale to the static matureSaleModels list and to the stored list
 * of all mature sales. It then writes the whole list back into the record named by forAction and
 * forActionId. The caller must set hostFarmer and matureSaleModels before starting the activity,
 * because onCreate reads both at once.
 */
package com.tellavo.fbenergy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.adaptors.CropAdaptor;
import com.tellavo.fbenergy.adaptors.FarmerAutoCompleteAdapter;
import com.tellavo.fbenergy.adaptors.FarmerMatureSaleAdaptor;
import com.tellavo.fbenergy.adaptors.FranchiseAdaptor;
import com.tellavo.fbenergy.adaptors.PackSizeAdaptor;
import com.tellavo.fbenergy.adaptors.ProductCategoryAdapter;
import com.tellavo.fbenergy.adaptors.ProductSpinnerAdapter;
import com.tellavo.fbenergy.helpers.GPSTracker;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.CropModel;
import com.tellavo.fbenergy.models.FarmerFieldTrialModel;
import com.tellavo.fbenergy.models.FarmerMeetingModel;
import com.tellavo.fbenergy.models.FarmerModel;
import com.tellavo.fbenergy.models.FarmerVisitModel;
import com.tellavo.fbenergy.models.FranchiseModel;
import com.tellavo.fbenergy.models.MatureSaleModel;
import com.tellavo.fbenergy.models.ProductCategoryModel;
import com.tellavo.fbenergy.models.ProductModel;
import com.tellavo.fbenergy.models.SpecModel;
import com.tellavo.fbenergy.models.VillageModel;

import java.util.ArrayList;

public class FarmerMatureSaleActivity extends AppCompatActivity {
    /**
     * Read only for the title in onCreate, so it must be non-null when the activity starts.
     */
    public static FarmerModel hostFarmer;
    /**
     * Static list handed straight to the farmer spinner's adapter, so its contents at launch
     * decide which farmers can be picked.
     */
    public static ArrayList<FarmerModel> filteredFarmerModels = new ArrayList<>();
    public static VillageModel selectedVillage;
    /**
     * Sales for the current action, shared by the list view, save, removal and updateActionModels,
     * which stores this same list inside the parent record; it must be non-null before onCreate.
     */
    public static ArrayList<MatureSaleModel> matureSaleModels;
    FarmerMatureSaleAdaptor farmerMatureSaleAdaptor;
    /**
     * Matched case-insensitively in updateActionModels against farmerVisit, farmerFieldTrial,
     * farmerFieldDay and farmerMeeting; any other value leaves every action record untouched.
     */
    public static String forAction = "";
    /**
     * Id of the visit, trial, field day or meeting that receives the sale list; also part of the
     * key used to remove a stored sale.
     */
    public static String forActionId = "";
    Spinner spnProduct, spnPackSize, spnProductCategory, spnCrop, spnFarmer, spnFranchise;
    EditText edQty;
    RadioButton chkStockConfirmed;
    ListView listView;
    /**
     * productModels holds every product plus a prompt at index 0; filteredProductModels holds the
     * products of the selected category and is rebuilt on each category change.
     */
    ArrayList<ProductModel> productModels,filteredProductModels;
    /**
     * specModels holds all pack sizes plus a prompt; filteredPackSizes holds only those of the
     * selected product.
     */
    ArrayList<SpecModel> specModels, filteredPackSizes;
    ArrayList<FranchiseModel> franchiseModels;
    ArrayList<FarmerModel> farmerModels;
    ArrayList<CropModel> cropModels;
    ProductCategoryModel selectedProductCategory;
    ProductModel selectedProduct;
    FranchiseModel selectedFranchise;
    CropModel selectedCrop;
    SpecModel selectedPackSize;
    FarmerModel selectedFarmer;
    FarmerAutoCompleteAdapter farmerAdapter;
    ProductSpinnerAdapter productSpinnerAdapter;
    /**
     * Replaced in onResume, so a location read in save comes from the tracker made on the latest
     * resume.
     */
    GPSTracker mGPS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mature_sale_input_layout);
        // Throws if hostFarmer was not set before launch.
        setTitle("Mature Sale " + hostFarmer.getFarmerName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Starts a location read early, so save is less likely to find a zero latitude and turn
        // the user away.
        mGPS = new GPSTracker(this);
        if (mGPS.canGetLocation()) {
            mGPS.getLocation();
        }

        spnProduct = (Spinner) findViewById(R.id.spProducts);
        spnFranchise = (Spinner) findViewById(R.id.spnFranchise);
        spnFarmer = (Spinner) findViewById(R.id.spnFarmer);
        spnPackSize = (Spinner) findViewById(R.id.spnPackSize);
        spnProductCategory = (Spinner) findViewById(R.id.spnCategory);
        spnCrop = (Spinner) findViewById(R.id.spnCrop);
        edQty = (EditText) findViewById(R.id.edQty);
        chkStockConfirmed = (RadioButton) findViewById(R.id.chkStockConfirmation);
        listView = (ListView) findViewById(R.id.lstMatureSales);
        // The adapter wraps the static list itself; after changes the code builds a new adapter
        // and resizes the list rather than notifying this one.
        farmerMatureSaleAdaptor = new FarmerMatureSaleAdaptor(this, R.layout.saleorder_list_item, matureSaleModels);
        listView.setAdapter(farmerMatureSaleAdaptor);
        setListviewHeight();

        ArrayList<ProductCategoryModel> productCategoryModels = ProductCategoryModel.getAllCategories(this,"");
        ProductCategoryAdapter productCategoryAdapter = new ProductCategoryAdapter(this,R.layout.spinner_item,productCategoryModels);
        spnProductCategory.setAdapter(productCategoryAdapter);
        // This listener reads productModels, which is only filled further down in onCreate; the
        // spinner reports its first selection after onCreate returns, so the list is loaded by
        // then.
        spnProductCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedProductCategory = (ProductCategoryModel) parent.getItemAtPosition(position);
                filteredProductModels = new ArrayList<>();
                // Keeps products whose category id equals the chosen category's id, ignoring case;
                // for example, category "4" keeps products with category "4" and skips those with
                // a null category.
                for (ProductModel pModel:productModels)
                {
                    if(pModel.getCategoryId()!=null)
                    {
                        if (pModel.getCategoryId().equalsIgnoreCase(selectedProductCategory.getCategoryId().toString()))
                        {
                            filteredProductModels.add(pModel);
                        }
                    }
                }
                // An empty product list reports no selection, so the old product and pack size are
                // dropped here.
                selectedProduct = new ProductModel();
                selectedPackSize = new SpecModel();
                // The filtered list has no prompt row, so when it is not empty the spinner selects
                // its first product, and the product listener then rebuilds the pack sizes.
                productSpinnerAdapter =new ProductSpinnerAdapter(FarmerMatureSaleActivity.this,R.layout.spinner_item,filteredProductModels);
                spnProduct.setAdapter(productSpinnerAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Products come from the preferences string stored under "msc-products"; the prompt is put
        // at index 0 so that it is the first entry shown.
        productModels = PreferencesData.parseProducts(PreferencesData.getString(FarmerMatureSaleActivity.this, "msc-products", ""));
        ProductModel productPrompt = new ProductModel();
        productPrompt.setProductName("Select Product");
        productModels.add(0, productPrompt);

        // Pack sizes stored under "packSizes" get the same index-0 prompt; the product listener
        // filters this full list.
        specModels = PreferencesData.parsePackSizes(PreferencesData.getString(FarmerMatureSaleActivity.this, "packSizes", ""));
        SpecModel packSizePrompt = new SpecModel();
        packSizePrompt.setSpecName("Select Spec");
        specModels.add(0, packSizePrompt);

        // The franchise prompt stays at index 0, so the franchise selected by default is the
        // prompt, and save treats an empty franchise id as not chosen.
        franchiseModels = PreferencesData.parseFranchises(PreferencesData.getString(FarmerMatureSaleActivity.this, "franchises", ""));
        FranchiseModel franchisePrompt = new FranchiseModel();
        franchisePrompt.setFranchiseName("Select Franchise");
        franchiseModels.add(0, franchisePrompt);

        farmerModels = PreferencesData.parseFarmer(PreferencesData.getString(FarmerMatureSaleActivity.this, "farmers", ""));
        FarmerModel farmerPrompt = new FarmerModel();
        farmerPrompt.setFarmerName("Select Farmer");

        productSpinnerAdapter = new ProductSpinnerAdapter(this, R.layout.spinner_item, productModels);
        spnProduct.setAdapter(productSpinnerAdapter);
        spnProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedProduct = (ProductModel) parent.getItemAtPosition(position);
                filteredPackSizes = new ArrayList<>();

                // Keeps pack sizes whose product id matches the selected product's id, ignoring
                // case; entries with a null product id are skipped.
                for (SpecModel pModel:specModels)
                {
                    if(pModel.getProductId()!=null)
                    {
                        if (pModel.getProductId().equalsIgnoreCase(selectedProduct.getProductId().toString()))
                        {
                            filteredPackSizes.add(pModel);
                        }
                    }
                }
                // An empty pack-size list reports no selection, so the old product's pack size is
                // dropped here.
                selectedPackSize = new SpecModel();
                // Setting a new adapter makes the pack-size spinner report a fresh selection,
                // which overwrites the blank SpecModel set just above when the list is not empty.
                PackSizeAdaptor packSizeAdaptor = new PackSizeAdaptor(FarmerMatureSaleActivity.this, R.layout.spinner_item, filteredPackSizes);
                spnPackSize.setAdapter(packSizeAdaptor);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The farmer spinner shows filteredFarmerModels as supplied from outside, not the farmers
        // loaded from preferences above.
        farmerAdapter = new FarmerAutoCompleteAdapter(FarmerMatureSaleActivity.this, R.layout.spinner_item, filteredFarmerModels);
        spnFarmer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedFarmer = (FarmerModel) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spnFarmer.setAdapter(farmerAdapter);
        FranchiseAdaptor franchiseAdaptor = new FranchiseAdaptor(this, R.layout.spinner_item, franchiseModels);
        spnFranchise.setAdapter(franchiseAdaptor);
        spnFranchise.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedFranchise = (FranchiseModel) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spnPackSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPackSize = (SpecModel) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Crops gain a prompt at index 0 too; save copies whatever crop is selected without
        // checking it.
        cropModels = CropModel.getAllCrops(this,"");
        final CropModel cropModel = new CropModel();
        cropModel.setCropName("Select Crop");
        cropModels.add(0,cropModel);
        CropAdaptor cropAdaptor = new CropAdaptor(this,R.layout.spinner_item,cropModels);
        spnCrop.setAdapter(cropAdaptor);
        spnCrop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCrop = (CropModel)parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings menu item saves like the button does; passing null is allowed because
            // onClickedSaveSale never reads its view.
            onClickedSaveSale(null);
            return true;
        }
        // Up navigation closes the activity; the sales already saved stay in preferences and in
        // the static list.
        if (id == android.R.id.home) {

            finish();
        } else if (android.R.id.home == id) {

            finish();
        }
        return super.onOptionsItemSelected(item);
    }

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
     * Returns true and refreshes the location when the tracker can get one. Otherwise it shows a
     * dialog that cannot be dismissed, whose OK opens the system location settings, and returns
     * false. The two branches differ only in the Material theme used on Lollipop and later.
     */
    boolean showLocationAlert() {
        if (!mGPS.canGetLocation()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FarmerMatureSaleActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                builder.setTitle("Alert");
                builder.setCancelable(false);
                builder.setMessage("Please enable Location services before save.");
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Open the system location settings
                        Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(myIntent);
                    }
                });


                builder.setIcon(android.R.drawable.ic_dialog_alert).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(FarmerMatureSaleActivity.this);
                builder.setTitle("Alert");
                builder.setCancelable(false);
                builder.setMessage("Please enable Location services before save.");
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Open the system location settings
                        Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(myIntent);
                    }
                });


                builder.setIcon(android.R.drawable.ic_dialog_alert).show();

            }
            // False tells onClickedSaveSale to abort the save.
            return false;
        } else {
            mGPS.getLocation();
        }

        return true;
    }

    /**
     * Steps run in a fixed order: location check, read coordinates, check stock confirmation,
     * product, farmer, pack size, franchise and quantity, reject a product already in the list,
     * reject a zero latitude, then fill the model and persist it. Each failed check shows a toast
     * and saves nothing.
     */
    public void onClickedSaveSale(View view) {
        if (showLocationAlert()) {
            // Coordinates are read before validation, but the model only escapes this method once
            // every check below has passed.
            mGPS.getLocation();
            MatureSaleModel matureSaleModel = new MatureSaleModel();
            // Stored as text; a tracker with no fix gives 0.0, which becomes "0.0" here and is
            // caught by the zero-latitude check.
            matureSaleModel.setSaleLatetude("" + mGPS.getLatitude());
            matureSaleModel.setSaleLongitude("" + mGPS.getLongitude());

            if (!chkStockConfirmed.isChecked()) {
                Toast.makeText(FarmerMatureSaleActivity.this, "error:Confirm Stock first", Toast.LENGTH_SHORT).show();
                return;
            }
            // The prompt and the blank model set on category change count as "not selected" only
            // through an empty id.
            if (selectedProduct==null || selectedProduct.getProductId().equalsIgnoreCase("")) {
                Toast.makeText(FarmerMatureSaleActivity.this, "error:select product", Toast.LENGTH_SHORT).show();
                return;
            }
            if (selectedFarmer==null || selectedFarmer.getFarmerID().equalsIgnoreCase("")) {
                Toast.makeText(FarmerMatureSaleActivity.this, "error:select farmer", Toast.LENGTH_SHORT).show();
                return;
            }
            if (selectedPackSize==null || selectedPackSize.getSpecId().equalsIgnoreCase("")) {
                Toast.makeText(FarmerMatureSaleActivity.this, "error:select packsize", Toast.LENGTH_SHORT).show();
                return;
            }
            if (selectedFranchise==null || selectedFranchise.getFranchiseId().equalsIgnoreCase("")) {
                Toast.makeText(FarmerMatureSaleActivity.this, "error:select franchise", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only an empty field is rejected; the text is stored as typed, with no number check.
            if (edQty.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(FarmerMatureSaleActivity.this, "error:Quantity missing", Toast.LENGTH_SHORT).show();
                return;
            }

            // Allows one sale per product for this action; removal relies on this when it matches
            // a stored sale by product id.
            for (MatureSaleModel mdl:matureSaleModels)
            {
                if(mdl.getProduct().getProductId().equalsIgnoreCase(selectedProduct.getProductId()))
                {
                    Toast.makeText(FarmerMatureSaleActivity.this, "error:Product already added", Toast.LENGTH_SHORT).show();
                    return;
                }
            }



            // A zero latitude means no fix yet: nothing is saved, and the user saves again.
            if (Variables.parseDouble(matureSaleModel.getSaleLatetude()) == 0d) {
                Context context = getApplication().getBaseContext();
                CharSequence text = "Fetching location please wait few seconds and than save again..";
                int duration = Toast.LENGTH_SHORT;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
                return;
            }
            // Links the sale to its parent record; removal uses these two values with the product
            // id to find the stored copy.
            matureSaleModel.setForAction(forAction);
            matureSaleModel.setForActionId(forActionId);


            matureSaleModel.setFarmerModel(selectedFarmer);
            matureSaleModel.setFranchise(selectedFranchise);
            matureSaleModel.setProduct(selectedProduct);
            matureSaleModel.setQuatity(edQty.getText().toString());
            // Always "1" here, because an unconfirmed stock check has already returned above.
            matureSaleModel.setStockConfirmed(chkStockConfirmed.isChecked() ? "1" : "0");
            matureSaleModel.setPackSizeId(selectedPackSize.getSpecId());
            matureSaleModel.setPackSize(selectedPackSize);
            matureSaleModel.setCategory(selectedProductCategory);
            matureSaleModel.setCropId(selectedCrop.getCropId());
            matureSaleModel.setCropModel(selectedCrop);


            // Newest first, matching the order used in the all-sales store below.
            matureSaleModels.add(0, matureSaleModel);

            // Reads the whole stored list of every mature sale under the "" key, prepends this one
            // and writes the whole list back.
            ArrayList<MatureSaleModel> allMatureSales = PreferencesData.getAllMatureSales(FarmerMatureSaleActivity.this, "");
            allMatureSales.add(0, matureSaleModel);
            PreferencesData.saveAllMatureSales(allMatureSales, FarmerMatureSaleActivity.this, "");
            // Copies the updated static list into the parent record in both the "" and the "sync"
            // stores.
            updateActionModels(matureSaleModel);
            Toast.makeText(FarmerMatureSaleActivity.this, "Saved..", Toast.LENGTH_SHORT).show();
            // A new adapter and a new height are needed because the list view is sized to its
            // rows.
            farmerMatureSaleAdaptor = new FarmerMatureSaleAdaptor(this, R.layout.saleorder_list_item, matureSaleModels);
            listView.setAdapter(farmerMatureSaleAdaptor);
            setListviewHeight();

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FarmerMatureSaleActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                builder.setTitle("Alert");
                builder.setMessage("Please enable Location services before save.");
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Open the system location settings
                        Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(myIntent);
                    }
                });


                builder.setIcon(android.R.drawable.ic_dialog_alert).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(FarmerMatureSaleActivity.this);
                builder.setTitle("Alert");
                builder.setMessage("Please enable Location services before save.");
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(myIntent);
                    }
                });


                builder.setIcon(android.R.drawable.ic_dialog_alert).show();

            }
        }

    }

    /**
     * Picks the store by forAction, then loads the records twice, once under "" and once under
     * "sync", and gives the record whose id equals forActionId the full current matureSaleModels
     * list, not just one sale. For example, forAction "FarmerVisit" with id "V7" puts the list
     * into visit V7 in both stores. Each store is saved right after its match, and an id found in
     * neither store changes nothing.
     */
    void updateActionModels(MatureSaleModel matureSaleModel) {
        if (matureSaleModel.getForAction().toLowerCase().equalsIgnoreCase("farmerVisit")) {
            ArrayList<FarmerVisitModel> allFarmerVisits = PreferencesData.getAllVisits(this.getApplicationContext(), "");
            for (FarmerVisitModel model : allFarmerVisits) {
                if (model.getVisitId().equalsIgnoreCase(matureSaleModel.getForActionId())) {
                    // The list object is shared, so later changes to matureSaleModels reach this
                    // record only when it is stored again.
                    model.setVisitMatureSales(matureSaleModels);
                    PreferencesData.saveAllVisits(allFarmerVisits, FarmerMatureSaleActivity.this, "");
                }
            }
            ArrayList<FarmerVisitModel> allFarmerVisitsForSync = PreferencesData.getAllVisits(this.getApplicationContext(), "sync");
            for (FarmerVisitModel model : allFarmerVisitsForSync) {
                if (model.getVisitId().equalsIgnoreCase(matureSaleModel.getForActionId())) {
                    model.setVisitMatureSales(matureSaleModels);
                    PreferencesData.saveAllVisits(allFarmerVisitsForSync, FarmerMatureSaleActivity.this, "sync");
                }
            }
        } else if (matureSaleModel.getForAction().toLowerCase().equalsIgnoreCase("farmerFieldTrial")) {

            ArrayList<FarmerFieldTrialModel> allFarmerFieldTrialsForedit = PreferencesData.getAllFieldTrials(this.getApplicationContext(), "");
            for (FarmerFieldTrialModel model : allFarmerFieldTrialsForedit) {
                if (model.getTrialId().equalsIgnoreCase(matureSaleModel.getForActionId())) {
                    model.setTrialMatureSaleModel(matureSaleModels);
                    PreferencesData.saveAllTrials(allFarmerFieldTrialsForedit, FarmerMatureSaleActivity.this, "");
                }
            }

            ArrayList<FarmerFieldTrialModel> allFarmerFieldTrialsForSync = PreferencesData.getAllFieldTrials(this.getApplicationContext(), "sync");
            for (FarmerFieldTrialModel model : allFarmerFieldTrialsForSync) {
                if (model.getTrialId().equalsIgnoreCase(matureSaleModel.getForActionId())) {
                    model.setTrialMatureSaleModel(matureSaleModels);
                    PreferencesData.saveAllTrials(allFarmerFieldTrialsForSync, FarmerMatureSaleActivity.this, "sync");
                }
            }
        } else if (matureSaleModel.getForAction().toLowerCase().equalsIgnoreCase("farmerFieldDay")) {
            // Field days use the field-trial model and its trial id, but they have their own load
            // and save calls and a field-day setter.
            ArrayList<FarmerFieldTrialModel> allFarmerFieldDays = PreferencesData.getAllFieldDays(this.getApplicationContext(), "");
            for (FarmerFieldTrialModel model : allFarmerFieldDays) {
                if (model.getTrialId().equalsIgnoreCase(matureSaleModel.getForActionId())) {
                    model.setFieldDayMatureSaleModel(matureSaleModels);
                    PreferencesData.saveAllFieldDay(allFarmerFieldDays, FarmerMatureSaleActivity.this, "");
                }
            }
            ArrayList<FarmerFieldTrialModel> allFarmerFieldDaysForSync = PreferencesData.getAllFieldDays(this.getApplicationContext(), "sync");
            for (FarmerFieldTrialModel model : allFarmerFieldDaysForSync) {
                if (model.getTrialId().equalsIgnoreCase(matureSaleModel.getForActionId())) {
                    model.setFieldDayMatureSaleModel(matureSaleModels);
                    PreferencesData.saveAllFieldDay(allFarmerFieldDaysForSync, FarmerMatureSaleActivity.this, "sync");
                }
            }
        } else if (matureSaleModel.getForAction().toLowerCase().equalsIgnoreCase("farmerMeeting")) {
            ArrayList<FarmerMeetingModel> allFarmerMeetings = PreferencesData.getAllMeetings(this.getApplicationContext(), "");
            for (FarmerMeetingModel model : allFarmerMeetings) {
                if (model.getMeetingId().equalsIgnoreCase(matureSaleModel.getForActionId())) {
                    model.setMeetingMatureSales(matureSaleModels);
                    PreferencesData.saveAllMeetings(allFarmerMeetings, FarmerMatureSaleActivity.this, "");
                }
            }

            ArrayList<FarmerMeetingModel> allFarmerMeetingsforsync = PreferencesData.getAllMeetings(this.getApplicationContext(), "sync");
            for (FarmerMeetingModel model : allFarmerMeetingsforsync) {
                if (model.getMeetingId().equalsIgnoreCase(matureSaleModel.getForActionId())) {
                    model.setMeetingMatureSales(matureSaleModels);
                    PreferencesData.saveAllMeetings(allFarmerMeetingsforsync, FarmerMatureSaleActivity.this, "sync");
                }
            }
        }
    }

    /**
     * The row's view tag holds its index in matureSaleModels. The sale is dropped from the static
     * list first, so that updateActionModels stores the shorter list in the parent record, using
     * the removed sale's action and id to find it.
     */
    public void onClickedMatureSale(View view) {
        int pos = (Integer) view.getTag();
        MatureSaleModel matureSaleModel = matureSaleModels.get(pos);
        matureSaleModels.remove(matureSaleModel);
        updateActionModels(matureSaleModel);
        ArrayList<MatureSaleModel> allMatureSales = PreferencesData.getAllMatureSales(this, "");
        // A stored sale matches on action id, action and product id, all ignoring case; since save
        // allows one product per action, the first match is this sale.
        for (MatureSaleModel model : allMatureSales) {
            if (model.getForActionId().equalsIgnoreCase(matureSaleModel.getForActionId())
                    && model.getForAction().equalsIgnoreCase(matureSaleModel.getForAction())
                    && model.getProduct().getProductId().equalsIgnoreCase(matureSaleModel.getProduct().getProductId())) {
                allMatureSales.remove(model);
                // Stopping right after the removal keeps the for-each from going on over the
                // changed list, which would throw ConcurrentModificationException.
                break;
            }
        }
        // Writes back the whole store even when nothing matched, leaving it unchanged in that
        // case.
        PreferencesData.saveAllMatureSales(allMatureSales, this, "");
        farmerMatureSaleAdaptor = new FarmerMatureSaleAdaptor(this, R.layout.saleorder_list_item, matureSaleModels);
        listView.setAdapter(farmerMatureSaleAdaptor);
        setListviewHeight();
    }

    /**
     * Gives the list view a fixed height of 86 dp per sale, so every row is laid out at once. For
     * example, three sales give 258 dp, converted to pixels for this screen, and an empty list
     * gives height 0.
     */
    void setListviewHeight()
    {
        android.view.ViewGroup.LayoutParams params =  listView.getLayoutParams();
        params.height = Variables.convertDpToPixels(Float.parseFloat(""+ 86*matureSaleModels.size()),this);
        listView.setLayoutParams(params);
    }
}
