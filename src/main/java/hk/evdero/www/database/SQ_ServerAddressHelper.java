/*
 * Keeps server entries in one table, tagging each with a type: 0 for trade and 1 for market, per
 * SqliteConstants. addServerAddress packs tag1, tag2 and the name into a single name column joined
 * by hyphens. queryAll selects one type and splits that column back into a ServerInfo with the
 * same three parts.
 */
package hk.evdero.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import hk.evdero.www.api.entity.ServerInfo;
import hk.evdero.www.tools.LogUtils;

import java.util.ArrayList;

/**
 * 服务器地址数据库工具
 */
public final class SQ_ServerAddressHelper {

    public static void addServerAddress(ServerInfo serverInfo, int serverType){
        LogUtils.i("服务器信息,地址:" + serverInfo.getAddress() + ",端口:" + serverInfo.getPort() + ",名字:" + serverInfo.getName());
        ContentValues cv = new ContentValues();
        cv.put(SqliteConstants.Port,serverInfo.getPort());
        cv.put(SqliteConstants.Address,serverInfo.getAddress());
        // The stored form is tag1-tag2-name. For example, tags "HK" and "A" with the name "Main"
        // become "HK-A-Main", which the split in queryAll takes apart again.
        cv.put(SqliteConstants.ServerName,serverInfo.getTag1() + "-" + serverInfo.getTag2() + "-" + serverInfo.getName());
        cv.put(SqliteConstants.ServerType,serverType);
        KNSqlite.write.insert(SqliteConstants.ServerAddressTable, null, cv);
    }

    public static void clearAll(){
        KNSqlite.write.delete(SqliteConstants.ServerAddressTable,null,null);
    }

    public static ArrayList<ServerInfo> queryAll(int serverType){
        ArrayList<ServerInfo> serverAddressList = new ArrayList<ServerInfo>();
        Cursor cursor = KNSqlite.read.query(SqliteConstants.ServerAddressTable,
                new String[]{SqliteConstants.Port,SqliteConstants.Address,SqliteConstants.ServerName},
                SqliteConstants.ServerType + " = " + serverType,null,null,null,null,null);
        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                int port = cursor.getInt(0);
                String address = cursor.getString(1);
                // The split stops after three pieces and keeps empty ones. A name containing "-"
                // stays whole, and "A-B-" yields an empty name. A "-" inside tag1 or tag2 still
                // moves the boundaries, because the stored form cannot tell it apart.
                String[]tradeNameArray = cursor.getString(2).split("-", 3);
                String tag1=tradeNameArray[0];
                String tag2=tradeNameArray.length>1?tradeNameArray[1]:"";
                ServerInfo serverInfo = new ServerInfo(tag1,
                        tag2,tradeNameArray[tradeNameArray.length-1],address, port);
                serverAddressList.add(serverInfo);
            }
        }
        cursor.close();
        return  serverAddressList;
    }
}
