// Stand-in for the sign-in/pay SDK's cn.tornevia.sdk.shell.param.GameParams (outside code):
// the debug switch and the game's parameters given at init.
package cn.tornevia.sdk.shell.param;

import cn.tornevia.sdk.shell.open.ParamInfo;

public final class GameParams {
	public static final GameParams INSTANCE = new GameParams();

	private volatile boolean debug;
	private volatile ParamInfo gameParams;

	private GameParams() {
	}

	public GameParams setDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public GameParams setGameParams(ParamInfo gameParams) {
		this.gameParams = gameParams;
		return this;
	}

	public boolean isDebug() {
		return debug;
	}
}
