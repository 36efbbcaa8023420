/*
 * Lets the user pick a village, a farmer from that village and a date range, then hands those
 * choices back to the calling activity as a result. Villages and farmers are parsed from strings
 * kept in PreferencesData, and each list gets a placeholder entry at index 0. Choosing a village
 * rebuilds the farmer spinner from the farmers whose village id matches it. Tapping either date
 * field records which one was tapped in itemClicked before the date dialog opens, and the dialog
 * callback writes the picked date back into that same field. onSaveVisitClicked reads the current
 * selections and both date texts into result extras and finishes.
 */
package com.tellavo.fbenergy;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.adaptors.FarmerAutoCompleteAdapter;
import com.tellavo.fbenergy.adaptors.VillageAutoCompleteAdapter;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.models.FarmerModel;
import com.tellavo.fbenergy.models.VillageModel;

import java.util.ArrayList;
import java.util.Calendar;

public class FarmerFilterActivity extends AppCompatActivity {
    /**
     * Last date picked in the dialog, with the month already shifted to one-based; hour and minute
     * receive the last time from the time dialog callback.
     */
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;

    ArrayList<VillageModel> villageModels;
    ArrayList<FarmerModel> farmerModels;
    ArrayList<FarmerModel> filteredFarmerModels;
    Spinner spnVillage;
    Spinner spnFarmer;

    VillageAutoCompleteAdapter villageAdapter;
    FarmerAutoCompleteAdapter farmerAdapter;

    TextView tvFromDate;
    TextView tvToDate;

    static final int DATE_DIALOG_ID = 0;
    static final int TIME_DIALOG_ID = 1;
    /**
     * Today's date and hour, read once in onCreate; they seed the default date texts and the
     * picker's starting date. mMinute is not set in onCreate, so it keeps its default of 0.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    /**
     * Which date field opened the picker: "FromDate", "ToDate", or empty before any tap.
     */
    String itemClicked = "";


