/*
 * Sends GET or POST requests with 15-second connect and read timeouts and returns the response
 * body as a string, or null. Responses 403, 401, 409 and 412 each post a toast with a matching
 * string resource to the UI thread, finish the activity and return null; any other code is read
 * through readBody. Every exception is caught and logged, so callers see only a string or null.
 * The connection is disconnected in finally.
 */
package com.priritec.app.services.network;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.priritec.app.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpRequester {

    /**
     * Supplies the toasts, string lookups and finish(). runOnUiThread lets the toast appear even
     * though the request runs on a background thread, as Android network calls must.
     */
    Activity activity;

    public HttpRequester(Activity activity){

        this.activity = activity;

    }

    /**
     * Reads line by line and appends '\n' after each line, so a non-empty body always ends with a
     * newline: "a" and "a\n" both become "a\n". Decodes with the platform default charset. The
     * stream is closed in finally whether reading succeeds or fails.
     */
    private String readBody(InputStream body) {
        BufferedReader r = new BufferedReader(new InputStreamReader(body));
        StringBuilder total = new StringBuilder();
        String line;
        try {
            while ((line = r.readLine()) != null) {
                total.append(line).append('\n');
            }
        } catch (IOException e) {
            // Writing exception to log; a body cut short is a failed request
            e.printStackTrace();
            return null;
        } finally {
            try {
                body.close();
            } catch (IOException ee) {
                ee.printStackTrace();
            }
        }
        return total.toString();
    }

    private static final String TAG = HttpRequester.class.getSimpleName();

    /**
     * Returns null on a malformed URL, a network error, a timeout or a rejected code. For codes
     * such as 404 or 500, getInputStream throws an IOException, which is logged below and also
     * gives null.
     */
    public String httpGet(String url) {

        HttpURLConnection urlConnection = null;

        try {

            URL urlToRequest = new URL(url);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection.setRequestMethod("GET");
            // Both values are milliseconds. An expired timeout surfaces as an IOException and ends
            // in null.
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);

            // getResponseCode blocks until the response headers arrive, and later calls return the
            // stored code, so this chain of checks makes a single request.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(activity, activity.getString(R.string.text_error_HTTP_FORBIDDEN), Toast.LENGTH_LONG).show();

                    }
                });

                // finish() runs on the calling thread right after the toast is posted and does not
                // end this method, which falls through to return null.
                activity.finish();

            }else if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(activity, activity.getString(R.string.text_error_HTTP_UNAUTHORIZED), Toast.LENGTH_LONG).show();

                    }
                });

                activity.finish();

            } else if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_CONFLICT) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(activity, activity.getString(R.string.text_error_HTTP_CONFLICT), Toast.LENGTH_LONG).show();

                    }
                });

                activity.finish();

            } else if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_PRECON_FAILED) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(activity, activity.getString(R.string.text_error_HTTP_PRECON_FAILED), Toast.LENGTH_LONG).show();

                    }
                });

                activity.finish();

            } else{

                return readBody(
                        new BufferedInputStream(urlConnection.getInputStream()));

            }

        } catch (MalformedURLException e){
            Log.e(TAG, "MalformedURLException: " + e.getMessage());
        } catch (ProtocolException e){
            Log.e(TAG, "ProtocolException: " + e.getMessage());
        } catch (IOException e){
            Log.e(TAG, "IOException: " + e.getMessage());
        } catch (Exception e){
            Log.e(TAG, "Exception: " + e.getMessage());
        } finally {
            if(urlConnection != null)
                urlConnection.disconnect();
        }

        return null;

    }

    /**
     * Writes _postData as a UTF-8 JSON body, then handles the response the same way httpGet does.
     * A malformed URL returns null before any connection is opened.
     */
    public String httpPost(String url, String _postData) {

        // --- Code for http post
        HttpURLConnection urlConnection = null;
        // make sure our url is valid, if not return as we
        // cannot proceed further
        URL Url;
        try {
            Url = new URL(url);
        } catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException: " + e.getMessage());
            return null;
        }
        // Create connection to url
        try {
            urlConnection = (HttpURLConnection) Url.openConnection();

            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);

            urlConnection.setRequestMethod("POST");

            urlConnection.setDoInput(true);
            // doOutput has to be true before getOutputStream, or that call throws a
            // ProtocolException.
            urlConnection.setDoOutput(true);

            urlConnection.setRequestProperty("Content-Type",
                    "application/json");
            // Write data to connection as post data
            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                    os, "UTF-8"));

            writer.write(_postData);

            // The body is flushed and the streams are closed before getResponseCode, which
            // completes the request and reads the reply.
            writer.flush();
            writer.close();
            os.close();

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(activity, activity.getString(R.string.text_error_HTTP_FORBIDDEN), Toast.LENGTH_LONG).show();

                    }
                });

                activity.finish();

            } else if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(activity, activity.getString(R.string.text_error_HTTP_UNAUTHORIZED), Toast.LENGTH_LONG).show();

                    }
                });

                activity.finish();

            } else if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_CONFLICT) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(activity, activity.getString(R.string.text_error_HTTP_CONFLICT), Toast.LENGTH_LONG).show();

                    }
                });

                activity.finish();

            } else if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_PRECON_FAILED) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(activity, activity.getString(R.string.text_error_HTTP_PRECON_FAILED), Toast.LENGTH_LONG).show();

                    }
                });

                activity.finish();

            }else {

                return readBody(
                        new BufferedInputStream(urlConnection.getInputStream()));
            }

        } catch (MalformedURLException e){
            Log.e(TAG, "MalformedURLException: " + e.getMessage());
        } catch (ProtocolException e){
            Log.e(TAG, "ProtocolException: " + e.getMessage());
        } catch (IOException e){
            Log.e(TAG, "IOException: " + e.getMessage());
        } catch (Exception e){
            Log.e(TAG, "Exception: " + e.getMessage());
        } finally {
            if(urlConnection != null)
                urlConnection.disconnect();
        }

        return null;

    }

}
