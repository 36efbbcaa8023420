/*
 * Renders farmer visit rows, where an empty product name separates a plain visit from one with a
 * product. Product rows show the action view and a gray background, plus an upload marker when the
 * visit's upload flag reads "yes" in any letter case. Rows without a product hide both views and
 * turn white. Each branch sets visibility and background explicitly because rows are recycled. The
 * acreage sums the visit's own acres and those of every product line. The day gap compares the
 * visit date with the farmer's last visit date.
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
import com.tellavo.fbenergy.models.FarmerVisitModel;
import com.tellavo.fbenergy.models.FarmerVisitProductModel;

import java.util.ArrayList;

public class farmerVisitAdaptor extends ArrayAdapter<FarmerVisitModel> {
    private Context context;
    int layout;
    public ArrayList<FarmerVisitModel> farmerVisitModels;

    public farmerVisitAdaptor(Context context, int layout, ArrayList<FarmerVisitModel> farmerVisitModels) {
        super(context, layout, farmerVisitModels);
        this.context = context;
        this.farmerVisitModels = farmerVisitModels;
        this.layout = layout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = convertView;


        if (rowView == null) {
            rowView = inflater.inflate(layout, null, true);
        }


        FarmerVisitModel farmerVisitModel = farmerVisitModels.get(position);

        TextView tvFarmerName = (TextView) rowView.findViewById(R.id.tvFarmerName);
        TextView tvVillage = (TextView) rowView.findViewById(R.id.tvVillage);
        TextView tvCellNumber = (TextView) rowView.findViewById(R.id.tvCellNumber);
        TextView tvProduct = (TextView) rowView.findViewById(R.id.tvProduct);

        tvFarmerName.setText(farmerVisitModel.getVisitFarmer().getFarmerName());
        tvVillage.setText(farmerVisitModel.getVisitFarmerVillage().getVname());
        tvCellNumber.setText(farmerVisitModel.getVisitFarmer().getFarmerCell());
        tvProduct.setText(farmerVisitModel.getVisitProduct().getProductName());

        TextView btnMatureSale = (TextView) rowView.findViewById(R.id.btnMatureSale);
        btnMatureSale.setTag(position);
        // The product name must be non-null here; only the empty string takes this branch.
        if (farmerVisitModel.getVisitProduct().getProductName().equalsIgnoreCase("")) {
            btnMatureSale.setVisibility(View.GONE);
            // A recycled row may still show another visit's upload marker.
            rowView.findViewById(R.id.tvUpload).setVisibility(View.GONE);
        } else {
            btnMatureSale.setVisibility(View.VISIBLE);
            // The comparison ignores case, so "YES" or "Yes" also shows the marker; any other
            // value, empty included, hides it.
            if (farmerVisitModel.getUploadedOnServer().equalsIgnoreCase("yes")) {
                rowView.findViewById(R.id.tvUpload).setVisibility(View.VISIBLE);
            } else {
                rowView.findViewById(R.id.tvUpload).setVisibility(View.GONE);
            }
        }

        TextView tvSrNo = (TextView) rowView.findViewById(R.id.tvSr);
        tvSrNo.setText((position + 1) + "");


        TextView tvLastVisitValue = (TextView) rowView.findViewById(R.id.tvLastVisitValue);
        TextView tvCurrentVisitValue = (TextView) rowView.findViewById(R.id.tvCurrentVisitValue);
        TextView tvTotalVisit = (TextView) rowView.findViewById(R.id.tvTotalVisit);
        TextView tvCrop = (TextView) rowView.findViewById(R.id.tvCrop);
        TextView tvOnRoute = (TextView) rowView.findViewById(R.id.tvOnRoute);

        if (!farmerVisitModel.getVisitProduct().getProductName().equalsIgnoreCase("")) {
            // This repeats the empty-name test above, so the background always agrees with whether
            // the action view is shown.
            rowView.setBackgroundColor(context.getResources().getColor(R.color.gray));
        } else {
            rowView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // The visit's own acres seed the total and each product line's acres are added. If
        // Variables.parseDouble reads "2.5", "1" and "1.5" as those numbers, the field shows "5.0
        // Acres", because concatenating a double keeps at least one decimal place.
        double totalAcres = Variables.parseDouble(farmerVisitModel.getVisitFarmerAcre());
        for (FarmerVisitProductModel farmerVisitProductModel : farmerVisitModel.getFarmerVisitProductModels()) {
            totalAcres = totalAcres + Variables.parseDouble(farmerVisitProductModel.getVisitFarmerAcre());
        }
        farmerVisitModel.getFarmerVisitProductModels();
        tvOnRoute.setText(totalAcres + " Acres");

        tvLastVisitValue.setText(farmerVisitModel.getVisitFarmer().getFasLastVisitDate());
        tvCurrentVisitValue.setText(farmerVisitModel.getVisitDate());
        tvTotalVisit.setText("TotalVisits:" + farmerVisitModel.getVisitFarmer().getFasTotalVisits());
        tvCrop.setText("Crop:" + farmerVisitModel.getVisitCrop().getCropName());

        TextView tvDiffInDays = (TextView) rowView.findViewById(R.id.tvDiffInDays);
        int diffBetDates = Variables.getDateDifferenceInDays(farmerVisitModel.getVisitDate(), farmerVisitModel.getVisitFarmer().getFasLastVisitDate());
        // The gap is printed as a bare number, without the " Days" suffix the other row types use.
        tvDiffInDays.setText(diffBetDates + "");

        return rowView;
    }


}