    static final int LONG_DELAY = 10000;
    /**
     * These start as empty models so onSaveVisitClicked has an object to read from even before any
     * spinner selection arrives.
     */
    FarmerModel selectedFarmer = new FarmerModel();
    VillageModel selectedVillage = new VillageModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farmers_filter_layout);
        setTitle("Set Filter");
        spnVillage = (Spinner) findViewById(R.id.spnVillage);
        spnFarmer = (Spinner) findViewById(R.id.spnFarmer);

        tvFromDate = (TextView) findViewById(R.id.tvFromDate);
        tvToDate = (TextView) findViewById(R.id.tvToDate);
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        // Calendar months are zero-based; the displayed month is one-based
        String strmonth = "00" + (mMonth + 1);
        String strday = "00" + mDay;
        // Prefixing "00" and keeping the last two characters zero-pads the value: month 3 gives
        // "003" and then "03", while month 12 gives "0012" and then "12".
        String paddedMonth = strmonth.substring(strmonth.length() - 2);
        String paddedDay = strday.substring(strday.length() - 2);
        // The range defaults to the first of the current month through today, so on day 7 of month
        // 3 the texts end in -03-01 and -03-07.
        tvFromDate.setText(mYear + "-" + paddedMonth + "-" + "01");
        tvToDate.setText(mYear + "-" + paddedMonth + "-" + paddedDay);

        filteredFarmerModels = new ArrayList<>();
        villageModels = PreferencesData.parseVillage(PreferencesData.getString(this, "villages", ""));

        // Placeholder row at index 0 so the spinner opens on a prompt rather than on a real
        // village; it is built with only a name.
        VillageModel selectvillage = new VillageModel();
        selectvillage.setVname("Select Village");
        villageModels.add(0, selectvillage);

        farmerModels = PreferencesData.parseFarmer(PreferencesData.getString(this, "farmers", ""));

        FarmerModel selectfarmer = new FarmerModel();
        selectfarmer.setFarmerName("Select Farmer");
        farmerModels.add(0, selectfarmer);

        villageAdapter = new VillageAutoCompleteAdapter(this, R.layout.spinner_item, villageModels);
        spnVillage.setAdapter(villageAdapter);
        spnVillage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Each village change stores the chosen id and rebuilds the list from the full
                // farmerModels, so no earlier filtering carries over.
                selectedVillage = (VillageModel) parent.getItemAtPosition(position);
                PreferencesData.saveString(getApplicationContext(), "selectedVillageId", selectedVillage.getVid() + "");
                filteredFarmerModels.clear();
                // Farmers with a null village id are skipped; the rest match when their village id
                // equals the selected vid's text, ignoring case.
                for (FarmerModel model : farmerModels) {
                    if (model.getVillageID() != null)
                        if (model.getVillageID().equalsIgnoreCase(selectedVillage.getVid().toString())) {
                            filteredFarmerModels.add(model);
                        }
                }

                // A fresh placeholder goes back at index 0 after filtering, so a village with no
                // farmers still shows one row.
                FarmerModel selectfarmer = new FarmerModel();
                selectfarmer.setFarmerName("Select Farmer");
                filteredFarmerModels.add(0, selectfarmer);

                // A new adapter is built over the refilled list on each selection and replaces the
                // spinner's current one.
                farmerAdapter = new FarmerAutoCompleteAdapter(FarmerFilterActivity.this, R.layout.spinner_item, filteredFarmerModels);
                spnFarmer.setAdapter(farmerAdapter);
                TextView selectedtitle = (TextView) view.findViewById(R.id.txt);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spnFarmer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Holds the chosen row, which can be the placeholder at index 0;
                // onSaveVisitClicked reads its id.
                selectedFarmer = (FarmerModel) parent.getItemAtPosition(position);
                TextView selectedtitle = (TextView) view.findViewById(R.id.txt);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // farmerAdapter is only assigned inside the village listener, so the farmer spinner's rows
        // come from that listener.
        spnFarmer.setAdapter(farmerAdapter);

    }


    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    protected void onResume() {
        super.onResume();

    }

    /**
     * Called with one of the two date text views; setting itemClicked before showDialog tells
     * onCreateDialog and the date callback which field to use.
     */
    public void onClickShowCalender(View v) {

        if (v.getId() == R.id.tvFromDate) {
            itemClicked = "FromDate";
        } else if (v.getId() == R.id.tvToDate) {
            itemClicked = "ToDate";
        }
        showDialog(DATE_DIALOG_ID);
    }

    /**
     * Returns the filter through RESULT_OK; the dates go back exactly as shown in the text views,
     * so they can be padded defaults or unpadded picks.
     */
    public void onSaveVisitClicked(View v) {

        Intent intent = new Intent();
        intent.putExtra("VillageId", selectedVillage.getVid());
        intent.putExtra("FarmerId",selectedFarmer.getFarmerID());
        intent.putExtra("FromDate", tvFromDate.getText().toString());
        intent.putExtra("ToDate", tvToDate.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    // the callback received when the user "sets" the Date in the DatePickerDialog
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int yearSelected,
                              int monthOfYear, int dayOfMonth) {
            year = yearSelected;
            // DatePicker months are zero-based, hence the +1; no zero padding is applied, so month
            // index 2 and day 5 are written as year-3-5.
            month = monthOfYear + 1;
            day = dayOfMonth;

            if (itemClicked.equalsIgnoreCase("FromDate")) {
                tvFromDate.setText(year + "-" + month + "-" + day);
            } else if (itemClicked.equalsIgnoreCase("ToDate")) {
                tvToDate.setText(year + "-" + month + "-" + day);
            }
        }
    };

    // the callback received when the user "sets" the time in the TimePickerDialog
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourSelected, int minuteSelected) {
                    hour = hourSelected;
                    minute = minuteSelected;

                }
            };


    /**
     * The activity keeps the dialog built on the first showDialog call for an id and reuses it, so
     * the starting day chosen here follows the first field tapped. The From picker opens on day 1
     * of the current month and the To picker on today.
     */
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case DATE_DIALOG_ID:
                if (itemClicked.equalsIgnoreCase("FromDate"))
                    return new DatePickerDialog(this,
                            mDateSetListener,
                            mYear, mMonth, 1);
                else
                    return new DatePickerDialog(this,
                            mDateSetListener,
                            mYear, mMonth, mDay);
            case TIME_DIALOG_ID:
                return new TimePickerDialog(this,
                        mTimeSetListener, mHour, mMinute, false);
        }
        return null;
    }


}
