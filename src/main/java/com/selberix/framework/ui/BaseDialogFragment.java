package com.selberix.framework.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.selberix.framework.basic.Environment;
import com.selberix.framework.basic.IResultListener;
import com.selberix.framework.module.IModuleComponent;
import com.selberix.framework.module.IModuleEntry;

/**
 * 基础的DialogFragment, 由模块入口创建, 通过BaseActivity.showDialog显示
 */
public abstract class BaseDialogFragment extends DialogFragment implements IModuleComponent {

    private Environment mEnv;

    private IModuleEntry mModuleEntry;

    private Bundle mBundle = new Bundle();

    /**
     * Gets the result set with setResultBundle when the dialog is dismissed.
     */
    private IResultListener mResultListener;

    private ActivityContextWrapper mActivityContextWrapper;

    @Override
    public void setEnvironment(Environment environment) {
        mEnv = environment;
    }

    @Override
    public Environment getEnvironment() {
        return mEnv;
    }

    public void setBundleArguments(Bundle bundle) {
        mBundle = bundle;
    }

    public Bundle getBundleArguments() {
        return mBundle;
    }

    void setResultListener(IResultListener resultListener) {
        mResultListener = resultListener;
    }

    /**
     * 设置本Dialog返回的结果
     */
    public void setResultBundle(Bundle bundle) {
        if (mResultListener != null) {
            mResultListener.setResult(bundle);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mResultListener != null) {
            mResultListener.deliverResult();
            mResultListener = null;
        }
    }

    @Override
    public void setModuleEntry(IModuleEntry moduleEntry) {
        if (mModuleEntry != null) {
            throw new IllegalArgumentException("Module entry has already set!");
        }
        mModuleEntry = moduleEntry;
    }

    @Override
    public Context getContext() {
        if (mModuleEntry == null) {
            throw new RuntimeException(String.format("getContext,  mModuleEntry is null, className = %s", getClass().getName()));
        }
        Activity activity = mEnv.getCurrentActivity();
        if (mModuleEntry.getModuleType() == 1) {
            return activity;
        }
        if (mActivityContextWrapper == null || !mActivityContextWrapper.isSameActivity(activity)) {
            mActivityContextWrapper = new ActivityContextWrapper(activity, mModuleEntry.getContext());
        }
        return mActivityContextWrapper;
    }

    @Override
    public String getModuleRootPath() {
        return mModuleEntry.getModuleRootPath();
    }

    @Override
    public String getModuleDataPath() {
        return mModuleEntry.getModuleDataPath();
    }

    @Override
    public String getModuleSoPath() {
        return mModuleEntry.getModuleSoPath();
    }
}
