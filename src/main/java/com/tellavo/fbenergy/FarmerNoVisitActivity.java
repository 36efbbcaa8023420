/*
 * Builds one NoVisitModel in stages: the id when the screen is created, a photo whenever the
 * camera returns, and the reason, date and coordinates when the user saves. Every photo carries
 * the record's id, which ties the separately stored images to this record. Location tracking
 * starts in onCreate and is read again at save. Save refuses until a reason is chosen and a
 * latitude other than 0 is available. On success the photos join the shared image list, the record
 * goes to the front of the "sync" no-visit list, and the screen closes.
 */
package com.tellavo.fbenergy;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tellavo.fbenergy.adaptors.ImageGridViewAdapter;
import com.tellavo.fbenergy.helpers.GPSTracker;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.ImageModel;
import com.tellavo.fbenergy.models.NoVisitModel;
import com.tellavo.fbenergy.models.ReasonModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Records a no-visit: a reason from the stored "reasons" list, photos and the location, dated now.
 * It is kept in the "sync" store, which the sync screen uploads.
 */
public class FarmerNoVisitActivity extends AppCompatActivity {

    NoVisitModel noVisitModel;
    GPSTracker mGPS;
    Spinner spnReason;
    GridView gridView;
    /**
     * Request code of the camera, the only activity this screen starts for a result.
     */
    int TAKE_PHOTO_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farmer_novisit_layout);
        setTitle("No Visit");

        noVisitModel = new NoVisitModel();
        // The id is the creation time to the second, then "-" and the stored userId. Two records
        // started by the same user in the same second share an id.
        noVisitModel.setNoVisitId(new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date()) + "-" + PreferencesData.getString(this, "userId", ""));

        // Position 0 is the prompt, so a reason is chosen only from position 1 on.
        ArrayList<String> reasons = new ArrayList<>();
        reasons.add("Select Reason");
        for (ReasonModel model : ReasonModel.getAllReasons(this)) {
            // Reason titles are what the spinner shows, and the selected title is saved as the
            // reason.
            reasons.add(model.getReasonTitle());
        }
        spnReason = (Spinner) findViewById(R.id.spnReason);
        spnReason.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, R.id.txt, reasons));
        gridView = (GridView) findViewById(R.id.gridView);

        mGPS = new GPSTracker(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 112 has no result handler here. getLocation runs whether or not
            // permission is granted, and save reads the location again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 112);
        }
        mGPS.getLocation();
    }

    public void onClickedAddImage(View v) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
            // Without camera permission the tap only asks for it; the user has to tap again once
            // it is granted.
            return;
        }
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK) {
            ImageModel model = new ImageModel();
            model.setImageForAction("noVisit");
            // ACTION_IMAGE_CAPTURE with no output file returns only a small bitmap in the "data"
            // extra, and that bitmap is what gets written to storage.
            model.setImagePath(Variables.storeImage((Bitmap) intent.getExtras().get("data"), 1));
            model.setImageForActionId(noVisitModel.getNoVisitId());
            noVisitModel.getNoVisitImages().add(model);
            // The adapter is rebuilt after each photo so the grid shows the whole list.
            gridView.setAdapter(new ImageGridViewAdapter(this, R.layout.image_grid_item, noVisitModel.getNoVisitImages()));
        }
    }

    public void onClickedSave(View v) {
        // "< 1" rejects both the prompt at position 0 and -1, which the spinner reports when
        // nothing is selected.
        if (spnReason.getSelectedItemPosition() < 1) {
            Toast.makeText(this, "Select reason..", Toast.LENGTH_SHORT).show();
            return;
        }
        mGPS.getLocation();
        // A latitude of exactly 0 is taken to mean no fix yet. Nothing is saved, and the user can
        // press save again later.
        if (mGPS.getLatitude() == 0) {
            Toast.makeText(this, "Fetching location please wait few seconds and than save again..", Toast.LENGTH_SHORT).show();
            return;
        }
        noVisitModel.setNoVisitReason((String) spnReason.getSelectedItem());
        noVisitModel.setNoVisitDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // Coordinates are stored as text by concatenation, so 31.5 is stored as "31.5".
        noVisitModel.setLatitude(mGPS.getLatitude() + "");
        noVisitModel.setLongitude(mGPS.getLongitude() + "");

        // The photos join the app-wide image list, which the sync uploads on its own.
        ArrayList<ImageModel> allImages = PreferencesData.getAllImages(this);
        allImages.addAll(noVisitModel.getNoVisitImages());
        PreferencesData.saveAllImages(allImages);

        ArrayList<NoVisitModel> noVisits = NoVisitModel.getAllNoVisits(this, "sync");
        // Inserted at index 0, so the newest record comes first.
        noVisits.add(0, noVisitModel);
        NoVisitModel.saveAllNoVisits(noVisits, this, "sync");
        Toast.makeText(this, "Saved..", Toast.LENGTH_SHORT).show();
        finish();
    }
}
