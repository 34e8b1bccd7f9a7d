package cn.uc.gamesdk.log.data;

public class LogInfo {
	public String name;
	public String extras;
	public String pcode;
	public int step;
}
