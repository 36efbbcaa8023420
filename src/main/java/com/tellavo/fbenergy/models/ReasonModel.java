/*
 * Holds a reason id and title and reads three separate reason lists from preferences. Each list
 * sits under its own fixed key with no month prefix: "reasons", "departmentVisitReasons" and
 * "prefieldreasons". All three loaders share parseReasons, so each stored array must use the same
 * "reasonId" and "reasonTitle" keys. parseSingleReason reads one such object.
 */
package com.tellavo.fbenergy.models;

import android.content.Context;

import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.helpers.PreferencesData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReasonModel {

    private String reasonId="";
    private String reasonTitle="";

    public String getReasonId() {
        return reasonId;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public String getReasonTitle() {
        return reasonTitle;
    }

    public void setReasonTitle(String reasonTitle) {
        this.reasonTitle = reasonTitle;
    }

    public static ArrayList<ReasonModel> getAllReasons(Context context) {
        // The context argument is not used; every loader here reads through App.getAppContext().
        String data = PreferencesData.getString(App.getAppContext(), "reasons", "");
        return parseReasons(data);
    }

    public static ArrayList<ReasonModel> getAllDepartmentReasons(Context context) {
        String data = PreferencesData.getString(App.getAppContext(), "departmentVisitReasons", "");
        return parseReasons(data);
    }

    public static ArrayList<ReasonModel> getAllPrefieldReasons(Context context) {
        String data = PreferencesData.getString(App.getAppContext(), "prefieldreasons", "");
        return parseReasons(data);
    }


    /**
     * Text that is not a JSON array returns an empty list.
     */
    public static ArrayList<ReasonModel> parseReasons(String data){
        ArrayList<ReasonModel> list=new ArrayList<>();
        try {
            JSONArray jsonArray=new JSONArray(data);
            for(int i=0;i<jsonArray.length();i++){
                ReasonModel result=new ReasonModel();
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                // Both keys are required. With three stored reasons where the second lacks
                // "reasonTitle", only the first is returned.
                result.setReasonId(jsonObject.getString("reasonId"));
                result.setReasonTitle(jsonObject.getString("reasonTitle"));
                list.add(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static ReasonModel parseSingleReason(String data){
        // Always returns an object. A required key that is absent leaves the remaining fields at
        // their empty defaults.
        ReasonModel result=new ReasonModel();
        try {
            JSONObject jsonObject=new JSONObject(data);
            result.setReasonId(jsonObject.getString("reasonId"));
            result.setReasonTitle(jsonObject.getString("reasonTitle"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
