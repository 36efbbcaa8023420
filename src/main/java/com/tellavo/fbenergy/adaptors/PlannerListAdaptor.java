/*
 * Shows a FAS visit plan as a list, one FarmerVisitPlanModel per row, read by position from the
 * planItems list passed in. getView reuses convertView when the list supplies one and otherwise
 * inflates the layout, then overwrites all three text views, so a recycled row never keeps another
 * day's values.
 */
package com.tellavo.fbenergy.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tellavo.fbenergy.R;
import com.tellavo.fbenergy.models.FarmerVisitPlanModel;

import java.util.ArrayList;

/**
 * One day of the FAS visit plan per row: the visit date, the planned village and the planned
 * farmers. It fills the views with ids tvLeaveType, tvLeaveDate and tvLeaveStatus.
 */
public class PlannerListAdaptor extends ArrayAdapter<FarmerVisitPlanModel> {
    private Context context;
    int layout;
    /**
     * The same list goes to ArrayAdapter, so the row count and the lookups in getView refer to one
     * list.
     */
    public ArrayList<FarmerVisitPlanModel> planItems;

    public PlannerListAdaptor(Context context, int resource, ArrayList<FarmerVisitPlanModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.planItems = objects;
        this.layout = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Inflated without a parent, so the layout root's own layout parameters are not
            // applied.
            convertView = inflater.inflate(layout, null);
        }
        FarmerVisitPlanModel planModel = planItems.get(position);
        TextView tvLeaveType = (TextView) convertView.findViewById(R.id.tvLeaveType);
        TextView tvLeaveDate = (TextView) convertView.findViewById(R.id.tvLeaveDate);
        TextView tvLeaveStatus = (TextView) convertView.findViewById(R.id.tvLeaveStatus);

        tvLeaveType.setText(planModel.getPlanVisitDate());
        // getPlannedVillage() must be non-null for every item, or this line throws a
        // NullPointerException.
        tvLeaveDate.setText(planModel.getPlannedVillage().getVname());
        // The plan detail text is shown exactly as the model returns it, with no formatting added.
        tvLeaveStatus.setText(planModel.getPlanDetail());

        return convertView;
    }
}
