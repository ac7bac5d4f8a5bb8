package hk.evdero.www.fragment;
import android.support.v4.app.Fragment;
import android.view.View;
import hk.evdero.www.adapter.HoldPositionAdapter;
import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.api.entity.MarketSerDataPushInfo;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.api.entity.TradeSerPositionPushInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.AccountFundListener;
import hk.evdero.www.interfaces.TradeActivityAndFragmentsListener;
import hk.evdero.www.interfaces.TradeSerTradeDetailPushListener;
import hk.evdero.www.tools.PriceTypeCountTool;
import hk.evdero.www.view.AddContractBottomPop;
import hk.evdero.www.view.OrderFragmentViews;
import hk.evdero.www.view.OrderHoldVoInpPop;
import hk.evdero.www.view.OrderPriceTypeInpPop;
import hk.evdero.www.view.SkinListView;
import hk.evdero.www.view.WhiteBGBlueTextDialog;

import java.text.DecimalFormat;

/**
 * Order screen fragment. It takes quantity keypad, price keypad, position and market pushes, and
 * keeps tv_priceType in step with them. In cur_layout 1 it also keeps the board open and close
 * texts in step.
 */
public class KnOrderFragment extends Fragment implements View.OnClickListener, OrderHoldVoInpPop.OrderHoldVoInpPopListener, OrderPriceTypeInpPop.OrderPriceTypeListener
    , AddContractBottomPop.ContractTagSelectedListener, AccountFundListener, TradeSerTradeDetailPushListener {

    private HoldPositionAdapter holdPositionAdapter;
    private MarketSerDataPushInfo rtnMarketData;

    private DecimalFormat decimalFormat;

    private WhiteBGBlueTextDialog toastDialog;

    private Product product;
    private Contract contract;
    private SkinListView lv_holdPo; //持仓列表

    private OrderPriceTypeInpPop priceTypeInpPop;

    private TradeActivityAndFragmentsListener parentListener;

    private OrderFragmentViews orderFragmentViews;

    /**
     * While false, push callbacks skip all view work, list refresh included; onRtnMarketData still
     * stores the quote.
     */
    private boolean isInit = false;

    /**
     * Static, so it is shared by every instance, and it is -1 until set. Only value 1 makes price
     * changes also write boardTv_bidOpen, boardTv_askOpen and boardTv_closePrice.
     */
    public static int cur_layout = -1;


    //持仓数量输入事件开始
    @Override
    public void holdvo_choose(int choose) {
        // Assumes the text holds an int, since parseInt throws otherwise. A value of 0 is
        // replaced, so there is no leading zero: "0" plus 5 gives "5", and "12" plus 5 gives
        // "125".
        if (!orderFragmentViews.tv_holdVo.getText().toString().isEmpty()) {
            int cur_vo = Integer.parseInt(orderFragmentViews.tv_holdVo.getText().toString());
            //如果已输数值为0,用数值覆盖已输数值
            if (cur_vo == 0) {
                orderFragmentViews.tv_holdVo.setText(Integer.toString(choose));
            } else {
                orderFragmentViews.tv_holdVo.append(Integer.toString(choose));
            }
        } else {
            orderFragmentViews.tv_holdVo.setText(Integer.toString(choose));
        }
    }

    @Override
    public void holdvo_add() {
        if (orderFragmentViews.tv_holdVo.getText().toString().isEmpty()) {
            // Adding from empty starts at 1.
            orderFragmentViews.tv_holdVo.setText("1");
        } else {
            orderFragmentViews.tv_holdVo.setText(((Integer.parseInt(orderFragmentViews.tv_holdVo.getText().toString())) + 1) + "");
        }
    }

    @Override
    public void holdvo_minus() {
        // Empty or 0 becomes empty rather than -1, so the quantity never goes negative: "1"
        // becomes "0", then "".
        if (orderFragmentViews.tv_holdVo.getText().toString().isEmpty()
            || Integer.parseInt(orderFragmentViews.tv_holdVo.getText().toString()) == 0) {
            orderFragmentViews.tv_holdVo.setText("");
        } else {
            //不允许小于0的数字输入
            orderFragmentViews.tv_holdVo.setText(((Integer.parseInt(orderFragmentViews.tv_holdVo.getText().toString())) - 1) + "");
        }
    }

    @Override
    public void holdvo_delete() {
        // Drops the last digit. "12" gives "1", and "1" gives "".
        if (orderFragmentViews.tv_holdVo.getText().toString().length() >= 1) {
            orderFragmentViews.tv_holdVo.setText(orderFragmentViews.tv_holdVo.getText().toString().substring(0
                , orderFragmentViews.tv_holdVo.length() - 1));
        } else {
            orderFragmentViews.tv_holdVo.setText("");
        }
    }
    //持仓数量输入事件结束

    //价格输入事件开始

    @Override
    public void priceType_choose(OrderPriceTypeInpPop pop, String choose) {
        orderFragmentViews.tv_priceType.setText(choose);

        if (cur_layout == 1) {
            //当持仓列表选中某个position时
            if (holdPositionAdapter.getClick_position() >= 0 && !KNConstants.contractID_map_Positions.isEmpty()) {
                TradeSerPositionPushInfo info = KNConstants.positionLists.get(holdPositionAdapter.getClick_position());
                byte side = '1';
                if (info.getSide() == '3') {
                    side = '0';
                }
                setBoardCloseText(choose, side);
            } else {
                //持仓空或无持仓时
                if (KNConstants.contractID_map_Positions.isEmpty()) {
                    orderFragmentViews.boardTv_closePrice.setText("\u65e0\u4ed3\u4f4d");
                } else {
                    //当前合约只持有某个side的具体仓位时,平仓side转变为他的反面
                    if (KNConstants.contractID_map_Positions.size() == 1) {
                        byte side = '1';
                        if (KNConstants.contractID_map_Positions.containsKey(contract.getContractID() + "-51")) {
                            side = '0';
                        }
                        setBoardCloseText(choose, side);
                    } else {
                        //当前合约持有2个side仓位时锁仓提示
                        orderFragmentViews.boardTv_closePrice.setText("\u9501\u4ed3");
                    }
                }
            }
            // The open texts are refreshed for every choice, whatever the position state.
            setBoardOpenAskText(choose);
        } else {
            orderFragmentViews.tv_priceType.setText(choose);
        }


    }

    @Override
    public void priceType_choose(OrderPriceTypeInpPop pop, int choose) {
        // -100 is the decimal-point key, since it appends ".". A second point is ignored, so
        // "12.5" stays "12.5".
        if (choose == -100 && orderFragmentViews.tv_priceType.getText().toString().contains(".")) {
            return;
        }
        // Empty or non-numeric text makes parseDouble throw, and the catch replaces the text. ""
        // plus 3 gives "3", and "" plus the point gives "0.".
        try {
            //已有“0.”时直接追加数字
            if (orderFragmentViews.tv_priceType.getText().toString().contains("0.")) {
                orderFragmentViews.tv_priceType.append(Integer.toString(choose));
            } else {
                //已输数值为0时,用输入内容覆盖
                if (Double.parseDouble(orderFragmentViews.tv_priceType.getText().toString()) == 0) {
                    if (choose == -100) {
                        orderFragmentViews.tv_priceType.setText("0.");
                    } else {
                        orderFragmentViews.tv_priceType.setText(Integer.toString(choose));
                    }
                } else {
                    //有数字输入时,可输入任意数
                    if (choose == -100) {
                        orderFragmentViews.tv_priceType.append(".");
                    } else {
                        orderFragmentViews.tv_priceType.append(Integer.toString(choose));
                    }
                }
            }
        } catch (NumberFormatException e) {
            //已输内容不是数字时用输入内容覆盖
            if (choose == -100) {
                orderFragmentViews.tv_priceType.setText("0.");
            } else {
                orderFragmentViews.tv_priceType.setText(Integer.toString(choose));
            }
        }
        // The close price mirrors the typed text only with a selected row or a single position
        // entry. Otherwise it shows the no-position or lock prompt.
        if (cur_layout == 1) {
            String priceType = orderFragmentViews.tv_priceType.getText().toString();
            //当持仓列表选中某个position时
            if (holdPositionAdapter.getClick_position() >= 0) {
                orderFragmentViews.boardTv_closePrice.setText(priceType);
            } else {
                //持仓空或无持仓时提示
                if (KNConstants.contractID_map_Positions.isEmpty()) {
                    orderFragmentViews.boardTv_closePrice.setText("\u65e0\u4ed3\u4f4d");
                } else {
                    //当前合约只持有某个side的具体仓位时
                    if (KNConstants.contractID_map_Positions.size() == 1) {
                        orderFragmentViews.boardTv_closePrice.setText(priceType);
                    } else {
                        //当前合约持有2个side仓位时锁仓提示
                        orderFragmentViews.boardTv_closePrice.setText("\u9501\u4ed3");
                    }
                }
            }
            orderFragmentViews.boardTv_bidOpen.setText(priceType);
            orderFragmentViews.boardTv_askOpen.setText(priceType);
        }
    }

    @Override
    public void priceType_add(OrderPriceTypeInpPop pop) {
        String priceType = orderFragmentViews.tv_priceType.getText().toString();
        // Non-numeric text goes to the catch, which builds the price from market data. This
        // includes empty text, because parseDouble("") throws.
        try {
            Double.parseDouble(priceType);
            if (priceType.isEmpty()) {
                //当前没有输入数据时
                if (rtnMarketData != null) {
                    orderFragmentViews.tv_priceType.setText(decimalFormat.format(
                        PriceTypeCountTool.sum(String.valueOf(product.getMinPriceTick())
                            , String.valueOf(rtnMarketData.getNewestPrice()), parentListener.getSavePointLaterCount())));
                    if (cur_layout == 1) {
                        orderFragmentViews.boardTv_bidOpen.setText(decimalFormat.format(
                            PriceTypeCountTool.sum(String.valueOf(product.getMinPriceTick())
                                , String.valueOf(rtnMarketData.getNewestPrice()), parentListener.getSavePointLaterCount())));
                        orderFragmentViews.boardTv_askOpen.setText(decimalFormat.format(
                            PriceTypeCountTool.sum(String.valueOf(product.getMinPriceTick())
                                , String.valueOf(rtnMarketData.getNewestPrice()), parentListener.getSavePointLaterCount())));
                        // The close price follows only with a selected row or a single entry, so
                        // the prompts for no entries and two entries stay in place.
                        if (holdPositionAdapter.getClick_position() >= 0 ||
                            KNConstants.contractID_map_Positions.size() == 1) {
                            orderFragmentViews.boardTv_closePrice.setText(decimalFormat.format(
                                PriceTypeCountTool.sum(String.valueOf(product.getMinPriceTick())
                                    , String.valueOf(rtnMarketData.getNewestPrice()), parentListener.getSavePointLaterCount())));
                        }
                    }


                }
            } else {
                // Numeric text steps up one tick. "100.5" with a tick of 0.5 gives 101.0, which is
                // then formatted by decimalFormat.
                double result = PriceTypeCountTool.sum(priceType,
                    Double.toString(product.getMinPriceTick()),
                    parentListener.getSavePointLaterCount());
                orderFragmentViews.tv_priceType.setText(decimalFormat.format(result));
                if (cur_layout == 1) {
                    orderFragmentViews.boardTv_bidOpen.setText(decimalFormat.format(result));
                    orderFragmentViews.boardTv_askOpen.setText(decimalFormat.format(result));
                    if (holdPositionAdapter.getClick_position() >= 0 ||
                        KNConstants.contractID_map_Positions.size() == 1) {
                        orderFragmentViews.boardTv_closePrice.setText(decimalFormat.format(result));
                    }
                }
            }
        } catch (NumberFormatException e) {
            //标准交易界面 点击+号更新价格
            if (cur_layout == 0) {
                // Without a quote only the toast is shown, and the price stays as it was.
                if (rtnMarketData == null) {
                    toastDialog.setContent("\u5f53\u524d\u6ca1\u6709\u884c\u60c5\u4ef7\u683c,\u8bf7\u7b49\u5f85");
                    toastDialog.show();
                } else {
                    double result = PriceTypeCountTool.priceTypeAdd(priceType, (byte) '0',
                        rtnMarketData, product, parentListener.getSavePointLaterCount());
                    if (orderFragmentViews.btn_bid.isSelected()) {
                        orderFragmentViews.tv_priceType.setText(decimalFormat.format(result));
                    } else {
                        orderFragmentViews.tv_priceType.setText(decimalFormat.format(result));
                    }
                }
            } else {
                if (rtnMarketData == null) {
                    toastDialog.setContent("\u5f53\u524d\u6ca1\u6709\u884c\u60c5\u4ef7\u683c,\u8bf7\u7b49\u5f85");
                    toastDialog.show();
                } else {
                    double result = PriceTypeCountTool.priceTypeAdd(priceType, (byte) '1',
                        rtnMarketData, product, parentListener.getSavePointLaterCount());
                    orderFragmentViews.tv_priceType.setText(decimalFormat.format(result));
                    orderFragmentViews.boardTv_bidOpen.setText(decimalFormat.format(result));
                    orderFragmentViews.boardTv_askOpen.setText(decimalFormat.format(result));
                    if (holdPositionAdapter.getClick_position() >= 0 ||
                        KNConstants.contractID_map_Positions.size() == 1) {
                        orderFragmentViews.boardTv_closePrice.setText(decimalFormat.format(result));
                    }
                }
            }
        }
    }

    @Override
    public void priceType_minus(OrderPriceTypeInpPop pop) {
        String priceType = orderFragmentViews.tv_priceType.getText().toString();
        try {
            double result = 0;
            // Empty text is handled before any parse, so it steps down from the newest price
            // instead of reaching the catch. With no quote it returns without a toast.
            if (priceType.isEmpty()) {
                //当前没有输入价格的时候
                if (rtnMarketData == null) {
                    return;
                }
                result = PriceTypeCountTool.sub(String.valueOf(rtnMarketData.getNewestPrice()),
                    Double.toString(product.getMinPriceTick()),
                    parentListener.getSavePointLaterCount());
            } else {
                // A typed price of zero or less restarts from the newest price minus one tick.
                if (Double.parseDouble(priceType) <= 0) {
                    if (rtnMarketData == null) {
                        return;
                    }
                    //如果当前价格小于等于0,按照当前最新价减去最小变动价
                    result = PriceTypeCountTool.sub(String.valueOf(rtnMarketData.getNewestPrice()),
                        Double.toString(product.getMinPriceTick()),
                        parentListener.getSavePointLaterCount());
                } else {
                    //如果当前价格大于0,按照当前输入价减去最小变动价
                    result = PriceTypeCountTool.sub(priceType,
                        Double.toString(product.getMinPriceTick()),
                        parentListener.getSavePointLaterCount());
                    // A step that reaches zero or below clears the price and board texts instead
                    // of showing them. "0.5" with a tick of 0.5 gives 0, so the fields become
                    // empty.
                    if (result <= 0) {
                        //如果减后出现负数或0
                        orderFragmentViews.tv_priceType.setText("");
                        if (cur_layout == 1) {
                            orderFragmentViews.boardTv_bidOpen.setText("");
                            orderFragmentViews.boardTv_askOpen.setText("");
                            if (holdPositionAdapter.getClick_position() >= 0 ||
                                KNConstants.contractID_map_Positions.size() == 1) {
                                orderFragmentViews.boardTv_closePrice.setText("");
                            }
                        }
                        return;
                    }
                }
            }
            orderFragmentViews.tv_priceType.setText(decimalFormat.format(result));
            if (cur_layout == 1) {
                orderFragmentViews.boardTv_bidOpen.setText(decimalFormat.format(result));
                orderFragmentViews.boardTv_askOpen.setText(decimalFormat.format(result));
                if (holdPositionAdapter.getClick_position() >= 0 ||
                    KNConstants.contractID_map_Positions.size() == 1) {
                    orderFragmentViews.boardTv_closePrice.setText(decimalFormat.format(result));
                }
            }
        } catch (NumberFormatException e) {
            //标准交易界面 点击-号更新价格
            if (cur_layout == 0) {
                // Only non-empty, non-numeric text reaches here. Without a quote only the toast is
                // shown.
                if (rtnMarketData == null) {
                    toastDialog.setContent("\u5f53\u524d\u6ca1\u6709\u884c\u60c5\u4ef7\u683c,\u8bf7\u7b49\u5f85");
                    toastDialog.show();
                } else {
                    double result = PriceTypeCountTool.priceTypeMinus(priceType, (byte) '0',
                        rtnMarketData, product, parentListener.getSavePointLaterCount());
                    if (orderFragmentViews.btn_bid.isSelected()) {
                        orderFragmentViews.tv_priceType.setText(decimalFormat.format(result));
                    } else {
                        orderFragmentViews.tv_priceType.setText(decimalFormat.format(result));
                    }
                }
            } else {
                if (rtnMarketData == null) {
                    toastDialog.setContent("\u5f53\u524d\u6ca1\u6709\u884c\u60c5\u4ef7\u683c,\u8bf7\u7b49\u5f85");
                    toastDialog.show();
                } else {
                    double result = PriceTypeCountTool.priceTypeMinus(priceType, (byte) '0',
                        rtnMarketData, product, parentListener.getSavePointLaterCount());
                    orderFragmentViews.tv_priceType.setText(decimalFormat.format(result));
                    orderFragmentViews.boardTv_bidOpen.setText(decimalFormat.format(result));
                    orderFragmentViews.boardTv_askOpen.setText(decimalFormat.format(result));
                    if (holdPositionAdapter.getClick_position() >= 0 ||
                        KNConstants.contractID_map_Positions.size() == 1) {
                        orderFragmentViews.boardTv_closePrice.setText(decimalFormat.format(result));
                    }
                }
            }
        }
    }


    @Override
    public void priceType_delete(OrderPriceTypeInpPop pop) {
        String priceType = orderFragmentViews.tv_priceType.getText().toString();
        try {
            //两种界面对删除按钮分开处理
            if (cur_layout == 1) {
                //判断已输入价格不为空,如果时空任何删除按钮都不应该作用
                if (!priceType.isEmpty()) {
                    // Parsed only so that non-numeric text goes to the catch; the value itself is
                    // not used.
                    Double.parseDouble(priceType);
                    if (priceType.length() >= 1) {
                        // Drops the last character. "12.5" becomes "12.", and "7" becomes "".
                        String resultPriceType =
                            priceType.substring(0, priceType.length() - 1);
                        orderFragmentViews.tv_priceType.setText(resultPriceType);
                        // Once the text is empty, the open texts are cleared. The close text is
                        // blank with a selected row or a single entry, otherwise it shows a
                        // prompt.
                        if (resultPriceType.isEmpty()) {
                            orderFragmentViews.boardTv_bidOpen.setText("");
                            orderFragmentViews.boardTv_askOpen.setText("");
                            //当持仓列表有选中的position时
                            if (holdPositionAdapter.getClick_position() >= 0) {
                                orderFragmentViews.boardTv_closePrice.setText("");
                            } else {
                                //当持仓只有一个side仓位进行相反的平仓时
                                if (KNConstants.contractID_map_Positions.size() == 1) {
                                    orderFragmentViews.boardTv_closePrice.setText("");
                                } else if (KNConstants.contractID_map_Positions.isEmpty()) {
                                    //当持仓为空时提示无仓位
                                    orderFragmentViews.boardTv_closePrice.setText("\u65e0\u4ed3\u4f4d");
                                } else {
                                    //当前持仓是2个Side仓位时输入平仓价提示锁仓
                                    orderFragmentViews.boardTv_closePrice.setText("\u9501\u4ed3");
                                }
                            }

                        } else {
                            orderFragmentViews.boardTv_bidOpen.setText(resultPriceType);
                            orderFragmentViews.boardTv_askOpen.setText(resultPriceType);
                            //当持仓列表有选中的position时
                            if (holdPositionAdapter.getClick_position() >= 0) {
                                orderFragmentViews.boardTv_closePrice.setText(resultPriceType);
                            } else {
                                //当持仓只有一个side仓位进行相反的平仓时
                                if (!KNConstants.contractID_map_Positions.isEmpty() &&
                                    KNConstants.contractID_map_Positions.size() != 2) {
                                    orderFragmentViews.boardTv_closePrice.setText(resultPriceType);
                                }
                            }
                        }
                    } else {
                        orderFragmentViews.tv_priceType.setText("");
                    }
                }
            } else {
                //判断已输入价格不为空
                if (!priceType.isEmpty()) {
                    // Layout 0 trims only tv_priceType and leaves the board texts untouched.
                    Double.parseDouble(priceType);
                    if (priceType.length() >= 1) {
                        orderFragmentViews.tv_priceType.setText(priceType.substring(0, priceType.length() - 1));
                    } else {
                        orderFragmentViews.tv_priceType.setText("");
                    }
                }
            }
        } catch (NumberFormatException e) {
            // Non-numeric text is cleared entirely. In layout 1 the open texts are cleared, and
            // the close text becomes blank, the no-position prompt or the lock prompt, depending
            // on the selection and entry count.
            orderFragmentViews.tv_priceType.setText("");
            if (cur_layout == 1) {
                //当持仓列表有选中的position时
                if (holdPositionAdapter.getClick_position() >= 0) {
                    orderFragmentViews.boardTv_closePrice.setText("");
                } else {
                    //当持仓只有一个side仓位进行相反的平仓时
                    if (KNConstants.contractID_map_Positions.size() == 1) {
                        orderFragmentViews.boardTv_closePrice.setText("");
                    } else if (KNConstants.contractID_map_Positions.isEmpty()) {
                        //当持仓为空时提示无仓位
                        orderFragmentViews.boardTv_closePrice.setText("\u65e0\u4ed3\u4f4d");
                    } else {
                        //当当前合约持有2个side时提示锁仓
                        orderFragmentViews.boardTv_closePrice.setText("\u9501\u4ed3");
                    }
                }
                orderFragmentViews.boardTv_bidOpen.setText("");
                orderFragmentViews.boardTv_askOpen.setText("");
            }
        }
    }

    //价格输入事件结束

    //持仓事件开始
    /**
     * 持仓推送回调,刷新持仓列表,推送的持仓属于当前合约时刷新下单板价格
     */
    public void positionInfoPush(final TradeSerPositionPushInfo positionPushInfo, int op) {
        if (isInit) {
            // op 2 refreshes only the pushed row; any other op redraws the whole list.
            if (op == 2) {
                holdPositionAdapter.refreshItem(positionPushInfo, lv_holdPo);
            } else {
                holdPositionAdapter.notifyDataSetChanged();
            }

            //推送的持仓属于当前合约时刷新下单板
            if (positionPushInfo != null && positionPushInfo.getS_contractID().equals(contract.getContractID())) {
                // The board is refreshed only for pushes of the current contract. A null push
                // still refreshes the list above.
                if (cur_layout == 1) {
                    setBoardOpenAskText(orderFragmentViews.tv_priceType.getText().toString());
                    //当合约无持仓时
                    if (KNConstants.contractID_map_Positions.isEmpty()) {
                        orderFragmentViews.boardTv_closePrice.setText("\u65e0\u4ed3\u4f4d");
                    } else {
                        //当前合约只持有某个side的具体仓位时,平仓side转变为他的反面
                        if (KNConstants.contractID_map_Positions.size() == 1) {
                            byte side = '1';
                            if (KNConstants.contractID_map_Positions.containsKey(contract.getContractID() + "-51")) {
                                side = '0';
                            }
                            setBoardCloseText(orderFragmentViews.tv_priceType.getText().toString(), side);
                        } else {
                            // With two or more entries and a selected row, the row-based close
                            // text is kept instead of the lock prompt.
                            if (holdPositionAdapter.getClick_position() < 0) {
                                orderFragmentViews.boardTv_closePrice.setText("\u9501\u4ed3");
                            }
                        }
                    }
                }
            }
        }
    }


    //行情动态加载事件开始
    public void onRtnMarketData(MarketSerDataPushInfo marketSerDataPushInfo) {
        // Stored before the init check, so keypad steps use the latest quote even when it arrived
        // before the views were ready.
        rtnMarketData = marketSerDataPushInfo;
        if (isInit && marketSerDataPushInfo != null) {
            // A newest price at or above Double.MAX_VALUE is treated as no quote. Every price
            // shows "--" and every volume "0", bid and ask included.
            if (marketSerDataPushInfo.getNewestPrice() >= Double.MAX_VALUE) {
                if (cur_layout == 1) {
                    orderFragmentViews.boardTv_bidOpen.setText("--");
                    orderFragmentViews.boardTv_askOpen.setText("--");
                    orderFragmentViews.boardTv_closePrice.setText("--");
                }
                orderFragmentViews.tv_newestPrice.setText("--");
                orderFragmentViews.tv_newestVo.setText("0");

                orderFragmentViews.tv_sellPrice.setText("--");
                orderFragmentViews.tv_sellVo.setText("0");

                orderFragmentViews.tv_bidPrice.setText("--");
                orderFragmentViews.tv_bidVo.setText("0");
            } else {
                //最新价
                if (marketSerDataPushInfo.getNewestPrice() >= Double.MAX_VALUE) {
                    orderFragmentViews.tv_newestPrice.setText("--");
                } else {
                    orderFragmentViews.tv_newestPrice.setText(decimalFormat.format(marketSerDataPushInfo.getNewestPrice()));
                }
                //买价
                if (marketSerDataPushInfo.getBidPrice() >= Double.MAX_VALUE) {
                    orderFragmentViews.tv_bidPrice.setText("--");
                } else {
                    orderFragmentViews.tv_bidPrice.setText(decimalFormat.format(marketSerDataPushInfo.getBidPrice()));
                }
                //卖价
                if (marketSerDataPushInfo.getAskPrice() >= Double.MAX_VALUE) {
                    orderFragmentViews.tv_sellPrice.setText("--");
                } else {
                    orderFragmentViews.tv_sellPrice.setText(decimalFormat.format(marketSerDataPushInfo.getAskPrice()));
                }

                //最新数量
                orderFragmentViews.tv_newestVo.setText(Integer.toString(marketSerDataPushInfo.getDealVolume()));
                //卖数量
                orderFragmentViews.tv_sellVo.setText(Integer.toString(marketSerDataPushInfo.getAskVolume()));
                //买数量
                orderFragmentViews.tv_bidVo.setText(Integer.toString(marketSerDataPushInfo.getBidVolume()));
                //对于当前打开的价格输入窗口同步涨跌停价
                if (priceTypeInpPop != null && priceTypeInpPop.isShowing()) {
                    // The limit prices are copied only while the price popup is open.
                    priceTypeInpPop.getTv_downLimit().setText(decimalFormat.format(marketSerDataPushInfo.getLowerLimitPrice()));
                    priceTypeInpPop.getTv_upLimit().setText(decimalFormat.format(marketSerDataPushInfo.getUpperLimitPrice()));
                }
                if (cur_layout == 1) {
                    setBoardOpenAskText(orderFragmentViews.tv_priceType.getText().toString());
                    // One entry uses the same side rule as priceType_choose: '0' when contractID +
                    // "-51" is present, else '1'.
                    if (KNConstants.contractID_map_Positions.size() == 1) {
                        byte side = '1';
                        if (KNConstants.contractID_map_Positions.containsKey(contract.getContractID() + "-51")) {
                            side = '0';
                        }
                        setBoardCloseText(orderFragmentViews.tv_priceType.getText().toString(), side);
                    }
                    // With two entries, the close text is recomputed only for a selected row,
                    // after checking its index against the size of positionLists. With no row
                    // selected it is left unchanged.
                    if (KNConstants.contractID_map_Positions.size() == 2 && holdPositionAdapter.getClick_position() >= 0) {
                        if (holdPositionAdapter.getClick_position() >= 0 && KNConstants.positionLists.size()
                                > holdPositionAdapter.getClick_position()) {
                            byte side = '1';
                            if (KNConstants.positionLists.get(holdPositionAdapter.getClick_position()).getSide() == '3') {
                                side = '0';
                            }
                            setBoardCloseText(orderFragmentViews.tv_priceType.getText().toString(), side);
                        }
                    }
                }
            }
        }
    }


    //行情动态加载事件结束
}
