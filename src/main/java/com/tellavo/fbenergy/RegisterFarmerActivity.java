/*
 * Collects one farmer's details, location and a list of crops, then puts the farmer first in the
 * stored registration list and closes. onCreate fills the district, village, guest farmer and crop
 * spinners from stored data and binds the crop list view to the model's crops. onClickAddCrop and
 * onClickedMatureSale edit that list. onSaveClicked validates the form, copies the fields and the
 * current GPS position into the model, and writes the whole list back.
 */
package com.tellavo.fbenergy;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.adaptors.CropAdaptor;
import com.tellavo.fbenergy.adaptors.FarmerAutoCompleteAdapter;
import com.tellavo.fbenergy.adaptors.RegisterFarmerCropAdaptor;
import com.tellavo.fbenergy.adaptors.VillageAutoCompleteAdapter;
import com.tellavo.fbenergy.helpers.GPSTracker;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.models.CropModel;
import com.tellavo.fbenergy.models.DistrictModel;
import com.tellavo.fbenergy.models.FarmerModel;
import com.tellavo.fbenergy.models.RegisterFarmerModel;
import com.tellavo.fbenergy.models.VillageModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Form for one farmer registration, opened from RegisterFarmerListActivity. Crops are added from
 * the stored crop list and removed with their row's "Remove"; the farmer is saved at the front of
 * the "" RegisterFarmer store.
 */
public class RegisterFarmerActivity extends AppCompatActivity {

    /**
     * Built once per screen and filled on save; its crop list is the one the crop list view shows,
     * so crops added before save are saved with the farmer.
     */
    RegisterFarmerModel registerFarmerModel;
    RegisterFarmerCropAdaptor cropAdaptor;
    /**
     * Asked for a position in onCreate and again just before save, so the saved coordinates are
     * the latest.
     */
    GPSTracker mGPS;

    /**
     * Districts read in onCreate; save picks one by the district spinner's position.
     */
    ArrayList<DistrictModel> districtModels;

