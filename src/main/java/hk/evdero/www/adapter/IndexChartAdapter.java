/*
 * Shows the contract IDs in KNConstants.subContractIDs as list rows with name, latest price,
 * change and volume, reading quotes from KNConstants.mapMarketDatas and contract details from
 * KNConstants.AllContracts. The same object is the row click and long-click handler, the
 * delete-dialog callback and the skin listener, so selection, action-bar and column state all live
 * here. choosePositions holds one check flag per row index, longClickPosition marks the single row
 * whose action bar is open, and subCID_mapIndex maps a contract ID to its row so refreshItem can
 * redraw one row. setSelfFragmentEventListener must be called before allChoosed, clearAllChoosed,
 * chooseIsShown(false), deleteItems or onItemClick, since each calls that listener directly.
 */
package hk.evdero.www.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.evdero.www.KnApplication;
import hk.evdero.www.R;
import hk.evdero.www.activitys.MainActivity;
import hk.evdero.www.activitys.TradeActivity;
import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.api.entity.MarketSerDataPushInfo;
import hk.evdero.www.database.SQ_ContractHelper;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.fragment.SelfContractFragment;
import hk.evdero.www.tools.ToastTool;
import hk.evdero.www.view.ChangeViewGroup;
import hk.evdero.www.view.SkinListView;
import hk.evdero.www.view.WhiteBGBlueTextDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class IndexChartAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback,
        SkinListView.SkinListViewListener {
    /**
     * COLUMN_UP_DOWN and COLUMN_POSITION share the value 0, so each constant is only ever compared
     * against its own mode field.
     */
    private final int COLUMN_UP_DOWN = 0;
    private final int COLUMN_UP_DOWN_AMOUNT = 1;
    private final int COLUMN_POSITION=0;
    private final int COLUMN_DEAL=1;
    private SelfContractFragment fragment;
    private SelfContractFragment.SelfFragmentEventListener selfFragmentEventListener;
    private ListView listView;
    private WhiteBGBlueTextDialog toastDialog;
    /**
     * Parallel to subContractIDs: entry i is true when row i is checked for deletion; it is
     * rebuilt to all-false whenever the contract list is reloaded or edited.
     */
    private ArrayList<Boolean> choosePositions;
    private WhiteBGBlueTextDialog deleteDialog;
    private int textColor;
    private LayoutInflater inflater;
    /**
     * Header toggles flip these two modes, and getView reads them to choose what the change and
     * volume columns show.
     */
    private int currentUpDownColumn=COLUMN_UP_DOWN;
    private int currentVolumeColumn = COLUMN_DEAL;

    public IndexChartAdapter(SelfContractFragment fragment, LinearLayout head, ListView listView) {
        this.fragment = fragment;
        this.listView = listView;
        float dpScale = head.getResources().getDisplayMetrics().density;
        // Half a dp rounded to whole pixels: density 3.0 gives 3 * 0.5 + 0.5 = 2, density 1.0
        // gives 1.
        dpDivider = (int) (dpScale * 0.5 + 0.5);
        for (int i = 0; i < KNConstants.subContractIDs.size(); i++) {
            subCID_mapIndex.put(KNConstants.subContractIDs.get(i), i);
        }
        decimalFormat2 = new DecimalFormat("#.##");
        toastDialog = new WhiteBGBlueTextDialog(fragment.getActivity());
        toastDialog.setBtnCount(1);
        toastDialog.setBtnLeft("确定");
        // Dismissing the one-button dialog forgets the remembered clicked row and redraws only if
        // a row was remembered.
        toastDialog.setWhiteBgBlueTextDialogCallback(new WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback() {
            @Override
            public void onClickLeft(int data) {
                toastDialog.dismiss();
                if (clickPosition >= 0) {
                    clickPosition = -1;
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onClickRight(int data) {

            }
        });
        inflater = LayoutInflater.from(KnApplication.INSTANCE.getCurActivity());
        choosePositions = new ArrayList<>();
        for (int i = 0; i < KNConstants.subContractIDs.size(); i++) {
            choosePositions.add(false);
        }
        deleteDialog = new WhiteBGBlueTextDialog(fragment.getActivity());
        deleteDialog.setBtnCount(2);
        deleteDialog.setContent("确定删除所选合约？");
        deleteDialog.setBtnLeft("取消");
        deleteDialog.setBtnRight("删除");
        deleteDialog.setWhiteBgBlueTextDialogCallback(this);
        // Must run after dpDivider is set above, because it applies that height to the list
        // divider and also loads the price colours getView uses.
        onChangeSkin();

        final TextView headTvVolume = (TextView) head.findViewById(R.id.tvVolume);
        final TextView headTvUpDown = (TextView) head.findViewById(R.id.tvUpDown);
        ChangeViewGroup changeColumnVolume = (ChangeViewGroup) head.findViewById(R.id.changeColumnVolume);
        ChangeViewGroup changeColumnUpDown = (ChangeViewGroup) head.findViewById(R.id.changeColumnUpDown);
        // Each header tap flips between absolute change and percent change and redraws all rows;
        // the volume header below works the same way between traded volume and open interest.
        changeColumnUpDown.setOnClickListener(v -> {
            if (currentUpDownColumn == COLUMN_UP_DOWN) {
                currentUpDownColumn = COLUMN_UP_DOWN_AMOUNT;
                headTvUpDown.setText("涨跌幅(%)");
            } else {
                currentUpDownColumn = COLUMN_UP_DOWN;
                headTvUpDown.setText("涨跌");
            }
            notifyDataSetChanged();
        });
        changeColumnVolume.setOnClickListener(v -> {
            if (currentVolumeColumn == COLUMN_DEAL) {
                currentVolumeColumn = COLUMN_POSITION;
                headTvVolume.setText("持仓量");
            } else {
                currentVolumeColumn = COLUMN_DEAL;
                headTvVolume.setText("成交量");
            }
            notifyDataSetChanged();
        });

    }

    /**
     * Resets every flag to false and resizes the list to the current contract count, so no stale
     * check survives a hidden selection column.
     */
    public void updateChoosePositions() {
        choosePositions.clear();
        for (int i = 0; i < KNConstants.subContractIDs.size(); i++) {
            choosePositions.add(false);
        }
    }

    public void setSelfFragmentEventListener(SelfContractFragment.SelfFragmentEventListener selfFragmentEventListener) {
        this.selfFragmentEventListener = selfFragmentEventListener;
    }

    /**
     * Rebuilds the ID-to-row map and check flags from scratch and closes any open action bar, for
     * when subContractIDs has been replaced.
     */
    public void reloadContracts() {
        choosePositions.clear();
        subCID_mapIndex.clear();
        longClickPosition = -1;
        for (int i = 0; i < KNConstants.subContractIDs.size(); i++) {
            subCID_mapIndex.put(KNConstants.subContractIDs.get(i), i);
            choosePositions.add(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reads the shared global list directly, so any change to subContractIDs must be followed
        // by notifyDataSetChanged before the list redraws.
        return KNConstants.subContractIDs.size();
    }

    @Override
    public Object getItem(int position) {
        return KNConstants.subContractIDs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Sets every flag by index, which relies on choosePositions being at least as long as
     * subContractIDs.
     */
    public void allChoosed() {
        if (!KNConstants.subContractIDs.isEmpty()) {
            for (int i = 0; i < KNConstants.subContractIDs.size(); i++) {
                choosePositions.set(i, true);
            }
            notifyDataSetChanged();
        }
        selfFragmentEventListener.isImgDeleteLight(true);
    }

    public void clearAllChoosed() {
        if (!KNConstants.subContractIDs.isEmpty()) {
            for (int i = 0; i < KNConstants.subContractIDs.size(); i++) {
                choosePositions.set(i, false);
            }
            notifyDataSetChanged();
        }
        selfFragmentEventListener.isImgDeleteLight(false);
    }

    private boolean isCircleViewColumShown = false;

    /**
     * Hiding the check column also drops all checks and dims the delete icon; showing it keeps
     * existing checks.
     */
    public void chooseIsShown(boolean isShow) {
        isCircleViewColumShown = isShow;
        if (!isShow) {
            updateChoosePositions();
            selfFragmentEventListener.isImgDeleteLight(false);
        }

        notifyDataSetChanged();
    }

    /**
     * Redraws only the row for the pushed contract, and only when it is on screen. Example: first
     * visible row 5, contract at index 7 uses child 2, and getView refills that existing view
     * without a full list refresh.
     */
    public void refreshItem(MarketSerDataPushInfo marketSerDataPushInfo) {
        Integer index = subCID_mapIndex.get(marketSerDataPushInfo.getS_contractID());
        if (index != null && index >= 0) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            if (index >= firstVisiblePosition && index <= lastVisiblePosition) {
                View view = listView.getChildAt(index - firstVisiblePosition);
                getView(index, view, listView);
            }
        }
    }

    /**
     * Placeholder text for a row whose contract has no usable quote yet.
     */
    public void initItemView(ViewHolder holder) {
        holder.tv_newestPrice.setText("--");
        holder.tv_newestPrice.setTextColor(textColor);
        holder.tvUpDown.setText("--");
        holder.tvUpDown.setTextColor(textColor);
        holder.tvVolume.setText("0");
        holder.tvVolume.setTextColor(textColor);
    }

    /**
     * -1 means no row has its action bar open.
     */
    private int longClickPosition = -1;
    private int priceGreen = 0;
    private int priceRed = 0;
    private int dpDivider;
    private DecimalFormat decimalFormat2;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_index_chart, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // The name view's tag records the row this view last showed; it is compared below to
            // detect a view recycled for a different contract.
            TextView tvContractName = (TextView) convertView.findViewById(R.id.tv_contractName);
            tvContractName.setTag(position);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Context context = convertView.getContext();
        // Guards against choosePositions being shorter than the list for a moment after the
        // contract list changes.
        if (choosePositions.size() > position) {
            if (choosePositions.get(position)) {
                holder.circleView.setBackgroundResource(R.mipmap.btn_selectok);
                if (KNConstants.AppTheme == 0) {
                    holder.circleView.setColorFilter(context.getResources().getColor(R.color.FocusColor_day));
                } else {
                    holder.circleView.setColorFilter(context.getResources().getColor(R.color.FocusColor));
                }
            } else {
                holder.circleView.setBackgroundResource(R.mipmap.btn_selectcancel);
                holder.circleView.setColorFilter(context.getResources().getColor(R.color.Gray));
            }
        }

        if (isCircleViewColumShown) {
            holder.circleView.setVisibility(View.VISIBLE);
        } else {
            holder.circleView.setVisibility(View.GONE);
        }
        // If the ID has no entry in AllContracts, the name, quote and action bar of this view are
        // left as they were.
        Contract contract = KNConstants.AllContracts.get(KNConstants.subContractIDs.get(position));
        if (contract != null) {
            // Keeps the ID-to-row map current for refreshItem, which is how the map is refilled
            // after deleteItems clears it.
            subCID_mapIndex.put(contract.getContractID(), position);
            holder.tv_contractName.setText(contract.getContractName());

            // When a view made for row 0 is reused for row 12, the contract at index 0 is
            // unsubscribed and the one at 12 subscribed, so subscriptions follow the rows on
            // screen; an old index past the end of the list skips this.
            final int oldPosition = (int) holder.tv_contractName.getTag();
            if (KNConstants.subContractIDs.size() > oldPosition) {
                if (oldPosition != position) {
                    final String oldCid = KNConstants.subContractIDs.get(oldPosition);
                    MainActivity.socketService.unSubScribeContract(oldCid);
                    MainActivity.socketService.subScribeContract(contract.getContractID());
                }
            }
            holder.tv_contractName.setTag(position);

            // A missing quote or a highest price at or above Double.MAX_VALUE is treated as having
            // no data, and the row shows placeholders.
            if (KNConstants.mapMarketDatas.get(contract.getContractID()) == null || KNConstants.mapMarketDatas.get(contract.getContractID()).getHighestPrice() >= Double.MAX_VALUE) {
                initItemView(holder);
            } else {
                MarketSerDataPushInfo rtnData = KNConstants.mapMarketDatas.get(contract.getContractID());
                double upDown = 0;
                double prePrice = 0;
                if (rtnData != null) {
                    // The change base is the previous settlement price when Count_UpDowns_Price is
                    // 1, otherwise the previous close.
                    if (KNConstants.Count_UpDowns_Price == 1) {
                        prePrice = rtnData.getPreSettlementPrice();
                    } else {
                        prePrice = rtnData.getPreClosePrice();
                    }
                    holder.tv_newestPrice.setText(rtnData.getS_newestPrice());
                    // The price colour always compares against the previous settlement price,
                    // whichever base the change column uses.
                    holder.tv_newestPrice.setTextColor(getColor(rtnData.getNewestPrice(), rtnData.getPreSettlementPrice()));

                    // Example: newest 105 and base 100 give upDown 5 and amountOfUp 0.05, shown as
                    // "5" in percent mode through the "#.##" format; a zero base gives 0 instead
                    // of dividing by zero.
                    upDown = rtnData.getNewestPrice() - prePrice;
                    double amountOfUp;
                    if (prePrice == 0) {
                        amountOfUp = 0;
                    } else {
                        amountOfUp = upDown / prePrice;
                    }
                    // Rising prices are drawn in priceRed and falling ones in priceGreen, equal
                    // ones in the neutral text colour.
                    if (upDown > 0) {
                        holder.tvUpDown.setTextColor(priceRed);
                    } else if (upDown < 0) {
                        holder.tvUpDown.setTextColor(priceGreen);
                    } else {
                        holder.tvUpDown.setTextColor(textColor);
                    }

                    if(currentUpDownColumn==COLUMN_UP_DOWN){
                        holder.tvUpDown.setText(rtnData.getS_upDown());
                    }else{
                        // A ratio above one billion shows "--" instead of a number.
                        holder.tvUpDown.setText(amountOfUp > 1000000000 ? "--" : decimalFormat2.format(100 * amountOfUp));
                    }

                    if(currentVolumeColumn==COLUMN_DEAL){
                        holder.tvVolume.setText(getShowDataString(rtnData.getDealVolume()));
                    }else{
                        holder.tvVolume.setText(getShowDataString(rtnData.getHoldPositionVolume()));
                    }
                }
            }

            RelativeLayout hideBar = (RelativeLayout) convertView.findViewById(R.id.hideBar);
            // Only the long-pressed row keeps its bar visible; every other row hides it, because a
            // recycled view may still carry a bar opened elsewhere.
            if (longClickPosition >= 0) {
                if (position == longClickPosition) {
                    // The label is set only when the bar is being opened here, while the tag and
                    // listener below are refreshed on every bind so they match this row's current
                    // position.
                    if (hideBar.getVisibility() == View.GONE) {
                        hideBar.setVisibility(View.VISIBLE);
                        TextView tvCollocation = (TextView) hideBar.findViewById(R.id.tvCollocation);
                        if (KNConstants.CollocationsContractIDs.contains(contract.getContractID())) {
                            tvCollocation.setText("取消收藏");
                        } else {
                            tvCollocation.setText("加入自选");
                        }
                    }
                    TextView tvBarButton = (TextView) hideBar.findViewById(R.id.tvCollocation);
                    tvBarButton.setTag(position);
                    tvBarButton.setOnClickListener(hideBarOnClickListener);
                } else {
                    if (hideBar.getVisibility() == View.VISIBLE) {
                        hideBar.setVisibility(View.GONE);
                    }
                }
            } else {
                if (hideBar.getVisibility() == View.VISIBLE) {
                    hideBar.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Toggles favourite status for the row stored in the button's tag, choosing the action from
     * the button's label text, so these strings must match the ones set in getView and
     * onItemLongClick.
     */
    private View.OnClickListener hideBarOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView textView = (TextView) v;
            String subCid = KNConstants.subContractIDs.get((int) v.getTag());
            Contract subC = KNConstants.AllContracts.get(subCid);

            if (textView.getText().toString().equals("加入自选")) {
                subC.setIsCollocation(true);
                // Adds to the in-memory favourites list and persists the flag through
                // SQ_ContractHelper.
                KNConstants.CollocationsContractIDs.add(subCid);
                //更新数据库
                SQ_ContractHelper.updateContract(subCid, true);
                ToastTool.showShort(v.getContext(), subC.getContractName() + " 已加入自选");
            } else {
                subC.setIsCollocation(false);
                KNConstants.CollocationsContractIDs.remove(subC.getContractID());
                //更新数据库
                SQ_ContractHelper.updateContract(subCid, false);
                // On a tab whose tag contains the favourites label, unfavouriting also removes the
                // row and its check flag, so the row disappears from this list.
                if (fragment.getCurTag().contains("自选")) {
                    KNConstants.subContractIDs.remove(subCid);
                    choosePositions.remove((int) v.getTag());
                }
                //清除该合约的历史记录
                SQ_ContractHelper.clearHistoryForID(subC.getContractID());
                ToastTool.showShort(v.getContext(), subC.getContractName() + " 已取消收藏");
            }
            // Closes the action bar and redraws so the new label and row set appear.
            longClickPosition = -1;
            notifyDataSetChanged();
        }
    };

    /**
     * Deletes every checked contract: unsubscribes it, clears its favourite flag in the database
     * and memory, removes it from the list and clears its stored history.
     */
    public void deleteItems() {
        ArrayList<Integer> deletePositions = new ArrayList<>();
        for (int j = 0; j < choosePositions.size(); j++) {
            if (choosePositions.get(j)) {
                deletePositions.add(j);
            }
        }
        String cid;
        // Walks checked indices from highest to lowest so earlier indices still point at the right
        // IDs. Example: with rows 1 and 3 checked, row 3 is read first; going upward, removing row
        // 1 would shift row 3's ID to index 2.
        for (int i = deletePositions.size() - 1; i >= 0; i--) {
            int index = deletePositions.get(i);
            cid = KNConstants.subContractIDs.get(index);
            MainActivity.socketService.unSubScribeContract(cid);
            SQ_ContractHelper.updateContract(cid, false);
            KNConstants.CollocationsContractIDs.remove(cid);
            KNConstants.subContractIDs.remove(cid);
            SQ_ContractHelper.clearHistoryForID(cid);
            choosePositions.remove(choosePositions.get(index));
        }
        // After removals, flags are rebuilt all-false to match the shortened list, and the
        // fragment receives the edited list.
        choosePositions.clear();
        for (int i = 0; i < KNConstants.subContractIDs.size(); i++) {
            choosePositions.add(false);
        }
        fragment.editedContract(KNConstants.subContractIDs);
        selfFragmentEventListener.isImgDeleteLight(false);
        // The ID-to-row map is emptied because indices have shifted; refreshItem ignores a
        // contract until getView binds its row again.
        subCID_mapIndex.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so recycled rows skip repeated findViewById lookups.
     */
    class ViewHolder {
        private ImageView circleView;
        private TextView tv_contractName;
        private TextView tv_newestPrice;
        private TextView tvVolume;
        private TextView tvUpDown;

        public ViewHolder(View view) {
            circleView = (ImageView) view.findViewById(R.id.circleView);
            tv_contractName = (TextView) view.findViewById(R.id.tv_contractName);
            tv_newestPrice = (TextView) view.findViewById(R.id.tv_newestPrice);
            tvVolume = (TextView) view.findViewById(R.id.tvVolume);
            tvUpDown = (TextView) view.findViewById(R.id.tvUpDown);
        }
    }

    /**
     * Row last opened in the trade screen, or -1; cleared by the one-button dialog and settable
     * from outside through setClickPosition.
     */
    private int clickPosition = -1;
    private HashMap<String, Integer> subCID_mapIndex = new HashMap<>();

    /**
     * A tap closes an open action bar first; in selection mode it toggles that row's check and
     * repaints only the icon; otherwise it opens the trade screen for the contract.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (longClickPosition >= 0) {
            longClickPosition = -1;
            notifyDataSetChanged();
        } else if (isCircleViewColumShown) {
            if (choosePositions.get(position)) {
                choosePositions.set(position, false);
                ImageView selectView = (ImageView) view.findViewById(R.id.circleView);
                selectView.setBackgroundResource(R.mipmap.btn_selectcancel);
                selectView.setColorFilter(selectView.getResources().getColor(R.color.Gray));
            } else {
                choosePositions.set(position, true);
                ImageView selectView = (ImageView) view.findViewById(R.id.circleView);
                selectView.setBackgroundResource(R.mipmap.btn_selectok);
                if (KNConstants.AppTheme == 0) {
                    selectView.setColorFilter(selectView.getResources().getColor(R.color.FocusColor_day));
                } else {
                    selectView.setColorFilter(selectView.getResources().getColor(R.color.FocusColor));
                }
            }
            // The delete icon is lit while at least one row is checked.
            if (choosePositions.contains(true)) {
                selfFragmentEventListener.isImgDeleteLight(true);
            } else {
                selfFragmentEventListener.isImgDeleteLight(false);
            }
        } else {
            // Before leaving, quote listening is stopped and every listed contract is
            // unsubscribed; the trade screen is started for result with request code 1.
            selfFragmentEventListener.removeMarKetDataListener();
            clickPosition = position;
            String clickContractID = KNConstants.subContractIDs.get(position);
            Intent intent = new Intent(fragment.getActivity(), TradeActivity.class);
            intent.putExtra("reqCode", TradeActivity.OPEN_SHARE_PAGE);
            intent.putExtra("contractID", clickContractID);
            intent.putExtra("curTag", fragment.getCurTag());
            // The account fund extra is added only when the fragment has one.
            if (fragment.getAccountFundInfo() != null) {
                intent.putExtra("accountFund", fragment.getAccountFundInfo());
            }
            //取消所有订阅合约
            for (String cid : KNConstants.subContractIDs) {
                MainActivity.socketService.unSubScribeContract(cid);
            }
            fragment.startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onClickLeft(int data) {
        deleteDialog.dismiss();
    }

    @Override
    public void onClickRight(int data) {
        deleteItems();
        deleteDialog.dismiss();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean longClick = false;

        longClickPosition = position;
        RelativeLayout hideBar = (RelativeLayout) view.findViewById(R.id.hideBar);
        if (hideBar != null) {
            longClick = true;
            hideBar.setVisibility(View.VISIBLE);
            TextView tvCollocation = (TextView) hideBar.findViewById(R.id.tvCollocation);
            if (KNConstants.CollocationsContractIDs.contains(KNConstants.subContractIDs.get(position))) {
                tvCollocation.setText("取消收藏");
            } else {
                tvCollocation.setText("加入自选");
            }
            tvCollocation.setTag(position);
            // The click listener and position tag are attached here and when getView shows the bar,
            // so only a row that has been long-pressed reacts to the bar's button.
            tvCollocation.setOnClickListener(hideBarOnClickListener);
            // Full redraw so any other row with an open bar hides it.
            notifyDataSetChanged();
        }

        return longClick;
    }

    @Override
    public void onChangeSkin() {
        if (KNConstants.AppTheme == 0) {
            listView.setDivider(new ColorDrawable(listView.getResources().getColor(R.color.divideColor_day)));
            listView.setDividerHeight(dpDivider);
        } else {
            listView.setDivider(new ColorDrawable(listView.getResources().getColor(R.color.divideColor)));
            listView.setDividerHeight(dpDivider);
        }

        if (KNConstants.AppTheme == 0) {
            priceRed = listView.getResources().getColor(R.color.priceRed_day);
            priceGreen = listView.getResources().getColor(R.color.priceGreen_day);
            textColor = listView.getResources().getColor(R.color.marketListTextColor_day);
        } else {
            priceRed = listView.getResources().getColor(R.color.priceRed);
            priceGreen = listView.getResources().getColor(R.color.priceGreen);
            textColor = listView.getResources().getColor(R.color.marketListTextColor);
        }
        // Forces visible rows to redraw with the new colours.
        listView.invalidateViews();
    }

    /**
     * Values above one hundred million get the neutral colour; otherwise, e.g. 105 against 100
     * gives priceRed and 95 against 100 gives priceGreen.
     */
    public int getColor(double newData, double preData) {
        return newData > 100000000 ? textColor : (newData - preData) > 0 ? priceRed : (newData - preData) < 0 ? priceGreen : textColor;
    }

    /**
     * Counts above one hundred million show "--"; e.g. 2500 shows "2500".
     */
    public String getShowDataString(int data) {
        return data > 100000000 ? "--" : Integer.toString(data);
    }

    /**
     * The confirmation dialog opens only when some row is checked; its right button leads to
     * deleteItems through onClickRight.
     */
    public void deleteContractCommand(Context context) {
        if (!choosePositions.contains(true)) {
            ToastTool.showShort(context, "请选择要删除的合约");
        } else {
            deleteDialog.show();
        }
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }
}
