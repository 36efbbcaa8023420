/*
 * Holds one competitor as three strings and rebuilds competitors from JSON text kept in
 * preferences. getAllCompetitors reads the string stored under the caller's key plus "competitors"
 * and hands it to parseCompititors, which turns each array element into a model.
 * parseSingleCompititor does the same for a single object, and neither parser writes anything
 * back.
 */
package com.tellavo.fbenergy.models;

import android.content.Context;

import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.helpers.PreferencesData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompititorModel {

    /**
     * Appended to the caller's key, so a key of "u7" reads the preference "u7competitors".
     */
    private static final String prefName = "competitors";


    private String compititorId = "";
    private String compititorName = "";
    private String compititorTurnover = "";

    public String getCompititorId() {
        return compititorId;
    }

    public void setCompititorId(String compititorId) {
        this.compititorId = compititorId;
    }

    public String getCompititorName() {
        return compititorName;
    }

    public void setCompititorName(String compititorName) {
        this.compititorName = compititorName;
    }

    public String getCompititorTurnover() {
        return compititorTurnover;
    }

    public void setCompititorTurnover(String compititorTurnover) {
        this.compititorTurnover = compititorTurnover;
    }


    /**
     * Reads through App.getAppContext() rather than the context argument. With no saved value the
     * default "" fails to parse, so the result is an empty list, not null.
     */
    public static ArrayList<CompititorModel> getAllCompetitors(Context context, String key) {
        key += prefName;
        ArrayList<CompititorModel> compititors = parseCompititors(PreferencesData.getString(App.getAppContext(), key, ""));
        return compititors;
    }

    /**
     * Each element must hold compititorId, compititorName and compititorTurnover, and getString
     * turns a number such as 120000 into "120000". A missing key throws, which ends the loop: with
     * five elements and the third broken, the list holds only the first two.
     */
    public static ArrayList<CompititorModel> parseCompititors(String pref) {
        ArrayList<CompititorModel> compititors = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(pref);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CompititorModel compititor = new CompititorModel();
                compititor.setCompititorId(jsonObject.getString("compititorId"));
                compititor.setCompititorName(jsonObject.getString("compititorName"));
                compititor.setCompititorTurnover(jsonObject.getString("compititorTurnover"));
                compititors.add(compititor);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return compititors;
    }

    /**
     * On a parse failure, fields set before the bad key keep their values and the rest stay "", so
     * the result is never null.
     */
    public static CompititorModel parseSingleCompititor(String pref) {
        CompititorModel compititor = new CompititorModel();
        try {
            JSONObject jsonObject = new JSONObject(pref);
            compititor.setCompititorId(jsonObject.getString("compititorId"));
            compititor.setCompititorName(jsonObject.getString("compititorName"));
            compititor.setCompititorTurnover(jsonObject.getString("compititorTurnover"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return compititor;
    }
}