    EditText edFarmerName, edFatherName, edFarmerCell, edFarmerAddress, edNoOfLocations, edModelVillage;
    EditText edCropAcreage, edSowingDate, edCropDuration, edHarvestingTime;
    Spinner spnDistrict, spnVillage, spnGuestFarmer, spnCrop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_farmer_layout);
        setTitle("Register Farmer");

        mGPS = new GPSTracker(this);
        if (mGPS.canGetLocation()) {
            mGPS.getLocation();
        }
        registerFarmerModel = new RegisterFarmerModel();

        edFarmerName = findViewById(R.id.edFarmerName);
        edFatherName = findViewById(R.id.edFatherName);
        edFarmerCell = findViewById(R.id.edFarmerCell);
        edFarmerAddress = findViewById(R.id.edFarmerAddress);
        edNoOfLocations = findViewById(R.id.edNoOfLocations);
        edModelVillage = findViewById(R.id.edModelVillage);
        edCropAcreage = findViewById(R.id.edCropAcreage);
        edSowingDate = findViewById(R.id.edSowingDate);
        edCropDuration = findViewById(R.id.edCropDuration);
        edHarvestingTime = findViewById(R.id.edHarvestingTime);
        spnDistrict = findViewById(R.id.spnDistrict);
        spnVillage = findViewById(R.id.spnVillage);
        spnGuestFarmer = findViewById(R.id.spnGuestFarmer);
        spnCrop = findViewById(R.id.spnCrop);

        // The village and guest farmer lists get a prompt entry at position 0, which save skips.
        ArrayList<VillageModel> villageModels = PreferencesData.parseVillage(PreferencesData.getString(this, "villages", ""));
        VillageModel village = new VillageModel();
        village.setVname("Select Village");
        villageModels.add(0, village);
        spnVillage.setAdapter(new VillageAutoCompleteAdapter(this, R.layout.spinner_item, villageModels));

        ArrayList<FarmerModel> guestFarmers = PreferencesData.parseFarmer(PreferencesData.getString(this, "guestfarmers", ""));
        FarmerModel guestFarmer = new FarmerModel();
        guestFarmer.setFarmerName("Select Guest Farmer");
        guestFarmers.add(0, guestFarmer);
        spnGuestFarmer.setAdapter(new FarmerAutoCompleteAdapter(this, R.layout.spinner_item, guestFarmers));

        // Names are copied in list order, so the plain string spinner and districtModels share
        // indexes: position i is districtModels.get(i).
        districtModels = DistrictModel.getAllDistricts(this, "");
        ArrayList<String> districtNames = new ArrayList<>();
        for (DistrictModel district : districtModels) {
            districtNames.add(district.getDistrictName());
        }
        spnDistrict.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, R.id.txt, districtNames));

        // The crop spinner holds the stored CropModel objects; onClickAddCrop copies from the
        // selection rather than adding the object itself.
        spnCrop.setAdapter(new CropAdaptor(this, R.layout.spinner_item, CropModel.getAllCrops(this, "")));

        // The adaptor shows the list returned by getCrops(); add and remove change that list and
        // then call notifyDataSetChanged so the rows redraw.
        cropAdaptor = new RegisterFarmerCropAdaptor(this, R.layout.activities_list_item, registerFarmerModel.getCrops());
        ((ListView) findViewById(R.id.lstCrops)).setAdapter(cropAdaptor);
    }

    public void onClickAddCrop(View v) {
        CropModel selected = (CropModel) spnCrop.getSelectedItem();
        // Null when there are no stored crops and nothing can be chosen.
        if (selected == null) {
            Toast.makeText(this, "Select Crop", Toast.LENGTH_SHORT).show();
            return;
        }
        // A new CropModel for each add, so the same crop can be added twice with different acreage
        // or dates, and the spinner's object keeps none of a row's values.
        CropModel crop = new CropModel();
        crop.setCropId(selected.getCropId());
        crop.setCropName(selected.getCropName());
        // The four crop fields are stored as typed, untrimmed and unchecked; blank fields become
        // empty strings.
        crop.setCropAcreage(edCropAcreage.getText().toString());
        crop.setCropSowingDate(edSowingDate.getText().toString());
        crop.setCropDuration(edCropDuration.getText().toString());
        crop.setCropHarvestingTime(edHarvestingTime.getText().toString());
        registerFarmerModel.getCrops().add(crop);
        cropAdaptor.notifyDataSetChanged();
    }

    /**
     * The crop row's "Remove" (btnMatureSale in the shared row layout); its tag is the row position.
     */
    public void onClickedMatureSale(View view) {
        // The row adaptor must set this tag to the row index before the button can be clicked.
        Integer position = (Integer) view.getTag();
        // intValue() selects List.remove(int), which deletes by index; passing the Integer would
        // call remove(Object) and search for an equal element instead. Later rows move up by one:
        // removing position 1 of three crops leaves the old third crop at position 1.
        registerFarmerModel.getCrops().remove(position.intValue());
        cropAdaptor.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // The save menu item runs the same path as a save button, with no view.
            onSaveClicked(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A farmer needs a name, a cell number and a village. The id is the save time to the second,
     * then "-" and the stored userId.
     */
    public void onSaveClicked(View v) {
        // Read before the checks. The prompt entry added in onCreate is also an object, so the
        // position test below is what rejects it.
        VillageModel village = (VillageModel) spnVillage.getSelectedItem();
        if (edFarmerName.getText().toString().trim().equalsIgnoreCase("")) {
            edFarmerName.setError("Enter farmer name");
            Toast.makeText(this, "Enter farmer name", Toast.LENGTH_SHORT).show();
            return;
        }
        if (edFarmerCell.getText().toString().trim().equalsIgnoreCase("")) {
            edFarmerCell.setError("Enter cell number");
            Toast.makeText(this, "Enter cell number", Toast.LENGTH_SHORT).show();
            return;
        }
        // Position 0 is the "Select Village" prompt.
        if (village == null || spnVillage.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "Select Village", Toast.LENGTH_SHORT).show();
            return;
        }

        // Day, month and four-digit year, then an underscore, then the 24-hour time down to the
        // second.
        String farmerId = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
        farmerId += "-" + PreferencesData.getString(getApplicationContext(), "userId", "");
        registerFarmerModel.setFarmerID(farmerId);
        registerFarmerModel.setFarmerName(edFarmerName.getText().toString().trim());
        registerFarmerModel.setFarmerFatherName(edFatherName.getText().toString().trim());
        registerFarmerModel.setFarmerCell(edFarmerCell.getText().toString().trim());
        registerFarmerModel.setFarmerAddress(edFarmerAddress.getText().toString().trim());
        registerFarmerModel.setFarmerNoOfLocations(edNoOfLocations.getText().toString().trim());
        registerFarmerModel.setFarmerModelVillage(edModelVillage.getText().toString().trim());
        registerFarmerModel.setVillage(village);
        // With no districts, the spinner has no selection and its position cannot index the list,
        // so the district is left unset.
        if (!districtModels.isEmpty()) {
            registerFarmerModel.setDistrict(districtModels.get(spnDistrict.getSelectedItemPosition()));
        }
        // Position 0 is the prompt, so a guest farmer is stored only when a real one is chosen.
        if (spnGuestFarmer.getSelectedItemPosition() > 0) {
            registerFarmerModel.setGuestFarmer((FarmerModel) spnGuestFarmer.getSelectedItem());
        }
        mGPS.getLocation();
        // Concatenation turns the double coordinates into their decimal text.
        registerFarmerModel.setLatitude(mGPS.getLatitude() + "");
        registerFarmerModel.setLongitude(mGPS.getLongitude() + "");

        // The whole list is read, the new farmer is put first so lists show the newest first, and
        // the complete list is written back under the same key.
        ArrayList<RegisterFarmerModel> registerFarmerModels = RegisterFarmerModel.getAllRegisterFarmers(this, "");
        registerFarmerModels.add(0, registerFarmerModel);
        RegisterFarmerModel.saveAllRegisterFarmers(registerFarmerModels, this, "");
        Toast.makeText(getApplication(), "Saved..", Toast.LENGTH_SHORT).show();
        // Closing returns to the list screen, whose onResume reloads the stored farmers.
        finish();
    }
}
