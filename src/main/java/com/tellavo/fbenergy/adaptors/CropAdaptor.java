/*
 * Adapts a list of CropModel items for a spinner, putting each crop's name into the R.id.txt view
 * of the layout given to the constructor. getView and getDropDownView both delegate to
 * getCustomView, so the closed spinner and the open list build their rows the same way.
 */
package com.tellavo.fbenergy.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tellavo.fbenergy.R;
import com.tellavo.fbenergy.models.CropModel;

import java.util.ArrayList;

/**
 * Spinner rows for crops: R.id.txt in the given layout shows getCropName().
 */
public class CropAdaptor extends ArrayAdapter<CropModel> {
    /**
     * Kept to reach the layout inflater service when no recycled row is supplied.
     */
    private Context context;
    int layout;

    public CropAdaptor(Context context, int layout, ArrayList<CropModel> objects) {
        super(context, layout, objects);
        this.context = context;
        this.layout = layout;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Reuses convertView when the spinner passes one back and inflates only when it is null; the
     * text is always overwritten, so a recycled row never shows a stale name.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null parent means the layout root's own layout parameters are not applied.
            row = inflater.inflate(layout, null);
        }
        TextView txt = (TextView) row.findViewById(R.id.txt);
        txt.setText(getItem(position).getCropName());
        return row;
    }
}
