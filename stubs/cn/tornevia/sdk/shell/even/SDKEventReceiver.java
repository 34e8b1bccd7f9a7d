// Stand-in for the sign-in/pay SDK's cn.tornevia.sdk.shell.even.SDKEventReceiver (outside code):
// the game's receiver of SDK events; detach() stops its events.
package cn.tornevia.sdk.shell.even;

public abstract class SDKEventReceiver extends BaseReceiver {
	public void detach() {
		EventPublisher.instance().unregister(this);
	}
}
