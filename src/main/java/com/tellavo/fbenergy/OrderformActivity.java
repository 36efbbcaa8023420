/*
 * Android order-entry screen where the chosen category narrows the product list, and the chosen
 * product narrows the pack-size list. Product, pack-size and franchise lists come from strings
 * kept in preferences, and the pest list from PestModel. Each spinner listener stores its choice
 * in a selected* field, which onClickedSaveSale reads back. Saving checks location, validates the
 * choices, stores the new OrderModel locally first, then hands it to UploadOrderOnServerManager.
 * The upload result arrives in notify, which finds the stored copy through the sale field, so it
 * depends on a save having run first.
 */
package com.tellavo.fbenergy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.adaptors.FranchiseAdaptor;
import com.tellavo.fbenergy.adaptors.PackSizeAdaptor;
import com.tellavo.fbenergy.adaptors.PestAdaptor;
import com.tellavo.fbenergy.adaptors.ProductCategoryAdapter;
import com.tellavo.fbenergy.adaptors.ProductSpinnerAdapter;
import com.tellavo.fbenergy.helpers.GPSTracker;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.FranchiseModel;
import com.tellavo.fbenergy.models.OrderModel;
import com.tellavo.fbenergy.models.PestModel;
import com.tellavo.fbenergy.models.ProductCategoryModel;
import com.tellavo.fbenergy.models.ProductModel;
import com.tellavo.fbenergy.models.SpecModel;
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.UploadOrderOnServerManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderformActivity extends AppCompatActivity implements CallBack {

    /**
     * Order built by the most recent save; notify reads its id to find the stored copy, so it must
     * be set before any upload result arrives.
     */
    OrderModel sale;
    /**
     * Replaced on every onResume; onClickedSaveSale reads it, so a save can only happen after the
     * activity has resumed at least once.
     */
    GPSTracker mGPS;
    EditText tvQty;
    /**
     * Current pack size, set by the pack-size listener and reset to a blank model whenever the
     * product changes.
     */
    SpecModel selectedPackSize;
    /**
     * Current product, set by the product listener and reset to a blank model whenever the
     * category changes.
     */
    ProductModel selectedProduct;
    ArrayList<SpecModel> filteredPackSizes;
    ArrayList<ProductModel> filteredProductModels;
    FranchiseModel selectedFranchise;
    ProductCategoryModel selectedProductCategory;
    ProductSpinnerAdapter productSpinnerAdapter;
    /**
     * The full lists below are loaded once in onCreate; the filtered lists above are rebuilt from
     * them on each selection.
     */
    ArrayList<PestModel> pestModels;
    ArrayList<ProductModel> productModels;
    ArrayList<SpecModel> specModels;
    ArrayList<FranchiseModel> franchiseModels;
    Spinner spnProduct;
    Spinner spnPacksize;
    Spinner spnProductCategory;
    Spinner spnPest;
    Spinner spnFranchise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderform);
        tvQty = (EditText) findViewById(R.id.tvQty);
        spnFranchise = (Spinner) findViewById(R.id.spnFranchise);
        spnProduct = (Spinner) findViewById(R.id.spnProducts);
        spnPacksize = (Spinner) findViewById(R.id.spnPackSize);
        spnProductCategory = (Spinner) findViewById(R.id.spnCategory);
        spnPest = (Spinner) findViewById(R.id.spnPest);
        pestModels = PestModel.getAllPests(this);

        ArrayList<ProductCategoryModel> productCategoryModels = ProductCategoryModel.getAllCategories(this, "");

        // Products are parsed from the "msc-products" preference string; a placeholder carrying
        // only a name is put first so it sits at the head of the list.
        productModels = PreferencesData.parseProducts(PreferencesData.getString(this, "msc-products", ""));
        ProductModel productModel = new ProductModel();
        productModel.setProductName("Select Product");
        productModels.add(0, productModel);
        PestAdaptor pestAdaptor = new PestAdaptor(this, R.layout.spinner_item, pestModels);
        spnPest.setAdapter(pestAdaptor);
        ProductCategoryAdapter productCategoryAdapter = new ProductCategoryAdapter(this, R.layout.spinner_item, productCategoryModels);
        spnProductCategory.setAdapter(productCategoryAdapter);
        spnProductCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only products whose category id equals the chosen category's id, ignoring case,
                // are kept; products with a null category id are always skipped. For example,
                // category id "3" keeps a product whose category id is "3" and drops one with "4".
                selectedProductCategory = (ProductCategoryModel) parent.getItemAtPosition(position);
                filteredProductModels = new ArrayList<>();
                for (ProductModel product : productModels) {
                    if (product.getCategoryId() != null && product.getCategoryId().equalsIgnoreCase(selectedProductCategory.getCategoryId().toString())) {
                        filteredProductModels.add(product);
                    }
                }
                // Each category change swaps in a new product list. An empty list reports no
                // selection, so the old product and pack size are dropped here.
                selectedProduct = new ProductModel();
                selectedPackSize = new SpecModel();
                productSpinnerAdapter = new ProductSpinnerAdapter(
                        OrderformActivity.this,
                        R.layout.spinner_item,
                        filteredProductModels);
                // For a non-empty list, the spinner selects the first entry, which runs the
                // product listener below and refills the pack sizes.
                spnProduct.setAdapter(productSpinnerAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Pack sizes come from the "packSizes" preference string, with a "Select Spec" placeholder
        // put first; the product listener filters this list.
        specModels = PreferencesData.parsePackSizes(PreferencesData.getString(this, "packSizes", ""));
        SpecModel specModel = new SpecModel();
        specModel.setSpecName("Select Spec");
        specModels.add(0, specModel);
        // Franchises are not filtered by anything; the placeholder at index 0 is the initial
        // choice the save check has to reject.
        franchiseModels = PreferencesData.parseFranchises(PreferencesData.getString(this, "franchises", ""));

        FranchiseModel franchiseModel = new FranchiseModel();
        franchiseModel.setFranchiseName("Select Franchise");
        franchiseModels.add(0, franchiseModel);
        spnProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedProduct = (ProductModel) parent.getItemAtPosition(position);
                filteredPackSizes = new ArrayList<>();
                for (SpecModel specModel : specModels) {
                    // Keeps only pack sizes whose product id equals the chosen product's id,
                    // ignoring case; entries with a null product id are skipped.
                    if (specModel.getProductId() != null && specModel.getProductId().equalsIgnoreCase(selectedProduct.getProductId().toString())) {
                        filteredPackSizes.add(specModel);
                    }
                }
                // An empty pack-size list reports no selection, so the old product's pack size is
                // dropped here.
                selectedPackSize = new SpecModel();
                PackSizeAdaptor packSizeAdaptor = new PackSizeAdaptor(OrderformActivity.this, R.layout.spinner_item, filteredPackSizes);
                spnPacksize.setAdapter(packSizeAdaptor);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        FranchiseAdaptor franchiseAdaptor = new FranchiseAdaptor(this, R.layout.spinner_item, franchiseModels);
        spnFranchise.setAdapter(franchiseAdaptor);
        spnFranchise.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Whatever entry is showing becomes the franchise, the placeholder included;
                // onClickedSaveSale decides whether it is usable.
                selectedFranchise = (FranchiseModel) parent.getItemAtPosition(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spnPacksize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only this listener sets a real pack size; the product listener only resets it.
                selectedPackSize = (SpecModel) parent.getItemAtPosition(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mature_sale, menu);
        // The inflated settings item is retitled and reused as the save action.
        menu.findItem(R.id.action_settings).setTitle("Save");

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The view argument is never read by onClickedSaveSale, so passing null is harmless.
            onClickedSaveSale(null);
            return true;
        } else if (id == android.R.id.home) {
            // Closes the screen, but still falls through to the super call for the return value.
            finish();
        } else if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {

        super.onResume();
        // A new tracker is made on each resume, so coming back from the location settings screen
        // checks availability again.
        mGPS = new GPSTracker(this);
        if (mGPS.canGetLocation()) {
            mGPS.getLocation();
        } else {
            showLocationAlert();
        }
    }

    /**
     * Returns true after starting a location request when location is available. Otherwise it
     * shows a dialog and returns false.
     */
    boolean showLocationAlert() {
        if (mGPS.canGetLocation()) {

            mGPS.getLocation();
            return true;
        } else {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(OrderformActivity.this, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(OrderformActivity.this);
            }
            builder.setTitle("Alert");
            // The dialog cannot be dismissed except through OK, which opens the system location
            // settings; on return, onResume checks again.
            builder.setCancelable(false);
            builder.setMessage("Please enable Location services before save.");
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
            builder.setIcon(android.R.drawable.ic_dialog_alert).show();
            return false;
        }
    }


    /**
     * Validates the current selections and quantity, then stores the order and starts its upload.
     * Each failed check shows a toast and returns before anything is stored.
     */
    public void onClickedSaveSale(View view) {

        if (mGPS.canGetLocation()) {

            mGPS.getLocation();
            sale = new OrderModel();

            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmmss");
            Date resultdate = new Date();
            // The id is the current time as day, month, year, then hours, minutes and seconds,
            // followed by a hyphen and the stored user id. Two saves by one user within the same
            // second therefore get the same id, which notify also uses for matching.
            sale.setId(sdf.format(resultdate) + "-" + PreferencesData.getString(getApplicationContext(), "userId", ""));
            // Coordinates are kept as strings by concatenating them with an empty string.
            sale.setSaleLatitude(mGPS.getLatitude() + "");
            sale.setSaleLongitude(mGPS.getLongitude() + "");
            // The pest is taken straight from its spinner and, unlike the other choices, is not
            // validated.
            sale.setPestModel((PestModel) spnPest.getSelectedItem());

            if (selectedProduct == null || selectedProduct.getProductId().equalsIgnoreCase("")) {
                Toast.makeText(this, "error:select product", Toast.LENGTH_SHORT).show();
                return;
            }
            if (selectedPackSize == null || selectedPackSize.getSpecId().equalsIgnoreCase("")) {
                Toast.makeText(this, "error:select packsize", Toast.LENGTH_SHORT).show();
                return;
            }
            if (selectedFranchise == null || selectedFranchise.getFranchiseId().equalsIgnoreCase("")) {
                Toast.makeText(this, "error:select franchise", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only an empty quantity is rejected; the text is stored as typed, without being
            // parsed as a number.
            if (tvQty.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(this, "error:Quantity missing", Toast.LENGTH_SHORT).show();
                return;
            }

            // A latitude of 0.0 is treated as no fix yet, so the user is asked to save again once
            // the tracker has a position.
            if (Variables.parseDouble(sale.getSaleLatitude()) == 0.0) {
                Toast.makeText(getApplication().getBaseContext(), "Fetching location please wait few seconds and than save again..", Toast.LENGTH_SHORT).show();
                return;
            }
            sale.setFranchise(selectedFranchise);
            sale.setProduct(selectedProduct);
            sale.setQuantity(tvQty.getText().toString());
            sale.setPackSizeId(selectedPackSize.getSpecId());
            sale.setPackSize(selectedPackSize);
            sale.setCategory(selectedProductCategory);
            // The whole stored list is read, the new order is prepended so the newest comes first,
            // and the list is written back. The order therefore stays stored locally even if the
            // upload never reports back.
            ArrayList<OrderModel> salesModels = OrderModel.getAllOrders(this, "");
            salesModels.add(0, sale);
            OrderModel.saveAllOrders(salesModels, this, "");
            // This activity is passed as the CallBack, so the upload result comes back through
            // notify.
            UploadOrderOnServerManager uploadSalesOnFBManager = new UploadOrderOnServerManager(this, this);
            uploadSalesOnFBManager.upload(sale);


        } else {

            // Same prompt as in showLocationAlert, except this dialog stays cancelable, so the
            // user can dismiss it without opening settings.
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(OrderformActivity.this, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(OrderformActivity.this);
            }
            builder.setTitle("Alert");
            builder.setMessage("Please enable Location services before save.");
            // Specifying a listener allows you to take an action before dismissing the
            // dialog. The dialog is automatically dismissed when a dialog button is clicked.
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
            builder.setIcon(android.R.drawable.ic_dialog_alert).show();
        }

    }

    @Override
    public void notify(Object object, String serviceName) {

        // Only the "franchiseOrder" service name is handled; any other name, error results
        // included, leaves the screen open with no message.
        if (serviceName.equalsIgnoreCase("franchiseOrder") && !serviceName.contains("error")) {

            // The order was already stored on save; only its upload state is updated here.
            ArrayList<OrderModel> salesModels = OrderModel.getAllOrders(this, "");
            // Every stored order whose id matches the current sale, ignoring case, receives the
            // upload flag currently held by the sale field.
            for (OrderModel order : salesModels) {
                if (order.getId().equalsIgnoreCase(sale.getId())) {
                    order.setUploadedOnServer(sale.getUploadedOnServer());
                }

            }
            // The updated list replaces the stored one before the confirmation toast, and the
            // screen closes only after that.
            OrderModel.saveAllOrders(salesModels, this, "");
            Toast.makeText(this, "Saved..", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

}
