/*
 * A full-screen popup holding a WheelView of contract names, listed in the order of
 * KNConstants.subContractIDs. The wheel is steered by coordinates the caller passes in rather than
 * by touches on the wheel itself. show selects an index, displays the popup and sends the wheel a
 * synthetic ACTION_DOWN. onTouchEvent then forwards later actions the same way, and
 * setWheelViewCallback hands a WheelViewListener to the wheel.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import hk.evdero.www.R;
import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.WheelViewListener;

import java.util.ArrayList;

public class WheelViewPop extends PopupWindow {

    private WheelView wheelView;
    private RelativeLayout bgView;

    public WheelViewPop(Context context) {
        bgView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pop_wheelview, null);
        wheelView = (WheelView) bgView.findViewById(R.id.wheelview);
        setContentView(bgView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setTouchable(true);
        wheelView.setmMaxTextHeight(30);
        wheelView.setmDrawItemsCount(9);

        ArrayList<String> datas = new ArrayList<>();
        // Wheel index i corresponds to the i-th entry of subContractIDs, which is what show's
        // contractIndex refers to.
        for (String cid : KNConstants.subContractIDs) {
            Contract c = KNConstants.AllContracts.get(cid);
            datas.add(c.getContractName());
        }
        wheelView.setDataList(datas);
    }

    public void show(int contractIndex, float moveX, float moveY) {
        wheelView.setInitPosition(contractIndex);
        showAtLocation(bgView, Gravity.FILL, 0, 0);
        // downTime and eventTime are 0 and the caller's coordinates are used as given, so the
        // wheel's starting point is wherever the caller's gesture currently is.
        wheelView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, moveX, moveY, 0));

        int mCenterTextColor;
        // AppTheme 0 picks the day focus color for the centre item; any other value picks the
        // other color.
        if (KNConstants.AppTheme == 0)
            mCenterTextColor = bgView.getResources().getColor(R.color.FocusColor_day);
        else
            mCenterTextColor = bgView.getResources().getColor(R.color.FocusColor);
        wheelView.setmCenterTextColor(mCenterTextColor);
    }

    public void onTouchEvent(float moveX, float moveY, int action) {
        wheelView.onTouchEvent(MotionEvent.obtain(0, 0, action, moveX, moveY, 0));
    }

    public void setWheelViewCallback(WheelViewListener wheelViewListener) {
        wheelView.setWheelViewListener(wheelViewListener);
    }


}
