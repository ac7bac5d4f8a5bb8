package hk.evdero.www.fragment;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;

import hk.evdero.www.KnApplication;
import hk.evdero.www.R;
import hk.evdero.www.activitys.MainActivity;
import hk.evdero.www.adapter.GuaDanAdapter;
import hk.evdero.www.adapter.HoldPositionAdapter;
import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.api.entity.MarketSerDataPushInfo;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.api.entity.TradeSerPositionPushInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.AccountFundListener;
import hk.evdero.www.interfaces.TradeActivityAndFragmentsListener;
import hk.evdero.www.interfaces.TradeSerTradeDetailPushListener;
import hk.evdero.www.tools.DecimalFormatTool;
import hk.evdero.www.view.AddContractBottomPop;
import hk.evdero.www.view.ContractsListPop;
import hk.evdero.www.view.OrderFragmentViews;
import hk.evdero.www.view.OrderHoldVoInpPop;
import hk.evdero.www.view.OrderPriceTypeInpPop;
import hk.evdero.www.view.WhiteBGBlueTextDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Order-entry fragment for the current contract, driving a three-key layout when cur_layout is 1
 * and a five-key layout otherwise. The chosen order direction and open/close mode live in the
 * selected state of the OrderFragmentViews buttons and are read back when an order is sent.
 * Positions come from the shared KNConstants collections.
 */
