/*
 * Refreshes a login token once per cycle, shortly before the LoginResult timeout expires. start
 * schedules exchangeToken after computeDelay. A successful exchange stores the new token and user
 * id and schedules the next cycle through stop() then start(). The two listed failure codes cancel
 * scheduling, and other failures schedule nothing further. All of this shares one scheduler and
 * the mutable loginResult.
 */
package cn.dallevan.ftimpl.login.token;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.DelayedTask;
import cn.dallevan.base.task2.RequestTask;
import cn.dallevan.base.task2.Task;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.ftimpl.login.LoginResult;

/**
 * 在token过期前15分钟自动刷新token
 *
 */
public class TokenRefresher {

    /**
     * Refresh lead time in seconds: 900 s is 15 minutes before expiry.
     */
    private static final long REFRESH_ADVANCE_SECONDS = 900;

    LoginResult loginResult;

    /**
     * A single scheduler for all cycles. stop() and handleFailure cancel through it.
     */
    DelayedTask scheduler = new DelayedTask.AsyncDelayedTask();

    public TokenRefresher(LoginResult result) {
        this.loginResult = result;
        // The timeout must be positive, because computeDelay derives the first wait from it.
        Check.d(result != null && result.getTimeout() > 0);
    }

    public void start() {
        long delay = computeDelay();
        scheduler.schedule(delay, new Runnable() {
            @Override
            public void run() {
                exchangeToken();
            }
        });
    }

    /**
     * 取消掉已经在调度的任务
     */
    public void stop() {
        scheduler.cancel();
    }

    /**
     * 计算调度延迟时间（毫秒），至少30秒
     */
    protected long computeDelay() {
        // The timeout is treated as seconds. A timeout of 7200 waits 6300 s, or 6,300,000 ms. A
        // timeout of 600 gives -300, which is raised to 30 s, or 30,000 ms.
        long expireSeconds = loginResult.getTimeout();
        long waitSeconds = expireSeconds - REFRESH_ADVANCE_SECONDS;
        waitSeconds = Math.max(waitSeconds, 30);
        return waitSeconds * 1000;
    }

    private Task.Callback callback = new Task.Callback() {
        @Override
        public void onFailed(Object data) {

            // The failure payload is cast to TokenResponse, and its state code decides whether
            // scheduling stops.
            handleFailure((TokenResponse) data);
        }

        @Override
        public void onSuccess(Object data) {
            saveToken((TokenResponse) data);
        }

        // When the response carries a login result, replaces the held result and persists the new
        // token and user id; then reschedules from the held timeout.
        public void saveToken(TokenResponse data) {

            LoginResult result = data.getLoginResult();
            if (result != null) {
                loginResult = result;
                PersistStore.put("ft_token", loginResult.getToken());
                PersistStore.put("ft_user_id", loginResult.getUserId());
            }

            // Cancelling first keeps only one exchange pending before the next one is scheduled.
            stop();
            start();
        }

        public void handleFailure(TokenResponse data) {
            // Only these two codes cancel scheduling. For any other failure nothing calls start()
            // again, so no further refresh runs from here.
            if (4001001 == data.stateCode() || 4001003 == data.stateCode()) {
                scheduler.cancel(); // 这两种错误码下不再继续刷新

            }
        }
    };

    /**
     * token刷新
     */
    final void exchangeToken() {
        // Runs the token.exchange request with the shared callback, which handles both the success
        // and the failure outcome.
        RequestTask<TokenResponse> task = new RequestTask<>("token.exchange", TokenResponse.class, callback);
        // Sends the token currently held, which is the latest one saved after a successful
        // exchange.
        task.setParams(new SDKParams("token", loginResult.getToken()));
        task.run();
    }
}
