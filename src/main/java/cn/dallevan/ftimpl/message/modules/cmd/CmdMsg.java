/*
 * Command message entity: the base message fields plus a command string, carried through the copy
 * constructor and copyFrom.
 */
package cn.dallevan.ftimpl.message.modules.cmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.ftimpl.message.modules.MsgEntity;

public class CmdMsg extends MsgEntity {
	@Expose
	@SerializedName("command")
	public String command;

	public CmdMsg(MsgEntity msg) {
		super(msg);
	}

	public void copyFrom(CmdMsg msg) {
		super.copyFrom(msg);
		this.command = msg.command;
	}
}
