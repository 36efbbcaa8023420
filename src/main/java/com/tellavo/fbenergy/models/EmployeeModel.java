package com.tellavo.fbenergy.models;

import android.content.Context;

import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.helpers.PreferencesData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BM or ZM employee (employeeType "bm" or "zm").
 */
public class EmployeeModel {

    private String employeeId = "";
    private String employeeName = "";
    private String employeeType = "";

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setEmployeeType(String employeeType) {
        this.employeeType = employeeType;
    }

    /**
     * Reads key + "employees", e.g. "bm-employees" or "zm-employees". A missing preference gives an
     * empty list.
     */
    public static ArrayList<EmployeeModel> getAllEmployees(Context context, String key) {
        ArrayList<EmployeeModel> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(PreferencesData.getString(App.getAppContext(), key + "employees", ""));
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(parseSingleEmployee(jsonArray.getJSONObject(i).toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Never returns null. When a key is missing, fields set before it stay and the rest stay empty.
     */
    public static EmployeeModel parseSingleEmployee(String data) {
        EmployeeModel result = new EmployeeModel();
        try {
            JSONObject jsonObject = new JSONObject(data);
            result.setEmployeeId(jsonObject.getString("employeeId"));
            result.setEmployeeName(jsonObject.getString("employeeName"));
            result.setEmployeeType(jsonObject.getString("employeeType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
