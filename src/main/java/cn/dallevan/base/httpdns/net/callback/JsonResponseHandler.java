package cn.dallevan.base.httpdns.net.callback;

import cn.dallevan.base.httpdns.net.http.HttpCallback;
import cn.dallevan.base.httpdns.net.http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An HttpCallback that hands on the body also parsed as a JSON object (null when it is not one).
 */
public abstract class JsonResponseHandler implements HttpCallback {

    @Override
    public void onSuccess(HttpResponse response) {
        onSuccess(toJson(response.getBody()), response.getStatusCode(), response.getBody());
    }

    @Override
    public void onFailure(HttpResponse response, Throwable e) {
        onFailure(toJson(response.getBody()), response.getStatusCode(), response.getBody(), e);
    }

    private static JSONObject toJson(String body) {
        if (body == null || body.length() == 0) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    protected abstract void onSuccess(JSONObject json, int statusCode, String responseBody);

    protected abstract void onFailure(JSONObject json, int statusCode, String responseBody, Throwable e);
}
