/*
 * Maps broker codes to short display names in the language chosen by GlobalConfig.getSdkMode,
 * backed by two greenDAO tables and an in-memory map. The singleton's constructor starts a
 * background load of the per-code table into brokerCache, and getAbbName reads that cache first
 * and falls back to the table. saveBrokers rewrites both tables in one transaction and rebuilds
 * the cache from the same input, marking it replaced so a late background load leaves it alone.
 * searchAbbName instead queries the whole-broker table by participant ids, while the list version
 * and the one-time reset flag live in KeyValueStore.
 */
package app.finance;

import android.text.TextUtils;

import app.stockdb.DbManager;
import app.util.KeyValueStore;

import com.greendao.gen.BrokerDbDao;
import com.greendao.gen.BrokerNewDbDao;
import com.fentalor.stock.bean.db.BrokerDb;
import com.fentalor.stock.bean.db.BrokerNewDb;
import com.fentalor.stock.module.quote.stockquote.api.bean.Broker;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class BrokerManager {
    /**
     * As saveBrokers writes them, brokerDao holds one row per single trimmed broker code, and
     * brokerNewDao holds one row per incoming Broker with its raw comma-joined code string.
     */
    private BrokerDbDao brokerDao;
    private BrokerNewDbDao brokerNewDao;
    /**
     * volatile so the double-checked lock in getInstance never publishes a reference before the
     * constructor's writes are visible to other threads.
     */
    private static volatile BrokerManager instance;
    /**
     * Keyed by trimmed broker code; every read and write goes through synchronized(brokerCache)
     * because the pool thread and callers use it at the same time.
     */
    private HashMap<String, BrokerDb> brokerCache = new HashMap<>();
    /**
     * Set under the brokerCache lock once saveBrokers has replaced the cache, so the
     * background load does not put older rows back.
     */
    private boolean brokerCacheReplaced;

    private BrokerManager() {
        brokerDao = DbManager.getInstance().getBrokerDbDao();
        brokerNewDao = DbManager.getInstance().getBrokerNewDbDao();
        // The constructor returns before the load finishes, so early getAbbName calls can miss the
        // cache and go to the table.
        loadBrokersAsync();
    }



    /**
     * 后台加载所有券商到内存缓存
     */
    private void loadBrokersAsync() {
        SingleManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // loadAll runs outside the lock so the table read does not block getAbbName; the
                // replaced check happens afterwards under the lock.
                List<BrokerDb> allBrokers = brokerDao.loadAll();
                synchronized (brokerCache) {
                    if (brokerCacheReplaced) {
                        return;
                    }
                    for (BrokerDb broker : allBrokers) {
                        brokerCache.put(broker.getBroker_code(), broker);
                    }
                }
            }
        });
    }

    public static BrokerManager getInstance() {
        if (instance == null) {
            synchronized (BrokerManager.class) {
                if (instance == null) {
                    instance = new BrokerManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据券商号获取券商简称
     * 优先从内存缓存获取，缓存未命中再查询数据库
     *
     * @param key 券商编号
     * @return 券商简称
     */
    public String getAbbName(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        BrokerDb brokerDb;
        synchronized (brokerCache) {
            brokerDb = brokerCache.get(key);
        }
        // A row found here is not added to the cache, so each later miss for the same key queries
        // the table again.
        if (brokerDb == null) {
            // 缓存未命中，查询数据库
            brokerDb = brokerDao.load(key);
        }
        if (brokerDb != null) {
            // Mode 1 returns the simplified name, 2 the traditional one and 3 the English one; any
            // other mode falls back to traditional, and a missing row yields "".
            if (GlobalConfig.getSdkMode() == 1) {
                return brokerDb.getSimplified_abb_name();
            } else if (GlobalConfig.getSdkMode() == 2) {
                return brokerDb.getTraditional_abb_name();
            } else if (GlobalConfig.getSdkMode() == 3) {
                return brokerDb.getEnglish_abb_name();
            } else {
                return brokerDb.getTraditional_abb_name();
            }
        } else {
            return "";
        }
    }

    public void saveBrokers(List<Broker> itemData) {
        if (itemData == null || itemData.size() == 0) {
            return;
        }
        // runInTx makes both insertOrReplaceInTx calls commit together; the cache is cleared and
        // refilled while rows are built, before either insert runs.
        DbManager.getInstance().getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                synchronized (brokerCache) {
                    brokerCacheReplaced = true;
                    brokerCache.clear();
                }
                List<BrokerNewDb> brokerNewDbList = new ArrayList<>();
                List<BrokerDb> brokerDbList = new ArrayList<>();
                for (Broker broker : itemData) {
                    // A code string such as "1234, ,5678" splits into three parts; after trimming,
                    // the blank one is skipped, giving two BrokerDb rows that share the same
                    // names.
                    String[] brokerCodes = broker.getBroker_code().split(",");
                    for (String brokerCode : brokerCodes) {
                        if (!TextUtils.isEmpty(brokerCode.trim())) {
                            BrokerDb brokerDb = new BrokerDb(
                                    brokerCode.trim(),
                                    broker.getParticipant_id(),
                                    broker.getTraditional_full_name(),
                                    broker.getEnglish_full_name(),
                                    broker.getTraditional_abb_name(),
                                    broker.getSimplified_abb_name(),
                                    broker.getEnglish_abb_name(),
                                    broker.getParticipant_id_settle(),
                                    broker.getParticipant_name_settle()
                            );
                            brokerDbList.add(brokerDb);
                            // 同步更新内存缓存
                            synchronized (brokerCache) {
                                brokerCache.put(brokerCode.trim(), brokerDb);
                            }
                        }
                    }
                    // Exactly one BrokerNewDb is made per Broker, whatever the number of codes,
                    // and it keeps the untrimmed code string.
                    BrokerNewDb brokerNewDb = new BrokerNewDb(
                            broker.getId(),
                            broker.getBroker_code(),
                            broker.getParticipant_id(),
                            broker.getTraditional_full_name(),
                            broker.getEnglish_full_name(),
                            broker.getTraditional_abb_name(),
                            broker.getSimplified_abb_name(),
                            broker.getEnglish_abb_name(),
                            broker.getParticipant_id_settle(),
                            broker.getParticipant_name_settle()
                    );
                    brokerNewDbList.add(brokerNewDb);
                }
                // Codes missing from itemData drop out of the cache but keep their old rows, so
                // getAbbName still finds them through the table fallback.
                brokerDao.insertOrReplaceInTx(brokerDbList);
                brokerNewDao.insertOrReplaceInTx(brokerNewDbList);
            }
        });
    }

    public boolean isBrokerCodeValid(String brokerCode) {
        return false;
    }

    /**
     * 根据券商号获取券商简称,会查询全券商List
     *
     * @param key 券商编号
     * @return 券商简称
     */
    public String searchAbbName(String key) {
        Logger.debug("BrokerManager", "broker search code:" + key);
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        QueryBuilder<BrokerNewDb> queryBuilder = brokerNewDao.queryBuilder();
        // Matches either participant id field; only the first row returned is used.
        queryBuilder.whereOr(BrokerNewDbDao.Properties.Participant_id.eq(key),
                BrokerNewDbDao.Properties.Participant_id_settle.eq(key));

        List<BrokerNewDb> list = queryBuilder.list();
        if (list == null || list.size() == 0) {
            return "";
        } else {
            if (GlobalConfig.getSdkMode() == 1) {
                return list.get(0).getSimplified_abb_name();
            } else if (GlobalConfig.getSdkMode() == 2) {
                return list.get(0).getTraditional_abb_name();
            } else if (GlobalConfig.getSdkMode() == 3) {
                return list.get(0).getEnglish_abb_name();
            } else {
                return list.get(0).getTraditional_abb_name();
            }
        }
    }

    public int getBrokerListVersion() {
        // Returns 0 when no version has been stored.
        return KeyValueStore.getDefault().getInt("key_broker_list_version", 0);
    }

    public void resetBrokerFlag() {
        // Runs once per store: after the version is set to 0 the flag is stored as 1, so later
        // calls do nothing.
        if (KeyValueStore.getDefault().getInt("key_reset_broker_flag", 0) != 1) {
            // 重置券商列表版本
            setBrokerListVersion(0);

            KeyValueStore.getDefault().putInt("key_reset_broker_flag", 1);
        }
    }


    public void setBrokerListVersion(int version) {
        KeyValueStore.getDefault().putInt("key_broker_list_version", version);
    }
}
