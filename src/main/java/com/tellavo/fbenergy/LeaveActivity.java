package com.tellavo.fbenergy;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.tellavo.fbenergy.adaptors.LeaveTypeAdaptor;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.models.LeaveModel;
import com.tellavo.fbenergy.models.LeaveTypeModel;
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.LeaveTypeManager;
import com.tellavo.fbenergy.webrequests.UploadLeaveOnServerManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Requests a leave: a type from the leave types stored under "leaveType", a date and remarks.
 * The request is uploaded at once; the screen closes when the server has it.
 */
public class LeaveActivity extends AppCompatActivity implements CallBack {

    Spinner spnLeaveType;
    TextView tvLeaveDate;
    EditText edRemarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_layout);
        setTitle("Request Leave");
        spnLeaveType = (Spinner) findViewById(R.id.spnLeaveType);
        tvLeaveDate = (TextView) findViewById(R.id.tvLeaveDate);
        edRemarks = (EditText) findViewById(R.id.edRemarks);

        ArrayList<LeaveTypeModel> leaveTypeModels = LeaveTypeModel.getAllLeaveTypes(this, "");
        // Only the sync stores the leave types; a user who has not synced yet gets them here, in
        // notify under "leavetypes".
        if (leaveTypeModels.isEmpty())
            new LeaveTypeManager(this, this).getLeaveTypes("");
        showLeaveTypes(leaveTypeModels);
    }

    void showLeaveTypes(ArrayList<LeaveTypeModel> leaveTypeModels) {
        LeaveTypeModel model = new LeaveTypeModel();
        model.setLeaveTypeName("Select Leave Type");
        leaveTypeModels.add(0, model);
        spnLeaveType.setAdapter(new LeaveTypeAdaptor(this, R.layout.spinner_item, leaveTypeModels));
    }

    public void onClickedLeaveDate(View v) {
        final Calendar c = Calendar.getInstance();
        new DatePickerDialog(LeaveActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                tvLeaveDate.setText(year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void onClickedSave(View v) {
        LeaveTypeModel leaveType = (LeaveTypeModel) spnLeaveType.getSelectedItem();
        if (leaveType == null || leaveType.getLeaveTypeId().equalsIgnoreCase("")) {
            Toast.makeText(this, "Select leave type..", Toast.LENGTH_SHORT).show();
            return;
        }
        if (tvLeaveDate.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "Select leave date..", Toast.LENGTH_SHORT).show();
            return;
        }
        LeaveModel leaveModel = new LeaveModel();
        leaveModel.setLeaveId(new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date()) + "-" + PreferencesData.getString(this, "userId", ""));
        leaveModel.setLeaveType(leaveType.getLeaveTypeId());
        leaveModel.setDateAdded(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        leaveModel.setLeaveDate(tvLeaveDate.getText().toString());
        leaveModel.setRemarks(edRemarks.getText().toString());
        // The result arrives in notify under "leave".
        new UploadLeaveOnServerManager(this, this).upload(leaveModel);
    }

    @Override
    public void notify(Object obj, String tag) {
        if (tag.equalsIgnoreCase("leavetypes")) {
            // Stored as the sync stores it, under the singular "leaveType".
            PreferencesData.saveString(this, "leaveType", new Gson().toJson(obj));
            showLeaveTypes((ArrayList<LeaveTypeModel>) obj);
        } else if (tag.equalsIgnoreCase("leave")) {
            if (obj instanceof LeaveModel) {
                Toast.makeText(this, "Saved..", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, "Leave not sent, try again..", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
