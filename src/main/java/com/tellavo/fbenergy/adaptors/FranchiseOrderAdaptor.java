/*
 * Fills each list row with an order's franchise name, product name and pack-size spec name, taken
 * from the OrderModel at that position. The same list object is kept in models and handed to
 * ArrayAdapter, so changes to it show once notifyDataSetChanged is called.
 */
package com.tellavo.fbenergy.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tellavo.fbenergy.R;
import com.tellavo.fbenergy.models.OrderModel;

import java.util.ArrayList;

public class FranchiseOrderAdaptor extends ArrayAdapter<OrderModel> {
    private Context context;
    int layout;
    public ArrayList<OrderModel> models;

    public FranchiseOrderAdaptor(Context context, int resource, ArrayList<OrderModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.models = objects;
        this.layout = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as it is; only a null convertView leads to a fresh inflate of
        // the layout resource given to the constructor.
        if (convertView == null) {
            convertView = inflater.inflate(layout, null);
        }
        OrderModel model = models.get(position);
        TextView tvFranchiseName = (TextView) convertView.findViewById(R.id.tvFranchiseName);
        TextView tvProduct = (TextView) convertView.findViewById(R.id.tvProduct);
        TextView tvSpec = (TextView) convertView.findViewById(R.id.tvSpec);

        // Each order needs non-null franchise, product and pack-size objects, since their getters
        // are chained with no checks.
        tvFranchiseName.setText(model.getFranchise().getFranchiseName());
        tvProduct.setText(model.getProduct().getProductName());
        tvSpec.setText(model.getPackSize().getSpecName());

        return convertView;
    }
}
