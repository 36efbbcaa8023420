/*
 * Shows a list of crops in a shared row layout and narrows it by a typed prefix. Both getView and
 * getDropDownView go through getCustomView, which reads the item from listModel and writes crop
 * name, acreage, sowing date, duration and harvesting time into text fields whose ids come from
 * the farmer row layout, blanking the rest. ListFilter copies the full list on its first run and
 * filters that copy. On publishing, it replaces listModel, which getCount and getItem read, so the
 * rows shown follow the last filter result.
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
import com.tellavo.fbenergy.models.CropModel;

import java.util.ArrayList;
import java.util.List;

public class RegisterFarmerCropAdaptor extends ArrayAdapter<CropModel> {
    private Context context;
    /**
     * The list the rows are drawn from. It starts as the list passed in, and each published filter
     * result replaces it.
     */
    public ArrayList<CropModel> listModel;
    int layout;
    public RegisterFarmerCropAdaptor(Context context, int layout, ArrayList<CropModel> listModel) {
        super(context, layout, listModel);
        this.context = context;
        this.listModel = listModel;
        this.layout=layout;
    }

    /**
     * Overridden along with getItem so that count and items come from listModel, the list the
     * filter swaps out, rather than from the list given to the superclass.
     */
    @Override
    public int getCount() {
        return listModel.size();
    }

    @Override
    public CropModel getItem(int position) {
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

    /**
     * Serves both the closed view and the dropdown. A recycled convertView is reused as it is, so
     * every field is written on each call, with unused ones set to "", to keep no text from the
     * item it showed before.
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

        // The null checks let a layout without these buttons still work. btnMatureSale is hidden
        // here and shown again further down as the Remove button.
        if(row.findViewById(R.id.btnMatureSale)!=null) row.findViewById(R.id.btnMatureSale).setVisibility(View.GONE);

        if(row.findViewById(R.id.btnAddGuestFarmer)!=null) row.findViewById(R.id.btnAddGuestFarmer).setVisibility(View.GONE);

        CropModel cropModel = listModel.get(position);
        TextView txtfarmerName = (TextView) row.findViewById(R.id.tvFarmerName);
        TextView txtVillage = (TextView) row.findViewById(R.id.tvVillage);


        TextView txtCellNumber = (TextView) row.findViewById(R.id.tvCellNumber);

        // The ids belong to the farmer row: tvFarmerName carries the crop name, tvVillage the
        // acreage with " Acres" appended, and tvCellNumber the sowing date.
        txtfarmerName.setText(cropModel.getCropName());
        txtVillage.setText(cropModel.getCropAcreage()+" Acres");
        txtCellNumber.setText("Sowing Date:"+cropModel.getCropSowingDate());

        TextView btnRemove=(TextView) row.findViewById(R.id.btnMatureSale);
        btnRemove.setText("Remove");
        // The row's position is stored as the tag, so code holding only the Remove view can tell
        // which item it belongs to.
        btnRemove.setTag(position);
        btnRemove.setVisibility(View.VISIBLE);

        TextView tvL1=(TextView) row.findViewById(R.id.tvLastVisit);
        TextView tvL2=(TextView) row.findViewById(R.id.tvLastVisitValue);

        TextView tvC1=(TextView) row.findViewById(R.id.tvCurrentVisit);
        TextView tvC2=(TextView) row.findViewById(R.id.tvCurrentVisitValue);

        TextView tvTotal=(TextView) row.findViewById(R.id.tvTotalVisit);

        TextView tvCrop=(TextView) row.findViewById(R.id.tvCrop);

        TextView tvOnRoute=(TextView) row.findViewById(R.id.tvOnRoute);


        tvOnRoute.setText("");
        tvL1.setText("Duration");
        tvL2.setText(cropModel.getCropDuration());

        tvC1.setText("Harvesting Time:");
        tvC2.setText(cropModel.getCropHarvestingTime());
        tvTotal.setText("");



        tvCrop.setText("");

        TextView tvSr=(TextView) row.findViewById(R.id.tvSr);
        // Serial numbers start at one: position 0 shows "1".
        tvSr.setText(""+(position+1));

        TextView tvDiff=(TextView) row.findViewById(R.id.tvDiffInDays);
        tvDiff.setText("");


        return row;
    }

    /**
     * Copy of the full crop list, taken the first time filtering runs. Each later filter works on
     * this copy, so items added to listModel after that first run are not searched.
     */
    private List<CropModel> dataListAllItems;
    private ListFilter listFilter = new ListFilter();
    public class ListFilter extends Filter
    {
        private Object lock = new Object( );
        @Override
        protected FilterResults performFiltering(CharSequence prefix)
        {
            FilterResults results = new FilterResults( );

            // The copy is made only once; after this, listModel may already hold a filtered
            // subset, and copying it again would lose the other items.
            if(dataListAllItems == null)
            {
                synchronized (lock)
                {
                    dataListAllItems = new ArrayList<CropModel>(listModel);
                }
            }

            // An empty or null prefix gives back the whole copy itself, not a new list.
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
                // Matching ignores case and tests the start of either the crop name or the crop
                // id. For example, prefix "co" keeps "Cotton" and "Corn" but not "Rice".
                final String prefixString = prefix.toString( ).toLowerCase( );

                ArrayList<CropModel> matchingValues = new ArrayList<CropModel>( );

                for(CropModel cropModel : dataListAllItems)
                    if( cropModel.getCropName( ).toLowerCase().startsWith(prefixString) ||
                            cropModel.getCropId().toLowerCase().startsWith(prefixString))
                        matchingValues.add( cropModel );

                results.values = matchingValues;
                results.count = matchingValues.size( );
            }

            return results;
        }
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // Runs on the main thread with the result from performFiltering. A null result leaves
            // listModel null.
            if( results.values != null )
                listModel = (ArrayList<CropModel>) results.values;
            else
                listModel = null;

            // A non-empty result redraws the rows; a zero count tells the view the data set is no
            // longer valid.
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
