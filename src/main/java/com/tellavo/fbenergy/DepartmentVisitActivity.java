/*
 * Collects department, reason, client, contact, description and a date, then saves a visit record
 * either as a plan or as a completed visit. The mode comes from the static isPlan flag, which is
 * read in onCreate for the title, date hint and picture button, and again at save. The record is
 * created when the screen opens, with an id built from the current time and the user id. Pictures
 * taken in the meantime are attached to it under that id. On save the record is appended to both
 * stores for its kind, a completed visit also adds its pictures to the shared image list, and the
 * screen closes.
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
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.helpers.GPSTracker;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.DepartmentModel;
import com.tellavo.fbenergy.models.DepartmentVisitModel;
import com.tellavo.fbenergy.models.ImageModel;
import com.tellavo.fbenergy.models.ReasonModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Form that records a department visit (isPlan false) or plans one (isPlan true). The record is
 * saved to the "" and "sync" stores; App's background loop uploads it and the visit's picture.
 */
public class DepartmentVisitActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set by the list screen before it starts this one.
     */
    public static boolean isPlan = false;
    /**
     * Request code matched in onActivityResult before the thumbnail is read.
     */
    static final int TAKE_PHOTO_CODE = 1;

    Spinner spnDepartment;
    Spinner spnReason;
    EditText etClientName;
    EditText etContact;
    EditText etDescription;
    EditText etDate;

    /**
     * These lists hold no prompt rows, so spinner position p maps to index p - 1.
     */
    ArrayList<DepartmentModel> departments;
    ArrayList<ReasonModel> reasons;
    /**
     * Built up over the screen's life: id and check-in time at creation, pictures as they are
     * taken, everything else at save.
     */
    DepartmentVisitModel visitModel = new DepartmentVisitModel();
    GPSTracker mGPS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_visit);
        setTitle(isPlan ? "Plan Visit" : "Department Visit");

        mGPS = new GPSTracker(this);
        // Takes a fix early only when location is available, so one may be ready by the time the
        // form is saved.
        if (mGPS.canGetLocation()) {
            mGPS.getLocation();
        }

        // The visit starts (is checked in) when the form opens; its id names its picture.
        visitModel.setVisitId(new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date()) + "-" + PreferencesData.getString(this, "userId", ""));
        // Check-in time is when the form opened; a completed visit gets its checkout time at save,
        // so the two bracket the time spent on the form.
        visitModel.setVisitCheckInTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        spnDepartment = findViewById(R.id.spnDepartment);
        spnReason = findViewById(R.id.spnReason);
        etClientName = findViewById(R.id.etClientName);
        etContact = findViewById(R.id.etContact);
        etDescription = findViewById(R.id.etDescription);
        etDate = findViewById(R.id.etDate);
        // In plan mode the date field holds the planned visit date; otherwise it holds the next
        // visit date.
        etDate.setHint(isPlan ? "Visit date" : "Next visit date");
        etDate.setOnClickListener(this);
        // Plans take no pictures, so the camera button is hidden.
        if (isPlan)
            findViewById(R.id.btnPicture).setVisibility(View.GONE);

        // Index 0 of the spinner is the prompt, and each department follows in list order.
        departments = DepartmentModel.getAllDepartments(this, "");
        ArrayList<String> names = new ArrayList<>();
        names.add("Select Department");
        for (DepartmentModel department : departments)
            names.add(department.getDepartmentName());
        spnDepartment.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, R.id.txt, names));

        reasons = ReasonModel.getAllDepartmentReasons(this);
        names = new ArrayList<>();
        names.add("Select Reason");
        for (ReasonModel reason : reasons)
            names.add(reason.getReasonTitle());
        spnReason.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, R.id.txt, names));
    }

    @Override
    public void onClick(View view) {
        // The picker opens on today's date; the chosen date is written as year-month-day with the
        // zero-based month shifted by one and both parts zero-padded, e.g. month index 2 and day 5
        // give -03-05.
        final Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                etDate.setText(year + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void onClickTakePicture(View view) {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Skips a cancelled or empty camera result before the thumbnail is read.
        if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK && intent != null && intent.getExtras() != null) {
            Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
            ImageModel model = new ImageModel();
            model.setImageForAction("departmentVisit");
            // Tagged with the action name and the visit id so the picture can be tied to this
            // visit.
            model.setImagePath(Variables.storeImage(bitmap, 1));
            model.setImageForActionId(visitModel.getVisitId());
            visitModel.getVisitImages().add(model);
            Toast.makeText(this, "Picture added", Toast.LENGTH_SHORT).show();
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
            onSaveClicked();
            return true;
        }
        // The Up button closes the form without saving.
        if (android.R.id.home == item.getItemId())
            finish();
        return super.onOptionsItemSelected(item);
    }

    void onSaveClicked() {
        // Position 0 is the prompt row, so 0 or below means nothing was chosen.
        if (spnDepartment.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, "Select department", Toast.LENGTH_SHORT).show();
            return;
        }
        if (spnReason.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, "Select reason", Toast.LENGTH_SHORT).show();
            return;
        }
        if (etClientName.getText().toString().isEmpty()) {
            Toast.makeText(this, "Enter client name", Toast.LENGTH_SHORT).show();
            return;
        }
        // Refreshes the fix so the saved coordinates reflect where the form was saved.
        mGPS.getLocation();
        // Subtracts 1 to skip the prompt row, e.g. spinner position 3 picks departments.get(2).
        visitModel.setDepartment(departments.get(spnDepartment.getSelectedItemPosition() - 1));
        visitModel.setReason(reasons.get(spnReason.getSelectedItemPosition() - 1));
        visitModel.setClientname(etClientName.getText().toString());
        visitModel.setContact(etContact.getText().toString());
        visitModel.setDescription(etDescription.getText().toString());
        visitModel.setVisitLatitude(mGPS.getLatitude() + "");
        visitModel.setVisitLongitude(mGPS.getLongitude() + "");

        // The same model is appended to both the "" and "sync" stores, each read, extended and
        // written back in turn.
        if (isPlan) {
            // The plan date is whatever the field holds, which may be empty.
            visitModel.setVisitDate(etDate.getText().toString());
            visitModel.setStatus("Planned");
            ArrayList<DepartmentVisitModel> plans = DepartmentVisitModel.getAllVisitPlans(this, "");
            plans.add(visitModel);
            DepartmentVisitModel.saveAllVisitPlans(plans, this, "");
            plans = DepartmentVisitModel.getAllVisitPlans(this, "sync");
            plans.add(visitModel);
            DepartmentVisitModel.saveAllVisitPlans(plans, this, "sync");
        } else {
            // A completed visit is dated now, and that same string becomes its checkout time.
            visitModel.setVisitDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            visitModel.setVisitCheckOutTime(visitModel.getVisitDate());
            visitModel.setNextVisitDate(etDate.getText().toString());
            visitModel.setStatus("Visited");
            ArrayList<DepartmentVisitModel> visits = DepartmentVisitModel.getAllDepartmentVisits(this, "");
            visits.add(visitModel);
            DepartmentVisitModel.saveAllDepartmentVisits(visits, this, "");
            visits = DepartmentVisitModel.getAllDepartmentVisits(this, "sync");
            visits.add(visitModel);
            DepartmentVisitModel.saveAllDepartmentVisits(visits, this, "sync");

            // The picture goes to the app-wide image list, which App's loop uploads after the visits.
            ArrayList<ImageModel> allImages = PreferencesData.getAllImages(this);
            allImages.addAll(visitModel.getVisitImages());
            PreferencesData.saveAllImages(allImages);
        }
        Toast.makeText(this, isPlan ? "Plan saved" : "Visit saved", Toast.LENGTH_SHORT).show();
        // Closing ends this model; a new visit needs a new screen, which creates a new id.
        finish();
    }
}
