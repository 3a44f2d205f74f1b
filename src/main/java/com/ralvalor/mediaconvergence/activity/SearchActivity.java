/*
 * Runs the search screen. A keyword typed in the clearing text field, or a tapped history tag,
 * goes through search(). search() saves the keyword at the front of a comma-joined history in
 * preferences and shows the results area. The first search builds four tab pages in a ViewPager,
 * each given the keyword and a channel item; later searches post a TokenEvent on EventBus instead
 * of rebuilding them. refreshHistory wires the tag list once, then on every call shows the history
 * block only when the list is non-empty. The cancel button and clearing the field both return from
 * results to history after a short delay, and cancel closes the screen when no results are shown.
 */
package com.ralvalor.mediaconvergence.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.library.flowlayout.FlowLayoutManager;
import com.ralvalor.framework.app.AppContextHolder;
import com.ralvalor.framework.preferences.PrefsFactory;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.adapter.BaseRecyclerAdapter;
import com.ralvalor.mediaconvergence.adapter.TagAdapter;
import com.ralvalor.mediaconvergence.bean.NavItem;
import com.ralvalor.mediaconvergence.common.adapter.FragmentAdapter;
import com.ralvalor.mediaconvergence.common.widget.ClearEditText;
import com.ralvalor.mediaconvergence.event.TokenEvent;
import com.ralvalor.mediaconvergence.fragment.ShortVideoFragment;
import com.ralvalor.mediaconvergence.fragment.TypeDataListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.essentials.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Describe：搜索页
 */
public class SearchActivity extends BaseActivity {

