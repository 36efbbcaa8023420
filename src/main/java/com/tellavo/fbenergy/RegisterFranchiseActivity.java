/*
 * Collects one franchise's details, district, competitors and GPS position, puts the franchise
 * first in the stored franchise list and closes. onCreate fills the district spinner and builds
 * one check box per stored competitor. onSaveClicked requires only the name, copies each field
 * trimmed, maps ticked boxes back to competitors by index and writes the whole list.
 */
package com.tellavo.fbenergy;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.helpers.GPSTracker;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.models.CompititorModel;
import com.tellavo.fbenergy.models.DistrictModel;
import com.tellavo.fbenergy.models.FranchiseModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Form for one franchise registration, opened from RegisterFranchiseListActivity. The franchise is
 * saved at the front of the "" RegisterFranchise store; the stored competitors are offered as
 * check boxes.
 */
public class RegisterFranchiseActivity extends AppCompatActivity {

    GPSTracker mGPS;
    /**
     * In the same order as the district spinner's names, so the selected position indexes this
     * list.
     */
    ArrayList<DistrictModel> districtModels;
    /**
     * Kept for save, which pairs child i of lnCompetitors with element i here.
     */
    ArrayList<CompititorModel> compititorModels;

    EditText edFranchiseName, edFranchiseCell, edAddress, edProprietorName, edCompanyName, edCompanyCustomerName;
    EditText edCompanyRelation, edBusinessExprience, edMajorSale, edReputation;
    Spinner spnDistrict;
    /**
     * Must hold only the check boxes added in onCreate, because save casts the child at each
     * competitor's index to CheckBox.
     */
    LinearLayout lnCompetitors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_franchise_layout);
        setTitle("Register Franchise");

        mGPS = new GPSTracker(this);
        // The first fix is requested when the screen opens; save asks again.
        if (mGPS.canGetLocation()) {
            mGPS.getLocation();
        }

        edFranchiseName = findViewById(R.id.edFranchiseName);
        edFranchiseCell = findViewById(R.id.edFranchiseCell);
        edAddress = findViewById(R.id.edAddress);
        edProprietorName = findViewById(R.id.edProprietorName);
        edCompanyName = findViewById(R.id.edCompanyName);
        edCompanyCustomerName = findViewById(R.id.edCompanyCustomerName);
        edCompanyRelation = findViewById(R.id.edCompanyRelation);
        edBusinessExprience = findViewById(R.id.edBusinessExprience);
        edMajorSale = findViewById(R.id.edMajorSale);
        edReputation = findViewById(R.id.edReputation);
        spnDistrict = findViewById(R.id.spnDistrict);
        lnCompetitors = findViewById(R.id.lnCompetitors);

        districtModels = DistrictModel.getAllDistricts(this, "");
        ArrayList<String> districtNames = new ArrayList<>();
        for (DistrictModel district : districtModels) {
            districtNames.add(district.getDistrictName());
        }
        spnDistrict.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, R.id.txt, districtNames));

        // One check box per stored competitor, in list order, so child i is competitor i.
        compititorModels = CompititorModel.getAllCompetitors(this, "");
        for (CompititorModel compititor : compititorModels) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(compititor.getCompititorName());
            lnCompetitors.addView(checkBox);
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
            // Same path as a save button, with no view.
            onSaveClicked(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A franchise needs a name. The id is the save time to the second, then "-" and the stored
     * userId.
     */
    public void onSaveClicked(View v) {
        // Only the name is checked; the other fields may be empty and are saved as empty strings
        // after trimming.
        if (edFranchiseName.getText().toString().trim().equalsIgnoreCase("")) {
            edFranchiseName.setError("Enter franchise name");
            Toast.makeText(this, "Enter franchise name", Toast.LENGTH_SHORT).show();
            return;
        }
        FranchiseModel franchiseModel = new FranchiseModel();
        // Day, month and four-digit year, then an underscore, then the 24-hour time down to the
        // second.
        String franchiseId = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
        franchiseId += "-" + PreferencesData.getString(getApplicationContext(), "userId", "");
        franchiseModel.setFranchiseId(franchiseId);
        franchiseModel.setFranchiseName(edFranchiseName.getText().toString().trim());
        franchiseModel.setFranchiseCell(edFranchiseCell.getText().toString().trim());
        franchiseModel.setAddress(edAddress.getText().toString().trim());
        franchiseModel.setProprietorName(edProprietorName.getText().toString().trim());
        franchiseModel.setCompanyName(edCompanyName.getText().toString().trim());
        franchiseModel.setCompanyCustomerName(edCompanyCustomerName.getText().toString().trim());
        franchiseModel.setCompanyRelation(edCompanyRelation.getText().toString().trim());
        franchiseModel.setBusinessExprience(edBusinessExprience.getText().toString().trim());
        franchiseModel.setMajorSale(edMajorSale.getText().toString().trim());
        franchiseModel.setReputation(edReputation.getText().toString().trim());
        // Skipped when no districts are stored, because the spinner then has no valid position to
        // index with.
        if (!districtModels.isEmpty()) {
            franchiseModel.setDistrict(districtModels.get(spnDistrict.getSelectedItemPosition()));
        }
        // Ticked competitors are added in list order. With three competitors and the first and
        // third boxes ticked, elements 0 and 2 are stored.
        for (int i = 0; i < compititorModels.size(); i++) {
            if (((CheckBox) lnCompetitors.getChildAt(i)).isChecked())
                franchiseModel.getCompititors().add(compititorModels.get(i));
        }
        mGPS.getLocation();
        // Concatenation turns the double coordinates into text.
        franchiseModel.setLatitude(mGPS.getLatitude() + "");
        franchiseModel.setLongitude(mGPS.getLongitude() + "");

        // Read, prepend, write: the new franchise goes first and the full list replaces the stored
        // one.
        ArrayList<FranchiseModel> franchiseModels = FranchiseModel.getAllRegisterFranchises(this, "");
        franchiseModels.add(0, franchiseModel);
        FranchiseModel.saveAllRegisterFranchises(franchiseModels, this, "");
        Toast.makeText(getApplication(), "Saved..", Toast.LENGTH_SHORT).show();
        // Returning lets the list screen reload in its onResume.
        finish();
    }
}
