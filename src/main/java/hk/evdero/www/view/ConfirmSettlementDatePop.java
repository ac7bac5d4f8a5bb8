/*
 * Shows a full-screen confirmation popup whose message comes from a byte array decoded by
 * StringTool.getGBK_Str, with confirm and cancel buttons. Both buttons go through onClick to the
 * registered listener, which receives this popup so it can act on it, for example by dismissing
 * it. Touches outside the content are not set to close the window.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.tools.StringTool;

public class ConfirmSettlementDatePop extends PopupWindow implements View.OnClickListener{
	private View bg_view;
	private TextView tv_content;
	private Button btn_confirm;
	private Button btn_cancel;
	private ConfirmSettlementDatePopListener confirmSettlementDatePopListener;
	public  ConfirmSettlementDatePop(Context context){
		bg_view = LayoutInflater.from(context).inflate(R.layout.confirm_settlement_date, null);
		setContentView(bg_view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setTouchable(true);
		this.setOutsideTouchable(false);
		tv_content=(TextView) bg_view.findViewById(R.id.tv_content);
		btn_confirm = (Button) bg_view.findViewById(R.id.btn_confirm);
		btn_cancel = (Button) bg_view.findViewById(R.id.btn_cancel);
		btn_confirm.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		setAnimationStyle(R.style.popwindow_animation_scale);
	}
	public void show  (){
		// The content view serves as the anchor whose window token the popup attaches to; FILL
		// with zero offsets covers the whole parent window.
		showAtLocation(bg_view, Gravity.FILL, 0, 0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:		
			// The listener must be set before either button is pressed, because onClick
			// dereferences it without a null check.
			confirmSettlementDatePopListener.cancel(this);	
			break;
		case R.id.btn_confirm:
			confirmSettlementDatePopListener.confirm(this);	
			break;
		default:
			break;
		}
	}
	/**
	 * The bytes are decoded by StringTool.getGBK_Str before display; the text view exists from the
	 * constructor on, so this can be called before show.
	 */
	public void setContent(byte[] content){
		tv_content.setText(StringTool.getGBK_Str(content));
	}
	public interface ConfirmSettlementDatePopListener{
		 public void cancel(ConfirmSettlementDatePop confirmSettlementDatePop);
		 public void confirm(ConfirmSettlementDatePop confirmSettlementDatePop);
	}
	public void setConfirmSettlementDatePopListener(
			ConfirmSettlementDatePopListener confirmSettlementDatePopListener) {
		this.confirmSettlementDatePopListener = confirmSettlementDatePopListener;
	}
}
