/*
 * Binds farmer records to list rows: the name, the cell number shown in the village field, the
 * address shown in the extra-info field, a labelled acreage and a one-based serial number. Rows
 * are recycled, so every view this method touches, including the hidden action button, is set
 * again on each call.
 */
package com.tellavo.fbenergy.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tellavo.fbenergy.R;
import com.tellavo.fbenergy.models.FarmerModel;

import java.util.ArrayList;

public class GuestFarmerAdaptor extends ArrayAdapter<FarmerModel> {
    private Context context;
    int layout;
    public ArrayList<FarmerModel> farmerModels;

    public GuestFarmerAdaptor(Context context, int resource, ArrayList<FarmerModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.farmerModels = objects;
        this.layout = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(layout, null);
        }
        FarmerModel model = farmerModels.get(position);
        TextView tvFarmerName = (TextView) convertView.findViewById(R.id.tvFarmerName);
        TextView tvVillage = (TextView) convertView.findViewById(R.id.tvVillage);
        TextView tvCellNumber = (TextView) convertView.findViewById(R.id.tvCellNumber);
        TextView btnMatureSale = (TextView) convertView.findViewById(R.id.btnMatureSale);
        TextView tvExtraInfo = (TextView) convertView.findViewById(R.id.tvExtraInfo);

        tvExtraInfo.setText(model.getFarmerAddress());
        // The button gets the row position as its tag even though it is hidden here. The tag is
        // refreshed on each bind because a recycled row may still carry an earlier position.
        btnMatureSale.setTag(position);
        btnMatureSale.setVisibility(View.GONE);
        tvFarmerName.setText(model.getFarmerName());
        tvVillage.setText(model.getFarmerCell());
        // Acreage is appended to a literal label, so a value that prints as 2.5 shows as
        // "Acreage:2.5", and a null shows as "Acreage:null".
        tvCellNumber.setText("Acreage:" + model.getAcreage());

        TextView tvSrNo = (TextView) convertView.findViewById(R.id.tvSr);
        // Position is zero-based, so the first row shows 1. Joining it with an empty string turns
        // the number into text, because setText given a bare int treats it as a resource id.
        tvSrNo.setText((position + 1) + "");

        return convertView;
    }
}
