package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's Graph request: the "me" request answers, on the main looper,
 * the fields asked for out of the profile kept in {@link #me}.
 */
public class GraphRequest {
    /** The signed-in user's profile, as the Graph API names its fields. */
    public static final Map<String, String> me = new LinkedHashMap<>();

    static {
        me.put("id", "10001");
        me.put("name", "Anna Bianchi");
        me.put("first_name", "Anna");
        me.put("last_name", "Bianchi");
        me.put("email", "anna@example.com");
        me.put("gender", "female");
        me.put("birthday", "03/15/1990");
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject json, GraphResponse response);
    }

    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject json = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id").split(",")) {
                if (me.containsKey(field.trim())) {
                    json.put(field.trim(), me.get(field.trim()));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(json, new GraphResponse());
            }
        });
    }
}
