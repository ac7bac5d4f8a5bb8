/*
 * Holds process-wide settings and shared trading state as public static members: fixed protocol
 * values, preference key strings, mutable display switches, byte and int codes for order flags and
 * states, and collections of pushed order, trade, position, contract and market data. Every field
 * is static, so all code in the process reads and writes one shared copy, and the instance from
 * getInstance adds no state of its own. The collections are final references to plain,
 * unsynchronized ArrayList, HashMap and HashSet objects whose contents any code may change.
 * Several byte codes share values across groups, so a code means something only together with the
 * field it came from.
 */
package hk.evdero.www.entity;

import android.graphics.Typeface;

import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.api.entity.Exchange;
import hk.evdero.www.api.entity.MarketSerDataPushInfo;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.api.entity.ServerInfo;
import hk.evdero.www.api.entity.TradeSerCondiOrderStatePush;
import hk.evdero.www.api.entity.TradeSerDelegationPushInfo;
import hk.evdero.www.api.entity.TradeSerPositionPushInfo;
import hk.evdero.www.api.entity.TradeSerTradeDetailInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class KNConstants {

    /**
     * Private, so outside code gets the object only through getInstance.
     */
    private KNConstants() {
    }

    /**
     * Returns the single instance, which the JVM creates when KNConstantsHolder is first
     * initialized, that is on the first call here.
     */
    public static KNConstants getInstance() {
        return KNConstantsHolder.INSTANCE;
    }

    private static class KNConstantsHolder {
        private static final KNConstants INSTANCE = new KNConstants();
    }

    // 请求的api版本
    public static final String HttpApiVersion = "2.1";
    /**
     * 交易服务器连接超时
     */
    public static final int LOGIN_TIMEOUT = 8000;
    /**
     * 组包格式
     */
    public static final String charEncode = "GBK";

    /**
     * 最大的挂买卖价格
     */
    public static final double MAX_LIMIT_PRICE = 1000000000;

    /**
     * Public, mutable and neither volatile nor atomic; it starts at 0, and any code changing it
     * from several threads must coordinate on its own.
     */
    public static int REQUEST_ID = 0;



    // 主题切换
    public static final String KEY_AppTheme = "appTheme";
    /**
     * Compared against Day (0) and Night (1); FundFragment treats any value other than Day as the
     * night palette, so the default 0 means the day theme.
     */
    public static int AppTheme = 0;

    /**
     * Mutable pixel width, 30 by default; because it is static, a change applies process-wide.
     */
    public static int CANDLESTICK_WIDTH_PX = 30;

    /**
     * TraditionalFont and SimplifiedFont are the two named font values; currentFont and
     * UseTypeface below start null, so readers must handle the unset case.
     */
    public static final String TraditionalFont = "TraditionalFont";
    public static final String SimplifiedFont = "SimplifiedFont";
    public static String currentFont = null;
    public static Typeface UseTypeface = null;






    //////////////////////////////////////
    public static final String key_select_MA = "select_MA";
    public static final String key_select_EMA = "select_EMA";
    public static final String key_select_MV = "select_MV";
    public static final String key_select_MACD = "select_MACD";
    public static final String key_select_BOLL = "select_BOLL";
    public static final String key_select_BBI = "select_BBI";
    public static final String key_select_OBV = "select_OBV";
    public static final String key_select_KDJ = "select_KDJ";
    public static final String key_select_RSI = "select_RSI";
    public static final String key_select_BIAS = "select_BIAS";
    public static final String key_select_DMI = "select_DMI";
    public static final String key_select_WR = "select_WR";
    public static final String key_select_DMA = "select_DMA";
    public static final String key_select_CCI = "select_CCI";
    public static final String key_select_CR = "select_CR";
    public static final String key_select_PSY = "select_PSY";

    /**
     * Each select_ flag pairs with the key_select_ string of the same suffix above; by default 3
     * of the 16 are on (MA, MV and MACD), and the rest stay off until changed at run time.
     */
    public static boolean select_MA = true;
    public static boolean select_EMA = false;
    public static boolean select_MV = true;
    public static boolean select_MACD = true;
    public static boolean select_BOLL = false;
    public static boolean select_BBI = false;
    public static boolean select_OBV = false;
    public static boolean select_KDJ = false;
    public static boolean select_RSI = false;
    public static boolean select_BIAS = false;
    public static boolean select_DMI = false;
    public static boolean select_WR = false;
    public static boolean select_DMA = false;
    public static boolean select_CCI = false;
    public static boolean select_CR = false;
    public static boolean select_PSY = false;

    /**
     * Mutable switch, true by default, shared process-wide like the select_ flags.
     */
    public static boolean KNChartLandShowSecondChart = true;
    ///////////////////////////////////////

    // 特殊市场: 上期所(SHFE)的今仓和昨仓分开平
    public static Set<String> SpecialExchanges = new HashSet<String>(Arrays.asList("SHFE"));


    // 持仓类型
    public static final byte FLAG_SPECULATE = 49;
    public static final byte FLAG_HEDGING = 51;
    /**
     * Same value, 49, as FLAG_SPECULATE, so a byte equal to 49 can only be told apart by the field
     * it was read from.
     */
    public static final byte FLAG_NLEP = 49; //净寮平
    public static final byte FLAG_EREST_ARBITRAGE = 50; //利息套利

    /**
     * Day and Night are the AppTheme values; PreClosePrice and PreSettlePrice reuse 0 and 1 for a
     * separate choice, so equal numbers here do not make the constants interchangeable.
     */
    public static final int Day = 0;
    public static final int Night = 1;
    public static final int PreClosePrice = 0;
    public static final int PreSettlePrice = 1;
    /**
     * The six order-state codes are distinct, so a state int matches at most one of them.
     */
    public static final int STATE_SUBMIT = 41;
    public static final int STATE_DEAL = 48;
    public static final int STATE_PART_DEAL = 49;
    public static final int STATE_REVOKE = 53;
    public static final int STATE_NO_DEAL = 97;
    public static final int STATE_NO_TRIGGER = 98;

    public static final String account = "account";

    /***平仓方式**/
    public static final byte POSITION_OPEN = 0x30;
    /**
     * POSITION_CLOSE 0x31 equals DIRECTION_ASK and FLAG_MARKET_PRICE, and POSITION_OPEN equals
     * DIRECTION_BID; the groups overlap, so a byte is interpreted by the field it is stored in.
     */
    public static final byte POSITION_CLOSE = 0x31;//平仓 优惠平仓 存在 不强制平仓和强制平仓 只平当日
    public static final byte POSITION_FORCE_CLOSE = 0x32;//强制平仓 不存在 不强制平仓和强制平仓 只平当日
    public static final byte POSITION_CLOSE_TODAY = 0x33;//不强制平仓 只平当日
    public static final byte POSITION_CLOSE_YESTERDAY = 0x34;//不强制平仓 只平隔夜
    /**
     * Same value, 0x34, as POSITION_CLOSE_YESTERDAY just above.
     */
    public static final  byte FLAG_NEWEST_PRICE=0x34;//最新价
    public static final  byte FLAG_STOP_LOSS= 2;//止损
    public static final  byte FLAG_SELL_PRICE= 0x38;//卖一价
    public static final  byte FLAG_STOP_PROFIT= 1;//止盈
    public static final  byte FLAG_BID_PRICE= 0x43;//买二价
    /**
     * The stop flags line up as bits: FLAG_STOP_PL 3 is FLAG_STOP_PROFIT 1 | FLAG_STOP_LOSS 2,
     * FLAG_STOP_FL 6 is FLAG_STOP_LOSS 2 | 4, and FLAG_STOP_PLF 7 is 1 | 2 | 4, so each combined
     * flag contains the bits of the cases its comment lists.
     */
    public static final  byte FLAG_STOP_PL= 3;//同方向的止损或者止赢
    public static final  byte FLAG_FORBID_STOP_PL= 0;//禁止预强平
    public static final  byte FLAG_STOP_FL= 6;//同方向的强平或者止损
    /**
     * Same value as FLAG_STOP_PROFIT; with FLAG_FORBID_STOP_PL 0 it forms a separate never/always
     * pair, so read it only where that pair is expected.
     */
    public static final  byte FLAG_ALLWAYS= 1;//一直预强平
    public static final  byte FLAG_STOP_PLF= 7;//同方向的止赢，止损或强平

    /**
     * 自己的买卖方向常量
     */
    public static final byte DIRECTION_BID = 0x30;
    public static final byte DIRECTION_ASK = 0x31;

    //止损买溢 1 最新价 2 买价 3 卖价
    public static final  byte FLAG_LIMIT_PRICE=0x32;//止损买价,选择该入参时填买溢作为FAK
    /**
     * FLAG_MARKET_PRICE 0x31, FLAG_LIMIT_PRICE 0x32 and FLAG_GOOD_PRICE 0x33 are three distinct
     * modes for one field.
     */
    public static final  byte FLAG_MARKET_PRICE=0x31;//止损市价
    public static final  byte FLAG_GOOD_PRICE=0x33;//止损好价，（买一价+卖一价）/ 2
    //对应的止损买价
    public static final  byte FLAG_BID=0x32;
    /**
     * FLAG_BID 0x32 and FLAG_ASK 0x33 repeat the values of FLAG_LIMIT_PRICE and FLAG_GOOD_PRICE.
     */
    public static final  byte FLAG_ASK=0x33;

    /**
     * Four distinct kinds, 0 to 3; each _INVALID kind is its base kind plus 2 (SP 0 to 2, SL 1 to
     * 3).
     */
    public static final byte SPL_CLOSE_NOTIFY_SP = 0;
    public static final byte SPL_CLOSE_NOTIFY_SL = 1;
    public static final byte SPL_CLOSE_NOTIFY_SP_INVALID = 2;
    public static final byte SPL_CLOSE_NOTIFY_SL_INVALID = 3;
   // 止损止盈状态
    public static final byte SPL_STATUS_SUCCESS = 0;
    /**
     * Only 0 and 1 are defined; any other byte matches neither status.
     */
    public static final byte SPL_STATUS_FAILED = 1;


    //条件单优惠价修改内容
    public static final byte FLAG_FASTER_PRICE = 1 ; //1、加快价格 加上/减去 配置的档数
    public static final byte FLAG_CURRENT_DAY = 0; // 优惠平仓 条件单立即生效


    /**
     * 条件单触发类型
     */
    public static final byte Condition_None = 0;
    /**
     * Condition_Time_Price 3 is the sum of Condition_Time 1 and Condition_Price 2, and
     * Condition_None 0 has neither; price is listed first but has the larger value.
     */
    public static final byte Condition_Price = 2;
    public static final byte Condition_Time = 1;
    public static final byte Condition_Time_Price = 3;
    /**
     * 条件单比较方式
     */
    public static final byte Condition_Operator_Big = 1;
    /**
     * Only 0 and 1 are defined for the comparison, Small being 0.
     */
    public static final byte Condition_Operator_Small = 0;

    /**
     * 细节的推送信息集合
     */
    public static final ArrayList<TradeSerDelegationPushInfo> delegations = new ArrayList<TradeSerDelegationPushInfo>(); //委托
    /**
     * These lists and the maps below are final only as references; their contents are shared by
     * the whole process and have no locking, so writers and readers on different threads must
     * coordinate themselves.
     */
    public static final ArrayList<TradeSerDelegationPushInfo> guaDans = new ArrayList<TradeSerDelegationPushInfo>(); //挂单中委托数据
    public static final ArrayList<TradeSerTradeDetailInfo> tradeDetailInfos = new ArrayList<TradeSerTradeDetailInfo>(); //成交
    public static final ArrayList<TradeSerCondiOrderStatePush> conditionNoTriggerPrices = new ArrayList<TradeSerCondiOrderStatePush>();//未触发的价格条件单
    public static final ArrayList<TradeSerCondiOrderStatePush> conditionTriggerPrices = new ArrayList<TradeSerCondiOrderStatePush>(); //触发的价格条件单
    public static final ArrayList<TradeSerCondiOrderStatePush> conditionNoTriggerTimes = new ArrayList<TradeSerCondiOrderStatePush>(); //未触发的时间条件单
    public static final ArrayList<TradeSerCondiOrderStatePush> conditionTriggerTimes = new ArrayList<TradeSerCondiOrderStatePush>(); //触发的时间条件单

    public static final ArrayList<TradeSerPositionPushInfo> positionLists = new ArrayList<TradeSerPositionPushInfo>(); //持仓推送数据
    /**
     * HashMap keeps one entry per key, so putting a second position under the same String replaces
     * the first, and get on an absent key returns null.
     */
    public static final HashMap<String, TradeSerPositionPushInfo> contractID_map_Positions = new HashMap<String, TradeSerPositionPushInfo>();//持仓的合约集合
    public static final HashMap<String, TradeSerPositionPushInfo> mapPositions = new HashMap<String, TradeSerPositionPushInfo>();
    /**
     * Values are boxed Integers; get on a missing key returns null, and unboxing that into an int
     * throws NullPointerException.
     */
    public static final HashMap<String, Integer> index_map_positions = new HashMap<String, Integer>();

    /**
     * Final list, unlike MarketServerlists and TradeServerlists at the end, which are non-final
     * and can be replaced with a new list.
     */
    public static final ArrayList<ServerInfo> curMarketSers = new ArrayList<ServerInfo>();


    // 用户信息
    public static String cur_userAccount = null; //用户的账号信息

    /**
     * 所有的交易所信息
     */
    public static final HashMap<String, Exchange> AllExchanges = new HashMap<String, Exchange>();
    /**
     * 所有的合约信息
     */
    public static final HashMap<String, Contract> AllContracts = new HashMap<String, Contract>(); //票的集合  订阅的合约只是他的一部分所以要从这里面取
    public static final HashMap<String, Product> AllProducts = new HashMap<>(); //期的集合
    /**
     * subContractIDs is a List, so the same ID can appear twice unless callers check contains
     * first; mapMarketDatas keeps one quote per contract ID string.
     */
    public static final ArrayList<String> subContractIDs = new ArrayList<String>(); //订阅的合约集合
    public static final HashMap<String, MarketSerDataPushInfo> mapMarketDatas = new HashMap<String, MarketSerDataPushInfo>();//合约号对应的行情

    //自选合约ID
    public static final ArrayList<String> CollocationsContractIDs = new ArrayList<String>();

    public static final String key_fasterPlaOrDefaultPrice="fasterPlaOrDefaultPrice";//优惠价修改内容
    /**
     * Mutable count, 1 by default, shared process-wide.
     */
    public static int Count_UpDowns_Price = 1;//记录优惠价格调整的档位

    /**
     * Key strings whose Java names do not always match their text: key_lastLoginAccount holds
     * "lastLoginUser", key_fontStyle holds "settingsFontStyle" and key_updateProductTime holds
     * "productUpdateTime", so search by the string value when tracing a key.
     */
    public static final String key_lastLoginAccount = "lastLoginUser";
    public static final String key_lastLoginTradeAddress = "lastLoginTradeAddress";
    public static final String key_lastLoginTradePort = "lastLoginTradePort";
    public static final String key_lastLoginTradeName = "lastLoginTradeName";
    public static final String key_lastLoginTag1 = "lastLoginTag1";
    public static final String key_lastLoginTag2 = "lastLoginTag2";
    public static final String key_fontStyle = "settingsFontStyle";
    public static final String key_knchart_timeunit = "knchart_timeunit";
    public static final String key_knchart_timeperiod = "knchart_timeperiod";

    public static final String key_settlementCfmDate = "settlementCfmDate";

    public static final String key_settingsNotifyType = "settingsNotifyType";
    public static final String key_settingsOrderUIstyle = "settingsOrderUIstyle";
    public static final String key_settingsKNChartLand = "settingsKNChartLand";
    public static final String key_settingsFloatNotify = "settingsFloatNotify";
    public static final String key_settingsPrePrice = "settingsPrePrice";
    public static final String key_settingsConfirm = "settingsConfirm";
    public static final String key_settingsScreenSleep = "settingsScreenSleep";
    /**
     * A mutable boolean value, true by default, placed among the key strings; key_settingsConfirm
     * above is the String with the matching name.
     */
    public static boolean ConfirmDialog = true;
    public static final String key_settingsKNChartPosition = "settingsKNChartPosition";

    /**
     * The voice and shake keys come in matching sets of four: Delegation, Deal, Revoke and
     * Condition.
     */
    public static final String key_notifyVoiceDelegation = "notifyVoiceDelegation";
    public static final String key_notifyVoiceDeal = "notifyVoiceDeal";
    public static final String key_notifyVoiceRevoke = "notifyVoiceRevoke";
    public static final String key_notifyVoiceCondition = "notifyVoiceCondition";

    public static final String key_notifyShakeDelegation = "notifyShakeDelegation";
    public static final String key_notifyShakeDeal = "notifyShakeDeal";
    public static final String key_notifyShakeRevoke = "notifyShakeRevoke";
    public static final String key_notifyShakeCondition = "notifyShakeCondition";

    public static final String key_mmcURL = "mmcURL";
    public static final String key_updateProductTime = "productUpdateTime";
    public static final String key_agreeOrderRiskBookCondition = "agreeOrderRiskBookCondition";
    public static final String key_agreeOrderRiskBookSPL = "agreeOrderRiskBookSPL";

    // 是否检测过更新
    public static final String key_appVersion = "appVersion";
    // 是否检测过更新使用的字段
    public static long lastCheckAppVersionTime = 0;

    public static final String key_orderID="orderID";  //委托持仓书

    // 检测更新时缓存的市场服务器列表信息
    public static ArrayList<ServerInfo> MarketServerlists = new ArrayList<ServerInfo>();
    // 检测更新时缓存的交易服务器列表信息
    public static ArrayList<ServerInfo> TradeServerlists = new ArrayList<ServerInfo>();

}
