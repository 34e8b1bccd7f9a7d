// Stand-in for the sign-in/pay SDK's plug-in class cn.tornevia.sdk.shell.GameSdkDelegate (outside code,
// normally loaded from the plug-in jar). It answers the shell's ISdk calls locally, with no network:
// init succeeds, login gives a local stand-in user, pay answers "unpaid" unless a test sets it,
// logout/exit answer at once, role data and native services are only recorded.
package cn.tornevia.sdk.shell;

import android.app.Activity;
import android.content.Context;

import cn.tornevia.sdk.shell.even.EventPublisher;
import cn.tornevia.sdk.shell.param.GameParams;
import cn.tornevia.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.UUID;

public class GameSdkDelegate implements InvocationHandler {
	private static final String TAG = "GameSdkDelegate";

	// events the shell listens to
	public static final int EVENT_INIT_SUCC = 201;
	public static final int EVENT_INIT_FAILED = 202;
	// events for the game's SDKEventReceiver (numbers as the game's receivers subscribe to them)
	public static final int EVENT_LOGIN_SUCC = 3;
	public static final int EVENT_LOGOUT_SUCC = 5;
	public static final int EVENT_PAY_SUCC = 7;
	public static final int EVENT_PAY_FAILED = 10;
	public static final int EVENT_EXIT_SUCC = 8;

	private static volatile boolean payAnswer = false;

	private final Object bridge;
	private final Context context;
	private final ILogRecorder recorder;
	private volatile String sid;

	public GameSdkDelegate(Object bridge, Context context, ILogRecorder recorder) {
		this.bridge = bridge;
		this.context = context;
		this.recorder = recorder;
	}

	/** For tests only: what the next pay calls answer (false, "unpaid", unless set). */
	public static void setPayAnswer(boolean paid) {
		payAnswer = paid;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class) {
			return method.invoke(bridge, args);
		}
		String name = method.getName();
		SDKParams params = args != null && args.length > 1 ? (SDKParams) args[1] : null;
		if ("init".equals(name)) {
			init((Activity) args[0], params);
		} else if ("execute".equals(name)) {
			execute(params);
		}
		return null;
	}

	private void init(Activity activity, SDKParams params) {
		log("init", "shell " + RequestListener.getSdkVersion() + ", app " + context.getPackageName());
		if (activity == null || params == null) {
			EventPublisher.instance().publish(EVENT_INIT_FAILED, "no activity or params");
			return;
		}
		recorder.stat(EVENT_INIT_SUCC);
		EventPublisher.instance().publish(EVENT_INIT_SUCC, "");
	}

	private void execute(SDKParams params) {
		String function = params != null ? params.getFunction() : null;
		log("execute", String.valueOf(function));
		if ("login".equals(function)) {
			sid = "local-" + UUID.randomUUID().toString();
			EventPublisher.instance().publish(EVENT_LOGIN_SUCC, sid);
		} else if ("pay".equals(function)) {
			if (sid == null) {
				EventPublisher.instance().publish(EVENT_PAY_FAILED, "not logged in");
			} else if (payAnswer) {
				EventPublisher.instance().publish(EVENT_PAY_SUCC, params.get("cpOrderId", ""));
			} else {
				EventPublisher.instance().publish(EVENT_PAY_FAILED, "unpaid");
			}
		} else if ("logout".equals(function)) {
			sid = null;
			EventPublisher.instance().publish(EVENT_LOGOUT_SUCC, "");
		} else if ("exit_sdk".equals(function)) {
			EventPublisher.instance().publish(EVENT_EXIT_SUCC, "");
		} else if ("submit_extend_data".equals(function) || "exec_native_service".equals(function)) {
			recorder.statEv(function, params.get("action", ""), 1);
		} else {
			recorder.w(TAG, "execute", "unknown function " + function, null);
		}
	}

	private void log(String methodName, String message) {
		if (GameParams.INSTANCE.isDebug()) {
			recorder.d(TAG, methodName, message);
		} else {
			recorder.i(TAG, methodName, message);
		}
	}
}
