/*
 * Fills rows for on-demand farmers with the name, the cell number shown in the village field, a
 * labelled acreage and a one-based serial number. The extra-info field and the action button are
 * hidden on each bind, and the button's tag still receives the position. Every view this method
 * touches is set again on each call, so recycled rows carry nothing over.
 */
package com.tellavo.fbenergy.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tellavo.fbenergy.R;
import com.tellavo.fbenergy.models.OnDemandFarmerModel;

import java.util.ArrayList;

public class OnDemandFarmerAdaptor extends ArrayAdapter<OnDemandFarmerModel> {
    private Context context;
    int layout;
    public ArrayList<OnDemandFarmerModel> farmerModels;

    public OnDemandFarmerAdaptor(Context context, int resource, ArrayList<OnDemandFarmerModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.farmerModels = objects;
        this.layout = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(layout, null);
        }
        OnDemandFarmerModel farmer = farmerModels.get(position);
        TextView tvFarmerName = (TextView) convertView.findViewById(R.id.tvFarmerName);
        TextView tvVillage = (TextView) convertView.findViewById(R.id.tvVillage);
        TextView tvCellNumber = (TextView) convertView.findViewById(R.id.tvCellNumber);
        TextView btnMatureSale = (TextView) convertView.findViewById(R.id.btnMatureSale);
        TextView tvExtraInfo = (TextView) convertView.findViewById(R.id.tvExtraInfo);
        tvExtraInfo.setVisibility(View.GONE);
        // The tag holds the current position even though the button is hidden, and it is refreshed
        // because rows are recycled.
        btnMatureSale.setTag(position);
        btnMatureSale.setVisibility(View.GONE);
        tvFarmerName.setText(farmer.getFarmerName());
        tvVillage.setText(farmer.getFarmerCell());
        // The label and value are joined as text, so an acreage that prints as 3 shows as
        // "Acreage:3".
        tvCellNumber.setText("Acreage:"+farmer.getAcreage());

        TextView tvSrNo = (TextView) convertView.findViewById(R.id.tvSr);
        // Adding one makes the count start at 1, and the empty-string join yields text instead of
        // an int, which setText would treat as a resource id.
        tvSrNo.setText((position+1)+"");

        return convertView;
    }
}
