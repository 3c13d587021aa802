/*
 * Records which news items have been seen, keyed by news id, in the table behind DbManager's
 * NewsStatusDao. A lazily built singleton holds that DAO. insertIfAbsent stores a row once per id.
 * markRead, and its alias getReadStatus, set the read flag on the passed object when such a row
 * exists, so an item saved through saveReadState later reports as read.
 */
package app.stockdb;

import android.text.TextUtils;

import com.greendao.gen.NewsStatusDao;
import com.fentalor.stock.bean.NewsStatus;

/**
 * 新闻表管理类
 */
public class NewsStatusManager {

    private static volatile NewsStatusManager instance;

    private NewsStatusDao newsStatusDao;

    private NewsStatusManager() {
        newsStatusDao = DbManager.getInstance().getNewsStatusDao();
    }

    public static NewsStatusManager getInstance() {
        if (instance == null) {
            synchronized (NewsStatusManager.class) {
                if (instance == null) {
                    instance = new NewsStatusManager();
                }
            }
        }
        return instance;
    }

    /**
     * 插入不存在表中的数据
     */
    public void insertIfAbsent(NewsStatus newsStatus) {
        // An item without an id is ignored, since no row could ever be matched for it.
        if (TextUtils.isEmpty(newsStatus.getNewsId())) {
            return;
        }

        // greenDAO's unique() fails if more than one row matches, so this relies on insertIfAbsent
        // never storing an id twice.
        NewsStatus model = newsStatusDao.queryBuilder()
                .where(NewsStatusDao.Properties.NewsId.eq(newsStatus.getNewsId()))
                .unique();

        // 若不存在则插入
        if (model == null) {
            newsStatusDao.insert(newsStatus);
        }
    }

    /**
     * 标记已读
     */
    public NewsStatus markRead(NewsStatus newsStatus) {
        if (TextUtils.isEmpty(newsStatus.getNewsId())) {
            return newsStatus;
        }

        NewsStatus model = newsStatusDao.queryBuilder()
                .where(NewsStatusDao.Properties.NewsId.eq(newsStatus.getNewsId()))
                .unique();

        // 存在则标记已读
        if (model != null) {
            // Only the passed object changes and nothing is written; with no row, the flag keeps
            // whatever value it already had.
            newsStatus.setRead(true);
        }
        return newsStatus;
    }




    /** The item flagged read when a row holds its id. */
    public NewsStatus getReadStatus(NewsStatus newsStatus) {
        return markRead(newsStatus);
    }

    /** Keeps the item's id, so it reads as read from now on. */
    public void saveReadState(NewsStatus newsStatus) {
        insertIfAbsent(newsStatus);
    }
}
