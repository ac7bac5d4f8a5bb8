/*
 * Holds the table and column names for the local SQLite database and the CREATE TABLE statements
 * built from them. The statements cover server addresses, exchanges, products, contracts and
 * history market data. Each statement starts with the shared "_id" autoincrement primary key, and
 * several column names, such as ExchangeID, ProductID, Tag and MinPriceTick, are reused across
 * tables. The helper classes build their inserts, queries and updates from these same constants,
 * so renaming one changes both the schema text and the queries that use it.
 */
package hk.evdero.www.database;

/**
 * 数据库常量
 */
public final class SqliteConstants {
    //--------------服务器地址列表
    public static final int TradeServerType = 0;  //交易
    /**
     * These values are stored in the ServerType column and passed to
     * SQ_ServerAddressHelper.queryAll to pick one list: 0 selects trade servers and 1 selects
     * market servers.
     */
    public static final int MarketServerType = 1;  //行情
    public static final String ServerAddressTable = "serverAddressTable";
    /**
     * Named after the server table, but used as the primary key column of all five tables below.
     */
    public static final String ServerAddress_ID = "_id";
    public static final String Port = "port";
    public static final String Address = "address";
    public static final String ServerName = "name";
    public static final String ServerType = "type";


    /**
     * The name column holds the hyphen-joined tag1-tag2-name text written by
     * SQ_ServerAddressHelper, and the type column holds one of the two server type values above.
     */
    public static final String C_ServerAddressTable_Sql = "create table " + ServerAddressTable +
            " (" + ServerAddress_ID + " integer primary key autoincrement," +
            Port + " integer," +
            Address + " text null," +
            ServerName + " text null," +
            ServerType + " integer)";


    //--------------交换所列表

    public static final String ExchangeTable = "exchangeTable" ;
    /**
     * Tag appears in the exchange, product and contract tables. SQ_ProductHelper neither writes
     * nor reads it, so product rows inserted there leave it null.
     */
    public static final String Tag="tag";
    public static final String ExchangeID = "e_id";
    public static final String ExchangeName = "e_name";

    public static final String C_ExchangeTable_Sql = "create table " + ExchangeTable +
            " (" + ServerAddress_ID + " integer primary key autoincrement," +
            Tag + " text null ," +
            ExchangeID + " text null ," +
            ExchangeName + " text null )";

    //--------------产品列表
    public static final String ProductTable = "productTable" ;
    public static final String ProductID = "p_id";
    public static final String ProductName = "p_name";
    public static final String ProductType = "p_type";
    public static final String ContractMultiple = "p_contractMultiple";
    /**
     * Declared as float in the schemas, which gives the column REAL affinity in SQLite, so the
     * helpers read it back with getDouble.
     */
    public static final String MinPriceTick = "p_minPriceTick";

    public static final String MaxMarketOrderVolume = "p_maxMarketOrderVolume";
    public static final String MinMarketOrderVolume = "p_minMarketOrderVolume";
    public static final String MaxLimitOrderVolume = "p_maxLimitOrderVolume";
    public static final String MinLimitOrderVolume = "p_minLimitOrderVolume";

    public static final String TradeCurrencyID = "p_tradeCurrencyID";

    public static final String OpenCloseTime="p_openCloseTime";

    public static final String DefaultHoldVo = "p_defaultHoldVo";
    public static final String DefaultPriceType = "p_defaultPriceType";
    public static final String DefaultOverPricePoint = "p_defaultOverPricePoint";
    public static final String DefaultStopLossPoint = "p_defaultStopLossPoint";
    public static final String DefaultStopProfitPoint = "p_defaultStopProfitPoint";


    /**
     * The column order here differs from the projections in SQ_ProductHelper. That does not
     * matter, because the queries name their columns and cursor indexes follow the projection.
     * Apart from the _id key, no column is declared unique, so exchange and product pairs are not
     * deduplicated by the database.
     */
    public static final String C_ProductTable_Sql = "create table " + ProductTable +
            " (" + ServerAddress_ID + " integer primary key autoincrement," +
            ExchangeID + " text null ," +
            ProductID + " text null ," +
            ProductName + " text null ," +
            ProductType + " integer " + " ," +
            Tag + " text null ," +
            ContractMultiple + " integer ," +
            MinPriceTick + " float ," +
            MaxMarketOrderVolume + " integer ," +
            MinMarketOrderVolume + " integer ," +
            MaxLimitOrderVolume + " integer ," +
            MinLimitOrderVolume + " integer ," +
            TradeCurrencyID + " text null ," +
            OpenCloseTime + " text null " +

            ", " +
            DefaultHoldVo + " integer " +
            "," + DefaultPriceType + " text 对手价 " +
            "," + DefaultOverPricePoint + " integer " +
            "," + DefaultStopLossPoint + " integer " +
            "," + DefaultStopProfitPoint + " integer )";

    //--------------产品交易品种
    public static final String ContractTable = "ContractTable" ;
    public static final String ContractID = "c_id";
    public static final String ContractName = "c_name";
    public static final String IsCollocation = "isCollocation";
    public static final String ContractTag = "contractTag";
    /**
     * The contract table repeats ExchangeID, ProductID and MinPriceTick, so each contract row
     * carries its exchange and product as plain text columns with no declared link to the product
     * table.
     */
    public static final String C_ContractTable_Sql = "create table " + ContractTable +
            " (" + ServerAddress_ID + " integer primary key autoincrement," +
            ExchangeID + " text null ," +
            ProductID + " text null ," +
            ContractID + " text null ," +
            ContractName + " text null ," +
            Tag + " text null ," +
            MinPriceTick + " float ," +
            IsCollocation + " integer ," +
            ContractTag + " text null )";

    //历史行情
    public static final String HistoryMarketDataTable = "HistoryMarketDataTable" ;
    public static final String h_drawTime = "h_draw_time";
    public static final String h_tradeTime = "h_trade_time";
    public static final String h_newestPrice = "h_newestPrice";
    public static final String h_averagePrice = "h_averagePrice";
    public static final String h_dealVolume = "h_dealVolume";
    public static final String h_holdPositionVolume = "h_holdPositionVolume";
    /**
     * SQLite assigns affinity by substring of the declared type. "int8" contains "INT" and gets
     * INTEGER affinity, and "double" contains "DOUB" and gets REAL affinity, so the two times are
     * stored as integers and the two prices as floating values.
     */
    public static final String C_HistoryMarketData_Sql = "create table " + HistoryMarketDataTable +
            " (" + ServerAddress_ID + " integer primary key autoincrement," +
            ContractID + " text null, " + //合约ID
            h_drawTime + " int8, " + //画线时间
            h_tradeTime + " int8, " + //交易时间
            h_newestPrice + " double, " +//最新价
            h_averagePrice + " double, " +  //均价
            h_dealVolume + " integer, " + //成交量
            h_holdPositionVolume + " integer )"; //持仓量
}
