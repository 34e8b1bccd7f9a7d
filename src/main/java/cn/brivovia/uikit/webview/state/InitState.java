/*
 * Starting state. It waits for EVENT_LOAD and then moves to the creating state, which begins a
 * load; every other message returns false.
 */
package cn.brivovia.uikit.webview.state;

import android.os.Message;

import cn.dallevan.base.utils.statemachine.State;

class InitState extends State {
    final WebViewLoadMachine machine;

    InitState(WebViewLoadMachine machine) {
        super();
        this.machine = machine;
    }

    @Override
    public String getName() {
        return "init state";
    }

    @Override
    public void enter() {
        super.enter();
    }

    @Override
    public boolean processMessage(Message message) {
        boolean consumed = false;

        if (message.what == StateConstant.EVENT_LOAD) {
            machine.transitionTo(machine.creatingState);
            consumed = true;
        }

        return consumed;
    }
}
