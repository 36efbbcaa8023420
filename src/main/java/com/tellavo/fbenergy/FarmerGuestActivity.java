/*
 * Collects guest farmers for a meeting into a static list that outlives each screen, then saves
 * the list as JSON and reports back whether it was finalized. A farmer is either typed in or
 * picked through GuestFarmerListActivity, which is handed the shared guestFarmer object through
 * static fields; onActivityResult then copies that object into the form. onClickSaveGuest checks
 * the form against the rules for meetingType, adds the farmer to the front of the list, and resets
 * the form with a new guestFarmer. Leaving through the home button, or either choice in the
 * finalize dialog, writes the list under "meetingfarmers" and returns "finialize" set to "yes" or
 * "no".
 */
package com.tellavo.fbenergy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.tellavo.fbenergy.adaptors.GuestFarmerAdaptor;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.FarmerModel;

import java.util.ArrayList;

public class FarmerGuestActivity extends AppCompatActivity {

    EditText tvName;
    EditText tvCell;
    EditText etAcreage;

    TextView tvTotalFarmers;
    String finalizeList = "no";

    /**
     * Static, so added farmers stay in the list across closing and reopening this screen while the
     * process lives; every save and result path serializes this same list.
     */
    static ArrayList<FarmerModel> guestFarmersModel = new ArrayList<>();

    /**
     * The form's working farmer; it is both the object added to the list and the one handed to the
     * picker, so it must be replaced after each add.
     */
    public FarmerModel guestFarmer;
    private GuestFarmerAdaptor guestFarmerAdaptor;
    Button btnFinalize;


    ListView lstGuestFarmers;
    /**
     * Both are read from the launching intent and can be null; a null meetingType skips every
     * count rule and every acreage rule.
     */
    String villageId = "";
    String meetingType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farmers_guest_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        guestFarmer = new FarmerModel();

        lstGuestFarmers = (ListView) findViewById(R.id.lstGuestFarmers);
        tvName = (EditText) findViewById(R.id.edGuestFarmer);
        findViewById(R.id.btnPickFarmer);

        tvCell = (EditText) findViewById(R.id.edGuestCell);
        etAcreage = (EditText) findViewById(R.id.edAcreage);

        tvTotalFarmers = (TextView) findViewById(R.id.tvTotalGuestFarmers);

        btnFinalize = (Button) findViewById(R.id.btnFinalizeList);

        // The finalize button shows only when the caller passed an "activity" extra.
        if (!getIntent().hasExtra("activity")) {
            btnFinalize.setVisibility(View.GONE);
        } else {
            btnFinalize.setVisibility(View.VISIBLE);
        }

        // Shows the count carried over in the static list, not zero, when the screen reopens.
        tvTotalFarmers.setText("Total Farmers: " + guestFarmersModel.size());
        guestFarmerAdaptor = new GuestFarmerAdaptor(this, R.layout.saleorder_list_item, guestFarmersModel);
        lstGuestFarmers.setAdapter(guestFarmerAdaptor);

