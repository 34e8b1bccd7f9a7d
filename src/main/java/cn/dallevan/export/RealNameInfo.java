package cn.dallevan.export;

/**
 * The player's real-name state as the last login gave it; 0 when unknown.
 */
public class RealNameInfo {
	public int realNameStatus;
	public int adultStatus;
	public int antiAddictionStatus;
}
