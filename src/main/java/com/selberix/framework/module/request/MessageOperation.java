package com.selberix.framework.module.request;

import android.os.Bundle;

import com.selberix.framework.basic.IResultListener;

public class MessageOperation extends LaunchRequest {

    public String message;
    public Bundle args;
    public IResultListener callback;

    public MessageOperation(String message, Bundle args, IResultListener callback) {
        setEnabled(true);
        this.message = message;
        this.args = args;
        this.callback = callback;
    }

    @Override
    public String getModuleId() {
        return message;
    }
}
