/*
 * Opens one local greenDAO database per process under the name in dbName and hands out the DAOs
 * from one shared session. getInstance builds the object lazily with double-checked locking, using
 * the application context, so every caller gets the same DaoMaster, DaoSession and DAO objects.
 * The DAOs are fetched once in the constructor and never replaced, so the getters only return
 * those cached references.
 */
package app.stockdb;

import android.content.Context;

import com.greendao.gen.BrokerDbDao;
import com.greendao.gen.BrokerNewDbDao;
import com.greendao.gen.DaoMaster;
import com.greendao.gen.DaoSession;
import com.greendao.gen.DrawDbDao;
import com.greendao.gen.NewsStatusDao;
import com.greendao.gen.StockDbDao;
import com.yx.basic.base.BaseApplication;

import org.greenrobot.greendao.database.Database;

public class DbManager {
    /**
     * Volatile so that a thread reading outside the lock sees a fully built instance, not a partly
     * constructed one.
     */
    private static volatile DbManager instance;

    private final String dbName = "db_yxzq_optional_stock";

    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private NewsStatusDao newsStatusDao;
    private StockDbDao stockDbDao;
    private BrokerDbDao brokerDbDao;
    private BrokerNewDbDao brokerNewDbDao;
    private DrawDbDao drawDbDao;


    private DbManager(Context context) {
        DbOpenHelper openHelper = new DbOpenHelper(context, dbName);
        // Opening the database here is what triggers DbOpenHelper's onUpgrade when the stored
        // schema version is older than the generated one.
        Database db = openHelper.getReadableDb();
        daoMaster = new DaoMaster(db);
        // All DAOs below come from this one session, so they share its entity cache.
        daoSession = daoMaster.newSession();
        newsStatusDao = daoSession.getNewsStatusDao();
        stockDbDao = daoSession.getStockDbDao();
        brokerDbDao = daoSession.getBrokerDbDao();
        brokerNewDbDao = daoSession.getBrokerNewDbDao();
        drawDbDao = daoSession.getDrawDbDao();
    }

    public static DbManager getInstance() {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager(BaseApplication.getInstance());
                }
            }
        }
        return instance;
    }

    public BrokerDbDao getBrokerDbDao() {
        return brokerDbDao;
    }

    public NewsStatusDao getNewsStatusDao() {
        return newsStatusDao;
    }

    public StockDbDao getStockDbDao() {
        return stockDbDao;
    }

    public BrokerNewDbDao getBrokerNewDbDao() {
        return brokerNewDbDao;
    }

    public DrawDbDao getDrawDbDao() {
        return drawDbDao;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
