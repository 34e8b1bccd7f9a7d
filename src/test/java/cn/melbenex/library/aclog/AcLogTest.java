package cn.melbenex.library.aclog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AcLogTest {

    /** Hands what it gets to the test and answers success or failure as told. */
    static class Reporter implements IAcLogReport {
        final List<String> received = new ArrayList<>();
        boolean succeed = true;

        @Override
        public void upload(String data, IAcLogReportListener listener) {
            received.add(data);
            answer(listener);
        }

        @Override
        public void upload(Collection<String> data, IAcLogReportListener listener) {
            received.addAll(data);
            answer(listener);
        }

        private void answer(IAcLogReportListener listener) {
            if (succeed) {
                listener.onUploadSuccess();
            } else {
                listener.onUploadFailed(new Exception("refused"));
            }
        }
    }

    @Test
    public void committedEntriesAreFlushedToTheDatabaseAndReportedByPriority() throws Exception {
        AcLogStatDao dao = new AcLogStatDao(RuntimeEnvironment.getApplication(), "aclog_test.db", "");
        Reporter reporter = new Reporter();
        AcLog acLog = new AcLog(new LogCache(dao), dao, reporter, null);

        acLog.newEvent("low_event").add("k", "v").commit();
        acLog.newEvent("high_event").addLt().commit();
        assertEquals(0, dao.getCount());

        acLog.flush();
        assertEquals(2, dao.getCount());
        Thread.sleep(5); // fetch takes rows inserted before now

        reporter.succeed = false;
        acLog.upload(Priorities.PRIORITY_HIGH);
        assertEquals(1, reporter.received.size());
        assertTrue(reporter.received.get(0).contains("high_event"));
        assertEquals("a refused upload keeps its rows", 2, dao.getCount());

        reporter.received.clear();
        reporter.succeed = true;
        acLog.upload(Priorities.PRIORITY_LOW);
        assertEquals(1, reporter.received.size());
        assertTrue(reporter.received.get(0).contains("low_event"));
        assertTrue(reporter.received.get(0).contains("\"k\":\"v\""));
        assertEquals(1, dao.getCount());

        acLog.upload(Priorities.PRIORITY_HIGH);
        assertEquals(0, dao.getCount());
    }
}
