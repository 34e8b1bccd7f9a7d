// Stand-in for the sign-in/pay SDK's cn.tornevia.sdk.shell.exception.AliLackActivityException (outside code):
// thrown when a call comes without an Activity.
package cn.tornevia.sdk.shell.exception;

public class AliLackActivityException extends Exception {
	public AliLackActivityException(String message) {
		super(message);
	}
}
