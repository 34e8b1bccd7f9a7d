// Stand-in for the sign-in/pay SDK's cn.tornevia.sdk.shell.open.ParamInfo (outside code):
// the game's own parameters; the shell only creates an empty one as the default.
package cn.tornevia.sdk.shell.open;

public class ParamInfo {
}
