// Stand-in for the sign-in/pay SDK's cn.tornevia.sdk.shell.param.SDKParams (outside code):
// a key/value bag for a call, plus the name of the function the plug-in is asked to run.
package cn.tornevia.sdk.shell.param;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
	private final Map<String, Object> values = new HashMap<String, Object>();
	private String function;

	public SDKParams() {
	}

	public SDKParams(SDKParams params) {
		if (params != null) {
			values.putAll(params.values);
			function = params.function;
		}
	}

	public SDKParams put(String key, Object value) {
		values.put(key, value);
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String key, T defaultValue) {
		Object value = values.get(key);
		return value != null ? (T) value : defaultValue;
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getFunction() {
		return function;
	}
}
