/*
 * Shows a live quote panel for one product: bid and ask, last, open, high, low, limit, average and
 * settlement prices, volumes, open interest and the change from a base price, each coloured
 * against a reference price. The content is built lazily. onCreateView inflates only a shell. The
 * first setUserVisibleHint(true) with an attached activity inflates and binds the content and sets
 * isInit, and updateUI, defaultUI and changeUpDownCountPrice do nothing until then.
 * onRtnMarketData stores each push in marketData and redraws only while visible. Any price above
 * 1E08 is shown as "--".
 */
package hk.evdero.www.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import hk.evdero.www.R;
import hk.evdero.www.api.entity.MarketSerDataPushInfo;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.VerMoveViewListener;
import hk.evdero.www.tools.DecimalFormatTool;
import hk.evdero.www.view.VerMoveInterceptLinear;

import java.text.DecimalFormat;

public class HandicapFragment extends Fragment
{
    /**
     * Taken from the host activity in onAttach and handed to verMoveInterceptLinear in bindViews;
     * it stays null when the activity does not implement VerMoveViewListener.
     */
    private VerMoveViewListener verMoveViewListener;
    private VerMoveInterceptLinear verMoveInterceptLinear;
    private TextView tv_askPrice;
    private TextView tv_bidPrice;
    private TextView tv_dealPrice;
    private TextView tv_open;
    private TextView tv_highestPrice;
    private TextView tv_lowestPrice;
    private TextView tv_upLimit;
    private TextView tv_average;
    private TextView tv_settlement;
    private TextView tv_askVolume;
    private TextView tv_bidVolume;
    private TextView tv_upDown;
    private TextView tv_dealVolume;
    private TextView tv_holdPoVo;
    private TextView tv_dayAddVo;
    private TextView tv_downLimit;
    private TextView tv_preClose;
    private TextView tv_preSettle;
    /**
     * Price formatter built from the product's minimum price tick. It is null until reloadProduct
     * or the first initialisation sets it.
     */
    private DecimalFormat decimalFormat;
    /**
     * Percentage formatter for the change ratio, created during initialisation with "#.##%", so a
     * ratio of 0.05 prints as "5%".
     */
    private DecimalFormat decimalFormat2;
    /**
     * True only once the content views are bound. onCreateView resets it because a freshly created
     * view has no content layout yet.
     */
    private boolean isInit = false;
    private LinearLayout fragmentView;
    /**
     * Latest quote, stored even while hidden so that becoming visible can draw it at once.
     */
    private MarketSerDataPushInfo marketData;
    /**
     * Last visibility hint received; onCreateView replays it when the hint arrived before the view
     * existed.
     */
    private boolean isVisible = false;
    private RelativeLayout viewGroup;
    
    /**
     * Theme colours, loaded in bindViews and reloaded in onChangeSkin: red for a rise, green for a
     * fall, textColor for unchanged or missing values.
     */
    private int priceGreen;
    private int priceRed;
    private int textColor;
    
    /**
     * Must be given the inflated handicap_content view, because every id looked up here lives in
     * that layout.
     */
    private void bindViews(View view)
    {
        verMoveInterceptLinear = (VerMoveInterceptLinear)view.findViewById(R.id.verMoveInterceptLinear);
        tv_askPrice = (TextView)view.findViewById(R.id.tv_askPrice);
        tv_bidPrice = (TextView)view.findViewById(R.id.tv_bidPrice);
        tv_dealPrice = (TextView)view.findViewById(R.id.tv_dealPrice);
        tv_open = (TextView)view.findViewById(R.id.tv_open);
        tv_highestPrice = (TextView)view.findViewById(R.id.tv_highestPrice);
        tv_lowestPrice = (TextView)view.findViewById(R.id.tv_lowestPrice);
        tv_upLimit = (TextView)view.findViewById(R.id.tv_upLimit);
        tv_average = (TextView)view.findViewById(R.id.tv_average);
        tv_settlement = (TextView)view.findViewById(R.id.tv_settlement);
        tv_askVolume = (TextView)view.findViewById(R.id.tv_askVolume);
        tv_bidVolume = (TextView)view.findViewById(R.id.tv_bidVolume);
        tv_upDown = (TextView)view.findViewById(R.id.tv_upDown);
        tv_dealVolume = (TextView)view.findViewById(R.id.tv_dealVolume);
        tv_holdPoVo = (TextView)view.findViewById(R.id.tv_holdPoVo);
        tv_dayAddVo = (TextView)view.findViewById(R.id.tv_dayAddVo);
        tv_downLimit = (TextView)view.findViewById(R.id.tv_downLimit);
        tv_preClose = (TextView)view.findViewById(R.id.tv_preClose);
        tv_preSettle = (TextView)view.findViewById(R.id.tv_preSettle);
        
        verMoveInterceptLinear.setVerMoveViewListener(verMoveViewListener);
        
        // AppTheme 0 selects the _day colour set; any other value selects the default set.
        if (KNConstants.AppTheme == 0) {
            priceGreen = getResources().getColor(R.color.priceGreen_day);
            priceRed = getResources().getColor(R.color.priceRed_day);
            textColor = getResources().getColor(R.color.TextColor1_day);
        }else {
            priceGreen = getResources().getColor(R.color.priceGreen);
            priceRed = getResources().getColor(R.color.priceRed);
            textColor = getResources().getColor(R.color.TextColor1);
        }
    }
    
