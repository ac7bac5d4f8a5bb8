/*
 * Opens the app's SQLite database and defines its schema. onCreate builds five tables, onUpgrade
 * migrates a version-1 database, and the context-only constructor opens one writable and one
 * readable handle and keeps them in static fields. The helper classes in this package do all their
 * reads and writes through those two static handles, so that constructor must have run before any
 * helper method is called. Each create method prints and swallows a SQLiteException, so a failed
 * CREATE leaves that table missing instead of aborting database creation.
 */
package hk.evdero.www.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import hk.evdero.www.tools.LogUtils;

public class KNSqlite extends SQLiteOpenHelper {
    /**
     * Schema version handed to SQLiteOpenHelper. Opening a database stored with version 1 runs
     * onUpgrade, so raising this number needs a matching branch there.
     */
    private static final int version = 2;

    private static final String db_name = "kingNew.db";

    /**
     * Shared handles are set only by the Context constructor and only while still null, so later
     * constructions reuse the first pair. The other two constructors leave them untouched.
     */
    public static SQLiteDatabase write; // 写入

    public static SQLiteDatabase read; // 读出

    public KNSqlite(Context context) {
        super(context, db_name, null, version);
        // Opening the database here makes SQLiteOpenHelper run onCreate or onUpgrade, so schema
        // setup happens during this constructor.
        if (write == null)
            write = getWritableDatabase();
        if (read == null)
            read = getReadableDatabase();
    }

    public KNSqlite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public KNSqlite(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建行情服务器地址表
        createServerAddressTable(db);
        // 交易所 数据表
        createExchangeTable(db);
        // 品种 数据表
        createProductTable(db);
        // 合约 数据表
        createContractTable(db);
        // 历史行情 数据表
        createHistoryMarketDataTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.i("SQLITE-onUpgrade(),oldVersion=" + oldVersion + ",newVersion=" + newVersion);
        // Only a version-1 database is migrated; any other older version passes through with its
        // schema unchanged.
        if(oldVersion == 1) { // 如果是老版本，则进行以下升级操作
            // 修改现有字段，原字段名：isSubscribe，改为：isCollocation，不能使用ALTER TABLE ... CHANGE操作
            // 先将现有表重命名
            String alterOldTableContract = "ALTER TABLE ContractTable RENAME TO temp_table_name";
            // Renaming the old table frees the name ContractTable. createContractTable needs this
            // because, unlike the other create methods, it issues no DROP first.
            db.execSQL(alterOldTableContract);
            // 创建新表结构
            createContractTable(db);
            // 导入数据到新表
            String insertDataIntoContractTable = "INSERT INTO ContractTable(e_id,p_id,c_id,c_name,p_minPriceTick,isCollocation) SELECT e_id,p_id,c_id,c_name,p_minPriceTick,isSubscribe FROM temp_table_name";
            // Columns are copied by position, so isSubscribe values land in isCollocation. tag and
            // contractTag are not in the column list, so migrated rows hold null there.
            db.execSQL(insertDataIntoContractTable);
            // 删除临时表
            String deleteTempTable = "DROP TABLE temp_table_name";
            db.execSQL(deleteTempTable);

            // 增加tag字段
            String addColumnProduct = "alter table productTable add tag text";
            // Version-1 product and exchange tables lacked tag, so each gets it as a nullable text
            // column; existing rows read null.
            db.execSQL(addColumnProduct);
            String addColumnExchange = "alter table exchangeTable add tag text";
            db.execSQL(addColumnExchange);
        }
    }

    private void createServerAddressTable(SQLiteDatabase db) {
        // Dropping first lets onCreate rebuild the table from scratch even if a stale copy exists.
        db.execSQL("DROP TABLE IF EXISTS serverAddressTable");
        try {
            db.execSQL("create table serverAddressTable (" + "_id integer primary key autoincrement," + "port integer," + "address text null," + "name text null," + "type integer" + ")");
        } catch (SQLiteException e) {

            e.printStackTrace();
        }
    }

    private void createExchangeTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS exchangeTable");
        try {
            // e_id has no uniqueness constraint, so inserting the same exchange twice yields two
            // rows.
            db.execSQL("create table exchangeTable (" + "_id integer primary key autoincrement," + "tag text null ," + "e_id text null ," + "e_name text null " + ")");
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    private void createProductTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS productTable");
        try {
            db.execSQL("create table productTable ("
                    + "_id integer primary key autoincrement,"
                    + "e_id text null ,"
                    + "p_id text null ,"
                    + "p_name text null ,"
                    + "p_type integer  ,"
                    + "tag text null ,"
                    + "p_contractMultiple integer ,"
                    + "p_minPriceTick float ,"
                    + "p_maxMarketOrderVolume integer ,"
                    + "p_minMarketOrderVolume integer ,"
                    + "p_maxLimitOrderVolume integer ,"
                    + "p_minLimitOrderVolume integer ,"
                    + "p_tradeCurrencyID text null ,"
                    + "p_openCloseTime text null , "
                    + "p_defaultHoldVo integer ,"
                    + "p_defaultPriceType text 对手价 ,"
                    + "p_defaultOverPricePoint integer ,"
                    + "p_defaultStopLossPoint integer ,"
                    + "p_defaultStopProfitPoint integer "
                    + ")");

        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    private void createContractTable(SQLiteDatabase db) {
        // No DROP precedes this CREATE. If ContractTable already exists, the SQLiteException is
        // printed and the old table stays as it is.
        try {
            db.execSQL("create table ContractTable (" + "_id integer primary key autoincrement," + "e_id text null ," + "p_id text null ," + "c_id text null ," + "c_name text null ," + "tag text null ," + "p_minPriceTick float ,"
                    + "isCollocation integer ,"
                    + "contractTag text null "
                    + ")");
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    private void createHistoryMarketDataTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS HistoryMarketDataTable");
        try {
            // Times are int8 columns so they can hold the long values the contract helper writes.
            // The table declares no unique index on c_id and h_trade_time, so
            // addHistoryMarketDatas checks for an existing row itself.
            db.execSQL("create table HistoryMarketDataTable (" + "_id integer primary key autoincrement," + "c_id text null, " + "h_draw_time int8, " + "h_trade_time int8, " + "h_newestPrice double, "
                    + "h_averagePrice double, " + "h_dealVolume integer, " + "h_holdPositionVolume integer " + ")");
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }
}
