package hk.evdero.www.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import hk.evdero.www.activitys.MainActivity;
import hk.evdero.www.adapter.HoldPositionAdapter;
import hk.evdero.www.api.entity.MarketSerDataPushInfo;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.api.entity.TradeSerPlaceOrderInfo;
import hk.evdero.www.api.entity.TradeSerPositionPushInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.AccountFundListener;
import hk.evdero.www.interfaces.TradeActivityAndFragmentsListener;
import hk.evdero.www.interfaces.TradeSerTradeDetailPushListener;
import hk.evdero.www.interfaces.VerMoveViewListener;
import hk.evdero.www.tools.PriceTypeCountTool;
import hk.evdero.www.tools.SPConfigUtils;
import hk.evdero.www.view.AddContractBottomPop;
import hk.evdero.www.view.OrderFragmentViews;
import hk.evdero.www.view.OrderHoldVoInpPop;
import hk.evdero.www.view.OrderPriceTypeInpPop;
import hk.evdero.www.view.VerMoveInterceptLinear;
import hk.evdero.www.view.VerMoveNoGlideViewpager;
import hk.evdero.www.view.WhiteBGBlueTextDialog;

import java.text.DecimalFormat;

public class KnOrderFragment extends Fragment implements View.OnClickListener, OrderHoldVoInpPop.OrderHoldVoInpPopListener,
		OrderPriceTypeInpPop.OrderPriceTypeListener, AddContractBottomPop.ContractTagSelectedListener,AccountFundListener,TradeSerTradeDetailPushListener{

	private OrderFragmentViews orderFragmentViews;

	private TradeActivityAndFragmentsListener parentListener;

	private MarketSerDataPushInfo rtnMarketData;

	private HoldPositionAdapter holdPositionAdapter;
	private DecimalFormat decimalFormat;
	private WhiteBGBlueTextDialog fasterCloseDialog;
	private WhiteBGBlueTextDialog fasterBackDialog;
	private WhiteBGBlueTextDialog fasterLockDialog;
	private WhiteBGBlueTextDialog toastDialog;
	private Product product;
	private VerMoveInterceptLinear verMoveInterceptLinear;
	private VerMoveViewListener verMoveViewListener;
	private VerMoveNoGlideViewpager viewpager;
	/**
	 * 获取订单价格框下方的买卖价
	 * @param loadType 对手价|卖一价|买一价|超价|市价|最新价|指定价
	 * @param buyOrSell '0'买，'1'卖
	 * @return 显示的价格，无效时为"--"
	 */
	private String getLimitPrice(String loadType,byte buyOrSell){
		String result = "--";
		switch (loadType){
			case "卖一价":
				// Any price above 1e9 is treated as not available and shown as "--". Every branch
				// below applies the same cap.
				result = rtnMarketData==null?"--":rtnMarketData.getAskPrice() > 1e9 ? "--" : decimalFormat.format(rtnMarketData.getAskPrice());
				break;
			case "买一价":
				result = rtnMarketData==null?"--":rtnMarketData.getBidPrice() > 1e9 ? "--" : decimalFormat.format(rtnMarketData.getBidPrice());
				break;
			case "最新价":
				result = rtnMarketData==null?"--":rtnMarketData.getNewestPrice() > 1e9 ? "--" : decimalFormat.format(rtnMarketData.getNewestPrice());
				break;
			case "市价":
				// 买：涨停价，卖：跌停价
				if(rtnMarketData==null){
					result = "--";
				}else if(buyOrSell == '0'){
					//买
					result = rtnMarketData.getUpperLimitPrice() > 1e9 ? "--" : decimalFormat.format(rtnMarketData.getUpperLimitPrice());
				}else{
					//卖
					result = rtnMarketData.getLowerLimitPrice() > 1e9 ? "--" : decimalFormat.format(rtnMarketData.getLowerLimitPrice());
				}
				break;
			// For buy, the price is newest + points × tick; for sell, it is newest − points ×
			// tick. It is rounded to the account's decimal count. Example: newest 3500, 2 points
			// and tick 1 give 3502 for buy and 3498 for sell.
			case "超价":
				//A 买| 最新价 + 超价点数 * 最小变动 ；卖| 最新价 - 超价点数 * 最小变动
				if(rtnMarketData==null){
					result = "--";
					return result;
				}
				double price;
				if (buyOrSell == '0'){
					//买
					price = PriceTypeCountTool.sum(Double.toString(rtnMarketData.getNewestPrice()) 							//最新价
							,Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick()) 	//点数*最小变动
							,parentListener.getSavePointLaterCount());//小数位数
					result = price > 1e9 ? "--" : decimalFormat.format(price);
				}else{
					//卖
					price = 		PriceTypeCountTool.sub(Double.toString(rtnMarketData.getNewestPrice()) 							//最新价
							,Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick()) 	//点数*最小变动
							,parentListener.getSavePointLaterCount());//小数位数
					result = price > 1e9 ? "--" : decimalFormat.format(price);
				}
				break;
			// Buy shows the ask price and sell shows the bid price, matching the opponent side of
			// the book.
			case "对手价":
				// 买：卖一价，卖：买一价
				if (buyOrSell == '0'){
					//买
					result = rtnMarketData==null?"--":rtnMarketData.getAskPrice() > 1e9 ? "--" : decimalFormat.format(rtnMarketData.getAskPrice());
				}else{
					//卖
					result = rtnMarketData==null?"--":rtnMarketData.getBidPrice() > 1e9 ? "--" : decimalFormat.format(rtnMarketData.getBidPrice());
				}
				break;
			// Any unrecognised loadType is the typed price itself. Text that is not a number shows
			// "--".
			default:
				//指定价
				try {
					result = Double.parseDouble(loadType)>1e9?"--"
							:decimalFormat.format(Double.parseDouble(loadType));
				} catch (NumberFormatException e) {
					e.printStackTrace();
					result = "--";
				}
				break;
		}
		return result;
	}
	/**
	 * 设置平仓价格框下方的价格
	 */
	private void setBoardCloseText(String closePriceText,byte buyOrSell){
		if (TextUtils.isEmpty(closePriceText)){
			return;
		}
		String showPrice = getLimitPrice(closePriceText,buyOrSell);
		orderFragmentViews.boardTv_closePrice.setText(showPrice);
	}
	/**
	 * 设置开仓板面的买价与卖价
	 */
	private void setBoardOpenAskText(String openPriceText){
		if (TextUtils.isEmpty(openPriceText)){
			return;
		}
		// 48 and 49 are the codes of '0' (buy) and '1' (sell), the same convention getLimitPrice
		// uses.
		String showPriceBid = getLimitPrice(openPriceText,(byte) 48);
		String showPriceAsk = getLimitPrice(openPriceText,(byte) 49);
		orderFragmentViews.boardTv_bidOpen.setText(showPriceBid);
		orderFragmentViews.boardTv_askOpen.setText(showPriceAsk);
	}
	//填充委托单的价格类型与价格，价格无效时返回false
	private boolean setPlaceOrderPrice(TradeSerPlaceOrderInfo placeOrderInfo, String loadType) {
		boolean result = true;
		switch (loadType){
			case "对手价":
				if(placeOrderInfo.getSide() == 48){
					placeOrderInfo.setPriceType((byte) 56);//买的时候设定为卖一
				}else{
					placeOrderInfo.setPriceType((byte) 67);//卖的时候设定为买一
				}
				break;
			case "最新价":
				//最新价
				placeOrderInfo.setPriceType((byte) 52);
				break;
			case "市价":
				//市价
				placeOrderInfo.setPriceType((byte) 49);
				break;
			case "卖一价":
				//卖一价
				placeOrderInfo.setPriceType((byte) 56);
				break;
			case "买一价":
				//买一价
				placeOrderInfo.setPriceType((byte) 67);
				break;
			// The over-price is resolved locally into a limit price (type 50), so it needs market
			// data. Without it, a message is shown and false is returned.
			case "超价":
				//超价
				if(rtnMarketData==null){
					toastDialog.setContent("当前没有行情价格,请等待");
					toastDialog.show();
					result = false;
					break;
				}
				placeOrderInfo.setPriceType((byte) 50);
				if(placeOrderInfo.getSide() == 48){
					placeOrderInfo.setLimtPrice(PriceTypeCountTool.sum(Double.toString(rtnMarketData.getNewestPrice()) 							//最新价
							,Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick()) 	//点数*最小变动
							,parentListener.getSavePointLaterCount()));//小数位数
				}else{
					placeOrderInfo.setLimtPrice(PriceTypeCountTool.sub(Double.toString(rtnMarketData.getNewestPrice()) 							//最新价
							,Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick()) 	//点数*最小变动
							,parentListener.getSavePointLaterCount()));//小数位数
				}
				break;
			default:
				//指定价
				placeOrderInfo.setPriceType((byte) 50);
				try {
					double limtPrice = Double.parseDouble(loadType);
					// Zero or negative prices are rejected, as is text that cannot be parsed.
					if(limtPrice<=0){
						toastDialog.setContent("请设置有效的价格");
						toastDialog.show();
						result = false;
						break;
					}
					placeOrderInfo.setLimtPrice(limtPrice);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					toastDialog.setContent("请设置有效的价格");
					toastDialog.show();
					result = false;
				}
				break;
		}
		return result;
	}
	/**
	 * Both onAttach overloads set the same listeners, so whichever one the platform calls leaves
	 * them assigned.
	 */
	@Override
	@TargetApi(23)
	public void onAttach(Context context) {
		if (context instanceof TradeActivityAndFragmentsListener){
			parentListener = (TradeActivityAndFragmentsListener) context;
		}
		if (context instanceof VerMoveViewListener){
			verMoveViewListener = (VerMoveViewListener) context;
		}
		// These views are only non-null if they were already set before this attach. They are
		// re-pointed to the new host here.
		if (verMoveInterceptLinear!= null){
			verMoveInterceptLinear.setVerMoveViewListener(verMoveViewListener);
		}
		if(viewpager!= null){
			viewpager.setVerMoveViewListener(verMoveViewListener);
		}
		super.onAttach(context);
	}
	@Override
	public void onAttach(Activity activity) {
		if (activity instanceof TradeActivityAndFragmentsListener){
			parentListener = (TradeActivityAndFragmentsListener) activity;
		}
		if (activity instanceof VerMoveViewListener){
			verMoveViewListener = (VerMoveViewListener) activity;
		}
		if (verMoveInterceptLinear!= null){
			verMoveInterceptLinear.setVerMoveViewListener(verMoveViewListener);
		}
		if(viewpager!= null){
			viewpager.setVerMoveViewListener(verMoveViewListener);
		}
		super.onAttach(activity);
	}
	/**
	 * 快速平仓指令，需确认时弹出确认框
	 */
	public void fasterCloseCommand(int position) {
		// Any confirmation dialog still showing is closed first so that it can be reopened for the
		// new position.
		if (fasterCloseDialog.getDialog().isShowing()){
			fasterCloseDialog.dismiss();
		}
		// An out-of-range position is ignored without any message.
		if(position >= 0&&KNConstants.positionLists.size() > position ){
			// ConfirmDialog decides between asking for confirmation and acting immediately.
			if (KNConstants.ConfirmDialog){
				fasterCloseDialog.show(position);
			}else {
				fasterClose(KNConstants.positionLists.get(position));
			}
		}
	}
	/**
	 * 快速反手指令，需确认时弹出确认框
	 */
	public void fasterBackCommand(int position) {
		// As with closing, any reverse dialog still showing is closed before it is reopened.
		if (fasterBackDialog.getDialog().isShowing()){
			fasterBackDialog.dismiss();
		}
		if(position >= 0&&KNConstants.positionLists.size() > position ){
			if (KNConstants.ConfirmDialog){
				fasterBackDialog.show(position);
			}else {
				fasterBackHand(KNConstants.positionLists.get(position));
			}
		}
	}
	/**
	 * 快速锁仓指令，需确认时弹出确认框
	 */
	public void fasterLockCommand(int position) {
		// As with closing, any lock dialog still showing is closed before it is reopened.
		if (fasterLockDialog.getDialog().isShowing()){
			fasterLockDialog.dismiss();
		}
		if(position >= 0&&KNConstants.positionLists.size() > position ){
			if (KNConstants.ConfirmDialog){
				fasterLockDialog.show(position);
			}else {
				fasterLock(KNConstants.positionLists.get(position));
			}
		}
	}

	/**
	 * 拆单，并修改委托编号后下单
	 * 使用委托值拷贝方式
	 * @param placeOrderInfo
	 */
	private void separateOrder(TradeSerPlaceOrderInfo placeOrderInfo) {
		int vol_total = placeOrderInfo.getVolume();//剩余的待下单的量
		int maxvol_everOrder ;//每次最大下单量
		// Price type 50 is the limit type, so it uses the limit-order maximum. Every other price
		// type uses the market-order maximum.
		if (placeOrderInfo.getPriceType() == 50){
			//限价
			maxvol_everOrder = product.getMaxLimitOrderVolume();
		}else{
			//市价
			maxvol_everOrder = product.getMaxMarketOrderVolume();
		}
		// At most two orders are sent. With volume 15 and a per-order maximum of 10, the first
		// order carries 10 and the clone carries the remaining 5.
		if(vol_total > maxvol_everOrder) {
			//需要拆单
			//第一单
			placeOrderInfo.setVolume(maxvol_everOrder);
			// Order IDs come from a per-account preference counter. Each sent order takes the next
			// value, and the counter is stored back only after placeOrder has been called.
			int orderID = (int)SPConfigUtils.get(getActivity(),"orderID",0,"account"+KNConstants.cur_userAccount);
			placeOrderInfo.setOrderID(++orderID);//修改委托编号
			MainActivity.socketService.placeOrder(placeOrderInfo);
			SPConfigUtils.put(getContext(),"orderID",orderID,"account"+KNConstants.cur_userAccount);

			//第二单
			vol_total = vol_total - maxvol_everOrder;
			TradeSerPlaceOrderInfo newOrder = placeOrderInfo.cloneExceptVolume(vol_total);
			orderID = (int)SPConfigUtils.get(getActivity(),"orderID",0,"account"+KNConstants.cur_userAccount);
			newOrder.setOrderID(++orderID);//修改委托编号
			MainActivity.socketService.placeOrder(newOrder);
			SPConfigUtils.put(getContext(),"orderID",orderID,"account"+KNConstants.cur_userAccount);
		}else{
			//不需要拆单
			int orderID = (int)SPConfigUtils.get(getActivity(),"orderID",0,"account"+KNConstants.cur_userAccount);
			placeOrderInfo.setOrderID(++orderID);//修改委托编号
			MainActivity.socketService.placeOrder(placeOrderInfo);
			SPConfigUtils.put(getContext(),"orderID",orderID,"account"+KNConstants.cur_userAccount);
		}
	}
	/**
	 * 快速平仓，重设委托编号
	 * @param positionPushInfo
	 */
	public void fasterClose(TradeSerPositionPushInfo positionPushInfo){
		int close_totalVolume = positionPushInfo.getTodayClosePosition() + positionPushInfo.getYesterdayClosePosition();//可平量
		// If nothing is closable, only a message is shown and no order is sent.
		if(close_totalVolume == 0){
			toastDialog.setContent("可平量为0，不可平仓");
			toastDialog.show();
			return;
		}
		TradeSerPlaceOrderInfo placeOrderInfo = new TradeSerPlaceOrderInfo();
		// The closing order takes the side opposite to the position: position side 51 closes with
		// buy 48, and any other side closes with sell 49.
		if (positionPushInfo.getSide() == 51)
			placeOrderInfo.setSide((byte) 48);//平单方向与原仓单相反
		else
			placeOrderInfo.setSide((byte) 49);
		//价格类型
		String fastPrice = (String) SPConfigUtils.get(getContext(),"fasterPlaOrDefaultPrice","对手价","account"+KNConstants.cur_userAccount);
		switch (fastPrice){
			case "对手价":
				if(placeOrderInfo.getSide() == 48){
					placeOrderInfo.setPriceType((byte) 56);//买的时候设定为卖一
				}else{
					placeOrderInfo.setPriceType((byte) 67);//卖的时候设定为买一
				}
				break;
			// The queue price uses the position's own side, not the closing side, so the order
			// joins the near side of the book instead of crossing it.
			case "排队价":
				if(positionPushInfo.getSide() == 51){
					placeOrderInfo.setPriceType((byte) 67);//买的时候设定为买一
				}else{
					placeOrderInfo.setPriceType((byte) 56);//卖的时候设定为卖一
				}
				break;
			case "超价":
				//超价
				if(rtnMarketData==null){
					toastDialog.setContent("当前没有行情，请稍后下单");
					toastDialog.show();
					return;
				}
				placeOrderInfo.setPriceType((byte) 50);
				if(placeOrderInfo.getSide() == 48){
					placeOrderInfo.setLimtPrice(PriceTypeCountTool.sum(Double.toString(rtnMarketData.getNewestPrice()) 							//最新价
							,Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick()) 	//点数*最小变动
							,parentListener.getSavePointLaterCount()));//小数位数
				}else{
					placeOrderInfo.setLimtPrice(PriceTypeCountTool.sub(Double.toString(rtnMarketData.getNewestPrice()) 							//最新价
							,Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick()) 	//点数*最小变动
							,parentListener.getSavePointLaterCount()));//小数位数
				}
				break;
			case "快速价":
				placeOrderInfo.setPriceType((byte) 1);
				break;
			case "最新价":
				//最新价
				placeOrderInfo.setPriceType((byte) 52);
				break;
			// Any other stored value means a manually entered price. The text in tv_priceType must
			// parse as a number here.
			default://用作手动输入的作用

				placeOrderInfo.setPriceType((byte) 50);
				//委托价
				placeOrderInfo.setLimtPrice(Double.parseDouble(orderFragmentViews.tv_priceType.getText().toString()));
				break;
		}
		placeOrderInfo.setValidFlag((byte) 0);
		//合约ID
		placeOrderInfo.setContractID(positionPushInfo.getContractID());
		placeOrderInfo.setContractName(positionPushInfo.getContract().getContractName());
		// On these exchanges, today's and yesterday's volume are closed as separate orders with
		// offset flags 51 and 52. On all other exchanges, both are closed together with flag 49.
		if (KNConstants.SpecialExchanges.contains(positionPushInfo.getContract().getExchangeID())){
			//特殊交易所，分平今与平昨
			StringBuilder sb = new StringBuilder();
			sb = sb.append(positionPushInfo.getS_contractID())
					.append("-").append(positionPushInfo.getSide());
			//===投机仓
			TradeSerPositionPushInfo posiExplore = KNConstants.mapPositions.get(sb.toString()+ "-49");
			//===套保仓
			TradeSerPositionPushInfo posiHedge = KNConstants.mapPositions.get(sb.toString()+ "-51");
			//===套利仓
			TradeSerPositionPushInfo posiPreserV = KNConstants.mapPositions.get(sb.toString()+ "-50");
			//======处理平今仓
			if (positionPushInfo.getTodayClosePosition() > 0){
				// The overall today volume decides whether to enter this block. The volume
				// actually sent comes from each hedge-flag entry, and entries with zero volume are
				// skipped.
				placeOrderInfo.setCombOffsetFlag((byte) 51);
				// The same placeOrderInfo object is reused for every order. Volume and hedge flag
				// are overwritten before each send.
				if (posiExplore!= null  && posiExplore.getTodayClosePosition()!= 0) {
					placeOrderInfo.setVolume(posiExplore.getTodayClosePosition());
					placeOrderInfo.setCombHedgeFlag((byte) 49);
					separateOrder(placeOrderInfo);//下平今投机仓
				}
				if (posiHedge!= null && posiHedge.getTodayClosePosition()!= 0){
					placeOrderInfo.setVolume(posiHedge.getTodayClosePosition());
					placeOrderInfo.setCombHedgeFlag((byte) 51);
					// This ID is replaced inside separateOrder, which reads the stored counter
					// again and increments it before sending.
					int orderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
					placeOrderInfo.setOrderID(++orderID);//修改委托编号
					separateOrder(placeOrderInfo);//下平今套保仓
				}
				if (posiPreserV!= null && posiPreserV.getTodayClosePosition()!= 0){
					placeOrderInfo.setVolume(posiPreserV.getTodayClosePosition());
					placeOrderInfo.setCombHedgeFlag((byte) 50);
					int orderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
					placeOrderInfo.setOrderID(++orderID);//修改委托编号
					separateOrder(placeOrderInfo);//下平今套利仓
				}
			}
			//======处理平昨仓
			if (positionPushInfo.getYesterdayClosePosition() > 0){
				placeOrderInfo.setCombOffsetFlag((byte) 52);
				if(posiExplore!=null
						&&posiExplore.getYesterdayClosePosition()!=0){
					placeOrderInfo.setVolume(posiExplore.getYesterdayClosePosition());
					placeOrderInfo.setCombHedgeFlag((byte) 49);
					int orderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
					placeOrderInfo.setOrderID(++orderID);//修改委托编号
					separateOrder(placeOrderInfo);//下平昨投机仓
				}
				if(posiHedge!=null
						&&posiHedge.getYesterdayClosePosition()!=0){
					placeOrderInfo.setVolume(posiHedge.getYesterdayClosePosition());
					placeOrderInfo.setCombHedgeFlag((byte) 51);
					int orderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
					placeOrderInfo.setOrderID(++orderID);//修改委托编号
					separateOrder(placeOrderInfo);//下平昨套保仓
				}
				if(posiPreserV!=null
						&&posiPreserV.getYesterdayClosePosition()!=0){
					placeOrderInfo.setVolume(posiPreserV.getYesterdayClosePosition());
					placeOrderInfo.setCombHedgeFlag((byte) 50);
					int orderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
					placeOrderInfo.setOrderID(++orderID);//修改委托编号
					separateOrder(placeOrderInfo);//下平昨套利仓
				}
			}
		}else{
			//默认交易所，今昨一起平
			placeOrderInfo.setCombOffsetFlag((byte) 49);//设为平仓
			StringBuilder sb = new StringBuilder();
			sb = sb.append(positionPushInfo.getS_contractID())
					.append("-").append(positionPushInfo.getSide());
			//===投机仓
			TradeSerPositionPushInfo posiExplore = KNConstants.mapPositions.get(sb.toString()+ "-49");
			//===套保仓
			TradeSerPositionPushInfo posiHedge = KNConstants.mapPositions.get(sb.toString()+ "-51");
			//===套利仓
			TradeSerPositionPushInfo posiPreserV = KNConstants.mapPositions.get(sb.toString()+ "-50");
			if(posiExplore!=null
					&&posiExplore.getTodayClosePosition()+posiExplore.getYesterdayClosePosition()!=0){
				placeOrderInfo.setVolume(posiExplore.getTodayClosePosition() + posiExplore.getYesterdayClosePosition());
				placeOrderInfo.setCombHedgeFlag((byte) 49);
				int orderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
				placeOrderInfo.setOrderID(++orderID);//修改委托编号
				separateOrder(placeOrderInfo);//下平投机仓
			}
			if(posiHedge!=null
					&&posiHedge.getTodayClosePosition()+posiHedge.getYesterdayClosePosition()!=0){
				placeOrderInfo.setVolume(posiHedge.getTodayClosePosition() + posiHedge.getYesterdayClosePosition());
				placeOrderInfo.setCombHedgeFlag((byte) 51);
				int orderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
				placeOrderInfo.setOrderID(++orderID);//修改委托编号
				separateOrder(placeOrderInfo);//下平套保仓
			}
			if(posiPreserV!=null
					&&posiPreserV.getTodayClosePosition()+posiPreserV.getYesterdayClosePosition()!=0){
				placeOrderInfo.setVolume(posiPreserV.getTodayClosePosition() + posiPreserV.getYesterdayClosePosition());
				placeOrderInfo.setCombHedgeFlag((byte) 50);
				int orderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
				placeOrderInfo.setOrderID(++orderID);//修改委托编号
				separateOrder(placeOrderInfo);//下平套利仓
			}
		}
		//重置状态位
		holdPositionAdapter.setClick_position(-1);
		holdPositionAdapter.notifyDataSetChanged();
	}
	
}
