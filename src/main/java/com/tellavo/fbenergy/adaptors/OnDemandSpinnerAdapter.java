/*
 * Supplies farmer choices for an adapter view with a dropdown, drawing the closed view and every
 * dropdown entry with the farmer's name through getCustomView. Typed text runs ListFilter, which
 * on first use copies listModel as the full set and then keeps farmers whose name or cell starts
 * with the text, ignoring case. publishResults swaps listModel for that result, and getCount and
 * getItem read listModel. The base adapter's own list therefore never changes while the visible
 * entries do.
 */
package com.tellavo.fbenergy.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.tellavo.fbenergy.R;
import com.tellavo.fbenergy.models.OnDemandFarmerModel;

import java.util.ArrayList;
import java.util.List;

public class OnDemandSpinnerAdapter extends ArrayAdapter<OnDemandFarmerModel> {

    /**
     * Full set of farmers, captured from listModel the first time filtering runs and then used as
     * the source for every later query.
     */
    private List<OnDemandFarmerModel> dataListAllItems;
    private ListFilter listFilter = new ListFilter();
    private Context context;
    /**
     * Points at the constructor's list until a filter publishes, then at the snapshot or a list of
     * matches.
     */
    private ArrayList<OnDemandFarmerModel> listModel;
    int layout;

    public OnDemandSpinnerAdapter(Context context, int resource, ArrayList<OnDemandFarmerModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.listModel = objects;
        this.layout = resource;
    }

    @Override
    public int getCount() {
        return listModel.size();
    }

    @Override
    public OnDemandFarmerModel getItem(int position) {
        // Reads the filtered list, so a position picked from the dropdown maps to the farmer shown
        // there, not to the base adapter's item at that index.
        return listModel.get(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(layout, null);
        }
        OnDemandFarmerModel spinnerModel = listModel.get(position);
        TextView txt = (TextView) convertView.findViewById(R.id.txt);
        // Only the name is shown, although filtering also matches on the cell number.
        txt.setText(spinnerModel.getFarmerName());

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return listFilter;
    }

    public class ListFilter extends Filter {
        private Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence searchText) {
            FilterResults results = new Filter.FilterResults();
            if (dataListAllItems == null) {
                synchronized (lock) {
                    dataListAllItems = new ArrayList<OnDemandFarmerModel>(listModel);
                }
            }

            // An empty query restores the full snapshot, so clearing the text shows all farmers
            // again.
            if (searchText == null || searchText.length() == 0) {
                synchronized (lock) {
                    results.values = dataListAllItems;
                    results.count = dataListAllItems.size();
                }
            } else {
                final String searchStrLowerCase = searchText.toString().toLowerCase();

                ArrayList<OnDemandFarmerModel> matchValues = new ArrayList<OnDemandFarmerModel>();

                for (OnDemandFarmerModel dataItem : dataListAllItems) {
                    // For the query "ab", a farmer whose name or cell begins "Ab", "AB" or "ab" is
                    // kept. A null name or cell throws here.
                    if (dataItem.getFarmerName().toLowerCase().startsWith(searchStrLowerCase) || dataItem.getFarmerCell().toLowerCase().startsWith(searchStrLowerCase)) {
                        matchValues.add(dataItem);
                    }
                }

                results.values = matchValues;
                results.count = matchValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            if (results.values != null) {
                listModel = (ArrayList<OnDemandFarmerModel>) results.values;
            } else {
                listModel = null;
            }

            // A match count above zero refreshes the list. Zero invalidates it, which tells the
            // view its data is no longer valid.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
