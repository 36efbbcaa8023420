/*
 * Shows the mature-sale lines of an activity as numbered rows, each with product name, pack size
 * name and quantity, plus a Remove control tagged with its row position. getView reads items from
 * the public matureSaleModels list, the same list given to ArrayAdapter, so code that edits that
 * list and then notifies the adapter sees the rows change.
 */
package com.tellavo.fbenergy.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tellavo.fbenergy.R;
import com.tellavo.fbenergy.models.MatureSaleModel;

import java.util.ArrayList;

/**
 * Rows for the mature sales of an activity. Product, pack size and quantity fill the fields with
 * ids tvFarmerName, tvVillage and tvCellNumber.
 */
public class FarmerMatureSaleAdaptor extends ArrayAdapter<MatureSaleModel> {
    private Context context;
    int layout;
    /**
     * Public so the screen can remove entries by the position stored in each Remove tag.
     */
    public ArrayList<MatureSaleModel> matureSaleModels;

    public FarmerMatureSaleAdaptor(Context context, int layout, ArrayList<MatureSaleModel> matureSaleModels) {
        super(context, layout, matureSaleModels);
        this.context = context;
        this.matureSaleModels = matureSaleModels;
        this.layout = layout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = convertView;
        if (rowView == null) {
            // With a null root the attach flag has no effect; the inflated layout root is returned
            // unattached.
            rowView = inflater.inflate(layout, null, true);
        }

        // Position must be within the list; every item needs a non-null product and pack size for
        // the lines below.
        MatureSaleModel matureSaleModel = matureSaleModels.get(position);

        TextView tvFarmerName = (TextView) rowView.findViewById(R.id.tvFarmerName);
        TextView tvVillage = (TextView) rowView.findViewById(R.id.tvVillage);
        TextView tvCellNumber = (TextView) rowView.findViewById(R.id.tvCellNumber);

        tvFarmerName.setText(matureSaleModel.getProduct().getProductName());
        tvVillage.setText(matureSaleModel.getPackSize().getSpecName());
        tvCellNumber.setText(matureSaleModel.getQuatity());

        TextView btnMatureSale = (TextView) rowView.findViewById(R.id.btnMatureSale);
        // The tag holds the list position, read back by onClickedMatureSale.
        btnMatureSale.setTag(position);
        // The label is set on every bind, so a recycled row also reads Remove.
        btnMatureSale.setText("Remove");

        TextView tvSrNo = (TextView) rowView.findViewById(R.id.tvSr);
        // The serial number is one-based: position 0 shows "1", position 4 shows "5".
        tvSrNo.setText((position + 1) + "");

        return rowView;
    }
}
