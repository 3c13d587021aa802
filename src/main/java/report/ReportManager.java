package report;

import com.yx.basic.common.LogUploadService;

/**
 * The app's reports waiting to be sent (the ELK log entries that ElkLog queues).
 */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the waiting reports now (upload type 1: the cached ELK entries).
     */
    public void flush() {
        LogUploadService.upload(1);
    }
}
