/*
 * Reads and parses an input stream on TaskPool's worker thread and reports the parsed value to the
 * callback. Subclasses supply parseStream and may redefine hasResult, which chooses between
 * onSuccess and onFailed.
 */
package cn.dallevan.base.task2;

import cn.dallevan.base.stream.InputStreamable;
import cn.dallevan.base.stream.StreamUtil;
import cn.dallevan.base.taskpool.TaskPool;
import cn.dallevan.base.utils.Check;

import java.io.InputStream;

public abstract class StreamTask<Result> extends Task {

    public StreamTask(InputStreamable streamSource, Task.Callback<Result> callback) {
        super(callback);

        Check.ensure(streamSource != null);
        this.streamSource = streamSource;
    }

    protected boolean hasResult(Result result) {
        return result != null;
    }

    protected void dispatchResult(Result result) {
        Task.Callback<Result> callback = getCallback();
        if (callback != null) {
            if (hasResult(result)) {
                callback.onSuccess(result);
            } else {
                callback.onFailed(result);
            }
        }
    }

    /**
     * An exception from opening or parsing is printed and leaves the result null. The finally
     * block still closes the stream and dispatches, so under the default hasResult a set callback
     * gets onFailed(null).
     */
    protected void readInBackground() {
        InputStream inputStream = null;
        Result result = null;
        try {
            inputStream = streamSource.toInputStream();
            result = parseStream(inputStream);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                StreamUtil.close(inputStream);
            }
            dispatchResult(result);
        }
    }

    @Override
    public void run() {
        // TaskPool.execute drops the runnable when the pool is not running, and then no callback
        // is made. Otherwise callbacks arrive on the pool thread.
        TaskPool.execute(new Runnable() {
            @Override
            public void run() {
                readInBackground();
            }
        });
    }

    protected abstract Result parseStream(InputStream stream);

    private InputStreamable streamSource;
}
