/*
 * Stores and reads trading products in the product table through the shared write and read handles
 * in KNSqlite, mapping each Product field to a column named in SqliteConstants. The two add
 * methods insert rows, the query methods rebuild Product objects from a fixed column projection,
 * and the two saveProductDefaultSettings overloads later change one per-product setting in place.
 * Rows are keyed only by an autoincrement id, so the same exchange and product pair can be
 * inserted more than once. clearAll empties the table, and queryAllProducts keeps just the last
 * row it reads for each exchange-product pair.
 */
package hk.evdero.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import hk.evdero.www.api.entity.Product;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * 产品数据库工具
 */
public final class SQ_ProductHelper {

    /**
     * Inserts one product as a new row outside any transaction. Its getSetting_* values fill the
     * Default* columns, which saveProductDefaultSettings later overwrites and which the query
     * methods read back into the setSetting_* fields.
     */
    public static void addProduct(Product product){
        ContentValues cv = new ContentValues();
        cv.put(SqliteConstants.ProductID, product.getProductID());
        cv.put(SqliteConstants.ExchangeID, product.getExchangeID());
        cv.put(SqliteConstants.ProductName, product.getProductName());
        cv.put(SqliteConstants.ProductType, product.getProductType());
        cv.put(SqliteConstants.ContractMultiple, product.getContractMultiple());
        cv.put(SqliteConstants.MaxLimitOrderVolume, product.getMaxLimitOrderVolume());
        cv.put(SqliteConstants.MinLimitOrderVolume, product.getMinLimitOrderVolume());
        cv.put(SqliteConstants.MaxMarketOrderVolume, product.getMaxMarketOrderVolume());
        cv.put(SqliteConstants.MinMarketOrderVolume, product.getMinMarketOrderVolume());
        cv.put(SqliteConstants.MinPriceTick, product.getMinPriceTick());
        cv.put(SqliteConstants.TradeCurrencyID, product.getTradeCurrencyID());
        cv.put(SqliteConstants.OpenCloseTime, product.getOpenCloseTime());
        cv.put(SqliteConstants.DefaultHoldVo, product.getSetting_holdVo());
        cv.put(SqliteConstants.DefaultPriceType, product.getSetting_priceType());
        cv.put(SqliteConstants.DefaultOverPricePoint, product.getSetting_overPricePoint());
        cv.put(SqliteConstants.DefaultStopLossPoint, product.getSetting_stopLossPoint());
        cv.put(SqliteConstants.DefaultStopProfitPoint, product.getSetting_stopProfitPoint());
        // The null second argument only matters when the values are empty, and here every column
        // is always put, so a full row is written each time.
        if(KNSqlite.write.insert(SqliteConstants.ProductTable, null, cv) > 0 ){
        }
    }

    /**
     * Uses the same column mapping as addProduct, but every insert runs inside one transaction, so
     * the whole collection is written in a single commit instead of one per row. An empty
     * collection opens and commits an empty transaction.
     */
    public static void addProducts(Collection<Product> products){
        KNSqlite.write.beginTransaction();
        for(Product product : products){
            ContentValues cv = new ContentValues();
            cv.put(SqliteConstants.ProductID, product.getProductID());
            cv.put(SqliteConstants.ExchangeID, product.getExchangeID());
            cv.put(SqliteConstants.ProductName, product.getProductName());
            cv.put(SqliteConstants.ProductType, product.getProductType());
            cv.put(SqliteConstants.ContractMultiple, product.getContractMultiple());
            cv.put(SqliteConstants.MaxLimitOrderVolume, product.getMaxLimitOrderVolume());
            cv.put(SqliteConstants.MinLimitOrderVolume, product.getMinLimitOrderVolume());
            cv.put(SqliteConstants.MaxMarketOrderVolume, product.getMaxMarketOrderVolume());
            cv.put(SqliteConstants.MinMarketOrderVolume, product.getMinMarketOrderVolume());
            cv.put(SqliteConstants.MinPriceTick, product.getMinPriceTick());
            cv.put(SqliteConstants.TradeCurrencyID, product.getTradeCurrencyID());
            cv.put(SqliteConstants.OpenCloseTime, product.getOpenCloseTime());
            cv.put(SqliteConstants.DefaultHoldVo, product.getSetting_holdVo());
            cv.put(SqliteConstants.DefaultPriceType, product.getSetting_priceType());
            cv.put(SqliteConstants.DefaultOverPricePoint, product.getSetting_overPricePoint());
            cv.put(SqliteConstants.DefaultStopLossPoint, product.getSetting_stopLossPoint());
            cv.put(SqliteConstants.DefaultStopProfitPoint, product.getSetting_stopProfitPoint());
            if(KNSqlite.write.insert(SqliteConstants.ProductTable, null, cv) > 0 ){
            }
        }
        // Marking the transaction successful before endTransaction is what makes it commit. Ending
        // it without this mark rolls back every insert made in the loop.
        KNSqlite.write.setTransactionSuccessful();
        KNSqlite.write.endTransaction();
    }

