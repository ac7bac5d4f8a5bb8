/*
 * Backs a list of per-product default order settings, one row per product showing hold volume,
 * price type and over-price point, with the name column as wide as the widest product name.
 * Tapping a value cell parses the row and column from the cell's tag, outlines the cell and opens
 * either the price-type popup or a number picker. Both popup callbacks read the shared
 * click_position to know which product to change. A chosen value is copied to the matching product
 * in KNConstants.AllProducts and saved through SQ_ProductHelper; for hold volume and price type
 * the activity is also told. The adapter also stores a scroll distance handed in through the
 * listener interface, for later reads.
 */
package hk.evdero.www.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.activitys.ProductDefaultSettingsActivity;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.database.SQ_ProductHelper;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.FixColumnClickOneHorMoveListener;
import hk.evdero.www.interfaces.ScrollViewMoveDistanceListener;
import hk.evdero.www.view.DefaultPriceTypePop;
import hk.evdero.www.view.PickerPop;
import hk.evdero.www.view.SkinListView;

import java.util.ArrayList;

public class ProductDefaultAdapter extends BaseAdapter implements View.OnClickListener,
    FixColumnClickOneHorMoveListener, ScrollViewMoveDistanceListener {

  /**
   * The popup callbacks index into this list with click_position, so the tapped row must still sit
   * at that index when a value is picked.
   */
  private ArrayList<Product> products;
  private SkinListView listview;
  private DefaultPriceTypePop priceTypePop;
  private PickerPop pickerPop;
  /**
   * Picker choices: this list holds "0" to "99" (100 entries) for the stop point columns, while
   * datas1to99 holds "1" to "99" (99 entries) for hold volume and over-price point.
   */
  private ArrayList<String> datas0to99;
  private ArrayList<String> datas1to99;
  /**
   * Row of the last tapped cell, -1 until the first tap; set in onClick and read by both popup
   * callbacks and by getView to keep that row's highlight.
   */
  private int click_position = -1;
  /**
   * Cell now drawn with the orange outline, kept so that a tap on another cell can restore this
   * one's plain background.
   */
  private View last_click_view;
  /**
   * Written by scrollviewMoveDistance and read by getHeadScrollViewMoveDistance; volatile so a
   * read sees the latest write made on another thread.
   */
  private volatile int scroll_distance = 0;
  /**
   * Widest product name in pixels, drawn with the header TextView's paint; applied to the header
   * and to every row so the name column lines up.
   */
  private float maxProductNameWidth = 0;

  public ProductDefaultAdapter(ArrayList<Product> products, LinearLayout ll_head, SkinListView listview_settings,
      ProductDefaultSettingsActivity activity) {
    this.products = products;
    this.listview = listview_settings;
    priceTypePop = new DefaultPriceTypePop(ll_head.getContext(), "default");
    // On dismiss, the text of the popup's clicked TextView is taken as the chosen price type: its
    // background is reset, the value goes to the shared product, is saved as p_defaultPriceType,
    // and the activity is given the product ID.
    priceTypePop.setOnDismissListener(() -> {
      priceTypePop.getClickTextview().setBackgroundResource(R.color.titleBackground);
      Product product = ProductDefaultAdapter.this.products.get(click_position);
      // Shared products are keyed by exchange ID, a dash and product ID, so exchange E with
      // product P looks up "E-P"; a missing entry skips the in-memory update but the database save
      // still runs.
      Product staticP = KNConstants.AllProducts.get(product.getExchangeID() + "-" + product.getProductID());
      if (staticP != null) {
        staticP.setSetting_priceType(priceTypePop.getClickTextview().getText().toString());
      }
      SQ_ProductHelper.saveProductDefaultSettings(product.getExchangeID(), product.getProductID(),
          "p_defaultPriceType", priceTypePop.getClickTextview().getText().toString());
      activity.curProductSetOnChange(product.getProductID());
    });

    pickerPop = new PickerPop(ll_head.getContext());
    pickerPop.setOnSelectListener((index, value) -> {
      TextView clickTextView = pickerPop.getClickTextView();
      // The column is the part after the dash in the clicked cell's tag, e.g. "4-holdVo" gives
      // holdVo; the picked value is read back from that cell's text with Integer.parseInt.
      String columeName = ((String) clickTextView.getTag()).split("-")[1];
      switch (columeName) {
        case "holdVo":
          Product product = ProductDefaultAdapter.this.products.get(click_position);
          Product staticP = KNConstants.AllProducts.get(product.getExchangeID() + "-" + product.getProductID());
          if (staticP != null) {
            staticP.setSetting_holdVo(Integer.parseInt(clickTextView.getText().toString()));
          }
          SQ_ProductHelper.saveProductDefaultSettings(ProductDefaultAdapter.this.products.get(click_position)
              .getExchangeID(), product.getProductID(), "p_defaultHoldVo", Integer
              .parseInt(clickTextView.getText().toString()));
          // Of the picker columns, only hold volume also reports the change to the activity after
          // saving.
          activity.curProductSetOnChange(product.getProductID());
          break;
        case "overPricePoint":
          Product product2 = ProductDefaultAdapter.this.products.get(click_position);
          Product staticP2 = KNConstants.AllProducts.get(product2.getExchangeID() + "-" + product2.getProductID());
          if (staticP2 != null) {
            staticP2.setSetting_overPricePoint(Integer.parseInt(clickTextView.getText().toString()));
          }
          SQ_ProductHelper.saveProductDefaultSettings(product2.getExchangeID(), product2.getProductID(),
              "p_defaultOverPricePoint", Integer.parseInt(clickTextView.getText().toString()));
          break;
        case "stopLossPoint":
          Product product3 = ProductDefaultAdapter.this.products.get(click_position);
          Product staticP3 = KNConstants.AllProducts.get(product3.getExchangeID() + "-" + product3.getProductID());
          if (staticP3 != null) {
            staticP3.setSetting_stopLossPoint(Integer.parseInt(clickTextView.getText().toString()));
          }
          SQ_ProductHelper.saveProductDefaultSettings(product3.getExchangeID(), product3.getProductID(),
              "p_defaultStopLossPoint", Integer.parseInt(clickTextView.getText().toString()));
          break;
        case "stopProfitPoint":
          Product product4 = ProductDefaultAdapter.this.products.get(click_position);
          Product staticP4 = KNConstants.AllProducts.get(product4.getExchangeID() + "-" + product4.getProductID());
          if (staticP4 != null) {
            staticP4.setSetting_stopProfitPoint(Integer.parseInt(clickTextView.getText().toString()));
          }
          SQ_ProductHelper.saveProductDefaultSettings(product4.getExchangeID(), product4.getProductID(),
              "p_defaultStopProfitPoint", Integer.parseInt(clickTextView.getText().toString()));
          break;
      }
    });
    datas0to99 = new ArrayList<>();
    datas1to99 = new ArrayList<>();
    // Index 0 goes only into datas0to99, so only the stop point pickers offer zero.
    for (int i = 0; i < 100; i++) {
      if (i > 0) {
        datas0to99.add(Integer.toString(i));
        datas1to99.add(Integer.toString(i));
      } else {
        datas0to99.add(Integer.toString(i));
      }
    }
    // 获得产品名称的最大宽度
    TextView headTvProduct = (TextView) ll_head.findViewById(R.id.tv_product);
    Paint paint = headTvProduct.getPaint();
    for (Product p : products) {
      // measureText gives the drawn width in pixels for the header's font; with an empty product
      // list the width stays 0.
      if (paint.measureText(p.getProductName()) > maxProductNameWidth) {
        maxProductNameWidth = paint.measureText(p.getProductName());
      }
    }
    headTvProduct.setWidth((int) maxProductNameWidth);
  }

  @Override
  public int getCount() {
    return products.size();
  }

  @Override
  public Object getItem(int position) {
    return products.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled row reuses its ViewHolder and click listeners; only the text, width, background
    // and tags are bound again for the new position.
    ViewHolder viewHolder = null;
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_default_settings, null);
      viewHolder = new ViewHolder(convertView);
      // 绑定监听事件
      viewHolder.tv_holdVo.setOnClickListener(this);
      viewHolder.tv_priceType.setOnClickListener(this);
      viewHolder.tv_overPricePoint.setOnClickListener(this);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    viewHolder.tv_product.setWidth((int) maxProductNameWidth);
    Product product = products.get(position);
    viewHolder.tv_product.setText(product.getProductName());
    viewHolder.tv_holdVo.setText(Integer.toString(product.getSetting_holdVo()));
    viewHolder.tv_priceType.setText(product.getSetting_priceType());
    viewHolder.tv_overPricePoint.setText(Integer.toString(product.getSetting_overPricePoint()));
    // The tapped row is skipped so the orange outline set in onClick survives scrolling; other
    // rows, including recycled views that still carry the outline, are reset.
    if (position != click_position) {
      viewHolder.tv_holdVo.setBackgroundResource(R.color.titleBackground);
      viewHolder.tv_priceType.setBackgroundResource(R.color.titleBackground);
      viewHolder.tv_overPricePoint.setBackgroundResource(R.color.titleBackground);
    }
    // 设置tag
    viewHolder.tv_holdVo.setTag(position + "-holdVo");
    // Tags have the form position-column, e.g. "2-priceType"; onClick and the picker callback
    // split them on the dash, and findViewWithTag relies on each tag naming one cell.
    viewHolder.tv_priceType.setTag(position + "-priceType");
    viewHolder.tv_overPricePoint.setTag(position + "-overPricePoint");
    return convertView;
  }

  @Override
  public void onClick(View v) {
    // The row comes from the tag's first part, so "2-priceType" gives row 2 and column priceType.
    click_position = Integer.parseInt(((String) v.getTag()).split("-")[0]);
    // The cell is looked up again in the ListView by its tag, which finds the view now bound to
    // that row and column.
    TextView tv = (TextView) listview.findViewWithTag(v.getTag());
    tv.setBackgroundResource(R.drawable.shape_stroke_orange);
    if (last_click_view != null && last_click_view != tv) {
      last_click_view.setBackgroundResource(R.color.titleBackground);
    }
    last_click_view = tv;
    String flag = ((String) v.getTag()).split("-")[1];
    Product curProduct = products.get(click_position);
    // Price type has its own popup, seeded with the product's current price type; the other
    // columns share pickerPop with a column-specific range and title.
    if (flag.equals("priceType")) {
      priceTypePop.show(tv, curProduct.getSetting_priceType(), curProduct);
    } else {
      switch (flag) {
        case "holdVo":
          pickerPop.setDatas(datas1to99);
          pickerPop.show(tv, "\u624b\u6570");
          break;
        case "overPricePoint":
          pickerPop.setDatas(datas1to99);
          pickerPop.show(tv, "\u8d85\u4ef7\u70b9");
          break;
        case "stopLossPoint":
          pickerPop.setDatas(datas0to99);
          pickerPop.show(tv, "\u6b62\u635f\u70b9\u6570");
          break;
        case "stopProfitPoint":
          pickerPop.setDatas(datas0to99);
          pickerPop.show(tv, "\u6b62\u76c8\u70b9\u6570");
          break;
      }
    }
  }

  /**
   * Caches one row's four TextViews so getView does not call findViewById on each bind.
   */
  class ViewHolder {
    TextView tv_product;
    TextView tv_holdVo;
    TextView tv_priceType;
    TextView tv_overPricePoint;

    public ViewHolder(View v) {
      bindViews(v);
    }

    private void bindViews(View v) {
      tv_product = (TextView) v.findViewById(R.id.tv_product);
      tv_holdVo = (TextView) v.findViewById(R.id.tv_holdVo);
      tv_priceType = (TextView) v.findViewById(R.id.tv_priceType);
      tv_overPricePoint = (TextView) v.findViewById(R.id.tv_overPricePoint);
    }
  }

  @Override
  public void horizonScrollViewMove(MotionEvent ev) {}

  @Override
  public void scrollviewMoveDistance(int distance) {
    scroll_distance = distance;
  }

  @Override
  public int getHeadScrollViewMoveDistance() {
    return scroll_distance;
  }
}
