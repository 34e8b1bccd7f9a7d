package cn.dallevan.ftimpl.message.modules.reddot;

import android.text.TextUtils;
import android.util.Pair;

import cn.melbenex.library.thread.AsyncExecutor;
import cn.melbenex.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.melbenex.library.thread.task.NGRunnablePriority;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AsyncResult;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.actwindow.model.ActRule;
import cn.dallevan.ftimpl.actwindow.model.ActWindowData;
import cn.dallevan.ftimpl.actwindow.model.ActWindowInfo;
import cn.dallevan.ftimpl.message.MsgFacade;
import cn.dallevan.ftimpl.message.modules.FTMsgModel;
import cn.dallevan.ftimpl.message.modules.MsgEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 红点数据: 按 ownerKey 保存的红点项, 以及活动窗口的红点树(根为活动入口, 叶子为各活动规则的 bizId)
 */
public class RedDotDataModel extends FTMsgModel<RedDotItem> {

    private static final String TAG = "msg#RedDotDataModel";
    private static final String PREF_KEY = "pref_key_reddot_data";
    private static final String ROOT_ID = "act_entrance";

    /** 计数红点的模板, 其它模板(如 101001)为查看即消费的提示红点 */
    private static final int TPL_COUNT = 101002;

    private Map<String, List<RedDotItem>> redDotData = new HashMap<>();
    private TreeUtils.TreeNode<String> actTree = newRoot();

