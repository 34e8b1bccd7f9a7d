// Stand-in for the sign-in/pay SDK's event annotation cn.tornevia.sdk.shell.even.Subscribe (outside code):
// marks a receiver method that gets the events with the given number.
package cn.tornevia.sdk.shell.even;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
	int event();
}
