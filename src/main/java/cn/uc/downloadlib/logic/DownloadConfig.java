package cn.uc.downloadlib.logic;

public final class DownloadConfig {
    private static final DownloadConfig INSTANCE = new DownloadConfig();

    /** Requests a task makes for one download before giving up on redirects. */
    public int maxRedirectCount = 5;

    private DownloadConfig() {
    }

    public static DownloadConfig getInstance() {
        return INSTANCE;
    }
}
