/*
 * Services a hosting screen offers to its parts: setting the title, closing the menu, handing out
 * the top bar and two popups, a count getter, and switching the contract for order or condition
 * views.
 */
package hk.evdero.www.interfaces;

import android.widget.LinearLayout;

import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.view.KNChartPeriodPop;
import hk.evdero.www.view.MiniPlaceOrderPop;

public interface TradeActivityAndFragmentsListener {

	public void setTitle(String title);

	public void closeMenu();

	public LinearLayout getTopBar();

	public MiniPlaceOrderPop getMiniPlaceOrderPop();

	public KNChartPeriodPop getKNChartPeriodPop();

	public int getSavePointLaterCount();
	
	public void Order_changeContract(Contract contract, boolean isFromOutside);
	
	public void Condition_changeContract(Contract contract);

}