        meetingType = getIntent().getStringExtra("meetingType");
        villageId = getIntent().getStringExtra("villageId");


    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mature_sale, menu);

        return true;
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action_settings menu item works as a save button for the current form.
        if (id == R.id.action_settings) {
            onClickSaveGuest(null);
            return true;
        }
        // Going up saves the list but reports it with "finialize" set to "no".
        if (android.R.id.home == id) {
            Intent intent = new Intent();
            intent.putExtra("finialize", "no");

            Gson gson = new Gson();
            String jsonFarmers = gson.toJson(guestFarmersModel);
            PreferencesData.saveString(App.getAppContext(), "meetingfarmers", jsonFarmers);
            setResult(RESULT_OK, intent);
            finish();

        }
        return super.onOptionsItemSelected(item);
    }

    public void onClickFinalizeFarmers(View v) {

        // Minimum farmer counts per meeting type are GM 10, HPM 50, MPM 30 and FD 8; any other
        // type has none. For GM with 9 farmers the toast shows and the dialog never opens.
        if (meetingType != null) {
            if (meetingType.equalsIgnoreCase("GM") && guestFarmersModel.size() < 10) {
                Toast.makeText(getApplication().getBaseContext(), "Atleast 10 Farmers must be added in GM Meeting.", Toast.LENGTH_SHORT).show();
                return;
            } else if (meetingType.equalsIgnoreCase("HPM") && guestFarmersModel.size() < 50) {
                Toast.makeText(getApplication().getBaseContext(), "Atleast 50 Farmers must be added in HPM Meeting.", Toast.LENGTH_SHORT).show();
                return;
            } else if (meetingType.equalsIgnoreCase("MPM") && guestFarmersModel.size() < 30) {
                Toast.makeText(getApplication().getBaseContext(), "Atleast 30 Farmers must be added in MPM Meeting.", Toast.LENGTH_SHORT).show();
                return;
            } else if (meetingType.equalsIgnoreCase("FD") && guestFarmersModel.size() < 8) {
                Toast.makeText(getApplication().getBaseContext(), "Atleast 8 Farmers must be added in Field Day.", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        AlertDialog.Builder builder;
        // The Material alert theme is used on API 21 and later, the default theme below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setTitle("Alert");
        builder.setCancelable(false);
        builder.setMessage("Are you sure to finalize farmers.");

        // Yes and No both save the list and finish, differing only in the "finialize" extra; the
        // dialog is not cancelable, so back does not dismiss it.
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent();
                Gson gson = new Gson();
                String jsonFarmers = gson.toJson(guestFarmersModel);

                PreferencesData.saveString(App.getAppContext(), "meetingfarmers", jsonFarmers);
                intent.putExtra("finialize", "yes");

                setResult(RESULT_OK, intent);

                finish();
            }
        });

        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent();
                intent.putExtra("finialize", "no");
                Gson gson = new Gson();
                String jsonFarmers = gson.toJson(guestFarmersModel);

                PreferencesData.saveString(App.getAppContext(), "meetingfarmers", jsonFarmers);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_alert).show();
    }


    public void onClickSaveGuest(View v) {
        // Name is always required, while the cell checks apply only when the cell field is
        // enabled, which it is not after a pick from the list.
        if (tvName.getText().toString().equalsIgnoreCase("")) {
            tvName.setError("Enter Name");
            return;
        }
        if (tvCell.getText().toString().equalsIgnoreCase("") && tvCell.isEnabled()) {
            tvCell.setError("Enter Cell");
            return;
        }
        if (tvCell.getText().toString().length() != 11 && tvCell.isEnabled()) {
            tvCell.setError("phone number must be 11 characters");
            return;
        }

        // The duplicate check runs even for a picked farmer whose cell field is locked, and it
        // compares cell texts ignoring case.
        for (FarmerModel farmerModel : guestFarmersModel) {
            if (tvCell.getText().toString().equalsIgnoreCase(farmerModel.getFarmerCell())) {
                tvCell.setError("farmer already added with this cell number.");
                return;
            }
        }

        String acreage = etAcreage.getText().toString();

        // Minimum acreage per type is GM 10, MPM 15 and HPM 50; FD and other types have no
        // minimum. The text is parsed by Variables.parseDouble.
        if (meetingType != null) {
            if (meetingType.equalsIgnoreCase("GM") && Variables.parseDouble(acreage) < 10.00) {
                etAcreage.setError("Acres cannot be less than 10");
                return;
            } else if (meetingType.equalsIgnoreCase("MPM") && Variables.parseDouble(acreage) < 15.00) {
                etAcreage.setError("Acres cannot be less than 15");
                return;
            } else if (meetingType.equalsIgnoreCase("HPM") && Variables.parseDouble(acreage) < 50.00) {
                etAcreage.setError("Acres cannot be less than 50");
                return;
            }
        }


        guestFarmer.setFarmerName(tvName.getText().toString());
        guestFarmer.setFarmerCell(tvCell.getText().toString());
        guestFarmer.setAcreage(etAcreage.getText().toString());
        // Added at index 0 so the newest farmer is listed first; the adapter is then rebuilt over
        // the same static list.
        guestFarmersModel.add(0, guestFarmer);
        guestFarmerAdaptor = new GuestFarmerAdaptor(this, R.layout.saleorder_list_item, guestFarmersModel);
        lstGuestFarmers.setAdapter(guestFarmerAdaptor);
        Toast.makeText(this, "Guest Farmer Added", Toast.LENGTH_SHORT).show();
        // Clearing also replaces guestFarmer with a new model; without that, the next form edit or
        // pick would change the farmer just added.
        onClickedClear(null);
        tvTotalFarmers.setText("Total Farmers: " + guestFarmersModel.size());
        // Resizes the list to fit every row once the count has changed.
        setListviewHeight();
    }

    public void onClickedClear(View v) {
        tvName.setText("");
        tvCell.setText("");
        etAcreage.setText("");
        // Re-enables name and cell, which a pick from the list locks.
        tvName.setEnabled(true);
        tvCell.setEnabled(true);
        etAcreage.setEnabled(true);
        tvName.requestFocus();
        guestFarmer = new FarmerModel();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 1 comes from onClickPickFromList; a picker left with back (not OK) changes
        // nothing. The data comes from guestFarmer, which the picker shares through a static
        // field. Name and cell are locked while acreage stays editable.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                tvName.setText(guestFarmer.getFarmerName());
                tvCell.setText(guestFarmer.getFarmerCell());
                etAcreage.setText(guestFarmer.getAcreage());
                tvName.setEnabled(false);
                tvCell.setEnabled(false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets the list height to 86 dp per farmer, so 3 farmers give 258 dp, converted to pixels by
     * Variables.convertDpToPixels.
     */
    void setListviewHeight() {
        ViewGroup.LayoutParams params = lstGuestFarmers.getLayoutParams();
        float dp = Float.parseFloat((guestFarmersModel.size() * 86) + "");
        int px = Variables.convertDpToPixels(dp, this);
        params.height = px;
        lstGuestFarmers.setLayoutParams(params);
    }


    public void onClickPickFromList(View v) {
        // The picker gets the same guestFarmer reference, and onActivityResult reads the result
        // back from that object. prefix is set to "guest" and then to "register", so "register" is
        // its value when the picker starts.
        GuestFarmerListActivity.selectedFarmer = guestFarmer;
        GuestFarmerListActivity.prefix = "guest";
        GuestFarmerListActivity.villageId = villageId;
        Intent intent = new Intent(this, GuestFarmerListActivity.class);
        intent.putExtra("farmertype", "register");
        GuestFarmerListActivity.prefix = "register";
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
    }


}
