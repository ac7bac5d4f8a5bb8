/*
 * Shows the account's fund figures and derives three of them from the pushed fund record: static
 * rights, dynamic rights and risk degree. accountFundPush stores each TradeSerAccountFundPushInfo
 * and redraws only once the views are bound, the page is shown and the host activity is flagged
 * visible; setUserVisibleHint also redraws when the page is shown. setTextViews falls back to
 * dashes while no record has arrived. Clicks go to the host when it implements
 * FundFragmentListener, and refresh swaps its icon for a spinner for one second. Theme colors come
 * from KNConstants.AppTheme in onCreateView and again in applySkin.
 */
package hk.evdero.www.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import hk.evdero.www.R;
import hk.evdero.www.activitys.MainActivity;
import hk.evdero.www.api.entity.TradeSerAccountFundPushInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.AccountFundListener;
import hk.evdero.www.interfaces.FundFragmentListener;
import hk.evdero.www.tools.DecimalFormatTool;

import java.text.DecimalFormat;

/**
 * 资金
 */
public class FundFragment extends Fragment implements AccountFundListener,
        View.OnClickListener {

    /**
     * Bound in bindViews and null until onCreateView runs, which is why view updates check isInit
     * or a null view first.
     */
    private TextView tv_StaticRights;//静态权益
    private TextView tv_account;//账号
    private TextView tv_closeProfit;//平仓盈亏
    private TextView tv_positionProfit;//持仓盈亏
    private TextView tv_commission; //总手续费
    private TextView tv_credit;// 今日出入金合计
    private TextView tv_deposit;// 入金
    private TextView tv_withdraw;// 出金
    private TextView tv_DynamicRights; // 动态权益
    private TextView tv_occuMargin; // 占用保证金
    private TextView tv_frozenMargin;// 冻结保证金
    private TextView tv_fundsAvailable;// 可用资金
    private TextView tv_preBanlance; //上日结存
    private TextView tv_riskDegree; // 风险度
    private TextView tv_frozenCommission;// 冻结手续费


    private ImageView img_menu;
    private ImageView img_refresh;
    private  TextView  tvTradeSerName;
    /**
     * Turns true at the end of bindViews; accountFundPush, setTextViews and defaultUI touch views
     * only after that, because pushes can arrive before onCreateView.
     */
    private boolean isInit = false;
    /**
     * Last pushed record, kept even when nothing is drawn so a later setTextViews can show it;
     * while it is null, setTextViews shows defaultUI instead.
     */
    private TradeSerAccountFundPushInfo accountFundPushInfo;

    //刷新按钮相关
    private Handler handler;
    private ProgressBar progressBar;
    /**
     * Posted by the refresh click to run one second later and swap the spinner back to the refresh
     * icon.
     */
    private Runnable refreshRun;


    /**
     * Chosen from KNConstants.AppTheme; setTextViews colors a positive profit priceRed, a negative
     * one priceGreen and zero textColor.
     */
    private int textColor;// 字体颜色
    private int priceRed;// 红色 代表涨
    private int priceGreen;// 绿色 代表跌

    /**
     * Stays null when the host activity does not implement FundFragmentListener; set in onAttach.
     */
    private FundFragmentListener fundFragmentListener;
    private DecimalFormat decimalFormat;

    /**
     * A push redraws only while both flags and isInit are true; the activity flag starts true, and
     * the page flag stays false until setUserVisibleHint reports the page shown.
     */
    private boolean isVisibleActivity = true;
    private boolean isVisibleToFragment = false;

    /**
     * Setting isInit last means the flag turns on only after every view is bound and both click
     * listeners are registered.
     */
    private void bindViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tv_account = (TextView) view.findViewById(R.id.tv_account);
        img_menu = (ImageView) view.findViewById(R.id.img_menu);
        img_refresh = (ImageView) view.findViewById(R.id.img_refresh);
        tv_preBanlance = (TextView) view.findViewById(R.id.tv_preBanlance);
        tv_credit = (TextView) view.findViewById(R.id.tv_credit);
        tv_deposit = (TextView) view.findViewById(R.id.tv_deposit);
        tv_withdraw = (TextView) view.findViewById(R.id.tv_withdraw);
        tv_StaticRights = (TextView) view.findViewById(R.id.tv_StaticRights);
        tv_closeProfit = (TextView) view.findViewById(R.id.tv_closeProfit);
        tv_positionProfit = (TextView) view.findViewById(R.id.tv_positionProfit);
        tv_commission = (TextView) view.findViewById(R.id.tv_commission);
        tv_DynamicRights = (TextView) view.findViewById(R.id.tv_DynamicRights);
        tv_occuMargin = (TextView) view.findViewById(R.id.tv_occuMargin);
        tv_frozenMargin = (TextView) view.findViewById(R.id.tv_frozenMargin);
        tv_frozenCommission = (TextView) view.findViewById(R.id.tv_frozenCommission);
        tv_fundsAvailable = (TextView) view.findViewById(R.id.tv_fundsAvailable);
        tv_riskDegree = (TextView) view.findViewById(R.id.tv_riskDegree);

        img_refresh.setOnClickListener(this);
        img_menu.setOnClickListener(this);
        isInit = true;
    }

    @Override
    public void onAttach(Activity activity) {
        // Casting only after the instanceof check leaves fundFragmentListener null for another
        // host instead of throwing ClassCastException.
        if (activity instanceof FundFragmentListener) {
            fundFragmentListener = (FundFragmentListener) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fund, container, false);

        // 系统主题
        if (KNConstants.AppTheme == KNConstants.Day) {
            priceRed = getResources().getColor(R.color.priceRed_day);
            priceGreen = getResources().getColor(R.color.priceGreen_day);
            textColor = getResources().getColor(R.color.TextColor1_day);

        } else {
            // Any AppTheme other than Day, Night or not, gets these default colors.
            priceRed = getResources().getColor(R.color.priceRed);
            priceGreen = getResources().getColor(R.color.priceGreen);
            textColor = getResources().getColor(R.color.TextColor1);
        }

        bindViews(view);
        // Bound right after bindViews, so it is non-null whenever tv_account is, which the null
        // check in setUserVisibleHint relies on.
        tvTradeSerName = (TextView) view.findViewById(R.id.tvTradeSerName);
        // One formatter for every amount; its output is parsed back with Double.parseDouble below,
        // so the pattern must not produce grouping separators or other text that parse rejects.
        decimalFormat = DecimalFormatTool.getDecimalFormat(0.01);
        refreshRun = new Runnable() {
            @Override
            public void run() {
                img_refresh.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

            }
        };
        // Created on the thread that runs onCreateView, so refreshRun runs on that thread's
        // looper.
        handler = new Handler();

        return view;
    }

    /**
     * 设置了哪个fragment显示给用户就调用setUserVisibleHint
     * 所以这是判断是否显示在用户眼面前最好的方式
     *
     * @param isVisibleToUser
     *            true 显示
     *            false 不显示
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // May be called before onCreateView, so the page flag is stored first and view work is
        // left to the null check and setTextViews' own isInit check.
        isVisibleToFragment = isVisibleToUser;
        // 获取用户账号
        if (KNConstants.cur_userAccount != null && tv_account != null) {
            tv_account.setText(KNConstants.cur_userAccount);
            // Reads the trade server name from the static MainActivity.socketService and appends a
            // colon.
            tvTradeSerName.setText(MainActivity.socketService.getTradeSerName()+":");
        }

        if (isVisibleToUser) {
            setTextViews();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same page name.
        MobclickAgent.onPageEnd("FundFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // tv_account is bound by now because onCreateView runs before onResume; with no known
        // account the text is left unchanged.
        if (KNConstants.cur_userAccount != null)
            tv_account.setText(KNConstants.cur_userAccount);
        MobclickAgent.onPageStart("FundFragment");
    }

    @Override
    public void accountFundPush(TradeSerAccountFundPushInfo accountFundPushInfo) {
        // Stored before the isInit check so a push that comes before the views exist is not lost.
        this.accountFundPushInfo = accountFundPushInfo;

        if (isInit) {
            tv_account.setText(KNConstants.cur_userAccount);
            if (isVisibleToFragment && isVisibleActivity) {
                //更新界面
                setTextViews();
            }

        }
    }



    private void setTextViews() {

        if (isInit) {
            if (accountFundPushInfo == null) {
                defaultUI();

            } else {
                // 设置文本信息
                tv_commission.setText(decimalFormat.format(accountFundPushInfo
                        .getCommission()));
                tv_credit.setText(decimalFormat.format(accountFundPushInfo
                        .getCredit()));
                tv_deposit.setText(decimalFormat.format(accountFundPushInfo
                        .getDeposit()));
                tv_withdraw.setText(decimalFormat.format(accountFundPushInfo
                        .getWithdraw()));

                // Static rights = previous balance + deposit − withdraw, e.g. 10000 + 2000 − 500 =
                // 11500.
                tv_StaticRights.setText(decimalFormat.format(accountFundPushInfo.getPreBanlance()+ accountFundPushInfo.getDeposit() - accountFundPushInfo
                        .getWithdraw()));


                // 平仓盈亏
                tv_closeProfit.setText(decimalFormat.format(accountFundPushInfo
                        .getCloseProfit()));

                tv_positionProfit.setText(decimalFormat
                        .format(accountFundPushInfo.getPositionProfit()));
                // 上日结存
                tv_preBanlance.setText(decimalFormat.format(accountFundPushInfo
                        .getPreBanlance()));
                // 动态权益
                tv_DynamicRights.setText(decimalFormat.format(Double.parseDouble(tv_StaticRights.getText().toString()) + accountFundPushInfo.getPositionProfit() + accountFundPushInfo.getCloseProfit() - accountFundPushInfo.getCommission()));

                // 占用保证金
                tv_occuMargin.setText(decimalFormat
                        .format(accountFundPushInfo.getCurrMargin()));


                // A small negative such as −0.001 can format to a negative zero string; when the
                // raw value is below 0 but its text parses to 0, "0.00" is shown instead, while a
                // real negative such as −5 still shows as formatted.
                String sForzenMargin = decimalFormat
                        .format(accountFundPushInfo.getFrozenMargin());
                // 冻结保证金
                if(accountFundPushInfo.getFrozenMargin()<0 && Double.parseDouble(sForzenMargin) == 0.00){ //这里2个都得验证 要不然透传负数，前面的小于==0的可以过滤掉
                    tv_frozenMargin.setText("0.00");
                }else {
                    tv_frozenMargin.setText(sForzenMargin);
                }


                // 冻结手续费
                String sFozenCommission = decimalFormat.format(accountFundPushInfo.getFrozenCommission());
                // Same negative-zero rule as the frozen margin above.
                if(accountFundPushInfo.getFrozenCommission()<0 && Double.parseDouble(sFozenCommission) == 0.00){
                    tv_frozenCommission.setText("0.00");
                }else{
                    tv_frozenCommission.setText(sFozenCommission);
                }

                tv_fundsAvailable.setText(decimalFormat
                        .format(accountFundPushInfo.getFundsAvailable()));


                // Risk degree = current margin ÷ displayed dynamic rights × 100, e.g. 2336 ÷ 11680
                // × 100 = 20 followed by %; when dynamic rights show 0 it writes "0.00%" rather
                // than dividing by zero.
                if (Double.parseDouble(tv_DynamicRights.getText().toString()) == 0) {
                    tv_riskDegree.setText("0.00%");
                } else {
                    tv_riskDegree.setText(decimalFormat.format(accountFundPushInfo.getCurrMargin()/Double.parseDouble(tv_DynamicRights.getText().toString())*100)+"%");
                }


                // 设置文本颜色 持仓盈亏 平仓盈亏
                if (Double.parseDouble(tv_positionProfit.getText().toString()) > 0) {
                    tv_positionProfit.setTextColor(priceRed);
                } else if (Double.parseDouble(tv_positionProfit.getText()
                        .toString()) < 0) {
                    tv_positionProfit.setTextColor(priceGreen);
                } else {
                    tv_positionProfit.setTextColor(textColor);
                }

                if (Double.parseDouble(tv_closeProfit.getText().toString()) > 0) {
                    tv_closeProfit.setTextColor(priceRed);
                } else if (Double.parseDouble(tv_closeProfit.getText()
                        .toString()) < 0) {
                    tv_closeProfit.setTextColor(priceGreen);
                } else {
                    tv_closeProfit.setTextColor(textColor);
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_menu:
                fundFragmentListener.clickMenu();
                break;
            case R.id.img_refresh:
                // Asks the host to refresh, then shows the spinner for a fixed 1000 ms whether or
                // not new data has come; refreshRun then restores the icon.
                fundFragmentListener.reqRefresh();
                img_refresh.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                handler.postDelayed(refreshRun, 1000);

                break;

            default:
                break;
        }

    }

    /**
     * Returns the last stored record, or null before the first push.
     */
    public TradeSerAccountFundPushInfo getAccountFundPushInfo() {
        return this.accountFundPushInfo;
    }

    /**
     * Resets every field, the account included, to "--" in textColor; does nothing before the
     * views are bound.
     */
    public void defaultUI() {
        if (isInit) {

            tv_account.setText("--");
            tv_preBanlance.setText("--");
            tv_credit.setText("--");
            tv_deposit.setText("--");
            tv_withdraw.setText("--");
            tv_StaticRights.setText("--");
            tv_closeProfit.setText("--");
            tv_positionProfit.setText("--");
            tv_commission.setText("--");
            tv_DynamicRights.setText("--");
            tv_occuMargin.setText("--");
            tv_frozenMargin.setText("--");
            tv_frozenCommission.setText("--");
            tv_fundsAvailable.setText("--");
            tv_riskDegree.setText("--");


            tv_account.setTextColor(textColor);
            tv_preBanlance.setTextColor(textColor);
            tv_credit.setTextColor(textColor);
            tv_deposit.setTextColor(textColor);
            tv_withdraw.setTextColor(textColor);
            tv_StaticRights.setTextColor(textColor);
            tv_closeProfit.setTextColor(textColor);
            tv_positionProfit.setTextColor(textColor);
            tv_commission.setTextColor(textColor);
            tv_DynamicRights.setTextColor(textColor);
            tv_occuMargin.setTextColor(textColor);
            tv_frozenMargin.setTextColor(textColor);
            tv_frozenCommission.setTextColor(textColor);
            tv_fundsAvailable.setTextColor(textColor);
            tv_riskDegree.setTextColor(textColor);


        }
    }

    /**
     * Set by the host; while false, pushes still update the stored record but do not redraw.
     */
    public void setIsVisibleActivity(boolean isVisibleActivity) {
        this.isVisibleActivity = isVisibleActivity;
    }

    /**
     * Recomputes the three colors for the current AppTheme; text already drawn keeps its old color
     * until the next setTextViews, and the views must exist because it clicks img_refresh.
     */
    public void applySkin() {
        if (KNConstants.AppTheme == KNConstants.Day) {
            priceRed = getResources().getColor(R.color.priceRed_day);
            priceGreen = getResources().getColor(R.color.priceGreen_day);
            textColor = getResources().getColor(R.color.TextColor1_day);

        } else {
            priceRed = getResources().getColor(R.color.priceRed);
            priceGreen = getResources().getColor(R.color.priceGreen);
            textColor = getResources().getColor(R.color.TextColor1);
        }
        // Runs onClick's refresh path: a refresh request to the host and the one-second spinner.
        img_refresh.performClick();
    }
}
