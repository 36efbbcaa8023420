/*
 * Builds a multipart/form-data body for Volley: getBody writes one part per getParams entry, then
 * one file part per getByteData entry, then the closing boundary, all into one byte array. The
 * boundary is fixed when the request object is created and shared by getBodyContentType and
 * getBody, so the header and the body agree. The network response reaches the success listener
 * unparsed, with cache headers taken from it.
 */
package com.tellavo.fbenergy.helpers;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * A multipart/form-data request: the text parts come from getParams and the file parts from
 * getByteData, both overridden by the caller. The raw response goes to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Fixed per request instance, e.g. fbenergy-<millis>, so the Content-Type header and every
     * delimiter in the body use the same value.
     */
    private final String boundary = "fbenergy-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * File parts by field name; none by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Subclasses override this to add files; getBody writes no file parts when it returns
        // null.
        return null;
    }

    @Override
    public String getBodyContentType() {
        // The boundary sent here is the one getBody uses to separate parts.
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Volley's default getParams returns null, in which case no text parts are written.
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // For key "id" and value "7" this writes the delimiter, Content-Disposition:
                // form-data; name="id", an empty line, then 7 and CRLF.
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n");
            }
        }
        Map<String, DataPart> data = getByteData();
        if (data != null) {
            for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                DataPart part = entry.getValue();
                // File parts add the filename and the part's MIME type to the headers before the
                // raw bytes.
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + part.getFileName() + "\"\r\nContent-Type: " + part.getType() + "\r\n\r\n");
                // The content is written verbatim, so binary data such as JPEG bytes passes
                // through unchanged.
                out.write(part.getContent(), 0, part.getContent().length);
                // This CRLF ends the part's data before the next delimiter.
                write(out, "\r\n");
            }
        }
        // The last delimiter ends with -- to close the body; with no params and no files the body
        // is only this line.
        write(out, "--" + boundary + "--\r\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        // Headers and text values are encoded as UTF-8.
        byte[] bytes = text.getBytes(Charset.forName("UTF-8"));
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Wraps the raw response without decoding it; listeners read the status code and data
        // themselves.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Volley delivers responses on the main thread by default, so the listener can update
        // views.
        listener.onResponse(response);
    }

    /**
     * Holds one file's name, bytes and MIME type for getByteData; the byte array is kept as
     * passed, not copied.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String mimeType) {
            this.fileName = fileName;
            this.content = content;
            this.type = mimeType;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
