/*
 * Shows wallpapers in three tabs: two staggered grids of thumbnails that differ only in bid, and a
 * brand list whose entries each open a full-screen grid for that brand. WallpaperListFragment
 * requests page 1 from Requests.getWallpaperListUrl, appends later pages when scrolling reaches
 * the end, and stops once the server reports no next page. Each thumbnail cell takes the height
 * its image's aspect ratio needs and opens WallpaperDetailActivity on click. The bid moves from
 * tab arguments or brand-click extras into the fragment arguments and every request URL.
 */
package com.dalrivan.timeart.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.etsy.android.grid.StaggeredGridView;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.google.gson.reflect.TypeToken;
import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.base.CustomActionBarActivity;
import com.dalrivan.timeart.activities.base.SingleFragmentActivity;
import com.dalrivan.timeart.fragments.base.BaseRequestFragment;
import com.dalrivan.timeart.fragments.base.PairIndexerListFragment;
import com.dalrivan.timeart.net.Requests;
import com.dalrivan.timeart.net.response.BaseResponse;
import com.dalrivan.timeart.net.response.entity.Brand;
import com.dalrivan.timeart.net.response.entity.WallpaperItem;
import com.dalrivan.timeart.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class WallpaperActivity extends CustomActionBarActivity {
    @InjectView(R.id.tabHost)
    TabHost mTabHost;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null rather than the saved state keeps the fragment manager from restoring old
        // fragments, so each tab holds only the fragment added below, even after recreation.
        super.onCreate(null);
        setContentView(R.layout.activity_wallpaper);
        ButterKnife.inject(this);

        setTitle("壁纸");

        // setup() must come before addTab for a TabHost taken from the layout; each tab shows the
        // container that the transaction below fills.
        mTabHost.setup();
        mTabHost.addTab(mTabHost.newTabSpec("newest").setIndicator(newTabView("最新")).setContent(R.id.tab1));
        mTabHost.addTab(mTabHost.newTabSpec("search").setIndicator(newTabView("原创")).setContent(R.id.tab2));
        mTabHost.addTab(mTabHost.newTabSpec("brand").setIndicator(newTabView("品牌")).setContent(R.id.tab3));
        FragmentManager fm = getSupportFragmentManager();
        // WallpaperListFragment reads EXTRA_BID from its arguments, so both list bundles carry it;
        // the brand tab needs none.
        Bundle newestArgs = new Bundle(1);
        Bundle originalArgs = new Bundle(1);
        newestArgs.putInt(EXTRA_BID, -1);
        originalArgs.putInt(EXTRA_BID, 2);
        fm.beginTransaction()
                .add(R.id.tab1, Fragment.instantiate(this, WallpaperListFragment.class.getName(), newestArgs))
                .add(R.id.tab2, Fragment.instantiate(this, WallpaperListFragment.class.getName(), originalArgs))
                .add(R.id.tab3, Fragment.instantiate(this, WallpaperBrandFragment.class.getName()))
                .commit();
    }

    private View newTabView(String title) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.watch_tab_item, null);
        TextView titleView = (TextView)tabView.findViewById(R.id.tabTitle);
        titleView.setText(title);
        return tabView;
    }



    /**
     * Lists brands from Requests.getWallpaperBrands; clicking one opens WallpaperListActivity with
     * the brand's bid and a fixed title.
     */
    public static class WallpaperBrandFragment extends PairIndexerListFragment<Brand> {

        @Override
        protected int getFragmentLayoutResource() {
            return R.layout.fragment_brand_list;
        }

        @Override
        protected void onItemClick(Brand item) {
            startActivity(new Intent(getActivity(), WallpaperListActivity.class)
                    .putExtra(WallpaperActivity.EXTRA_BID, item.getBid())
                    .putExtra(WallpaperActivity.EXTRA_BNAME, "壁纸")
            );
        }

        @Override
        public String getRequestUrl(int page) {
            // Page 1 is the only page with a URL; any other number gives null.
            return page == 1 ? Requests.getWallpaperBrands() : null;
        }

        @Override
        protected TypeToken<BaseResponse<List<Brand>>> getBaseResponseTypeToken() {
            // The anonymous subclass preserves the generic type at runtime for Gson's parsing of
            // BaseResponse<List<Brand>>.
            return new TypeToken<BaseResponse<List<Brand>>>(){};
        }

        // Brand 2 already has its own tab
        @Override
        public boolean shouldRemove(Brand item) {
            return item.getBid() == 2;
        }
    }

    /**
     * Hosts one WallpaperListFragment for a brand chosen in WallpaperBrandFragment; its intent
     * extras become the fragment arguments, so the bid in them drives every request.
     */
    public static class WallpaperListActivity extends SingleFragmentActivity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle(getIntent().getStringExtra(WallpaperActivity.EXTRA_BNAME));
        }

        @Override
        protected String getFragmentName() {
            return WallpaperListFragment.class.getName();
        }

        @Override
        protected Bundle getFragmentArgs() {
            return getIntent().getExtras();
        }
    }

    public static final String EXTRA_BID = "bid";
    public static final String EXTRA_BNAME = "bname";

    /**
     * Paged staggered grid of wallpapers for one bid. curPage, from the base fragment, is the
     * number of pages received so far, and lastPage becomes true when a response reports no next
     * page; scroll loads stop then, while pull-to-refresh calls the base requestInitial.
     */
    public static class WallpaperListFragment extends BaseRequestFragment<List<WallpaperItem>> {
        @InjectView(R.id.staggered_grid) StaggeredGridView mWallpaperWaterFall;
        @InjectView(R.id.swipeRefresh) SwipeRefreshLayout mSwipeRefreshLayout;
        protected List<WallpaperItem> mResponse;
        ListResponseAdapter mAdapter;
        private int mBid;
        View mRoot;

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_wallpaper_list, container, false);
            mRoot = root;
            // Injection happens here, before the header and listeners below touch the injected
            // fields.
            ButterKnife.inject(this, root);
            // A 12dp spacer added as a header above the grid; applyDimension turns 12dp into
            // pixels, e.g. 24px at density 2.0.
            View header = new View(getActivity());
            header.setBackgroundColor(0xff282626);
            header.setMinimumHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
            mWallpaperWaterFall.addHeaderView(header);
            // A bundle without EXTRA_BID yields 0; getArguments() must not be null.
            mBid = getArguments().getInt(EXTRA_BID);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestInitial();
                }
            });
            mWallpaperWaterFall.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                // Load the next page once the end of the grid is reached
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Example: 30 items loaded, first visible 26, 4 visible: 26 + 4 >= 30 starts a
                    // load. An empty grid never triggers one, and the isRefreshing check, set true
                    // just before the request, stops a second load of the same page while the
                    // first is pending.
                    if (!lastPage && firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount > 0 && !mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(true);
                        onScrollUpRefresh();
                    }
                }
            });
            return root;
        }

        protected void onScrollUpRefresh() {
        // curPage + 1 is the next unseen page, e.g. page 3 after two pages; an empty URL ends
        // paging without a request.
        String url = getRequestUrl(curPage + 1);
        if (TextUtils.isEmpty(url)) {
            lastPage = true;
        } else {
            request(url);
        }
    }

        @Override
        public final String getInitRequestUrl() {
            return getRequestUrl(1);
        }

        public String getRequestUrl(int page) {
            // Asks for 30 wallpapers per page for the fragment's bid.
            return Requests.getWallpaperListUrl(mBid, 30, page);
        }

        @Override
        protected void onNetworkErrorClicked() {
        }

        boolean lastPage;

        @Override
        protected void onResultResponse(BaseResponse<List<WallpaperItem>> result, String requestKey) {
            // A null list is swapped for an empty one so getCount and addAll below always have a
            // list to work on.
            if (result.getData() == null) {
                result.setData(new ArrayList<WallpaperItem>());
            }
            // On the first page the list and adapter are created anew; later pages are appended to
            // the list the adapter reads, and notifying it refreshes the grid.
            if (curPage == 0) {
                mResponse = result.getData();
                mAdapter = new ListResponseAdapter();
                mWallpaperWaterFall.setAdapter(mAdapter);
                // Called explicitly so the empty view is set for the first page too, since the
                // empty view is only updated inside this adapter's notifyDataSetChanged.
                mAdapter.notifyDataSetChanged();
            } else {
                mResponse.addAll(result.getData());
                mAdapter.notifyDataSetChanged();
            }
            mSwipeRefreshLayout.setRefreshing(false);
            curPage ++;
            // The page is counted only after it arrives, so curPage matches the pages shown;
            // isnext 0 ends scroll loading.
            lastPage = result.getIsnext() == 0;
        }

        /**
         * Reads mResponse directly, so appended items show after notifyDataSetChanged; the empty
         * view is updated only through that method, so every data change must go through it.
         */
        private final class ListResponseAdapter extends BaseAdapter {
            // Shows the empty view whenever the list has no items
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                if (getCount() == 0) {
                    mRoot.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                } else {
                    mRoot.findViewById(R.id.empty_view).setVisibility(View.GONE);
                }
            }

            @Override
            public int getCount() {
                return mResponse.size();
            }

            @Override
            public WallpaperItem getItem(int position) {
                return mResponse.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Only a null convertView is inflated; recycled cells are rebound below.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.wallpaper_item, parent, false);
                }
                // The first child of wallpaper_item must be a DynamicHeightImageView or this cast
                // fails.
                DynamicHeightImageView img = (DynamicHeightImageView)((ViewGroup)convertView).getChildAt(0);
                final WallpaperItem item = getItem(position);
                // The ratio sets cell height from width: a 300 wide, 450 high thumbnail gives 1.5,
                // so the cell is one and a half times as tall as wide. A width of 0 is skipped, as
                // it would give an infinite or NaN ratio.
                if (item.getThumbwidth() != 0) {
                    img.setHeightRatio((float)item.getThumbheight() / item.getThumbwidth());
                }
                NetUtils.displayImageLoading(img, item.getThumbnail());
                // Set on every bind so a recycled cell opens the item it now shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen receives only the item id.
                        startActivity(new Intent(getActivity(), WallpaperDetailActivity.class)
                                        .putExtra(WallpaperDetailActivity.EXTRA_WALLPAPER_ID, item.getId())
                        );
                    }
                });
                return convertView;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Stops the spinner after a failed request; otherwise isRefreshing would stay true and
            // the scroll listener would never load another page.
            super.onErrorResponse(error);
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        protected TypeToken<BaseResponse<List<WallpaperItem>>> getBaseResponseTypeToken() {
            // The anonymous subclass gives Gson the full element type, WallpaperItem, for parsing
            // the paged response.
            return new TypeToken<BaseResponse<List<WallpaperItem>>>(){};
        }
    }
}
