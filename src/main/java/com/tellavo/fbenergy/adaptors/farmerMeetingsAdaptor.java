/*
 * Renders one row per farmer meeting, inflating a new row on each call. Each row shows the farmer,
 * village, cell number, acreage, visit dates and total, and the result of
 * Variables.getDateDifferenceInDays for the execution date and the last meeting visit. The
 * product, passed status and guest-farmer fields decide which buttons show and whether the upload
 * icon appears. A final check on the passed status sets the row colour.
 */
package com.tellavo.fbenergy.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavo.fbenergy.R;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.FarmerMeetingModel;

import java.util.ArrayList;

public class farmerMeetingsAdaptor extends ArrayAdapter<FarmerMeetingModel> {
    private Context context;
    public ArrayList<FarmerMeetingModel> farmerMeetingModels;
    int layout;
    public farmerMeetingsAdaptor(Context context, int layout, ArrayList<FarmerMeetingModel> farmerMeetingModels) {
        super(context, layout, farmerMeetingModels);
        this.context = context;
        this.farmerMeetingModels = farmerMeetingModels;
        this.layout=layout;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflator = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // a fresh row each time, so no view state is carried over from a recycled row
        View row = inflator.inflate(layout, null);


        FarmerMeetingModel farmerMeetingModel = farmerMeetingModels.get(position);
        TextView txtfarmerName = (TextView) row.findViewById(R.id.tvFarmerName);
        TextView txtVillage = (TextView) row.findViewById(R.id.tvVillage);
        TextView txtCellNumber = (TextView) row.findViewById(R.id.tvCellNumber);

        txtfarmerName.setText(farmerMeetingModel.getMeetingFarmer().getFarmerName());
        txtVillage.setText(farmerMeetingModel.getMeetingFarmerVillage().getVname());
        txtCellNumber.setText(farmerMeetingModel.getMeetingFarmer().getFarmerCell());

        TextView btnRemove=(TextView) row.findViewById(R.id.btnMatureSale);
        TextView btnProduct=(TextView) row.findViewById(R.id.tvProduct);

        ImageView ivUploadedOnServer=(ImageView) row.findViewById(R.id.tvUpload);
        // The upload icon starts hidden and is shown only for meetings with finalized guests that
        // are marked as uploaded.
        ivUploadedOnServer.setVisibility(View.GONE);

        btnRemove.setTag(position);

        TextView tvLastVisitDate=(TextView) row.findViewById(R.id.tvLastVisitValue);
        TextView tvCurrentVisitDate=(TextView) row.findViewById(R.id.tvCurrentVisitValue);
        TextView tvTotalVisits=(TextView) row.findViewById(R.id.tvTotalVisit);
        TextView tvCrop=(TextView) row.findViewById(R.id.tvCrop);
        TextView btnAddGuestFarmer=(TextView) row.findViewById(R.id.btnAddGuestFarmer);

        // Cleared so that meetings with no product show nothing in this field.
        btnProduct.setText("");

        // Meetings with no product that are not passed ("1") get no buttons. All others show
        // Remove and the product name, and go on to the guest-farmer checks below.
        if(farmerMeetingModel.getMeetingProduct().getProductName().equalsIgnoreCase("") && !farmerMeetingModel.getPassedStatus().equalsIgnoreCase("1")){
            btnAddGuestFarmer.setVisibility(View.GONE);
            btnRemove.setVisibility(View.GONE);
            row.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        else{
            row.setBackgroundColor(context.getResources().getColor(R.color.gray));
            btnRemove.setVisibility(View.VISIBLE);
            btnProduct.setText(farmerMeetingModel.getMeetingProduct().getProductName());

            if(farmerMeetingModel.getMeetingFinalizedGuestFarmers().equalsIgnoreCase("")){
                btnAddGuestFarmer.setVisibility(View.GONE);
            }
            // With finalized "yes", the button is hidden and disabled even though its text shows
            // the guest count. Any other value, blank included, reaches the else and the button is
            // shown.
            if(farmerMeetingModel.getMeetingFinalizedGuestFarmers().equalsIgnoreCase("yes") ){
                btnAddGuestFarmer.setVisibility(View.GONE);
                btnAddGuestFarmer.setText(farmerMeetingModel.getMeetingGuestFarmers().size()+" guest farmers");
                btnAddGuestFarmer.setClickable(false);
                btnAddGuestFarmer.setEnabled(false);

                // Only a meeting that is both finalized and marked uploaded ("yes", any case)
                // shows the icon.
                if(farmerMeetingModel.getUploadedOnServer().equalsIgnoreCase("yes")){
                       ivUploadedOnServer.setVisibility(View.VISIBLE);
                }
            }
            else{
                btnAddGuestFarmer.setVisibility(View.VISIBLE);
            }
        }

        // This runs after the branch above, so the colour ends up set by the passed status alone:
        // "0" gives white and any other value gives gray, whatever the branch chose.
        if(!farmerMeetingModel.getPassedStatus().equalsIgnoreCase("0")){
            row.setBackgroundColor(context.getResources().getColor(R.color.gray));
        }
        else{row.setBackgroundColor(context.getResources().getColor(R.color.white));}

        // Both the Remove button and the add-guest button carry the position as their tag, so code
        // holding just a button can find its meeting.
        btnAddGuestFarmer.setTag(position);


        tvLastVisitDate.setText(farmerMeetingModel.getMeetingFarmer().getMeetingLastVisitDate());
        tvCurrentVisitDate.setText(farmerMeetingModel.getMeetingExecutionDate());
        tvTotalVisits.setText(farmerMeetingModel.getMeetingFarmer().getMeetingTotalVisits());
        tvCrop.setText("Acreage:"+farmerMeetingModel.getMeetingFarmer().getAcreage());



        TextView tvSr=(TextView) row.findViewById(R.id.tvSr);
        tvSr.setText(""+(position+1));



        TextView txtDiffINDates = (TextView) row.findViewById(R.id.tvDiffInDays);
        // The execution date is passed first and the farmer's last meeting visit date second, and
        // the result is shown without a unit.
        String difDate=""+Variables.getDateDifferenceInDays(farmerMeetingModel.getMeetingExecutionDate(), farmerMeetingModel.getMeetingFarmer().getMeetingLastVisitDate());
        txtDiffINDates.setText(difDate+"");

        return row;
    }

}
