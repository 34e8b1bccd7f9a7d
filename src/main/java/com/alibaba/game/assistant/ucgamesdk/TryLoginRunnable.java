/*
 * Runs tryLogin on the manager reached through the observer, posted from
 * NetChangeObserver.onConnect.
 */
package com.alibaba.game.assistant.ucgamesdk;

class TryLoginRunnable implements Runnable{
    final NetChangeObserver observer;

    TryLoginRunnable(NetChangeObserver observer) {
        this.observer = observer;
    }

    public void run(){
        observer.manager.tryLogin();
    }
}
