/*
 * Renders one row per field trial for the trial list, inflating a new row on each call. Each row
 * shows product, farmer, village and crop, with the farmer's demo visit count and dates and the
 * day difference between the trial date and the last demo visit. Completed trials are tinted
 * green.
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

public class farmerFieldTrialAdaptor extends ArrayAdapter<FarmerFieldTrialModel>{
    private Context context;
    public ArrayList<FarmerFieldTrialModel> farmerFieldTrialModels;
    int layout;
    public farmerFieldTrialAdaptor(Context context, int layout, ArrayList<FarmerFieldTrialModel> farmerFieldTrialModels) {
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


        FarmerFieldTrialModel farmerFieldTrialModel = farmerFieldTrialModels.get(position);
        // The ids come from the shared row layout and hold other data here: tvFarmerName shows the
        // product, tvVillage the farmer and tvCellNumber the village.
        TextView txtProductName = (TextView) row.findViewById(R.id.tvFarmerName);
        TextView txtFarmerName = (TextView) row.findViewById(R.id.tvVillage);
        TextView txtFarmerVillage = (TextView) row.findViewById(R.id.tvCellNumber);


        txtProductName.setText(farmerFieldTrialModel.getTrialProduct().getProductName());
        txtFarmerName.setText(farmerFieldTrialModel.getTrialFarmer().getFarmerName());
        txtFarmerVillage.setText(farmerFieldTrialModel.getTrialFarmerVillage().getVname());

        // A status of "true" in any case tints the row; other values keep the layout's colour,
        // which holds because the row is never recycled.
        if(farmerFieldTrialModel.getTrialCompleteStatus().equalsIgnoreCase("true")){
            row.setBackgroundColor(context.getResources().getColor(R.color.appGreenTrans));
        }

        // The position is stored as the tag, so code holding just this button can find its trial.
        TextView btnSell=(TextView) row.findViewById(R.id.btnMatureSale);
        btnSell.setTag(position);

        TextView tvLastVisitDate=(TextView) row.findViewById(R.id.tvLastVisitValue);
        TextView tvCurrentVisitDate=(TextView) row.findViewById(R.id.tvCurrentVisitValue);
        TextView tvTotalVisits=(TextView) row.findViewById(R.id.tvTotalVisit);
        TextView tvCrop=(TextView) row.findViewById(R.id.tvCrop);
        TextView tvOnRoute=(TextView) row.findViewById(R.id.tvOnRoute);

        // tvOnRoute shows the result of Variables.getDateDifferenceInDays for the trial date and
        // the farmer's last demo visit date, with no unit appended.
        tvOnRoute.setText(""+Variables.getDateDifferenceInDays(farmerFieldTrialModel.getTrialDate(),farmerFieldTrialModel.getTrialFarmer().getDemoLastVisitDate()));
        tvLastVisitDate.setText(farmerFieldTrialModel.getTrialFarmer().getDemoLastVisitDate());
        tvCurrentVisitDate.setText(farmerFieldTrialModel.getTrialDate());
        // getDemoTotalVisits is passed straight to setText, so it is shown exactly as stored.
        tvTotalVisits.setText(farmerFieldTrialModel.getTrialFarmer().getDemoTotalVisits());
        tvCrop.setText("Crop:"+farmerFieldTrialModel.getTrialCrop().getCropName());

        TextView tvSr=(TextView) row.findViewById(R.id.tvSr);
        tvSr.setText(""+(position+1));

        return row;
    }

}
