/*
 * Caches the activity-window configuration and calls the three server endpoints behind it: config
 * check, single-activity fetch and reward claim. checkConfig stores the raw config in actInfo and
 * broadcasts a filtered copy through MsgFacade. getActWindowInfo filters the cache again against
 * current server time on each read and broadcasts again when something dropped out. Every request
 * carries the token and role saved in PersistStore, and fetchActivity and receiveAward deliver
 * their results through UIHandler.
 */
package cn.dallevan.ftimpl.actwindow.model;

import android.util.Pair;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.role.RoleInfo;
import cn.dallevan.base.task2.ApiTask;
import cn.dallevan.base.task2.Task;
import cn.dallevan.base.utils.AsyncCallback;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.ftimpl.actwindow.model.ActAwardResult;
import cn.dallevan.ftimpl.actwindow.model.ActFetchResult;
import cn.dallevan.ftimpl.actwindow.model.ActRule;
import cn.dallevan.ftimpl.actwindow.model.ActWindowData;
import cn.dallevan.ftimpl.actwindow.model.ActWindowInfo;
import cn.dallevan.ftimpl.actwindow.model.protocol.ActConfigResponse;
import cn.dallevan.ftimpl.actwindow.model.protocol.ActFetchResponse;
import cn.dallevan.ftimpl.actwindow.model.protocol.ActivityResponseParser;
import cn.dallevan.ftimpl.message.MsgFacade;

import java.util.List;

/**
 * 活动窗口的数据中心
 */
public class ActModel {
	private static final String TAG = "ActModel";
	/**
	 * Created eagerly when the class loads; getInstance always returns this one object.
	 */
	private static ActModel INSTANCE = new ActModel();
	/**
	 * The last config received from the server, kept unfiltered. It is null before the first
	 * successful check and after clearInfo or refresh.
	 */
	ActWindowInfo actInfo;

	private ActModel() {
	}

	public static ActModel getInstance() {
		return INSTANCE;
	}

	/**
	 * 获取res config check 的活动窗口数据
	 */
	public ActWindowInfo getActWindowInfo() {
		// The filter runs on every read because activities start and end as server time moves on.
		// The cached actInfo is never replaced with the filtered result.
		Pair<ActWindowInfo, Boolean> result = filterExpired(actInfo);
		if (result.second) {
			LogHelper.d(TAG, "getActWindowInfo filter result changes");
			MsgFacade.getInstance().notifyActWindowDataChanged(result.first);
		}
		return result.first;
	}
	public void refresh(){
		// The cache is cleared first, so getActWindowInfo returns null until the new check
		// succeeds. Passing null means no caller is told the outcome.
		clearInfo();
		checkConfig(null);
	}

	/**
	 * 检查活动窗口配置
	 */
	public void checkConfig(final Task.Callback<ActConfigResponse> callback) {
		// The callback is optional. Unlike in fetchActivity and receiveAward, it is called
		// directly from the task callback rather than posted to UIHandler.
		ApiTask<ActConfigResponse> task = new ApiTask<ActConfigResponse>("windows.config.check", ActConfigResponse.class,
				new Task.Callback<ActConfigResponse>() {
					@Override
					public void onFailed(ActConfigResponse t) {
						handleFailure(t);
					}

					@Override
					public void onSuccess(ActConfigResponse t) {
						handleSuccess(t);
					}
					
					public void handleSuccess(ActConfigResponse t){
						// A null success response leaves actInfo unchanged and sends no broadcast,
						// but callback.onSuccess still receives null.
						if (t != null) {
							actInfo = t.getActWindowInfo();
							// The changed flag is ignored here: a newly received config is always
							// broadcast.
							Pair<ActWindowInfo, Boolean> result = filterExpired(actInfo);
							MsgFacade.getInstance().notifyActWindowDataChanged(result.first);
						}
						if (callback != null) {
							callback.onSuccess(t);
						}
					}
					
					public void handleFailure(ActConfigResponse t){
						if (callback != null) {
							callback.onFailed(t);
						}
					}
				});

		// When nothing is saved, token, serverId and roleId are all sent as null. serverId is
		// taken from the role's zone id.
		String token = PersistStore.getOrDefault("ft_token", null);
		RoleInfo role = PersistStore.getOrDefault("ft_role_data", null);
		String serverId = null;
		String roleId = null;
		if (role != null) {
			serverId = role.getZoneId();
			roleId = role.getRoleId();
		}

		SDKParams p = new SDKParams();
		// Sends the MsgFacade server clock, the same clock that filterExpired compares against.
		p.put("configCheckTime", MsgFacade.getInstance().getServerTime());
		p.put("token", token);
		p.put("serverId", serverId);
		p.put("roleId", roleId);
		task.setParams(p);
		task.run();
	}

