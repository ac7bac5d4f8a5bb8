/*
 * Shows a minute-by-minute price and volume chart for one contract, drawn by KnDrawTool into
 * KnShareView, with a quote panel of bid, ask, last price, change and open interest. Setup waits
 * until the fragment first becomes visible. It then loads cached history from SQLite on a single
 * worker thread and asks the socket service for the bars after the last cached one. Server records
 * arrive one at a time through onResHistoryMarketData. They are buffered in MarketDataHandler and
 * handed to the draw tool in batches. Each request carries an id taken from
 * KNConstants.REQUEST_ID, and responses with an older id are dropped. Live quotes arrive through
 * onRtnMarketData, which redraws the chart, updates the text and resets the chart when a new
 * trading day starts.
 */
package hk.evdero.www.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ctj.www.skin.widget.SkinCompatTextView;
import com.umeng.analytics.MobclickAgent;

import hk.evdero.www.KnApplication;
import hk.evdero.www.KnDrawTool;
import hk.evdero.www.KnShareView;
import hk.evdero.www.R;
import hk.evdero.www.TempLog;
import hk.evdero.www.activitys.MainActivity;
import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.api.entity.MarketSerDataPushInfo;
import hk.evdero.www.api.entity.MarketSerHistoryData;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.database.SQ_ContractHelper;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.TradeActivityAndFragmentsListener;
import hk.evdero.www.interfaces.VerMoveViewListener;
import hk.evdero.www.tools.DecimalFormatTool;
import hk.evdero.www.tools.LogUtils;
import hk.evdero.www.tools.TimeUtil;
import hk.evdero.www.view.ShareTimePop;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements KnShareViewListener so the chart view reports long press, scroll and tap gestures
 * here, where the crosshair popup ShareTimePop is shown, moved or dismissed.
 */
public class KnShareTimeFragment extends Fragment implements KnShareView.KnShareViewListener {
    private KnDrawTool knDrawTool;
    private KnShareView knShareView;
    private TradeActivityAndFragmentsListener activityListener;
    private ShareTimePop shareTimePop;
    private final String ClassName = "KnShareTimeFragment";
    /**
     * Both sizes stay 0 until the first layout callback; the callback then keeps the previous size
     * so the crosshair position can be rescaled from old to new dimensions.
     */
    private int drawViewHeight = 0;  //knShareView的高度 计算获得
    private int drawViewWidth = 0;  //knShareView的宽度 计算获得

    private VerMoveViewListener verMoveViewListener;
    private RelativeLayout portraitView, landScapeView;

    //===竖屏
    private SkinCompatTextView tv_sell, tv_sell_vo, tv_buy, tv_buy_vo;
    private SkinCompatTextView tv_upDown_upDownAmount;
    private SkinCompatTextView tv_dealPrice, tv_holdPoVo, tv_d_holdPoVo;
    private ProgressBar progressBar;

    /**
     * Single-thread executor created during lazy setup; it runs loadLocalDatasRun so the SQLite
     * query stays off the handler's thread, and activityOnDestroy shuts it down.
     */
    private ExecutorService threadPoll;
    /**
     * Latest pushed quote, stored even before setup so setup can read its previous-day values;
     * reloadContractProduct sets it back to null.
     */
    private MarketSerDataPushInfo rtnMarketData;
    private DecimalFormat decimalFormat;// 有效位数格式化
    private DecimalFormat decimalFormat2;// 涨跌百分比有效位数格式化
    private Product product;
    private Contract contract;
    private boolean isVisibleToFragment = false;
    /**
     * Becomes true once setUserVisibleHint has built the handler, draw tool and views;
     * reloadContractProduct, reqHistoryDatas, onRtnMarketData and the orientation switches do
     * their main work only after that.
     */
    private boolean isInit = false;
    /**
     * Root view shared by onCreateView and setUserVisibleHint, whichever runs first inflates it;
     * it holds a single orientation-specific layout as child 0.
     */
    private RelativeLayout view_containt;

    /**
     * Handler built with the no-argument constructor, so it runs on the looper of the thread that
     * creates it in setUserVisibleHint; it owns the request id and the two record buffers that
     * onResHistoryMarketData fills.
     */
    public static class MarketDataHandler extends Handler {
        /**
         * 加载本地缓存数据
         */
        public static final int LoadLocalData = 0;
        /**
         * 行情历史数据响应处理
         */
        public static final int ResponseData = 1;
        /**
         * Id of the most recent history request; onResHistoryMarketData and the ResponseData case
         * both discard data whose id differs from this value.
         */
        public AtomicInteger reqID = new AtomicInteger(0);
        private KnShareTimeFragment f;
        /**
         * 从sqlite加载出来的或服务器响应出来的历史数据集合
         */
        public ArrayList<MarketSerHistoryData> tempHistorys = new ArrayList<>();
        /**
         * Gathers every live record of the current response until the end marker arrives, then is
         * written to SQLite in one call; unlike tempHistorys it is not emptied when a batch of 50
         * is flushed.
         */
        public List<MarketSerHistoryData> sqliteAddDatas = new ArrayList<>();

