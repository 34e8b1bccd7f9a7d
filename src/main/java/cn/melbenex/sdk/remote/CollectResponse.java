package cn.melbenex.sdk.remote;

import com.google.gson.JsonObject;

/**
 * Answer of the log collect service: only its state matters.
 */
public class CollectResponse extends AbstractResponse {

    @Override
    protected boolean onData(JsonObject json) {
        return true;
    }
}
