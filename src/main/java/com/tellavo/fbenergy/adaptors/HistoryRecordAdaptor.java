/*
 * Shows historical visit records, one row per HistoricalRecordModel. The top fields hold farmer,
 * village and farmer cell, followed by visit dates, total acreage, crop name and route status,
 * plus a one-based serial number. Rows are reused from convertView when one is given, and every
 * text field looked up here except the button is overwritten on each bind, so no value carries
 * over from an earlier record.
 */
package com.tellavo.fbenergy.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tellavo.fbenergy.R;
import com.tellavo.fbenergy.models.HistoricalRecordModel;

import java.util.ArrayList;

public class HistoryRecordAdaptor extends ArrayAdapter<HistoricalRecordModel> {
    private Context context;
    public ArrayList<HistoricalRecordModel> models;
    int layout;

    public HistoryRecordAdaptor(Context context, int resource, ArrayList<HistoricalRecordModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.models = objects;
        this.layout = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(layout, null);
        }
        HistoricalRecordModel model = models.get(position);
        TextView tvFarmerName = (TextView) convertView.findViewById(R.id.tvFarmerName);
        TextView tvVillage = (TextView) convertView.findViewById(R.id.tvVillage);
        TextView tvCellNumber = (TextView) convertView.findViewById(R.id.tvCellNumber);
        TextView btnMatureSale = (TextView) convertView.findViewById(R.id.btnMatureSale);
        // Only the button's tag is set here, to the current position, and it is refreshed on each
        // bind because a recycled row may hold an older one. This class attaches no listener to
        // it.
        btnMatureSale.setTag(position);

        tvFarmerName.setText(model.getFarmer());
        tvVillage.setText(model.getVillage());
        tvCellNumber.setText(model.getFarmerCell());

        // The detail fields are looked up by id in the row layout. Each one must exist there, or
        // the setText calls below fail on a null view.
        TextView tvLastVisit = (TextView) convertView.findViewById(R.id.tvLastVisitValue);
        TextView tvCurrentVisit = (TextView) convertView.findViewById(R.id.tvCurrentVisitValue);
        TextView tvTotalVisit = (TextView) convertView.findViewById(R.id.tvTotalVisit);
        TextView tvCrop = (TextView) convertView.findViewById(R.id.tvCrop);
        TextView tvOnRoute = (TextView) convertView.findViewById(R.id.tvOnRoute);

        tvLastVisit.setText(model.getLastDate());
        tvCurrentVisit.setText(model.getLastDate());
        tvTotalVisit.setText(model.getTotAcreage());
        tvCrop.setText(model.getCorpName());
        tvOnRoute.setText(model.getVStatus());

        TextView tvSrNo = (TextView) convertView.findViewById(R.id.tvSr);
        // Adding one gives a count that starts at 1, and the empty-string join passes text rather
        // than an int, which setText would read as a resource id.
        tvSrNo.setText((position + 1) + "");

        return convertView;
    }
}
