/*
 * Static methods that store and read exchanges in exchangeTable through the shared KNSqlite
 * handles. Reads come back either as a list in query order or as a map keyed by exchange ID.
 * Writes insert rows without checking for existing ones. Unlike the contract helper, none of these
 * methods is synchronized.
 */
package hk.evdero.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import hk.evdero.www.api.entity.Exchange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 *
 * @ClassName: SQ_ExchangeHelper
 * @Description: 交易所 数据表操作
 *
 */
public final class SQ_ExchangeHelper {

    /**
     * 查询所有的 交易所（有序）
     */
    public static ArrayList<Exchange> queryExchanges() {
        ArrayList <Exchange> exchanges = new ArrayList<>();
        // No ORDER BY is given, so the list order is whatever SQLite returns.
        Cursor cursor = KNSqlite.read.query("exchangeTable", new String[] { "e_id", "e_name", "tag" }, null, null,
                null, null, null, null);
        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {

                String id = cursor.getString(0);
                String name = cursor.getString(1);
                String tag = cursor.getString(2);

                exchanges.add(new Exchange(id, name, tag));
            }
        }
        cursor.close();
        return exchanges;
    }

    /**
     * 查询所有的 交易所（无序）
     */
    public static HashMap <String, Exchange> queryExchangeMaps() {
        HashMap <String, Exchange>  exchanges = new HashMap<>();
        Cursor cursor = KNSqlite.read.query("exchangeTable", new String[] { "e_id", "e_name", "tag" }, null, null,
                null, null, null, null);
        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {

                String id = cursor.getString(0);
                String name = cursor.getString(1);
                String tag = cursor.getString(2);

                // Keyed by e_id, so when the table holds duplicate IDs the last row read wins.
                exchanges.put(id, new Exchange(id, name, tag));
            }
        }
        cursor.close();
        return exchanges;
    }

    /**
     * 添加交易所
     */
    public static void addExchange(Exchange exchange) {
        ContentValues cv = new ContentValues();
        cv.put("e_id", exchange.getID());
        cv.put("e_name", exchange.getName());
        cv.put("tag", exchange.getTag());

        KNSqlite.write.insert("exchangeTable", null, cv);
    }

    /**
     * 添加交易所
     */
    public static void addExchanges(Collection<Exchange> exchanges) {
        // All inserts share one transaction and are committed together at endTransaction.
        // Exchanges already present are inserted again as new rows.
        KNSqlite.write.beginTransaction();

        for (Exchange exchange : exchanges) {

            ContentValues cv = new ContentValues();
            cv.put("e_id", exchange.getID());
            cv.put("e_name", exchange.getName());
            cv.put("tag", exchange.getTag());

            KNSqlite.write.insert("exchangeTable", null, cv);

        }

        KNSqlite.write.setTransactionSuccessful();
        KNSqlite.write.endTransaction();
    }

    /**
     * 清空所有交易所
     */
    public static void clearAll() {
        KNSqlite.write.delete("exchangeTable", null, null);
    }

}
