/*
 * Lists stop-profit and stop-loss orders, filling a volume and up to three price columns according
 * to each entry's SplFlag. Tapping a row through onItemClick toggles its hidden ll_hide action
 * bar. click_position records the one open row, so after notifyDataSetChanged getView shows the
 * bar there and hides it on every other row. The modify and delete buttons carry tags naming the
 * action and row, which onClick parses before passing the entry or its index to the activity.
 * Whole-number prices print without decimals, and others go through the DecimalFormat handed in.
 */
package hk.evdero.www.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.activitys.StopProfitOrLossActivity;
import hk.evdero.www.api.entity.TradeSerStopProfitLossInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StopProfitLossAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnClickListener {
  private ArrayList<TradeSerStopProfitLossInfo> stopProfitLossInfos;
  /**
   * Row whose action bar is open, or -1 for none; getView applies it, onItemClick toggles it, and
   * the activity can read or set it.
   */
  private int click_position = -1;
  /**
   * Formatter for prices with a fractional part; it comes from the caller, so the caller decides
   * how many decimals are shown.
   */
  private DecimalFormat decimalFormat;
  private StopProfitOrLossActivity activity;

  public StopProfitLossAdapter(StopProfitOrLossActivity activity,
      ArrayList<TradeSerStopProfitLossInfo> stopProfitLossInfos, DecimalFormat decimalFormat) {
    this.stopProfitLossInfos = stopProfitLossInfos;
    this.decimalFormat = decimalFormat;
    this.activity = activity;
  }

  @Override
  public int getCount() {
    return stopProfitLossInfos.size();
  }

  @Override
  public Object getItem(int position) {
    return stopProfitLossInfos.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder = null;
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stop_profit_loss, null);
      viewHolder = new ViewHolder(convertView);
      viewHolder.btn_delete.setOnClickListener(this);
      viewHolder.btn_modify.setOnClickListener(this);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    // 点击之后变化
    if (click_position == position) {
      viewHolder.ll_hide.setVisibility(View.VISIBLE);
    } else {
      viewHolder.ll_hide.setVisibility(View.GONE);
    }
    // The action comes first here, e.g. "delete-5"; onClick reads part 0 as the action and part 1
    // as the row.
    viewHolder.btn_modify.setTag("modify-" + position);
    viewHolder.btn_delete.setTag("delete-" + position);

    TradeSerStopProfitLossInfo stopProfitLossInfo = stopProfitLossInfos.get(position);
    // SplFlag chooses which columns are filled, and the rest show "--". Flags 1, 3 and 7 take the
    // volume from the stop-profit volume, 2 and 6 from the stop-loss volume. Any other flag shows
    // "--" in all four.
    switch (stopProfitLossInfo.getSplFlag()) {
      case 1:
        viewHolder.tv_holdVo.setText(Integer.toString(stopProfitLossInfo.getStopProfitVolume()));
        viewHolder.tv_flowStopLoss.setText("--");
        viewHolder.tv_stopLossPrice.setText("--");
        // A price shows as an integer only when truncating it to int loses nothing: 1250.0 shows
        // "1250", while 1250.5 goes through decimalFormat.
        int int_price = (int) stopProfitLossInfo.getStopProfitPrice();
        if (int_price == stopProfitLossInfo.getStopProfitPrice()) {
          viewHolder.tv_stopProfitPrice.setText(Integer.toString(int_price));
        } else {
          viewHolder.tv_stopProfitPrice.setText(decimalFormat.format(stopProfitLossInfo.getStopProfitPrice()));
        }
        break;
      case 2:
        viewHolder.tv_holdVo.setText(Integer.toString(stopProfitLossInfo.getStopLossVolume()));
        // Flag 2 fills only the stop-loss price and blanks the stop-profit and flow columns.
        if ((int) stopProfitLossInfo.getStopLossPrice() == stopProfitLossInfo.getStopLossPrice()) {
          viewHolder.tv_stopLossPrice.setText(Integer.toString((int) stopProfitLossInfo.getStopLossPrice()));
        } else {
          viewHolder.tv_stopLossPrice.setText(decimalFormat.format(stopProfitLossInfo.getStopLossPrice()));
        }
        viewHolder.tv_stopProfitPrice.setText("--");
        viewHolder.tv_flowStopLoss.setText("--");
        break;
      case 3:
        viewHolder.tv_holdVo.setText(Integer.toString(stopProfitLossInfo.getStopProfitVolume()));
        // Flag 3 fills both the stop-loss and stop-profit prices; only the flow column stays
        // blank.
        if ((int) stopProfitLossInfo.getStopLossPrice() == stopProfitLossInfo.getStopLossPrice()) {
          viewHolder.tv_stopLossPrice.setText(Integer.toString((int) stopProfitLossInfo.getStopLossPrice()));
        } else {
          viewHolder.tv_stopLossPrice.setText(decimalFormat.format(stopProfitLossInfo.getStopLossPrice()));
        }
        if ((int) stopProfitLossInfo.getStopProfitPrice() == stopProfitLossInfo.getStopProfitPrice()) {
          viewHolder.tv_stopProfitPrice.setText(Integer.toString((int) stopProfitLossInfo.getStopProfitPrice()));
        } else {
          viewHolder.tv_stopProfitPrice.setText(decimalFormat.format(stopProfitLossInfo.getStopProfitPrice()));
        }
        viewHolder.tv_flowStopLoss.setText("--");
        break;
      case 6:
        viewHolder.tv_holdVo.setText(Integer.toString(stopProfitLossInfo.getStopLossVolume()));
        // Flag 6 fills the flow price and the stop-loss price, leaving stop-profit blank.
        if ((int) stopProfitLossInfo.getFlowPrice() == stopProfitLossInfo.getFlowPrice()) {
          viewHolder.tv_flowStopLoss.setText(Integer.toString((int) stopProfitLossInfo.getFlowPrice()));
        } else {
          viewHolder.tv_flowStopLoss.setText(decimalFormat.format(stopProfitLossInfo.getFlowPrice()));
        }
        if ((int) stopProfitLossInfo.getStopLossPrice() == stopProfitLossInfo.getStopLossPrice()) {
          viewHolder.tv_stopLossPrice.setText(Integer.toString((int) stopProfitLossInfo.getStopLossPrice()));
        } else {
          viewHolder.tv_stopLossPrice.setText(decimalFormat.format(stopProfitLossInfo.getStopLossPrice()));
        }
        viewHolder.tv_stopProfitPrice.setText("--");
        break;
      case 7:
        viewHolder.tv_holdVo.setText(Integer.toString(stopProfitLossInfo.getStopProfitVolume()));
        // Flag 7 fills all three price columns.
        if ((int) stopProfitLossInfo.getFlowPrice() == stopProfitLossInfo.getFlowPrice()) {
          viewHolder.tv_flowStopLoss.setText(Integer.toString((int) stopProfitLossInfo.getFlowPrice()));
        } else {
          viewHolder.tv_flowStopLoss.setText(decimalFormat.format(stopProfitLossInfo.getFlowPrice()));
        }
        if ((int) stopProfitLossInfo.getStopLossPrice() == stopProfitLossInfo.getStopLossPrice()) {
          viewHolder.tv_stopLossPrice.setText(Integer.toString((int) stopProfitLossInfo.getStopLossPrice()));
        } else {
          viewHolder.tv_stopLossPrice.setText(decimalFormat.format(stopProfitLossInfo.getStopLossPrice()));
        }
        if ((int) stopProfitLossInfo.getStopProfitPrice() == stopProfitLossInfo.getStopProfitPrice()) {
          viewHolder.tv_stopProfitPrice.setText(Integer.toString((int) stopProfitLossInfo.getStopProfitPrice()));
        } else {
          viewHolder.tv_stopProfitPrice.setText(decimalFormat.format(stopProfitLossInfo.getStopProfitPrice()));
        }
        break;
      default:
        viewHolder.tv_holdVo.setText("--");
        viewHolder.tv_stopLossPrice.setText("--");
        viewHolder.tv_stopProfitPrice.setText("--");
        viewHolder.tv_flowStopLoss.setText("--");
        break;
    }
    return convertView;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Visibility is read from the tapped row's own view: tapping the open row closes it and calls
    // activity.defaultUI(), and tapping any other row opens that one.
    LinearLayout ll_hide = (LinearLayout) view.findViewById(R.id.ll_hide);
    if (ll_hide.getVisibility() == View.VISIBLE) {
      click_position = -1;
      ll_hide.setVisibility(View.GONE);
      activity.defaultUI();
    } else {
      click_position = position;
      ll_hide.setVisibility(View.VISIBLE);
    }
    // Binding all rows again lets getView hide the bar on the row that was open before, since only
    // the click_position row keeps it visible.
    notifyDataSetChanged();
  }

  /**
   * Holds one row's value columns, the ll_hide action bar and its two buttons, looked up once per
   * inflated view.
   */
  class ViewHolder {
    private TextView tv_holdVo;
    private TextView tv_stopLossPrice;
    private TextView tv_stopProfitPrice;
    private TextView tv_flowStopLoss;
    private LinearLayout ll_hide;
    private TextView btn_delete;
    private TextView btn_modify;

    public ViewHolder(View v) {
      tv_holdVo = (TextView) v.findViewById(R.id.tv_holdVo);
      tv_stopLossPrice = (TextView) v.findViewById(R.id.tv_stopLossPrice);
      tv_stopProfitPrice = (TextView) v.findViewById(R.id.tv_stopProfitPrice);
      tv_flowStopLoss = (TextView) v.findViewById(R.id.tv_flowStopLoss);
      ll_hide = (LinearLayout) v.findViewById(R.id.ll_hide);
      btn_delete = (TextView) v.findViewById(R.id.btn_delete);
      btn_modify = (TextView) v.findViewById(R.id.btn_modify);
    }
  }

  @Override
  public void onClick(View v) {
    // A tag such as "modify-3" splits into action modify and row 3; any action other than modify
    // is handled as delete.
    String flag = ((String) v.getTag()).split("-")[0];
    int position = Integer.parseInt(((String) v.getTag()).split("-")[1]);
    // A tag whose row lies past the end of the current list is ignored instead of being indexed.
    if (stopProfitLossInfos.size() > position) {
      TradeSerStopProfitLossInfo stopProfitLossInfo = stopProfitLossInfos.get(position);
      if (flag.equals("modify")) {
        activity.modify(stopProfitLossInfo);
      } else {
        // Delete hands over the row index, not the entry.
        activity.delete(position);
      }
    }
  }

  public int getClick_position() {
    return click_position;
  }

  /**
   * A new value shows on screen only once getView runs again, because getView is where ll_hide
   * visibility is applied.
   */
  public void setClick_position(int click_position) {
    this.click_position = click_position;
  }
}
