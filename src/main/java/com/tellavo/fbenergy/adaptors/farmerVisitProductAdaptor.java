/*
 * Lists the product lines of a visit, one row per FarmerVisitProductModel, showing the crop,
 * product and pack-size names plus a one-based serial number. The layout's fields are reused under
 * other names: tvFarmerName gets the crop, tvVillage the product and tvCellNumber the pack size.
 * The action view is relabelled "Remove" and tagged with its row position, which indexes
 * farmerVisitProductModels, the same list the base adapter counts.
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
import com.tellavo.fbenergy.models.FarmerVisitProductModel;

import java.util.ArrayList;

public class farmerVisitProductAdaptor extends ArrayAdapter<FarmerVisitProductModel> {
    private Context context;
    int layout;
    public ArrayList<FarmerVisitProductModel> farmerVisitProductModels;

    public farmerVisitProductAdaptor(Context context, int layout, ArrayList<FarmerVisitProductModel> farmerVisitProductModels) {
        super(context, layout, farmerVisitProductModels);
        this.context = context;
        this.farmerVisitProductModels = farmerVisitProductModels;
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


        FarmerVisitProductModel farmerVisitProductModel = farmerVisitProductModels.get(position);

        TextView tvFarmerName = (TextView) rowView.findViewById(R.id.tvFarmerName);
        TextView tvVillage = (TextView) rowView.findViewById(R.id.tvVillage);
        TextView tvCellNumber = (TextView) rowView.findViewById(R.id.tvCellNumber);


        tvFarmerName.setText(farmerVisitProductModel.getVisitCrop().getCropName());
        tvVillage.setText(farmerVisitProductModel.getVisitProduct().getProductName());
        tvCellNumber.setText(farmerVisitProductModel.getVisitProductPackSize().getSpecName());

        TextView btnMatureSale = (TextView) rowView.findViewById(R.id.btnMatureSale);
        btnMatureSale.setTag(position);
        // Set on every bind, so a recycled row always shows this label whatever text the layout
        // declares.
        btnMatureSale.setText("Remove");


        TextView tvSrNo = (TextView) rowView.findViewById(R.id.tvSr);
        tvSrNo.setText((position + 1) + "");


        return rowView;
    }


}
