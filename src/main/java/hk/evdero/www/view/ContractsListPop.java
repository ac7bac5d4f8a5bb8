/*
 * Shows a bottom popup listing the names of the contracts in KNConstants.subContractIDs as
 * single-choice ChooseTags, so the user can pick one contract. Names are added in the same order
 * as the IDs, so a tag's position indexes straight back into subContractIDs and then into
 * KNConstants.AllContracts. Choosing a tag hands the Contract to the registered listener, clears
 * the highlight and dismisses the popup, while the close image only clears and dismisses. show and
 * setSelected highlight a given contract by looking up the position of its ID.
 */
package hk.evdero.www.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.entity.KNConstants;

import java.util.ArrayList;

/**
 * 显示当前列表中的合约,用于选择合约
 * */
public class ContractsListPop extends PopupWindow implements View.OnClickListener {

    /**
     * Receives the chosen Contract; it must be set before a tag is tapped, since onChoose calls it
     * without a null check.
     */
    private AddContractBottomPop.ContractTagSelectedListener contractTagSelectedListener;
    private View bg_view;

    private ChooseTags chooseTags;
    //需要显示的合约名
    private ArrayList<String> contractNames;
    private ImageView img_close;
    private TextView tvTitle;


    public ContractsListPop(Activity activity, String curTag) {
        super(activity);
        bg_view = LayoutInflater.from(activity).inflate(R.layout.contracts_list_layout, null);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置外部可点击
        setTouchable(true);
        setOutsideTouchable(true);
        setContentView(bg_view);
        // An empty BitmapDrawable gives the window a background, which older platform versions
        // need before outside touches dismiss it.
        setBackgroundDrawable(new BitmapDrawable());

        chooseTags = (ChooseTags) bg_view.findViewById(R.id.chooseTags);
        img_close = (ImageView) bg_view.findViewById(R.id.img_close);
        tvTitle = (TextView) bg_view.findViewById(R.id.tvTitle);



        img_close.setOnClickListener(this);
        // A null curTag falls back to a generic label in the title.
        tvTitle.setText("从" + (curTag == null ? "当前列表" : curTag) + "中选择合约");
        /*
        既然说是显示当前列表,总不能显示全部合约ID吧,所以先得把合约代码转换成名字
         */
        contractNames = new ArrayList<>();
        Contract tmpContract;
        String name;
        // Each ID must be a key of AllContracts, because a missing one yields null and
        // getContractName then throws. The names are read only once here, while onChoose indexes
        // the list as it is at click time.
        for (String cid : KNConstants.subContractIDs) {
            tmpContract=KNConstants.AllContracts.get(cid);
            name = tmpContract.getContractName();
            contractNames.add(name);
        }
        // Width is still 0 here, so ChooseTags builds its rows on its first measure.
        chooseTags.setDatas(contractNames);
        chooseTags.setChooseMode(ChooseTags.SINGLE_CHOOSE);

        setAnimationStyle(R.style.popwindow_animation_scale);
        chooseTags.setTagChooseListener(new Tag.OnTagChooseListener() {
            @Override
            public void onChoose(TextView tag) {
                // The tag's Integer position unboxes to an index into subContractIDs.
                Contract contract= KNConstants.AllContracts.get(KNConstants.subContractIDs.get((int)tag.getTag()));
                contractTagSelectedListener.selected(contract);
                // Clearing the highlight before dismissing means the next show starts with no
                // selection unless a contract is passed.
                chooseTags.setDefaultChooseIndex(null);
                dismiss();
            }

            @Override
            public void onCancelChoose(TextView tag) {

            }
        });
    }

    /*
    显示窗口,并将当前选中的合约做一个标记
     */
    public void show( Contract cur_contract) {

        if (cur_contract!= null) {
            // indexOf gives -1 for an ID not in the list, which setDefaultChooseIndex(int)
            // ignores, so whatever was highlighted stays highlighted.
            chooseTags.setDefaultChooseIndex(KNConstants.subContractIDs.indexOf(cur_contract.getContractID()));
        }else {
            chooseTags.setDefaultChooseIndex(null);
        }
        // The y offset uses the content view's height, which is 0 until the view has been laid
        // out, as on the first show.
        showAtLocation(bg_view, Gravity.BOTTOM, 0, -bg_view.getHeight());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                chooseTags.setDefaultChooseIndex(null);
                dismiss();
                break;

            default:
                break;
        }
    }


    public void setContractTagSelectedListener(AddContractBottomPop.ContractTagSelectedListener contractTagSelectedListener) {
        this.contractTagSelectedListener = contractTagSelectedListener;
    }




    /**
     * Performs the same lookup as show without displaying the popup; null clears all highlights.
     */
    public void setSelected(Contract contract) {
        if (contract == null) {
            chooseTags.setDefaultChooseIndex(null);
        } else {
            chooseTags.setDefaultChooseIndex(KNConstants.subContractIDs.indexOf(contract.getContractID()));
        }
    }
}
