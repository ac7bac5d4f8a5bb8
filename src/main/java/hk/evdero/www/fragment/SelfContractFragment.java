/*
 * Shows futures contracts with live market data and lets the user switch between contract groups.
 * The shared list KNConstants.subContractIDs holds the IDs of the group on screen.
 * IndexChartAdapter draws that list, and MainActivity.socketService subscribes to it. The group is
 * chosen through the popup, rebuilt after returning from AddContractActivity, or rebuilt by
 * notifyUI. The title text doubles as state: when it contains "自选" the watch list
 * (CollocationsContractIDs) is shown and the edit button works. Several methods call the listener
 * from onAttach directly, so the host context is expected to implement SelfFragmentEventListener.
 */
package hk.evdero.www.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import hk.evdero.www.R;
import hk.evdero.www.activitys.AddContractActivity;
import hk.evdero.www.activitys.MainActivity;
import hk.evdero.www.adapter.IndexChartAdapter;
import hk.evdero.www.api.entity.KNCandlestickDataField;
import hk.evdero.www.api.entity.MarketSerDataPushInfo;
import hk.evdero.www.api.entity.TradeSerAccountFundPushInfo;
import hk.evdero.www.database.SQ_ContractHelper;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.MarketDataPushListener;
import hk.evdero.www.tools.ToastTool;
import hk.evdero.www.view.IndexChooseContractListPop;
import hk.evdero.www.view.SkinImageView;
import hk.evdero.www.view.SkinListView;

import java.util.ArrayList;

public class SelfContractFragment extends Fragment implements View.OnClickListener, MarketDataPushListener {

    private SkinImageView btn_add, img_drawer, img_edit;
    private LinearLayout mHead;
    private SkinListView lv_chart;
    private IndexChartAdapter adapter;
    private SkinImageView img_editBack;
    private FrameLayout title_editBar;
    private RelativeLayout title_bar;
    private TextView tv_choose;
    private View view_vertical;

    private SkinImageView imgTitle;
    private TextView tvTitle;
    private LinearLayout chooseTagsBar;

    private IndexChooseContractListPop chooseContractListPop;

    /**
     * Set in onAttach; stays null when the host context does not implement
     * SelfFragmentEventListener.
     */
    private SelfFragmentEventListener selfFragmentEventListener;
    /**
     * Request code for opening AddContractActivity; myOnActivityResult matches it to refresh the
     * watch list.
     */
    public static final int AddContractFinished = 0;
    /**
     * Runs before onCreateView, so the listener is already captured when onCreateView hands it to
     * the adapter.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof SelfFragmentEventListener){
            selfFragmentEventListener = (SelfFragmentEventListener) context;
        }
    }

    /**
     * img_editBack is looked up inside title_editBar, and tv_choose and view_vertical inside
     * mHead, so these containers must be found first.
     */
    private void bindViews(View view) {
        btn_add = (SkinImageView) view.findViewById(R.id.btn_add);
        img_drawer = (SkinImageView) view.findViewById(R.id.img_drawer);
        img_edit = (SkinImageView) view.findViewById(R.id.img_edit);
        mHead = (LinearLayout) view.findViewById(R.id.chart_head);
        lv_chart = (SkinListView) view.findViewById(R.id.lv_chart);
        title_editBar = (FrameLayout) view.findViewById(R.id.title_editBar);
        title_bar = (RelativeLayout) view.findViewById(R.id.title_bar);
        img_editBack = (SkinImageView) title_editBar.findViewById(R.id.img_editBack);
        tv_choose = (TextView) mHead.findViewById(R.id.tv_choose);
        view_vertical = mHead.findViewById(R.id.view_vertical);

        imgTitle = (SkinImageView) view.findViewById(R.id.imgTitle);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        chooseTagsBar = (LinearLayout) title_bar.findViewById(R.id.chooseTagsBar);

        // The edit bar stays hidden until img_edit switches the fragment into edit mode.
        title_editBar.setVisibility(View.GONE);
        tv_choose.setTextSize(17);
        mHead.setFocusable(true);
        mHead.setClickable(false);

        img_drawer.setOnClickListener(this);
        img_edit.setOnClickListener(this);
        img_editBack.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        chooseTagsBar.setOnClickListener(this);
        // With an empty watch list the title falls back to main contracts and editing is disabled;
        // otherwise the edit icon takes the theme colour (AppTheme 0 uses FocusColor_day, any
        // other value iconColor).
        if (KNConstants.CollocationsContractIDs.isEmpty()) {
            tvTitle.setText("国内·主力合约");
            img_edit.setColorFilter(Color.GRAY);
            img_edit.setClickable(false);
        } else {
            tvTitle.setText("自选合约");
            if(KNConstants.AppTheme==0){
                img_edit.setColorFilter(getResources().getColor(R.color.FocusColor_day));
            }else {
                img_edit.setColorFilter(getResources().getColor(R.color.iconColor));
            }
            img_edit.setClickable(true);
        }
    }

