package com.selberix.framework.module.request;

import android.os.Bundle;

public class FragmentsLaunchRequest extends LaunchRequest {

    public String[] fragmentIds;
    public Bundle[] bundles;
    public int[] flags;

    public FragmentsLaunchRequest(String[] fragmentIds, Bundle[] bundles, int[] flags) {
        setEnabled(true);
        this.fragmentIds = fragmentIds;
        this.bundles = bundles;
        this.flags = flags;
    }

    @Override
    public String getModuleId() {
        return fragmentIds[0];
    }
}
