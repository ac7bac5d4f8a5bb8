package hk.evdero.www.api.callback;

import hk.evdero.www.api.entity.KNCandlestickDataField;
import hk.evdero.www.api.entity.KNDtSrvExchangeFieldL1;
import hk.evdero.www.api.entity.KNDtSrvInstrumentFieldL1;
import hk.evdero.www.api.entity.KNDtSrvProductFieldL1;
import hk.evdero.www.api.entity.MarketSerConResponse;
import hk.evdero.www.api.entity.MarketSerContractInfo;
import hk.evdero.www.api.entity.MarketSerDataPushInfo;
import hk.evdero.www.api.entity.MarketSerExchangeInfo;
import hk.evdero.www.api.entity.MarketSerHistoryData;
import hk.evdero.www.api.entity.MarketSerProductInfo;
import hk.evdero.www.api.entity.MarketSerTradeDetailInfo;

/**
 * Callback by the sdk when server information data is received from the remote server.
 *
 */
public interface MarketServerApiCallback {

    /**
     * After successfully connecting to the market server, the server reply message
     *
     * @param data server information
     */
    void onRspServerInfo(MarketSerConResponse data);


    /**
     * Callback after attempt to connect to server
     *
     * @param code Indicates the error code
     * @param msg  error message
     * @param len  message length
     */
    void onConnected(int code, byte[] msg, int len);

    /**
     * The callback when you are disconnected from the server
     */
    void onDisConnect();

    /**
     * When API from the server to receive data
     *
     * @param data    data
     * @param reqSeq  request serial number
     */
    void onRtnMarketData(MarketSerDataPushInfo data, int reqSeq);

    /**
     * Product of the reply message
     *
     * @param product  vo
     * @param reqSeq  request serial number
     */
    void onResProducts(MarketSerProductInfo product, int reqSeq);

    /**
     * Contract reply to the message
     *
     * @param contract vo
     * @param reqSeq  request serial number
     */
    void onResContracts(MarketSerContractInfo contract, int reqSeq);

    /**
     * The reply message exchanges
     *
     * @param exchange vo
     * @param reqSeq  request serial number
     */
    void onResExchanges(MarketSerExchangeInfo exchange, int reqSeq);

    /**
     * Trading data disk
     *
     * @param tickHistoryData vo
     * @param reqSeq  request serial number
     */
    void onResMarketHistoryData(MarketSerHistoryData tickHistoryData, int reqSeq);

    /**
     * Disk to receive data transactions in real time
     *
     * @param tickHistoryData vo
     * @param reqSeq  request serial number
     */
    void onRtnTradeDetailData(MarketSerTradeDetailInfo tickHistoryData, int reqSeq);

    /**
     * Disk transactions transaction data
     *
     * @param data vo
     * @param reqSeq  request serial number
     */
    void onResTradeDetailHistoryData(MarketSerTradeDetailInfo data, int reqSeq);


    /**
     * K line push historical
     *
     * @param data candlestick data
     * @param isEnd  true: Push ends
     * @param reqSeq  request serial number
     */
    void onRspCandlestickData(KNCandlestickDataField data, boolean isEnd, int reqSeq);

    /**
     * Real-time K-line push
     *
     * @param data candlestick data
     * @param reqSeq  request serial number
     */
    void onRtnCandlestickData(KNCandlestickDataField data, int reqSeq);


    /**
     * L1 Exchanges push
     *
     * @param vo exchange data
     * @param reqSeq  serial number
     */
    void onRspExchangeL1(KNDtSrvExchangeFieldL1 vo, int reqSeq);

    /**
     * L1 Product push
     *
     * @param vo  product
     * @param reqSeq   request serial number
     */
    void onRspProductL1(KNDtSrvProductFieldL1 vo, int reqSeq);

    /**
     * L1 Contract push
     *
     * @param vo  contract
     * @param reqSeq  request serial number
     */
    void onRspInstrumentL1(KNDtSrvInstrumentFieldL1 vo, int reqSeq);


}
