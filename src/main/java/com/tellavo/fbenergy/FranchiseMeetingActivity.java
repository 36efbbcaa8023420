/*
 * Records one franchise meeting. The model and its id are created with the screen, photos are
 * added as the camera returns them, and save copies the rest of the form. Franchises come from the
 * JSON string stored under "franchises", with a prompt in front. Each stored competitor gets a
 * check box, matched back to the competitor by position at save. Save requires a franchise, joins
 * the picked date with the current time, reads the coordinates from the tracker, and stores the
 * photos and the meeting.
 */
package com.tellavo.fbenergy;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.adaptors.FranchiseAdaptor;
import com.tellavo.fbenergy.adaptors.ImageGridViewAdapter;
import com.tellavo.fbenergy.helpers.GPSTracker;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.CompititorModel;
import com.tellavo.fbenergy.models.FranchiseMeetingModel;
import com.tellavo.fbenergy.models.FranchiseModel;
import com.tellavo.fbenergy.models.ImageModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Records one meeting with a franchise, opened from FranchiseMeetingsListActivity. The meeting is
 * saved at the front of the "sync" franchise meeting store and its photos join the images to
 * upload.
 */
public class FranchiseMeetingActivity extends AppCompatActivity {

    /**
     * Request code of the camera, the only activity this screen starts for a result.
     */
    private static final int TAKE_PHOTO_CODE = 0;

    FranchiseMeetingModel franchiseMeetingModel;
    GPSTracker mGPS;
    /**
     * Must stay in the same order as the check boxes in lnCompetitors, because save matches them
     * by index.
     */
    ArrayList<CompititorModel> compititorModels;

