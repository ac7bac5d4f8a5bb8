/*
 * Static data-access methods for contracts and their intraday history, all going through the
 * static KNSqlite.read and KNSqlite.write handles. Every method except queryContractIsCollocation
 * is synchronized on the class. Writes go to ContractTable and HistoryMarketDataTable.
 * queryAllContracts and queryCollocationContractIDs read the table, while queryContracts,
 * queryContractIsCollocation and the two tag queries scan the in-memory map
 * KNConstants.AllContracts, so their results reflect that map rather than the stored rows. History
 * rows are inserted or updated per contract and trade time, and read back in draw-time order.
 */
package hk.evdero.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.api.entity.MarketSerHistoryData;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.entity.KNConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 *
 * @ClassName: SQ_ContractHelper
 * @Description: 合约 数据表操作
 *
 */
public final class SQ_ContractHelper {
    public final String TAG = "数据库操作";

    /**
     * 添加合约
     */
    public static synchronized void addContract(Contract contract) {
        // Contracts with a null product ID are skipped silently. Any other contract becomes a new
        // row even if its c_id is already stored, since the table has no unique key.
        if (contract.getProductID() != null) {

            ContentValues cv = new ContentValues();
            cv.put("c_id", contract.getContractID());
            cv.put("c_name", contract.getContractName());
            cv.put("p_id", contract.getProductID());
            cv.put("e_id", contract.getExchangeID());
            // The boolean is bound as 1 or 0; queryAllContracts reads it back by comparing with 1.
            cv.put("isCollocation", contract.isCollocation());
            cv.put("p_minPriceTick", contract.getMinPriceTicker());
            cv.put("contractTag", contract.getTag());

            if (KNSqlite.write.insert("ContractTable", null, cv) > 0) {

            }
        }
    }

    /**
     * 添加合约
     */
    public static synchronized void addContracts(Collection<Contract> contracts) {
        // One transaction wraps the whole loop, so every row is committed together at
        // endTransaction. Unlike addContract, there is no null product ID check here.
        KNSqlite.write.beginTransaction();

        for (Contract contract : contracts) {

            ContentValues cv = new ContentValues();
            cv.put("c_id", contract.getContractID());
            cv.put("c_name", contract.getContractName());
            cv.put("p_id", contract.getProductID());
            cv.put("e_id", contract.getExchangeID());
            cv.put("isCollocation", contract.isCollocation());
            cv.put("p_minPriceTick", contract.getMinPriceTicker());
            cv.put("contractTag", contract.getTag());

            if (KNSqlite.write.insert("ContractTable", null, cv) > 0) {

            }
        }

        KNSqlite.write.setTransactionSuccessful();
        KNSqlite.write.endTransaction();
    }

    /**
     * 根据品种 ID、交易所 ID，查询对应的  合约数组
     */
    public static synchronized ArrayList<Contract> queryContracts(Product product, String exchangeID) {
        ArrayList<Contract> contracts = new ArrayList<>();
        // Scans the in-memory KNConstants.AllContracts map, not ContractTable. A contract is kept
        // only when its product ID equals product's and its exchange ID equals exchangeID; empty
        // IDs never match.
        Iterator<Contract> it = KNConstants.AllContracts.values().iterator();
        while (it.hasNext()) {
            Contract c = it.next();
            if (!TextUtils.isEmpty(c.getProductID()) && c.getProductID().equals(product.getProductID())) {
                if (!TextUtils.isEmpty(c.getExchangeID()) && c.getExchangeID().equals(exchangeID)) {
                    contracts.add(c);
                }
            }
        }
        return contracts;
    }