    /**
     * 实例化Fragment
     * 
     * @param paramBundle
     */
    public static HandicapFragment newInstance(Bundle paramBundle)
    {
        // The arguments are read during initialisation under "product" and "rtnMarketData", so the
        // bundle is expected to be non-null.
        HandicapFragment localHandicapFragment = new HandicapFragment();
        localHandicapFragment.setArguments(paramBundle);
        return localHandicapFragment;
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        if(activity instanceof VerMoveViewListener){
            verMoveViewListener = ((VerMoveViewListener)activity);
        }
        super.onAttach(activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only the outer shell is inflated here; the quote content is added to viewGroup on first
        // visibility.
        fragmentView = (LinearLayout) inflater.inflate(R.layout.fragment_handicap, container, false);
        viewGroup = (RelativeLayout) fragmentView.findViewById(R.id.viewGroup);
        // The previous content belonged to the old view, so initialisation must run again; if the
        // fragment is already visible, replaying the hint builds it now.
        isInit = false;
        if (isVisible) {
            setUserVisibleHint(true);
        }
        return fragmentView;
    }
    
    /**
     * 重新加载商品后，按新的最小变动价位格式化并重置显示的数据
     */
    public void reloadProduct(double minPriceTick)
    {
        // Setting the formatter before defaultUI means the null check during initialisation keeps
        // this tick rather than the argument's. Before initialisation defaultUI does nothing, but
        // the formatter is kept.
        decimalFormat = DecimalFormatTool.getDecimalFormat(minPriceTick);
        defaultUI();
    }
    
    /**
     * 接收实时行情
     * 
     * @param paramMarketSerDataPushInfo
     */
    public void onRtnMarketData(MarketSerDataPushInfo paramMarketSerDataPushInfo)
    {
        marketData = paramMarketSerDataPushInfo;
        if (isVisible) {
            // A highest price at or above Double.MAX_VALUE is treated as a quote with no data, so
            // every cell is reset to placeholders instead of formatted.
            if (paramMarketSerDataPushInfo.getHighestPrice() >= Double.MAX_VALUE) {
                defaultUI();
            } else {
                updateUI();
            }
        }
    }
    
    /**
     * 获取颜色
     * 
     * @param newData
     * @param preData
     */
    public int getColor(double newData, double preData)
    {
        // Returns neutral when newData is above 1E08. Otherwise a rise over preData gives red, a
        // fall gives green and equality gives neutral; for example 101 against 100 gives priceRed.
        // preData itself is not range-checked.
        return newData > 1E08 ? textColor : (newData - preData) > 0 ? priceRed : (newData - preData) < 0 ? priceGreen : textColor;
    }
    
    /**
     * 更新UI
     */
    private void updateUI()
    {
        if(marketData != null && isInit){
            double prePrice;
            // The base for the change cell is the previous settlement when Count_UpDowns_Price is
            // 1 and the previous close otherwise. All other price colours always compare with the
            // previous settlement.
            if (KNConstants.Count_UpDowns_Price == 1) {
                prePrice = marketData.getPreSettlementPrice();
            }
            else {
                prePrice = marketData.getPreClosePrice();
            }
            
            tv_askPrice.setTextColor(getColor(marketData.getAskPrice(), marketData.getPreSettlementPrice()));
            tv_bidPrice.setTextColor(getColor(marketData.getBidPrice(), marketData.getPreSettlementPrice()));
            tv_dealPrice.setTextColor(getColor(marketData.getNewestPrice(), marketData.getPreSettlementPrice()));
            // Example with a base of 100 and a last price of 105: upDown is 5, the cell turns red
            // and the ratio 0.05 shows as "5%".
            double upDown = marketData.getNewestPrice() - prePrice;
            if(upDown > 0 ){
                tv_upDown.setTextColor(priceRed);
            }else if(upDown < 0){
                tv_upDown.setTextColor(priceGreen);
            }else{
                tv_upDown.setTextColor(textColor);
            }
            tv_highestPrice.setTextColor(getColor(marketData.getHighestPrice(), marketData.getPreSettlementPrice()));
            tv_lowestPrice.setTextColor(getColor(marketData.getLowestPrice(), marketData.getPreSettlementPrice()));
            tv_upLimit.setTextColor(priceRed);
            tv_downLimit.setTextColor(priceGreen);
            tv_average.setTextColor(getColor(marketData.getAveragePrice(), marketData.getPreSettlementPrice()));
            tv_open.setTextColor(getColor(marketData.getOpenPrice(), marketData.getPreSettlementPrice()));
            
            // Bid, ask, last and limit prices use strings already formatted in the pushed data,
            // while the other prices go through decimalFormat.
            tv_askPrice.setText(marketData.getAskPrice() > 1E08 ? "--" : marketData.getS_askPrice());
            tv_bidPrice.setText(marketData.getBidPrice() > 1E08 ? "--" : marketData.getS_bidPrice());
            tv_open.setText(marketData.getOpenPrice() > 1E08 ? "--" : decimalFormat.format(marketData.getOpenPrice()));
            // The 1E08 check is applied to the raw prices, and a zero base also shows placeholders.
            tv_upDown.setText(marketData.getNewestPrice() > 1E08 || prePrice > 1E08 || prePrice == 0 ? "--/--%" : decimalFormat.format(upDown) + "/" + decimalFormat2.format(upDown / prePrice));
            tv_dealPrice.setText(marketData.getNewestPrice() > 1E08 ? "--" : marketData.getS_newestPrice());
            tv_highestPrice.setText(marketData.getHighestPrice() > 1E08 ? "--" : decimalFormat.format(marketData.getHighestPrice()));
            tv_lowestPrice.setText(marketData.getLowestPrice() > 1E08 ? "--" : decimalFormat.format(marketData.getLowestPrice()));
            tv_upLimit.setText(marketData.getUpperLimitPrice() > 1E08 ? "--" : marketData.getS_upLimit());
            tv_downLimit.setText(marketData.getLowerLimitPrice() > 1E08 ? "--" : marketData.getS_downLimit());
            tv_average.setText(marketData.getAveragePrice() > 1E08 ? "--" : decimalFormat.format(marketData.getAveragePrice()));
            tv_preClose.setText(marketData.getPreClosePrice() > 1E08 ? "--" : decimalFormat.format(marketData.getPreClosePrice()));
            tv_settlement.setText(marketData.getStatementPrice() > 1E08 ? "--" : decimalFormat.format(marketData.getStatementPrice()));
            tv_preSettle.setText(marketData.getPreSettlementPrice() > 1E08 ? "--" : decimalFormat.format(marketData.getPreSettlementPrice()));
            // Volumes are written as plain integers with no placeholder check.
            tv_askVolume.setText(Integer.toString(marketData.getAskVolume()));
            tv_bidVolume.setText(Integer.toString(marketData.getBidVolume()));
            tv_dealVolume.setText(Integer.toString(marketData.getDealVolume()));
            tv_holdPoVo.setText(Integer.toString(marketData.getHoldPositionVolume()));
            // Daily change in open interest, for example 1200 held now minus 1000 held before
            // gives 200. The difference is cast to int.
            tv_dayAddVo.setText(Integer.toString((int)(marketData.getHoldPositionVolume() - marketData.getPreHoldPositionVolume())));
        }
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        // Ends the analytics page timing that onResume starts under the same page name.
        MobclickAgent.onPageEnd("HandicapFragment");
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Starts the analytics page timing for this screen; it must keep the same name as in
        // onPause.
        MobclickAgent.onPageStart("HandicapFragment");
    }
    
    /**
     * 初始化UI
     */
    public void defaultUI()
    {
        // Before initialisation the views are unbound, so the call is skipped. After it, prices
        // read "--", volumes read "0" and every cell takes the neutral colour. The change cell
        // reads "--" rather than "--/--%".
        if(isInit){
            tv_askPrice.setText("--");
            tv_bidPrice.setText("--");
            tv_dealPrice.setText("--");
            tv_open.setText("--");
            tv_highestPrice.setText("--");
            tv_lowestPrice.setText("--");
            tv_upLimit.setText("--");
            tv_average.setText("--");
            tv_settlement.setText("--");
            tv_askVolume.setText("0");
            tv_bidVolume.setText("0");
            tv_upDown.setText("--");
            tv_dealVolume.setText("0");
            tv_holdPoVo.setText("0");
            tv_dayAddVo.setText("0");
            tv_downLimit.setText("--");
            tv_preClose.setText("--");
            tv_preSettle.setText("--");
            
            tv_askPrice.setTextColor(textColor);
            tv_bidPrice.setTextColor(textColor);
            tv_dealPrice.setTextColor(textColor);
            tv_open.setTextColor(textColor);
            tv_highestPrice.setTextColor(textColor);
            tv_lowestPrice.setTextColor(textColor);
            tv_upLimit.setTextColor(textColor);
            tv_average.setTextColor(textColor);
            tv_settlement.setTextColor(textColor);
            tv_askVolume.setTextColor(textColor);
            tv_bidVolume.setTextColor(textColor);
            tv_upDown.setTextColor(textColor);
            tv_dealVolume.setTextColor(textColor);
            tv_holdPoVo.setTextColor(textColor);
            tv_dayAddVo.setTextColor(textColor);
            tv_downLimit.setTextColor(textColor);
            tv_preClose.setTextColor(textColor);
            tv_preSettle.setTextColor(textColor);
        }
    }
    
    /**
     * 切换计算涨跌的价格
     */
    public void changeUpDownCountPrice()
    {
        // Redraws only the change cell after Count_UpDowns_Price changes, repeating the base
        // selection and formatting used in updateUI so the two stay consistent.
        if(marketData != null && isInit){
            double prePrice;
            if (KNConstants.Count_UpDowns_Price == 1) {
                prePrice = marketData.getPreSettlementPrice();
            }
            else {
                prePrice = marketData.getPreClosePrice();
            }
            double upDown = marketData.getNewestPrice() - prePrice;
            if(upDown > 0 ){
                tv_upDown.setTextColor(priceRed);
            }else if(upDown < 0){
                tv_upDown.setTextColor(priceGreen);
            }else{
                tv_upDown.setTextColor(textColor);
            }
            tv_upDown.setText(marketData.getNewestPrice() > 1E08 || prePrice > 1E08 || prePrice == 0 ? "--/--%" : decimalFormat.format(upDown) + "/" + decimalFormat2.format(upDown / prePrice));
        }
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // The hint is stored first so that onRtnMarketData and onCreateView see it even when the
        // activity is not yet attached.
        isVisible = isVisibleToUser;
        if (isVisibleToUser && getActivity() != null)
        {
            // Setup on the first visibility of each created view: add the content layout to viewGroup from
            // onCreateView, bind the views, prepare the formats, and mark as initialised.
            if (!isInit)
            {
                // 引入布局
                LinearLayout contentView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.handicap_content, null);
                // The content is inflated without a parent, so no layout params come from the XML
                // root; MATCH_PARENT params are set so it fills viewGroup.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                contentView.setLayoutParams(lp);
                viewGroup.addView(contentView);
                
                // 初始化各种控件
                bindViews(contentView);
                
                // A formatter already set by reloadProduct is kept. Otherwise the product
                // argument's tick is used, falling back to 0.01 when no product was passed.
                if (decimalFormat == null) {
                    Product curProduct = getArguments().getParcelable("product");
                    if (curProduct != null) {
                        decimalFormat = DecimalFormatTool.getDecimalFormat(curProduct.getMinPriceTick());
                    } else {
                        decimalFormat = DecimalFormatTool.getDecimalFormat(0.01);
                    }
                }
                decimalFormat2 = new DecimalFormat("#.##%");
                
                // A quote pushed before initialisation takes priority over the snapshot passed in
                // the arguments.
                if(marketData == null){
                    marketData = getArguments().getParcelable("rtnMarketData");
                }
                
                isInit = true;
            }
            // Runs on every visible hint, not only the first, so the panel shows the latest stored
            // quote each time it is shown.
            updateUI();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    
    /**
     * Reloads the theme colours with the same rule as bindViews and repaints through updateUI.
     * Without a stored quote or before initialisation, no colour is reapplied until the next draw.
     */
    public void onChangeSkin()
    {
        if (KNConstants.AppTheme == 0) {
            priceGreen = getResources().getColor(R.color.priceGreen_day);
            priceRed = getResources().getColor(R.color.priceRed_day);
            textColor = getResources().getColor(R.color.TextColor1_day);
        }else {
            priceGreen = getResources().getColor(R.color.priceGreen);
            priceRed = getResources().getColor(R.color.priceRed);
            textColor = getResources().getColor(R.color.TextColor1);
        }
        updateUI();
    }
}
