/*
 * Renders one row per field trial for the field-day list, inflating a new row on each call. Each
 * row shows product, village, farmer, crop, visit counts and dates, and the days between the field
 * day and the last field day. Row colour and the add-guest button depend on the trial's images,
 * field-day date and guest-farmer status.
 */
package com.tellavo.fbenergy.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tellavo.fbenergy.R;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.FarmerFieldTrialModel;

import java.util.ArrayList;

public class farmerFieldDayAdaptor extends ArrayAdapter<FarmerFieldTrialModel> {
    private Context context;
    public ArrayList<FarmerFieldTrialModel> farmerFieldTrialModels;
    int layout;
    public farmerFieldDayAdaptor(Context context, int layout, ArrayList<FarmerFieldTrialModel> farmerFieldTrialModels) {
        super(context, layout, farmerFieldTrialModels);
        this.context = context;
        this.farmerFieldTrialModels = farmerFieldTrialModels;
        this.layout=layout;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflator = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // a fresh row each time, so no background colour is carried over from a recycled row
        View row = inflator.inflate(layout, null);


        FarmerFieldTrialModel farmerFieldTrialModel=farmerFieldTrialModels.get(position);

        // Any field-day image turns the row gray; otherwise it keeps the colour from the freshly
        // inflated layout.
        if(farmerFieldTrialModel.getFieldDayImages().size()>0)  row.setBackgroundColor(context.getResources().getColor(R.color.gray));

        TextView txtfarmerName = (TextView) row.findViewById(R.id.tvFarmerName);
        TextView txtVillage = (TextView) row.findViewById(R.id.tvVillage);
        TextView txtCellNumber = (TextView) row.findViewById(R.id.tvCellNumber);
        TextView txtCrop = (TextView) row.findViewById(R.id.tvCrop);
        TextView tvTotalVisits = (TextView) row.findViewById(R.id.tvTotalVisit);
        TextView tvOnRoute = (TextView) row.findViewById(R.id.tvOnRoute);
        TextView tvLastVisitDate = (TextView) row.findViewById(R.id.tvLastVisitValue);
        TextView tvCurrentVisitDate = (TextView) row.findViewById(R.id.tvCurrentVisitValue);
        TextView btnAddGuestFarmer = (TextView) row.findViewById(R.id.btnAddGuestFarmer);

        // The add-guest button shows only when guest farmers are not yet finalized ("no", any
        // case) and a field-day date is set. A blank date, or any other finalized value, hides it.
        if(farmerFieldTrialModel.getFieldDayFinalizedGuestFarmers().equalsIgnoreCase("no") && !farmerFieldTrialModel.getFieldDayDate().equalsIgnoreCase(""))
            btnAddGuestFarmer.setVisibility(View.VISIBLE);
        else btnAddGuestFarmer.setVisibility(View.GONE);

        // The position is stored as the tag on both buttons, so code holding just a button can
        // find its trial.
        btnAddGuestFarmer.setTag(position);

        tvLastVisitDate.setText(farmerFieldTrialModel.getTrialFarmer().getPreFieldDayLastVisitDate());
        tvCurrentVisitDate.setText(farmerFieldTrialModel.getFieldDayDate());
        tvOnRoute.setText("");

        // The ids come from the farmer row: tvFarmerName holds the product name, tvVillage the
        // village, and tvCellNumber the farmer's name.
        txtfarmerName.setText(farmerFieldTrialModel.getTrialProduct().getProductName());
        txtVillage.setText(farmerFieldTrialModel.getTrialFarmerVillage().getVname());

        txtCellNumber.setText(farmerFieldTrialModel.getTrialFarmer().getFarmerName());
        txtCrop.setText("Crop:"+farmerFieldTrialModel.getTrialCrop().getCropName());

        tvTotalVisits.setText("Total Visits:"+farmerFieldTrialModel.getTrialFarmer().getPreFieldDayTotalVisits());

        TextView btnSell=(TextView) row.findViewById(R.id.btnMatureSale);
        btnSell.setTag(position);

        TextView tvSr=(TextView) row.findViewById(R.id.tvSr);
        tvSr.setText(""+(position+1));

        TextView txtDiffINDates = (TextView) row.findViewById(R.id.tvDiffInDays);
        // Variables.getDateDifferenceInDays receives the field-day date first and the last
        // field-day date second. Its result becomes text followed by " Days".
        String difDate=""+Variables.getDateDifferenceInDays(farmerFieldTrialModel.getFieldDayDate(), farmerFieldTrialModel.getLastFieldDayDate());
        txtDiffINDates.setText(difDate+" Days");

        return row;
    }

}
