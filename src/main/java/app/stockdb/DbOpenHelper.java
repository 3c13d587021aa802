/*
 * Opens the named database through greenDAO's generated helper and, on a schema version change,
 * hands the migration to MigrationHelper with callbacks that drop or create every generated table.
 */
package app.stockdb;

import android.content.Context;

import com.greendao.gen.BrokerDbDao;
import com.greendao.gen.BrokerNewDbDao;
import com.greendao.gen.DaoMaster;
import com.greendao.gen.DrawDbDao;
import com.greendao.gen.NewsStatusDao;
import com.greendao.gen.StockDbDao;

import org.greenrobot.greendao.database.Database;

public class DbOpenHelper extends DaoMaster.OpenHelper {

    public DbOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The five DAO classes listed after the callback name the tables MigrationHelper carries
        // across; oldVersion and newVersion are not read, so the same migration runs for any
        // version step.
        MigrationHelper.migrate(db, new MigrationHelper.Callback() {

            @Override
            public void dropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }

            @Override
            public void createAllTables(Database db, boolean ifExists) {
                DaoMaster.createAllTables(db, ifExists);
            };

        }, NewsStatusDao.class,
                StockDbDao.class,
                BrokerDbDao.class,
                BrokerNewDbDao.class,
                DrawDbDao.class);
    }
}