public class KnOrderFragment extends Fragment implements View.OnClickListener,
        OrderHoldVoInpPop.OrderHoldVoInpPopListener, OrderPriceTypeInpPop.OrderPriceTypeListener,
        AddContractBottomPop.ContractTagSelectedListener, AccountFundListener, TradeSerTradeDetailPushListener {
    /**
     * Static, so every instance shares the layout choice. The value 1 selects three-key handling;
     * any other value, including the initial -1, selects five-key handling.
     */
    public static int cur_layout = -1;
    private Contract contract;
    private ContractsListPop contractsListPop;
    private String curTag;
    private DecimalFormat decimalFormat;
    private GuaDanAdapter guaDanAdapter;
    private HoldPositionAdapter holdPositionAdapter;
    private OrderHoldVoInpPop holdVoInpPop;
    private OrderFragmentViews orderFragmentViews;
    private TradeActivityAndFragmentsListener parentListener;
    private WhiteBGBlueTextDialog placeOrderDialog;
    private OrderPriceTypeInpPop priceTypeInpPop;
    private Product product;
    private MarketSerDataPushInfo rtnMarketData;
    private WhiteBGBlueTextDialog threeAskOpenDialog;
    private WhiteBGBlueTextDialog threeBidOpenDialog;
    private WhiteBGBlueTextDialog threeCloseDialog;
    private WhiteBGBlueTextDialog toastDialog;
    /**
     * Until this is true, onChangeContract only updates contract, product, the position map and
     * the format, and touches no view or adapter.
     */
    private boolean isInit = false;

    /**
     * Switches the fragment to another contract, refreshing positions, price precision and the
     * displayed inputs.
     */
    public void onChangeContract(Contract contract, Product product, boolean isClearCheckState)
    {
        this.contract=contract;
        this.product=product;

        // The map is rebuilt from scratch on every switch, so it only holds positions of the
        // current contract. Keys are the contract ID plus "-50" for the buy-side position or "-51"
        // for the sell-side one, as the close messages show. It therefore has at most two entries,
        // and its size tells how many sides are held. For example, contract "ab1" holding only a
        // sell position gives one entry under "ab1-51".
        KNConstants.contractID_map_Positions.clear();
        String keyBid = contract.getContractID()+"-50";
        String keyAsk = contract.getContractID()+"-51";
        // index_map_positions gives the index into positionLists. If either the index or the list
        // entry is missing, that side is left out of the map.
        Integer bidIndex = KNConstants.index_map_positions.get(keyBid);
        Integer askIndex = KNConstants.index_map_positions.get(keyAsk);
        if(bidIndex!=null)
        {
            TradeSerPositionPushInfo pBid = KNConstants.positionLists.get(bidIndex);
            if(pBid!=null)
            {
                KNConstants.contractID_map_Positions.put(keyBid,pBid);
            }
        }
        if(askIndex!=null)
        {
            TradeSerPositionPushInfo pAsk = KNConstants.positionLists.get(askIndex);
            if(pAsk!=null)
            {
                KNConstants.contractID_map_Positions.put(keyAsk,pAsk);
            }
        }
        // Built before the views are updated because the price popup's dismiss handler and the
        // limit labels both format with it. Its precision follows the product's minimum price
        // tick.
        decimalFormat = DecimalFormatTool.getDecimalFormat(product.getMinPriceTick());
        if(isInit)
        {
            orderFragmentViews.tv_holdVo.setText(product.getSetting_holdVo()+"");
            orderFragmentViews.tv_priceType.setText(product.getSetting_priceType());
            // true drops any selected held or pending row and restores the default keys for the
            // layout. false keeps the selected held row and re-derives the key UI from it.
            if(isClearCheckState)
            {
                holdPositionAdapter.setClick_position(-1);
                holdPositionAdapter.notifyDataSetChanged();
                guaDanAdapter.setClick_position(-1);
                guaDanAdapter.notifyDataSetChanged();
                if(cur_layout == 1)
                {
                    setThreeKeysDefaultUI();
                }else
                {
                    setFiveKeysDefaultUI();
                }
            }else
            {
                if(holdPositionAdapter.getClick_position()>=0)
                {
                    TradeSerPositionPushInfo p = KNConstants.positionLists.get(holdPositionAdapter.getClick_position());
                    if(cur_layout == 1)
                    {
                        clickPositionModifyThreeKeysUI(p);
                    }else
                    {
                        clickPositionModifyFiveKeysUI(p);
                    }
                }
            }
            if(contractsListPop!=null)
            {
                contractsListPop.setSelected(null);
            }
            orderFragmentViews.tv_contractID.setText(contract.getContractName());

            // The popup receives the tick when it is created and is then reused across contracts,
            // so it must be given the new tick here.
            if(priceTypeInpPop!=null)
            {
                priceTypeInpPop.updateMinFloatPrice(product.getMinPriceTick());
            }
        }
    }

    @Override
    public void selected(ArrayList<Contract> contracts_all) {

    }

    /**
     * Picking a contract from the list always clears the selected rows, by passing true to the
     * parent.
     */
    @Override
    public void selected(Contract c) {
        parentListener.Order_changeContract(c,true);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // A tap on the label forwards to the container, so both share the popup handling
            // below.
            case R.id.tv_priceType:
                orderFragmentViews.price_type.performClick();
                break;
            case R.id.price_type:
                // Created once and reused, and shared with the three-key case. Whichever case runs
                // first installs the dismiss handler.
                if(priceTypeInpPop==null)
                {
                    priceTypeInpPop = new OrderPriceTypeInpPop(KnApplication.INSTANCE.getCurActivity(),product.getMinPriceTick());
                    priceTypeInpPop.setPriceTypeListener(this);
                    //pop消失时把选择输入标识改为false
                    priceTypeInpPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            orderFragmentViews.price_type.setSelected(false);
                            // Normalises the typed price when the popup closes. Above 1000000000
                            // it shows "--", below the minimum tick it is cleared, and anything
                            // else is reformatted to tick precision. For example, with tick 0.2 a
                            // typed 0.1 becomes empty, and an empty price later stops an order
                            // from being sent. Text that does not parse, such as "--" or empty, is
                            // left as it is. In the three-key layout the three board price labels
                            // copy the result.
                            try{
                                Double price = Double.parseDouble(orderFragmentViews.tv_priceType.getText().toString());
                                if(price>1000000000)
                                {
                                    orderFragmentViews.tv_priceType.setText("--");
                                    if(cur_layout == 1)
                                    {
                                        orderFragmentViews.boardTv_bidOpen.setText("--");
                                        orderFragmentViews.boardTv_askOpen.setText("--");
                                        orderFragmentViews.boardTv_closePrice.setText("--");
                                    }
                                }else if(price < product.getMinPriceTick())
                                {
                                    orderFragmentViews.tv_priceType.setText("");
                                    if(cur_layout == 1)
                                    {
                                        orderFragmentViews.boardTv_bidOpen.setText("");
                                        orderFragmentViews.boardTv_askOpen.setText("");
                                        orderFragmentViews.boardTv_closePrice.setText("");
                                    }
                                }else
                                {
                                    orderFragmentViews.tv_priceType.setText(decimalFormat.format(price));
                                    if(cur_layout == 1)
                                    {
                                        orderFragmentViews.boardTv_bidOpen.setText(decimalFormat.format(price));
                                        orderFragmentViews.boardTv_askOpen.setText(decimalFormat.format(price));
                                        orderFragmentViews.boardTv_closePrice.setText(decimalFormat.format(price));
                                    }
                                }
                            }catch(NumberFormatException e)
                            {

                            }
                        }
                    });
                }
                //改文字时为真，其他输入框为假
                orderFragmentViews.price_type.setSelected(true);
                // Only one input is marked active at a time; the volume case does the opposite.
                orderFragmentViews.holdVo.setSelected(false);
                priceTypeInpPop.show(orderFragmentViews.tv_priceType);
                // The limit labels are refilled on every open. They stay empty until market data
                // has arrived.
                if(priceTypeInpPop!=null) {
                    priceTypeInpPop.getTv_downLimit().setText(rtnMarketData == null ? "" : decimalFormat.format(rtnMarketData.getLowerLimitPrice()));
                    priceTypeInpPop.getTv_upLimit().setText(rtnMarketData == null ? "" : decimalFormat.format(rtnMarketData.getUpperLimitPrice()));
                }
                break;
            case R.id.tv_holdVo:
                orderFragmentViews.holdVo.performClick();
                break;
            case R.id.holdVo:
                // Created once and reused. Its dismiss handler makes text_holdVo visible again.
                if(holdVoInpPop==null)
                {
                    holdVoInpPop = new OrderHoldVoInpPop(KnApplication.INSTANCE.getCurActivity());
                    holdVoInpPop.setHoldVoInpPopListener(this);
                    //pop消失时把选择输入标识改为false
                    holdVoInpPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            orderFragmentViews.holdVo.setSelected(false);
                            orderFragmentViews.text_holdVo.setVisibility(View.VISIBLE);
                        }
                    });
                }
                orderFragmentViews.holdVo.setSelected(true);
                orderFragmentViews.price_type.setSelected(false);
                holdVoInpPop.show();
                // A valid-open-volume query for this contract is sent every time the volume popup
                // opens.
                MainActivity.socketService.qryContractValidOpenVo(contract.getContractID().getBytes(),(short)49);
                break;
            case R.id.img_search:
                if(contractsListPop ==null)
                {
                    contractsListPop = new ContractsListPop(KnApplication.INSTANCE.getCurActivity(),curTag);
                    contractsListPop.setContractTagSelectedListener(this);
                    //pop消失时把搜索图标点击标识改为false
                    contractsListPop.setOnDismissListener(() -> orderFragmentViews.choose_contract.setSelected(false));
                }
                // Any selected held or pending row is cleared first, whether the list is opening
                // or closing.
                if(holdPositionAdapter.getClick_position()>=0)
                {
                    holdPositionAdapter.setClick_position(-1);
                    holdPositionAdapter.notifyDataSetChanged();
                }
                if(guaDanAdapter.getClickPosition()>=0)
                {
                    guaDanAdapter.setClick_position(-1);
                    guaDanAdapter.notifyDataSetChanged();
                }
                // A second tap on the icon closes the list.
                if(contractsListPop.isShowing())
                {
                    contractsListPop.dismiss();
                }else
                {
                    orderFragmentViews.choose_contract.setSelected(true);
                    contractsListPop.show(contract);
                }
                break;
            // The three mode buttons act as one radio group. The chosen button is selected with
            // white text, and the others get the theme's normal text colour (the day colour when
            // AppTheme is 0). Open mode resets the volume to the product default.
            case R.id.btn_openPo:
                if(orderFragmentViews !=null)
                {
                    orderFragmentViews.btn_openPo.setSelected(true);
                    orderFragmentViews.btn_openPo.setTextColor(Color.WHITE);
                    orderFragmentViews.btn_closePo.setSelected(false);
                    orderFragmentViews.btn_closePo.setTextColor(orderFragmentViews.btn_closePo.getResources().getColor(KNConstants.AppTheme==0?R.color.TextColor1_day:R.color.TextColor1));
                    orderFragmentViews.btn_closeToPo.setSelected(false);
                    orderFragmentViews.btn_closeToPo.setTextColor(orderFragmentViews.btn_closeToPo.getResources().getColor(KNConstants.AppTheme==0?R.color.TextColor1_day:R.color.TextColor1));
                    orderFragmentViews.tv_holdVo.setText(product.getSetting_holdVo()+"");
                }

                break;
            // In close mode the volume defaults to the closable volume on the side opposite the
            // order direction. A buy closes the "-51" sell-side position and a sell closes the
            // "-50" buy-side one. Special exchanges count only yesterday's volume here; others
            // count today plus yesterday. For example, today 3 and yesterday 2 shows 2 on a
            // special exchange and 5 elsewhere. An empty map shows 0.
            case R.id.btn_closePo:
                if(orderFragmentViews !=null)
                {
                    orderFragmentViews.btn_openPo.setSelected(false);
                    orderFragmentViews.btn_openPo.setTextColor(orderFragmentViews.btn_openPo.getResources().getColor(KNConstants.AppTheme==0?R.color.TextColor1_day:R.color.TextColor1));
                    orderFragmentViews.btn_closePo.setSelected(true);
                    orderFragmentViews.btn_closePo.setTextColor(Color.WHITE);
                    orderFragmentViews.btn_closeToPo.setSelected(false);
                    orderFragmentViews.btn_closeToPo.setTextColor(orderFragmentViews.btn_closeToPo.getResources().getColor(KNConstants.AppTheme==0?R.color.TextColor1_day:R.color.TextColor1));
                    /**
                     * 平仓手数默认为持仓手数
                     */
                    if(KNConstants.contractID_map_Positions.isEmpty())
                    {
                        orderFragmentViews.tv_holdVo.setText("0");
                    }else
                    {
                        // A single entry may belong to the same side as the order, so the lookup
                        // can be null, and then 0 is shown.
                        if(KNConstants.contractID_map_Positions.size()==1)
                        {
                            if(orderFragmentViews.btn_bid.isSelected())
                            {
                                TradeSerPositionPushInfo p = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-51");
                                if(p!=null)
                                {
                                    if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                    {
                                        orderFragmentViews.tv_holdVo.setText(p.getYesterdayClosePosition()+"");
                                    }else
                                    {
                                        orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+p.getYesterdayClosePosition()+"");
                                    }
                                }else
                                {
                                    orderFragmentViews.tv_holdVo.setText("0");
                                }
                            }else
                            {
                                TradeSerPositionPushInfo p = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-50");
                                if(p!=null)
                                {
                                    if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                    {
                                        orderFragmentViews.tv_holdVo.setText(p.getYesterdayClosePosition()+"");
                                    }else
                                    {
                                        orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+p.getYesterdayClosePosition()+"");
                                    }
                                }else
                                {
                                    orderFragmentViews.tv_holdVo.setText("0");
                                }
                            }
                        }else
                        {
                            // Two entries mean both sides are held, so the opposite side's entry
                            // is read directly.
                            if(orderFragmentViews.btn_bid.isSelected())
                            {
                                TradeSerPositionPushInfo p = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-51");
                                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getYesterdayClosePosition()+"");
                                }else
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+p.getYesterdayClosePosition()+"");
                                }
                            }else
                            {
                                TradeSerPositionPushInfo p = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-50");
                                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getYesterdayClosePosition()+"");
                                }else
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+p.getYesterdayClosePosition()+"");
                                }
                            }
                        }
                    }
                }
                break;
            // Close-today mode fills the volume like close mode, except special exchanges count
            // only today's volume. For example, today 3 and yesterday 2 shows 3 there and 5
            // elsewhere.
            case R.id.btn_closeToPo:
                if(orderFragmentViews !=null)
                {
                    orderFragmentViews.btn_openPo.setSelected(false);
                    orderFragmentViews.btn_openPo.setTextColor(orderFragmentViews.btn_openPo.getResources().getColor(KNConstants.AppTheme==0?R.color.TextColor1_day:R.color.TextColor1));
                    orderFragmentViews.btn_closePo.setSelected(false);
                    orderFragmentViews.btn_closePo.setTextColor(orderFragmentViews.btn_closePo.getResources().getColor(KNConstants.AppTheme==0?R.color.TextColor1_day:R.color.TextColor1));
                    orderFragmentViews.btn_closeToPo.setSelected(true);
                    orderFragmentViews.btn_closeToPo.setTextColor(Color.WHITE);
                    /**
                     * 平仓手数默认为持仓手数
                     */
                    if(KNConstants.contractID_map_Positions.isEmpty())
                    {
                        orderFragmentViews.tv_holdVo.setText("0");
                    }else
                    {
                        if(KNConstants.contractID_map_Positions.size()==1)
                        {
                            if(orderFragmentViews.btn_bid.isSelected())
                            {
                                TradeSerPositionPushInfo p = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-51");
                                if(p!=null)
                                {
                                    if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                    {
                                        orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+"");
                                    }else
                                    {
                                        orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+p.getYesterdayClosePosition()+"");
                                    }
                                }else
                                {
                                    orderFragmentViews.tv_holdVo.setText("0");
                                }
                            }else
                            {
                                TradeSerPositionPushInfo p = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-50");
                                if(p!=null)
                                {
                                    if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                    {
                                        orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+"");
                                    }else
                                    {
                                        orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+p.getYesterdayClosePosition()+"");
                                    }
                                }else
                                {
                                    orderFragmentViews.tv_holdVo.setText("0");
                                }
                            }
                        }else
                        {
                            if(orderFragmentViews.btn_bid.isSelected())
                            {
                                TradeSerPositionPushInfo p = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-51");
                                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+"");
                                }else
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+p.getYesterdayClosePosition()+"");
                                }
                            }else
                            {
                                TradeSerPositionPushInfo p = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-50");
                                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+"");
                                }else
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+p.getYesterdayClosePosition()+"");
                                }
                            }
                        }
                    }
                }
                break;
            // Buying paints the place-order button red and recomputes the volume for the current
            // mode. Open mode uses the product's default volume.
            case R.id.btn_bid:
                if(orderFragmentViews !=null)
                {
                    orderFragmentViews.btn_bid.setSelected(true);
                    orderFragmentViews.btn_bid.setTextColor(Color.WHITE);
                    orderFragmentViews.btn_sell.setSelected(false);
                    orderFragmentViews.btn_sell.setTextColor(orderFragmentViews.btn_sell.getResources().getColor(KNConstants.AppTheme==0?R.color.TextColor1_day:R.color.TextColor1));
                    orderFragmentViews.btn_placeOrder.setBackgroundResource(R.drawable.red_cornor_bg);

                    if(orderFragmentViews.btn_openPo.isSelected())
                    {
                        orderFragmentViews.tv_holdVo.setText(product.getSetting_holdVo()+"");
                    }else if(orderFragmentViews.btn_closeToPo.isSelected())
                    {
                        /**
                         * 有点选持仓号情况
                         */
                        if(holdPositionAdapter.getClick_position()>=0&& !KNConstants.positionLists.isEmpty())
                        {
                            // click_position indexes the whole positionLists. Only a sell-side row
                            // (side 51) can be closed by a buy, so only such a row gives a volume;
                            // a buy-side row shows 0. In close-today mode special exchanges count
                            // today's volume only.
                            TradeSerPositionPushInfo p = KNConstants.positionLists.get(holdPositionAdapter.getClick_position());
                            if(p.getSide() == (byte)51)//点选的为相反方向持仓,根据实际交易所来确定手数
                            {
                                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+"");
                                }else
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+p.getYesterdayClosePosition()+"");
                                }
                            }else
                            {
                                orderFragmentViews.tv_holdVo.setText("0");
                            }
                        }else//没点选持仓根据个数来计算
                        {
                            // With no row selected, the volume comes from the "-51" entry. Its
                            // absence, or an empty map, shows 0.
                            String keyAsk = contract.getContractID()+"-51";
                            switch(KNConstants.contractID_map_Positions.size())
                            {
                                case 0:
                                    orderFragmentViews.tv_holdVo.setText("0");
                                    break;
                                case 1:
                                    TradeSerPositionPushInfo pAsk = KNConstants.contractID_map_Positions.get(keyAsk);
                                    if(pAsk!=null)
                                    {
                                        if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                        {
                                            orderFragmentViews.tv_holdVo.setText(pAsk.getTodayClosePosition()+"");
                                        }else
                                        {
                                            orderFragmentViews.tv_holdVo.setText(pAsk.getTodayClosePosition()+pAsk.getYesterdayClosePosition()+"");
                                        }
                                    }else
                                    {
                                        orderFragmentViews.tv_holdVo.setText("0");
                                    }
                                    break;
                                case 2:
                                    TradeSerPositionPushInfo pAsk2 = KNConstants.contractID_map_Positions.get(keyAsk);
                                    if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                    {
                                        orderFragmentViews.tv_holdVo.setText(pAsk2.getTodayClosePosition()+"");
                                    }else
                                    {
                                        orderFragmentViews.tv_holdVo.setText(pAsk2.getTodayClosePosition()+pAsk2.getYesterdayClosePosition()+"");
                                    }
                                    break;
                            }
                        }
                    }else
                    {
                        // This branch is close mode, so special exchanges count yesterday's volume
                        // only, mirroring the close checks at send time.
                        if(holdPositionAdapter.getClick_position()>=0&& !KNConstants.positionLists.isEmpty())
                        {
                            TradeSerPositionPushInfo p = KNConstants.positionLists.get(holdPositionAdapter.getClick_position());
                            if(p.getSide() == (byte)51)
                            {
                                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getYesterdayClosePosition()+"");
                                }else
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+p.getYesterdayClosePosition()+"");
                                }
                            }else
                            {
                                orderFragmentViews.tv_holdVo.setText("0");
                            }
                        }else
                        {
                            String keyAsk = contract.getContractID()+"-51";
                            switch(KNConstants.contractID_map_Positions.size())
                            {
                                case 0:
                                    orderFragmentViews.tv_holdVo.setText("0");
                                    break;
                                case 1:
                                    TradeSerPositionPushInfo pAsk = KNConstants.contractID_map_Positions.get(keyAsk);
                                    if(pAsk!=null)
                                    {
                                        if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                        {
                                            orderFragmentViews.tv_holdVo.setText(pAsk.getYesterdayClosePosition()+"");
                                        }else
                                        {
                                            orderFragmentViews.tv_holdVo.setText(pAsk.getTodayClosePosition()+pAsk.getYesterdayClosePosition()+"");
                                        }
                                    }else
                                    {
                                        orderFragmentViews.tv_holdVo.setText("0");
                                    }
                                    break;
                                case 2:
                                    TradeSerPositionPushInfo pAsk2 = KNConstants.contractID_map_Positions.get(keyAsk);
                                    if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                    {
                                        orderFragmentViews.tv_holdVo.setText(pAsk2.getYesterdayClosePosition()+"");
                                    }else
                                    {
                                        orderFragmentViews.tv_holdVo.setText(pAsk2.getTodayClosePosition()+pAsk2.getYesterdayClosePosition()+"");
                                    }
                                    break;
                            }
                        }
                    }
                }
                break;
            // Selling mirrors buying with a green button. It uses buy-side rows (side 50) and the
            // "-50" entry.
            case R.id.btn_sell:
                if(orderFragmentViews !=null)
                {
                    orderFragmentViews.btn_bid.setSelected(false);
                    orderFragmentViews.btn_bid.setTextColor(orderFragmentViews.btn_bid.getResources().getColor(KNConstants.AppTheme==0?R.color.TextColor1_day:R.color.TextColor1));
                    orderFragmentViews.btn_sell.setSelected(true);
                    orderFragmentViews.btn_sell.setTextColor(Color.WHITE);
                    orderFragmentViews.btn_placeOrder.setBackgroundResource(R.drawable.green_cornor_bg);

                    if(orderFragmentViews.btn_openPo.isSelected())
                    {
                        orderFragmentViews.tv_holdVo.setText(product.getSetting_holdVo()+"");
                    }else if(orderFragmentViews.btn_closeToPo.isSelected())
                    {
                        /**
                         * 有点选持仓号情况
                         */
                        if(holdPositionAdapter.getClick_position()>=0&& !KNConstants.positionLists.isEmpty())
                        {
                            TradeSerPositionPushInfo p = KNConstants.positionLists.get(holdPositionAdapter.getClick_position());
                            if(p.getSide() == (byte)50)//点选的为相反方向持仓,根据实际交易所来确定手数
                            {
                                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+"");
                                }else
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+p.getYesterdayClosePosition()+"");
                                }
                            }else
                            {
                                orderFragmentViews.tv_holdVo.setText("0");
                            }
                        }else//没点选持仓根据个数来计算
                        {
                            String keyBid = contract.getContractID()+"-50";
                            switch(KNConstants.contractID_map_Positions.size())
                            {
                                case 0:
                                    orderFragmentViews.tv_holdVo.setText("0");
                                    break;
                                case 1:
                                    TradeSerPositionPushInfo pBid = KNConstants.contractID_map_Positions.get(keyBid);
                                    if(pBid!=null)
                                    {
                                        if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                        {
                                            orderFragmentViews.tv_holdVo.setText(pBid.getTodayClosePosition()+"");
                                        }else
                                        {
                                            orderFragmentViews.tv_holdVo.setText(pBid.getTodayClosePosition()+pBid.getYesterdayClosePosition()+"");
                                        }
                                    }else
                                    {
                                        orderFragmentViews.tv_holdVo.setText("0");
                                    }
                                    break;
                                case 2:
                                    TradeSerPositionPushInfo pBid2 = KNConstants.contractID_map_Positions.get(keyBid);
                                    if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                    {
                                        orderFragmentViews.tv_holdVo.setText(pBid2.getTodayClosePosition()+"");
                                    }else
                                    {
                                        orderFragmentViews.tv_holdVo.setText(pBid2.getTodayClosePosition()+pBid2.getYesterdayClosePosition()+"");
                                    }
                                    break;
                            }
                        }
                    }else
                    {
                        if(holdPositionAdapter.getClick_position()>=0&& !KNConstants.positionLists.isEmpty())
                        {
                            TradeSerPositionPushInfo p = KNConstants.positionLists.get(holdPositionAdapter.getClick_position());
                            if(p.getSide() == (byte)50)
                            {
                                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getYesterdayClosePosition()+"");
                                }else
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+p.getYesterdayClosePosition()+"");
                                }
                            }else
                            {
                                orderFragmentViews.tv_holdVo.setText("0");
                            }
                        }else
                        {
                            String keyBid = contract.getContractID()+"-50";
                            switch(KNConstants.contractID_map_Positions.size())
                            {
                                case 0:
                                    orderFragmentViews.tv_holdVo.setText("0");
                                    break;
                                case 1:
                                    TradeSerPositionPushInfo pBid = KNConstants.contractID_map_Positions.get(keyBid);
                                    if(pBid!=null)
                                    {
                                        if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                        {
                                            orderFragmentViews.tv_holdVo.setText(pBid.getYesterdayClosePosition()+"");
                                        }else
                                        {
                                            orderFragmentViews.tv_holdVo.setText(pBid.getTodayClosePosition()+pBid.getYesterdayClosePosition()+"");
                                        }
                                    }else
                                    {
                                        orderFragmentViews.tv_holdVo.setText("0");
                                    }
                                    break;
                                case 2:
                                    TradeSerPositionPushInfo pBid2 = KNConstants.contractID_map_Positions.get(keyBid);
                                    if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                    {
                                        orderFragmentViews.tv_holdVo.setText(pBid2.getYesterdayClosePosition()+"");
                                    }else
                                    {
                                        orderFragmentViews.tv_holdVo.setText(pBid2.getTodayClosePosition()+pBid2.getYesterdayClosePosition()+"");
                                    }
                                    break;
                            }
                        }
                    }
                }
                break;
            // With ConfirmDialog on, the first tap only shows the dialog and leaves the switch, so
            // nothing is validated or sent. A tap that arrives while the dialog is showing
            // dismisses it and goes on to validate and send. With ConfirmDialog off, the order
            // goes straight through.
            case R.id.btn_placeOrder:
                if(!placeOrderDialog.getDialog().isShowing()) {
                    if (KNConstants.ConfirmDialog){
                        placeOrderDialog.show();
                        break;
                    }
                }else{
                    placeOrderDialog.dismiss();
                }

                // The volume must be neither empty nor "0", and it is parsed as an int below.
                if(orderFragmentViews.tv_holdVo.getText().toString().isEmpty() || orderFragmentViews.tv_holdVo.getText().toString().equals("0"))
                {
                    toastDialog.setContent("请设置有效的手数");
                    toastDialog.show();
                    return;
                }
                if(orderFragmentViews.tv_priceType.getText().toString().isEmpty())
                {
                    toastDialog.setContent("请设置价格");
                    toastDialog.show();
                    return;
                }

                // Holds the entered volume for both directions.
                int holdVo_bid = Integer.parseInt(orderFragmentViews.tv_holdVo.getText().toString());//输入手数
                // Direction comes from whether btn_bid is selected, otherwise it is a sell. Buy
                // orders carry side 48 and sell orders side 49, for opens and closes alike.
                if(orderFragmentViews.btn_bid.isSelected())
                {
                    if(orderFragmentViews.btn_openPo.isSelected())
                    {
                        openPosition(Integer.parseInt(orderFragmentViews.tv_holdVo.getText().toString()),(byte)48);
                    }else if(orderFragmentViews.btn_closePo.isSelected())
                    {
                        // A buy close needs a sell-side ("-51") position of this contract.
                        if(KNConstants.contractID_map_Positions.isEmpty())
                        {
                            toastDialog.setContent("此合约无仓位，不可平仓");
                            toastDialog.show();
                            return;
                        }
                        if(KNConstants.contractID_map_Positions.size()==1)
                        {
                            String key = contract.getContractID()+"-51";
                            if(!KNConstants.contractID_map_Positions.containsKey(key))
                            {
                                toastDialog.setContent("没有卖方向的持仓，不可平仓");
                                toastDialog.show();
                                return;
                            }else{
                                TradeSerPositionPushInfo pAsk = KNConstants.contractID_map_Positions.get(key);
                                // In close mode on special exchanges only yesterday's volume may
                                // be closed, and it is sent as a close-yesterday order. Other
                                // exchanges allow today plus yesterday and send a plain close. For
                                // example, yesterday 2, today 3, order 4: a special exchange
                                // rejects it and reports 2, while others accept it since 5 >= 4.
                                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                {
                                    if(pAsk.getYesterdayClosePosition()<holdVo_bid)
                                    {
                                        toastDialog.setContent("可平量不足,实际可平量为"+pAsk.getYesterdayClosePosition()+"手");
                                        toastDialog.show();
                                        return;
                                    }else{
                                        /**
                                         * 平昨仓
                                         */
                                        closeYesterdayPosition((byte)48,holdVo_bid);
                                    }
                                }else
                                {
                                    if(pAsk.getYesterdayClosePosition()+pAsk.getTodayClosePosition()<holdVo_bid)
                                    {
                                        toastDialog.setContent("可平量不足,实际可平量为"+(pAsk.getYesterdayClosePosition()+pAsk.getTodayClosePosition())+"手");
                                        toastDialog.show();
                                        return;
                                    }
                                    closePosition((byte)48,holdVo_bid);
                                }
                            }
                        }else
                        {
                            TradeSerPositionPushInfo pAsk = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-51");
                            if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                            {
                                if(pAsk.getYesterdayClosePosition()<holdVo_bid)
                                {
                                    toastDialog.setContent("可平量不足,实际可平量为"+pAsk.getYesterdayClosePosition()+"手");
                                    toastDialog.show();
                                    return;
                                }else
                                {
                                    /**
                                     * 平昨仓
                                     */
                                    closeYesterdayPosition((byte)48,holdVo_bid);
                                }
                            }else
                            {
                                if(pAsk.getYesterdayClosePosition()+pAsk.getTodayClosePosition()<holdVo_bid)
                                {
                                    toastDialog.setContent("可平量不足,实际可平量为"+(pAsk.getYesterdayClosePosition()+pAsk.getTodayClosePosition())+"手");
                                    toastDialog.show();
                                    return;
                                }
                                closePosition((byte)48,holdVo_bid);
                            }
                        }
                    }else
                    {
                        // Neither open nor close is selected, so this is close-today mode. Special
                        // exchanges check and close today's volume only; others still use today
                        // plus yesterday.
                        if(KNConstants.contractID_map_Positions.isEmpty())
                        {
                            toastDialog.setContent("此合约无仓位，不可平仓");
                            toastDialog.show();
                            return;
                        }
                        // With one entry, that entry must be on the sell side, otherwise there is
                        // nothing for a buy to close.
                        if(KNConstants.contractID_map_Positions.size()==1)
                        {
                            String key = contract.getContractID()+"-51";
                            if(!KNConstants.contractID_map_Positions.containsKey(key))
                            {
                                toastDialog.setContent("没有卖方向的持仓，不可平仓");
                                toastDialog.show();
                                return;
                            }else{
                                TradeSerPositionPushInfo pAsk = KNConstants.contractID_map_Positions.get(key);
                                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                {
                                    if(pAsk.getTodayClosePosition()<holdVo_bid)
                                    {
                                        toastDialog.setContent("可平量不足,实际可平量为"+pAsk.getTodayClosePosition()+"手");
                                        toastDialog.show();
                                        return;
                                    }
                                    /**
                                     * 平今仓
                                     */
                                    closeTodayPosition((byte)48,holdVo_bid);
                                }else
                                {
                                    if(pAsk.getYesterdayClosePosition()+pAsk.getTodayClosePosition()<holdVo_bid)
                                    {
                                        toastDialog.setContent("可平量不足,实际可平量为"+(pAsk.getYesterdayClosePosition()+pAsk.getTodayClosePosition())+"手");
                                        toastDialog.show();
                                        return;
                                    }
                                    closePosition((byte)48,holdVo_bid);
                                }
                            }
                        }else
                        {
                            TradeSerPositionPushInfo pAsk = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-51");
                            if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                            {
                                if(pAsk.getTodayClosePosition()<holdVo_bid)
                                {
                                    toastDialog.setContent("上期所合约.可平量不足,实际可平量为"+pAsk.getTodayClosePosition()+"手");
                                    toastDialog.show();
                                    return;
                                }
                                /**
                                 * 平今仓
                                 */
                                closeTodayPosition((byte)48,holdVo_bid);
                            }else
                            {
                                if(pAsk.getYesterdayClosePosition()+pAsk.getTodayClosePosition()<holdVo_bid)
                                {
                                    toastDialog.setContent("非上期所合约.可平量不足,实际可平量为"+(pAsk.getYesterdayClosePosition()+pAsk.getTodayClosePosition())+"手");
                                    toastDialog.show();
                                    return;
                                }
                                closePosition((byte)48,holdVo_bid);
                            }
                        }
                    }
                }else{
                    // The sell side mirrors the buy side, using side 49 and the buy-side "-50"
                    // position.
                    if(orderFragmentViews.btn_openPo.isSelected())
                    {
                        openPosition(Integer.parseInt(orderFragmentViews.tv_holdVo.getText().toString()),(byte)49);
                    }else if(orderFragmentViews.btn_closePo.isSelected())
                    {
                        if(KNConstants.contractID_map_Positions.isEmpty())
                        {
                            toastDialog.setContent("此合约无仓位，不可平仓");
                            toastDialog.show();
                            return;
                        }
                        if(KNConstants.contractID_map_Positions.size()==1)
                        {
                            String key = contract.getContractID()+"-50";
                            if(!KNConstants.contractID_map_Positions.containsKey(key))
                            {
                                toastDialog.setContent("没有买方向的持仓，不可平仓");
                                toastDialog.show();
                                return;
                            }else{
                                TradeSerPositionPushInfo pBid = KNConstants.contractID_map_Positions.get(key);
                                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                {
                                    if(pBid.getYesterdayClosePosition()<holdVo_bid)
                                    {
                                        toastDialog.setContent("可平量不足,实际可平量为"+pBid.getYesterdayClosePosition()+"手");
                                        toastDialog.show();
                                        return;
                                    }
                                    /**
                                     * 平昨仓
                                     */
                                    closeYesterdayPosition((byte)49,holdVo_bid);
                                }else
                                {
                                    if(pBid.getYesterdayClosePosition()+pBid.getTodayClosePosition()<holdVo_bid)
                                    {
                                        toastDialog.setContent("可平量不足,实际可平量为"+(pBid.getYesterdayClosePosition()+pBid.getTodayClosePosition())+"手");
                                        toastDialog.show();
                                        return;
                                    }
                                    closePosition((byte)49,holdVo_bid);
                                }
                            }
                        }else
                        {
                            TradeSerPositionPushInfo pBid = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-50");
                            if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                            {
                                if(pBid.getYesterdayClosePosition()<holdVo_bid)
                                {
                                    toastDialog.setContent("可平量不足,实际可平量为"+pBid.getYesterdayClosePosition()+"手");
                                    toastDialog.show();
                                    return;
                                }else
                                {
                                    /**
                                     * 平昨仓
                                     */
                                    closeYesterdayPosition((byte)49,Integer.parseInt(orderFragmentViews.tv_holdVo.getText().toString()));

                                }
                            }else
                            {
                                if(pBid.getYesterdayClosePosition()+pBid.getTodayClosePosition()<holdVo_bid)
                                {
                                    toastDialog.setContent("可平量不足,实际可平量为"+(pBid.getYesterdayClosePosition()+pBid.getTodayClosePosition())+"手");
                                    toastDialog.show();
                                    return;
                                }
                                closePosition((byte)49,Integer.parseInt(orderFragmentViews.tv_holdVo.getText().toString()));
                            }
                        }
                    }else
                    {
                        if(KNConstants.contractID_map_Positions.isEmpty())
                        {
                            toastDialog.setContent("此合约无仓位，不可平仓");
                            toastDialog.show();
                            return;
                        }
                        if(KNConstants.contractID_map_Positions.size()==1)
                        {
                            String key = contract.getContractID()+"-50";
                            if(!KNConstants.contractID_map_Positions.containsKey(key))
                            {
                                toastDialog.setContent("没有买方向的持仓，不可平仓");
                                toastDialog.show();
                                return;
                            }else{
                                TradeSerPositionPushInfo pBid = KNConstants.contractID_map_Positions.get(key);
                                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                {
                                    if(pBid.getTodayClosePosition()<holdVo_bid)
                                    {
                                        toastDialog.setContent("可平量不足,实际可平量为"+pBid.getTodayClosePosition()+"手");
                                        toastDialog.show();
                                        return;
                                    }else
                                    {
                                        /**
                                         * 平今仓
                                         */
                                        closeTodayPosition((byte)49,holdVo_bid);
                                    }
                                }else
                                {
                                    if(pBid.getYesterdayClosePosition()+pBid.getTodayClosePosition()<holdVo_bid)
                                    {
                                        toastDialog.setContent("可平量不足,实际可平量为"+(pBid.getYesterdayClosePosition()+pBid.getTodayClosePosition())+"手");
                                        toastDialog.show();
                                        return;
                                    }
                                    closePosition((byte)49,holdVo_bid);
                                }
                            }
                        }else
                        {
                            TradeSerPositionPushInfo pBid = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-50");
                            if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                            {
                                if(pBid.getTodayClosePosition()<holdVo_bid)
                                {
                                    toastDialog.setContent("可平量不足,实际可平量为"+pBid.getTodayClosePosition()+"手");
                                    toastDialog.show();
                                    return;
                                }else
                                {
                                    /**
                                     * 平今仓
                                     */
                                    closeTodayPosition((byte)49,holdVo_bid);

                                }
                            }else
                            {
                                if(pBid.getYesterdayClosePosition()+pBid.getTodayClosePosition()<holdVo_bid)
                                {
                                    toastDialog.setContent("可平量不足,实际可平量为"+(pBid.getYesterdayClosePosition()+pBid.getTodayClosePosition())+"手");
                                    toastDialog.show();
                                    return;
                                }
                                closePosition((byte)49,holdVo_bid);
                            }
                        }
                    }
                }

                {//清空持仓号
                    // Reached only after an order was sent. Every failed check returns earlier and
                    // keeps the selected row.
                    holdPositionAdapter.setClick_position(-1);
                    holdPositionAdapter.notifyDataSetChanged();
                }

                break;
            // Forwards to the view held in orderFragmentViews.price_type, like the five-key label.
            case R.id.three_tv_priceType:
                orderFragmentViews.price_type.performClick();
                break;
            case R.id.three_price_type:
                // Shares the single priceTypeInpPop with the five-key case. Its dismiss handler
                // always resets orderFragmentViews.price_type and normalises tv_priceType.
                if(priceTypeInpPop==null)
                {
                    priceTypeInpPop = new OrderPriceTypeInpPop(KnApplication.INSTANCE.getCurActivity(),product.getMinPriceTick());
                    priceTypeInpPop.setPriceTypeListener(this);
                    //pop消失时把选择输入标识改为false
                    priceTypeInpPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            orderFragmentViews.price_type.setSelected(false);
                            try{
                                Double price = Double.parseDouble(orderFragmentViews.tv_priceType.getText().toString());
                                if(price>1000000000)
                                {
                                    orderFragmentViews.tv_priceType.setText("--");
                                    if(cur_layout == 1)//三键版
                                    {
                                        orderFragmentViews.boardTv_bidOpen.setText("--");
                                        orderFragmentViews.boardTv_askOpen.setText("--");
                                        orderFragmentViews.boardTv_closePrice.setText("--");
                                    }
                                }else if(price < product.getMinPriceTick())
                                {
                                    orderFragmentViews.tv_priceType.setText("");
                                    if(cur_layout == 1)//三键版
                                    {
                                        orderFragmentViews.boardTv_bidOpen.setText("");
                                        orderFragmentViews.boardTv_askOpen.setText("");
                                        orderFragmentViews.boardTv_closePrice.setText("");
                                    }
                                }else
                                {
                                    orderFragmentViews.tv_priceType.setText(decimalFormat.format(price));
                                    if(cur_layout == 1)//三键版
                                    {
                                        orderFragmentViews.boardTv_bidOpen.setText(decimalFormat.format(price));
                                        orderFragmentViews.boardTv_askOpen.setText(decimalFormat.format(price));
                                        orderFragmentViews.boardTv_closePrice.setText(decimalFormat.format(price));
                                    }
                                }
                            }catch(NumberFormatException e)
                            {

                            }
                        }
                    });

                }
                //改文字时为真，其他输入框为假
                orderFragmentViews.price_type.setSelected(true);
                orderFragmentViews.holdVo.setSelected(false);
                priceTypeInpPop.show(orderFragmentViews.tv_priceType);
                if(priceTypeInpPop!=null) {
                    priceTypeInpPop.getTv_downLimit().setText(rtnMarketData == null ? "" : decimalFormat.format(rtnMarketData.getLowerLimitPrice()));
                    priceTypeInpPop.getTv_upLimit().setText(rtnMarketData == null ? "" : decimalFormat.format(rtnMarketData.getUpperLimitPrice()));
                }
                break;
            case R.id.three_tv_holdVo:
                orderFragmentViews.holdVo.performClick();
                break;
            case R.id.three_holdVo:
                if(holdVoInpPop==null)
                {
                    holdVoInpPop = new OrderHoldVoInpPop(KnApplication.INSTANCE.getCurActivity());
                    holdVoInpPop.setHoldVoInpPopListener(this);
                    //pop消失时把选择输入标识改为false
                    holdVoInpPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            orderFragmentViews.holdVo.setSelected(false);
                            orderFragmentViews.text_holdVo.setVisibility(View.VISIBLE);
                        }
                    });
                }
                orderFragmentViews.holdVo.setSelected(true);
                orderFragmentViews.price_type.setSelected(false);
                holdVoInpPop.show();
                MainActivity.socketService.qryContractValidOpenVo(contract.getContractID().getBytes(),(short)49);
                break;
            case R.id.three_img_search:
                if(contractsListPop ==null)
                {
                    contractsListPop = new ContractsListPop(KnApplication.INSTANCE.getCurActivity(),curTag);
                    contractsListPop.setContractTagSelectedListener(this);
                    //pop消失时把搜索图标点击标识改为false
                    contractsListPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            orderFragmentViews.choose_contract.setSelected(false);
                        }
                    });
                }
                // Unlike the five-key search, this leaves any selected held or pending row as it
                // is.
                if(contractsListPop.isShowing())
                {
                    contractsListPop.dismiss();
                }else
                {
                    orderFragmentViews.choose_contract.setSelected(true);
                    contractsListPop.show(contract);
                }
                break;

            // Same confirm flow as place-order. Three-key sell-open sends side 49 and clears the
            // selected held row after sending.
            case R.id.btnOrder_askOpen:
                if(!threeAskOpenDialog.getDialog().isShowing()) {
                    if (KNConstants.ConfirmDialog) {
                        threeAskOpenDialog.show();
                        break;
                    }
                }else{
                    threeAskOpenDialog.dismiss();
                }

                /**
                 * 三键版卖开
                 */
                if(orderFragmentViews.tv_holdVo.getText().toString().isEmpty() || orderFragmentViews.tv_holdVo.getText().toString().equals("0"))
                {
                    toastDialog.setContent("请设置有效的手数");
                    toastDialog.show();
                    return;
                }
                if(orderFragmentViews.tv_priceType.getText().toString().isEmpty())
                {
                    toastDialog.setContent("未设置价格");
                    toastDialog.show();
                    return;
                }
                openPosition(Integer.parseInt(orderFragmentViews.tv_holdVo.getText().toString()),(byte)49);
                holdPositionAdapter.setClick_position(-1);
                holdPositionAdapter.notifyDataSetChanged();
                break;
            // Same confirm flow. Three-key buy-open sends side 48 and clears the selected held row
            // after sending.
            case R.id.btnOrder_bidOpen:
                if(!threeBidOpenDialog.getDialog().isShowing()) {
                    if (KNConstants.ConfirmDialog) {
                        threeBidOpenDialog.show();
                        break;
                    }
                }else{
                    threeBidOpenDialog.dismiss();
                }

                /**
                 * 三键版买开
                 */
                if(orderFragmentViews.tv_holdVo.getText().toString().isEmpty() || orderFragmentViews.tv_holdVo.getText().toString().equals("0"))
                {
                    toastDialog.setContent("请设置有效的手数");
                    toastDialog.show();
                    return;
                }
                if(orderFragmentViews.tv_priceType.getText().toString().isEmpty())
                {
                    toastDialog.setContent("未设置价格");
                    toastDialog.show();
                    return;
                }
                openPosition(Integer.parseInt(orderFragmentViews.tv_holdVo.getText().toString()),(byte)48);
                holdPositionAdapter.setClick_position(-1);
                holdPositionAdapter.notifyDataSetChanged();
                break;
            // Same confirm flow. Three-key close works out its direction from the selected row, or
            // from the single held side.
            case R.id.btnOrder_Close:
                if(!threeCloseDialog.getDialog().isShowing()) {
                    if (KNConstants.ConfirmDialog) {
                        threeCloseDialog.show();
                        break;
                    }
                }else{
                    threeCloseDialog.dismiss();
                }

                /**
                 * 三键版平仓
                 */
                if(KNConstants.contractID_map_Positions.isEmpty())
                {
                    toastDialog.setContent("此合约无仓位，不可平仓");
                    toastDialog.show();
                    return;
                }
                // The no-position check comes before the input checks, so a contract without
                // positions reports that first.
                if(orderFragmentViews.tv_holdVo.getText().toString().isEmpty() || orderFragmentViews.tv_holdVo.getText().toString().equals("0"))
                {
                    toastDialog.setContent("未设置手数");
                    toastDialog.show();
                    return;
                }
                if(orderFragmentViews.tv_priceType.getText().toString().isEmpty())
                {
                    toastDialog.setContent("未设置价格");
                    toastDialog.show();
                    return;
                }
                int holdVoThree = Integer.parseInt(orderFragmentViews.tv_holdVo.getText().toString());
                TradeSerPositionPushInfo closeInfo;
                byte closeSide;
                // With a held row selected, the close goes against that row. A sell-side row (side
                // 51) is closed with a buy (48), and any other row with a sell (49).
                if(holdPositionAdapter.getClick_position()>=0 && !KNConstants.contractID_map_Positions.isEmpty())
                {
                    //有点选持仓号，按所选持仓的反方向平仓
                    closeInfo = KNConstants.positionLists.get(holdPositionAdapter.getClick_position());
                    closeSide = closeInfo.getSide() == (byte)51 ? (byte)48 : (byte)49;
                }else
                {
                    // With no row selected, two held sides make the direction ambiguous, so the
                    // user must pick a row first. Exactly one entry fixes the direction by which
                    // key it is under.
                    if(KNConstants.contractID_map_Positions.size()==2)
                    {
                        toastDialog.setContent("请先选择一笔持仓");
                        toastDialog.show();
                        return;
                    }
                    if(KNConstants.contractID_map_Positions.size()!=1)
                    {
                        toastDialog.setContent("此合约无仓位，不可平仓");
                        toastDialog.show();
                        return;
                    }
                    if(KNConstants.contractID_map_Positions.containsKey(contract.getContractID()+"-51"))
                    {
                        closeInfo = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-51");
                        closeSide = (byte)48;
                    }else
                    {
                        closeInfo = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-50");
                        closeSide = (byte)49;
                    }
                }
                // On special exchanges the total of today plus yesterday is checked first. Then
                // today's volume is closed first and any rest comes from yesterday, which can mean
                // two orders. For example, today 3, yesterday 4, volume 5 sends close-today 3 and
                // then close-yesterday 2. Volume 2 sends close-today 2 only. With today 0 and
                // volume 3, all 3 close from yesterday.
                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                {
                    int todayPositions = closeInfo.getTodayClosePosition();
                    int yesterdayPositions = closeInfo.getYesterdayClosePosition();
                    if(todayPositions+yesterdayPositions<holdVoThree)
                    {
                        toastDialog.setContent("可平量不足,实际可平量为"+(todayPositions+yesterdayPositions)+"手");
                        toastDialog.show();
                        return;
                    }
                    //先平今仓，不足部分平昨仓
                    if(holdVoThree<=todayPositions)
                    {
                        closeTodayPosition(closeSide,holdVoThree);
                    }else if(todayPositions>0)
                    {
                        closeTodayPosition(closeSide,todayPositions);
                        closeYesterdayPosition(closeSide,holdVoThree-todayPositions);
                    }else
                    {
                        closeYesterdayPosition(closeSide,holdVoThree);
                    }
                }else
                {
                    // Other exchanges send one plain close for the whole volume.
                    closePosition(closeSide,holdVoThree);
                }
                // The selection is cleared only after a close was sent; every failed check returns
                // before this line.
                holdPositionAdapter.setClick_position(-1);
                holdPositionAdapter.notifyDataSetChanged();
                break;
			default:
                break;
        }
    }
}