    /**
     * The selection column header in mHead is shown only while editing.
     */
    private void isShowHeadChoose(boolean flag) {
        if (flag) {
            tv_choose.setVisibility(View.VISIBLE);
        } else {
            tv_choose.setVisibility(View.GONE);
        }
    }

    /**
     * bindViews must run before the adapter is built, because the adapter takes mHead and
     * lv_chart. The adapter then serves as list adapter, skin listener, and click and long-click
     * handler.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_self_contract, container, false);
        bindViews(view);
        isShowHeadChoose(false);
        adapter = new IndexChartAdapter(SelfContractFragment.this, mHead, lv_chart);
        lv_chart.setAdapter(adapter);
        lv_chart.setSkinListViewListener(adapter);
        lv_chart.setOnItemClickListener(adapter);
        lv_chart.setOnItemLongClickListener(adapter);
        adapter.setSelfFragmentEventListener(selfFragmentEventListener);

        // Receives the tags picked in the popup and swaps the shown group, its title and its
        // socket subscriptions.
        chooseContractListPop = new IndexChooseContractListPop(getContext(), new IndexChooseContractListPop.ContractChooseResultListener() {
            @Override
            public void chooseResult(String[] tags) {
                    // A null or empty choice keeps the current group and subscriptions untouched.
                    if(tags==null||tags.length==0)
                        return;
                    //先取消订阅 再新增需求订阅
                    for (int i = 0; i < KNConstants.subContractIDs.size(); i++) {
                        MainActivity.socketService.unSubScribeContract(KNConstants.subContractIDs.get(i));
                    }
                    // Cleared only after the loop, so every old ID is unsubscribed before the list
                    // is refilled.
                    KNConstants.subContractIDs.clear();

                    // Two tags give the title "a·b", which notifyUI later splits. A single tag
                    // sets the title to "自选合约" for the watch list, otherwise to the tag itself.
                    if(tags.length>1){
                        // Only tags[0] and tags[1] are used here, even when more tags arrive.
                        KNConstants.subContractIDs.addAll(SQ_ContractHelper.queryContractsForTags(false, tags));
                        tvTitle.setText(tags[0] + "·" + tags[1]);
                    }else {
                        if(tags[0].contains("自选")){
                            KNConstants.subContractIDs.addAll(KNConstants.CollocationsContractIDs);
                        }else {
                            KNConstants.subContractIDs.addAll(SQ_ContractHelper.queryContractsForTag(tags[0]));
                        }
                        tvTitle.setText(tags[0].contains("自选") ? "自选合约" : tags[0]);
                    }

                // The adapter reloads after subContractIDs is refilled, so it reads the new group.
                adapter.reloadContracts();
                // Editing is allowed only for a non-empty watch list; any other group greys out
                // the icon.
                if (KNConstants.subContractIDs.isEmpty()) {
                    img_edit.setClickable(false);
                    img_edit.setColorFilter(Color.GRAY);
                } else {
                    if(tvTitle.getText().toString().contains("自选")){
                        img_edit.setClickable(true);
                        if(KNConstants.AppTheme==0){
                            img_edit.setColorFilter(getResources().getColor(R.color.FocusColor_day));
                        }else {
                            img_edit.setColorFilter(getResources().getColor(R.color.iconColor));
                        }
                    }else {
                        img_edit.setClickable(false);
                        img_edit.setColorFilter(Color.GRAY);
                    }
                }
                //在这订阅
                if (KNConstants.subContractIDs.size() <= 20) {
                    for (int i = 0; i < KNConstants.subContractIDs.size(); i++) {
                        MainActivity.socketService.subScribeContract(KNConstants.subContractIDs.get(i));
                    }
                } else {
                    for (int i = 0; i < 20; i++) {
                        MainActivity.socketService.subScribeContract(KNConstants.subContractIDs.get(i));
                    }
                }
            }
        });

        // Puts the down arrow back however the popup closes, including the toggle in onClick.
        chooseContractListPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imgTitle.setImageResource(android.R.drawable.arrow_down_float);
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks for the title bar, the edit bar and the edit actions; each case acts
        // on the adapter or the host listener.
        switch (v.getId()) {
            case R.id.img_drawer:// 侧滑菜单
                selfFragmentEventListener.clickMenu();
                break;

            case R.id.btn_add://添加合约
                // When the watch list holds 20 IDs, the add screen is not opened and subscriptions
                // stay as they are.
                if (KNConstants.CollocationsContractIDs.size() == 20) {
                    ToastTool.showShort(getContext(), "最多只能订阅20个合约");
                    return;
                }
                //先取消订阅 再新增需求订阅
                for (String cid : KNConstants.subContractIDs) {
                    MainActivity.socketService.unSubScribeContract(cid);
                }

                // Started from the activity, so the AddContractFinished result goes to the
                // activity's onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(new Intent(getActivity(), AddContractActivity.class), AddContractFinished);
                break;

            case R.id.chooseTagsBar://弹出合约类型选择窗口
                // The same bar opens the popup when hidden and closes it when shown.
                if (!chooseContractListPop.isShowing()) {
                    chooseContractListPop.show(tvTitle);
                    imgTitle.setImageResource(android.R.drawable.arrow_up_float);
                } else {
                    chooseContractListPop.dismiss();
                }
                break;

            case R.id.img_edit://进入自选合约编辑
                // Edit mode swaps the title bar for the edit bar, shows the selection column and
                // asks the host to show its bottom bar.
                if (KNConstants.subContractIDs.isEmpty()) {
                    ToastTool.showLong(getContext(), "当前没有可编辑的合约");
                } else {
                    title_editBar.setVisibility(View.VISIBLE);
                    title_bar.setVisibility(View.INVISIBLE);
                    view_vertical.setVisibility(View.INVISIBLE);

                    isShowHeadChoose(true);
                    adapter.chooseIsShown(true);
                    selfFragmentEventListener.isShowBottomBar(true);
                }
                break;

            // Reverses every step of entering edit mode; editedContract and onKeyBack reach this
            // branch through performClick.
            case R.id.img_editBack://退出自选合约编辑
                title_editBar.setVisibility(View.INVISIBLE);
                title_bar.setVisibility(View.VISIBLE);
                view_vertical.setVisibility(View.VISIBLE);
                isShowHeadChoose(false);
                adapter.chooseIsShown(false);
                selfFragmentEventListener.isShowBottomBar(false);
                break;
            // These IDs are not among the views bound in bindViews; they act on the adapter's
            // selection during edit mode.
            case R.id.img_delete:
                adapter.deleteContractCommand(getContext());
                break;
            case R.id.allChoose_edit:
                adapter.allChoosed();
                break;
            case R.id.clear_allChoose_edit:
                adapter.clearAllChoosed();
                break;
        }
    }

    /**
     * Ignores null pushes and pushes that arrive before onCreateView has built the adapter.
     */
    @Override
    public void onRtnMarketData(MarketSerDataPushInfo depthMarket_data) {

        if(depthMarket_data!=null){
            if(adapter!=null){
                // 持仓量变化
                depthMarket_data.setStorageMinus((int)(depthMarket_data.getHoldPositionVolume() - depthMarket_data.getPreHoldPositionVolume()));
                depthMarket_data.setStorageMinus(depthMarket_data.getStorageMinus());
                adapter.refreshItem(depthMarket_data);
            }
        }
    }

