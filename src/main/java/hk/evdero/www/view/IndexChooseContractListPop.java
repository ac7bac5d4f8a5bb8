/*
 * A drop-down popup for picking a contract-list filter, offering two tag groups ("国内" and "国际")
 * and a tvSelf button for "自选合约". On the first show both tag lists are built from the tags of
 * KNConstants.AllContracts; each show then restores the previous highlight and drops the popup
 * below the given view. Each choice goes to ContractChooseResultListener, either as group plus tag
 * or as the single tvSelf label. It then clears the other group's selection and closes the popup
 * through the shared handler and dismissRun after a short delay. curTag holds the latest choice.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.entity.KNConstants;

import java.util.ArrayList;
import java.util.Map;

/**
 * 首页合约列表标签选择
 */
public class IndexChooseContractListPop extends PopupWindow implements View.OnClickListener {
    //国内标签
    private ChooseTags chooseTagsNei;
    //国际标签
    private ChooseTags chooseTagsWai;
    //标签选择回调
    private ContractChooseResultListener callback;
    /**
     * This is the most recent choice, set by the constructor, by show, by both tag listeners and
     * by onClick.
     */
    private String curTag = null;
    private TextView tvSelf;
    private ArrayList<String> datasNei, datasWai;
    /**
     * Unselected text colour for tvSelf, picked from the theme; show reads it again so that a
     * theme change applies.
     */
    private int textColor;
    /**
     * handler and dismissRun are created at the end of the constructor, and the listeners touch
     * them only when a choice is made, by which time both exist.
     */
    private Handler handler;
    private Runnable dismissRun;

    public IndexChooseContractListPop(final Context context, ContractChooseResultListener callback) {
        this.callback = callback;
        if (KNConstants.AppTheme == 0) {
            this.textColor = context.getResources().getColor(R.color.TextColor1_day);
        } else {
            this.textColor = context.getResources().getColor(R.color.TextColor1);
        }
        View backView = LayoutInflater.from(context).inflate(R.layout.pop_index_choose_contract_list, null);

        chooseTagsNei = backView.findViewById(R.id.chooseTagsNei);
        chooseTagsWai = backView.findViewById(R.id.chooseTagsWai);
        tvSelf = backView.findViewById(R.id.tvSelf);
        tvSelf.setOnClickListener(this);
        tvSelf.setBackgroundResource(R.drawable.gray_stroke_tran_bg);
        tvSelf.setTextColor(this.textColor);

        datasNei = new ArrayList<>();
        datasWai = new ArrayList<>();
        Tag.OnTagChooseListener onTagChooseListenerNei = new Tag.OnTagChooseListener() {
            @Override
            public void onChoose(TextView tag) {
                curTag = tag.getText().toString();

                tvSelf.setBackgroundResource(R.drawable.gray_stroke_tran_bg);
                tvSelf.setTextColor(textColor);

                callback.chooseResult("国内", curTag);
                chooseTagsWai.setLastChooseTag(null);
                // The popup closes 300 ms after a tag is chosen.
                handler.postDelayed(dismissRun, 300);
            }

            @Override
            public void onCancelChoose(TextView tag) {
            }
        };
        Tag.OnTagChooseListener onTagChooseListenerWai = new Tag.OnTagChooseListener() {
            @Override
            public void onChoose(TextView tag) {
                curTag = tag.getText().toString();

                tvSelf.setBackgroundResource(R.drawable.gray_stroke_tran_bg);
                tvSelf.setTextColor(textColor);

                callback.chooseResult("国际", curTag);
                chooseTagsNei.setLastChooseTag(null);
                handler.postDelayed(dismissRun, 300);
            }

            @Override
            public void onCancelChoose(TextView tag) {
            }
        };
        chooseTagsNei.setTagChooseListener(onTagChooseListenerNei);
        chooseTagsWai.setTagChooseListener(onTagChooseListenerWai);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        // Being focusable lets the popup take the back key and outside touches.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.popwindow_animation_top2bottom);
        setContentView(backView);

        // datasNei is still empty at this point, so the else branch sets curTag but never calls
        // setDefaultChooseIndex; show applies the real default.
        if (!KNConstants.CollocationsContractIDs.isEmpty()) {
            tvSelf.setBackgroundResource(R.drawable.bg_dark_orange_cornor);
            tvSelf.setTextColor(Color.WHITE);
            curTag = "自选合约";
        } else {
            curTag = "主力合约";
            int index = -1;
            for (String tag : datasNei) {
                if (tag.equals("主力合约"))
                    index = datasNei.indexOf(tag);
            }
            if (!datasNei.isEmpty()) {
                chooseTagsNei.setDefaultChooseIndex(index);
            }
        }
        handler = new Handler();
        dismissRun = () -> dismiss();
    }


