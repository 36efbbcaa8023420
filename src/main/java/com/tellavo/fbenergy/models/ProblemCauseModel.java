/*
 * Holds a problem cause's id, name and type, loaded as a list from a JSON array stored per month
 * under prefMonth plus "problemcauses". getAllProblemCauses reads that key, and parseProblemCauses
 * builds one model for each array element it can read.
 */
package com.tellavo.fbenergy.models;

import android.content.Context;

import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.helpers.PreferencesData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProblemCauseModel {

    private String problemCauseId="";
    /**
     * The suffix of the preference key: prefMonth "M1" gives "M1problemcauses".
     */
    private static final String prefName = "problemcauses";
    private String problemCauseName="";
    private String problemCauseType="";

    public String getProblemCauseId() {
        return problemCauseId;
    }

    public void setProblemCauseId(String problemCauseId) {
        this.problemCauseId = problemCauseId;
    }

    public String getProblemCauseName() {
        return problemCauseName;
    }

    public void setProblemCauseName(String problemCauseName) {
        this.problemCauseName = problemCauseName;
    }

    public String getProblemCauseType() {
        return problemCauseType;
    }

    public void setProblemCauseType(String problemCauseType) {
        this.problemCauseType = problemCauseType;
    }

    public static ArrayList<ProblemCauseModel> getAllProblemCauses(Context context, String prefMonth) {
        String key = prefMonth+prefName;
        // Reads through App.getAppContext(); the context argument is not used.
        String data = PreferencesData.getString(App.getAppContext(), key, "");
        return parseProblemCauses(data);
    }

    public static ArrayList<ProblemCauseModel> parseProblemCauses(String data){
        ArrayList<ProblemCauseModel> list=new ArrayList<>();
        try {
            JSONArray jsonArray=new JSONArray(data);
            // All three keys are required. The first element that lacks one, or is not an object,
            // ends the loop, and the list keeps only the causes before it.
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                ProblemCauseModel result=new ProblemCauseModel();
                result.setProblemCauseId(jsonObject.getString("problemCauseId"));
                result.setProblemCauseName(jsonObject.getString("problemCauseName"));
                result.setProblemCauseType(jsonObject.getString("problemCauseType"));
                list.add(result);
            }
        } catch (JSONException e) {
            // Only logged, so to callers a failure looks like a shorter or empty list.
            e.printStackTrace();
        }
        return list;
    }

}
