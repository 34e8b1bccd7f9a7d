package cn.brivovia.library.module;

/**
 * Support hooks of the host app: native library loading fallback, event records and the texts of
 * relative times.
 */
public abstract class SupportModule extends BaseModule {

    private static SupportModule instance;

    public static void setInstance(SupportModule module) {
        instance = module;
    }

    public abstract String getTag();

    public abstract void setLibraryPath(String libraryPath);

    public abstract String getSoName();

    public abstract void setSoName(String soName);

    public abstract void loadLibraryFallback(Throwable throwable, String soName);

    public abstract String getLocalizedText(String resName);

    public abstract void recordEvent(String eventId, String json, int durationMs);

    public abstract void recordMetric(String date, long clazz, int metric, long avgMetric);

    public abstract String getJustNowText();

    public abstract String getYesterdayText();

    public abstract String getMinutesAgoText(int minutes);

    public abstract String getHoursAgoText(int hours);

    public abstract String getDaysAgoText(int days);

    public abstract String getMonthsAgoText(int months);
}