    //合约首页显示视图
    public void show(View view) {
        if (KNConstants.AppTheme == 0) {
            this.textColor = view.getResources().getColor(R.color.TextColor1_day);
        } else {
            this.textColor = view.getResources().getColor(R.color.TextColor1);
        }
        // The lists are built only while both are empty, that is on the first show; later shows
        // reuse them, so tags of contracts added afterwards never appear.
        if (datasNei.isEmpty() && datasWai.isEmpty()) {
            ArrayList<String> tempDatasNei = new ArrayList<>();//备用list
            ArrayList<String> tempDatasWai = new ArrayList<>();
            //加载所有的合约tag
            for (Object o : KNConstants.AllContracts.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                Contract contract = (Contract) entry.getValue();
                // A contract with no tag is skipped.
                if (contract.getTag() == null) {
                    continue;
                }
                // For a tag string "国内,主力合约,X" the domestic list gains "主力合约" and "X" while the
                // "国内" element is skipped. A string containing both group names counts as "国内"
                // only, since that check comes first, and a contract with neither group name adds
                // nothing.
                String[] tags = contract.getTag().split(",");
                if (contract.getTag().contains("国内")) {
                    for (String t : tags) {
                        if (t != null && !t.isEmpty() && !t.contains("国内"))
                            if (!tempDatasNei.contains(t))
                                tempDatasNei.add(t);
                    }
                } else if (contract.getTag().contains("国际")) {
                    for (String t : tags) {
                        if (t != null && !t.isEmpty() && !t.contains("国际"))
                            if (!tempDatasWai.contains(t))
                                tempDatasWai.add(t);
                    }
                }
            }
            //主力合约置顶，国内国际共有的标签排在前面
            for (String remoteTag : tempDatasNei) {
                if (remoteTag.equals("主力合约")) {
                    datasNei.add(0, remoteTag);
                    datasWai.add(0, remoteTag);
                } else {
                    if (tempDatasWai.contains(remoteTag)) {
                        datasNei.add(remoteTag);
                        datasWai.add(remoteTag);
                    }
                }
            }
            //记录国内国际剩余标签
            tempDatasNei.removeAll(datasNei);
            datasNei.addAll(tempDatasNei);
            tempDatasWai.removeAll(datasWai);
            datasWai.addAll(tempDatasWai);

            //设置数据到标签列表
            chooseTagsNei.setDatas(datasNei);
            chooseTagsWai.setDatas(datasWai);
            chooseTagsNei.setChooseMode(1);
            chooseTagsWai.setChooseMode(1);
            if (!KNConstants.CollocationsContractIDs.isEmpty()) {
                tvSelf.setBackgroundResource(R.drawable.bg_dark_orange_cornor);
                tvSelf.setTextColor(Color.WHITE);
                curTag = "自选合约";
            } else {
                curTag = "主力合约";
                // index stays -1 when "主力合约" is absent; the lists hold no duplicates, so the loop
                // finds it at most once.
                int index = -1;
                for (String tag : datasNei) {
                    if (tag.equals("主力合约"))
                        index = datasNei.indexOf(tag);
                }
                if (!datasNei.isEmpty()) {
                    chooseTagsNei.setDefaultChooseIndex(index);
                }
            }
        }
        // A previous choice in either tag group is redrawn and tvSelf gets the unselected colour.
        // When neither group has one, tvSelf's text is white, as for the "自选合约" choice.
        if (!chooseTagsNei.getLastChooseIndexs().isEmpty()) {
            chooseTagsNei.refreshLastChooseTagUI();
            tvSelf.setTextColor(textColor);
        } else if (!chooseTagsWai.getLastChooseIndexs().isEmpty()) {
            chooseTagsWai.refreshLastChooseTagUI();
            tvSelf.setTextColor(textColor);
        } else {
            tvSelf.setTextColor(Color.WHITE);
        }
        showAsDropDown(view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSelf) {
            curTag = "自选合约";
            tvSelf.setBackgroundResource(R.drawable.bg_dark_orange_cornor);
            tvSelf.setTextColor(Color.WHITE);
            // Only one argument is passed here, against two from the tag listeners, so the
            // listener can tell the two kinds of choice apart by argument count.
            callback.chooseResult(curTag);
            chooseTagsNei.setLastChooseTag(null);
            chooseTagsWai.setLastChooseTag(null);
            // This 50 ms delay is shorter than the 300 ms used after a tag choice.
            handler.postDelayed(dismissRun, 50);
        }
    }

    //加载标签合约回调接口
    public interface ContractChooseResultListener {
        /**
         * Called either with (group, tag) or with the single "自选合约" label.
         */
        void chooseResult(String... tags);
    }
}
