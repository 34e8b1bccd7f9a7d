package cn.uc.gamesdk.log.data;

import cn.tornevia.sdk.shell.param.Params;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** One log record to upload: its type and its content as JSON text. */
public class LogRequest {
	private int type;
	private String content;

	protected LogRequest() {
	}

	public LogRequest(Params params) {
		content = params != null ? new JSONObject(params).toString() : null;
	}

	public LogRequest(LogInfo info) {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("name", info.name);
		values.put("extras", info.extras);
		values.put("pcode", info.pcode);
		values.put("step", info.step);
		content = new JSONObject(values).toString();
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}
}
