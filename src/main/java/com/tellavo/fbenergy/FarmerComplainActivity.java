/*
 * Builds one complaint from spinners, text fields, camera photos and a GPS fix, then stores it for
 * later upload and closes. Choosing a product drives two dependent lists. Pack sizes are filtered
 * locally from the stored pack sizes. The batch list is cleared and then refilled when the
 * server's batches arrive through notify. The complaint id is made at creation from the time and
 * user id, and each photo is tagged with it. Saving checks product, batch, type and a non-zero
 * latitude, then fills the model, adds its photos to the shared image list and puts the complaint
 * first in the sync store.
 */
package com.tellavo.fbenergy;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tellavo.fbenergy.adaptors.FranchiseAdaptor;
import com.tellavo.fbenergy.adaptors.ImageGridViewAdapter;
import com.tellavo.fbenergy.adaptors.PackSizeAdaptor;
import com.tellavo.fbenergy.adaptors.ProductSpinnerAdapter;
import com.tellavo.fbenergy.helpers.GPSTracker;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.BatchModel;
import com.tellavo.fbenergy.models.ComplainModel;
import com.tellavo.fbenergy.models.ComplainTypeModel;
import com.tellavo.fbenergy.models.FranchiseModel;
import com.tellavo.fbenergy.models.ImageModel;
import com.tellavo.fbenergy.models.ProductModel;
import com.tellavo.fbenergy.models.SpecModel;
import com.tellavo.fbenergy.webrequests.BatchManager;
import com.tellavo.fbenergy.webrequests.CallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Files a product complaint: franchise, product, pack size, a batch from the server's batches for
 * the product, complaint type, carton, courier, lab, description, photos and the location. It is
 * kept in the "sync" store, which the sync screen uploads.
 */
public class FarmerComplainActivity extends AppCompatActivity implements CallBack {

