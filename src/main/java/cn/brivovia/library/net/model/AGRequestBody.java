package cn.brivovia.library.net.model;

import com.alibaba.fastjson.JSON;

/**
 * Request envelope: request id, client params and the business data; sent as its JSON text.
 */
public class AGRequestBody<T> {
    private String id;
    private AGClientParamsBody client;
    private T data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public AGClientParamsBody getClient() {
        return client;
    }

    public void setClient(AGClientParamsBody client) {
        this.client = client;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
