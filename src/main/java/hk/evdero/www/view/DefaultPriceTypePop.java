/*
 * A bottom popup lists price-type labels and records the one the user taps. The constructor builds
 * a five-label list when type is "faster" or a six-label list otherwise. It also wires a close
 * button, an item listener and an adapter that highlights the row at clickPosition. A show
 * overload has to run before a row is tapped, because the item listener writes the chosen label
 * into the TextView passed to show. The tap then saves the label to SPConfigUtils for the "faster"
 * list or sets it on the current Product, and closes the popup 200 ms later.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctj.www.skin.widget.SkinCompatRelativeLayout;

import hk.evdero.www.R;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.tools.SPConfigUtils;

import java.util.ArrayList;

/**
 * 默认报价类型选择
 */
public class DefaultPriceTypePop extends PopupWindow {
    private TextView clickTextview;
    /**
     * Index into datas of the highlighted row; -1 highlights nothing, because no adapter position
     * equals -1.
     */
    private int clickPosition = -1;
    private ArrayList<String> datas;
    private ListView listView;
    private BaseAdapter baseAdapter;
    private RelativeLayout bg_view;
    private ImageView img_close;
    /**
     * Set only by the three-argument show; in the non-"faster" case it receives the chosen label,
     * and while it is null the choice only reaches the TextView.
     */
    private Product curProduct;

    public DefaultPriceTypePop(final Context context, final String type) {
        bg_view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pop_default_price_type, null);
        setContentView(bg_view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setOutsideTouchable(true);
        // Outside-touch dismissal of a PopupWindow depends on it having a background, which is why
        // an empty BitmapDrawable is set.
        setBackgroundDrawable(new BitmapDrawable());

        img_close = bg_view.findViewById(R.id.img_close);
        listView = bg_view.findViewById(R.id.listview);
        datas = new ArrayList<>();
        //报价
        if (type.equals("faster")) {
            datas.add("排队价");
            datas.add("对手价");
            datas.add("快速价");
            datas.add("最新价");
            datas.add("超价");
            // The saved label is read per account (key prefix "account" plus the current account)
            // and defaults to "对手价". The switch turns it into its index in datas: a saved "快速价"
            // gives 2, and an unrecognised string gives -1, which leaves every row unhighlighted.
            String priceType = (String) SPConfigUtils.get(context, "fasterPlaOrDefaultPrice", "对手价", "account" + KNConstants.cur_userAccount);
            switch (priceType) {
                case "排队价":
                    clickPosition = 0;
                    break;
                case "对手价":
                    clickPosition = 1;
                    break;
                case "快速价":
                    clickPosition = 2;
                    break;
                case "最新价":
                    clickPosition = 3;
                    break;
                case "超价":
                    clickPosition = 4;
                    break;
                default:
                    clickPosition = -1;
                    break;
            }
        } else {
            // For this list clickPosition stays -1 here; the three-argument show supplies the
            // highlight later.
            datas.add("超价");
            datas.add("市价");
            datas.add("最新价");
            datas.add("对手价");
            datas.add("买一价");
            datas.add("卖一价");
        }
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is redrawn only when the selection actually moves to another row.
                if (clickPosition != position) {
                    clickPosition = position;
                    baseAdapter.notifyDataSetChanged();
                }
                // clickTextview comes from show, so a tap before either show overload has run has
                // no TextView to write to.
                clickTextview.setText(datas.get(position));
                //报价
                if (type.equals("faster")) {
                    // The label is written under the same key and account suffix that the
                    // constructor reads, so the next "faster" popup opens with this row
                    // highlighted.
                    SPConfigUtils.put(context, "fasterPlaOrDefaultPrice", clickTextview.getText().toString(), "account" + KNConstants.cur_userAccount);
                } else {
                    if (curProduct != null)
                        curProduct.setSetting_priceType(clickTextview.getText().toString());
                }
                clickPosition = position;
                // The 200 ms delay, posted on the TextView's UI thread, leaves the newly
                // highlighted row visible briefly before the popup closes.
                clickTextview.postDelayed(() -> {
                    DefaultPriceTypePop.this.dismiss();
                }, 200);
            }
        });
        // baseAdapter is assigned after the item listener is created; that works because the
        // listener reads the field only when a row is tapped.
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public Object getItem(int position) {
                return datas.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Every id is 0; the item listener relies on position, never on id.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // Rows are recycled: a new row caches its child views in a ViewHolder tag, and a
                // reused row takes that holder back.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_default_price_type, null);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Each branch sets the icon, tint, background and text colour, so a recycled row
                // never keeps the other state. Unselected text follows the theme: AppTheme 0 picks
                // the day colour.
                if (position == clickPosition) {
                    viewHolder.imageView.setImageResource(R.mipmap.btn_selectok);
                    viewHolder.imageView.setColorFilter(Color.WHITE);
                    viewHolder.parent_view.setBackgroundResource(R.drawable.cor_darkorangecolor);
                    viewHolder.textView.setTextColor(Color.WHITE);
                } else {
                    viewHolder.imageView.setImageResource(R.mipmap.btn_selectcancel);
                    viewHolder.imageView.setColorFilter(Color.GRAY);
                    viewHolder.parent_view.setBackgroundResource(R.drawable.cor_bottomcolor);
                    viewHolder.textView.setTextColor(KNConstants.AppTheme == 0 ? viewHolder.textView.getResources().getColor(R.color.TextColor1_day) :  viewHolder.textView.getResources().getColor(R.color.TextColor1));
                }
                viewHolder.textView.setText(datas.get(position));
                return convertView;
            }

            class ViewHolder {
                TextView textView;
                ImageView imageView;
                SkinCompatRelativeLayout parent_view;

                public ViewHolder(View view) {
                    textView = view.findViewById(R.id.tv_text);
                    imageView = view.findViewById(R.id.img_circle);
                    parent_view = view.findViewById(R.id.parent_view);
                }
            }
        };
        listView.setAdapter(baseAdapter);
        setAnimationStyle(R.style.popwindow_animation_scale);
    }

    /**
     * 自动选项
     */
    public void show(TextView clickTextview, String defaultPriceType, Product curProduct) {
        // The popup is pinned to the bottom of bg_view's window, and the y offset is the negated
        // content height, which is 0 until the content has been laid out once.
        showAtLocation(bg_view, Gravity.BOTTOM, 0, -bg_view.getHeight());
        this.clickTextview = clickTextview;
        this.curProduct = curProduct;
        // indexOf returns -1 for a label that is not in datas, so no row is highlighted; "最新价" on
        // the six-label list gives 2.
        this.clickPosition = datas.indexOf(defaultPriceType);
        baseAdapter.notifyDataSetChanged();
    }

    //手动选项
    public void show(TextView clickTextview) {
        // clickPosition and curProduct are left unchanged, so the highlight comes from the
        // constructor's saved value or an earlier tap.
        showAtLocation(bg_view, Gravity.BOTTOM, 0, -bg_view.getHeight());
        this.clickTextview = clickTextview;
    }

    //返回弹框对应的textview
    public TextView getClickTextview() {
        // Lets callers find out which TextView the popup last wrote into.
        return clickTextview;
    }
}
