package cn.dallevan.export;

import cn.dallevan.base.event.BaseReceiver;

/**
 * Receives the game SDK's events (the codes of SDKEventKey) in its @Subscribe methods; it
 * registers itself with the event publisher when created and stops with detach().
 */
public abstract class SDKEventReceiver extends BaseReceiver {
}
