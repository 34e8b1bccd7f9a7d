package cn.melbenex.sdk.remote;

import java.util.LinkedHashMap;

/**
 * Named values of one request; they go out as the payload's "data" object.
 */
public class RequestParams extends LinkedHashMap<String, Object> {
}
