/*
 * Runs module update checks: a query uploads the local module list through the request handler
 * and, only if that upload succeeds, asks the handler for update data, all on an AsyncTask
 * background thread. The result arrives on the main thread and goes either to the supplied
 * callback or to the updater registered under the data's module name. An AtomicBoolean lets only
 * one query run at a time; calls made while one is running are dropped, not queued. Without
 * setRequestHandler, every query only logs and yields no data.
 */
package com.selberix.framework.updatecenter;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateManager {

    private IModuleUpdRequest requestHandler; // updRequest更新请求操作类
    private HashMap<String, AbstractModuleUpdater> moduleUpdaters; // 对应的更新器MAP
    /**
     * Created on the first getInstance call; the constructor is public, so any other instance
     * keeps its own separate updater map.
     */
    private static UpdateManager instance; // 本类的单例
    private AtomicBoolean querying = new AtomicBoolean(false); // 是否正在查询数据的标志位
    /**
     * Set only by disable and never cleared in this class.
     */
    private AtomicBoolean disabled = new AtomicBoolean(false); // 是否已关闭更新

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public UpdateManager() {
        moduleUpdaters = new HashMap<String, AbstractModuleUpdater>();
    }

    /**
     * 设置更新请求实现
     */
    public void setRequestHandler(IModuleUpdRequest aHandler) {
        requestHandler = aHandler;
    }

    /**
     * 注册模块更新器
     */
    public void registerUpdater(AbstractModuleUpdater updater) {
        // A null updater or an empty module name is ignored; registering the same name again
        // replaces the earlier updater.
        if (updater == null || TextUtils.isEmpty(updater.getModuleName())) {
            return;
        }
        moduleUpdaters.put(updater.getModuleName(), updater);
    }

    /**
     * 注销模块更新器
     */
    public void unregisterUpdater(String aModuleName) {
        if (TextUtils.isEmpty(aModuleName)) {
            return;
        }
        moduleUpdaters.remove(aModuleName);
    }

    /**
     * disable
     */
    public void disable() {
        disabled.set(true);
    }

    /**
     * is disabled
     */
    public boolean isDisabled() {
        return disabled.get();
    }

    /**
     * 根据更新列表从服务端更新数据
     */
    public void queryModuleInfo(List<ModuleUploadInfo> modules) {

        // 每次重只允许有一个任务再做更新数据查询
        if (querying.compareAndSet(false, true)) {
            // compareAndSet succeeds only when no query is running; a second call during a query
            // returns with no effect.
            new QueryModuleInfoTask().execute(modules);
        }
    }

    public void queryModuleInfoWithCallback(List<ModuleUploadInfo> modules, IModuleUpdCallback callback) {
        // Same single-query rule; a dropped call never invokes its callback.
        if (querying.compareAndSet(false, true)) {
            Log.i("updatecenter","queryNewModule_QueryModuleInfoTask");
            new QueryModuleInfoTask(callback).execute(modules);
        }
    }

    /**
     * 将对应的更新数据交由不同的updater处理。
     */
    public void dispatchUpdateData(ModuleUpdResponseData data) {

        // 如果没有数据,或者没有更新的就直接返回了
        if (null == moduleUpdaters || moduleUpdaters.size() <= 0 || data == null) {
            return;
        }
        // 如果数据的模块名为空,也返回
        String dataName = data.getModuleName();
        if (TextUtils.isEmpty(dataName)) {
            return;
        }
        // 找到对应的里面的模块更新器
        AbstractModuleUpdater updater = moduleUpdaters.get(dataName);
        // Data for a module with no registered updater is dropped silently.
        if (updater != null) {
            updater.handleUpdateResponse(data);
        }
    }

    /**
     * 更新模块数据查询Task
     */
    private class QueryModuleInfoTask extends AsyncTask<List<ModuleUploadInfo>, Void, ModuleUpdResponseData> {

        /**
         * Null when the no-argument constructor is used; results then go to the registered
         * updaters instead.
         */
        private IModuleUpdCallback callback;

        public QueryModuleInfoTask(IModuleUpdCallback callback) {
            this.callback = callback;
        }

        public QueryModuleInfoTask() {
        }

        @Override
        protected ModuleUpdResponseData doInBackground(List<ModuleUploadInfo>... params) {
            return runQuery(params);
        }

        @Override
        protected void onPostExecute(ModuleUpdResponseData data) {
            // 根据每个模块执行分发逻辑
            notifyResult(data);
        }

        // 查询结果
        protected ModuleUpdResponseData runQuery(List<ModuleUploadInfo>... params) {
            // The finally block clears the flag on every path, including exceptions from the
            // handler, so a failed query does not block later ones. The flag is cleared before
            // onPostExecute runs, so a new query can start while this result is still being
            // delivered.
            try {
                Log.i("updatecenter", "queryNewModule_QueryModuleInfoTask_doInBackground");
                // 调用更新请求类
                if (params != null && params.length > 0) {
                    Log.i("updatecenter", "queryNewModule_QueryModuleInfoTask_uploadModuleInfo");
                    // 上传更新信息
                    boolean isSuccess = uploadModuleInfo(params[0]);
                    Log.i("updatecenter","uploadModuleInfo result:" + (isSuccess?"true":"false"));
                    // 再次检测模块更新
                    if (isSuccess) {
                        ModuleUpdResponseData data = checkModuleUpdate();
                        return data;
                    }
                }
            } finally {
                // 标记为可查询
                querying.set(false);
            }
            // Null when no list was given or the upload failed; notifyResult then only logs.
            return null;
        }

        // 通知结果
        protected void notifyResult(ModuleUpdResponseData data) {
            // 根据每个模块执行分发逻辑
            if (data != null) {
                Log.i("updatecenter","checkModuleUpdateInfo:" + (data.getTitle() != null ? data.getTitle() : ""));
                if (callback == null) {
                    // 如果数据的模块名为空,也返回
                    String dataName = data.getModuleName();
                    if (!TextUtils.isEmpty(dataName)) {
                        // 找到对应的里面的模块更新器
                        AbstractModuleUpdater updater = moduleUpdaters.get(dataName);
                        if (updater != null) {
                            updater.handleUpdateResponse(data);
                        }
                    }
                }else{
                    // With a callback, the registered updaters are bypassed entirely.
                    callback.callBack(data);
                }
            } else {
                Log.i("updatecenter","checkModuleUpdateInfo: no module update");
            }
        }
    }

    /**
     * 获取模块更新数据
     */
    public ModuleUpdResponseData checkModuleUpdate() {
        // Synchronous: the handler is called on the caller's thread. Data is returned only if the
        // handler is set, the response and its state are non-null and the code matches; otherwise
        // the result is null.
        ModuleUpdResponseData data = null;
        if (requestHandler == null) {
            Log.i("updatecenter","checkModuleUpdateInfo=mModuleUpdateRequest=null");
        } else {
            UpdateResponse response = requestHandler.checkModule();
            if (response != null && response.getState() != null) {
                Log.i("updatecenter","checkModule result:"+String.valueOf(response.getState().getCode()));
                // Any code other than 2000000 yields null, even if the response carries data.
                if (response.getState().getCode() == 2000000) {
                    // 成功则取出数据
                    if (response.getData() != null) {
                        data = response.getData();
                    }
                }
            }
        }
        return data;
    }

    /**
     * 上传本地更新信息
     */
    public boolean uploadModuleInfo(List<ModuleUploadInfo> aModules) {
        // Synchronous, like checkModuleUpdate. Returns false when the handler is missing, the
        // response or its state is null, or the code is not 2000000.
        UpdateResponse response = null;
        // 触发模块查询,传入本地更新信息
        boolean isSuccess = false;
        if (requestHandler == null) {
            Log.i("updatecenter","mModuleUpdateRequest=uploadModuleInfo=null");
        } else {
            response = requestHandler.uploadModuleInfo(aModules);
            if (response != null && response.getState() != null) {
                Log.i("updatecenter","response.getState()!=null");
                Log.i("updatecenter","response.getState().getCode()="+String.valueOf(response.getState().getCode()));
                if (response.getState().getCode() == 2000000) {
                    isSuccess = true;
                }
            }else{
                Log.i("updatecenter","response==null");
            }
        }
        return isSuccess;
    }
}
