/*
 * Performs one HTTP request whose parameters are URL-encoded into the query string. It reads the
 * whole response body as UTF-8 text and turns it into a JSONObject. Any exception along the way,
 * including a null params map, is logged under the tag JSONParser.
 */
package com.fennevex.olnlivetv.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a request with its parameters as the URL's query and parses the body as a JSON object.
 */
public class JSONParser {

    /**
     * Returns null when the call or the parsing fails.
     */
    public JSONObject makeServiceCall(String url, String method, HashMap<String, String> params) {
        try {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // The first pair opens the query with ? and the others follow after &. For
                // example, {a=1, b=x y} gives ?a=1&b=x+y, in the HashMap's iteration order. An
                // empty map leaves the URL unchanged.
                query.append(query.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
            connection.setRequestMethod(method);
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    body.append(line).append('\n');
                }
            }
            // A body that is a JSON array or plain text throws here and so ends in null.
            return new JSONObject(body.toString());
        } catch (Exception e) {
            Log.e("JSONParser", "Request failed: " + url, e);
            return null;
        }
    }
}
