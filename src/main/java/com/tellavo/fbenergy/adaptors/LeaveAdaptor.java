/*
 * Binds leave records to list rows, showing each one's leave type, date added and status from the
 * LeaveModel at that position. It holds the same list given to ArrayAdapter and reuses convertView
 * when present. All three text fields are overwritten on each call, so a recycled row shows
 * current data.
 */
package com.tellavo.fbenergy.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tellavo.fbenergy.R;
import com.tellavo.fbenergy.models.LeaveModel;

import java.util.ArrayList;

public class LeaveAdaptor extends ArrayAdapter<LeaveModel>{
    private Context context;
    int layout;
    public ArrayList<LeaveModel> leaveModels;

    public LeaveAdaptor(Context context, int resource, ArrayList<LeaveModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.leaveModels = objects;
        this.layout = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(layout, null);
        }
        // The position indexes leaveModels directly. If the list shrinks without
        // notifyDataSetChanged, get throws for a stale position.
        LeaveModel leaveModel = leaveModels.get(position);
        TextView tvLeaveType = (TextView) convertView.findViewById(R.id.tvLeaveType);
        TextView tvLeaveDate = (TextView) convertView.findViewById(R.id.tvLeaveDate);
        TextView tvLeaveStatus = (TextView) convertView.findViewById(R.id.tvLeaveStatus);


        tvLeaveType.setText(leaveModel.getLeaveType());
        tvLeaveDate.setText(leaveModel.getDateAdded());
        tvLeaveStatus.setText(leaveModel.getStatus());

        return convertView;
    }
}
