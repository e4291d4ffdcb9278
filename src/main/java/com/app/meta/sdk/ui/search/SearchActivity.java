/*
 * Runs a keyword search over an offer wall and shows genre tabs while there are no results. start
 * packs a serializable StartParam into the Intent, and onCreate unpacks it before initView wires
 * up the views. Tapping search or pressing the keyboard's search action shows a spinner and asks
 * SearchViewModel to search. Scrolling to the end asks it for more. The single LiveData observer
 * set up in observeAdvertisers then refills the list and hides the spinner and keyboard. It also
 * toggles between the results, the empty view and the genre tabs. Taps on results are reported and
 * open the advertiser detail screen.
 */
package com.app.meta.sdk.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.event.MetaEventManager;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.ScreenUtil;
import com.app.meta.sdk.ui.base.BaseActivity;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.app.meta.sdk.ui.discover.DiscoverAdapter;
import com.app.meta.sdk.ui.search.genre.GenreTab;
import com.app.meta.sdk.ui.widget.TitleView;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements DiscoverAdapter.AdapterListener {

  /**
   * The view fields are all assigned in initView and are unset before it runs.
   */
  public TitleView mTitleView;
  public EditText mSearchEditText;
  public TextView mSearchTextView;
  public ContentLoadingProgressBar mProgressBar;
  public View mEmptyLayout;
  public SmartRefreshLayout mRefreshLayout;
  public RecyclerView mRecyclerView;
  public TabLayout mTabLayout;
  public ViewPager mViewPager;
  /**
   * Holds the genre tabs taken from StartParam; when null or empty, no pager adapter is made and
   * the tabs stay hidden.
   */
  public ArrayList<GenreTab> mGenreTabs;
  public String mGenreOwId;
  public String mResultOwId;
  public String mDefaultTips;
  public SearchViewModel mViewModel;
  public DiscoverAdapter mAdapter;
  public GenrePagerAdapter mGenrePagerAdapter;

  /**
   * The caller's StartParam is changed in place when it has no genre tabs, so it gains the five
   * default genres.
   */
  public static void start(Context context, StartParam startParam) {
    // If not set genre tab, put default genre tab list
    if (startParam.getGenreTabs() == null) {
      startParam.setGenreTabs(getDefaultGenreList(context));
    }
    Intent intent = new Intent(context, SearchActivity.class);
    // onCreate reads the extra back under the same "start_param" key, so the two strings must stay
    // equal.
    intent.putExtra("start_param", startParam);
    // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
    // Activity, such as an application context.
    if (!(context instanceof Activity)) {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  /**
   * Builds five tabs in a fixed order, each pairing a genre key with its localized title.
   */
  public static ArrayList<GenreTab> getDefaultGenreList(Context context) {
    ArrayList<GenreTab> list = new ArrayList<>();
    list.add(new GenreTab("Puzzle",
        context.getString(StringRes.meta_sdk_adv_genre_puzzle)));
    list.add(new GenreTab("Word",
        context.getString(StringRes.meta_sdk_adv_genre_word)));
    list.add(new GenreTab("Casual",
        context.getString(StringRes.meta_sdk_adv_genre_casual)));
    list.add(new GenreTab("Card",
        context.getString(StringRes.meta_sdk_adv_genre_card)));
    list.add(new GenreTab("Casino",
        context.getString(StringRes.meta_sdk_adv_genre_casino)));
    return list;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes.meta_sdk_activity_search);

    // Report search enter
    MetaEventManager.sendEvent(this, "search_enter");
    MetaLogger.getInstance().getListener().onSearchEnter(this);

    // With no StartParam every field stays null: no tabs, the stock hint, and a null offer-wall id
    // passed to searches.
    StartParam startParam = (StartParam) getIntent()
        .getSerializableExtra("start_param");
    if (startParam != null) {
      mGenreTabs = startParam.getGenreTabs();
      mGenreOwId = startParam.getGenreOwId();
      mResultOwId = startParam.getResultOwId();
      mDefaultTips = startParam.getDefaultTips();
    }
    LogUtil.d(TAG,
        "Genre Offer Wall Id: " + mGenreOwId + ", Result Offer Wall Id: " + mResultOwId);
    initView();
    observeAdvertisers();
  }

  /**
   * Must run before observeAdvertisers, whose observer uses the adapter, the refresh layout and
   * the tab views set here.
   */
  public final void initView() {
    mTitleView = findViewById(ViewIds.titleView);
    mTitleView.setBackListener(v -> finish());
    mSearchEditText = findViewById(ViewIds.meta_sdk_editText_search);
    mSearchEditText.requestFocus();
    if (!TextUtils.isEmpty(mDefaultTips)) {
      mSearchEditText.setHint(mDefaultTips);
    }
    ScreenUtil.showSoftKeyboard(mSearchEditText);
    // The lambda reads mSearchTextView only when an action fires, so assigning it a few lines
    // later is in time.
    mSearchEditText.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        mSearchTextView.callOnClick();
        return true;
      }
      return false;
    });
    mSearchTextView = findViewById(ViewIds.textView_search);
    mSearchTextView.setOnClickListener(v -> {
      String key = mSearchEditText.getText().toString().trim();
      String hintKey = String.valueOf(mSearchEditText.getHint());
      // Search the default tips first
      if (TextUtils.isEmpty(key) && !TextUtils.isEmpty(hintKey)
          && !hintKey.equals(getString(StringRes.meta_sdk_search_input_hint))) {
        key = hintKey;
      }
      // The spinner stays until the observer calls hideLoading, which happens on every LiveData
      // update, failures included.
      showLoading();
      mViewModel.search(this, mResultOwId, key);
    });
    mProgressBar = findViewById(ViewIds.progressBar);
    mEmptyLayout = findViewById(ViewIds.layout_empty);
    mRefreshLayout = findViewById(ViewIds.smartRefreshLayout);
    // Pull-to-refresh is turned off, so the refresh layout serves only to trigger load-more at the
    // end of the list.
    mRefreshLayout.setEnableRefresh(false);
    mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more reuses the view model's stored search key and offset, so it continues the last
        // search.
        mViewModel.loadMore(SearchActivity.this, mResultOwId);
      }
    });

    mRecyclerView = findViewById(ViewIds.recyclerView);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mAdapter = new DiscoverAdapter(this);
    mAdapter.setListener(this);
    mRecyclerView.setAdapter(mAdapter);

    mTabLayout = findViewById(ViewIds.tabLayout);
    mViewPager = findViewById(ViewIds.viewPager);

    // No genre config, hide genre tabs
    if (mGenreTabs == null || mGenreTabs.isEmpty()) {
      hideTabs();
    } else {
      mGenrePagerAdapter = new GenrePagerAdapter(getSupportFragmentManager());
      mGenrePagerAdapter.setGenreOwId(mGenreOwId);
      mGenrePagerAdapter.setGenreTabs(mGenreTabs);
      mViewPager.setAdapter(mGenrePagerAdapter);
      // Setting the limit to the tab count keeps every genre page alive rather than recreating
      // pages on swipes.
      mViewPager.setOffscreenPageLimit(mGenreTabs.size());
      // This builds one tab per adapter page, titled from getPageTitle, which the loop below then
      // restyles.
      mTabLayout.setupWithViewPager(mViewPager, false);
      mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
          setTabSelected(tab, true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
          setTabSelected(tab, false);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
      });

      // Custom tab
      for (int i = 0; i < mGenreTabs.size(); i++) {
        // The index matches the adapter position because setupWithViewPager created the tabs in
        // page order.
        TabLayout.Tab tab = mTabLayout.getTabAt(i);
        tab.setCustomView(LayoutRes.meta_sdk_viewholder_search_tab);
        tab.view.setBackgroundColor(getColor(android.R.color.transparent));
        TextView textView = tab.getCustomView().findViewById(ViewIds.textView_title);
        textView.setText(mGenreTabs.get(i).getTitle());
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView
            .getLayoutParams();
        // The first tab starts selected and bold because no selection callback fires for the
        // initial tab. With a single tab only the left margin is set, because of the else-if.
        if (i == 0) {
          setTabSelected(tab, true);
          layoutParams.leftMargin = ScreenUtil.dp2px(this, 16);
        } else if (i == mGenreTabs.size() - 1) {
          layoutParams.rightMargin = ScreenUtil.dp2px(this, 16);
        }
        textView.setLayoutParams(layoutParams);
      }
    }
  }

  public final void hideTabs() {
    mTabLayout.setVisibility(View.GONE);
    mViewPager.setVisibility(View.GONE);
  }

  public final void showTabs() {
    mTabLayout.setVisibility(View.VISIBLE);
    mViewPager.setVisibility(View.VISIBLE);
  }

  public final void showLoading() {
    mSearchTextView.setVisibility(View.INVISIBLE);
    mProgressBar.setVisibility(View.VISIBLE);
  }

  public final void hideLoading() {
    mSearchTextView.setVisibility(View.VISIBLE);
    mProgressBar.setVisibility(View.GONE);
  }

  /**
   * Needs a tab whose custom view has a title TextView; only the tabs restyled in initView meet
   * this.
   */
  public final void setTabSelected(TabLayout.Tab tab, boolean selected) {
    TextView textView = tab.getCustomView().findViewById(ViewIds.textView_title);
    textView.setSelected(selected);
    if (selected) {
      textView.setTypeface(Typeface.DEFAULT_BOLD);
    } else {
      textView.setTypeface(Typeface.DEFAULT);
    }
  }

  /**
   * Creating the view model through ViewModelProvider lets it, and its search state, outlive
   * configuration changes of this activity.
   */
  public final void observeAdvertisers() {
    mViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
    mViewModel.getAdvertisers().observe(this, advertisers -> {
      if (mRefreshLayout.isLoading()) {
        mRefreshLayout.finishLoadMore();
      }
      // The list is copied because the view model appends load-more pages into the very list it
      // holds in the LiveData.
      mAdapter.setDataList(advertisers != null ? new ArrayList<>(advertisers) : null);
      mAdapter.notifyDataSetChanged();

      // Hide genre tabs after search
      if (advertisers == null || advertisers.isEmpty()) {
        mRefreshLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mViewModel.getSearchKey())) {
          mEmptyLayout.setVisibility(View.GONE);
        } else {
          mEmptyLayout.setVisibility(View.VISIBLE);
        }
        if (mGenrePagerAdapter != null) {
          showTabs();
        }
      } else {
        // Any result hides the genre tabs so the result list takes their place.
        mRefreshLayout.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);
        hideTabs();
      }
      ScreenUtil.hideSoftKeyboard(mSearchEditText);
      hideLoading();
    });
  }

  @Override
  public void onAdvertiserShow(MetaAdvertiser advertiser, int position, View view) {
    MetaOfferWallManager.getInstance().reportAdvertiserShow(this, advertiser);
  }

  @Override
  public void onAdvertiserClick(MetaAdvertiser advertiser, int position) {
    LogUtil.d(TAG, "onAdvertiserClick: " + advertiser.getName());
    // The click is reported before the detail screen opens.
    MetaOfferWallManager.getInstance().reportListAdvClick(this, advertiser);
    AdvertiserDetailActivity.start(this, advertiser);
  }

  @Override
  public void onKeepPlayingClick(MetaAdvertiser advertiser, int position) {
    // ignore
  }

  @Override
  public void onKeepPlayingMoreClick() {
    // ignore
  }

  /**
   * Carries the launch options through the Intent as a Serializable extra, so any GenreTab in the
   * list must also be serializable for putExtra to succeed.
   */
  public static class StartParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mDefaultTips;
    public String mGenreOwId;
    public String mResultOwId;
    public ArrayList<GenreTab> mGenreTabs;

    public String getDefaultTips() {
      return mDefaultTips;
    }

    public String getGenreOwId() {
      return mGenreOwId;
    }

    public ArrayList<GenreTab> getGenreTabs() {
      return mGenreTabs;
    }

    public String getResultOwId() {
      return mResultOwId;
    }

    public void setDefaultTips(String defaultTips) {
      mDefaultTips = defaultTips;
    }

    public void setGenreOwId(String genreOwId) {
      mGenreOwId = genreOwId;
    }

    public void setGenreTabs(ArrayList<GenreTab> genreTabs) {
      mGenreTabs = genreTabs;
    }

    public void setResultOwId(String resultOwId) {
      mResultOwId = resultOwId;
    }

    @Override
    public String toString() {
      return "StartParam{" + "mDefaultTips='" + mDefaultTips + '\'' + ", mGenreOwId='" + mGenreOwId
          + '\'' + ", mResultOwId='" + mResultOwId + '\'' + ", mGenreTabs=" + mGenreTabs + '}';
    }
  }
}
