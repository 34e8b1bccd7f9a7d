/*
 * Builds a JSON request envelope from the collected params, posts it through NetworkConnection on
 * a background executor, parses the reply into an AGResponseBody and hands it to the listener.
 * Callers add params, then call execute4. doInBackground turns every failure into a failed body
 * rather than throwing. So onPostExecute receives a body with a state and routes it to onSuccess
 * or onFailure.
 */
package cn.brivovia.library.net;

import cn.brivovia.library.net.model.AGRequestBody;
import cn.brivovia.library.net.model.AGResponseBody;
import cn.brivovia.library.net.model.AGResponseStateBody;
import cn.brivovia.library.net.request.RequestHelper;
import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.thread.ThreadManager;
import cn.brivovia.library.thread.task.NGAsyncTask;
import cn.brivovia.uikit.framework.AppContextProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:
 * Posts the collected params to a server url in the background
 * and reports the parsed response to an {@link OnRequestListener}.
 */
public class RequestTask<Data> extends NGAsyncTask<String, Void, AGResponseBody<Data>> {
    private static final NGLog LOG = NGLog.getLogger(RequestTask.class.getName());
    final String url;
    final OnRequestListener<Data> listener;
    /**
     * Filled on the caller's side before execute4 and sent as the request data; a repeated key
     * keeps the last value put.
     */
    final Map<String, Object> params;

    public RequestTask(String url, OnRequestListener<Data> listener) {
        this.url = url;
        this.listener = listener;
        this.params = new HashMap<>();
    }

    public <D> RequestTask addParam(String key, D value) {
        params.put(key, value);
        return this;
    }

    public RequestTask addParams(Map<String, Object> dataMap) {
        params.putAll(dataMap);
        return this;
    }

    /**
     * Execute real asyncTask on the thread pool.
     */
    public void execute4() {
        // Passes url as the single argument that doInBackground reads as strings[0], running on
        // ThreadManager's shared executor.
        executeOnExecutor(ThreadManager.getExecutor(), new String[]{url});
    }

    @Override
    protected AGResponseBody<Data> doInBackground(String... strings) {
        AGRequestBody<Map<String, Object>> requestBody = new AGRequestBody<>();
        // The id is set before the try so that both failure branches can copy it into their
        // fallback response.
        requestBody.setId(String.valueOf(RequestHelper.generateRequestId()));
        AGResponseBody<Data> responseBody;
        try {
            String url = strings[0];
            // 构建RequestBody
            requestBody.setClient(RequestHelper.buildClientParams(AppContextProvider.getContext()));
            requestBody.setData(this.params);

            // 构建Connection
            NetworkConnection connection = new NetworkConnection(AppContextProvider.getContext(), url);
            connection.setPostRequest(true);
            connection.setJsonRequest(true);
            connection.setRequestBody(requestBody.toString());
            LOG.trace("RequestTask#requestBody#%s", requestBody.toString());

            // 开始请求
            NetworkConnection.ConnectionResult result = connection.execute();
            if (result != null) {
                LOG.trace("RequestTask#result.body#%s", result.body);

                responseBody = JSON.parseObject(result.body, new RequestTaskSerializer(this), new Feature[0]);
                LOG.trace("RequestTask#result.body#responseBody#%s", responseBody.toString());

                // 2000000 为服务端成功码
                responseBody.getState().setSuccess(responseBody.getState().getCode() == 2000000);
            } else {
                // A null result is handled like a connection failure: the no-arg constructor
                // leaves code at -1 and detail null.
                throw new ConnectionException();
            }
        } catch (ConnectionException ce) {
            // Failure bodies reuse the request id so listeners can match them to the request; the
            // exception supplies code and detail.
            responseBody = new AGResponseBody<>();
            responseBody.setId(requestBody.getId());
            responseBody.setState(new AGResponseStateBody(false, ce.getCode(), ce.getDetail()));

        } catch (Exception e) {
            // Any other error becomes code -1 with the exception message, including a parse
            // failure or a body without a state that throws on getState.
            responseBody = new AGResponseBody<>();
            responseBody.setId(requestBody.getId());
            responseBody.setState(new AGResponseStateBody(false, -1, e.getMessage()));
        }
        return responseBody;
    }

    @Override
    protected void onPostExecute(AGResponseBody<Data> responseBody) {
        LOG.trace("RequestTask#ResponseBody#%s", responseBody.toString());

        // Exactly one callback fires per result, chosen by the success flag set in doInBackground.
        if (responseBody.getState().isSuccess()) {
            listener.onSuccess(responseBody);

        } else {
            listener.onFailure(responseBody);
        }
    }

    public interface OnRequestListener<D> {
        // 请求成功的回调
        void onSuccess(AGResponseBody<D> responseBody);

        // 请求失败的回调
        void onFailure(AGResponseBody<D> responseBody);
    }
}
