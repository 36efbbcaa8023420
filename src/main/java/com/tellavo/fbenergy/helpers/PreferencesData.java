/*
 * Stores the app's field data in the default SharedPreferences as JSON text and rebuilds model
 * objects from that text. Writes go through saveString, which commits before returning. The
 * saveAll methods serialize model lists with Gson, and each getAll method reads the text back and
 * passes it to an org.json parser here, so the keys read must match the names in the saved JSON.
 * Visit, field-trial, field-day, pre-field, meeting and mature-sale lists are stored under a user
 * id prefixed to a list constant, so a save and a later read must use the same id. List parsers
 * catch JSONException and return the items finished before the failure, while single-item parsers
 * return null or a partly filled model.
 */
package com.tellavo.fbenergy.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.models.CropModel;
import com.tellavo.fbenergy.models.EmployeeModel;
import com.tellavo.fbenergy.models.FarmerFieldDayModel;
import com.tellavo.fbenergy.models.FarmerFieldTrialModel;
import com.tellavo.fbenergy.models.FarmerMeetingModel;
import com.tellavo.fbenergy.models.FarmerModel;
import com.tellavo.fbenergy.models.FarmerVisitModel;
import com.tellavo.fbenergy.models.FarmerVisitProductModel;
import com.tellavo.fbenergy.models.FranchiseModel;
import com.tellavo.fbenergy.models.ImageModel;
import com.tellavo.fbenergy.models.MatureSaleModel;
import com.tellavo.fbenergy.models.ProductCategoryModel;
import com.tellavo.fbenergy.models.ProductModel;
import com.tellavo.fbenergy.models.SpecModel;
import com.tellavo.fbenergy.models.VillageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferencesData {

    /**
     * Preference key names. In this class the image list is stored under its key alone, while the
     * farmer-activity keys further down are joined to a user id before use.
     */
    public static final String DISTRICT_LIST = "districts";
    public static final String  VILLAGES_LIST           = "villages";
    public static final String FRANCHISE_LIST = "franchises";
    public static final String PRODUCTS_LIST = "products";
    public static final String FARMERS_LIST = "farmers";
    public static final String PACKSIZES_LIST= "packSizes";
    public static final String DEPARTMENTVISITREASON_LIST = "departmentVisitReasons";
    public static final String DEPARTMENT_LIST = "departments";
    public static final String Stock_LIST = "stocks";
    public static final String COMPLAIN_LIST = "complains";
    public static final String LEAVES_LIST = "leaves";
    /**
     * getAllImages and saveAllImages use this key with no user-id prefix, so one image list per
     * device is read and written through them.
     */
    public static String IMAGEMODELS_LIST = "allImageModels";
    public static final String COMPLAINTYPES_LIST = "complainTypes";


    /**
     * These five keys and FARMERS_MATURESALE_LIST are each prefixed with a user id in the getAll
     * and saveAll pairs below, so user "7" has its visits under "7farmerVisits".
     */
    public static String FARMERS_VISITS_LIST = "farmerVisits";
    public static String FARMERS_FIELDDAY_LIST = "farmerFieldDays";
    public static String FARMERS_MEETINGS_LIST = "farmerMeetings";
    public static String FARMERS_PREFIELD_LIST = "farmerPreFields";
    public static String FARMERS_FIELDTRIAL_LIST = "farmerFieldTrials";

    public static String FARMERS_NOVISITS_LIST = "farmerNoVisits";
    public static final String PRODUCTBATCHES_LIST = "productBatches";
    public static String FARMERS_MATURESALE_LIST = "farmerMatureSales";
    public static final String FRANCHISEMEETINGS_LIST = "franchiseMeetings";


    /**
     * commit() writes to storage before returning, which is what lets the saveAll methods promise
     * that a read straight after sees the new value. The returned success flag is not looked at
     * here.
     */
    public static void saveString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * Stores the object's JSON text as a plain string, so getJsonObject or getString can read it
     * back under the same key.
     */
    public static void saveJsonObject(Context context, String key, JSONObject value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value.toString()).commit();

    }


    /**
     * Stored as text like saveJsonObject; getJsonArray parses it back.
     */
    public static void saveJsonArray(Context context, String key, JSONArray value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value.toString()).commit();
    }


    /**
     * The third argument is the default returned when the key has never been saved, not a value to
     * store.
     */
    public static String getString(Context context, String key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(key, value);
    }


    /**
     * Returns an empty object when the key is absent (so a read of a field throws JSONException,
     * which the callers catch), and null when the stored text is not a JSON object.
     */
    public static JSONObject getJsonObject(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(prefs.getString(key, "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The absent-key default is an empty string, which is not a JSON array, so a missing key gives
     * null just as malformed text does. Callers must check for null before use.
     */
    public static JSONArray getJsonArray(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(prefs.getString(key, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }


    /**
     * Reads an array of objects with "Vid" and "Vname". On a bad item the loop stops and the list
     * so far is returned: for three villages where the second lacks "Vname", the result holds only
     * the first. Text that is not a JSON array gives an empty list.
     */
    public static ArrayList<VillageModel> parseVillage(String jsonString){
        ArrayList<VillageModel> villageModels = new ArrayList<>();
        JSONArray villageArray = null;
        try {
            villageArray = new JSONArray(jsonString);
            for (int i = 0; i < villageArray.length(); i++) {
                VillageModel villageModel = new VillageModel();
                JSONObject villageObj = villageArray.getJSONObject(i);
                // getInt fails if "Vid" cannot be read as an int, which ends the whole parse, not
                // just this village.
                villageModel.setVid(villageObj.getInt("Vid"));
                villageModel.setVname(villageObj.getString("Vname"));
                villageModels.add(villageModel);
            }
            return villageModels;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return villageModels;
    }


    /**
     * Returns null when the text is not an object or lacks either key. Callers that pass the
     * result straight into a setter store that null.
     */
    public static VillageModel parseSingleVillage(String jsonString){
        VillageModel villageModel = null;
        JSONObject villageObj = null;
        try {
            villageObj = new JSONObject(jsonString);

                villageModel = new VillageModel();
                villageModel.setVid(villageObj.getInt("Vid"));
                villageModel.setVname(villageObj.getString("Vname"));


            return villageModel;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * All six keys are required, since getString throws on a missing key. Any failure, including
     * one on the last key, returns null rather than a partly filled franchise.
     */
    public static FranchiseModel parseFranchise(String jsonstring){
        JSONObject jsonObject = null;
        FranchiseModel franchiseModel=null;
        try{
            jsonObject = new JSONObject(jsonstring);
            franchiseModel=new FranchiseModel();
                franchiseModel.setFranchiseId(jsonObject.getString("franchiseId"));
                franchiseModel.setFranchiseName(jsonObject.getString("franchiseName"));
                franchiseModel.setFranchiseCell(jsonObject.getString("franchiseCell"));
                franchiseModel.setAddress(jsonObject.getString("address"));
                franchiseModel.setLastVisitDate(jsonObject.getString("lastVisitDate"));
                franchiseModel.setTotalVisits(jsonObject.getString("totalVisits"));

            return franchiseModel;
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Same key set as parseFranchise, applied to each array element. A failing element stops the
     * loop, and the franchises parsed before it are returned.
     */
    public static ArrayList<FranchiseModel> parseFranchises(String jsonstring){
        ArrayList<FranchiseModel> franchiseModels = new ArrayList<>();
        JSONArray franchiseList = null;
        try{
            franchiseList = new JSONArray(jsonstring);
            for (int i = 0; i < franchiseList.length(); i++) {
                JSONObject franchiseObj= franchiseList.getJSONObject(i);
                FranchiseModel franchiseModel=new FranchiseModel();
                franchiseModel.setFranchiseId(franchiseObj.getString("franchiseId"));
                franchiseModel.setFranchiseName(franchiseObj.getString("franchiseName"));
                franchiseModel.setFranchiseCell(franchiseObj.getString("franchiseCell"));
                franchiseModel.setAddress(franchiseObj.getString("address"));
                franchiseModel.setLastVisitDate(franchiseObj.getString("lastVisitDate"));
                franchiseModel.setTotalVisits(franchiseObj.getString("totalVisits"));

                franchiseModels.add(franchiseModel);
            }
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        return franchiseModels;
    }


    /**
     * Reads only the product id and name, so a product rebuilt here has no category id, unlike the
     * ones from parseProducts. Returns null if either key is missing or the text is not an object.
     */
    public static ProductModel parseProduct(String jsonstring){
        JSONObject jsonObject = null;
        ProductModel productModel=null;
        try{
            jsonObject = new JSONObject(jsonstring);
            productModel=new ProductModel();

            productModel.setProductId(jsonObject.getString("productId"));
            productModel.setProductName(jsonObject.getString("productName"));

            return productModel;
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Each element needs every farmer key listed below plus a "cropList" array. A farmer is added
     * only after all its crops are read, so a failure anywhere stops the loop and drops that
     * farmer and every later one.
     */
    public static ArrayList<FarmerModel> parseFarmer(String jsonstring){
        ArrayList<FarmerModel> farmerModels = new ArrayList<>();
        JSONArray farmerList = null;
        try{
            farmerList = new JSONArray(jsonstring);
            for (int i = 0; i < farmerList.length(); i++) {
                JSONObject farmerObj = farmerList.getJSONObject(i);
                FarmerModel farmerModel = new FarmerModel();
                farmerModel.setFarmerID(farmerObj.getString("FarmerID"));
                farmerModel.setFarmerName(farmerObj.getString("FarmerName"));
                farmerModel.setFarmerFatherName(farmerObj.getString("FarmerFatherName"));
                farmerModel.setFarmerAddress(farmerObj.getString("FarmerAddress"));
                farmerModel.setVillageID(farmerObj.getString("VillageID"));
                farmerModel.setFarmerCell(farmerObj.getString("FarmerCell"));
                farmerModel.setFasTotalVisits(farmerObj.getString("fasTotalVisits"));
                farmerModel.setFasLastVisitDate(farmerObj.getString("fasLastVisitDate"));
                farmerModel.setDemoLastVisitDate(farmerObj.getString("demoLastVisitDate"));
                farmerModel.setDemoTotalVisits(farmerObj.getString("demoTotalVisits"));
                farmerModel.setFieldDayLastVisitDate(farmerObj.getString("fieldDayLastVisitDate"));
                farmerModel.setFieldDayTotalVisits(farmerObj.getString("fieldDayTotalVisits"));
                farmerModel.setPreFieldDayLastVisitDate(farmerObj.getString("preFieldDayLastVisitDate"));
                farmerModel.setPreFieldDayTotalVisits(farmerObj.getString("preFieldDayTotalVisits"));
                farmerModel.setMeetingLastVisitDate(farmerObj.getString("meetingLastVisitDate"));
                farmerModel.setMeetingTotalVisits(farmerObj.getString("meetingTotalVisits"));
                farmerModel.setAcreage(farmerObj.getString("Acreage"));

                // getJSONArray throws if "cropList" is absent or is not an array. An empty array
                // is fine and leaves the crop list as it was.
                JSONArray cropList = farmerObj.getJSONArray("cropList");
                for (int j = 0; j < cropList.length(); j++) {
                    CropModel cropModel = new CropModel();
                    JSONObject cropObject = cropList.getJSONObject(j);

                    cropModel.setCropId(cropObject.getString("cropId"));
                    cropModel.setCropName(cropObject.getString("cropName"));
                    cropModel.setCropAcreage(cropObject.getString("cropAcreage"));

                    //Parse Single crop
                    cropModel = CropModel.parseSingleCrop(cropObject.toString());
                    farmerModel.getCropList().add(cropModel);
                }
                // Reached only when every key and crop of this farmer was read without error.
                farmerModels.add(farmerModel);
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        return farmerModels;
    }

    /**
     * Unlike the other single-item parsers, this one never returns null. The model is created
     * before the try, so on a JSONException the caller gets it filled up to the failing key.
     */
    public static FarmerModel parseSingleFarmer(String jsonstring){

        JSONObject farmerObj = null;
        FarmerModel farmerModel = new FarmerModel();
        try {
            farmerObj = new JSONObject(jsonstring);
                farmerModel.setFarmerID(farmerObj.getString("FarmerID"));
                farmerModel.setFarmerName(farmerObj.getString("FarmerName"));
                farmerModel.setVillageID(farmerObj.getString("VillageID"));
                farmerModel.setFarmerCell(farmerObj.getString("FarmerCell"));
                farmerModel.setFarmerFatherName(farmerObj.getString("FarmerFatherName"));
                farmerModel.setFarmerAddress(farmerObj.getString("FarmerAddress"));
                farmerModel.setFasTotalVisits(farmerObj.getString("fasTotalVisits"));
                farmerModel.setFasLastVisitDate(farmerObj.getString("fasLastVisitDate"));
                farmerModel.setDemoLastVisitDate(farmerObj.getString("demoLastVisitDate"));
                farmerModel.setDemoTotalVisits(farmerObj.getString("demoTotalVisits"));
                farmerModel.setFieldDayLastVisitDate(farmerObj.getString("fieldDayLastVisitDate"));
                farmerModel.setFieldDayTotalVisits(farmerObj.getString("fieldDayTotalVisits"));
                farmerModel.setPreFieldDayLastVisitDate(farmerObj.getString("preFieldDayLastVisitDate"));
                farmerModel.setPreFieldDayTotalVisits(farmerObj.getString("preFieldDayTotalVisits"));
                farmerModel.setMeetingLastVisitDate(farmerObj.getString("meetingLastVisitDate"));
                farmerModel.setMeetingTotalVisits(farmerObj.getString("meetingTotalVisits"));
                farmerModel.setAcreage(farmerObj.getString("Acreage"));

            // A missing or non-array "cropList" jumps to the catch. The returned farmer then has
            // its scalar fields set but none of its crops.
            JSONArray cropList = farmerObj.getJSONArray("cropList");
            for (int i = 0; i < cropList.length(); i++) {
                CropModel cropModel = new CropModel();
                JSONObject cropObject = cropList.getJSONObject(i);

                cropModel.setCropId(cropObject.getString("cropId"));
                cropModel.setCropName(cropObject.getString("cropName"));
                cropModel.setCropAcreage(cropObject.getString("cropAcreage"));

                //Parse Single crop
                cropModel = CropModel.parseSingleCrop(cropObject.toString());
                farmerModel.getCropList().add(cropModel);
            }




            return farmerModel;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return farmerModel;
    }


    /**
     * Unlike parseProduct, this also reads "categoryId", so each element must carry all three keys
     * or the loop stops there.
     */
    public static ArrayList<ProductModel> parseProducts(String jsonString) {
        ArrayList<ProductModel> productModels = new ArrayList<>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ProductModel productModel = new ProductModel();

                productModel.setCategoryId(jsonObject.getString("categoryId"));
                productModel.setProductId(jsonObject.getString("productId"));
                productModel.setProductName(jsonObject.getString("productName"));
                productModels.add(productModel);
            }
            return productModels;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return productModels;
    }


    /**
     * Pack sizes are kept as SpecModel objects, each tied to a product by productId. A missing key
     * stops the loop and returns the sizes read so far.
     */
    public static ArrayList<SpecModel> parsePackSizes(String jsonString) {
        ArrayList<SpecModel> packSizeModels = new ArrayList<>();
        JSONArray packSizeArray = null;
        try {
            packSizeArray = new JSONArray(jsonString);
            for (int i = 0; i < packSizeArray.length(); i++) {
                JSONObject packSizeObj = packSizeArray.getJSONObject(i);
                SpecModel packSizeModel = new SpecModel();
                packSizeModel.setProductId(packSizeObj.getString("productId"));
                packSizeModel.setSpecName(packSizeObj.getString("specName"));
                packSizeModel.setSpecId(packSizeObj.getString("specId"));
                packSizeModels.add(packSizeModel);
            }
            return packSizeModels;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packSizeModels;
    }



    /**
     * The model is created before the try, so this never returns null. On a missing key, the
     * fields before it are set and the rest keep their defaults.
     */
    public static ImageModel parseSingleImageModel(String jsonString){
        JSONObject imageobjc = null;
        ImageModel imageModel = new ImageModel();
        try {
            imageobjc = new JSONObject(jsonString);

                imageModel.setImageId(imageobjc.getString("imageId"));
                imageModel.setImagePath(imageobjc.getString("imagePath"));
                imageModel.setImageForAction(imageobjc.getString("imageForAction"));
                imageModel.setImageForActionId(imageobjc.getString("imageForActionId"));
                imageModel.setImageName(imageobjc.getString("imageName"));
                imageModel.setImageRemarks(imageobjc.getString("imageRemarks"));
                imageModel.setUserId(imageobjc.getString("userId"));
                imageModel.setUploadedOnServer(imageobjc.getString("uploadedOnServer"));

            return imageModel;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imageModel;
    }

    /**
     * All eight keys are required for each image. The list is used both for the device's image
     * store and for the image lists nested in trials, field days and meetings.
     */
    public static ArrayList<ImageModel> parseImageModel(String jsonstring){
        ArrayList<ImageModel> imageModels = new ArrayList<>();
        JSONArray allImages = null;
        try {
            allImages = new JSONArray(jsonstring);
            for (int i = 0; i < allImages.length(); i++) {
                JSONObject imageobjc = allImages.getJSONObject(i);
                ImageModel imageModel = new ImageModel();
                imageModel.setImageId(imageobjc.getString("imageId"));
                imageModel.setImagePath(imageobjc.getString("imagePath"));
                imageModel.setImageForAction(imageobjc.getString("imageForAction"));
                imageModel.setImageForActionId(imageobjc.getString("imageForActionId"));
                imageModel.setImageName(imageobjc.getString("imageName"));
                imageModel.setImageRemarks(imageobjc.getString("imageRemarks"));
                imageModel.setUserId(imageobjc.getString("userId"));
                imageModel.setUploadedOnServer(imageobjc.getString("uploadedOnServer"));
                imageModels.add(imageModel);
            }
            return imageModels;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imageModels;
    }


    /**
     * A missing key reaches parseImageModel as an empty string, which is not a JSON array, so the
     * result is an empty list rather than null.
     */
    public static ArrayList<ImageModel> getAllImages(Context context) {
        ArrayList<ImageModel> imageModels = parseImageModel(PreferencesData.getString(App.getAppContext(), PreferencesData.IMAGEMODELS_LIST, ""));
        return imageModels;
    }

    /**
     * Serializes and commits on the calling thread, so a read straight after (as the sync's
     * removeUploadedImages does) sees the list just saved.
     */
    public static void saveAllImages(final ArrayList<ImageModel> allImages) {
        new Thread() {
            @Override
            public void run() {
                Gson gson = new Gson();

                // The names in this Gson output must match the eight keys parseImageModel reads
                // for the list to load back.
                PreferencesData.saveString(App.getAppContext(), PreferencesData.IMAGEMODELS_LIST, gson.toJson(allImages));
            }
        }.run();
    }

    /**
     * Nested values such as the product, pack size, crop, category and village are read as text
     * with getString and then re-parsed. Android's org.json returns the JSON text of a nested
     * object from getString. Those sub-parsers catch their own errors, so a present but unparsable
     * nested value gives a null or partial field instead of ending the loop. A missing key still
     * ends it.
     */
    public static ArrayList<FarmerVisitModel> parseFarmerVisit(String jsonstring){
        ArrayList<FarmerVisitModel> farmerVisitModels = new ArrayList<>();
        JSONArray allVisits = null;
        try{
            allVisits = new JSONArray(jsonstring);
            for (int i = 0; i < allVisits.length(); i++) {
                JSONObject visitObj = allVisits.getJSONObject(i);
                FarmerVisitModel farmerVisitModel = new FarmerVisitModel();

                farmerVisitModel.setVisitId(visitObj.getString("visitId"));
                farmerVisitModel.setVisitDate(visitObj.getString("visitDate"));
                // parseProduct returns null if the nested product lacks its id or name, and the
                // visit keeps that null.
                farmerVisitModel.setVisitProduct(parseProduct(visitObj.getString("visitProduct")));
                farmerVisitModel.setVisitLongitude(visitObj.getString("visitLongitude"));
                farmerVisitModel.setVisitLatitude(visitObj.getString("visitLatitude"));
                farmerVisitModel.setVisitProduct(parseProduct((visitObj.getString("visitProduct"))));
                // SpecModel.parseSinglePackSize rebuilds the pack size from its JSON text, just as
                // the product is rebuilt above.
                farmerVisitModel.setVisitPackSize(SpecModel.parseSinglePackSize(visitObj.getString("visitPackSize")));
                farmerVisitModel.setVisitProblemCause(visitObj.getString("visitProblemCause"));
                farmerVisitModel.setVisitProblemType(visitObj.getString("visitProblemType"));
                farmerVisitModel.setVisitCrop(CropModel.parseSingleCrop(visitObj.getString("visitCrop")));
                farmerVisitModel.setProductCategory(ProductCategoryModel.parseSingleCategory(visitObj.getString("productCategory")));
                farmerVisitModel.setVisitFarmerAcre(visitObj.getString("visitFarmerAcre"));
                // Null when the village object lacks "Vid" or "Vname", as parseSingleVillage
                // returns null on any failure.
                farmerVisitModel.setVisitFarmerVillage(PreferencesData.parseSingleVillage(visitObj.getString("visitFarmerVillage")));
                farmerVisitModel.setVisitFarmerRepresentativeName(visitObj.getString("visitFarmerRepresentativeName"));
                farmerVisitModel.setVisitFarmerRepresentativeCell(visitObj.getString("visitFarmerRepresentativeCell"));
                farmerVisitModel.setVisitFarmerRepresentativeRelation(visitObj.getString("visitFarmerRepresentativeRelation"));
                farmerVisitModel.setVisitFarmerRepresentativeDecisionMaker(visitObj.getString("visitFarmerRepresentativeDecisionMaker"));
                farmerVisitModel.setVisitRemarks(visitObj.getString("visitRemarks"));

                // getJSONObject needs "visitFarmer" to be a JSON object, so a visit without one
                // ends the loop here.
                JSONObject farmer = visitObj.getJSONObject("visitFarmer");
                FarmerModel farmerModel = new FarmerModel();
                farmerModel.setFarmerID(farmer.getString("FarmerID"));
                farmerModel.setFarmerName(farmer.getString("FarmerName"));
                farmerModel.setVillageID(farmer.getString("VillageID"));
                farmerModel.setAcreage(farmer.getString("Acreage"));

                // parseSingleFarmer never returns null, so the visit always gets a farmer object,
                // possibly filled only up to a missing key.
                farmerVisitModel.setVisitFarmer(PreferencesData.parseSingleFarmer(visitObj.getJSONObject("visitFarmer").toString()));
                // The nested mature sales arrive as an array's text. parseMatureSales returns an
                // empty list if that text does not parse, so the visit is still kept.
                farmerVisitModel.setVisitMatureSales(parseMatureSales(visitObj.getString("visitMatureSales")));
                farmerVisitModel.setUploadedOnServer(visitObj.getString("uploadedOnServer"));
                farmerVisitModel.setUserId(visitObj.getString("userId"));

                // The visit's products come from FarmerVisitProductModel.parseFASProducts, given
                // the array's JSON text.
                farmerVisitModel.setFarmerVisitProductModels(FarmerVisitProductModel.parseFASProducts(visitObj.getString("farmerVisitProductModels")));
                // A visit is added only if every key read above exists. Since Gson omits null
                // fields by default, a visit saved with any of these fields null has no such key,
                // and it is not read back.
                farmerVisitModels.add(farmerVisitModel);
            }
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        return farmerVisitModels;
    }


    /**
     * The key is UserId followed by the list name, so UserId "7" reads "7farmerVisits". A user
     * with nothing saved gets an empty list.
     */
    public static ArrayList<FarmerVisitModel> getAllVisits(Context context,String UserId) {
        ArrayList<FarmerVisitModel> farmerVisitModels = parseFarmerVisit(PreferencesData.getString(App.getAppContext(), UserId+ PreferencesData.FARMERS_VISITS_LIST, ""));
        return farmerVisitModels;
    }

    /**
     * Serializes and commits on the calling thread, so a getAllVisits call made straight after
     * reads the list just saved, and the last call's list is the one kept. forSync is used as the
     * key prefix, so it must be the same value that getAllVisits gets as UserId.
     */
    public static void saveAllVisits(final ArrayList<FarmerVisitModel> allVisits, final Context context, final String forSync) {
        new Thread() {
            @Override
            public void run() {
                Gson gson = new Gson();
                // run() is called on the calling thread, so the list is written as it is when this
                // method is called, and the last call's list is the one kept. ArrayList.clone is
                // shallow, so the visit objects themselves are still shared with the caller.
                ArrayList<FarmerVisitModel> clonedAll = (ArrayList<FarmerVisitModel>) allVisits.clone();
                String json = gson.toJson(clonedAll);
                // With forSync "7" this writes "7farmerVisits", the same key getAllVisits("7")
                // reads.
                String key = forSync + PreferencesData.FARMERS_VISITS_LIST;
                PreferencesData.saveString(context, key, json);
            }
        }.run();
    }

    /**
     * One model carries a trial through its pre-field and field-day stages. The same parser is
     * used for the trial, field-day and pre-field lists, so every element must hold the keys of
     * all three stages, even if they are empty strings.
     */
    public static ArrayList<FarmerFieldTrialModel> parseFarmerFieldTrials(String jsonstring){
        ArrayList<FarmerFieldTrialModel> farmerFieldTrialModels = new ArrayList<>();
        JSONArray allFieldTrials = null;
        try {
            allFieldTrials = new JSONArray(jsonstring);
            for (int i = 0; i < allFieldTrials.length(); i++) {
                JSONObject trialOBj = allFieldTrials.getJSONObject(i);
                FarmerFieldTrialModel farmerFieldTrialModel = new FarmerFieldTrialModel();

                farmerFieldTrialModel.setTrialId(trialOBj.getString("trialId"));
                farmerFieldTrialModel.setTrialDate(trialOBj.getString("trialDate"));

                // Null when the village text does not parse, without ending the loop.
                farmerFieldTrialModel.setTrialFarmerVillage(PreferencesData.parseSingleVillage(trialOBj.getString("trialFarmerVillage")));
                farmerFieldTrialModel.setTrialHasCompetitor(trialOBj.getString("trialHasCompetitor"));
                farmerFieldTrialModel.setTrialCompetitorName(trialOBj.getString("trialCompetitorName"));
                farmerFieldTrialModel.setTrialCompetitorArea(trialOBj.getString("trialCompetitorArea"));

                farmerFieldTrialModel.setTrialCompetitorDose(trialOBj.getString("trialCompetitorDose"));
                farmerFieldTrialModel.setTrialCompetitorBrand(trialOBj.getString("trialCompetitorBrand"));
                farmerFieldTrialModel.setTrialDose(trialOBj.getString("trialDose"));
                farmerFieldTrialModel.setTrialArea(trialOBj.getString("trialArea"));
                farmerFieldTrialModel.setTrialDueDate(trialOBj.getString("trialDueDate"));

                // Mature sales nested in the trial are read from the array's text. An unparsable
                // value gives an empty list.
                farmerFieldTrialModel.setTrialMatureSaleModel(parseMatureSales(trialOBj.getString("trialMatureSaleModel")));


                // "trialFarmer" must be a JSON object, or the loop ends at this trial.
                JSONObject farmer = trialOBj.getJSONObject("trialFarmer");
                FarmerModel farmerModel = new FarmerModel();
                farmerModel.setFarmerID(farmer.getString("FarmerID"));
                farmerModel.setFarmerName(farmer.getString("FarmerName"));
                farmerModel.setVillageID(farmer.getString("VillageID"));

                // parseSingleFarmer rebuilds the full farmer, including its crop list, from the
                // object's text.
                farmerFieldTrialModel.setTrialFarmer(PreferencesData.parseSingleFarmer(trialOBj.getJSONObject("trialFarmer").toString()));
                // Guest farmers use parseFarmer, so each guest needs the full farmer key set and a
                // cropList. If one guest fails, the guests after it are dropped but the trial is
                // kept.
                farmerFieldTrialModel.setTrialGuestFarmers(PreferencesData.parseFarmer(trialOBj.getString("trialGuestFarmers")));
                // Three separate image lists are kept: general trial images, check-plot images and
                // treated-plot images, each parsed with parseImageModel.
                farmerFieldTrialModel.setTrialImages(PreferencesData.parseImageModel(trialOBj.getString("trialImages")));
                farmerFieldTrialModel.setTrialCheckPlotImages(PreferencesData.parseImageModel(trialOBj.getString("trialCheckPlotImages")));
                farmerFieldTrialModel.setTrialTreatedImages(PreferencesData.parseImageModel(trialOBj.getString("trialTreatedImages")));

                farmerFieldTrialModel.setProductCategory(ProductCategoryModel.parseSingleCategory(trialOBj.getString("productCategory")));
                farmerFieldTrialModel.setTrialProduct(PreferencesData.parseProduct(trialOBj.getString("trialProduct")));
                farmerFieldTrialModel.setTrialPackSize(SpecModel.parseSinglePackSize(trialOBj.getString("trialPackSize")));

                farmerFieldTrialModel.setTrialCrop(CropModel.parseSingleCrop(trialOBj.getString("trialCrop")));
                farmerFieldTrialModel.setTrialLongitude(trialOBj.getString("trialLongitude"));
                farmerFieldTrialModel.setTrialLatitude(trialOBj.getString("trialLatitude"));
                farmerFieldTrialModel.setTrialCompleteStatus(trialOBj.getString("trialCompleteStatus"));

                // The pre-field stage fields start here. They are read with getString like the
                // rest, so a trial saved before this stage still needs these keys present.
                farmerFieldTrialModel.setPreFieldDate(trialOBj.getString("preFieldDate"));

                farmerFieldTrialModel.setPreFieldDecision(trialOBj.getString("preFieldDecision"));
                farmerFieldTrialModel.setPreFieldReason(trialOBj.getString("preFieldReason"));
                farmerFieldTrialModel.setPreFieldLatitude(trialOBj.getString("preFieldLatitude"));
                farmerFieldTrialModel.setPreFieldLongitude(trialOBj.getString("preFieldLongitude"));
                // Guest farmers are kept separately for the pre-field stage and the field-day
                // stage further down.
                farmerFieldTrialModel.setPreFieldDayGuestFarmers(PreferencesData.parseFarmer(trialOBj.getString("preFieldDayGuestFarmers")));
                farmerFieldTrialModel.setPreFieldImages(PreferencesData.parseImageModel(trialOBj.getString("preFieldImages")));

                farmerFieldTrialModel.setFieldDayLongitude(trialOBj.getString("fieldDayLongitude"));
                farmerFieldTrialModel.setFieldDayLatitude(trialOBj.getString("fieldDayLatitude"));
                farmerFieldTrialModel.setFieldDayId(trialOBj.getString("fieldDayId"));
                farmerFieldTrialModel.setFieldDayDate(trialOBj.getString("fieldDayDate"));
                // Held as plain text, unlike the parsed guest and attendee lists next to it.
                farmerFieldTrialModel.setFieldDayFinalizedGuestFarmers(trialOBj.getString("fieldDayFinalizedGuestFarmers"));
                farmerFieldTrialModel.setFieldDayGuestFarmers(PreferencesData.parseFarmer(trialOBj.getString("fieldDayGuestFarmers")));
                farmerFieldTrialModel.setFieldDayImages(PreferencesData.parseImageModel(trialOBj.getString("fieldDayImages")));
                farmerFieldTrialModel.setFieldDayTargetProduct(trialOBj.getString("fieldDayTargetProduct"));
                farmerFieldTrialModel.setFieldDayAttendedFarmers(PreferencesData.parseFarmer(trialOBj.getString("fieldDayAttendedFarmers")));
                // The field day has its own mature-sale list, separate from trialMatureSaleModel
                // above.
                farmerFieldTrialModel.setFieldDayMatureSaleModel(parseMatureSales(trialOBj.getString("fieldDayMatureSaleModel")));

                farmerFieldTrialModel.setUserId(trialOBj.getString("userId"));
                farmerFieldTrialModel.setUploadedOnServer(trialOBj.getString("uploadedOnServer"));
                // Added only after every key of all three stages was read. A failure drops this
                // trial and the ones after it.
                farmerFieldTrialModels.add(farmerFieldTrialModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return farmerFieldTrialModels;
    }

    /**
     * Reads "<UserId>farmerFieldTrials". A missing key gives an empty list.
     */
    public static ArrayList<FarmerFieldTrialModel> getAllFieldTrials(Context context, String UserId) {
        ArrayList<FarmerFieldTrialModel> farmerFieldTrialModels = parseFarmerFieldTrials(PreferencesData.getString(App.getAppContext(), UserId + PreferencesData.FARMERS_FIELDTRIAL_LIST, ""));
        return farmerFieldTrialModels;
    }

    /**
     * Serializes and commits on the calling thread, so a getAllFieldTrials call made with the same
     * UserID right after reads this list.
     */
    public static void saveAllTrials(final ArrayList<FarmerFieldTrialModel> allTrials, Context context, final String UserID) {
        Gson gson = new Gson();
        String json = gson.toJson(allTrials);

        PreferencesData.saveString(App.getAppContext(), UserID + PreferencesData.FARMERS_FIELDTRIAL_LIST, json);
    }

    /**
     * Builds FarmerFieldDayModel objects, which have fewer fields than a trial. Each element needs
     * the keys read below, and "fieldDayFarmer" must be a JSON object.
     */
    public static ArrayList<FarmerFieldDayModel> parseFarmerFieldDays(String json) {
        ArrayList<FarmerFieldDayModel> fieldDayModels = new ArrayList<>();
        JSONArray allFieldDays = null;
        try {
            allFieldDays = new JSONArray(json);
            for (int i = 0; i < allFieldDays.length(); i++) {
                JSONObject fieldDayObjc = allFieldDays.getJSONObject(i);
                FarmerFieldDayModel fieldDayModel = new FarmerFieldDayModel();

                fieldDayModel.setFieldDayId(fieldDayObjc.getString("fieldDayId"));
                fieldDayModel.setFieldDayDate(fieldDayObjc.getString("fieldDayDate"));
                fieldDayModel.setFieldDayTargetProduct(fieldDayObjc.getString("fieldDayTargetProduct"));
                fieldDayModel.setFieldDayFarmerVillage(PreferencesData.parseSingleVillage(fieldDayObjc.getString("fieldDayFarmerVillage")));
                JSONObject farmer = fieldDayObjc.getJSONObject("fieldDayFarmer");
                FarmerModel farmerModel = new FarmerModel();
                farmerModel.setFarmerID(farmer.getString("FarmerID"));
                farmerModel.setFarmerName(farmer.getString("FarmerName"));
                farmerModel.setVillageID(farmer.getString("VillageID"));

                // The field-day farmer is built from only three keys, so its other fields, such as
                // crops and visit counts, keep their defaults.
                fieldDayModel.setFieldDayFarmer(farmerModel);
                // Guest farmers need the full farmer key set. A guest that fails drops the guests
                // after it but not the field day.
                fieldDayModel.setFieldDayGuestFarmers(PreferencesData.parseFarmer(fieldDayObjc.getString("fieldDayGuestFarmers")));
                fieldDayModel.setFieldDayImages(PreferencesData.parseImageModel(fieldDayObjc.getString("fieldDayImages")));
                fieldDayModel.setUserId(fieldDayObjc.getString("userId"));

                fieldDayModels.add(fieldDayModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fieldDayModels;
    }

    /**
     * Field days are stored as FarmerFieldTrialModel JSON under "<UserId>farmerFieldDays" and read
     * with the trial parser, which matches the type saveAllFieldDay writes.
     */
    public static ArrayList<FarmerFieldTrialModel> getAllFieldDays(Context context, String UserId) {
        ArrayList<FarmerFieldTrialModel> fieldDayModels = parseFarmerFieldTrials(PreferencesData.getString(App.getAppContext(), UserId + PreferencesData.FARMERS_FIELDDAY_LIST, ""));
        return fieldDayModels;
    }

    /**
     * Writes the same model type that getAllFieldDays reads back, on the calling thread, using the
     * context passed in.
     */
    public static void saveAllFieldDay(final ArrayList<FarmerFieldTrialModel> allFieldDays, Context context, final String UserId) {
        Gson gson = new Gson();
        String json = gson.toJson(allFieldDays);

        PreferencesData.saveString(context, UserId + PreferencesData.FARMERS_FIELDDAY_LIST, json);
    }

    /**
     * Pre-fields also use the trial model and parser, under "<UserId>farmerPreFields".
     */
    public static ArrayList<FarmerFieldTrialModel> getAllPreFields(Context context, String UserId) {
        ArrayList<FarmerFieldTrialModel> preFieldModels = parseFarmerFieldTrials(PreferencesData.getString(App.getAppContext(), UserId + PreferencesData.FARMERS_PREFIELD_LIST, ""));
        return preFieldModels;
    }

    /**
     * Pairs with getAllPreFields. The UserId must match the one used for the read.
     */
    public static void saveAllPreField(final ArrayList<FarmerFieldTrialModel> allPreFields, Context context, final String UserId) {
        Gson gson = new Gson();
        String json = gson.toJson(allPreFields);

        PreferencesData.saveString(context, UserId + PreferencesData.FARMERS_PREFIELD_LIST, json);
    }

    /**
     * Each meeting needs all the keys read below except "meetingExecutionDate", which is optional.
     * "meetingBM" and "meetingZM" must be JSON objects.
     */
    public static ArrayList<FarmerMeetingModel> parseFarmerMeetings(String jsonString) {

        ArrayList<FarmerMeetingModel> farmerMeetingModels = new ArrayList<>();
        JSONArray allMeetings = null;
        JSONObject meetingObj = null;
        try {
            allMeetings = new JSONArray(jsonString);
            for (int i = 0; i < allMeetings.length(); i++) {
                meetingObj = allMeetings.getJSONObject(i);
                FarmerMeetingModel farmerMeetingModel = new FarmerMeetingModel();
                farmerMeetingModel.setMeetingId(meetingObj.getString("meetingId"));
                farmerMeetingModel.setMeetingDate(meetingObj.getString("meetingDate"));
                // Checked with has() so a meeting saved before it was executed still parses.
                // Without that key the model keeps its default execution date.
                if (meetingObj.has("meetingExecutionDate")){
                    farmerMeetingModel.setMeetingExecutionDate(meetingObj.getString("meetingExecutionDate"));
                }
                farmerMeetingModel.setMeetingAgenda(meetingObj.getString("meetingAgenda"));
                farmerMeetingModel.setMeetingOther(meetingObj.getString("meetingOther"));
                farmerMeetingModel.setMeetingPlanDate(meetingObj.getString("meetingPlanDate"));
                // The product and pack size are re-parsed from their text. A bad nested value
                // gives a null or partial field rather than dropping the meeting.
                farmerMeetingModel.setMeetingProduct(PreferencesData.parseProduct(meetingObj.getString("meetingProduct")));
                farmerMeetingModel.setMeetingPackSize(SpecModel.parseSinglePackSize(meetingObj.getString("meetingPackSize")));
                farmerMeetingModel.setMeetingLongitude(meetingObj.getString("meetingLongitude"));
                farmerMeetingModel.setMeetingLatitude(meetingObj.getString("meetingLatitude"));

                farmerMeetingModel.setPassedStatus(meetingObj.getString("passedStatus"));
                farmerMeetingModel.setMeetingFarmerVillage(PreferencesData.parseSingleVillage(meetingObj.getString("meetingFarmerVillage")));

                // "meetingFarmer" must be a JSON object, or this meeting and the ones after it are
                // dropped.
                JSONObject farmer = meetingObj.getJSONObject("meetingFarmer");
                FarmerModel farmerModel = new FarmerModel();
                farmerModel.setFarmerID(farmer.getString("FarmerID"));
                farmerModel.setFarmerName(farmer.getString("FarmerName"));
                farmerModel.setVillageID(farmer.getString("VillageID"));

                farmerModel.setAcreage(farmer.getString("Acreage"));

                // The stored farmer comes from parseSingleFarmer on the object's text, so it
                // includes crops and visit counts.
                farmerMeetingModel.setMeetingFarmer(PreferencesData.parseSingleFarmer(meetingObj.getJSONObject("meetingFarmer").toString()));
                // getJSONObject throws if a manager entry is missing or not an object. That
                // happens when Gson left out a null manager field, and the meeting then does not
                // load.
                farmerMeetingModel.setMeetingBM(EmployeeModel.parseSingleEmployee(meetingObj.getJSONObject("meetingBM").toString()));
                farmerMeetingModel.setMeetingZM(EmployeeModel.parseSingleEmployee(meetingObj.getJSONObject("meetingZM").toString()));
                farmerMeetingModel.setMeetingType(meetingObj.getString("meetingType"));

                // Held as plain text, while the guest list on the next line is parsed into farmer
                // models.
                farmerMeetingModel.setMeetingFinalizedGuestFarmers(meetingObj.getString("meetingFinalizedGuestFarmers"));
                farmerMeetingModel.setMeetingGuestFarmers(PreferencesData.parseFarmer(meetingObj.getString("meetingGuestFarmers")));
                farmerMeetingModel.setMeetingImages(PreferencesData.parseImageModel(meetingObj.getString("meetingImages")));
                farmerMeetingModel.setMeetingMatureSales(parseMatureSales(meetingObj.getString("meetingMatureSales")));
                farmerMeetingModel.setUserId(meetingObj.getString("userId"));

                farmerMeetingModel.setUploadedOnServer(meetingObj.getString("uploadedOnServer"));
                farmerMeetingModel.setPassedStatus(meetingObj.getString("passedStatus"));
                // The plan and the finished meeting each have their own upload flag, both read as
                // strings.
                farmerMeetingModel.setUploadedPlanOnServer(meetingObj.getString("uploadedPlanOnServer"));
                // Added only after every required key was read.
                farmerMeetingModels.add(farmerMeetingModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return farmerMeetingModels;
    }


    /**
     * Reads "<UserId>farmerMeetings". An absent key or unparsable text gives an empty list.
     */
    public static ArrayList<FarmerMeetingModel> getAllMeetings(Context context, String UserId) {
        ArrayList<FarmerMeetingModel> farmerMeetingModels = parseFarmerMeetings(PreferencesData.getString(App.getAppContext(), UserId + PreferencesData.FARMERS_MEETINGS_LIST, ""));
        return farmerMeetingModels;
    }

    /**
     * Pairs with getAllMeetings. Gson writes the list on the calling thread before commit.
     */
    public static void saveAllMeetings(final ArrayList<FarmerMeetingModel> allMeetings, Context context, final String UserID) {
        Gson gson = new Gson();
        String json = gson.toJson(allMeetings);

        PreferencesData.saveString(context, UserID + PreferencesData.FARMERS_MEETINGS_LIST, json);
    }

    /**
     * Parses sales from an array's text. This is used both for the per-user sale list and for
     * sales nested in visits, trials and meetings. A failing element stops the loop and keeps the
     * earlier sales.
     */
    public static ArrayList<MatureSaleModel> parseMatureSales(String jsonstring){

        ArrayList<MatureSaleModel> matureSaleModels=new ArrayList<>();
        JSONArray allMatureSale = null;
        JSONObject matureSaleObj = null;
        try {
            allMatureSale = new JSONArray(jsonstring);
            for (int i = 0; i < allMatureSale.length(); i++) {
                matureSaleObj = allMatureSale.getJSONObject(i);
                MatureSaleModel matureSaleModel = new MatureSaleModel();

                matureSaleModel.setForAction(matureSaleObj.getString("forAction"));
                matureSaleModel.setForActionId(matureSaleObj.getString("forActionId"));
                // parseFranchise returns null if any of its six keys is missing, and the sale
                // keeps that null.
                matureSaleModel.setFranchise(PreferencesData.parseFranchise(matureSaleObj.getString("franchise")));
                matureSaleModel.setProduct(PreferencesData.parseProduct(matureSaleObj.getString("product")));
                matureSaleModel.setPackSizeId(matureSaleObj.getString("packSizeId"));
                matureSaleModel.setPackSize(SpecModel.parseSinglePackSize(matureSaleObj.getString("packSize")));
                // parseSingleFarmer never returns null, so every parsed sale has a farmer object,
                // though it may be partly filled.
                matureSaleModel.setFarmerModel(PreferencesData.parseSingleFarmer(matureSaleObj.getString("farmerModel")));
                // The key is spelled "quatity" to match the setter, so the saved JSON must use
                // that spelling.
                matureSaleModel.setQuatity(matureSaleObj.getString("quatity"));
                matureSaleModel.setStockConfirmed(matureSaleObj.getString("stockConfirmed"));
                matureSaleModel.setUserId(matureSaleObj.getString("userId"));
                matureSaleModel.setCropId(matureSaleObj.getString("cropId"));
                // The sale keeps both a crop id string and a parsed crop model. They come from
                // separate keys and are not checked against each other.
                matureSaleModel.setCropModel(CropModel.parseSingleCrop(matureSaleObj.getString("cropModel")));
                matureSaleModel.setSaleLongitude(matureSaleObj.getString("saleLongitude"));
                // "saleLatetude" is read with this exact spelling, so it must match the name in
                // the saved JSON.
                matureSaleModel.setSaleLatetude(matureSaleObj.getString("saleLatetude"));
                matureSaleModel.setUploadedOnServer(matureSaleObj.getString("uploadedOnServer"));
                matureSaleModels.add(matureSaleModel);


            }
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        return matureSaleModels;
    }

    /**
     * Reads "<UserId>farmerMatureSales". An absent key gives an empty list.
     */
    public static ArrayList<MatureSaleModel> getAllMatureSales(Context context, String UserId) {
        ArrayList<MatureSaleModel> matureSaleModels = parseMatureSales(PreferencesData.getString(App.getAppContext(), UserId + PreferencesData.FARMERS_MATURESALE_LIST, ""));
        return matureSaleModels;
    }

    /**
     * Pairs with getAllMatureSales. The list is serialized and committed on the calling thread.
     */
    public static void saveAllMatureSales(final ArrayList<MatureSaleModel> allSales, Context context, final String UserId) {
        Gson gson = new Gson();
        String json = gson.toJson(allSales);

        PreferencesData.saveString(context, UserId + PreferencesData.FARMERS_MATURESALE_LIST, json);
    }

}