    /**
     * Redraws every row, for example after the up/down price display setting changes.
     */
    public void changeUpDownCountPrice(){
        adapter.notifyDataSetChanged();
    }

    /**
     * Candlestick pushes are not used by this list.
     */
    @Override
    public void onRtnKNChartData(KNCandlestickDataField depthMarket_data) {

    }

    /**
     * Called with the request code from outside, since the result first goes to the activity.
     */
    public void myOnActivityResult(int requestCode, Intent data){
        switch (requestCode) {
            case SelfContractFragment.AddContractFinished://添加合约
                // The list is refilled from the watch list only while the watch list is on screen;
                // other groups keep their current IDs.
                if(tvTitle.getText().toString().contains("自选")){
                    KNConstants.subContractIDs.clear();
                    KNConstants.subContractIDs.addAll(KNConstants.CollocationsContractIDs);
                    adapter.reloadContracts();
                }
                if (KNConstants.subContractIDs.isEmpty()) {
                    img_edit.setColorFilter(Color.GRAY);
                    img_edit.setClickable(false);
                } else {
                    if(tvTitle.getText().toString().contains("自选")){
                        if(KNConstants.AppTheme==0){
                            img_edit.setColorFilter(getResources().getColor(R.color.FocusColor_day));
                        }else {
                            img_edit.setColorFilter(getResources().getColor(R.color.iconColor));
                        }
                        img_edit.setClickable(true);
                    }else {
                        img_edit.setColorFilter(Color.GRAY);
                        img_edit.setClickable(false);
                    }
                }
                // Resubscribes the rows that are now visible, then resets the clicked row (-1
                // means none) and the edit selection before redrawing.
                subscribeContractForListItemVisible();
                adapter.setClickPosition(-1);
                adapter.updateChoosePositions();
                adapter.notifyDataSetChanged();
                break;
            case 1:
                // Rebuilds the adapter only if it is missing; this path sets only the item click
                // listener, not the skin or long-click ones.
                if(adapter==null){
                    adapter = new IndexChartAdapter(SelfContractFragment.this, mHead, lv_chart);
                    lv_chart.setAdapter(adapter);
                    lv_chart.setOnItemClickListener(adapter);
                    adapter.setSelfFragmentEventListener(selfFragmentEventListener);
                }
                adapter.setClickPosition(-1);
                adapter.notifyDataSetChanged();
                subscribeContractForListItemVisible();
                break;
        }
    }

