/*
 * Supplies ProductCategoryModel items to a spinner, placing each category name in R.id.txt of the
 * layout passed in. getView and getDropDownView both delegate to getCustomView, so the chosen
 * category and the open list share one row builder and the same convertView reuse.
 */
package com.tellavo.fbenergy.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tellavo.fbenergy.R;
import com.tellavo.fbenergy.models.ProductCategoryModel;

import java.util.ArrayList;

/**
 * Spinner rows for product categories: R.id.txt in the given layout shows getCategoryName().
 */
public class ProductCategoryAdapter extends ArrayAdapter<ProductCategoryModel> {
    private Context context;
    int layout;

    public ProductCategoryAdapter(Context context, int layout, ArrayList<ProductCategoryModel> objects) {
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
     * Reuses a recycled row when given one, inflating only when convertView is null; the category
     * text is always rewritten.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // No parent is passed, so the root's layout parameters from the layout file are
            // dropped.
            row = inflater.inflate(layout, null);
        }
        TextView txt = (TextView) row.findViewById(R.id.txt);
        // The layout must contain R.id.txt, or findViewById returns null and setText throws.
        txt.setText(getItem(position).getCategoryName());
        return row;
    }
}