    /**
     * 查询  合约数组
     */
    public static synchronized HashMap<String, Contract> queryAllContracts() {
        HashMap<String, Contract> contracts = new HashMap<>();
        Cursor cursor = KNSqlite.read.query("ContractTable",
                new String[]{ "c_id", "c_name", "p_id", "e_id", "isCollocation", "p_minPriceTick", "contractTag"},
                null, null, null, null, null);
        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {

                String c_ID = cursor.getString(0);
                // Rows whose c_id contains "&" are left out. The rest are keyed by c_id, so if the
                // table holds duplicate rows for one ID, the last one read wins.
                if (!c_ID.contains("&")) {
                    String c_Name = cursor.getString(1);
                    String p_ID = cursor.getString(2);
                    String e_ID = cursor.getString(3);
                    int isCollocation = cursor.getInt(4);
                    double minPriceTicker = cursor.getDouble(5);
                    String tag = cursor.getString(6);
                    // isCollocation is stored as an integer, so only the value 1 maps to true.
                    Contract contract = new Contract(c_ID, c_Name, p_ID, e_ID, isCollocation == 1);
                    contract.setMinPriceTicker(minPriceTicker);
                    contract.setTag(tag);

                    contracts.put(c_ID, contract);
                }
            }
        }
        cursor.close();
        return contracts;
    }

    /**
     * 更新 ”关注/取消关注“合约
     */
    public static synchronized void updateContract(Contract contract, boolean isCollocation) {

        ContentValues cv = new ContentValues();
        cv.put("isCollocation", isCollocation ? 1 : 0);
        // Every row with this contract ID is updated, so duplicate rows stay in step. Nothing is
        // inserted when no row matches.
        KNSqlite.write.update("ContractTable", cv, "c_id =  ? ", new String[]{String.valueOf(contract.getContractID())});

    }

    /**
     * 更新 ”关注/取消关注“合约
     */
    public static synchronized void updateContract(String cid, boolean isCollocation) {

        ContentValues cv = new ContentValues();
        cv.put("isCollocation", isCollocation ? 1 : 0);
        KNSqlite.write.update("ContractTable", cv, "c_id =  ? ", new String[]{String.valueOf(cid)});

    }

    /**
     * 查询已关注的合约ID
     */
    public static ArrayList<String> queryContractIsCollocation() {
        ArrayList<String> cids = new ArrayList<>();
        // Reads the flag from the in-memory map like the tag queries do; unlike them, this method
        // is not synchronized.
        Iterator<Contract> contractIterator = KNConstants.AllContracts.values().iterator();
        while (contractIterator.hasNext()) {
            Contract c = contractIterator.next();
            if (c.isCollocation()) {
                cids.add(c.getContractID());
            }
        }

        return cids;
    }

    /**
     * ”根据标签查找合约
     */
    public static synchronized ArrayList<String> queryContractsForTag(String selectTag) {

        ArrayList<String> contractIDs = new ArrayList<>();

        Iterator<Contract> it = KNConstants.AllContracts.values().iterator();
        while (it.hasNext()) {

            Contract c = it.next();
            // Matching is by substring. With a stored tag "AB", selectTag "A" also matches. Empty
            // tags are skipped, and an empty selectTag matches every non-empty tag.
            if (!TextUtils.isEmpty(c.getTag())) {
                if (c.getTag().contains(selectTag)) {

                    contractIDs.add(c.getContractID());
                }
            }
        }


        return contractIDs;
    }

    /**
     * ”根据标签查找合约
     */
    public static synchronized ArrayList<String> queryContractsForTags(boolean isOr, String... tags) {

        ArrayList<String> contractIDs = new ArrayList<>();

        // Null or empty tags yield null rather than an empty list, so callers must check for null.
        if (tags == null || tags.length == 0) {
            return null;
        }
        // Only tags[0] and tags[1] are checked: isOr asks for either one, otherwise both must be
        // present. A single tag is matched on its own.
        String secondTag = tags.length > 1 ? tags[1] : tags[0];
        // Example with tags {"A","B"}: a contract tagged "A" is kept when isOr is true and dropped
        // otherwise, while one tagged "AB" is kept in both modes.
        if (isOr) {

            Iterator<Contract> it = KNConstants.AllContracts.values().iterator();
            while (it.hasNext()) {

                Contract c = it.next();
                if (!TextUtils.isEmpty(c.getTag())) {
                    if (c.getTag().contains(tags[0]) || c.getTag().contains(secondTag)) {

                        contractIDs.add(c.getContractID());
                    }
                }
            }
        } else {

            Iterator<Contract> it = KNConstants.AllContracts.values().iterator();
            while (it.hasNext()) {

                Contract c = it.next();
                if (!TextUtils.isEmpty(c.getTag())) {
                    if (c.getTag().contains(tags[0]) && c.getTag().contains(secondTag)) {

                        contractIDs.add(c.getContractID());
                    }
                }
            }

        }

        return contractIDs;
    }

    /**
     * 查询 已关注的  合约ID数组
     */
    public static synchronized ArrayList<String> queryCollocationContractIDs() {

        ArrayList<String> contractIDs = new ArrayList<>();
        // Reads the flag from ContractTable itself, so the result reflects the stored rows rather
        // than the in-memory map used by queryContractIsCollocation.
        Cursor cursor = KNSqlite.read.query("ContractTable", new String[]{"c_id"},
                "isCollocation = 1", null, null, null, null);
        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                String c_ID = cursor.getString(0);

                contractIDs.add(c_ID);
            }
        }

        cursor.close();
        return contractIDs;
    }

    /**
     * 清空所有 合约
     */
    public static synchronized void clearAll() {
        // Deletes every contract row; KNConstants.AllContracts is not touched here.
        KNSqlite.write.delete("ContractTable", null, null);
    }

    /**
     * 查询历史行情数据
     */
    public static synchronized ArrayList<MarketSerHistoryData> queryMarketSerHistoryData(String contractID) {
        // _id is selected but never read, and h_trade_time is selected twice. The loop reads
        // indexes 1 to 7, so index 2 is trade time and index 3 is draw time, passed in that order
        // to the MarketSerHistoryData constructor. Rows come back sorted by h_draw_time ascending.
        Cursor cursor = KNSqlite.read.query("HistoryMarketDataTable",
                new String[]{"_id", "c_id", "h_trade_time", "h_draw_time", "h_newestPrice",
                        "h_averagePrice", "h_dealVolume", "h_holdPositionVolume", "h_trade_time"},
                "c_id = ?", new String[]{String.valueOf(contractID)}, null, null, "h_draw_time asc");

        ArrayList<MarketSerHistoryData> marketSerHistoryDatas = new ArrayList<MarketSerHistoryData>();

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String h_contractID = cursor.getString(1);

                long h_tradeTime = cursor.getLong(2);
                long draw_time = cursor.getLong(3);

                double h_newestPrice = cursor.getDouble(4);
                double h_averagePrice = cursor.getDouble(5);

                int h_dealVolume = cursor.getInt(6);
                int h_holdPositionVolume = cursor.getInt(7);
                MarketSerHistoryData marketSerHistoryData = new MarketSerHistoryData(h_contractID, h_tradeTime, draw_time,
                        h_newestPrice, h_averagePrice, h_dealVolume, h_holdPositionVolume);


                marketSerHistoryDatas.add(marketSerHistoryData);
            }
        }
        cursor.close();
        return marketSerHistoryDatas;
    }

    /**
     * 添加历史行情数据
     */
    public static synchronized void addHistoryMarketDatas(List<MarketSerHistoryData> marketSerHistoryDatas) {

        // An empty list returns before any transaction is opened.
        if (marketSerHistoryDatas.isEmpty()) {
            return;
        }

        KNSqlite.write.beginTransaction();
        try {

            for (MarketSerHistoryData historyData : marketSerHistoryDatas) {

                // The lookup on contract ID plus trade time decides between update and insert, so
                // a tick sent again with the same time overwrites its row instead of adding a
                // duplicate. The trade time is concatenated into the clause as a number, while the
                // contract ID is bound as an argument.
                Cursor cursor = KNSqlite.read.query("HistoryMarketDataTable",
                        new String[]{"_id", "c_id", "h_trade_time"},
                        "c_id = ? and h_trade_time=" + historyData.getTime(),
                        new String[]{String.valueOf(historyData.getContractID())}, null, null, null);
                ContentValues cv = new ContentValues();
                cv.put("c_id", historyData.getContractID());
                cv.put("h_draw_time", historyData.getDrawTime());
                cv.put("h_trade_time", historyData.getTime());

                cv.put("h_newestPrice", historyData.getNewestPrice());
                cv.put("h_averagePrice", historyData.getAveragePrice());

                cv.put("h_dealVolume", historyData.getDealVolume());
                cv.put("h_holdPositionVolume", historyData.getHoldPositionVolume());

                if (cursor.getCount() > 0) {
                    KNSqlite.write.update("HistoryMarketDataTable", cv,
                            "c_id= ? and h_trade_time = " + historyData.getTime(),
                            new String[]{String.valueOf(historyData.getContractID())});
                } else {
                    KNSqlite.write.insert("HistoryMarketDataTable", null, cv);
                }

                /* 每个循环都需要关闭cursor */
                cursor.close();

            }

            KNSqlite.write.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            KNSqlite.write.endTransaction();
        }
    }

    /**
     * 清空所有历史行情数据
     */
    public static synchronized void clearHistoryAll() {
        KNSqlite.write.delete("HistoryMarketDataTable", null, null);
    }

    /**
     * 清空某一合约的历史行情数据
     */
    public static synchronized int clearHistoryForID(String contractID) {
        // Returns the number of deleted rows, which is 0 when the contract has no stored history.
        return KNSqlite.write.delete("HistoryMarketDataTable", "c_id = ?", new String[]{contractID});
    }
}
