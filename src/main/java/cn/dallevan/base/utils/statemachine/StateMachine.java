package cn.dallevan.base.utils.statemachine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.dallevan.base.log.LogHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A flat state machine on its own thread. The current state gets each message; it may ask for a
 * transition, which runs exit() and enter() after the message, and it may defer a message, which
 * is handled again, before newer ones, once the state has changed.
 */
public class StateMachine {

    private static final Object START = new Object();

    private final String name;
    private final Handler handler;
    private final Set<State> states = new HashSet<State>();
    private final List<Message> deferredMessages = new ArrayList<Message>();
    private State initialState;
    private State currentState;
    private State destState;

    protected StateMachine(String name) {
        this(name, startThread(name));
    }

    protected StateMachine(String name, Looper looper) {
        this.name = name;
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                handle(msg);
            }
        };
    }

    private static Looper startThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread.getLooper();
    }

    protected void addState(State state) {
        states.add(state);
    }

    protected void setInitialState(State state) {
        initialState = state;
    }

    /**
     * Enters the initial state ahead of any message already sent.
     */
    public void start() {
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(0, START));
    }

    public Message obtainMessage(int what) {
        return handler.obtainMessage(what);
    }

    public void sendMessage(int what) {
        handler.sendMessage(handler.obtainMessage(what));
    }

    public void sendMessage(int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public void sendMessageDelayed(int what, long delayMillis) {
        handler.sendMessageDelayed(handler.obtainMessage(what), delayMillis);
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public State getCurrentState() {
        return currentState;
    }

    public void transitionTo(State state) {
        destState = state;
    }

    protected void deferMessage(Message msg) {
        Message copy = handler.obtainMessage();
        copy.copyFrom(msg);
        deferredMessages.add(copy);
    }

    private void handle(Message msg) {
        if (msg.obj == START) {
            currentState = initialState;
            currentState.enter();
        } else if (currentState == null) {
            LogHelper.w(name, "not started, message dropped: " + msg.what);
            return;
        } else if (!currentState.processMessage(msg)) {
            LogHelper.d(name, "message not handled: " + msg.what);
        }
        performTransitions();
    }

    private void performTransitions() {
        while (destState != null) {
            State next = destState;
            destState = null;
            if (!states.contains(next)) {
                LogHelper.w(name, "unknown state: " + next);
                return;
            }
            currentState.exit();
            currentState = next;
            currentState.enter();
            for (int i = deferredMessages.size() - 1; i >= 0; i--) {
                handler.sendMessageAtFrontOfQueue(deferredMessages.get(i));
            }
            deferredMessages.clear();
        }
    }
}
