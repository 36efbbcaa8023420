/*
 * Backs a spinner or dropdown of leave types, drawing both the closed view and each dropdown entry
 * through getCustomView with the leave type name. Its Filter narrows the displayed list. On the
 * first filtering it copies the current listModel as the full set, then keeps items whose name or
 * id starts with the typed text, ignoring case, and swaps listModel for the result. getCount and
 * getItem read listModel rather than the base adapter's list, which is what lets filtering change
 * what is shown.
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
import com.tellavo.fbenergy.models.LeaveTypeModel;

import java.util.ArrayList;
import java.util.List;

public class LeaveTypeAdaptor extends ArrayAdapter<LeaveTypeModel> {

    private Context context;
    int layout;
    /**
     * publishResults replaces this with the filtered list or the full snapshot, so after any
     * filtering it is no longer the list object passed to the constructor.
     */
    public ArrayList<LeaveTypeModel> listModel;

    public LeaveTypeAdaptor(Context context, int resource, ArrayList<LeaveTypeModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.listModel = objects;
        this.layout = resource;
    }

    @Override
    public int getCount() {
        // The count follows listModel, not the list held by ArrayAdapter, so it reflects the last
        // filter result that was published.
        return listModel.size();
    }

    @Override
    public LeaveTypeModel getItem(int position) {
        return listModel.get(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Dropdown entries and the selected view share one layout and one binding.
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
        LeaveTypeModel spinnerModel = listModel.get(position);
        TextView txt = (TextView) convertView.findViewById(R.id.txt);
        txt.setText(spinnerModel.getLeaveTypeName());

        return convertView;
    }

    private ListFilter listFilter = new ListFilter();
    /**
     * Snapshot of all items, taken once on the first filter call. Items added to the constructor's
     * list after that never appear in filter results.
     */
    private List<LeaveTypeModel> dataListAllItems;

    @Override
    public Filter getFilter() {
        return listFilter;
    }

    public class ListFilter extends Filter {
        private Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence searchText) {
            FilterResults results = new Filter.FilterResults();
            // performFiltering runs on a background thread, so the lazy snapshot and the later
            // read of it are wrapped in the lock.
            if (dataListAllItems == null) {
                synchronized (lock) {
                    dataListAllItems = new ArrayList<LeaveTypeModel>(listModel);
                }
            }

            // An empty or null query returns the snapshot list itself, so after publishing the
            // adapter shows that very list object.
            if (searchText == null || searchText.length() == 0) {
                synchronized (lock) {
                    results.values = dataListAllItems;
                    results.count = dataListAllItems.size();
                }
            } else {
                final String searchStrLowerCase = searchText.toString().toLowerCase();

                ArrayList<LeaveTypeModel> matchValues = new ArrayList<LeaveTypeModel>();

                for (LeaveTypeModel dataItem : dataListAllItems) {
                    // Both sides are lower-cased, so typing "si" matches a name such as "Sick" or
                    // an id starting "SI". A null name or id throws here.
                    if (dataItem.getLeaveTypeName().toLowerCase().startsWith(searchStrLowerCase) || dataItem.getLeaveTypeId().toLowerCase().startsWith(searchStrLowerCase)) {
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
                listModel = (ArrayList<LeaveTypeModel>) results.values;
            } else {
                listModel = null;
            }

            // With zero matches the adapter is invalidated instead of changed, which tells the
            // view its data is no longer valid.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
