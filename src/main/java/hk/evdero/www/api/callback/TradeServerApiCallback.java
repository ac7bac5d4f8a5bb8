package hk.evdero.www.api.callback;

import hk.evdero.www.api.entity.TradeSerAccountFundPushInfo;
import hk.evdero.www.api.entity.TradeSerConResponse;
import hk.evdero.www.api.entity.TradeSerCondiOrderStatePush;
import hk.evdero.www.api.entity.TradeSerContractValidOpenVo;
import hk.evdero.www.api.entity.TradeSerDelegationPushInfo;
import hk.evdero.www.api.entity.TradeSerLoginResponse;
import hk.evdero.www.api.entity.TradeSerLoginResponseV2;
import hk.evdero.www.api.entity.TradeSerPositionPushInfo;
import hk.evdero.www.api.entity.TradeSerStatements;
import hk.evdero.www.api.entity.TradeSerStopProfitLossCloseNotify;
import hk.evdero.www.api.entity.TradeSerStopProfitLossInfo;
import hk.evdero.www.api.entity.TradeSerStopProfitLossStatus;
import hk.evdero.www.api.entity.TradeSerTradeDetailInfo;

/**
 * Callback by the sdk when server information data is received from the remote server.
 *
 */
public interface TradeServerApiCallback {
    /**
     * Return to log status in real time
     *
     * @param data1 login status
     */
    public void onRspLogin(TradeSerLoginResponse data1);

    /**
     * Active server information back
     *
     * @param data1   server information
     * @param req_seq request serial number
     */
    public void onRtnServerMessage(TradeSerConResponse data1, int req_seq);


    /**
     * Callback after attempt to connect to the service
     */
    public void onConnect(int data1);

    /**
     * Callback after attempt to disconnect from the service
     */
    public void onDisConnect();


    /**
     * Instruments active return to tell
     *
     * @param data1   order information
     * @param req_seq request serial number
     */
    public void onRtnOrder(TradeSerDelegationPushInfo data1, int req_seq);

    /**
     * History received an entrusted return
     *
     * @param data1   order information
     * @param req_seq request serial number
     */
    public void onRspHisPlaceOrder(TradeSerDelegationPushInfo data1, int req_seq);


    /**
     * Hand insurance bills to return to the state
     *
     * @param data1   trade detail
     * @param req_seq request serial number
     */
    public void onRtnTradeDetail(TradeSerTradeDetailInfo data1, int req_seq);


    /**
     * History received deal entrusted return
     *
     * @param data1   trade detail
     * @param req_seq request serial number
     */
    public void onRspTradeDetail(TradeSerTradeDetailInfo data1, int req_seq);

    /**
     * Active condition of the order instruments back
     *
     * @param data1   condition order state
     * @param req_seq request serial number
     */
    public void onRtnConditionOrder(TradeSerCondiOrderStatePush data1, int req_seq);


    /**
     * The amount of active back
     *
     * @param data1   account fund
     * @param req_seq request serial number
     */
    public void onRtnAccountFund(TradeSerAccountFundPushInfo data1, int req_seq);

    /**
     * Positive and negative active target position for real-time data can read
     *
     * @param data1   position
     * @param req_seq request serial number
     */
    public void onRtnPosition(TradeSerPositionPushInfo data1, int req_seq);

    /**
     * Condition history received orders back
     *
     * @param data1   condition order state
     * @param req_seq request serial number
     */
    public void onRspHisConditionOrder(TradeSerCondiOrderStatePush data1, int req_seq);


    /**
     * Password change response
     *
     * @param data1 result
     * @param data2 first field data
     * @param data3 second field data
     */
    public void onPasswordChanged(int data1, byte[] data2, byte[] data3);


    /**
     * Response to adding a stop profit / loss
     */
    public void onRspAddStopProfitLoss(TradeSerStopProfitLossStatus stopProfitLossStatus, int reqSeq);

    /**
     * Response to deleting a stop profit / loss
     */
    public void onRspDelStopProfitLoss(TradeSerStopProfitLossStatus stopProfitLossStatus, int reqSeq);

    /**
     * Takes the same TradeSerStopProfitLossCloseNotify type as onRtnStopProfitLoss, so an
     * implementation can tell a requested log entry from a pushed closing notice only by which of
     * the two methods is called. The reqSeq ties the entry to the request that asked for it.
     */
    public void onRspStopProfitLossLog(TradeSerStopProfitLossCloseNotify stopProfitLossCloseNotify, int reqSeq);

    /**
     * Reply carrying one stop profit / loss record for the request numbered reqSeq. The add and
     * delete replies use TradeSerStopProfitLossStatus instead, so this is the only method here
     * that delivers TradeSerStopProfitLossInfo.
     */
    public void onRspStopProfitLoss(TradeSerStopProfitLossInfo stopProfitLossInfo, int reqSeq);

    /**
     * Condition orders back closing notice
     */
    public void onRtnStopProfitLoss(TradeSerStopProfitLossCloseNotify closeNotifyInfo, int reqSeq);


    /**
     * Validate whether the contract is open and return information
     *
     * @param contractValidOpenVo contract open information
     */
    public void onRspValidConOpenVo(TradeSerContractValidOpenVo contractValidOpenVo);

    /**
     * @param reqSeq request serial number
     */
    public void onRspStatements(TradeSerStatements statements, int reqSeq);

    /**
     * @param reqSeq request serial number
     */
    public void onRspStatementsCfmData(long confirmDate, int reqSeq);

    /**
     * Has the same parameters as onRspStatementsCfmData, a long confirmDate and a reqSeq. Keep the
     * two apart by method name: an implementation that swaps their bodies still compiles, and the
     * mix-up shows only at run time.
     */
    public void onRspCfmStatements(long confirmDate, int reqSeq);

    /**
     * @param login login status
     */
    public void onRspLoginV2(TradeSerLoginResponseV2 login);
}
