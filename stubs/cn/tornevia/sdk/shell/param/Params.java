// Stand-in for the sign-in/pay SDK's cn.tornevia.sdk.shell.param.Params (outside code):
// named values of a log or stat record.
package cn.tornevia.sdk.shell.param;

import java.util.HashMap;

public class Params extends HashMap<String, Object> {
}
