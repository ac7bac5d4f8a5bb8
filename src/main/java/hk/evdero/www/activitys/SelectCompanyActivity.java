/*
 * Shows the trade servers from KNConstants.TradeServerlists as a two-level tab tree with an
 * alphabetic side index, and returns the server the user picks to the caller. onCreate first
 * groups servers by tag1 (top tabs) and tag2 (sub tabs). It then builds one page per tag1: a
 * single side-bar list when that tag1 has no tag2 values, or else a nested tab layout and pager
 * holding one side-bar list per tag2. getMapCharToCompanys files the matching servers under the
 * initial letters of their names, which each SideBarAdapter lists. A pick made here or on the
 * search screen is sent back through setResult in the "serverInfo" extra, and the activity
 * finishes.
 */
package hk.evdero.www.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.adapter.ViewPagerAdapter;
import hk.evdero.www.api.entity.ServerInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.sideBar.PinYinTool;
import hk.evdero.www.sideBar.SideBar;
import hk.evdero.www.sideBar.SideBarAdapter;
import hk.evdero.www.view.KNTabLayout;
import hk.evdero.www.view.NoGlideViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class SelectCompanyActivity extends BaseActivity {
    private TextView tvShowChar;
    private KNTabLayout tabLayout;//第一个tabLayout:一级分类
    private NoGlideViewPager viewPager;

    /**
     * Request code for the search screen; onActivityResult never compares it, since this is the
     * only request started here.
     */
    private final int SelectTradeActivityReqID = 0x0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_company);

        tvShowChar = (TextView) findViewById(R.id.tvShowChar);
        tabLayout = (KNTabLayout) findViewById(R.id.tabLayout);
        viewPager = (NoGlideViewPager) findViewById(R.id.viewPager);

        // tags1 keeps top-level tags in first-seen order, which sets the tab order; mapTags2 maps
        // each tag1 to its distinct tag2 values, also in first-seen order.
        ArrayList<String> tags1 = new ArrayList<>();
        HashMap<String, ArrayList<String>> mapTags2 = new HashMap<>();

        //区分一级目录 与二级目录
        for (ServerInfo serverInfo : KNConstants.TradeServerlists) {
            // A server with an empty tag1 gets no tab and appears on no page.
            if (TextUtils.isEmpty(serverInfo.getTag1()))
                continue;
            if (!tags1.contains(serverInfo.getTag1())) {//一级目录
                tags1.add(serverInfo.getTag1());
                // The first server of a tag1 may have no tag2; the else branch then creates the
                // list when a later server with the same tag1 brings one, so a tag1 gets sub tabs
                // as soon as any of its servers has a tag2.
                if (TextUtils.isEmpty(serverInfo.getTag2()))
                    continue;
                ArrayList<String> tags2 = new ArrayList<>();//二级目录
                tags2.add(serverInfo.getTag2());

                mapTags2.put(serverInfo.getTag1(), tags2);
            } else {//存在于一级目录
                ArrayList<String> tags2 = mapTags2.get(serverInfo.getTag1());

                if (TextUtils.isEmpty(serverInfo.getTag2()))
                    continue;
                if (tags2 == null) {
                    tags2 = new ArrayList<>();
                    mapTags2.put(serverInfo.getTag1(), tags2);
                }
                // Duplicates are skipped so each tag2 yields one sub tab.
                if (!tags2.contains(serverInfo.getTag2()))
                    tags2.add(serverInfo.getTag2());
            }
        }

        // Top tabs and viewPager pages are both built from tags1 in the same order, which lets the
        // listener pass the tab position straight to setCurrentItem.
        for (String tag : tags1) {
            tabLayout.addTab(tabLayout.newTab().setText(tag));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        ArrayList<View> secondViews = new ArrayList<>();

        for (String tag1 : tags1) {//获取二级目录
            ArrayList<String> tags2 = mapTags2.get(tag1);
            // A tag1 with no tag2 values lists all its servers on one side-bar page, with no sub
            // tabs.
            if (tags2 == null || tags2.isEmpty()) {//若无二级标签 直接到 index检索
                View secondView = LayoutInflater.from(SelectCompanyActivity.this).inflate(R.layout.side_bar_layout, null);

                SideBar sideBar = (SideBar) secondView.findViewById(R.id.sideBar);
                ListView listView = (ListView) secondView.findViewById(R.id.listView);

                // The one-argument overload filters by tag1 alone.
                HashMap<String, HashSet<ServerInfo>> mapCharToCompanys = getMapCharToCompanys(tag1);//一级目录

                SideBarAdapter adapter = new SideBarAdapter(sideBar, mapCharToCompanys);
                listView.setAdapter(adapter);

                sideBar.setOnSelectListener(new SideBar.OnSelectListener() {
                    @Override
                    public void onSelect(String character) {
                        //弹出选中的字
                        if (tvShowChar.getVisibility() == View.GONE) {
                            tvShowChar.setVisibility(View.VISIBLE);
                        }
                        // The chosen letter shows in the shared overlay, and the letter and this
                        // page's list go to this page's adapter.
                        tvShowChar.setText(character);
                        adapter.onSelectChar(listView, character);
                    }

                    @Override
                    public void onMotionEventUp() {
                        tvShowChar.setVisibility(View.GONE);
                    }
                });

                // The row is highlighted first and the result sent 300 ms later, so the selection
                // is visible before the activity closes.
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    TextView tvData = (TextView) view.findViewById(R.id.tvData);
                    tvData.setSelected(true);
                    tvData.setTextColor(Color.WHITE);
                    view.postDelayed(() -> {
                        ServerInfo serverInfo = adapter.getItem(position);

                        // The class named in the intent does not route anything; setResult hands
                        // the intent back to whichever activity started this one.
                        Intent intent = new Intent(SelectCompanyActivity.this, LoginActivity.class);
                        intent.putExtra("serverInfo", (Parcelable) serverInfo);

                        setResult(RESULT_OK, intent);
                        finish();
                    }, 300);
                });

                secondViews.add(secondView);
            } else {
                // When sub tabs exist, servers under this tag1 with an empty tag2 match no sub tab
                // and are listed on no page.
                View secondView = LayoutInflater.from(SelectCompanyActivity.this).inflate(R.layout.second_select_company_tab_layout, null);

                KNTabLayout tabLayout2 = (KNTabLayout) secondView.findViewById(R.id.tabLayout2);
                NoGlideViewPager viewPager2 = (NoGlideViewPager) secondView.findViewById(R.id.viewPager);

                // Tabs use a custom view so the listener below can recolour their text; the first
                // one starts white to match the page viewPager2 shows first.
                for (int i = 0; i < tags2.size(); i++) {
                    String tag = tags2.get(i);
                    View view = LayoutInflater.from(SelectCompanyActivity.this).inflate(R.layout.select_tabview, null);
                    TextView textView = (TextView) view.findViewById(R.id.tabText);
                    TabLayout.Tab tab = tabLayout2.newTab();
                    tab.setCustomView(view);
                    textView.setText(tag);
                    textView.setTypeface(KNConstants.UseTypeface);
                    if (i == 0)
                        textView.setTextColor(Color.WHITE);
                    tabLayout2.addTabForSuper(tab);
                }

                tabLayout2.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        viewPager2.setCurrentItem(tab.getPosition(), false);

                        View customView = tab.getCustomView();
                        if (customView == null)
                            return;
                        TextView textView = (TextView) customView.findViewById(R.id.tabText);
                        // Marking the custom view selected lets its background state follow the
                        // tab, while the text colour is set directly.
                        customView.setSelected(true);
                        textView.setTextColor(Color.WHITE);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        View customView = tab.getCustomView();
                        if (customView == null)
                            return;
                        TextView textView = (TextView) customView.findViewById(R.id.tabText);
                        customView.setSelected(false);
                        // Unselected text returns to the theme colour: AppTheme 0 picks the day
                        // variant, and any other value picks the other colour.
                        textView.setTextColor(textView.getResources().getColor(KNConstants.AppTheme == 0 ? R.color.TextColor1_day : R.color.TextColor1));
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

                // Pages are added in tags2 order, so sub tab i shows page i.
                ArrayList<View> sideBars = new ArrayList<>();
                //遍历二级目录
                for (String tag2 : tags2) {
                    // The two-argument overload limits this page to servers matching both tag1 and
                    // tag2.
                    HashMap<String, HashSet<ServerInfo>> mapCharToCompanys = getMapCharToCompanys(tag1, tag2);
                    ViewGroup sideBarViewGroup = (ViewGroup) LayoutInflater.from(SelectCompanyActivity.this).inflate(R.layout.side_bar_layout, null);
                    ListView listView = (ListView) sideBarViewGroup.findViewById(R.id.listView);
                    SideBar sideBar = (SideBar) sideBarViewGroup.findViewById(R.id.sideBar);

                    SideBarAdapter adapter = new SideBarAdapter(sideBar, mapCharToCompanys);
                    listView.setAdapter(adapter);

                    sideBar.setOnSelectListener(new SideBar.OnSelectListener() {
                        @Override
                        public void onSelect(String character) {
                            //弹出选中的字
                            if (tvShowChar.getVisibility() == View.GONE) {
                                tvShowChar.setVisibility(View.VISIBLE);
                            }
                            tvShowChar.setText(character);
                            adapter.onSelectChar(listView, character);
                        }

                        @Override
                        public void onMotionEventUp() {
                            tvShowChar.setVisibility(View.GONE);
                        }
                    });

                    // Same delayed selection as the single-page case, but each closure captures
                    // this sub page's own adapter and list.
                    listView.setOnItemClickListener((parent, view, position, id) -> {
                        TextView tvData = (TextView) view.findViewById(R.id.tvData);
                        tvData.setSelected(true);
                        tvData.setTextColor(Color.WHITE);
                        view.postDelayed(() -> {
                            ServerInfo serverInfo = adapter.getItem(position);

                            Intent intent = new Intent(SelectCompanyActivity.this, LoginActivity.class);
                            intent.putExtra("serverInfo", (Parcelable) serverInfo);

                            setResult(RESULT_OK, intent);
                            finish();
                        }, 300);
                    });

                    sideBars.add(sideBarViewGroup);
                }

                ViewPagerAdapter sideBarsAdapter = new ViewPagerAdapter(sideBars);
                viewPager2.setAdapter(sideBarsAdapter);

                secondViews.add(secondView);
            }
        }

        // secondViews holds one view per tags1 entry, in the same order as the top tabs.
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(secondViews);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Builds the letter index for one tag1. Each server whose tag1 equals tag is filed under the
     * first character of the string PinYinTool returns for its name. When that string contains
     * "+", the server is also filed under the first character of each later "+"-separated part, so
     * a result shaped "A+B" lands under both A and B. A server can therefore appear in several
     * letter groups, and the HashSet keeps it at most once per letter, as judged by ServerInfo's
     * equals and hashCode. An empty result would make substring(0, 1) throw.
     */
    private HashMap<String, HashSet<ServerInfo>> getMapCharToCompanys(String tag) {
        HashSet<ServerInfo> tagCompanys = new HashSet<>();
        for (ServerInfo company : KNConstants.TradeServerlists) {
            if (tag.equals(company.getTag1()))
                tagCompanys.add(company);
        }

        HashMap<String, HashSet<ServerInfo>> mapCharToCompanys = new HashMap<>();
        for (ServerInfo tagCompany : tagCompanys) {
            String pinYin = PinYinTool.getPingYinForFirstSpell(tagCompany.getName());
            String firstChar = pinYin.substring(0, 1);
            if (mapCharToCompanys.keySet().contains(firstChar)) {
                mapCharToCompanys.get(firstChar).add(tagCompany);
            } else {
                HashSet<ServerInfo> charCompanys = new HashSet<>();
                charCompanys.add(tagCompany);
                mapCharToCompanys.put(firstChar, charCompanys);
            }

            //有多个字符
            if (pinYin.contains("+")) {
                String[] arrays = pinYin.split("\\+");
                // Starts at 1 because part 0 begins with the character already used as firstChar
                // above.
                for (int m = 1; m < arrays.length; m++) {
                    String secondChar = arrays[m].substring(0, 1);
                    if (mapCharToCompanys.keySet().contains(secondChar)) {
                        mapCharToCompanys.get(secondChar).add(tagCompany);
                    } else {
                        HashSet<ServerInfo> charCompanys = new HashSet<>();
                        charCompanys.add(tagCompany);
                        mapCharToCompanys.put(secondChar, charCompanys);
                    }
                }
            }
        }

        return mapCharToCompanys;
    }

    /**
     * Same letter grouping as the one-tag overload, but only for servers whose tag1 and tag2 both
     * match.
     */
    private HashMap<String, HashSet<ServerInfo>> getMapCharToCompanys(String tag1, String tag2) {
        HashSet<ServerInfo> tagCompanys = new HashSet<>();
        for (ServerInfo company : KNConstants.TradeServerlists) {
            if (tag1.equals(company.getTag1()) && tag2.equals(company.getTag2()))
                tagCompanys.add(company);
        }

        HashMap<String, HashSet<ServerInfo>> mapCharToCompanys = new HashMap<>();
        for (ServerInfo tagCompany : tagCompanys) {
            String pinYin = PinYinTool.getPingYinForFirstSpell(tagCompany.getName());
            String firstChar = pinYin.substring(0, 1);
            if (mapCharToCompanys.keySet().contains(firstChar)) {
                mapCharToCompanys.get(firstChar).add(tagCompany);
            } else {
                HashSet<ServerInfo> charCompanys = new HashSet<>();
                charCompanys.add(tagCompany);
                mapCharToCompanys.put(firstChar, charCompanys);
            }

            //有多个字符
            if (pinYin.contains("+")) {
                String[] arrays = pinYin.split("\\+");
                for (int m = 1; m < arrays.length; m++) {
                    String secondChar = arrays[m].substring(0, 1);
                    if (mapCharToCompanys.keySet().contains(secondChar)) {
                        mapCharToCompanys.get(secondChar).add(tagCompany);
                    } else {
                        HashSet<ServerInfo> charCompanys = new HashSet<>();
                        charCompanys.add(tagCompany);
                        mapCharToCompanys.put(secondChar, charCompanys);
                    }
                }
            }
        }
        return mapCharToCompanys;
    }

    //搜索
    public void toSearch(View view) {
        // The search screen's result comes back through onActivityResult below.
        startActivityForResult(new Intent(this, SelectTradeListActivity.class), SelectTradeActivityReqID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled search, or one with no data, leaves this screen open; a pick is forwarded
        // unchanged to this activity's caller.
        if (resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBack(View view) {
        finish();
    }

    //将list1 中的元素在list2中找到并取出，并按照list1中的顺序重新填充到list2中
    public void sortForAnotherList(ArrayList<String> list1, ArrayList<String> list2) {
        // Uses only the first occurrence in each list. Example: with list1 [b, a] and list2 [a, c,
        // b], b is removed from index 2 and inserted at 0, giving [b, a, c]; a is then removed
        // from index 1 and put back at 1. A list1 index larger than list2's size after the removal
        // throws IndexOutOfBoundsException.
        for (String text1 : list1) {
            int index2 = list2.indexOf(text1);
            if (index2 >= 0) {
                list2.remove(index2);
                list2.add(list1.indexOf(text1), text1);
            }
        }
    }

}
