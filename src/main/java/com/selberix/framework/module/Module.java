package com.selberix.framework.module;

import com.selberix.framework.basic.ControllerData;

/**
 * One module of ModuleManifest.json; also the manifest handed to Framework.init.
 */
public class Module implements IModuleManifest {

    private String id;
    private String version;
    private String signature;
    // modules listed in ModuleManifest.json are module apks
    private int type = 2;
    private String application;
    private ControllerData[] controllers;
    private String[] fragments;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    @Override
    public ControllerData[] getControllers() {
        return controllers;
    }

    public void setControllers(ControllerData[] controllers) {
        this.controllers = controllers;
    }

    @Override
    public String[] getFragments() {
        return fragments;
    }

    public void setFragments(String[] fragments) {
        this.fragments = fragments;
    }
}
