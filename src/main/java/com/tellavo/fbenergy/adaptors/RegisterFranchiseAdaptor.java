/*
 * Fills one row per franchise with its name, address, cell number and optional visit details,
 * reusing a recycled row when the list passes one. There is no filter; rows map to franchiseModels
 * by position.
 */
package com.tellavo.fbenergy.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tellavo.fbenergy.R;
import com.tellavo.fbenergy.models.FranchiseModel;

import java.util.ArrayList;

public class RegisterFranchiseAdaptor extends ArrayAdapter<FranchiseModel> {
    private Context context;
    public ArrayList<FranchiseModel> franchiseModels;
    int layout;

    public RegisterFranchiseAdaptor(Context context, int layout, ArrayList<FranchiseModel> franchiseModels) {
        super(context, layout, franchiseModels);
        this.context = context;
        this.franchiseModels = franchiseModels;
        this.layout = layout;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflator = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View row;
        if (convertView == null) {
            row = inflator.inflate(layout, null);
        } else {
            row = convertView;
        }
        FranchiseModel franchiseModel = franchiseModels.get(position);
        TextView txtfarmerName = (TextView) row.findViewById(R.id.tvFarmerName);
        TextView txtVillage = (TextView) row.findViewById(R.id.tvVillage);
        TextView txtCellNumber = (TextView) row.findViewById(R.id.tvCellNumber);
        TextView txtExtraInfo = (TextView) row.findViewById(R.id.tvExtraInfo);

        // btnMatureSale exists in the shared row layout but is hidden for franchises; it still
        // carries the position as its tag.
        TextView btnRemove = (TextView) row.findViewById(R.id.btnMatureSale);
        btnRemove.setTag(position);
        btnRemove.setVisibility(View.GONE);

        txtfarmerName.setText(franchiseModel.getFranchiseName());
        txtVillage.setText(franchiseModel.getAddress());
        txtCellNumber.setText("Cell:" + franchiseModel.getFranchiseCell());
        // Cleared first because a recycled row may still hold the last franchise's text. A blank
        // value leaves its part out: last visit "" and total "3" give "   Total Visit: 3", and
        // both set give "Last Visit Date: X   Total Visit: 3".
        txtExtraInfo.setText("");

        if(!franchiseModel.getLastVisitDate().equalsIgnoreCase("")) txtExtraInfo.setText("Last Visit Date: "+franchiseModel.getLastVisitDate());
        if(!franchiseModel.getTotalVisits().equalsIgnoreCase("")) txtExtraInfo.append("   Total Visit: "+franchiseModel.getTotalVisits());

        TextView tvSr=(TextView) row.findViewById(R.id.tvSr);
        // Serial numbers start at one, so position 4 shows "5".
        tvSr.setText(""+(position+1));

        return row;
    }

}
