/*
 * Lists server entries for selection and highlights the chosen row with an orange rounded
 * background and a visible check image. The adapter keeps its own copy of the entries, filled at
 * construction and replaced wholesale by filter. The caller marks the chosen row by position
 * through setClickPosition. A label containing a dash shows only the text between its first and
 * second dashes.
 */
package hk.evdero.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.api.entity.ServerInfo;

import java.util.ArrayList;

public class TradeSerAddrAdapter extends BaseAdapter {

    /**
     * The adapter's own list, so later changes to the caller's list do not reach the rows until
     * filter is called.
     */
    private ArrayList<ServerInfo> serverInfos = new ArrayList<ServerInfo>();

    // 点击时背景变换
    private int clickPosition = -1;


    public TradeSerAddrAdapter(Context context, ArrayList<ServerInfo> allServerInfos) {
        // Copies the entries rather than keeping the caller's list.
        serverInfos.addAll(allServerInfos);
    }

    @Override
    public int getCount() {
        return serverInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return serverInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_trades, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String text = serverInfos.get(position).getName();
        if (text.contains("-")) {//如果含有‘-’符号，只显示符号后面的。
            // Limit -1 keeps trailing empty parts, so "SZ-" splits to ["SZ", ""] and shows an
            // empty label, while "A-B-C" shows only "B".
            String[] content = text.split("-", -1);
            holder.textView.setText(content[1]);
        } else {
            holder.textView.setText(text);
        }

        // The initial -1 matches no row, so nothing is highlighted until setClickPosition runs.
        // Both branches set the background and the check image, so a recycled row never keeps a
        // stale highlight.
        if (position == clickPosition) {
            holder.bgView.setBackgroundResource(R.drawable.bg_dark_orange_cornor);
            holder.imgOk.setVisibility(View.VISIBLE);
        } else {
            holder.bgView.setBackgroundResource(R.drawable.bottomcolor_stroke_tran_solid);
            holder.imgOk.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }


    /**
     * Replaces all entries and redraws. clickPosition stays as a bare index, so it then marks
     * whatever entry sits at that position in the new list.
     */
    public void filter(ArrayList<ServerInfo> filterServerInfos) {
        serverInfos.clear();
        serverInfos.addAll(filterServerInfos);
        notifyDataSetChanged();
    }


    /**
     * Does not redraw on its own; the highlight moves on the next getView pass, such as after
     * notifyDataSetChanged.
     */
    public void setClickPosition(int pos) {
        clickPosition = pos;
    }

    public ServerInfo getServerInfo(int pos) {
        return serverInfos.get(pos);
    }

    class ViewHolder {
        ImageView imgOk;
        LinearLayout bgView;
        TextView textView;

        public ViewHolder(View view) {
            imgOk = (ImageView) view.findViewById(R.id.img_ok);
            bgView = (LinearLayout) view.findViewById(R.id.bgView);
            textView = (TextView) view.findViewById(R.id.text);
        }
    }

}
