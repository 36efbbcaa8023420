/*
 * Fills each row of a list with one NoVisitModel: the reason as the title, the labelled
 * notification and last-notification dates, the total visit count, the day gap between the two
 * dates, the status and a one-based serial number. getView reuses the recycled row when the list
 * passes one and inflates the stored layout only otherwise. It then looks up every field by id and
 * overwrites it, so no text from an earlier item stays on a reused row.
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
import com.tellavo.fbenergy.models.NoVisitModel;

import java.util.ArrayList;

/**
 * Adapter for no-visit rows. The same list is handed to the base adapter and kept here, so reading
 * noVisitModels by position matches the base adapter's count.
 */
public class farmerNoVisitAdaptor extends ArrayAdapter<NoVisitModel> {
    private Context context;
    int layout;
    public ArrayList<NoVisitModel> noVisitModels;

    public farmerNoVisitAdaptor(Context context, int layout, ArrayList<NoVisitModel> noVisitModels) {
        super(context, layout, noVisitModels);
        this.context = context;
        this.noVisitModels = noVisitModels;
        this.layout = layout;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = convertView;


        if (rowView == null) {
            // With a null parent the root's XML layout parameters are not resolved against the
            // list, and the attach flag has no effect.
            rowView = inflater.inflate(layout, null, true);
        }


        NoVisitModel noVisitModel = noVisitModels.get(position);
        TextView tvTitle = (TextView) rowView.findViewById(R.id.tvTitle);
        TextView tvCurrentVisitValue = (TextView) rowView.findViewById(R.id.tvCurrentVisitValue);
        TextView tvLastVisitValue = (TextView) rowView.findViewById(R.id.tvLastVisitValue);
        TextView tvTotalVisit = (TextView) rowView.findViewById(R.id.tvTotalVisit);
        TextView tvVisitDiff = (TextView) rowView.findViewById(R.id.tvVisitDiff);

        tvTitle.setText(noVisitModel.getNoVisitReason());
        tvCurrentVisitValue.setText("Notification Date:" + noVisitModel.getNoVisitDate());
        tvLastVisitValue.setText("Last Notification:" + noVisitModel.getNoVisitLastVisitDate());
        tvTotalVisit.setText("Total Visit:" + noVisitModel.getNoVisitTotalVisits());
        // The notification date goes first and the last-notification date second; if
        // Variables.getDateDifferenceInDays returns 12 the field reads "12 Days".
        tvVisitDiff.setText(Variables.getDateDifferenceInDays(noVisitModel.getNoVisitDate(), noVisitModel.getNoVisitLastVisitDate()) + " Days");
        TextView tvOnRoute = (TextView) rowView.findViewById(R.id.tvOnRoute);
        tvOnRoute.setText(noVisitModel.getStatus());
        TextView tvSrNo = (TextView) rowView.findViewById(R.id.tvSr);
        // Position is zero-based, so the first row shows 1; adding an empty string turns the int
        // into text.
        tvSrNo.setText((position + 1) + "");
        return rowView;
    }
}
