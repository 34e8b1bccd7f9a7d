// Stand-in for the sign-in/pay SDK's cn.tornevia.sdk.shell.exception.AliNotInitException (outside code):
// thrown when a call comes before init has succeeded.
package cn.tornevia.sdk.shell.exception;

public class AliNotInitException extends Exception {
	public AliNotInitException(String message) {
		super(message);
	}
}
