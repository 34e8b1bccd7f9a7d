/*
 * Keeps popup messages per owner key in a map and loads that map from preferences on an IO task. A
 * stored message goes under its entity's owner key and is updated in place when its id repeats.
 * Queries return the lists under the current account id or this model's cache key. Marking a
 * message shown removes it from lists whose key starts with the account id and then triggers a
 * save. The cache entry holds only undelayed messages.
 */
package cn.dallevan.ftimpl.message.modules.popup;

import android.text.TextUtils;
import android.util.Pair;

import cn.melbenex.library.thread.AsyncExecutor;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.melbenex.library.thread.task.NGRunnablePriority;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AsyncResult;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.message.MsgFacade;
import cn.dallevan.ftimpl.message.MsgStat;
import cn.dallevan.ftimpl.message.modules.FTMsgModel;
import cn.dallevan.ftimpl.message.modules.MsgEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** 活动弹窗消息管理器（依据场景展示，同一场景下依据优先级排序进行展示）
 */
public class PopupMsgModel extends FTMsgModel {
	private static final String TAG = "msg#ActPopupMsgModel";
	private static final String PREF_KEY = "pref_key_popup_data";
	/**
	 * Maps each owner key to that owner's popups. LoadDataTask replaces it wholesale, and
	 * multi-step reads and edits lock on the map.
	 */
	Map<String, List<PopupMsg>> popupData = new ConcurrentHashMap<>();
	@Override
	protected String getLogTag() {
		return TAG;
	}


	@Override
	protected MsgEntity parseMsg(GsonUtil.QuietJson json,MsgEntity msgEntity) {
		return buildMsg(json,msgEntity);
	}

	@Override
	public void markShown(MsgEntity msgEntity) {
		removeData((PopupMsg) msgEntity);
	}

	@Override
	protected void storeMsg(MsgEntity msgEntity) {
		addData((PopupMsg) msgEntity);
	}

	@Override
	protected boolean isValid(MsgEntity msgEntity) {
		return isValidPopup((PopupMsg) msgEntity);
	}

	@Override
	public void insertData(List dataList) {
		super.insertData(dataList);
		// The statistic uses the size of the incoming list, recorded after the base insert.
		MsgStat.statPopupCount(dataList.size());
	}

	@Override
	public void completeResult(AsyncResult asyncResult) {
		// Loading runs at low priority as an IO task, and the callback is invoked from
		// LoadDataTask.run.
		AsyncExecutor.postTask(new LoadDataTask(this, NGRunnableEnum.IO, NGRunnablePriority.LOWER, asyncResult));
	}

	@Override
	public void queryData(int scene, GetDataCallback callBack) {
		String accountId = Prefs.OF_VER.get("cn.dallevan.pref.account_id", "");
		String ownerKey = getCacheKey();

		Set<String> keys = popupData.keySet();
		List<PopupMsg> ret = new ArrayList<>();
		for (String key : keys) {
			// Keys match only by exact equality with the account id or with getCacheKey(), and the
			// scene plays no part. For example, with account "acc1", key "acc1_x" is skipped
			// unless it equals the cache key.
			if (TextUtils.equals(key, accountId) || TextUtils.equals(key, ownerKey)) {
				synchronized (popupData) {
					List<PopupMsg> msgDatas = popupData.get(key);
					if (msgDatas != null && msgDatas.size() > 0) {
						ret.addAll(msgDatas);
					}
				}
			}
		}

		// The result is a fresh list, so the handler can use it without holding the map's lock.
		callBack.onGetDataComplete(ret);
	}

	protected PopupMsg buildMsg(GsonUtil.QuietJson json,MsgEntity msgEntity) {
		PopupMsg actMsg = new PopupMsg(msgEntity);
		// A missing url becomes an empty string, which isValidPopup treats as invalid.
		actMsg.url = json.getAsString("url", "");
		actMsg.noneExit = json.getAsBoolean("noneExit");
		return actMsg;
	}

