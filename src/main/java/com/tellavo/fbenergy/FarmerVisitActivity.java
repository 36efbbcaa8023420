/*
 * Fills one visit through linked spinners. Picking a category rebuilds the product and
 * problem-cause choices, and picking a product rebuilds the pack sizes. Each current choice is
 * kept in a selected field, which is reset to a fresh model whenever its parent choice changes.
 * Location is requested in onCreate and onResume, and onResume prompts for location settings when
 * location is off. Save checks the location, crop, product and cell number, copies the form into
 * the static model, and updates the stored visit with the same id in both stores.
 */
package com.tellavo.fbenergy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.adaptors.CropAdaptor;
import com.tellavo.fbenergy.adaptors.PackSizeAdaptor;
import com.tellavo.fbenergy.adaptors.ProductCategoryAdapter;
import com.tellavo.fbenergy.adaptors.ProductSpinnerAdapter;
import com.tellavo.fbenergy.helpers.GPSTracker;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.CropModel;
import com.tellavo.fbenergy.models.FarmerVisitModel;
import com.tellavo.fbenergy.models.ProblemCauseModel;
import com.tellavo.fbenergy.models.ProductCategoryModel;
import com.tellavo.fbenergy.models.ProductModel;
import com.tellavo.fbenergy.models.SpecModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Records one planned farmer visit. The caller sets the static farmerVisitModel before starting it;
 * the form writes into that model and saves it to the "" and "sync" visit lists.
 */
public class FarmerVisitActivity extends AppCompatActivity {
    /**
     * Must be set before onCreate, which reads its farmer for the title. Save writes into this
     * same object, and so does FarmerVisitProductsActivity through the list it is handed.
     */
    public static FarmerVisitModel farmerVisitModel;

    GPSTracker mGPS;
    Spinner spnProductCategory, spnProduct, spnPackSize, spnCrop, spnProblemCause;
    EditText edName, edCell, edRelation, edRemarks;
    CheckBox chkDecisionMaker;

    /**
     * The full product list, loaded once. filteredProductModels is rebuilt on each category
     * choice, and the product spinner shows it.
     */
    ArrayList<ProductModel> productModels, filteredProductModels;
    /**
     * The full pack-size list. filteredPackSizes holds only the sizes of the selected product.
     */
    ArrayList<SpecModel> specModels, filteredPackSizes;
    /**
     * filteredProblemCauses runs parallel to the problem-cause spinner's names, so spinner
     * position i maps to element i.
     */
    ArrayList<ProblemCauseModel> problemCauseModels, filteredProblemCauses;

