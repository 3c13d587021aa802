/*
 * Keeps the user's local watchlist of stocks in the STOCK_DB table and converts between its rows
 * and Stock models. queryAll reads market, code, name and three type columns with a raw SQL query
 * and builds one Stock per row. replaceAll clears the table and then inserts the given list as one
 * batch. The singleton takes its DAO from DbManager, so it shares that manager's session; getAll
 * is only an alias for queryAll.
 */
package app.stockdb;

import android.database.Cursor;

import com.greendao.gen.StockDbDao;
import com.fentalor.stock.bean.db.StockDb;
import com.yx.quote.domainmodel.model.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供从数据库(stock_db)的相关操作
 */
public class OptionalStockStore {

    private static volatile OptionalStockStore instance;

    private StockDbDao stockDbDao;

    private OptionalStockStore() {
        stockDbDao = DbManager.getInstance().getStockDbDao();
    }

    public static OptionalStockStore getInstance() {
        if (instance == null) {
            synchronized (OptionalStockStore.class) {
                if (instance == null) {
                    instance = new OptionalStockStore();
                }
            }
        }
        return instance;
    }

    /**
     * 查询所有本地自选股的数据（List<Stock>）
     */
    public List<Stock> queryAll() {
        List<Stock> list = new ArrayList<>();
        // sql 拼接
        StringBuffer sb = new StringBuffer();
        // The column order here fixes the cursor indexes read below: market is 0, code 1, name 2
        // and Type1 to Type3 are 3 to 5, e.g. Type2 is read at index 4; reordering the select
        // means changing those reads too.
        sb.append("select ")
                .append(StockDbDao.Properties.Market.columnName + " , ")
                .append(StockDbDao.Properties.Code.columnName + " , ")
                .append(StockDbDao.Properties.Name.columnName + " , ")
                .append(StockDbDao.Properties.Type1.columnName + " , ")
                .append(StockDbDao.Properties.Type2.columnName + " , ")
                .append(StockDbDao.Properties.Type3.columnName)
                .append(" from ").append("STOCK_DB");
        Cursor cursor = stockDbDao.getDatabase().rawQuery(sb.toString(), null);
        // 解析cursor
        try {
            // moveToFirst returns false on an empty table, so the empty list is returned without
            // reading any row.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String market = cursor.getString(0);
                    String code = cursor.getString(1);
                    String name = cursor.getString(2);
                    // Market and code build the Stock; name and the three type values are set on
                    // it afterwards.
                    Stock stock = Stock.newStock(market, code);
                    stock.setName(name);
                    stock.setType1(cursor.getInt(3));
                    stock.setType2(cursor.getInt(4));
                    stock.setType3(cursor.getInt(5));
                    list.add(stock);
                } while (cursor.moveToNext());
            }
        } finally {
            // Closed in finally so the cursor is released even when building a Stock throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 删除所有旧数据之后添加新数据进入数据库
     *
     */
    public void replaceAll(List<Stock> list) {
        // A null list leaves the table untouched, while an empty list clears it and inserts
        // nothing.
        if (list != null) {
            // Old rows are removed first, so afterwards the table holds exactly the given stocks
            // in list order.
            stockDbDao.deleteAll();
            // 数据库批量插入操作
            List<StockDb> stockDbList = new ArrayList<>();
            for (Stock stock : list) {
                StockDb db = new StockDb(
                        null,
                        stock.getMarket(),
                        stock.getCode(),
                        stock.getName(),
                        stock.getType1(),
                        stock.getType2(),
                        stock.getType3());
                stockDbList.add(db);
            }
            // insertInTx writes the whole batch in one transaction instead of one transaction per
            // row.
            stockDbDao.insertInTx(stockDbList);
        }
    }



    public List<Stock> getAll() {
        return queryAll();
    }
}