    private static TreeUtils.TreeNode<String> newRoot() {
        return new TreeUtils.TreeNode<String>(ROOT_ID, null, new ArrayList<TreeUtils.TreeNode<String>>());
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected RedDotItem parseMsg(GsonUtil.QuietJson content, MsgEntity common) {
        RedDotItem item = new RedDotItem(common);
        item.bizId = content.getAsString("bizId", null);
        item.num = content.getAsInt("num", 0);
        return item;
    }

    @Override
    protected boolean isValid(RedDotItem item) {
        return item != null && !TextUtils.isEmpty(item.bizId);
    }

    @Override
    protected synchronized void storeMsg(RedDotItem item) {
        String ownerKey = item.getOwnerKey();
        List<RedDotItem> list = redDotData.get(ownerKey);
        if (list == null) {
            list = new ArrayList<>();
            redDotData.put(ownerKey, list);
        }
        RedDotItem old = find(list, item.bizId, item.templateId);
        if (old != null) {
            old.copyFrom(item);
        } else {
            list.add(item);
        }
    }

    /**
     * 红点只由界面消费(清零), 不走消息队列展示
     */
    @Override
    protected void markShown(RedDotItem item) {
    }

    @Override
    protected void queryData(int currentScene, GetDataCallback<List<RedDotItem>> callback) {
        callback.onGetDataComplete(roleItems());
    }

    @Override
    protected void completeResult(final AsyncResult<Boolean> result) {
        AsyncExecutor.postTask(new NGRunnable(NGRunnableEnum.IO, NGRunnablePriority.LOWER) {
            @Override
            public void run() {
                loadFromLocal();
                if (result != null) {
                    result.returnResult(true);
                }
            }
        });
    }

    private void loadFromLocal() {
        Map<String, List<RedDotItem>> loaded = null;
        try {
            loaded = GsonUtil.gson().fromJson(Prefs.RESERVERD.get(PREF_KEY, "{}"),
                    new TypeToken<Map<String, List<RedDotItem>>>() {}.getType());
        } catch (Exception e) {
            LogHelper.e(TAG, "load red dot data err:" + e.getMessage());
        }
        long now = MsgFacade.getInstance().getServerTime();
        synchronized (this) {
            if (loaded != null) {
                for (Map.Entry<String, List<RedDotItem>> entry : loaded.entrySet()) {
                    List<RedDotItem> valid = new ArrayList<>();
                    if (entry.getValue() != null) {
                        for (RedDotItem item : entry.getValue()) {
                            if (item.endTime > now) {
                                valid.add(item);
                            }
                        }
                    }
                    if (!valid.isEmpty()) {
                        redDotData.put(entry.getKey(), valid);
                    }
                }
            }
        }
    }

    @Override
    protected synchronized Pair<String, JsonObject> buildCacheEntry() {
        return new Pair<>(PREF_KEY, GsonUtil.toJsonTree(new HashMap<>(redDotData)));
    }

    /**
     * 用活动窗口数据重建红点树
     */
    public synchronized void updateActWindowData(ActWindowInfo info) {
        actTree = newRoot();
        if (info == null || info.actList == null) {
            return;
        }
        for (ActWindowData window : info.actList) {
            if (window == null || window.rules == null) {
                continue;
            }
            for (ActRule rule : window.rules) {
                if (!TextUtils.isEmpty(rule.bizId)) {
                    actTree.children.add(new TreeUtils.TreeNode<String>(rule.bizId, actTree, null));
                }
            }
        }
    }

    /**
     * 更新本地红点数额; 当前角色下同 bizId 同模板的红点都更新, 没有时(数额大于0)新建
     * @return 数额是否有变化
     */
    public synchronized boolean updateRedDotData(String bizId, int templateId, int num) {
        if (TextUtils.isEmpty(bizId)) {
            return false;
        }
        boolean changed = false;
        boolean found = false;
        for (RedDotItem item : roleItems()) {
            if (bizId.equals(item.bizId) && item.templateId == templateId) {
                found = true;
                if (item.num != num) {
                    item.num = num;
                    changed = true;
                }
            }
        }
        if (!found && num > 0) {
            storeMsg(RedDotItem.create(bizId, templateId, num));
            changed = true;
        }
        if (changed) {
            triggerPersist();
        }
        return changed;
    }

    /**
     * bizId 节点下的所有叶子 id; 不在红点树中时为空
     */
    public synchronized List<String> getLeafIds(String bizId) {
        List<String> ids = new ArrayList<>();
        if (bizId == null) {
            return ids;
        }
        TreeUtils.TreeNode<String> node = TreeUtils.findNode(actTree, bizId);
        if (node != null) {
            for (TreeUtils.TreeNode<String> leaf : TreeUtils.flatten(node)) {
                ids.add(leaf.value);
            }
        }
        return ids;
    }

    /**
     * 活动入口的红点: 汇总整棵活动红点树
     */
    public synchronized RedDotInfo getServerRolePair() {
        if (actTree.children.isEmpty()) {
            return new RedDotInfo();
        }
        return sum(getLeafIds(ROOT_ID));
    }

    /**
     * 活动节点的红点: 汇总其下的叶子; 不在树中时按 bizId 本身统计
     */
    public synchronized RedDotInfo queryRedDotNumResultForAct(String bizId) {
        List<String> leafIds = getLeafIds(bizId);
        return leafIds.isEmpty() ? getRedNumForBizId(bizId) : sum(leafIds);
    }

    public synchronized RedDotInfo getRedNumForBizId(String bizId) {
        if (TextUtils.isEmpty(bizId)) {
            return new RedDotInfo();
        }
        return sum(Collections.singletonList(bizId));
    }

    /**
     * 当前账号及当前角色名下的红点项, key 为 ownerKey
     */
    public synchronized Map<String, List<RedDotItem>> getRoleCache() {
        Map<String, List<RedDotItem>> cache = new HashMap<>();
        Set<String> keys = new HashSet<>();
        keys.add(Prefs.OF_VER.get("cn.dallevan.pref.account_id", ""));
        keys.add(getCacheKey());
        for (String key : keys) {
            List<RedDotItem> list = redDotData.get(key);
            if (list != null) {
                cache.put(key, new ArrayList<>(list));
            }
        }
        return cache;
    }

    public synchronized void clear() {
        redDotData.clear();
        actTree = newRoot();
    }

    private List<RedDotItem> roleItems() {
        List<RedDotItem> items = new ArrayList<>();
        for (List<RedDotItem> list : getRoleCache().values()) {
            items.addAll(list);
        }
        return items;
    }

    /**
     * 有计数红点时按计数模式展示其总数, 否则为提示红点的总数; 过期的项不计
     */
    private RedDotInfo sum(Collection<String> bizIds) {
        long now = MsgFacade.getInstance().getServerTime();
        int promptNum = 0;
        int countNum = 0;
        for (RedDotItem item : roleItems()) {
            if (item.endTime <= now || !bizIds.contains(item.bizId)) {
                continue;
            }
            if (item.templateId == TPL_COUNT) {
                countNum += item.num;
            } else {
                promptNum += item.num;
            }
        }
        return countNum > 0 ? new RedDotInfo(countNum, 1) : new RedDotInfo(promptNum, 0);
    }

    private static RedDotItem find(List<RedDotItem> list, String bizId, int templateId) {
        for (RedDotItem item : list) {
            if (TextUtils.equals(item.bizId, bizId) && item.templateId == templateId) {
                return item;
            }
        }
        return null;
    }
}
