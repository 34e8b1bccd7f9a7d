package cn.dallevan.ftimpl.message.modules.cmd;

import cn.dallevan.base.gson.annotations.Expose;
import cn.dallevan.base.gson.annotations.SerializedName;
import cn.dallevan.ftimpl.message.modules.MsgEntity;

public class CmdMsg extends MsgEntity {
	@Expose
	@SerializedName("command")
	public String command;

	public CmdMsg(MsgEntity msg) {
		super(msg);
	}

	/**
	 * Copies the base fields and then command, updating this instance in place.
	 */
	public void copyFrom(CmdMsg msg) {
		super.copyFrom(msg);
		this.command = msg.command;
	}
}