    /**
     * 查询 默认设置  产品数据
     */
    public static ArrayList<Product> queryProductsForDefaultSettings(String exchangeID){
        // Builds products holding only the ID, the name, the exchange and the five default
        // settings. Every other Product field stays at the value a new Product starts with.
        ArrayList<Product> products = new ArrayList<Product>();
        // Cursor indexes follow this projection order, not the table's creation order: index 0 is
        // the product ID, 1 the name, 2 the exchange, and 3 to 7 the defaults.
        Cursor cursor = KNSqlite.read.query(SqliteConstants.ProductTable,
                new String[]{SqliteConstants.ProductID,SqliteConstants.ProductName,SqliteConstants.ExchangeID,SqliteConstants.DefaultHoldVo,SqliteConstants.DefaultPriceType,SqliteConstants.DefaultOverPricePoint,SqliteConstants.DefaultStopLossPoint,SqliteConstants.DefaultStopProfitPoint},
                SqliteConstants.ExchangeID + " = ?",new String[]{String.valueOf(exchangeID)},null,null,null);
        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){

                String p_ID = cursor.getString(0);
                String p_Name = cursor.getString(1);
                // IDs containing "&" or "组合" are skipped before the remaining columns are read, so
                // combination products never reach this list. For example, an ID "a&b" is dropped
                // while "ab" is kept.
                if(p_ID.contains("&") || p_ID.contains("组合")){
                    continue;
                }
                String p_EID =  cursor.getString(2);
                int default_holdVo = cursor.getInt(3);
                String default_priceType = cursor.getString(4);
                int default_overPricePoint = cursor.getInt(5);
                int default_stopLossPoint = cursor.getInt(6);
                int default_stopProfitPoint = cursor.getInt(7);

                Product product = new Product();
                product.setProductID(p_ID);
                product.setExchangeID(p_EID);
                product.setProductName(p_Name);
                product.setSetting_holdVo(default_holdVo);
                product.setSetting_priceType(default_priceType);
                product.setSetting_overPricePoint(default_overPricePoint);
                product.setSetting_stopLossPoint(default_stopLossPoint);
                product.setSetting_stopProfitPoint(default_stopProfitPoint);

                products.add(product);
            }
        }
        // The cursor is closed on the normal path whether or not any rows were found.
        cursor.close();
        return products;
    }

    /**
     * Works like queryProductsForDefaultSettings, but without the combination filter. It also adds
     * the minimum price tick at projection index 8, read as a double because the column is
     * declared float.
     */
    public static ArrayList<Product> queryProductsForEID(String exchangeID){
        ArrayList<Product> products = new ArrayList<Product>();
        Cursor cursor = KNSqlite.read.query(SqliteConstants.ProductTable,
                new String[]{SqliteConstants.ProductID,SqliteConstants.ProductName,SqliteConstants.ExchangeID,SqliteConstants.DefaultHoldVo,
                        SqliteConstants.DefaultPriceType,SqliteConstants.DefaultOverPricePoint,SqliteConstants.DefaultStopLossPoint,
                        SqliteConstants.DefaultStopProfitPoint,SqliteConstants.MinPriceTick},
                SqliteConstants.ExchangeID + " = ?",new String[]{String.valueOf(exchangeID)},null,null,null);
        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                String p_ID = cursor.getString(0);
                String p_Name = cursor.getString(1);
                String p_EID =  cursor.getString(2);
                int default_holdVo = cursor.getInt(3);
                String default_priceType = cursor.getString(4);
                int default_overPricePoint = cursor.getInt(5);
                int default_stopLossPoint = cursor.getInt(6);
                int default_stopProfitPoint = cursor.getInt(7);
                double minPriceTicker = cursor.getDouble(8);

                Product product = new Product();
                product.setProductID(p_ID);
                product.setExchangeID(p_EID);
                product.setProductName(p_Name);
                product.setSetting_holdVo(default_holdVo);
                product.setSetting_priceType(default_priceType);
                product.setSetting_overPricePoint(default_overPricePoint);
                product.setSetting_stopLossPoint(default_stopLossPoint);
                product.setSetting_stopProfitPoint(default_stopProfitPoint);

                product.setMinPriceTick(minPriceTicker);
                products.add(product);
            }
        }
        cursor.close();
        return products;
    }

    /**
     * 获取交易所选中组的产品列表
     */
    public static ArrayList<ArrayList<Product>> queryProductsFiltrationGroup(ArrayList<String> exchangeID_group){
        // Returns one entry per input exchange ID in the input order, so position i of the result
        // belongs to exchangeID_group.get(i). For ["A","B"] where B has no stored rows, the result
        // is [products of A, null]. If A has rows but all of them are combinations, its entry is
        // an empty list rather than null.
        ArrayList<ArrayList<Product>> arrayProducts = new ArrayList<ArrayList<Product>>();
        Cursor cursor = null;
        for(String exchangeID : exchangeID_group){
            cursor = KNSqlite.read.query(SqliteConstants.ProductTable,
                    new String[]{SqliteConstants.ProductID,SqliteConstants.ExchangeID,SqliteConstants.ProductName,SqliteConstants.ProductType,
                            SqliteConstants.ContractMultiple,SqliteConstants.MinPriceTick,SqliteConstants.MaxMarketOrderVolume,
                            SqliteConstants.MinMarketOrderVolume,SqliteConstants.MaxLimitOrderVolume,SqliteConstants.MinLimitOrderVolume,
                            SqliteConstants.TradeCurrencyID,SqliteConstants.OpenCloseTime,
                            SqliteConstants.DefaultHoldVo,SqliteConstants.DefaultPriceType,SqliteConstants.DefaultOverPricePoint,SqliteConstants.DefaultStopLossPoint,SqliteConstants.DefaultStopProfitPoint},
                    SqliteConstants.ExchangeID + " = ?",new String[]{String.valueOf(exchangeID)},null,null,null);
            if(cursor.getCount() > 0){
                ArrayList<Product> products = new ArrayList<Product>();
                while (cursor.moveToNext()){
                    String p_ID = cursor.getString(0);
                    cursor.getString(1);
                    String p_Name = cursor.getString(2);
                    //排除组合报单
                    if(p_ID.contains("&") || p_ID.contains("组合")){
                        continue;
                    }
                    Product product = new Product();
                    product.setProductID(cursor.getString(0));
                    product.setExchangeID(cursor.getString(1));
                    product.setProductName(p_Name);
                    // Indexes 3 to 16 follow the projection above, not the table's column order.
                    // Inserting or moving a column in the projection means shifting every index
                    // after it.
                    product.setProductType(cursor.getInt(3));
                    product.setContractMultiple(cursor.getInt(4));
                    product.setMinPriceTick(cursor.getDouble(5));
                    product.setMaxMarketOrderVolume(cursor.getInt(6));
                    product.setMinMarketOrderVolume(cursor.getInt(7));
                    product.setMaxLimitOrderVolume(cursor.getInt(8));
                    product.setMinLimitOrderVolume(cursor.getInt(9));
                    product.setTradeCurrencyID(cursor.getString(10));
                    product.setOpenCloseTime(cursor.getString(11));

                    product.setSetting_holdVo(cursor.getInt(12));
                    product.setSetting_priceType(cursor.getString(13));
                    product.setSetting_overPricePoint(cursor.getInt(14));
                    product.setSetting_stopLossPoint(cursor.getInt(15));
                    product.setSetting_stopProfitPoint(cursor.getInt(16));
                    products.add(product);
                }
                arrayProducts.add(products);
            }else{
                // Null rather than an empty list marks an exchange with no stored rows, so callers
                // must check each entry before iterating it.
                arrayProducts.add(null);
            }
            // Each exchange's cursor is closed before the next loop pass reassigns the variable.
            cursor.close();
        }
        return  arrayProducts;
    }

    /**
     * Deletes every product row, because a null where clause matches all rows.
     */
    public static void clearAll(){
        KNSqlite.write.delete(SqliteConstants.ProductTable, null, null);
    }


    /**
     * Reads every product with no combination filter and no exchange restriction, filling all
     * seventeen projected fields.
     */
    public static HashMap<String, Product> queryAllProducts(){
        HashMap<String, Product> products = new HashMap<String, Product>();
        Cursor cursor = KNSqlite.read.query(SqliteConstants.ProductTable,
                new String[]{SqliteConstants.ProductID,SqliteConstants.ExchangeID,SqliteConstants.ProductName,SqliteConstants.ProductType,SqliteConstants.ContractMultiple,
                        SqliteConstants.MinPriceTick,SqliteConstants.MaxMarketOrderVolume,SqliteConstants.MinMarketOrderVolume,SqliteConstants.MaxLimitOrderVolume,
                        SqliteConstants.MinLimitOrderVolume,SqliteConstants.TradeCurrencyID,SqliteConstants.OpenCloseTime,SqliteConstants.DefaultHoldVo,
                        SqliteConstants.DefaultPriceType,SqliteConstants.DefaultOverPricePoint,SqliteConstants.DefaultStopLossPoint,SqliteConstants.DefaultStopProfitPoint},
                null,null,null,null,null);
        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                Product product = new Product();
                product.setProductID(cursor.getString(0));
                product.setExchangeID(cursor.getString(1));
                String p_Name = cursor.getString(2);
                 product.setProductName(p_Name);
                product.setProductType(cursor.getInt(3));
                product.setContractMultiple(cursor.getInt(4));
                product.setMinPriceTick(cursor.getDouble(5));
                product.setMaxMarketOrderVolume(cursor.getInt(6));
                product.setMinMarketOrderVolume(cursor.getInt(7));
                product.setMaxLimitOrderVolume(cursor.getInt(8));
                product.setMinLimitOrderVolume(cursor.getInt(9));
                product.setTradeCurrencyID(cursor.getString(10));
                product.setOpenCloseTime(cursor.getString(11));

                product.setSetting_holdVo(cursor.getInt(12));
                product.setSetting_priceType(cursor.getString(13));
                product.setSetting_overPricePoint(cursor.getInt(14));
                product.setSetting_stopLossPoint(cursor.getInt(15));
                product.setSetting_stopProfitPoint(cursor.getInt(16));
                // The key is the exchange ID, a hyphen and the product ID, so exchange "X" with
                // product "Y" becomes "X-Y". A later row with the same pair replaces the earlier
                // one in the map.
                products.put(product.getExchangeID()+"-"+product.getProductID(),product);
            }
        }
        cursor.close();
        return products;
    }

    /**保存交易设置到数据库*/
    public static void saveProductDefaultSettings(String e_ID,String p_ID,String columeName,int value){
        // The column name goes straight into the update, so it must be one of the product columns,
        // such as SqliteConstants.DefaultHoldVo. Every row matching both IDs is changed, which can
        // be several rows after repeated inserts. String.valueOf turns a null ID into the text
        // "null", and that text is what the match then compares against.
        ContentValues cv = new ContentValues();
        cv.put(columeName, value);
        KNSqlite.write.update(SqliteConstants.ProductTable,cv,SqliteConstants.ExchangeID + " = ? and "
                + SqliteConstants.ProductID + " = ? ",new String[]{String.valueOf(e_ID), String.valueOf(p_ID)});
    }

    /**保存交易设置到数据库*/
    public static void saveProductDefaultSettings(String e_ID,String p_ID,String columeName,String value){
        // This is the text overload, for settings such as DefaultPriceType. The int overload above
        // stores numbers, so ContentValues keeps each value's type when it is written to the
        // column.
        ContentValues cv = new ContentValues();
        cv.put(columeName, value);
        KNSqlite.write.update(SqliteConstants.ProductTable,cv,SqliteConstants.ExchangeID + " = ? and "
                + SqliteConstants.ProductID + " = ? ",new String[]{String.valueOf(e_ID), String.valueOf(p_ID)});
    }

}
