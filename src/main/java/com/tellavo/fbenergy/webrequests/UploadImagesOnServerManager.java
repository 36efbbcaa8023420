/*
 * Sends one stored image and its descriptive fields to the server as a multipart POST, with the
 * device IMEI saved in preferences added to the query string. upload builds the request, and
 * Volley calls its getParams for the text fields and getByteData for the file part when it writes
 * the body. getByteData loads the image from storage and re-encodes it as JPEG. A success reply
 * marks the model as uploaded and reports "success" with tag "images" through the constructor's
 * callback. Any other reply, an unparsable body or a network error reports "error" with the same
 * tag.
 */
package com.tellavo.fbenergy.webrequests;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.tellavo.fbenergy.helpers.AppHelper;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.helpers.VolleyMultipartRequest;
import com.tellavo.fbenergy.helpers.VolleySingleton;
import com.tellavo.fbenergy.models.ImageModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the context and callback; each upload call builds its own request, so one instance
 * can send several images in turn.
 */
public class UploadImagesOnServerManager {

    // Variable to filter the logs
    private static final String TAG = "SyncManager";

    // Variables to use context from activity where sync manager is being called
    private Context context;
    /**
     * Gets one notify per request, always with tag "images" and a plain result string, never the
     * model itself.
     */
    private CallBack callBack;

    // Variables to use volley technology in background with activity
    RequestQueue requestQueue;
    private JSONObject jRequestParam;
    ProgressDialog progressDialog;

    public String selectedGridDate;

    // Constructor which get activity where it is being called, it generic class so cant create Activity type here
    public UploadImagesOnServerManager(Context context, CallBack callBack) {
        // Used for preferences, the Volley singleton and the bitmap-to-bytes helper, so it must
        // stay valid until the request finishes.
        this.context = context;
        this.callBack = callBack;
    }

    public void upload(final ImageModel imageModel) {

        // When no IMEI is stored the default is the empty string, so the query becomes just
        // "?imei=".
        String IMEI = PreferencesData.getString(context, "IMEI", "");
        String url = "?imei=" + IMEI;

        // Post the image and its details as a multipart request.
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, Variables.PostUploadImagesURL + url,
                new Response.Listener<NetworkResponse>() {
                    // Volley calls this for a successful HTTP reply; the JSON body still decides
                    // whether the upload counts as done.
                    @Override
                    public void onResponse(NetworkResponse response) {

                        // The raw reply bytes are decoded with the platform default charset before
                        // JSON parsing.
                        String resultResponse = new String(response.data);
                        try {
                            // Both "status" and "message" must be present; getString throws
                            // JSONException for a missing key, which the catch below reports as
                            // "error".
                            JSONObject result = new JSONObject(resultResponse);
                            String status = result.getString("status");
                            String message = result.getString("message");

                            // The match ignores case, so "OK", "ok" and "Success" all count, while
                            // any other value such as "failed" reports an error.
                            if (status.equalsIgnoreCase("ok") || status.equalsIgnoreCase("success")) {
                                // Only the in-memory model passed to upload is changed here; this
                                // class does not store it anywhere.
                                imageModel.setUploadedOnServer("yes");
                                callBack.notify("success", "images");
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
                    // Volley calls this on a timeout, a lost connection or an HTTP error status.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The failure is reported before the reply body is examined, so the
                        // callback runs whatever the branches below find.
                        callBack.notify("error", "images");
                        NetworkResponse networkResponse = error.networkResponse;
                        String errorMessage;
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

            /*
             * Text parameters sent along with the image
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Each text field is read from the model when Volley builds the body, not when
                // upload is called.
                params.put("imageForActionId", imageModel.getImageForActionId());
                params.put("imageForAction", imageModel.getImageForAction());
                params.put("imageId", imageModel.getImageId());
                params.put("imageName", imageModel.getImageName());
                // imagePath and imageName are the same pair used below to load the file, so the
                // server receives the location the image was read from.
                params.put("imagePath", imageModel.getImagePath());
                return params;
            }

            /*
             * Stored image, recompressed as JPEG and sent as "image.jpg"
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();

                // The image is read from storage when Volley builds the body, so the file must
                // still exist after upload returns.
                Bitmap bitmap = Variables.loadImageFromStorage(imageModel.getImagePath(), imageModel.getImageName());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 80 on Android's 0 to 100 scale; the JPEG bytes collect in the in-memory
                // stream.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                // Decoding the quality-80 JPEG back into a Bitmap means the image sent carries
                // that compression rather than the stored original's pixels.
                Bitmap bitmapActual = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));

                // The file part is named "image", with filename "image.jpg" and MIME type
                // image/jpeg.
                params.put("image", new DataPart("image.jpg", AppHelper.getFileDataFromBitmap(context, bitmapActual), "image/jpeg"));
                return params;
            }
        };

        // 300000 ms is a five-minute timeout, and 0 retries means one attempt, so a slow upload
        // reports "error" once that time passes.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Uses the app-wide queue from VolleySingleton, so image uploads share it with the other
        // managers' requests.
        VolleySingleton.getInstance(context).addToRequestQueue(multipartRequest);

    }
}
