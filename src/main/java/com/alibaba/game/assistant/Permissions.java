/*
 * Builds the MIPUSH_RECEIVE permission name from the build's application id.
 */
package com.alibaba.game.assistant;

public final class Permissions {

    public static final class MipushPermission {
        public static final String MIPUSH_RECEIVE_PERMISSION = BuildConfig.APPLICATION_ID + ".permission.MIPUSH_RECEIVE";
    }
}
