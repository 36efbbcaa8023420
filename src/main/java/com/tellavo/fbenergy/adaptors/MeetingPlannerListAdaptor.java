/*
 * Lists planned farmer meetings, one row per FarmerMeetingModel, using a row layout whose fields
 * are named for leave entries. The type field shows the meeting date, the date field shows the
 * village name, and the status field is cleared.
 */
package com.tellavo.fbenergy.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tellavo.fbenergy.R;
import com.tellavo.fbenergy.models.FarmerMeetingModel;

import java.util.ArrayList;

public class MeetingPlannerListAdaptor extends ArrayAdapter<FarmerMeetingModel> {
    private Context context;
    int layout;
    public ArrayList<FarmerMeetingModel> planItems;

    public MeetingPlannerListAdaptor(Context context, int resource, ArrayList<FarmerMeetingModel> objects) {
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
            convertView = inflater.inflate(layout, null);
        }
        FarmerMeetingModel farmerMeetingObj = planItems.get(position);
        TextView tvLeaveType = (TextView) convertView.findViewById(R.id.tvLeaveType);
        TextView tvLeaveDate = (TextView) convertView.findViewById(R.id.tvLeaveDate);
        TextView tvLeaveStatus = (TextView) convertView.findViewById(R.id.tvLeaveStatus);


        tvLeaveType.setText(farmerMeetingObj.getMeetingDate());
        // Each meeting needs a non-null village object, since getVname is called on it directly.
        tvLeaveDate.setText(farmerMeetingObj.getMeetingFarmerVillage().getVname());
        // The status text is set to empty on every bind, so a recycled row never keeps text from
        // an earlier use.
        tvLeaveStatus.setText("");

        return convertView;
    }
}
