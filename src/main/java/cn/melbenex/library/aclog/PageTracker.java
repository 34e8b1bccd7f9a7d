package cn.melbenex.library.aclog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 页面浏览记录，最近浏览的页面在前，供日志的来源字段使用
 */
public class PageTracker {
    /** LogEntry reads only the two latest pages (from1, from2). */
    private static final int MAX_PAGES = 2;
    private static final PageTracker INSTANCE = new PageTracker();

    private final LinkedList<String> pages = new LinkedList<>();

    public static PageTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void onPageView(String pn) {
        pages.addFirst(pn);
        while (pages.size() > MAX_PAGES) {
            pages.removeLast();
        }
    }

    public synchronized List<String> getPages() {
        return new ArrayList<>(pages);
    }
}
