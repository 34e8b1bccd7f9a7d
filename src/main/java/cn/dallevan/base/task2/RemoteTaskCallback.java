/*
 * Turns a remote fetch result into a call on the owning RemoteTask's callback. done casts the
 * result to RemoteResponse, and the owner's isSuccess picks onSuccess or onFailed, both of which
 * receive the same response.
 */
package cn.dallevan.base.task2;

import cn.dallevan.base.remote.RemoteObject;
import cn.dallevan.base.remote.RemoteResponse;

class RemoteTaskCallback implements RemoteObject.GetCallback {
    final RemoteTask owner;

    RemoteTaskCallback(RemoteTask owner) {
        this.owner = owner;
    }

    @Override
    public void done(Object result) {
        this.dispatch((RemoteResponse)result);
    }

    public void dispatch(RemoteResponse response) {
        if(this.owner.isSuccess(response)) {
            this.owner.callback.onSuccess(response);
        } else {
            this.owner.callback.onFailed(response);
        }

    }
}
