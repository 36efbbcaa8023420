/*
 * Offers villages as suggestions: rows show only the village name, and the filter keeps villages
 * whose name starts with the typed text. Both getView and getDropDownView go through
 * getCustomView, which reads from villageModels. ListFilter copies the full list on its first run,
 * filters that copy, and on publishing replaces villageModels. getCount and getItem read
 * villageModels, so the suggestions shown follow the last result.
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
import com.tellavo.fbenergy.models.VillageModel;

import java.util.ArrayList;
import java.util.List;

public class VillageAutoCompleteAdapter extends ArrayAdapter<VillageModel> {
    private Context context;
    /**
     * Current list of villages shown. The filter replaces it with each published result, and
     * getCount and getItem read from it.
     */
    private ArrayList<VillageModel> villageModels;
    int layout;

    public VillageAutoCompleteAdapter(Context context, int layout, ArrayList<VillageModel> villageModels) {
        super(context, layout, villageModels);
        this.context = context;
        this.villageModels = villageModels;
        this.layout=layout;
    }

    @Override
    public int getCount() {
        return villageModels.size();
    }

    @Override
    public VillageModel getItem(int position) {
        return villageModels.get(position);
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
     * A recycled convertView is reused, and only the name field is written, which the layout's txt
     * view holds.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflator = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View row;
        if (convertView == null) {
            row = inflator.inflate(layout, null);
        } else {
            row = convertView;
        }

        VillageModel villageModel = villageModels.get(position);
        TextView txt = (TextView) row.findViewById(R.id.txt);

        txt.setText(villageModel.getVname());


        return row;
    }

    /**
     * Copy of the full village list, made on the first filter run. All later matching uses this
     * copy, so villages added to villageModels after that point are not searched.
     */
    private List<VillageModel> dataListAllItems;
    private ListFilter listFilter = new ListFilter();
    public class ListFilter extends Filter
    {
        private Object lock = new Object( );
        @Override
        protected FilterResults performFiltering(CharSequence prefix)
        {
            FilterResults results = new FilterResults( );

            // The copy is made once, because villageModels may already be a filtered subset after
            // the first publish.
            if(dataListAllItems == null)
            {
                synchronized (lock)
                {
                    dataListAllItems = new ArrayList<VillageModel>(villageModels);
                }
            }

            // Empty or null text returns the full copy itself, so every village is offered again.
            if( prefix == null || prefix.length( ) == 0 )
            {
                synchronized (lock)
                {
                    results.values = dataListAllItems;
                    results.count = dataListAllItems.size( );
                }
            }
            else
            {
                // Matching is case-insensitive and only on the start of the name. For example,
                // "ra" matches "Rampur" and "RAJGARH" but not "Dharampur".
                final String prefixString = prefix.toString( ).toLowerCase( );

                ArrayList<VillageModel> matchingValues = new ArrayList<VillageModel>( );

                for(VillageModel villageModel : dataListAllItems)
                    if( villageModel.getVname().toLowerCase().startsWith(prefixString))
                        matchingValues.add( villageModel );

                results.values = matchingValues;
                results.count = matchingValues.size( );
            }

            return results;
        }
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // A null result leaves villageModels null.
            if( results.values != null )
                villageModels = (ArrayList<VillageModel>) results.values;
            else
                villageModels = null;

            // Any match redraws the list; zero matches mark the data set invalid instead.
            if( results.count > 0 )
                notifyDataSetChanged( );
            else
                notifyDataSetInvalidated( );
        }
    }
    @Override
    public Filter getFilter( )
    {
        return listFilter;
    }
}