	/**
	 * 去掉未开始或已过期的活动及规则，second 表示是否有变化
	 */
	private Pair<ActWindowInfo, Boolean> filterExpired(ActWindowInfo info) {
		// Returns (null, false) for a missing config, so getActWindowInfo reports no change.
		if (info == null) {
			return new Pair<ActWindowInfo, Boolean>(null, false);
		}
		Pair<ActWindowInfo, Boolean> result;
		// All later removals act on the object returned by copy(), not on the object passed in.
		info = info.copy();
	
		long now = MsgFacade.getInstance().getServerTime();
		
		List<ActWindowData> activityLists = info.actList;
		boolean changed = false;

		if (activityLists == null) {
			result = new Pair<ActWindowInfo, Boolean>(info, changed);
		} else {
			
			for (int i = 0; i < activityLists.size(); i++) {
				ActWindowData wd = activityLists.get(i);
				// A start or end time of 0 or less leaves that side unbounded. For example,
				// startTime 0, endTime 1000 and now 1500 drops the activity, while endTime 0 keeps
				// it at any time after its start.
				if ((wd.startTime > 0 && now < wd.startTime)
						|| (wd.endTime > 0 && now > wd.endTime)) {
					activityLists.remove(wd);
					// remove shifts later items left by one, so the index steps back to visit the
					// item that moved into slot i.
					i--;
					changed = true;
				} else if (wd.rules != null && wd.rules.size() != 0) {
					List<ActRule> rules = wd.rules;
					for (int j = 0; j < rules.size(); j++) {
						ActRule rule = rules.get(j);
						if ((rule.startTime > 0 && now < rule.startTime)
								|| (rule.endTime > 0 && now > rule.endTime)) {
							rules.remove(rule);
							j--;
							changed = true;
						}
					}
				} else {
					activityLists.remove(wd);
					i--;
					changed = true;
				}
			}
			result = new Pair<ActWindowInfo, Boolean>(info, changed);
		}
		return result;
	}

	public void clearInfo() {
		actInfo = null;
	}

	/**
	 * The callback must be non-null, because both outcomes dereference it inside a UIHandler post.
	 * On failure it receives the response's stateCode and message.
	 */
	public void fetchActivity(int activityId, final AsyncCallback<ActFetchResult> callback) {
		ApiTask<ActFetchResponse> task = new ApiTask<ActFetchResponse>("windows.act.fetch", ActFetchResponse.class,
				new Task.Callback<ActFetchResponse>() {

					@Override
					public void onFailed(final ActFetchResponse t) {
						notifyFailure(t);
					}


					@Override
					public void onSuccess(final ActFetchResponse t) {
						notifySuccess(t);
					}
					
					public void notifySuccess(final ActFetchResponse t) {
						UIHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onSuccess(t.getResult());
							}
						});
					}

					public void notifyFailure(final ActFetchResponse t) {
						UIHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onFail(t.stateCode(), t.message());
							}
						});
					}
				});

		String token = PersistStore.getOrDefault("ft_token", null);
		RoleInfo role = PersistStore.getOrDefault("ft_role_data", null);
		String serverId = null;
		String roleId = null;
		if (role != null) {
			serverId = role.getZoneId();
			roleId = role.getRoleId();
		}

		SDKParams p = new SDKParams();
		p.put("token", token);
		p.put("serverId", serverId);
		p.put("roleId", roleId);
		// The activity id is sent under the key activeId.
		p.put("activeId", activityId);
		task.setParams(p);
		task.run();
	}

	/**
	 * Follows the same request and callback shape as fetchActivity, identifying the award by its
	 * activity id, rule id and award id.
	 */
	public void receiveAward(int activeId, int activeRuleId, long awardId,
			final AsyncCallback<ActAwardResult> callback) {
		ApiTask<ActivityResponseParser> task = new ApiTask<ActivityResponseParser>("windows.act.award", ActivityResponseParser.class,
				new Task.Callback<ActivityResponseParser>() {

					@Override
					public void onFailed(final ActivityResponseParser t) {
						notifyFailure(t);
					}


					@Override
					public void onSuccess(final ActivityResponseParser t) {
						notifySuccess(t);
					}
					
					public void notifySuccess(final ActivityResponseParser t) {
						UIHandler.post(new Runnable() {
							@Override
							public void run() {
								// A successful request counts as a successful claim only when the
								// response's activity id equals ACTIVITY_ID. Otherwise onFail
								// receives that activity id as the code and the response title as
								// the message.
								if(t.getActivityId() == ActivityResponseParser.ACTIVITY_ID){
									callback.onSuccess(t.getData());
								}else{
									callback.onFail(t.getActivityId(), t.getTitle());
								}
							}
						});
					}

					public void notifyFailure(final ActivityResponseParser t) {
						UIHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onFail(t.stateCode(), t.message());
							}
						});
					}
				});

		String token = PersistStore.getOrDefault("ft_token", null);
		RoleInfo role = PersistStore.getOrDefault("ft_role_data", null);
		String serverId = null;
		String roleId = null;
		if (role != null) {
			serverId = role.getZoneId();
			roleId = role.getRoleId();
		}

		SDKParams p = new SDKParams();
		p.put("token", token);
		p.put("serverId", serverId);
		p.put("roleId", roleId);
		p.put("activeId", activeId);
		p.put("activeRuleId", activeRuleId);
		p.put("awardId", awardId);
		task.setParams(p);
		task.run();
	}

}
