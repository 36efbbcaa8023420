/*
 * Uploads a check-in as a multipart POST: form fields copied from a JSON object plus an optional
 * JPEG picture. A progress dialog shows while the request runs. Volley asks the anonymous request
 * for getParams and getByteData when it builds the body, after postCheckedIn has returned, which
 * is why jObject is final and read there. Both success and failure are reported to CallBack under
 * the type "images".
 */
package com.tellavo.fbenergy.webrequests;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.helpers.VolleyMultipartRequest;
import com.tellavo.fbenergy.helpers.VolleySingleton;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInManager {

    private final static String TAG = "SyncManager";

    private JSONObject jRequestParam;
    private CallBack callBack;
    RequestQueue requestQueue;
    private Activity parentActivity;
    ProgressDialog progressDialog;

    public String selectedGridDate;

    public CheckInManager(Activity activity, CallBack callBack) {
        this.parentActivity = activity;
        this.callBack = callBack;
    }

    /**
     * jObject must stay unchanged until the request is sent, because the overrides read it only
     * when Volley builds the body.
     */
    public void postCheckedIn(final JSONObject jObject) {
        jRequestParam = jObject;
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();

        progressDialog = new ProgressDialog(parentActivity);
        progressDialog.setTitle("Loading");
        progressDialog.show();

        // The query always carries the fixed value UserLogin=123. The form field UserLogin from
        // jObject is sent separately in the body.
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, Variables.CheckInURL + "?UserLogin=123",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // Dismissing first means every outcome below closes the dialog.
                        progressDialog.dismiss();
                        // The body is decoded with the platform default charset.
                        String resultResponse = new String(response.data);
                        try {
                            JSONObject result = new JSONObject(resultResponse);
                            String status = result.getString("status");
                            String message = result.getString("message");

                            // "status" and "message" must both exist. If either is missing, the
                            // JSONException path reports "error". Status "ok" or "success", in any
                            // case, passes the whole parsed object to the caller.
                            if (status.equalsIgnoreCase("ok") ||
                                    status.equalsIgnoreCase("success")) {
                                callBack.notify(result, "images");
                            } else {
                                callBack.notify("error", "images");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.notify("error", "images");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // The caller gets "error" for every failure, before the status code or
                        // body is examined. What follows only inspects and prints.
                        callBack.notify("error", "images");
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse == null) {
                            if (!error.getClass().equals(TimeoutError.class)) {
                                error.getClass().equals(NoConnectionError.class);
                            }
                        } else {
                            String result = new String(networkResponse.data);
                            try {
                                JSONObject response = new JSONObject(result);
                                String status = response.getString("status");
                                String message = response.getString("message");

                                String errorMessage = null;
                                // The server's message gets a suffix for 401, 400 or 500. Any
                                // other code leaves errorMessage null.
                                if (networkResponse.statusCode == 401) {
                                    errorMessage = message + " Please login again";
                                } else if (networkResponse.statusCode == 400) {
                                    errorMessage = message + " Check your inputs";
                                } else if (networkResponse.statusCode == 500) {
                                    errorMessage = message + " Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                try {
                    params.put("UserId", jObject.getString("UserId"));
                    params.put("Latitude", jObject.getString("Latitude"));
                    params.put("Longitude", jObject.getString("Longitude"));
                    params.put("CheckIn", jObject.getString("CheckIn"));
                    params.put("CheckOut", jObject.getString("CheckOut"));
                    params.put("DateTime", jObject.getString("DateTime"));
                    params.put("EntryDate", jObject.getString("EntryDate"));
                    params.put("UserLogin", jObject.getString("UserLogin"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return params;
            }

            // The picture is compressed and sent as the part "Picture"; one that cannot be loaded
            // leaves the check-in without it.
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();


                Bitmap myBitmap = null;
                try {
                    // "Picture" holds the name passed to Variables.loadImageFromStorage with "" as
                    // the second argument. A missing key leaves myBitmap null.
                    myBitmap = Variables.loadImageFromStorage(jObject.getString("Picture"), "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (myBitmap == null) {
                    return params;
                }

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Quality 80 of 100 trades size for detail. The same bytes become the part below.
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                byte[] array = byteArrayOutputStream.toByteArray();
                ByteArrayInputStream is = new ByteArrayInputStream(array);
                BitmapFactory.decodeStream(is);
                // Form part "Picture", with file name checkin.jpg and type image/jpeg.
                params.put("Picture", new DataPart("checkin.jpg", array, "image/jpeg"));

                return params;
            }
        };

        //adding the request to volley
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy above allows 300000 ms, five minutes, with no retry. The request is
        // added through the singleton rather than through the requestQueue field.
        VolleySingleton.getInstance(parentActivity).addToRequestQueue(multipartRequest);
    }
}
