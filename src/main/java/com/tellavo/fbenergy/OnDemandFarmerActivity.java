package com.tellavo.fbenergy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.adaptors.OnDemandSpinnerAdapter;
import com.tellavo.fbenergy.adaptors.VillageAutoCompleteAdapter;
import com.tellavo.fbenergy.helpers.GPSTracker;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.ImageModel;
import com.tellavo.fbenergy.models.OnDemandFarmerModel;
import com.tellavo.fbenergy.models.VillageModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Check-in of one on-demand farmer, opened from OnDemandFarmerListActivity: a farmer from the
 * downloaded "server" list, or a new one typed in, with a photo and the location. The check-in is
 * saved at the front of the "" OnDemandFarmer store and its photo joins the images to upload.
 */
public class OnDemandFarmerActivity extends AppCompatActivity {

    private static final int TAKE_PHOTO_CODE = 0;

    OnDemandFarmerModel onDemandFarmerModel;
    GPSTracker mGPS;

    Spinner spnFarmer, spnVillage;
    EditText edFarmerName, edFarmerCell, edAcreage;
    LinearLayout lnNewFarmer;
    ImageView imgFarmer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ondemand_farmer_layout);
        setTitle("On Demand Farmer");

        mGPS = new GPSTracker(this);
        if (mGPS.canGetLocation()) {
            mGPS.getLocation();
        }
        onDemandFarmerModel = new OnDemandFarmerModel();

        spnFarmer = findViewById(R.id.spnFarmer);
        spnVillage = findViewById(R.id.spnVillage);
        edFarmerName = findViewById(R.id.edFarmerName);
        edFarmerCell = findViewById(R.id.edFarmerCell);
        edAcreage = findViewById(R.id.edAcreage);
        lnNewFarmer = findViewById(R.id.lnNewFarmer);
        imgFarmer = findViewById(R.id.imgFarmer);

        // Position 0 is "New Farmer"; choosing it shows the fields for a farmer not on the list.
        ArrayList<OnDemandFarmerModel> farmers = OnDemandFarmerModel.getAllOnDemandFarmerModel(this, "server");
        OnDemandFarmerModel newFarmer = new OnDemandFarmerModel();
        newFarmer.setFarmerName("New Farmer");
        farmers.add(0, newFarmer);
        spnFarmer.setAdapter(new OnDemandSpinnerAdapter(this, R.layout.spinner_item, farmers));
        spnFarmer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                lnNewFarmer.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayList<VillageModel> villageModels = PreferencesData.parseVillage(PreferencesData.getString(this, "villages", ""));
        VillageModel village = new VillageModel();
        village.setVname("Select Village");
        villageModels.add(0, village);
        spnVillage.setAdapter(new VillageAutoCompleteAdapter(this, R.layout.spinner_item, villageModels));
    }

    public void onClickedAddImage(View v) {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The camera hands back a thumbnail in the "data" extra; it is stored as a file.
        if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK && intent != null && intent.getExtras() != null) {
            Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
            ImageModel model = new ImageModel();
            model.setImageForAction("onDemandFarmer");
            model.setImagePath(Variables.storeImage(bitmap, 1));
            model.setImageRemarks("onDemandFarmer");
            onDemandFarmerModel.setImage(model);
            imgFarmer.setImageBitmap(bitmap);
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
            onSaveClicked(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A picked farmer keeps its id, name, cell and acreage. A new farmer needs a name and gets an
     * id made of the save time to the second, then "-" and the stored userId.
     */
    public void onSaveClicked(View v) {
        if (spnFarmer.getSelectedItemPosition() > 0) {
            OnDemandFarmerModel picked = (OnDemandFarmerModel) spnFarmer.getSelectedItem();
            onDemandFarmerModel.setFarmerID(picked.getFarmerID());
            onDemandFarmerModel.setFarmerName(picked.getFarmerName());
            onDemandFarmerModel.setFarmerCell(picked.getFarmerCell());
            onDemandFarmerModel.setAcreage(picked.getAcreage());
        } else {
            if (edFarmerName.getText().toString().trim().equalsIgnoreCase("")) {
                edFarmerName.setError("Enter farmer name");
                Toast.makeText(this, "Select a farmer or enter a new farmer's name", Toast.LENGTH_SHORT).show();
                return;
            }
            String farmerId = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
            farmerId += "-" + PreferencesData.getString(getApplicationContext(), "userId", "");
            onDemandFarmerModel.setFarmerID(farmerId);
            onDemandFarmerModel.setFarmerName(edFarmerName.getText().toString().trim());
            onDemandFarmerModel.setFarmerCell(edFarmerCell.getText().toString().trim());
            onDemandFarmerModel.setAcreage(edAcreage.getText().toString().trim());
            if (spnVillage.getSelectedItemPosition() > 0) {
                onDemandFarmerModel.setFarmerVillage((VillageModel) spnVillage.getSelectedItem());
            }
        }
        onDemandFarmerModel.setFarmerCheckInDatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mGPS.getLocation();
        onDemandFarmerModel.setLatitude(mGPS.getLatitude() + "");
        onDemandFarmerModel.setLongitude(mGPS.getLongitude() + "");
        onDemandFarmerModel.setUploadedOnServer("no");

        if (!onDemandFarmerModel.getImage().getImagePath().equalsIgnoreCase("")) {
            onDemandFarmerModel.getImage().setImageForActionId(onDemandFarmerModel.getFarmerID());
            ArrayList<ImageModel> allImages = PreferencesData.getAllImages(getApplicationContext());
            allImages.add(onDemandFarmerModel.getImage());
            PreferencesData.saveAllImages(allImages);
        }

        ArrayList<OnDemandFarmerModel> onDemandFarmerModels = OnDemandFarmerModel.getAllOnDemandFarmerModel(this, "");
        onDemandFarmerModels.add(0, onDemandFarmerModel);
        OnDemandFarmerModel.saveAllOnDemandFarmerModel(onDemandFarmerModels, this, "");
        Toast.makeText(getApplication(), "Saved..", Toast.LENGTH_SHORT).show();
        finish();
    }
}
