/*
 * Wraps a call to ucSdkLogin on the given manager so it can be posted to the manager's handler.
 */
package com.alibaba.game.assistant.ucgamesdk;

class LoginRunnable implements Runnable{

    final UCSdkManager receiver;

    LoginRunnable(UCSdkManager receiver) {
        this.receiver = receiver;
    }

    public void run(){
        receiver.ucSdkLogin();
    }
}
