package cn.brivovia.library.net.model;

import com.alibaba.fastjson.JSON;

/**
 * Response envelope: the request id, the result state and the business data.
 */
public class AGResponseBody<T> {
    private String id;
    private AGResponseStateBody state;
    private T data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public AGResponseStateBody getState() {
        return state;
    }

    public void setState(AGResponseStateBody state) {
        this.state = state;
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