    /**
     * Each selection starts as a fresh model, so save reads the id of an empty model when nothing
     * has been chosen.
     */
    ProductCategoryModel selectedProductCategory = new ProductCategoryModel();
    ProductModel selectedProduct = new ProductModel();
    SpecModel selectedPackSize = new SpecModel();
    CropModel selectedCrop = new CropModel();
    ProblemCauseModel selectedProblemCause = new ProblemCauseModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farmer_visit_layout);
        setTitle("Visit " + farmerVisitModel.getVisitFarmer().getFarmerName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mGPS = new GPSTracker(this);
        if (mGPS.canGetLocation()) {
            mGPS.getLocation();
        }

        edName = (EditText) findViewById(R.id.edRepresentativeName);
        edCell = (EditText) findViewById(R.id.edRepresentativeCell);
        edRelation = (EditText) findViewById(R.id.edRepresentativeRelation);
        chkDecisionMaker = (CheckBox) findViewById(R.id.chkDecisionMaker);
        edRemarks = (EditText) findViewById(R.id.edRemarks);
        spnCrop = (Spinner) findViewById(R.id.spnCrop);
        spnProductCategory = (Spinner) findViewById(R.id.spnCategory);
        spnProduct = (Spinner) findViewById(R.id.spnProduct);
        spnPackSize = (Spinner) findViewById(R.id.spnPackSize);
        spnProblemCause = (Spinner) findViewById(R.id.spnProblemCause);

        // Products and pack sizes are parsed from JSON strings stored under "fas-products" and
        // "packSizes".
        productModels = PreferencesData.parseProducts(PreferencesData.getString(this, "fas-products", ""));
        specModels = PreferencesData.parsePackSizes(PreferencesData.getString(this, "packSizes", ""));
        problemCauseModels = ProblemCauseModel.getAllProblemCauses(this, "");

        ArrayList<CropModel> cropModels = CropModel.getAllCrops(this, "");
        CropModel cropModel = new CropModel();
        cropModel.setCropName("Select Crop");
        // The prompt at position 0 is a bare CropModel, so while it is selected save's crop check
        // sees the same id as when nothing was chosen.
        cropModels.add(0, cropModel);
        spnCrop.setAdapter(new CropAdaptor(this, R.layout.spinner_item, cropModels));
        spnCrop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCrop = (CropModel) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A category narrows the products and the problem causes (a cause's type is its category id).
        ArrayList<ProductCategoryModel> productCategoryModels = ProductCategoryModel.getAllCategories(this, "");
        spnProductCategory.setAdapter(new ProductCategoryAdapter(this, R.layout.spinner_item, productCategoryModels));
        spnProductCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedProductCategory = (ProductCategoryModel) parent.getItemAtPosition(position);
                // Resetting the product and the problem cause keeps a choice from the previous
                // category from being saved with the new one.
                selectedProduct = new ProductModel();
                filteredProductModels = new ArrayList<>();
                for (ProductModel prdt : productModels) {
                    // Products with no category id are skipped. Ids are compared ignoring case.
                    if (prdt.getCategoryId() != null && prdt.getCategoryId().equalsIgnoreCase(selectedProductCategory.getCategoryId()))
                        filteredProductModels.add(prdt);
                }
                spnProduct.setAdapter(new ProductSpinnerAdapter(FarmerVisitActivity.this, R.layout.spinner_item, filteredProductModels));

                selectedProblemCause = new ProblemCauseModel();
                filteredProblemCauses = new ArrayList<>();
                ArrayList<String> causeNames = new ArrayList<>();
                for (ProblemCauseModel cause : problemCauseModels) {
                    // Unlike the product filter, this one has no null guard, so every cause needs
                    // a non-null type.
                    if (cause.getProblemCauseType().equalsIgnoreCase(selectedProductCategory.getCategoryId())) {
                        filteredProblemCauses.add(cause);
                        causeNames.add(cause.getProblemCauseName());
                    }
                }
                // Names are added in the same loop as filteredProblemCauses, which keeps the
                // spinner and that list in step.
                spnProblemCause.setAdapter(new ArrayAdapter<>(FarmerVisitActivity.this, R.layout.spinner_item, R.id.txt, causeNames));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spnProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedProduct = (ProductModel) parent.getItemAtPosition(position);
                selectedPackSize = new SpecModel();
                filteredPackSizes = new ArrayList<>();
                for (SpecModel spec : specModels) {
                    // Pack sizes with no product id are skipped. If no size matches, the spinner
                    // is empty and selectedPackSize stays the fresh model.
                    if (spec.getProductId() != null && spec.getProductId().equalsIgnoreCase(selectedProduct.getProductId()))
                        filteredPackSizes.add(spec);
                }
                spnPackSize.setAdapter(new PackSizeAdaptor(FarmerVisitActivity.this, R.layout.spinner_item, filteredPackSizes));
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

        spnProblemCause.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Works only because causeNames and filteredProblemCauses were built together.
                // Position i of the spinner is element i of the list.
                selectedProblemCause = filteredProblemCauses.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new tracker on each resume checks location again after returning from the settings
        // screen. The alert's return value is not needed here.
        mGPS = new GPSTracker(this);
        if (mGPS.canGetLocation()) {
            mGPS.getLocation();
        } else {
            showLocationAlert();
        }
    }

    /**
     * Returns true when location can be read; otherwise shows a dialog leading to the location
     * settings and returns false, so save stops.
     */
    boolean showLocationAlert() {
        if (mGPS.canGetLocation()) {
            return true;
        }
        // The dialog cannot be cancelled, so it closes only through OK, which opens the location
        // settings. onResume then checks again on return.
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
     * The visit's other products are edited in place by FarmerVisitProductsActivity and saved with
     * the visit.
     */
    public void onClickVisitProducts(View v) {
        // The visit's own product list is handed over, so changes land in farmerVisitModel and are
        // stored only when this form is saved.
        FarmerVisitProductsActivity.farmerVisitProductModels = farmerVisitModel.getFarmerVisitProductModels();
        startActivity(new Intent(this, FarmerVisitProductsActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            // onSaveClicked does not use its view, so null is passed.
            onSaveClicked(null);
            return true;
        }
        if (android.R.id.home == id) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs a crop and a product; a representative's cell, when given, must be 11 characters.
     * A visit with a product shows as done in the list.
     */
    public void onSaveClicked(View v) {
        // Save goes no further while location is off; the dialog is shown instead.
        if (!showLocationAlert()) {
            return;
        }
        mGPS.getLocation();
        // Compared with "", so both the crop prompt and a crop with an empty id are rejected.
        if (selectedCrop.getCropId().equalsIgnoreCase("")) {
            Toast.makeText(getApplication().getBaseContext(), "Select Crop..", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedProduct.getProductId().equalsIgnoreCase("")) {
            Toast.makeText(getApplication().getBaseContext(), "Select Product..", Toast.LENGTH_SHORT).show();
            return;
        }
        String cell = edCell.getText().toString();
        // An empty cell is allowed. Otherwise the length is counted in characters, so 10 digits
        // fail and 11 characters pass, spaces included.
        if (!cell.equalsIgnoreCase("") && cell.length() != 11) {
            edCell.setError("phone number must be 11 characters");
            return;
        }

        farmerVisitModel.setVisitLatitude(mGPS.getLatitude() + "");
        farmerVisitModel.setVisitLongitude(mGPS.getLongitude() + "");
        if (Variables.parseDouble(farmerVisitModel.getVisitLatitude()) == 0) {
            Toast.makeText(getApplication().getBaseContext(), "Fetching location please wait few seconds and than save again..", Toast.LENGTH_SHORT).show();
        }

        farmerVisitModel.setVisitFarmerRepresentativeName(edName.getText().toString());
        farmerVisitModel.setVisitFarmerRepresentativeCell(cell);
        farmerVisitModel.setVisitFarmerRepresentativeRelation(edRelation.getText().toString());
        // The check box is stored as "yes" or "no".
        farmerVisitModel.setVisitFarmerRepresentativeDecisionMaker(chkDecisionMaker.isChecked() ? "yes" : "no");
        farmerVisitModel.setVisitRemarks(edRemarks.getText().toString());
        farmerVisitModel.setVisitCrop(selectedCrop);
        farmerVisitModel.setProductCategory(selectedProductCategory);
        farmerVisitModel.setVisitProduct(selectedProduct);
        farmerVisitModel.setVisitPackSize(selectedPackSize);
        // If no cause was chosen, the type and id come from the fresh ProblemCauseModel.
        farmerVisitModel.setVisitProblemType(selectedProblemCause.getProblemCauseType());
        farmerVisitModel.setVisitProblemCause(selectedProblemCause.getProblemCauseId());
        farmerVisitModel.setVisitDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // Marked "no" so the visit counts as not uploaded, including when an uploaded visit is
        // saved again.
        farmerVisitModel.setUploadedOnServer("no");

        // The visit replaces the stored entry with the same id in both lists, or goes first.
        for (String forSync : new String[]{"", "sync"}) {
            ArrayList<FarmerVisitModel> visits = PreferencesData.getAllVisits(this, forSync);
            // i counts the entries before the first id match, compared ignoring case. With three
            // stored visits and a match at index 1, entry 1 is replaced. With no match, i ends at
            // 3, equal to the size, and the visit is inserted at the front.
            int i = 0;
            for (FarmerVisitModel model : visits) {
                if (model.getVisitId().equalsIgnoreCase(farmerVisitModel.getVisitId()))
                    break;
                i++;
            }
            if (i < visits.size()) {
                visits.set(i, farmerVisitModel);
            } else {
                visits.add(0, farmerVisitModel);
            }
            // Each store is read, changed and saved on its own, and both end up holding the
            // current visit.
            PreferencesData.saveAllVisits(visits, this, forSync);
        }
        Toast.makeText(getApplication(), "Saved..", Toast.LENGTH_SHORT).show();
        finish();
    }
}
