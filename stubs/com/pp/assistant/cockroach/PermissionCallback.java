// Stand-in for the "cockroach" keep-alive library's permission callback (outside code that no
// registry serves).
package com.pp.assistant.cockroach;

public interface PermissionCallback {

    void onSuccess();

    void onException();
}
