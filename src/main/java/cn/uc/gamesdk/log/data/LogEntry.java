package cn.uc.gamesdk.log.data;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** A log message: its level, text and stat type. */
public class LogEntry extends LogRequest {
	private String level;
	private String message;
	private long statType;

	public void setLevel(String level) {
		this.level = level;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatType(long statType) {
		this.statType = statType;
	}

	@Override
	public String getContent() {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("level", level);
		values.put("message", message);
		values.put("statType", statType);
		return new JSONObject(values).toString();
	}
}
