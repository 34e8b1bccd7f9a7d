package cn.dallevan.log.stat;

import cn.melbenex.library.aclog.AcLog;
import cn.melbenex.library.aclog.LogEntry;

/**
 * Built only through create4, which StatLogger uses to tie each record to its AcLog. The overrides
 * just delegate.
 */
public class StatRecord extends LogEntry {
    private StatRecord(AcLog logger, String category) {
        super(logger, category);
    }

    static StatRecord create4(AcLog logger,String category){
        return new StatRecord(logger,category);
    }
    @Override
    protected String buildUploadContent() {
        return super.buildUploadContent();
    }

    @Override
    public void commit() {
        super.commit();
    }
}