    /**
     * Created once per screen; its id and photo list build up before save.
     */
    ComplainModel complainModel;
    GPSTracker mGPS;
    Spinner spnFranchise, spnProduct, spnPackSize, spnBatch, spnComplainType;
    EditText edCartonNumber, edCourierName, edCourierNumber, edLabName, edDescription;
    GridView gridView;
    /**
     * All stored pack sizes; the product listener filters them by product id.
     */
    ArrayList<SpecModel> specModels;
    /**
     * Complaint types without the prompt row, so spinner position p maps to index p - 1.
     */
    ArrayList<ComplainTypeModel> complainTypeModels;
    /**
     * Request code for the camera; the result handler checks it.
     */
    int TAKE_PHOTO_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farmer_complain_layout);
        setTitle("Complaint");

        complainModel = new ComplainModel();
        // The id is the time as ddMMyyyy_HHmmss, a dash, then the user id; every photo carries it
        // as its action id.
        complainModel.setComplainId(new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date()) + "-" + PreferencesData.getString(this, "userId", ""));

        spnFranchise = (Spinner) findViewById(R.id.spnFranchise);
        spnProduct = (Spinner) findViewById(R.id.spnProducts);
        spnPackSize = (Spinner) findViewById(R.id.spnPackSize);
        spnBatch = (Spinner) findViewById(R.id.spnBatch);
        spnComplainType = (Spinner) findViewById(R.id.spnComplainType);
        edCartonNumber = (EditText) findViewById(R.id.edCartonNumber);
        edCourierName = (EditText) findViewById(R.id.edCourierName);
        edCourierNumber = (EditText) findViewById(R.id.edCourierNumber);
        edLabName = (EditText) findViewById(R.id.edLabName);
        edDescription = (EditText) findViewById(R.id.edDescription);
        gridView = (GridView) findViewById(R.id.gridView);

        // Franchises are parsed from the stored string with no prompt row, so the first franchise
        // is selected from the start.
        spnFranchise.setAdapter(new FranchiseAdaptor(this, R.layout.spinner_item, PreferencesData.parseFranchises(PreferencesData.getString(this, "franchises", ""))));

        ArrayList<ProductModel> productModels = PreferencesData.parseProducts(PreferencesData.getString(this, "msc-products", ""));
        ProductModel productModel = new ProductModel();
        productModel.setProductName("Select Product");
        // A placeholder product is put at position 0 as the prompt; the listener and save treat an
        // empty product id as this prompt.
        productModels.add(0, productModel);
        spnProduct.setAdapter(new ProductSpinnerAdapter(this, R.layout.spinner_item, productModels));
        specModels = PreferencesData.parsePackSizes(PreferencesData.getString(this, "packSizes", ""));
        spnProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ProductModel selectedProduct = (ProductModel) parent.getItemAtPosition(position);
                ArrayList<SpecModel> filteredPackSizes = new ArrayList<>();
                for (SpecModel specModel : specModels) {
                    // Keeps only the pack sizes whose product id matches the chosen product,
                    // ignoring case.
                    if (specModel.getProductId().equalsIgnoreCase(selectedProduct.getProductId()))
                        filteredPackSizes.add(specModel);
                }
                spnPackSize.setAdapter(new PackSizeAdaptor(FarmerComplainActivity.this, R.layout.spinner_item, filteredPackSizes));

                // The product's batches come back in notify under "batches".
                showBatches(new ArrayList<BatchModel>());
                // No batch request is sent for the prompt's empty id; any other product fetches
                // its batches.
                if (!selectedProduct.getProductId().equalsIgnoreCase("")) {
                    JSONObject jObject = new JSONObject();
                    try {
                        jObject.put("productId", selectedProduct.getProductId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new BatchManager(FarmerComplainActivity.this, FarmerComplainActivity.this).getProductBatches(jObject);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        complainTypeModels = ComplainTypeModel.getAllComplainTypes(this, "");
        ArrayList<String> complainTypes = new ArrayList<>();
        complainTypes.add("Select Complaint Type");
        for (ComplainTypeModel model : complainTypeModels) {
            complainTypes.add(model.getComplainTypeName());
        }
        spnComplainType.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, R.id.txt, complainTypes));
        // The batch spinner starts with only its prompt row, before any product is chosen.
        showBatches(new ArrayList<BatchModel>());

        mGPS = new GPSTracker(this);
        // Asks for location permission if it is missing; the answer is not awaited, and save takes
        // a fresh fix again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 112);
        }
        mGPS.getLocation();
    }

    /**
     * Position 0 is the prompt, so a batch is chosen only from position 1 on.
     */
    void showBatches(ArrayList<BatchModel> batchModels) {
        ArrayList<String> batches = new ArrayList<>();
        batches.add("Select Batch");
        for (BatchModel model : batchModels) {
            batches.add(model.getBatchNumber());
        }
        spnBatch.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, R.id.txt, batches));
    }

    public void onClickedAddImage(View v) {
        // Without camera permission it only asks for it and returns, so the user must tap again
        // once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
            return;
        }
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK) {
            ImageModel model = new ImageModel();
            model.setImageForAction("complain");
            // The camera returns a thumbnail under "data", which is written to storage; the image
            // model keeps the path.
            model.setImagePath(Variables.storeImage((Bitmap) intent.getExtras().get("data"), 1));
            model.setImageForActionId(complainModel.getComplainId());
            complainModel.getImageModels().add(model);
            // The grid is rebound to the whole photo list after each addition.
            gridView.setAdapter(new ImageGridViewAdapter(this, R.layout.image_grid_item, complainModel.getImageModels()));
        }
    }

    public void onClickedSave(View v) {
        // The product is read from the spinner item itself, because the prompt row is a real model
        // at position 0.
        ProductModel product = (ProductModel) spnProduct.getSelectedItem();
        if (product == null || product.getProductId().equalsIgnoreCase("")) {
            Toast.makeText(this, "Select product..", Toast.LENGTH_SHORT).show();
            return;
        }
        // Position 0 of the batch and type spinners is the prompt, so anything below 1 means
        // nothing was chosen.
        if (spnBatch.getSelectedItemPosition() < 1) {
            Toast.makeText(this, "Select batch..", Toast.LENGTH_SHORT).show();
            return;
        }
        if (spnComplainType.getSelectedItemPosition() < 1) {
            Toast.makeText(this, "Select complaint type..", Toast.LENGTH_SHORT).show();
            return;
        }
        mGPS.getLocation();
        // A latitude of exactly 0 is treated as no fix yet, so the user must save again.
        if (mGPS.getLatitude() == 0) {
            Toast.makeText(this, "Fetching location please wait few seconds and than save again..", Toast.LENGTH_SHORT).show();
            return;
        }
        // Nested models must stay non-null: the stored list is read back with getString on each.
        if (spnFranchise.getSelectedItem() != null)
            complainModel.setFranchise((FranchiseModel) spnFranchise.getSelectedItem());
        if (spnPackSize.getSelectedItem() != null)
            complainModel.setPacksize((SpecModel) spnPackSize.getSelectedItem());
        complainModel.setProduct(product);
        // Stores the batch number string exactly as the spinner shows it.
        complainModel.setBatchNo((String) spnBatch.getSelectedItem());
        // Subtracts 1 for the prompt row, e.g. position 2 gives complainTypeModels.get(1).
        complainModel.setComplainType(complainTypeModels.get(spnComplainType.getSelectedItemPosition() - 1));
        complainModel.setCartonNumber(edCartonNumber.getText().toString());
        complainModel.setCourierName(edCourierName.getText().toString());
        complainModel.setCourierNumber(edCourierNumber.getText().toString());
        complainModel.setLabName(edLabName.getText().toString());
        complainModel.setComplainDesc(edDescription.getText().toString());
        complainModel.setComplainDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        complainModel.setLatitude(mGPS.getLatitude() + "");
        complainModel.setLongitude(mGPS.getLongitude() + "");

        // The photos join the app-wide image list, which the sync uploads on its own.
        ArrayList<ImageModel> allImages = PreferencesData.getAllImages(this);
        // The photos are queued in the shared list before the complaint itself is stored.
        allImages.addAll(complainModel.getImageModels());
        PreferencesData.saveAllImages(allImages);

        ArrayList<ComplainModel> complains = ComplainModel.getAllComplains(this, "sync");
        // Inserting at index 0 puts the newest complaint first in the sync list.
        complains.add(0, complainModel);
        ComplainModel.saveAllComplains(complains, this, "sync");
        Toast.makeText(this, "Saved..", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void notify(Object obj, String tag) {
        // Only "batches" replies are handled; they replace the batch choices, and position 0 stays
        // the prompt.
        if (tag.equalsIgnoreCase("batches")) {
            showBatches((ArrayList<BatchModel>) obj);
        }
    }
}