    /**
     * Subscribes to the IDs whose rows are on screen, bounded by the list size. With rows 5 to 14
     * visible, 14 - 5 = 9 is within 20, so indices 5 to 14 are subscribed.
     */
    public void subscribeContractForListItemVisible(){
        int startPosition = lv_chart.getFirstVisiblePosition();
        int endPosition = lv_chart.getLastVisiblePosition();
        //可见合约不超过20个时 只订阅当前屏幕的合约
        if (endPosition >= 0 && (endPosition - startPosition) <= 20) {
            for (int j = startPosition; j <= endPosition; j++) {
                if (KNConstants.subContractIDs.size() > j) {
                    MainActivity.socketService.subScribeContract(KNConstants.subContractIDs.get(j));
                } else {
                    break;
                }
            }
        } else {
            //否则订阅前20个
            for (int i = 0; i < 20; i++) {
                if (KNConstants.subContractIDs.size() > i) {
                    MainActivity.socketService.subScribeContract(KNConstants.subContractIDs.get(i));
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Callbacks the host context provides to show the bottom bar, open the menu, give account
     * funds and take listener or delete-button state changes.
     */
    public interface SelfFragmentEventListener{
        public void isShowBottomBar(boolean flag);
        public void clickMenu();
        public TradeSerAccountFundPushInfo getAccountFund();
        public void removeMarKetDataListener();

        void isImgDeleteLight(boolean isLight);
    }

    /**
     * Passes the host's account fund data through, for example to the adapter, which holds a
     * reference to this fragment.
     */
    public TradeSerAccountFundPushInfo getAccountFundInfo(){
        return selfFragmentEventListener.getAccountFund();
    }

    /**
     * Rebuilds subContractIDs from the current title without changing socket subscriptions, then
     * redraws. It does nothing before onCreateView has built the adapter.
     */
    public void notifyUI(){
        if(adapter!=null){
            KNConstants.subContractIDs.clear();
            String title=tvTitle.getText().toString();
            if(title.contains("自选")){
                KNConstants.subContractIDs.addAll(KNConstants.CollocationsContractIDs);
            }else if(title.contains("·")){
                // A title with "·" has the "a·b" form set by a two-tag choice.
                KNConstants.subContractIDs.addAll(SQ_ContractHelper.queryContractsForTags(false, title.split("·")[0], title.split("·")[1]));
            }else {
                KNConstants.subContractIDs.addAll(SQ_ContractHelper.queryContractsForTag(title));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * An empty edited list greys out the edit icon and leaves edit mode through the back button's
     * click handler; a non-empty one restores the themed icon.
     */
    public void editedContract(ArrayList<String> alist) {
        if (alist.isEmpty()) {
            img_edit.setColorFilter(Color.GRAY);
            img_edit.setClickable(false);
            img_editBack.performClick();
        } else {
            if(KNConstants.AppTheme==0){
                img_edit.setColorFilter(getResources().getColor(R.color.FocusColor_day));
            }else {
                img_edit.setColorFilter(getResources().getColor(R.color.iconColor));
            }
            img_edit.setClickable(true);
        }
    }

    /**
     * Returns true when the back key was used to leave edit mode, and false so the caller can
     * handle back itself.
     */
    public boolean onKeyBack(){
        if(title_editBar.getVisibility()== View.VISIBLE){
            img_editBack.performClick();
            return true;
        }
        return false;
    }

    /**
     * Returns the title text, which is a single tag, an "a·b" pair or "自选合约".
     */
    public String getCurTag(){
        return tvTitle.getText().toString();
    }

    /**
     * Ends the Umeng page view started in onResume, so each visible period counts as one page
     * visit.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SelfContractFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SelfContractFragment");
    }
}