        public MarketDataHandler(KnShareTimeFragment fragment) {
            f = fragment;
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                //< 本地缓存数据的加载  应该只执行一次
                case LoadLocalData:
                    // List built by loadLocalDatasRun from the SQLite cache for the current
                    // contract.
                    ArrayList<MarketSerHistoryData> localDatas = msg.getData().getParcelableArrayList("localDatas");
                    if (localDatas == null) {
                        LogUtils.e("handler传递历史行情数据集错误,historyMarketDatas==null");
                    } else {
                        // Passed to the draw tool even when empty, so the draw tool knows the
                        // cache load has finished.
                        f.knDrawTool.localDataLoadFinish(localDatas);

                        if (!localDatas.isEmpty()) {
                            LogUtils.i("行情加载:更新绘图工具类的数据:size=" + localDatas.size() + ",第一条=" + TimeUtil.SimpleTime(localDatas.get(0).getTime()) + ",最后一条=" + TimeUtil.SimpleTime(localDatas.get(localDatas.size() - 1).getTime()));
                        }
                        f.knShareView.invalidate();
                        // 80 marks that the local load is done; the ResponseData case tests for
                        // exactly 80 so the bar is completed only once, by the first server batch.
                        f.progressBar.setProgress(80);
                        if (localDatas.isEmpty()) {
                            // With nothing cached, start time 0 requests from the session open.
                            f.reqHistoryDatas(0);
                            TempLog.log("KnShareTimeFragment", "handleMessage", "本地数据加载结束,从开盘时间请求数据,请求id=" + reqID.get());
                        } else {
                            // The next request starts one minute after the last cached bar; for
                            // example a last bar at time T asks for data from T+60, so that bar is
                            // not fetched again.
                            long hisTime = localDatas.get(localDatas.size() - 1).getTime();
                            f.reqHistoryDatas(hisTime + 60);
                            TempLog.log("KnShareTimeFragment", "handleMessage", "本地数据加载结束,从" + TimeUtil.SimpleTime(hisTime + 60) + "请求数据,请求id=" + reqID.get());
                        }
                    }
                    break;
                //< 服务器历史数据响应
                case ResponseData:
                    // After a contract change or a new request, reqID has moved on, so batches
                    // still queued for the old request fall into this branch and are ignored.
                    int reqIDend = msg.getData().getInt("reqID");
                    if (reqIDend != reqID.get()) {
                        TempLog.log("KnShareTimeFragment", "handleMessage&ResponseData", "服务器历史数据响应,请求id" + reqID.get() + "与上一次请求id不一致");
                    } else {
                        ArrayList<MarketSerHistoryData> resDatas = msg.getData().getParcelableArrayList("hisDatas");
                        if (resDatas != null) {
                            f.knDrawTool.onResponseHistoryDatas(resDatas);
                            f.knShareView.invalidate();
                            // Jumps from 80 to 100 on the first batch after the local load, then
                            // returns to 0 after 100 ms.
                            if (f.progressBar.getProgress() == 80) {
                                f.progressBar.setProgress(100);
                                postDelayed(() -> f.progressBar.setProgress(0), 100);
                            }
                            //如果返回的数据不足50条
                            if (resDatas.size() < 50) {
                                postDelayed(() -> {
                                    // Reads the draw tool's accumulated data rather than resDatas,
                                    // so the next start time follows the newest bar drawn so far,
                                    // whichever batch supplied it.
                                    ArrayList<MarketSerHistoryData> hisDatas = f.knDrawTool.getMarketSerHistoryDatas();
                                    if (hisDatas.isEmpty()) {
                                        f.reqHistoryDatas(0);
                                        LogUtils.i("(请求行情数据)调用处:handleMessage & ResponseData,从开盘时间请求数据");
                                    } else {
                                        long time = hisDatas.get(hisDatas.size() - 1).getTime() + 60;
                                        f.reqHistoryDatas(time);
                                        LogUtils.i("(请求行情数据)调用处:handleMessage & ResponseData,从" + TimeUtil.SimpleTime(time) + "请求,reqID=" + KNConstants.REQUEST_ID);
                                    }
                                }, 60 * 1000);
                            }
                        }
                    }
                    break;
            }
        }
    }

    private MarketDataHandler handler;
    /**
     * Runs on threadPoll and reads the contract at run time, so after reloadContractProduct it
     * queries the new contract's cache; the result goes back through the handler as LoadLocalData.
     */
    private Runnable loadLocalDatasRun = new Runnable() {
        @Override
        public void run() {
            LogUtils.i("行情加载:查询本地历史数据");
            ArrayList<MarketSerHistoryData> historyDatas = SQ_ContractHelper.queryMarketSerHistoryData(contract.getContractID());
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("localDatas", historyDatas);
            Message message = Message.obtain();
            message.what = MarketDataHandler.LoadLocalData;
            message.setData(bundle);
            handler.sendMessage(message);
        }
    };

    /**
     * Setup later reads the parcelables "contract" and "product" from these arguments, unless
     * reloadContractProduct has already supplied a contract.
     */
    public static KnShareTimeFragment newInstance(final Bundle args) {
        final KnShareTimeFragment fragment = new KnShareTimeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 绑定view
     */
    private void bindViews(View v) {
        tv_sell = v.findViewById(R.id.tv_sell);
        tv_sell_vo = v.findViewById(R.id.tv_sell_vo);
        tv_buy = v.findViewById(R.id.tv_buy);
        tv_buy_vo = v.findViewById(R.id.tv_buy_vo);
        tv_holdPoVo = v.findViewById(R.id.tv_holdPoVo);
        tv_d_holdPoVo = v.findViewById(R.id.tv_d_holdPoVo);
        tv_dealPrice = v.findViewById(R.id.tv_dealPrice);
        tv_upDown_upDownAmount = v.findViewById(R.id.tv_upDown_upDownAmount);
        knShareView = v.findViewById(R.id.knShareView);
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setMax(100);

        tv_sell.setTextColor(tv_sell.getResources().getColor(R.color.marketListTextColor));
        tv_buy.setTextColor(tv_buy.getResources().getColor(R.color.marketListTextColor));
        tv_upDown_upDownAmount.setTextColor(tv_upDown_upDownAmount.getResources().getColor(R.color.marketListTextColor));
        tv_dealPrice.setTextColor(tv_dealPrice.getResources().getColor(R.color.marketListTextColor));

        knShareView.setKnShareViewListener(this);
        // On each layout pass the draw tool's scale units are recomputed for the new size, and an
        // open crosshair is moved so it points at the same time, price or volume as before.
        knShareView.setOnLayoutCallback((newWidth, newHeight) -> {
            if (shareTimePop == null) {
                shareTimePop = new ShareTimePop(getContext(), knShareView);
            }

            // On the first layout there is no earlier size, so the new size is used as the
            // baseline and the rescaling ratio below becomes 1.
            if (drawViewHeight == 0 || drawViewWidth == 0) {
                drawViewHeight = newHeight;
                drawViewWidth = newWidth;
            }
            shareTimePop.updateShareView(knShareView);
            //横竖屏切换时对应的因子值要发生变化的  不然只是长度发生变化 数值发生变化  数值对应的长度没变
            float time_unit = knDrawTool.getTime_unit();
            double dealPriceUnit = knDrawTool.getDealPrice_unit();
            double dealVoUnit = knDrawTool.getDealVo_unit();

            knDrawTool.setViewWidthAndHeight(newHeight, newWidth);

            knDrawTool.resetTimeUnit();
            knDrawTool.resetdealPriceUnit();
            knDrawTool.resetdealVoUnit();


            if (shareTimePop.isShowing()) {
                //横屏x//相对开始值的  所以要乘对应的因子参数
                float oldx = shareTimePop.getPressX();
                // Scaled by the ratio of new to old time unit; for example with an old unit of 2.0
                // and a new unit of 3.0, x = 100 becomes 150.
                float x = oldx * (knDrawTool.getTime_unit() / time_unit);

                //横屏y //相对观察点的  所以要乘对应的等分刻度
                float oldy = shareTimePop.getPressY();
                float y;
                // The chart area is the view height minus 100; its upper 60% is the price chart
                // and the rest is volume. For example, height 600 gives a 500 area whose price
                // part ends at 300, so oldy = 350 is on the volume chart.
                if (oldy > (drawViewHeight - 100) * 0.6) {//在成交量图上
                    //获得oldy对应的长度
                    float axisY = (drawViewHeight - 100) - oldy;//此点至起点的长度
                    //在成交量图的偏移数值=长度值*刻度头至刻度尾距离代表的数值
                    double dealVo = axisY * dealVoUnit;
                    //这个偏移数值在横竖屏切换时对应的长度=
                    float newAxisY = (float) (dealVo / knDrawTool.getDealVo_unit());
                    //然后这个长度值再与起点到成交量区域起点的长度相减=横竖屏切换后点应所在的位置
                    y = newHeight - 100 - newAxisY;
                } else {//在成交主图
                    //oldY与圆点的最大的长度值=oldY在两刻度之间占的比例
                    float axisY = (float) ((drawViewHeight - 100) * 0.6 - oldy);
                    // Turns the pixel distance above the bottom of the price chart into a price,
                    // using the axis lower limit and the old unit, then maps that price back to
                    // pixels with the new unit. The limit cancels out, so newAxisY equals axisY
                    // times the old unit divided by the new unit.
                    double dealPrice = knDrawTool.getDealPriceAxisLimitValues()[0] + axisY * dealPriceUnit;
                    float newAxisY = (float) ((dealPrice - knDrawTool.getDealPriceAxisLimitValues()[0]) / knDrawTool.getDealPrice_unit());
                    y = (float) ((newHeight - 100) * 0.6 - newAxisY);
                }
                knShareView.setLastPressX(x);//重新设置点击x则
                knShareView.setLastPressY(y + 50);//重新设置点击y的长度
                //更新十字线各个view的相对位置
                shareTimePop.onShow(x, y,// 对应的十字线坐标
                        newWidth, newHeight - 100,// 图表大小
                        knDrawTool.countTenLineValues(rtnMarketData, x, y));
            }
            // Stored after the rescaling so the next layout pass converts from this size.
            drawViewHeight = newHeight;
            drawViewWidth = newWidth;
        });
        // A highest price of Double.MAX_VALUE or more marks a quote with no valid data, so
        // placeholders are shown instead of formatted numbers.
        if (rtnMarketData == null || rtnMarketData.getHighestPrice() >= Double.MAX_VALUE) {
            initTextViews();
        } else {
            setMarketTextView(rtnMarketData);
        }
        knShareView.setKnDrawTool(knDrawTool);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the container if setUserVisibleHint has already inflated it and bound a layout
        // into it, so that setup is not lost.
        if (view_containt == null)
            view_containt = (RelativeLayout) inflater.inflate(R.layout.fragment_kn_share_time, container, false);
        return view_containt;
    }

    @Override
    @TargetApi(23)
    public void onAttach(Context activity) {
        // 与Activity的交互接口
        if (activity instanceof TradeActivityAndFragmentsListener) {
            activityListener = (TradeActivityAndFragmentsListener) activity;
        }
        if (activity instanceof VerMoveViewListener) {
            verMoveViewListener = (VerMoveViewListener) activity;
        }
        super.onAttach(activity);
    }

    // For API < 23：
    @Override
    public void onAttach(Activity activity) {
        // 与Activity的交互接口
        if (activity instanceof TradeActivityAndFragmentsListener) {
            activityListener = (TradeActivityAndFragmentsListener) activity;
        }
        if (activity instanceof VerMoveViewListener) {
            verMoveViewListener = (VerMoveViewListener) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public void onScroll(float pointX, float pointY) {
        if (shareTimePop.isShowing()) {
            //更新十字线各个view的相对位置
            shareTimePop.onMove(pointX, pointY,
                    knDrawTool.countTenLineValues(rtnMarketData, pointX, pointY));
        }
    }

    @Override
    public boolean isShowingShareTimePop() {
        return shareTimePop != null && shareTimePop.isShowing();
    }

    @Override
    public void onSingleTapUp() {
        if (shareTimePop != null && shareTimePop.isShowing()) {
            shareTimePop.dismiss();
        }
    }

    @Override
    public VerMoveViewListener getVerMoveViewListener() {
        return verMoveViewListener;
    }

    /**
     * Closes the mini order popup first so the two popups are not open together, then opens the
     * crosshair over the chart area, which is the view height minus 100, matching the layout
     * callback.
     */
    @Override
    public void onLongPress(float x, float y) {
        if (activityListener.getMiniPlaceOrderPop().isShowing()) {
            activityListener.getMiniPlaceOrderPop().dismiss();
        }
        if (!shareTimePop.isShowing()) {
            //更新十字线各个view的相对位置
            shareTimePop.onShow(x, y, knShareView.getWidth(), knShareView.getHeight() - 100, knDrawTool.countTenLineValues(rtnMarketData, x, y));
        }
    }

    /**
     * 重新加载KNLineFragment
     * 由此主要是确定那个合约 也是为换合约时重新刷新
     *
     * @param contract conn
     * @param product  pdt
     */
    public void reloadContractProduct(Contract contract, Product product) {
        this.contract = contract;
        this.product = product;
        decimalFormat = DecimalFormatTool.getDecimalFormat(product.getMinPriceTick());

        if (isInit) {
            // 生成新的请求标识，绑定请求的生成  只用于分时图
            KNConstants.REQUEST_ID++;
            handler.reqID.set(KNConstants.REQUEST_ID);
            handler.tempHistorys.clear();
            handler.sqliteAddDatas.clear();
            handler.removeCallbacksAndMessages(null);
            rtnMarketData = null;

            // Previous open interest and base price are passed as 0 because no quote for the new
            // contract has arrived yet.
            knDrawTool.init(contract.getContractID(), product.getMinPriceTick(), product.getOpenCloseTime(), 0, 0);
            knShareView.invalidate();
            initTextViews();

            threadPoll.execute(loadLocalDatasRun);
        }
    }

    //初始化买卖价格数量视图  换合约的时候这个也要处理
    public void initTextViews() {
        int textColor = tv_sell.getResources().getColor(R.color.marketListTextColor);
        if (KNConstants.AppTheme == 0) {
            textColor = tv_sell.getResources().getColor(R.color.marketListTextColor_day);
        }
        tv_sell.setText("--");
        tv_sell.setTextColor(textColor);
        tv_sell_vo.setText("0");
        tv_sell_vo.setTextColor(textColor);
        tv_buy.setText("--");
        tv_buy.setTextColor(textColor);
        tv_buy_vo.setText("0");
        tv_buy_vo.setTextColor(textColor);
        tv_holdPoVo.setText("0");
        tv_holdPoVo.setTextColor(textColor);
        tv_d_holdPoVo.setText("0");
        tv_d_holdPoVo.setTextColor(textColor);
        tv_upDown_upDownAmount.setText("--/--%");
        tv_upDown_upDownAmount.setTextColor(textColor);
        tv_dealPrice.setText("--");
        tv_dealPrice.setTextColor(textColor);
    }

    /**
     * Returns red when newData is above preData, green when it is below and neutral when equal, in
     * the day palette when AppTheme is 0. A value above 100000000 counts as no data and also gets
     * the neutral color.
     */
    public int getColor(double newData, double preData) {
        if (KNConstants.AppTheme == 0) {
            if (newData > 100000000) {
                return getResources().getColor(R.color.marketListTextColor_day);
            } else {
                if (newData - preData > 0) {
                    return getResources().getColor(R.color.priceRed_day);
                } else if (newData - preData < 0) {
                    return getResources().getColor(R.color.priceGreen_day);
                } else {
                    return getResources().getColor(R.color.marketListTextColor_day);
                }
            }
        }
        if (newData > 100000000) {
            return getResources().getColor(R.color.marketListTextColor);
        } else {
            if (newData - preData > 0) {
                return getResources().getColor(R.color.priceRed);
            } else if (newData - preData < 0) {
                return getResources().getColor(R.color.priceGreen);
            } else {
                return getResources().getColor(R.color.marketListTextColor);
            }
        }
    }

    /**
     * Fills the quote panel; ask, bid and last price above 1000000000 show as "--". Their colors
     * compare against the previous settlement price, and when a price equals it the color is left
     * as it was.
     */
    private void setMarketTextView(MarketSerDataPushInfo marketData) {
        if (marketData == null) {
            return;
        }
        //** 设置买卖 数量 最新价格
        tv_sell.setText(marketData.getAskPrice() > 1000000000 ? "--" : decimalFormat.format(marketData.getAskPrice()));
        tv_sell_vo.setText(Integer.toString(marketData.getAskVolume()));
        tv_buy.setText(marketData.getBidPrice() > 1000000000 ? "--" : decimalFormat.format(marketData.getBidPrice()));
        tv_buy_vo.setText(Integer.toString(marketData.getBidVolume()));
        tv_holdPoVo.setText(Integer.toString(marketData.getHoldPositionVolume()));
        // Daily change in open interest: current minus previous-day open interest, truncated to
        // int.
        tv_d_holdPoVo.setText(Integer.toString((int) (marketData.getHoldPositionVolume() - marketData.getPreHoldPositionVolume())));
        // The base for the change figure is the previous settlement price when Count_UpDowns_Price
        // is 1, otherwise the previous close.
        double prePrice;
        if (KNConstants.Count_UpDowns_Price == 1) {
            prePrice = marketData.getPreSettlementPrice();
        } else {
            prePrice = marketData.getPreClosePrice();
        }
        double upDown = marketData.getNewestPrice() - prePrice;
        int textColor;
        int priceRed;
        int priceGreen;
        if (KNConstants.AppTheme == 0) {//日间模式
            textColor = view_containt.getResources().getColor(R.color.marketListTextColor_day);
            priceRed = view_containt.getResources().getColor(R.color.priceRed_day);
            priceGreen = view_containt.getResources().getColor(R.color.priceGreen_day);
        } else {//夜间模式
            textColor = view_containt.getResources().getColor(R.color.marketListTextColor);
            priceRed = view_containt.getResources().getColor(R.color.priceRed);
            priceGreen = view_containt.getResources().getColor(R.color.priceGreen);
        }
        if (upDown > 0) {
            tv_upDown_upDownAmount.setTextColor(priceRed);
        } else if (upDown < 0) {
            tv_upDown_upDownAmount.setTextColor(priceGreen);
        } else {
            tv_upDown_upDownAmount.setTextColor(textColor);
        }
        // For example a last price of 105 against a base of 100 gives upDown 5 and 0.05, which the
        // "#.##%" pattern formats as 5%, so the text reads "5/5%" with the price part in the
        // tick-based format.
        tv_upDown_upDownAmount.setText(decimalFormat.format(upDown) + "/" + decimalFormat2.format(upDown / prePrice));
        tv_dealPrice.setText(marketData.getNewestPrice() > 1000000000 ? "--" : decimalFormat.format(marketData.getNewestPrice()));
        ///** 比较颜色
        if (marketData.getBidPrice() > 100000000) {
            tv_buy.setTextColor(textColor);
        } else {
            if (marketData.getBidPrice() - marketData.getPreSettlementPrice() > 0) {
                tv_buy.setTextColor(priceRed);
            } else if (marketData.getBidPrice() - marketData.getPreSettlementPrice() < 0) {
                tv_buy.setTextColor(priceGreen);
            }
        }
        if (marketData.getAskPrice() > 100000000) {
            tv_sell.setTextColor(textColor);
        } else {
            if (marketData.getAskPrice() - marketData.getPreSettlementPrice() > 0) {
                tv_sell.setTextColor(priceRed);
            } else if (marketData.getAskPrice() - marketData.getPreSettlementPrice() < 0) {
                tv_sell.setTextColor(priceGreen);
            }
        }
        if (marketData.getNewestPrice() > 100000000) {
            tv_dealPrice.setTextColor(textColor);
        } else {
            if (marketData.getNewestPrice() - marketData.getPreSettlementPrice() > 0) {
                tv_dealPrice.setTextColor(priceRed);
            } else if (marketData.getNewestPrice() - marketData.getPreSettlementPrice() < 0) {
                tv_dealPrice.setTextColor(priceGreen);
            }
        }

        tv_sell_vo.setTextColor(textColor);
        tv_buy_vo.setTextColor(textColor);
        tv_d_holdPoVo.setTextColor(textColor);
        tv_holdPoVo.setTextColor(textColor);
    }

    /**
     * 下一个交易日工作
     */
    private void onNextTradeDay(MarketSerDataPushInfo rtnData) {
        handler.removeCallbacksAndMessages(null);
        //告诉knDrawTool新交易日到来
        knDrawTool.isNewTradeDay((int) rtnData.getPreHoldPositionVolume(), KNConstants.Count_UpDowns_Price == 1 ? rtnData.getPreSettlementPrice() : rtnData.getPreClosePrice());
        handler.tempHistorys.clear();
        handler.sqliteAddDatas.clear();
        //删除之前的分时数据
        SQ_ContractHelper.clearHistoryForID(rtnData.getS_contractID());
        knShareView.invalidate();
        //重新从开盘时间请求数据
        reqHistoryDatas(0);
    }

    /**
     * Compares the trading day of the first drawn bar with that of the update time. Both are
     * shifted by 8 hours, then by 86399 minus the last close second, so times after the close fall
     * into the next day. Example: a close at 54000 (15:00) gives a shift of 32399. A 09:00 bar
     * becomes 32400 + 32399 = 64799, still the same day, while 21:00 becomes 75600 + 32399 =
     * 107999, the next day. With no drawn bars the result is false.
     */
    private boolean isNextTradingDay(long updateTime) {
        boolean isNewDay = false;
        if (!knDrawTool.getMarketSerHistoryDatas().isEmpty()) {
            long hisTime = knDrawTool.getMarketSerHistoryDatas().get(0).getTime();
            // 加8小时时差后按交易日比较: 最后收盘之后的时间算下一交易日
            long close = 86399 - knDrawTool.getEndCloseTimeOfSecond();
            if ((hisTime + 28800L + close) / 86400 != (28800L + updateTime + close) / 86400) {
                isNewDay = true;
            }
        }
        return isNewDay;
    }

    public void onRtnMarketData(MarketSerDataPushInfo rtnData) {
        // Stored before the isInit check so that a quote received before setup supplies the
        // previous-day values when setup builds the draw tool.
        this.rtnMarketData = rtnData;
        if (isInit) {
            // The day-change check runs before the quote is drawn, so the first quote of a new
            // trading day lands on a reset chart.
            if (isNextTradingDay(rtnData.getUpdateTime())) {
                onNextTradeDay(rtnData);
            }
            if (rtnData.getHighestPrice() >= Double.MAX_VALUE) {
                //**无效数据 - 买卖数据为空 默认值为double最大值 此时各个view应该显示无效符号
                initTextViews();
            } else {
                knDrawTool.marketDataPush(rtnData, knShareView);

                if (shareTimePop != null && shareTimePop.isShowing()) {
                    //更新十字线
                    shareTimePop.setTextViews(knDrawTool.countTenLineValues(rtnData, shareTimePop.getPressX(), shareTimePop.getPressY()));
                }
                setMarketTextView(rtnData);
            }
        }
    }

    /**
     * 行情历史请求
     *
     * @param startTime 起始时间
     */
    private void reqHistoryDatas(long startTime) {
        if (isInit) {
            // 生成新的请求标识，绑定请求的生成  只用于分时图
            KNConstants.REQUEST_ID++;
            handler.reqID.set(KNConstants.REQUEST_ID);
            MainActivity.socketService.reqHistoryMarketData(contract.getContractID(), startTime, 0, handler.reqID.get());
        }
    }

    /**
     * 服务器响应的历史数据
     *
     * @param h         最新的数据
     * @param requestID 请求标识
     */
    public void onResHistoryMarketData(final MarketSerHistoryData h, final int requestID) {
        if (handler != null) {
            //> 如果服务器响应的请求id是最近一次的 就进行响应处理
            if (requestID == handler.reqID.get()) {
                if (h.isAlive()) {
                    h.setContractID(contract.getContractID());
                    // Time of day in seconds after an 8-hour shift. A value past the last close
                    // belongs to the next trading day and is moved back one day; for example 21:00
                    // gives 75600, and with a close at 54000 the draw time becomes 75600 - 86400 =
                    // -10800, which places it before the day session.
                    long hisDataTimeOfSeconds = (h.getTime() + 28800L) % 86400;
                    long drawTimeOfSeconds = hisDataTimeOfSeconds;
                    //加上时差后  得到的秒是大于所在交易日收盘时间的  因为源数据没有把真实的交易日数据隔离 只用的时间去隔离交易日
                    if (hisDataTimeOfSeconds > knDrawTool.getEndCloseTimeOfSecond()) {
                        h.setDrawTime(h.getTime() - 86400);
                        drawTimeOfSeconds = hisDataTimeOfSeconds - 86400;
                    }
                    h.setDrawTime(drawTimeOfSeconds);

                    handler.tempHistorys.add(h);
                    handler.sqliteAddDatas.add(h);

                    //缓存中的数据>=50条时 发送给handler处理
                    if (handler.tempHistorys.size() >= 50) {
                        ArrayList<MarketSerHistoryData> hisDatas = new ArrayList<>();
                        hisDatas.addAll(handler.tempHistorys);
                        handler.tempHistorys.clear();
                        Bundle b = new Bundle();
                        b.putParcelableArrayList("hisDatas", hisDatas);
                        b.putInt("reqID", requestID);
                        Message m = new Message();
                        m.what = MarketDataHandler.ResponseData;
                        m.setData(b);
                        handler.sendMessage(m);
                    }
                    //如果是当前时间或者空数据
                } else {
                    //最后一个元素：当前时间或者空数据 应该不添加  因为最后一个元素不是当前数据
                    int endIndexT = handler.tempHistorys.size() - 1;
                    if (endIndexT >= 0)
                        handler.tempHistorys.remove(endIndexT);
                    int endIndexS = handler.sqliteAddDatas.size() - 1;
                    if (endIndexS >= 0)
                        handler.sqliteAddDatas.remove(endIndexS);
                    // The rest, which is shorter than 50, is sent with the closing batch, and that
                    // short size makes the handler schedule the next request in 60 seconds.
                    ArrayList<MarketSerHistoryData> hisDatas = new ArrayList<>();
                    hisDatas.addAll(handler.tempHistorys);
                    handler.tempHistorys.clear();
                    Bundle b = new Bundle();
                    b.putParcelableArrayList("hisDatas", hisDatas);
                    b.putInt("reqID", requestID);
                    Message m = new Message();
                    m.what = MarketDataHandler.ResponseData;
                    m.setData(b);
                    handler.sendMessage(m);

                    //把缓存的数据入库
                    SQ_ContractHelper.addHistoryMarketDatas(handler.sqliteAddDatas);
                    handler.sqliteAddDatas.clear();
                }
            }
        }
    }

    /**
     * Activity销毁阶段 调用
     */
    public void activityOnDestroy() {
        if (knDrawTool != null) {
            threadPoll.shutdownNow();
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 当前Fragment可见时调用
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        //当前Fragment对用户可见&&没有初始化  这一块加载数据留到fragment当前可用时才去初始化..不然数据很卡
        if (isVisibleToUser) {
            if (!isInit) {
                // 初始化合约
                if (contract == null) {
                    // Read from the arguments only if reloadContractProduct has not already set a
                    // contract.
                    contract = getArguments().getParcelable("contract");
                    product = getArguments().getParcelable("product");
                }
                //视图容器
                if (view_containt == null)
                    view_containt = (RelativeLayout) LayoutInflater.from(KnApplication.INSTANCE.getCurActivity()).inflate(R.layout.fragment_kn_share_time, null, false);

                handler = new MarketDataHandler(this);

                double prePrice = 0;
                if (rtnMarketData != null) {
                    if (KNConstants.Count_UpDowns_Price == 1) {
                        prePrice = rtnMarketData.getPreSettlementPrice();
                    } else {
                        prePrice = rtnMarketData.getPreClosePrice();
                    }
                }
                // Previous open interest and base price come from a quote that arrived before
                // setup; without one both are 0.
                knDrawTool = new KnDrawTool(KnApplication.INSTANCE.getResources(), contract.getContractID(), product.getMinPriceTick(), product.getOpenCloseTime(), rtnMarketData != null ? (int) rtnMarketData.getPreHoldPositionVolume() : 0, prePrice);
                threadPoll = Executors.newSingleThreadExecutor();
                decimalFormat = DecimalFormatTool.getDecimalFormat(product.getMinPriceTick());
                // The percent pattern multiplies by 100 and keeps up to two decimals; for example
                // 0.01234 becomes "1.23%".
                decimalFormat2 = new DecimalFormat("#.##%");
                int orientation = KnApplication.INSTANCE.getCurActivity().getResources().getConfiguration().orientation;
                // The layout for the current orientation is added under the container and bound;
                // the orientation switches later swap it.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    portraitView = (RelativeLayout) LayoutInflater.from(KnApplication.INSTANCE.getCurActivity()).inflate(R.layout.portrait_fragment_sharetime, view_containt, false);
                    view_containt.addView(portraitView);
                    bindViews(portraitView);
                } else {
                    landScapeView = (RelativeLayout) LayoutInflater.from(KnApplication.INSTANCE.getCurActivity()).inflate(R.layout.landscape_fragment_sharetime, view_containt, false);
                    view_containt.addView(landScapeView);
                    bindViews(landScapeView);
                }

                knShareView.setKnDrawTool(knDrawTool);
                isInit = true;
                threadPoll.execute(loadLocalDatasRun);
            } else {
                knShareView.invalidate();
            }
        }
        // Recorded on every call, so curContractHoldVoOnChange redraws only while the fragment is
        // visible.
        isVisibleToFragment = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng page analytics; onResume starts and onPause ends a page session under the same
        // name.
        MobclickAgent.onPageEnd(ClassName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ClassName);
    }

    /**
     * Swaps in the landscape layout only when it is not already child 0, closes the order popup
     * and menu, and enters full screen with the navigation bar hidden. The new layout is then
     * rebound, and its own KnShareView gets the draw tool and a new layout callback.
     */
    public void onLandscapeChange() {
        if (isInit) {
            if (landScapeView == null) {
                landScapeView = (RelativeLayout) LayoutInflater.from(KnApplication.INSTANCE.getCurActivity()).inflate(R.layout.landscape_fragment_sharetime, null);
            }
            if (view_containt.getChildAt(0) != landScapeView) {
                if (activityListener.getMiniPlaceOrderPop().isShowing()) {
                    activityListener.getMiniPlaceOrderPop().dismiss();
                }
                activityListener.closeMenu();
                fullscreen(true);
                hideBottomUIMenu();
                view_containt.removeView(portraitView);
                view_containt.removeAllViews();
                view_containt.addView(landScapeView);
                bindViews(landScapeView);
            }
        }
    }

    /**
     * 隐藏手机底部的虚拟按键
     */
    public void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getActivity().getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 显示隐藏的虚拟按键
     */
    protected void showBottomUIMenu() {
        //显示虚拟按键
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = getActivity().getWindow().getDecorView();
            v.setSystemUiVisibility(View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getActivity().getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Mirror of onLandscapeChange: leaves full screen, shows the navigation bar and rebinds the
     * portrait layout if it is not already child 0.
     */
    public void onPortraitChange() {
        if (isInit) {
            if (portraitView == null) {
                portraitView = (RelativeLayout) LayoutInflater.from(KnApplication.INSTANCE.getCurActivity()).inflate(R.layout.portrait_fragment_sharetime, null);
            }
            if (view_containt.getChildAt(0) != portraitView) {
                fullscreen(false);
                showBottomUIMenu();
                view_containt.removeView(landScapeView);
                view_containt.removeAllViews();
                view_containt.addView(portraitView);
                bindViews(portraitView);
            }
        }
    }

    /**
     * Recomputes the change text after the base setting Count_UpDowns_Price changes; it needs
     * rtnMarketData to be set and colors the text from the non-day red, green and neutral
     * resources.
     */
    public void changeUpDownCountPrice() {
        //更新涨跌价格
        double prePrice;
        if (KNConstants.Count_UpDowns_Price == 1) {
            prePrice = rtnMarketData.getPreSettlementPrice();
        } else {
            prePrice = rtnMarketData.getPreClosePrice();
        }
        double upDown = rtnMarketData.getNewestPrice() - prePrice;
        if (upDown > 0) {
            tv_upDown_upDownAmount.setTextColor(getResources().getColor(R.color.priceRed));
        } else if (upDown < 0) {
            tv_upDown_upDownAmount.setTextColor(getResources().getColor(R.color.priceGreen));
        } else {
            tv_upDown_upDownAmount.setTextColor(getResources().getColor(R.color.marketListTextColor));
        }
        // A price above 100000000, or a zero base, counts as no quote and is shown as placeholders.
        tv_upDown_upDownAmount.setText(rtnMarketData.getNewestPrice() > 100000000 || prePrice > 100000000 || prePrice == 0 ? "--/--%" : decimalFormat.format(upDown) + "/" + decimalFormat2.format(upDown / prePrice));

    }

    /**
     * Redraws only while visible and once the chart view is bound, so the open-interest change is
     * shown.
     */
    public void curContractHoldVoOnChange() {
        if (isVisibleToFragment) {
            if (knShareView != null) {
                knShareView.invalidate();
            }
        }
    }

    /**
     * 设置全屏
     *
     * @param enable enable
     */
    public void fullscreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(lp);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Drops queued batches and the pending 60-second re-request, so no history request is sent
     * from that timer after the market connection is lost.
     */
    public void marketSerOnDisConnect() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Closes the crosshair popup if it is open; safe to call before the first layout creates it.
     */
    public void dismissShiZiLinePop() {
        if (shareTimePop != null && shareTimePop.isShowing()) {
            shareTimePop.dismiss();
        }
    }

    /**
     * Replays the last quote through onRtnMarketData so the text colors follow the current theme;
     * this also pushes the quote to the draw tool again and repeats the day-change check.
     */
    public void onChangeSkin() {
        if (rtnMarketData != null) {
            onRtnMarketData(rtnMarketData);
        }
    }

    /**
     * Redraws the chart; knShareView must already be bound by setup.
     */
    public void reDraw() {
        knShareView.invalidate();
    }
}
