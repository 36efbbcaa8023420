package com.tellavo.fbenergy.models;

import android.content.Context;

import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.helpers.PreferencesData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentModel {

    private String departmentId = "";
    private String departmentName = "";

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    /**
     * Reads key + "departments", the Gson list saved by the home and sync screens. A missing
     * preference gives an empty list.
     */
    public static ArrayList<DepartmentModel> getAllDepartments(Context context, String key) {
        ArrayList<DepartmentModel> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(PreferencesData.getString(App.getAppContext(), key + "departments", ""));
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(parseSingleDepartment(jsonArray.getJSONObject(i).toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Never returns null. When a key is missing, fields set before it stay and the rest stay empty.
     */
    public static DepartmentModel parseSingleDepartment(String data) {
        DepartmentModel result = new DepartmentModel();
        try {
            JSONObject jsonObject = new JSONObject(data);
            result.setDepartmentId(jsonObject.getString("departmentId"));
            result.setDepartmentName(jsonObject.getString("departmentName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
