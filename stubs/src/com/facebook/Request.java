// Stand-in for the Facebook SDK 3 (the sign-in service). The Graph API's data lives in one JSON
// file, stubs/facebook-data.json, or the file that the system property facebook.data names: the
// user under "me", and each other path (such as "me/invitable_friends") under its own key.
// GET answers from that data, honouring "limit". POST to me/feed keeps the post and answers its id;
// a post equal to one already there is refused as a duplicate, as the Graph API does.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
    public static final String DATA_PROPERTY = "facebook.data";
    private static String loadedFile = null;
    private static JSONObject data = null;

    public interface Callback {
        void onCompleted(Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /** The service's data, read again when the property names another file. */
    public static synchronized JSONObject data() {
        String file = System.getProperty(DATA_PROPERTY, "stubs/facebook-data.json");
        if (!file.equals(loadedFile)) {
            try {
                data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Facebook data " + file, e);
            }
            loadedFile = file;
        }
        return data;
    }

    public void executeAsync() {
        new RequestAsyncTask(this).execute();
    }

    Response executeAndWait() {
        if (session == null)
            return error("No open session");
        try {
            synchronized (Request.class) {
                return httpMethod == HttpMethod.GET ? get() : post();
            }
        } catch (JSONException e) {
            return error(e.getMessage());
        }
    }

    private Response get() throws JSONException {
        JSONObject node = data().optJSONObject(graphPath);
        if (node == null)
            return error("Unknown path " + graphPath);
        JSONArray list = node.optJSONArray("data");
        int limit = parameters.getInt("limit", -1);
        if (list != null && limit >= 0 && list.length() > limit) {
            JSONArray page = new JSONArray();
            for (int i = 0; i < limit; i++)
                page.put(list.get(i));
            node = new JSONObject(node.toString()).put("data", page);
        }
        return new Response(new GraphObject(node), null);
    }

    private Response post() throws JSONException {
        if (!graphPath.equals("me/feed") || data().optJSONObject("me") == null)
            return error("Cannot post to " + graphPath);
        JSONObject feed = data().optJSONObject(graphPath);
        if (feed == null)
            data().put(graphPath, feed = new JSONObject().put("data", new JSONArray()));
        JSONArray posts = feed.getJSONArray("data");
        JSONObject post = new JSONObject();
        for (String key : parameters.keySet())
            post.put(key, parameters.get(key));
        for (int i = 0; i < posts.length(); i++) {
            JSONObject kept = new JSONObject(posts.getJSONObject(i).toString());
            kept.remove("id");
            if (kept.toString().equals(post.toString()))
                return error("Duplicate status message");
        }
        post.put("id", data().getJSONObject("me").getString("id") + "_" + (posts.length() + 1));
        posts.put(post);
        return new Response(new GraphObject(new JSONObject().put("id", post.getString("id"))), null);
    }

    private static Response error(String message) {
        return new Response(null, new FacebookRequestError(message));
    }
}
