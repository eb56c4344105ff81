/*
 * Talks to the group server over HTTP. sendPostRequest form-encodes a map with getPostDataString,
 * POSTs it and returns the reply body. fetchGroupsData parses that body into Group objects. I/O
 * and JSON errors are printed and become an empty string or an empty list rather than being
 * thrown.
 */
package in.priradex.groupsforwhatsapp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestHandler {

    /**
     * POSTs the parameters as a form to the url and returns the reply's text, or an empty string
     * when the request fails.
     */
    public static String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        StringBuilder response = new StringBuilder();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(getPostDataString(postDataParams).getBytes("UTF-8"));
            }
            // Any status other than 200 leaves the response empty without reading the error
            // stream, so callers cannot tell a 500 from a failed connection.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so a reply spread over several lines comes back
                    // joined into one; the JSON parse below is unaffected.
                    response.append(line);
                }
                reader.close();
            }
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response.toString();
    }

    /**
     * Fetches the groups from the url's JSON array of objects keyed groupname, language, country
     * and grouplink; a failed request or a reply that is no such array gives an empty list.
     */
    public static List<Group> fetchGroupsData(String requestURL, HashMap<String, String> postDataParams) {
        List<Group> groups = new ArrayList<>();
        try {
            // An empty reply from a failed request makes the JSONArray constructor throw
            // JSONException, which is caught below, so the result is an empty list.
            JSONArray groupsArray = new JSONArray(sendPostRequest(requestURL, postDataParams));
            for (int i = 0; i < groupsArray.length(); i++) {
                JSONObject group = groupsArray.getJSONObject(i);
                // getString throws if any of the four keys is missing. The catch then returns the
                // groups added so far, so a bad element at index 2 still leaves the first two in
                // the list.
                groups.add(new Group(group.getString("groupname"), group.getString("language"),
                        group.getString("country"), group.getString("grouplink")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groups;
    }

    private static String getPostDataString(HashMap<String, String> params) throws IOException {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes before every pair except the first. HashMap order is unspecified,
            // so the body may read a=1&b=2 or b=2&a=1.
            if (result.length() > 0)
                result.append("&");
            // Encoding keys and values as UTF-8 turns a space into + and & into %26, so the server
            // can still split the pairs.
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
