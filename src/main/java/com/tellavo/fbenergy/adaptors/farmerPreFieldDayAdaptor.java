/*
 * Builds each row of a pre-field-day list from a FarmerFieldTrialModel, reading through its nested
 * farmer, product, village and crop objects. The recycled view is reused when one is passed, and
 * the stored layout is inflated otherwise. Every text field is then rewritten from the current
 * item. The ids do not match what they show: tvFarmerName holds the product name and tvCellNumber
 * the farmer name. The action view is hidden on every row, and the day gap compares the trial's
 * due date with its last pre-field date.
 */
package com.tellavo.fbenergy.adaptors;

import android.annotation.SuppressLint;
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

public class farmerPreFieldDayAdaptor extends ArrayAdapter<FarmerFieldTrialModel> {
    private Context context;
    int layout;
    public ArrayList<FarmerFieldTrialModel> farmerFieldTrialModels;

    public farmerPreFieldDayAdaptor(Context context, int layout, ArrayList<FarmerFieldTrialModel> farmerFieldTrialModels) {
        super(context, layout, farmerFieldTrialModels);
        this.context = context;
        this.farmerFieldTrialModels = farmerFieldTrialModels;
        this.layout = layout;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = convertView;


        if (rowView == null) {
            rowView = inflater.inflate(layout, null, true);
        }


        FarmerFieldTrialModel farmerFieldTrialModel = farmerFieldTrialModels.get(position);

        TextView tvFarmerName = (TextView) rowView.findViewById(R.id.tvFarmerName);
        TextView tvVillage = (TextView) rowView.findViewById(R.id.tvVillage);
        TextView tvCellNumber = (TextView) rowView.findViewById(R.id.tvCellNumber);
        TextView tvCrop = (TextView) rowView.findViewById(R.id.tvCrop);
        TextView tvTotalVisit = (TextView) rowView.findViewById(R.id.tvTotalVisit);
        TextView tvOnRoute = (TextView) rowView.findViewById(R.id.tvOnRoute);
        TextView tvLastVisitValue = (TextView) rowView.findViewById(R.id.tvLastVisitValue);
        TextView tvCurrentVisitValue = (TextView) rowView.findViewById(R.id.tvCurrentVisitValue);

        tvLastVisitValue.setText(farmerFieldTrialModel.getTrialFarmer().getPreFieldDayLastVisitDate());
        tvCurrentVisitValue.setText(farmerFieldTrialModel.getTrialDueDate());
        // Cleared on every bind so a recycled row shows nothing in the on-route field.
        tvOnRoute.setText("");
        tvFarmerName.setText(farmerFieldTrialModel.getTrialProduct().getProductName());
        tvVillage.setText(farmerFieldTrialModel.getTrialFarmerVillage().getVname());
        tvCellNumber.setText(farmerFieldTrialModel.getTrialFarmer().getFarmerName());
        tvCrop.setText("Crop:" + farmerFieldTrialModel.getTrialCrop().getCropName());

        tvTotalVisit.setText("Total Visits:" + farmerFieldTrialModel.getTrialFarmer().getPreFieldDayTotalVisits());

        TextView btnMatureSale = (TextView) rowView.findViewById(R.id.btnMatureSale);
        // The position tag is set even though the view is hidden right after, so the view still
        // carries its row index.
        btnMatureSale.setTag(position);
        btnMatureSale.setVisibility(View.GONE);


        TextView tvSrNo = (TextView) rowView.findViewById(R.id.tvSr);
        tvSrNo.setText((position + 1) + "");


        TextView tvDiffInDays = (TextView) rowView.findViewById(R.id.tvDiffInDays);
        // The due date is passed first and the last pre-field date second; a returned gap of 5
        // shows as "5 Days".
        int diffBetDates = Variables.getDateDifferenceInDays(farmerFieldTrialModel.getTrialDueDate(), farmerFieldTrialModel.getLastPreFieldDate());
        tvDiffInDays.setText(diffBetDates + " Days");


        return rowView;
    }


}