	public void removeData(PopupMsg msgData) {
		LogHelper.d(TAG, "removeData, msgEntityId:" + msgData.msgEntityId);
		String currentAccountId = Prefs.OF_VER.get("cn.dallevan.pref.account_id", "");
		Set<String> keys = popupData.keySet();
		for (String key : keys) {
			// Unlike queryData, this matches keys by prefix: with account "acc1", both "acc1" and
			// "acc1_x" are searched.
			if (key.startsWith(currentAccountId)) {
				synchronized (popupData) {
					List<PopupMsg> msgList = popupData.get(key);
					if (msgList != null && msgList.size() > 0) {
						for (PopupMsg msg2 : msgList) {
							if (TextUtils.equals(msg2.msgEntityId, msgData.msgEntityId)) {
								LogHelper.d(TAG, "removeData, msgEntityId:" + msgData.msgEntityId + ", remove now!");
								msgList.remove(msgData);
								// Stops at the first id match in each list.
								break;
							}
						}
					}
				}
			}
		}

		// Persists even when nothing matched.
		triggerPersist();
	}

	protected boolean isValidPopup(PopupMsg msg) {
		return msg != null && !TextUtils.isEmpty(msg.url);
	}

	protected void addData(PopupMsg msg) {
		String msgEntityKey = msg.getOwnerKey();
		boolean find = false;
		synchronized (popupData) {
			List<PopupMsg> list = popupData.get(msgEntityKey);
			if(list == null) {
				list = new ArrayList<PopupMsg>();
				popupData.put(msgEntityKey, list);
			}

			// An entry with the same id is overwritten field by field rather than duplicated, so
			// the object already in the list keeps its place.
			for(PopupMsg msg2 : list) {
				if(TextUtils.equals(msg2.msgEntityId, msg.msgEntityId)) {
					msg2.copyFrom(msg);
					find = true;
					break;
				}
			}

			if(!find) {
				list.add(msg);
			}
		}
	}

	@Override
	protected Pair<String, JsonObject> buildCacheEntry() {
		Map map = new HashMap();
		synchronized (popupData) {
			for (String key : popupData.keySet()) {
				List<PopupMsg> list = popupData.get(key);
				if (list != null) {
					List holder = new ArrayList();
					for (PopupMsg msg : list) {
						if (msg.displayDelayTime == 0) { // 只本地存储非延迟消息
							holder.add(msg);
						}
					}

					// A key whose list holds only delayed messages is still written, with an empty
					// list.
					map.put(key, holder);
				}
			}
		}
		// Written under PREF_KEY as a JSON tree, the same key that getServerRolePair reads.
		return new Pair(PREF_KEY, GsonUtil.toJsonTree(map));
	}

	final Map<String, List<PopupMsg>> getServerRolePair() {
		// Missing data defaults to "{}", which parses to an empty map. A parse failure is logged
		// and returns null, which LoadDataTask replaces with an empty map.
		String srcjson = Prefs.RESERVERD.get(PREF_KEY, "{}");
		Type type = new PopupDataTypeToken(PopupMsgModel.this).getType();
		Map<String, List<PopupMsg>> ret = null;
		try {
			ret = GsonUtil.gson().fromJson(srcjson, type);
		} catch (Exception e) {
			LogHelper.e(TAG, "initDataFromLocalSync err:" + e.getMessage());
			e.printStackTrace();
		}

		return ret;
	}

	void removeInvalidData(Map<String, List<PopupMsg>> toRemoveParis) {
		// Prunes popupData of messages whose endTime has passed. A key whose every message has
		// expired is removed outright, and an empty list counts as all expired. Otherwise only the
		// expired messages leave the list. Example: at time 500, a list with end times 400 and 600
		// keeps the 600 message, while a list with 400 and 450 loses its key.
		long current = MsgFacade.getInstance().getServerTime();
		synchronized (popupData) {
			Iterator<String> keyIter = popupData.keySet().iterator();
			Set<String> invalidKeyList = new HashSet<>();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				List<PopupMsg> list = popupData.get(key);
				if (list != null) {
					List<PopupMsg> toRemoveList = new ArrayList<>();
					for (PopupMsg msg : list) {
						if (current > msg.endTime) {
							toRemoveList.add(msg);
						}
					}

					if (toRemoveList.size() == list.size()) {
						invalidKeyList.add(key);
					} else {
						for (PopupMsg msg : toRemoveList) {
							list.remove(msg);
							LogHelper.d(TAG, "delete invalid msg entityId:" + msg.msgEntityId + ", templateId:" + msg.templateId);
						}
					}
				}
			}

			// Keys are removed only after the scan, so the key iterator is never changed
			// mid-iteration.
			for (String key : invalidKeyList) {
				popupData.remove(key);
			}
		}
	}
}