    Spinner spnFranchise;
    TextView edMeetingDate;
    EditText edAgenda, edRepresentativeName, edRepresentativeCell, edRepresentativeRelation;
    CheckBox chkDecisionMaker;
    LinearLayout lnCompetitors;
    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.franchise_meeting_layout);
        setTitle("Franchise Meeting");

        // Location is requested once here, and save asks the tracker again just before reading the
        // coordinates.
        mGPS = new GPSTracker(this);
        if (mGPS.canGetLocation()) {
            mGPS.getLocation();
        }

        // The id is the creation time to the second, then "-" and the stored userId.
        franchiseMeetingModel = new FranchiseMeetingModel();
        String meetingId = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
        // Two meetings started by the same user in the same second get the same id.
        meetingId += "-" + PreferencesData.getString(getApplicationContext(), "userId", "");
        franchiseMeetingModel.setMeetingId(meetingId);

        spnFranchise = findViewById(R.id.spnFranchise);
        edMeetingDate = findViewById(R.id.edMeetingDate);
        edAgenda = findViewById(R.id.edAgenda);
        edRepresentativeName = findViewById(R.id.edRepresentativeName);
        edRepresentativeCell = findViewById(R.id.edRepresentativeCell);
        edRepresentativeRelation = findViewById(R.id.edRepresentativeRelation);
        chkDecisionMaker = findViewById(R.id.chkDecisionMaker);
        lnCompetitors = findViewById(R.id.lnCompetitors);
        gridView = findViewById(R.id.gridView);

        // Position 0 is the prompt, which save refuses.
        ArrayList<FranchiseModel> franchiseModels = PreferencesData.parseFranchises(PreferencesData.getString(this, "franchises", ""));
        FranchiseModel prompt = new FranchiseModel();
        prompt.setFranchiseName("Select Franchise");
        // Position 0 is the prompt, a bare FranchiseModel.
        franchiseModels.add(0, prompt);
        spnFranchise.setAdapter(new FranchiseAdaptor(this, R.layout.spinner_item, franchiseModels));

        // The date starts as today and is picked as yyyy-MM-dd, the ten characters the sync cuts
        // from it.
        edMeetingDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        edMeetingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today, whatever date the field currently shows.
                final Calendar c = Calendar.getInstance();
                new DatePickerDialog(FranchiseMeetingActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months start at 0, hence the +1. %02d pads to two digits, so
                        // month index 2 and day 5 become "-03-05".
                        edMeetingDate.setText(year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // One check box per stored competitor, in list order, so child i is competitor i.
        compititorModels = CompititorModel.getAllCompetitors(this, "");
        for (CompititorModel compititor : compititorModels) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(compititor.getCompititorName());
            lnCompetitors.addView(checkBox);
        }

        // The grid shows the model's own image list and is rebuilt after each new photo.
        gridView.setAdapter(new ImageGridViewAdapter(this, R.layout.image_grid_item, franchiseMeetingModel.getMeetingImages()));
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
            model.setImageForAction("franchiseMeeting");
            // The bitmap is written to storage, and the model keeps only its path.
            model.setImagePath(Variables.storeImage(bitmap, 1));
            model.setImageForActionId(franchiseMeetingModel.getMeetingId());
            model.setImageRemarks("franchiseMeeting");
            franchiseMeetingModel.getMeetingImages().add(model);
            gridView.setAdapter(new ImageGridViewAdapter(this, R.layout.image_grid_item, franchiseMeetingModel.getMeetingImages()));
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
     * A meeting needs a franchise. Its date is the picked day plus the time now.
     */
    public void onSaveClicked(View v) {
        // "<= 0" rejects both the prompt at position 0 and -1, which the spinner reports when
        // nothing is selected.
        if (spnFranchise.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, "Select Franchise", Toast.LENGTH_SHORT).show();
            return;
        }
        franchiseMeetingModel.setMeetingFranchise((FranchiseModel) spnFranchise.getSelectedItem());
        String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
        // The picked yyyy-MM-dd text, a space and HH:mm:ss give a yyyy-MM-dd HH:mm:ss value.
        franchiseMeetingModel.setMeetingDate(edMeetingDate.getText().toString() + " " + time);
        franchiseMeetingModel.setMeetingAgenda(edAgenda.getText().toString().trim());
        franchiseMeetingModel.setMeetingRepresentativeName(edRepresentativeName.getText().toString().trim());
        franchiseMeetingModel.setMeetingRepresentativeCell(edRepresentativeCell.getText().toString().trim());
        franchiseMeetingModel.setMeetingRepresentativeRelation(edRepresentativeRelation.getText().toString().trim());
        franchiseMeetingModel.setMeetingRepresentativeDecisionMaker(chkDecisionMaker.isChecked() ? "yes" : "no");
        // Child i of lnCompetitors is the check box for competitor i. The layout must hold only
        // these check boxes, in the same order, or the cast and the index fail.
        for (int i = 0; i < compititorModels.size(); i++) {
            if (((CheckBox) lnCompetitors.getChildAt(i)).isChecked())
                franchiseMeetingModel.getCompititors().add(compititorModels.get(i));
        }
        mGPS.getLocation();
        franchiseMeetingModel.setMeetingLatitude(mGPS.getLatitude() + "");
        franchiseMeetingModel.setMeetingLongitude(mGPS.getLongitude() + "");

        // The photos join the app-wide image list, which is stored apart from the meeting.
        ArrayList<ImageModel> allImages = PreferencesData.getAllImages(getApplicationContext());
        allImages.addAll(franchiseMeetingModel.getMeetingImages());
        PreferencesData.saveAllImages(allImages);

        ArrayList<FranchiseMeetingModel> franchiseMeetingModels = FranchiseMeetingModel.getAllFranchiseMeetings(this, "sync");
        // Inserted at index 0, so the newest meeting comes first.
        franchiseMeetingModels.add(0, franchiseMeetingModel);
        FranchiseMeetingModel.saveAllFranchiseMeetings(franchiseMeetingModels, this, "sync");
        Toast.makeText(getApplication(), "Saved..", Toast.LENGTH_SHORT).show();
        finish();
    }
}
