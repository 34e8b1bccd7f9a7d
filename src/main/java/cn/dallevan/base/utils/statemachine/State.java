package cn.dallevan.base.utils.statemachine;

import android.os.Message;

/**
 * One state of a StateMachine. All calls come on the machine's own thread.
 */
public abstract class State {

    public void enter() {
    }

    public void exit() {
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    /**
     * @return false when this state does not handle the message
     */
    public abstract boolean processMessage(Message msg);
}
