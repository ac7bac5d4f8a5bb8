/*
 * Shows a bottom pop-up where the user ticks contracts to keep in the saved collection held in
 * KNConstants.CollocationsContractIDs. The host fills it through updateDatas, whose contract names
 * become tags in a ChooseTags view, and selected tag indices map back by position into that same
 * list. Confirming drops unticked contracts from the collection and the database. It then hands
 * the selection to the host listener or, when the collection would pass 20 entries, shows a dialog
 * asking the user to untick the surplus.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.database.SQ_ContractHelper;
import hk.evdero.www.entity.KNConstants;

import java.util.ArrayList;
import java.util.Set;

public class AddContractBottomPop extends PopupWindow implements View.OnClickListener,PopupWindow.OnDismissListener {

    private ChooseTags chooseTags;
    public interface ContractTagSelectedListener {
        void selected(Contract contract);
        void selected(ArrayList<Contract> contracts);
    }

    private ContractTagSelectedListener contractTagSelectedListener;
    private ArrayList<String> contractNames;
    private ArrayList<Contract> contracts;
    private TextView productTag;
    private SkinImageView img_cancle,img_ok;
    private View bottomView;
    private AlertDialog toastDialog;
    private LinearLayout toastBgView;
    private Button btn_cancelDialog;
    private TextView tv_commandDes;

    public void setProductTag(TextView productTag) {
        this.productTag = productTag;
    }

    /**
     * Rebuilds the tag names in the order of datas, so tag index i refers to datas.get(i), and
     * defaultContracts gives the indices to pre-select. This must run before the OK button is
     * used, because contracts is assigned only here.
     */
    public void updateDatas(ArrayList<Contract> datas, ArrayList<Integer> defaultContracts) {
        contractNames.clear();
        for(Contract contract:datas) {
            contractNames.add(contract.getContractName());
        }
        contracts=datas;
        chooseTags.setDatas(contractNames);
        chooseTags.setDefaultChooseIndex(defaultContracts);
    }

    public ArrayList<Contract> getContracts() {
        return contracts;
    }

    /**
     * The context must implement ContractTagSelectedListener, since it is cast directly. The
     * warning dialog is built once here and reused on each over-limit confirm.
     */
    public AddContractBottomPop(Context context){
        contractTagSelectedListener=(ContractTagSelectedListener)context;
        bottomView = LayoutInflater.from(context).inflate(R.layout.add_contract_bottom_pop,null);
        chooseTags=(ChooseTags)bottomView.findViewById(R.id.chooseTags);
        img_cancle=(SkinImageView)bottomView.findViewById(R.id.img_cancle);
        img_ok=(SkinImageView)bottomView.findViewById(R.id.img_ok);
        img_cancle.setOnClickListener(this);
        img_ok.setOnClickListener(this);

        setContentView(bottomView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setOutsideTouchable(true);

        contractNames=new ArrayList<String>();
        chooseTags.setDatas(contractNames);
        chooseTags.setChooseMode(2);

        setAnimationStyle(R.style.popwindow_animation_scale);

        toastBgView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.add_contract_toast_dialog_layout,null);
        tv_commandDes = (TextView) toastBgView.findViewById(R.id.tv_commandDes);
        btn_cancelDialog = (Button) toastBgView.findViewById(R.id.btn_cancelDialog);
        toastDialog = new AlertDialog.Builder(context,R.style.AppTheme).create();
        toastDialog.setCancelable(true);
        toastDialog.setCanceledOnTouchOutside(false);
        btn_cancelDialog.setOnClickListener(this);
        setOnDismissListener(this);
    }
    public void show(View parent){
        showAtLocation(parent,Gravity.BOTTOM,0,0);
    }

    /**
     * Builds a new list on each call by looking up every selected tag index in contracts, so it
     * relies on the order set by updateDatas.
     */
    public ArrayList<Contract> getSelects() {
        ArrayList<Contract> subscribeContracts=new ArrayList<>();
        Set<Integer> selects = chooseTags.getAllSelects();
        for(Integer i:selects){
            subscribeContracts.add(contracts.get(i));
        }
        return subscribeContracts;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_cancle:
                dismiss();
                break;
            case R.id.img_ok:
                // Unticked contracts are found by removing the selection from a copy of the full
                // list. Each one still in the saved collection is removed from it and marked
                // unsaved in the database. This happens before the limit check, so it stands even
                // when the dialog then blocks the confirm.
                ArrayList<Contract> unSelectContracts = new ArrayList<>();
                unSelectContracts.addAll(contracts);

                unSelectContracts.removeAll(getSelects());

                for(Contract unC:unSelectContracts){
                    if (KNConstants.CollocationsContractIDs.contains(unC.getContractID())) {
                        KNConstants.CollocationsContractIDs.remove(unC.getContractID());
                        SQ_ContractHelper.updateContract(unC,false);
                    }
                }

                ArrayList<Contract> newAddContracts = new ArrayList<>();

                //已选中且已在自选合约中的合约
                ArrayList<Contract> reduntContracts = new ArrayList<>();
                for(Contract c:getSelects()){
                    if(KNConstants.CollocationsContractIDs.contains(c.getContractID()))
                        reduntContracts.add(c);
                }
                //当前的和新增的数据相加 是否大于20个
                newAddContracts.addAll(getSelects());
                newAddContracts.removeAll(reduntContracts);

                if(KNConstants.CollocationsContractIDs.size()+newAddContracts.size()>20){
                    tv_commandDes.setText("请取消"+(KNConstants.CollocationsContractIDs.size()+newAddContracts.size()-20)+"个选择");
                    toastDialog.show();
                    // The custom view, wrap-sized window and transparent background are applied
                    // after show(), so they replace the content the AlertDialog sets up when first
                    // shown.
                    toastDialog.setContentView(toastBgView);
                    WindowManager.LayoutParams lp = toastDialog.getWindow().getAttributes();
                    lp.width = LayoutParams.WRAP_CONTENT;
                    lp.height = LayoutParams.WRAP_CONTENT;
                    toastDialog.getWindow().setAttributes(lp);
                    toastDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }else {
                    // The pop-up closes only on this branch, after the host receives the selected
                    // contracts.
                    if (contractTagSelectedListener!=null){
                        contractTagSelectedListener.selected(getSelects());
                    }
                    dismiss();
                }
                break;
            case R.id.btn_cancelDialog:
                toastDialog.dismiss();
                break;
        }
    }

    @Override
    public void onDismiss() {
        chooseTags.setUnChooseTag(productTag);
    }
}
