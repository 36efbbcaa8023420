/*
 * Holds a leave type's id and name and loads the stored list of them. getAllLeaveTypes parses the
 * JSON array saved under the caller's prefix and builds each model inline rather than through a
 * separate parser.
 */
package com.tellavo.fbenergy.models;

import android.content.Context;

import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.helpers.PreferencesData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveTypeModel {

    private String leaveTypeId = "";
    private String leaveTypeName = "";

    public String getLeaveTypeId() {
        return leaveTypeId;
    }

    public void setLeaveTypeId(String leaveTypeId) {
        this.leaveTypeId = leaveTypeId;
    }

    public String getLeaveTypeName() {
        return leaveTypeName;
    }

    public void setLeaveTypeName(String leaveTypeName) {
        this.leaveTypeName = leaveTypeName;
    }

    /**
     * Reads key + "leaveType" (singular), the Gson list saved by the sync screen. A missing
     * preference gives an empty list.
     */
    public static ArrayList<LeaveTypeModel> getAllLeaveTypes(Context context, String key) {
        ArrayList<LeaveTypeModel> list = new ArrayList<>();
        try {
            // An element that is not an object, or that lacks leaveTypeId or leaveTypeName, throws
            // out of the whole loop. The list then holds only the types before it, and no
            // half-filled entry is added, unlike the district parser.
            JSONArray jsonArray = new JSONArray(PreferencesData.getString(App.getAppContext(), key + "leaveType", ""));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                LeaveTypeModel result = new LeaveTypeModel();
                result.setLeaveTypeId(jsonObject.getString("leaveTypeId"));
                result.setLeaveTypeName(jsonObject.getString("leaveTypeName"));
                list.add(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