    /**
     * Every view field below is filled by ButterKnife.bind in onCreate and cannot be used before
     * that call.
     */
    @BindView(R.id.cet_search)
    ClearEditText cetSearch;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.tv_clear_history)
    TextView tvClearHistory;
    @BindView(R.id.rcv_search_history)
    RecyclerView rcvSearchHistory;
    @BindView(R.id.ctl_search_history)
    ConstraintLayout ctlSearchHistory;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.vp_container)
    ViewPager vpContainer;
    @BindView(R.id.search_result_layout)
    LinearLayout searchResultLayout;
    /**
     * tagAdapter and searchHistory stay null until the first refreshHistory call, which onCreate
     * makes; every later use depends on that call having run.
     */
    private TagAdapter tagAdapter;
    private List<String> searchHistory = null;
    /**
     * titles and fragments are filled together, one entry per tab in the same order, on the first
     * search only; an empty fragments list is the test that the tabs are not built yet.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout, and the listeners set next need the bound fields.
        ButterKnife.bind(this);
        cetSearch.setOnEditorActionListener(this::onEditorAction);
        cetSearch.setOnClearListener(this::onClearInput);
        tvSearch.setOnClickListener(this::onCancelClick);

        // refresh history list
        refreshHistory();
    }

    /**
     * Only the keyboard's search action triggers a search; returning false leaves the event
     * unconsumed, so the editor's default handling still runs.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search(getKeyword());
        }
        return false;
    }

    /**
     * With results visible, this switches back to history 200 ms later; with results hidden,
     * clearing the text does nothing here.
     */
    private void onClearInput() {
        if (searchResultLayout.isShown()) {
            searchResultLayout.postDelayed(this::showHistoryAfterClear, 200);
        }
    }

    /**
     * refreshHistory runs last and hides the history block again if the list is empty, so an empty
     * history never stays shown.
     */
    private void showHistoryAfterClear() {
        searchResultLayout.setVisibility(View.GONE);
        ctlSearchHistory.setVisibility(View.VISIBLE);
        refreshHistory();

    }

    /**
     * Cancel has two roles: with results shown it returns to the history view after 200 ms,
     * otherwise it closes the screen.
     */
    private void onCancelClick(View view) {
        if (searchResultLayout.isShown()) {
            searchResultLayout.postDelayed(this::showHistoryAfterCancel, 200);
        } else {
            finish();
        }
    }

    /**
     * Same steps as showHistoryAfterClear, reached from the cancel button instead of the clear
     * action.
     */
    private void showHistoryAfterCancel() {
        searchResultLayout.setVisibility(View.GONE);
        ctlSearchHistory.setVisibility(View.VISIBLE);
        refreshHistory();
    }

    /**
     * Trims the text and then strips every space inside it, so "  new  york " becomes "newyork"; a
     * null Editable gives an empty string, which search rejects.
     */
    private String getKeyword() {
        if (cetSearch.getText() == null) {
            return "";
        }
        return cetSearch.getText().toString().trim().replaceAll(" ", "");
    }

    /**
     * The first call loads history and wires the tag list, flow layout, spacing decoration, item
     * click and clear button. Doing this only once keeps the decoration from being added again on
     * each refresh.
     */
    private void refreshHistory() {
        if (searchHistory == null) {
            searchHistory = loadHistory();
            tagAdapter = new TagAdapter(this);
            tagAdapter.setItems(searchHistory);

            FlowLayoutManager flowLayoutManager = new FlowLayoutManager();

            rcvSearchHistory.setLayoutManager(flowLayoutManager);
            rcvSearchHistory.setAdapter(tagAdapter);
            tagAdapter.itemClickListener = this::onHistoryItemClick;
            rcvSearchHistory.addItemDecoration(new com.library.flowlayout.SpaceItemDecoration());
            tvClearHistory.setOnClickListener(this::onClearHistoryClick);
        }

        // Every call, first or not, sets the block's visibility from the list size and redraws the
        // tags.
        if (searchHistory.size() > 0) {
            ctlSearchHistory.setVisibility(View.VISIBLE);
        } else {
            ctlSearchHistory.setVisibility(View.GONE);
        }

        tagAdapter.notifyDataSetChanged();
    }

    /**
     * 点击历史搜索项执行搜索
     */
    private void onHistoryItemClick(BaseRecyclerAdapter adapter, View view, int position) {
        // The field is filled first because the tab pages built in search read the keyword back
        // through getKeyword.
        cetSearch.setText((String) tagAdapter.getItem(position));
        // Moving focus to the tab bar takes it off the text field before the keyboard is hidden.
        tabLayout.requestFocus();
        search((String) tagAdapter.getItem(position));
        hideKeyboard();
    }

    /**
     * Reads the comma-joined string under key history in the SearchHistory preferences, drops
     * repeats while keeping first occurrences, and keeps at most the first 10. For example,
     * "a,b,a,c" gives [a, b, c]; an empty or missing value gives an empty ArrayList.
     */
    private static List<String> loadHistory() {
        String historyStr = PrefsFactory.getPrefs(AppContextHolder.getContext(), "SearchHistory").getString("history", "");
        if (!TextUtils.isEmpty(historyStr)) {
            List<String> temp = Arrays.asList(historyStr.split(","));
            List<String> history = new ArrayList<>();
            for (String item : temp) {
                if (!history.contains(item)) {
                    history.add(item);
                }
            }
            if (history.size() > 10) {
                return history.subList(0, 10);
            } else {
                return history;
            }
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Writes the whole in-memory list, which search can grow past 10 entries; the cap of 10
     * applies only when loadHistory reads it back.
     */
    private void saveHistory() {
        PrefsFactory.getPrefs(AppContextHolder.getContext(), "SearchHistory").putString("history", StringUtils.join(searchHistory, ","));
    }

    /**
     * An empty keyword shows a toast and returns before history, visibility or tabs change.
     */
    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            showToast("搜索内容不能为空");
            return;
        }
        hideKeyboard();
        ctlSearchHistory.setVisibility(View.GONE);
        // add to history
        searchHistory.remove(keyword);
        searchHistory.add(0, keyword);
        saveHistory();

        // The tabs and fragments are built on the first search only; later keywords reach the
        // living fragments through a TokenEvent, whether or not the results were hidden.
        searchResultLayout.setVisibility(View.VISIBLE);
        if (fragments.isEmpty()) {
            // Four tabs in fixed order: 全部 on channel 0, 小视频 on channel 2, 资讯 on channel 3, 视频 on
            // channel 1. titles is filled in the same order, so the labels line up with the pages.
            for (int i = 0; i < 4; i++) {
                NavItem navItem = new NavItem();
                switch (i) {
                    case 0:
                        navItem.setChannelId(0);
                        navItem.setChannelTitle("全部");
                        titles.add("全部");
                        break;
                    case 1:
                        navItem.setChannelId(2);
                        navItem.setChannelTitle("小视频");
                        titles.add("小视频");
                        break;
                    case 2:
                        navItem.setChannelId(3);
                        navItem.setChannelTitle("资讯");
                        titles.add("资讯");
                        break;
                    case 3:
                        navItem.setChannelId(1);
                        navItem.setChannelTitle("视频");
                        titles.add("视频");
                        break;
                    default:
                        break;

                }
                // Every page gets type 1003. Only channel 2 becomes a ShortVideoFragment, which
                // also receives from = 1003; the other three are TypeDataListFragment.
                navItem.setType(1003);
                Fragment fragment;
                Bundle bundle = new Bundle();
                if (navItem.getChannelId() == 2) {
                    fragment = new ShortVideoFragment();
                    bundle.putInt("from", 1003);
                } else {
                    fragment = new TypeDataListFragment();
                }
                // The keyword is taken from getKeyword rather than the parameter; each caller
                // either reads it from the field or puts it there first, so the two agree.
                bundle.putString("search", getKeyword());
                bundle.putParcelable("navItem", navItem);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }

            FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, titles);
            vpContainer.setAdapter(fragmentAdapter);
            fragmentAdapter.notifyDataSetChanged();
            // Registered before setupWithViewPager creates the tabs. A selected tab gets a bold
            // custom label and an unselected one returns to normal weight.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public final void onTabSelected(TabLayout.Tab tab) {
                    // The custom label is inflated once per tab, on its first selection, and
                    // copies the tab's text and the bar's text colors so it matches the default
                    // look.
                    if (tab.getCustomView() == null) {
                        tab.setCustomView(LayoutInflater.from(SearchActivity.this).inflate(R.layout.tab_layout_item, null));
                        TextView tv = tab.getCustomView().findViewById(R.id.tv_item);
                        tv.setText(tab.getText());
                        tv.setTextColor(tabLayout.getTabTextColors());
                    }
                    TextView textView = tab.getCustomView().findViewById(R.id.tv_item);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }

                @Override
                public final void onTabUnselected(TabLayout.Tab tab) {
                    TextView tv = tab.getCustomView().findViewById(R.id.tv_item);
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }

                @Override
                public final void onTabReselected(TabLayout.Tab tab) {
                    // reselecting a tab changes nothing
                }
            });
            // Creates one tab per adapter page and keeps tab selection and page position in step.
            tabLayout.setupWithViewPager(vpContainer);
        } else {
            // Receivers of TokenEvent get the new keyword; the pages built above are kept, not
            // recreated.
            EventBus.getDefault().post(new TokenEvent(keyword));
        }
    }

    /**
     * Empties the in-memory list and saves it, so the next loadHistory also yields no items, then
     * redraws and hides the history block.
     */
    private void onClearHistoryClick(View view) {
        searchHistory.clear();
        saveHistory();
        tagAdapter.notifyDataSetChanged();
        ctlSearchHistory.setVisibility(View.GONE);
    }
}
