/*
 * Flattens letter-grouped ServerInfo entries into one list for a ListView and ties that list to a
 * SideBar. The constructor sorts the letters, passes them to the SideBar and records the list
 * position where each letter's group begins. getView shows the letter only on that first row, and
 * onSelectChar scrolls the list to the start of the chosen letter.
 */
package hk.evdero.www.sideBar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.api.entity.ServerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 列表适配器
 */

public class SideBarAdapter extends BaseAdapter {

    //显示的字母和位置
    private HashMap<Integer, String> showCharPositions = new HashMap<>();
    //数据列表
    private ArrayList<ServerInfo> datas = new ArrayList<>();

    public SideBarAdapter(SideBar sideBar, HashMap<String, HashSet<ServerInfo>> mapCharToCompanys) {
        // Keys are sorted in natural String order so the bar and the list follow the same order.
        // Example: A with 2 entries and B with 3 give showCharPositions {0: A, 2: B} and 5 rows.
        ArrayList<String> keys = new ArrayList<>(mapCharToCompanys.keySet());
        Collections.sort(keys);
        String[] showChars = new String[keys.size()];
        keys.toArray(showChars);
        sideBar.setChars(showChars);
        for (String key : keys) {
            showCharPositions.put(datas.size(), key);
            HashSet<ServerInfo> charDatas = mapCharToCompanys.get(key);
            // Entries inside one group follow the HashSet's iteration order, which is not sorted.
            datas.addAll(charDatas);
        }
    }

    public void onSelectChar(ListView listView, String text) {
        // Scans every group start and scrolls to the one whose letter matches; a letter with no
        // group scrolls nowhere.
        for (Map.Entry<Integer, String> entry : showCharPositions.entrySet()) {
            if (entry.getValue().equals(text)) {
                listView.smoothScrollToPositionFromTop(entry.getKey(), 0);
            }
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ServerInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_choose_company, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (showCharPositions.keySet().contains(position)) {
            holder.tvChar.setVisibility(View.VISIBLE);
            holder.tvChar.setText(showCharPositions.get(position));
        } else {
            // INVISIBLE rather than GONE keeps the letter's space so names stay aligned; this
            // branch also blanks recycled rows that last showed a letter.
            holder.tvChar.setVisibility(View.INVISIBLE);
        }
        holder.tvData.setText(datas.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        TextView tvChar;
        TextView tvData;

        public ViewHolder(View view) {
            tvChar = (TextView) view.findViewById(R.id.tvChar);
            tvData = (TextView) view.findViewById(R.id.tvData);
        }

    }

}
