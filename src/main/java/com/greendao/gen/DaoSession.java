/*
 * Builds and holds the five entity DAOs that share one database connection. The constructor first
 * gives each DAO its own copy of the config found in the map, with an identity scope of the
 * requested type. It then creates each DAO bound to this session and registers it under its entity
 * class, so the session's generic entity calls reach the right DAO. clear() empties those identity
 * scopes, and the getters return the same DAO instances for the whole life of the session.
 */
package com.greendao.gen;

import com.fentalor.stock.bean.NewsStatus;
import com.fentalor.stock.bean.db.BrokerDb;
import com.fentalor.stock.bean.db.BrokerNewDb;
import com.fentalor.stock.bean.db.StockDb;
import com.fentalor.stock.module.quote.view.drawLine.db.DrawDb;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity for a session, in the form greenDAO generates.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig newsStatusDaoConfig;
    private final DaoConfig stockDbDaoConfig;
    private final DaoConfig brokerDbDaoConfig;
    private final DaoConfig brokerNewDbDaoConfig;
    private final DaoConfig drawDbDaoConfig;

    private final NewsStatusDao newsStatusDao;
    private final StockDbDao stockDbDao;
    private final BrokerDbDao brokerDbDao;
    private final BrokerNewDbDao brokerNewDbDao;
    private final DrawDbDao drawDbDao;

    /**
     * The map must hold a config for each of the five DAO classes, or config() fails with a
     * NullPointerException on map.get. The configs are built before the DAOs because each DAO
     * constructor takes its config.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        newsStatusDaoConfig = config(daoConfigMap, NewsStatusDao.class, type);
        stockDbDaoConfig = config(daoConfigMap, StockDbDao.class, type);
        brokerDbDaoConfig = config(daoConfigMap, BrokerDbDao.class, type);
        brokerNewDbDaoConfig = config(daoConfigMap, BrokerNewDbDao.class, type);
        drawDbDaoConfig = config(daoConfigMap, DrawDbDao.class, type);

        newsStatusDao = new NewsStatusDao(newsStatusDaoConfig, this);
        stockDbDao = new StockDbDao(stockDbDaoConfig, this);
        brokerDbDao = new BrokerDbDao(brokerDbDaoConfig, this);
        brokerNewDbDao = new BrokerNewDbDao(brokerNewDbDaoConfig, this);
        drawDbDao = new DrawDbDao(drawDbDaoConfig, this);

        registerDao(NewsStatus.class, newsStatusDao);
        registerDao(StockDb.class, stockDbDao);
        registerDao(BrokerDb.class, brokerDbDao);
        registerDao(BrokerNewDb.class, brokerNewDbDao);
        registerDao(DrawDb.class, drawDbDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map, Class<? extends AbstractDao<?, ?>> dao, IdentityScopeType type) {
        // Cloning keeps the identity scope set up below private to this session, so the shared
        // map's configs stay unchanged for other sessions.
        DaoConfig config = map.get(dao).clone();
        config.initIdentityScope(type);
        return config;
    }

    /**
     * Drops the entities cached in each identity scope, so later loads read from the database
     * again instead of returning cached instances.
     */
    public void clear() {
        newsStatusDaoConfig.clearIdentityScope();
        stockDbDaoConfig.clearIdentityScope();
        brokerDbDaoConfig.clearIdentityScope();
        brokerNewDbDaoConfig.clearIdentityScope();
        drawDbDaoConfig.clearIdentityScope();
    }

    public NewsStatusDao getNewsStatusDao() {
        return newsStatusDao;
    }

    public StockDbDao getStockDbDao() {
        return stockDbDao;
    }

    public BrokerDbDao getBrokerDbDao() {
        return brokerDbDao;
    }

    public BrokerNewDbDao getBrokerNewDbDao() {
        return brokerNewDbDao;
    }

    public DrawDbDao getDrawDbDao() {
        return drawDbDao;
    }
}
