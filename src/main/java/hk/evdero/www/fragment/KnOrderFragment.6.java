package hk.evdero.www.fragment;
import android.support.v4.app.Fragment;
import android.view.View;
import hk.evdero.www.activitys.MainActivity;
import hk.evdero.www.adapter.HoldPositionAdapter;
import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.api.entity.MarketSerDataPushInfo;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.api.entity.TradeSerPlaceOrderInfo;
import hk.evdero.www.api.entity.TradeSerPositionPushInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.AccountFundListener;
import hk.evdero.www.interfaces.TradeActivityAndFragmentsListener;
import hk.evdero.www.interfaces.TradeSerTradeDetailPushListener;
import hk.evdero.www.tools.PriceTypeCountTool;
import hk.evdero.www.tools.SPConfigUtils;
import hk.evdero.www.view.AddContractBottomPop;
import hk.evdero.www.view.OrderFragmentViews;
import hk.evdero.www.view.OrderHoldVoInpPop;
import hk.evdero.www.view.OrderPriceTypeInpPop;
import hk.evdero.www.view.WhiteBGBlueTextDialog;

/**
 * kn的下单面板的fragment
 */
public class KnOrderFragment extends Fragment implements View.OnClickListener,
        OrderHoldVoInpPop.OrderHoldVoInpPopListener, OrderPriceTypeInpPop.OrderPriceTypeListener,
        AddContractBottomPop.ContractTagSelectedListener, AccountFundListener, TradeSerTradeDetailPushListener {
    private TradeActivityAndFragmentsListener parentListener;
    private Contract contract;
    private Product product;
    private OrderFragmentViews orderFragmentViews;
    private MarketSerDataPushInfo rtnMarketData;
    private WhiteBGBlueTextDialog toastDialog;
    private HoldPositionAdapter holdPositionAdapter;

    /**
     * 快速锁仓
     *
     * @param positionPushInfo 单条的总持仓信息
     */
    public void fasterLock(TradeSerPositionPushInfo positionPushInfo) {
        //判断该合约总持仓是否为0，若等于0则弹出对话框提示不能锁仓
        int holdVo = positionPushInfo.getTodayPosition() + positionPushInfo.getYesterdayPosition();
        // The total of today's and yesterday's position, closable or not, is checked here. That
        // total becomes the lock volume.
        if (holdVo == 0) {
            toastDialog.setContent("该合约总仓为0，不可锁仓");
            toastDialog.show();
        } else {
            //合约总持仓不为0，则下持仓手数数量的单
            //初始化一个下单信息
            TradeSerPlaceOrderInfo placeOrderInfo = new TradeSerPlaceOrderInfo();
            //锁仓方向为当前持仓方向的反向
            if (positionPushInfo.getSide() == 51) {
                // A position of side 51 is locked with order side 48. Every other position side
                // gives 49.
                placeOrderInfo.setSide((byte) 48);
            } else {
                placeOrderInfo.setSide((byte) 49);
            }
            String priceSetString = (String) SPConfigUtils.get(getContext(), "fasterPlaOrDefaultPrice", "对手价",
                    "account" + KNConstants.cur_userAccount);
            // When nothing is saved for this account, the setting defaults to the opponent price.
            // The lookup is keyed per account through cur_userAccount.
            switch (priceSetString) {
                case "对手价":
                    if (placeOrderInfo.getSide() == 48) {
                        placeOrderInfo.setPriceType((byte) 56);//卖一价
                    } else {
                        placeOrderInfo.setPriceType((byte) 67);//买一价
                    }
                    break;
                case "排队价":
                    // The choice follows the position side, and position 51 always maps to order
                    // side 48. So the queue price picks the opposite book level from the opponent
                    // price.
                    if (positionPushInfo.getSide() == 51) {
                        placeOrderInfo.setPriceType((byte) 67);//买一价
                    } else {
                        placeOrderInfo.setPriceType((byte) 56);//卖一价
                    }
                    break;
                case "超价":
                    placeOrderInfo.setPriceType((byte) 50);
                    //设置超价的最小变动档
                    if (placeOrderInfo.getSide() == 48) {
                        // Example: newest 3500, over-price points 2, tick 1 gives a limit of 3502
                        // for side 48 and 3498 otherwise. rtnMarketData, product and
                        // parentListener must be set before this branch runs.
                        placeOrderInfo.setLimtPrice(PriceTypeCountTool.sum(Double.toString(rtnMarketData.getNewestPrice()),
                                Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick()),
                                parentListener.getSavePointLaterCount()));
                    } else {
                        placeOrderInfo.setLimtPrice(PriceTypeCountTool.sub(Double.toString(rtnMarketData.getNewestPrice()),
                                Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick()),
                                parentListener.getSavePointLaterCount()));
                    }
                    break;
                case "最新价":
                    placeOrderInfo.setPriceType((byte) 52);
                    break;
                case "快速价":
                    placeOrderInfo.setPriceType((byte) 1);
                    break;
                default:
                    //其他价格按界面上的价格限价下单
                    placeOrderInfo.setPriceType((byte) 50);
                    // Any saved setting not matched above falls back to the price on screen. The
                    // text must parse as a number, or Double.parseDouble throws
                    // NumberFormatException and no order is sent.
                    placeOrderInfo.setLimtPrice(Double.parseDouble(orderFragmentViews.tv_priceType.getText().toString()));
                    break;
            }
            //设置开仓平仓方向为开仓
            placeOrderInfo.setCombOffsetFlag((byte) 48);
            // The lock orders set the valid flag to 0 explicitly, while openPosition and
            // closePosition leave it untouched.
            placeOrderInfo.setValidFlag((byte) 0);
            //设置合约编码
            placeOrderInfo.setContractID(positionPushInfo.getContractID());
            placeOrderInfo.setContractName(positionPushInfo.getContract().getContractName());
            //设置本地订单编号
            //OrderID+1
            int orderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0,
                    "account" + KNConstants.cur_userAccount);
            // The per-account counter is written back only after placeOrder returns. If placeOrder
            // throws, the same ID is handed out again next time.
            orderID += 1;
            placeOrderInfo.setOrderID(orderID);
            //设置投机套保标志
            placeOrderInfo.setCombHedgeFlag((byte) 49);
            //下单手数
            placeOrderInfo.setVolume(holdVo);
            //下单
            MainActivity.socketService.placeOrder(placeOrderInfo);
            //保存当前订单编号
            SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
            //刷新持仓列表
            holdPositionAdapter.setClick_position(-1);
            holdPositionAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 快速锁仓的有效平量的单独批量下单实现，直接使用数据进行下单即可，其他因素已经在之前的计算中被排除，不用再执行
     *
     * @param side       该条持仓的持仓方向
     * @param contractID 该合约的合约码
     * @param holdVo     该合约该持仓方向的有效平量
     */
    public void fasterLockForValidCloseVo(byte side, byte[] contractID, int holdVo) {
        // No zero check is done here. The caller is expected to pass a positive closable volume,
        // and no contract name is set on this order.
        TradeSerPlaceOrderInfo placeOrderInfo = new TradeSerPlaceOrderInfo();
        //锁仓方向为当前持仓方向的反向
        if (side == 51) {
            placeOrderInfo.setSide((byte) 48);
        } else {
            placeOrderInfo.setSide((byte) 49);
        }
        String priceSetString = (String) SPConfigUtils.get(getContext(), "fasterPlaOrDefaultPrice", "对手价",
                "account" + KNConstants.cur_userAccount);
        switch (priceSetString) {
            case "对手价":
                if (placeOrderInfo.getSide() == 48) {
                    placeOrderInfo.setPriceType((byte) 56);//卖一价
                } else {
                    placeOrderInfo.setPriceType((byte) 67);//买一价
                }
                break;
            case "排队价":
                if (side == 51) {
                    placeOrderInfo.setPriceType((byte) 67);//买一价
                } else {
                    placeOrderInfo.setPriceType((byte) 56);//卖一价
                }
                break;
            case "超价":
                placeOrderInfo.setPriceType((byte) 50);
                //设置超价的最小变动档
                if (placeOrderInfo.getSide() == 48) {
                    placeOrderInfo.setLimtPrice(PriceTypeCountTool.sum(Double.toString(rtnMarketData.getNewestPrice()),
                            Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick()),
                            parentListener.getSavePointLaterCount()));
                } else {
                    placeOrderInfo.setLimtPrice(PriceTypeCountTool.sub(Double.toString(rtnMarketData.getNewestPrice()),
                            Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick()),
                            parentListener.getSavePointLaterCount()));
                }
                break;
            case "最新价":
                placeOrderInfo.setPriceType((byte) 52);
                break;
            case "快速价":
                placeOrderInfo.setPriceType((byte) 1);
                break;
            default:
                //其他价格按界面上的价格限价下单
                placeOrderInfo.setPriceType((byte) 50);
                placeOrderInfo.setLimtPrice(Double.parseDouble(orderFragmentViews.tv_priceType.getText().toString()));
                break;
        }
        //设置开仓平仓方向为开仓
        placeOrderInfo.setCombOffsetFlag((byte) 48);
        placeOrderInfo.setValidFlag((byte) 0);
        //设置合约编码
        placeOrderInfo.setContractID(contractID);
        //设置本地订单编号
        //OrderID+1
        int orderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0,
                "account" + KNConstants.cur_userAccount);
        orderID += 1;
        placeOrderInfo.setOrderID(orderID);
        //设置投机套保标志
        placeOrderInfo.setCombHedgeFlag((byte) 49);
        //下单手数
        placeOrderInfo.setVolume(holdVo);
        //下单
        MainActivity.socketService.placeOrder(placeOrderInfo);
        //保存当前订单编号
        SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
        //刷新持仓列表
        holdPositionAdapter.setClick_position(-1);
        holdPositionAdapter.notifyDataSetChanged();
    }

    /**
     * 快速反手，先快速平仓，再按可平量反向开仓
     *
     * @param positionPushInfo 单条的总持仓信息
     */
    public void fasterBackHand(TradeSerPositionPushInfo positionPushInfo) {
        //判断该合约可平量是否为0，若等于0则弹出对话框提示不能反手
        int holdVo = positionPushInfo.getTodayClosePosition() + positionPushInfo.getYesterdayClosePosition();
        // Only closable lots are counted, unlike fasterLock, which counts the whole position.
        if (holdVo == 0) {
            toastDialog.setContent("可平量为0，不可反手");
            toastDialog.show();
        } else {
            //先保存合约编码和当前持仓方向
            byte[] contractID = positionPushInfo.getContractID();
            // The side is copied before fasterClose runs. The reverse order then uses the side
            // read here, and its volume is the closable volume, not the total position. Both
            // orders go out back to back, without waiting on the close.
            byte side = positionPushInfo.getSide();
            //可平量不为0，则进行快速平仓操作
            fasterClose(positionPushInfo);
            //再进行一个快速锁仓操作的下单
            fasterLockForValidCloseVo(side, contractID, holdVo);

            //刷新持仓列表
            holdPositionAdapter.setClick_position(-1);
            holdPositionAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 开仓下单
     *
     * @param volume 手数
     * @param side   买多还是卖空
     */
    private void openPosition(int volume, byte side) {
        TradeSerPlaceOrderInfo placeOrderInfo = new TradeSerPlaceOrderInfo();
        placeOrderInfo.setSide(side);
        //设置本地订单编号
        //OrderID+1
        int lastOrderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0,
                "account" + KNConstants.cur_userAccount);
        lastOrderID += 1;
        placeOrderInfo.setOrderID(lastOrderID);
        placeOrderInfo.setVolume(volume);
        placeOrderInfo.setContractID(contract.getContractID().getBytes());
        //固定投机仓
        placeOrderInfo.setCombHedgeFlag((byte) 49);
        placeOrderInfo.setContractName(contract.getContractName());
        //设置下单价格
        boolean flag = setPlaceOrderPrice(placeOrderInfo, orderFragmentViews.tv_priceType.getText().toString());
        // The incremented ID is saved, and the order is sent, only when setPlaceOrderPrice
        // succeeds. A rejected price therefore leaves the counter unchanged.
        if (flag) {
            //标志设置为开仓
            placeOrderInfo.setCombOffsetFlag((byte) 48);
            //保存当前订单编号
            SPConfigUtils.put(getContext(), "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
            //开仓，平仓的话调用专门的平仓下单，这里仅调用开仓下单
            MainActivity.socketService.placeOrder(placeOrderInfo);
        }
    }

    /**
     * 下单平仓，分配单，直接按照投机，淘保，淘利的顺序进行相对应的平仓
     *
     * @param side   下单方向
     * @param volume 平仓手数
     */
    private void closePosition(byte side, int volume) {
        TradeSerPlaceOrderInfo placeOrderInfo = new TradeSerPlaceOrderInfo();
        //设置下单方向
        placeOrderInfo.setSide(side);

        //设置平仓的时候的价格的处理
        boolean flag = setPlaceOrderPrice(placeOrderInfo, orderFragmentViews.tv_priceType.getText().toString());

        //下单平仓先设置合约编码，合约名字，开平标志
        if (flag) {
            // contract must already be selected, since its ID and name are read for every order
            // sent below.
            placeOrderInfo.setContractID(contract.getContractID().getBytes());
            placeOrderInfo.setContractName(contract.getContractName());
            //标记为平仓
            placeOrderInfo.setCombOffsetFlag((byte) 49);
            //平仓对应的持仓方向
            byte positionSide;
            // Order side 48 closes a position of side 51, and any other side closes a position of
            // side 50. This matches the reversal used for locking.
            if (side == 48) {
                positionSide = 51;
            } else {
                positionSide = 50;
            }
            //投机的HashMap的Key
            String keyTouji = contract.getContractID() + "-" + positionSide + "-" + 49;
            //淘保的HashMap的Key
            final String keyTaoBao = contract.getContractID() + "-" + positionSide + "-" + 51;
            //淘利的HashMap的Key
            final String keyTaoLi = contract.getContractID() + "-" + positionSide + "-" + 50;
            //获取投机的可平手数
            TradeSerPositionPushInfo touJiData = KNConstants.mapPositions.get(keyTouji);
            // The keys above are contractID-positionSide-hedgeFlag, with the bytes written in
            // decimal, e.g. "X-51-49". A missing map entry counts as zero closable lots.
            int toujiCloseVolume = 0;

            if (touJiData != null) {
                toujiCloseVolume = touJiData.getTodayClosePosition() + touJiData.getYesterdayClosePosition();
            }
            //如果可平量大于本次平仓量，则可直接下投机的平仓单
            if (volume <= toujiCloseVolume) {
                // The whole volume fits in the speculation position, so a single order is sent.
                placeOrderInfo.setVolume(volume);
                //设置为投机仓
                placeOrderInfo.setCombHedgeFlag((byte) 49);
                int lastOrderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0,
                        "account" + KNConstants.cur_userAccount);
                lastOrderID += 1;
                placeOrderInfo.setOrderID(lastOrderID);
                //保存当前订单编号
                SPConfigUtils.put(getContext(), "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
                //调用平仓下单
                MainActivity.socketService.placeOrder(placeOrderInfo);
            } else {
                //大于投机可平量
                TradeSerPositionPushInfo taoBaoData = KNConstants.mapPositions.get(keyTaoBao);
                int taobaoCloseVolume = 0;

                if (taoBaoData != null) {
                    taobaoCloseVolume = taoBaoData.getTodayClosePosition() + taoBaoData.getYesterdayClosePosition();
                }
                //若可平量加淘保的可平量大于下单的平仓量，则直接依次下投机和套保的平仓单
                if (volume <= (toujiCloseVolume + taobaoCloseVolume)) {
                    // Example: volume 5, speculation closable 2, hedge closable 4 gives two
                    // orders, 2 lots with flag 49 and then 3 lots with flag 51. With no
                    // speculation closable, only the flag-51 order of the full volume is sent.
                    if (toujiCloseVolume > 0) {
                        //投机平仓
                        placeOrderInfo.setVolume(toujiCloseVolume);
                        //本次平的投机的仓位，所以需要设置成为投机的标志
                        placeOrderInfo.setCombHedgeFlag((byte) 49);
                        // The same placeOrderInfo instance is re-filled and sent again for each
                        // hedge tier, so this relies on placeOrder being finished with it when it
                        // returns.
                        int lastOrderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0,
                                "account" + KNConstants.cur_userAccount);
                        lastOrderID += 1;
                        placeOrderInfo.setOrderID(lastOrderID);
                        //保存当前订单编号
                        SPConfigUtils.put(getContext(), "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);

                        //调用平仓下单
                        MainActivity.socketService.placeOrder(placeOrderInfo);
                    }
                    //直接套保平仓
                    placeOrderInfo.setVolume(volume - toujiCloseVolume);
                    //设置为套保标志
                    placeOrderInfo.setCombHedgeFlag((byte) 51);
                    int lastOrderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0,
                            "account" + KNConstants.cur_userAccount);
                    lastOrderID += 1;
                    placeOrderInfo.setOrderID(lastOrderID);
                    //保存当前订单编号
                    SPConfigUtils.put(getContext(), "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);

                    //调用平仓下单
                    MainActivity.socketService.placeOrder(placeOrderInfo);
                } else {
                    //可平量加套保的可平量还不足以本次的下单量，则再加上淘利量去判断一下
                    TradeSerPositionPushInfo taoLiData = KNConstants.mapPositions.get(keyTaoLi);
                    int taoliCloseVolume = 0;

                    if (taoLiData != null) {
                        taoliCloseVolume = taoLiData.getTodayClosePosition() + taoLiData.getYesterdayClosePosition();
                    }
                    //若可平量加淘保加淘利的可平量大于下单的平仓量，则直接依次下投机,套保，和淘利的平仓单
                    if (volume <= (toujiCloseVolume + taobaoCloseVolume + taoliCloseVolume)) {
                        // Example: volume 7 with closable 2, 4 and 3 gives orders of 2 (flag 49),
                        // 4 (flag 51) and 1 (flag 50). A tier with zero closable is skipped,
                        // except the last one, which always takes the remainder.
                        if (toujiCloseVolume > 0) {
                            //投机平仓
                            placeOrderInfo.setVolume(toujiCloseVolume);
                            //本次平的投机的仓位，所以需要设置成为投机的标志
                            placeOrderInfo.setCombHedgeFlag((byte) 49);
                            int lastOrderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0,
                                    "account" + KNConstants.cur_userAccount);
                            lastOrderID += 1;
                            placeOrderInfo.setOrderID(lastOrderID);
                            //保存当前订单编号
                            SPConfigUtils.put(getContext(), "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
                            //调用平仓下单
                            MainActivity.socketService.placeOrder(placeOrderInfo);
                        }
                        if (taobaoCloseVolume > 0) {
                            //套保平仓
                            placeOrderInfo.setVolume(taobaoCloseVolume);
                            //设置为套保标志
                            placeOrderInfo.setCombHedgeFlag((byte) 51);
                            int lastOrderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0,
                                    "account" + KNConstants.cur_userAccount);
                            lastOrderID += 1;
                            placeOrderInfo.setOrderID(lastOrderID);
                            //保存当前订单编号
                            SPConfigUtils.put(getContext(), "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);

                            //调用平仓下单
                            MainActivity.socketService.placeOrder(placeOrderInfo);
                        }
                        //淘利平仓
                        placeOrderInfo.setVolume(volume - toujiCloseVolume - taobaoCloseVolume);
                        // The remainder is positive here, because the two earlier tiers together
                        // were already found short of the volume.
                        placeOrderInfo.setCombHedgeFlag((byte) 50);
                        int lastOrderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0,
                                "account" + KNConstants.cur_userAccount);
                        lastOrderID += 1;
                        placeOrderInfo.setOrderID(lastOrderID);
                        //保存当前订单编号
                        SPConfigUtils.put(getContext(), "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);

                        //调用平仓下单
                        MainActivity.socketService.placeOrder(placeOrderInfo);
                    } else {
                        //可平仓手数不足
                        toastDialog.setContent("可平量不足,实际可平量为" + (toujiCloseVolume + taobaoCloseVolume + taoliCloseVolume) + "手");
                        // Nothing is sent when the three tiers together fall short; the message
                        // shows their summed closable volume.
                        toastDialog.show();
                    }
                }
            }
        }
    }

}
