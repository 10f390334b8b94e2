/*
 * Sends one HTTP request to a fixed url and returns the reply body as text. Every public fetch
 * path ends in request(). A null body makes it a GET, and any other body, even an empty one, makes
 * it a POST with the given content type. Every failure, from a bad url to a status other than 200,
 * is logged and turns into a null result.
 */
package com.huawei.netinteractive;

import com.huawei.android.launcher.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Fetches one store reply over HttpURLConnection: a GET, a form POST or a JSON POST. Returns the
 * body as a UTF-8 string, or null when the request fails or the server answers other than 200.
 */
public class NetInteractiveGetJson {
    private static final String TAG = "<NetInteractiveGetJson> ";
    /**
     * The same 20000 ms limit applies to connecting and to each read wait, not to the request as a
     * whole.
     */
    private static final int TIMEOUT = 20000;
    private final String url;

    /**
     * A null url stays null, so request() fails when it builds the URL, catches the exception and
     * returns null.
     */
    public NetInteractiveGetJson(String url) {
        // the query values are built unencoded; a space would break the request line
        this.url = url == null ? null : url.replace(" ", "%20");
    }

    public String getJson() {
        return request(null, null);
    }

    /** isJson false: the pairs go as an url-encoded form. */
    public String getJsonByPost(List<NameValuePair> pairs, boolean isJson) {
        StringBuilder form = new StringBuilder();
        try {
            if (pairs != null) {
                for (NameValuePair pair : pairs) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // Names and values are URL-encoded and joined with '&', and a null value
                    // becomes empty: the pairs (a, "x y") and (b, null) give "a=x+y&b=". A null
                    // list gives an empty body, which still goes as a POST.
                    form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
                }
            }
        } catch (Exception e) {
            LogHelper.e(TAG + "form encoding failed: " + e);
            return null;
        }
        return request(form.toString(), isJson ? "application/json; charset=UTF-8"
                : "application/x-www-form-urlencoded; charset=UTF-8");
    }

    /** isJson true: the object goes as a raw JSON body. */
    public String getJsonByPost(JSONObject object, boolean isJson) {
        return request(object == null ? "" : object.toString(), isJson ? "application/json; charset=UTF-8"
                : "application/x-www-form-urlencoded; charset=UTF-8");
    }

    private String request(String body, String contentType) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(this.url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setUseCaches(false);
            if (body != null) {
                // The body is encoded before the fixed length is set, so the length counts bytes,
                // not characters: "é" is one char but two bytes.
                byte[] bytes = body.getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();
            }
            // Reading the status sends the request, and any code other than 200, including 201 or
            // 204, yields null.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                LogHelper.w(TAG + "response code " + code);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            in.close();
            // The whole body is decoded at once, so a multi-byte character split across two
            // 4096-byte chunks still decodes correctly.
            return new String(buf.toByteArray(), "UTF-8");
        } catch (Exception e) {
            LogHelper.w(TAG + "request failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
