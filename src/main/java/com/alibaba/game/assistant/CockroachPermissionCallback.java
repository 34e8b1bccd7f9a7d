/*
 * Receives the result of CockroachHelper's auto-start request and only logs it through
 * CockroachHelper's logger.
 */
package com.alibaba.game.assistant;

import com.pp.assistant.cockroach.PermissionCallback;

final class CockroachPermissionCallback implements PermissionCallback {

    @Override
    public void onSuccess() {
        CockroachHelper.LOG.debug("CockroachHelper enforcePermission onSuccess");
    }

    @Override
    public void onException() {
        CockroachHelper.LOG.error("CockroachHelper enforcePermission onException");
    }
}
