/*
 * Shows videos in three tabs: two paged grids that differ only in the bid they pass, and a brand
 * list whose entries each open a full-screen grid for that brand. Every grid is a
 * VideoListFragment, which requests page 1 from Requests.getVideoListUrl, appends later pages when
 * the user scrolls to the end, and stops once the server reports no next page. The bid travels
 * from the tab arguments or the brand click's intent extras into the fragment's arguments and then
 * into every request URL.
 */
package com.dalrivan.timeart.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.reflect.TypeToken;
import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.base.CustomActionBarActivity;
import com.dalrivan.timeart.activities.base.SingleFragmentActivity;
import com.dalrivan.timeart.fragments.base.BaseRequestFragment;
import com.dalrivan.timeart.fragments.base.PairIndexerListFragment;
import com.dalrivan.timeart.net.Requests;
import com.dalrivan.timeart.net.response.BaseResponse;
import com.dalrivan.timeart.net.response.entity.Brand;
import com.dalrivan.timeart.net.response.entity.VideoItem;
import com.dalrivan.timeart.utils.NetUtils;
import com.dalrivan.timeart.utils.ShareUtils;
import com.dalrivan.timeart.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends CustomActionBarActivity {
    @InjectView(R.id.tabHost)
    TabHost mTabHost;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means the fragment manager restores no
        // earlier fragments, so after recreation each tab holds only the fragment added below.
        super.onCreate(null);
        setContentView(R.layout.activity_wallpaper);
        ButterKnife.inject(this);

        setTitle("视频");

        // setup() has to run before addTab because this TabHost comes from the layout; each tab's
        // content is a container id that the transaction below fills with a fragment.
        mTabHost.setup();
        mTabHost.addTab(mTabHost.newTabSpec("newest").setIndicator(newTabView("最新")).setContent(R.id.tab1));
        mTabHost.addTab(mTabHost.newTabSpec("search").setIndicator(newTabView("原创")).setContent(R.id.tab2));
        mTabHost.addTab(mTabHost.newTabSpec("brand").setIndicator(newTabView("品牌")).setContent(R.id.tab3));
        FragmentManager fm = getSupportFragmentManager();
        // VideoListFragment reads EXTRA_BID from its arguments in onCreateView, so both list
        // bundles must carry it; the brand fragment gets no arguments.
        Bundle newestArgs = new Bundle(1);
        Bundle originalArgs = new Bundle(1);
        newestArgs.putInt(EXTRA_BID, -1);
        originalArgs.putInt(EXTRA_BID, 1);
        fm.beginTransaction()
                .add(R.id.tab1, Fragment.instantiate(this, VideoListFragment.class.getName(), newestArgs))
                .add(R.id.tab2, Fragment.instantiate(this, VideoListFragment.class.getName(), originalArgs))
                .add(R.id.tab3, Fragment.instantiate(this, VideoBrandFragment.class.getName()))
                .commit();
    }

    private View newTabView(String title) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.watch_tab_item, null);
        TextView titleView = (TextView)tabView.findViewById(R.id.tabTitle);
        titleView.setText(title);
        return tabView;
    }



    /**
     * Lists brands from Requests.getVideoBrands; a click opens VideoListActivity with that brand's
     * bid and a fixed title.
     */
    public static class VideoBrandFragment extends PairIndexerListFragment<Brand> {

        @Override
        protected int getFragmentLayoutResource() {
            return R.layout.fragment_brand_list;
        }

        @Override
        protected void onItemClick(Brand item) {
            startActivity(new Intent(getActivity(), VideoListActivity.class)
                    .putExtra(VideoActivity.EXTRA_BID, item.getBid())
                    .putExtra(VideoActivity.EXTRA_BNAME, "视频")
            );
        }

        @Override
        public String getRequestUrl(int page) {
            // Only page 1 maps to a URL; every other page number yields null.
            return page == 1 ? Requests.getVideoBrands() : null;
        }

        @Override
        protected TypeToken<BaseResponse<List<Brand>>> getBaseResponseTypeToken() {
            // The anonymous subclass keeps the full generic type at runtime so Gson can
            // deserialize BaseResponse<List<Brand>>.
            return new TypeToken<BaseResponse<List<Brand>>>(){};
        }

        // Brand 1 already has its own tab
        @Override
        public boolean shouldRemove(Brand item) {
            return item.getBid() == 1;
        }
    }

    /**
     * Hosts one VideoListFragment for a brand picked in VideoBrandFragment; the intent extras
     * serve as the fragment's arguments, so the bid put there reaches its EXTRA_BID lookup.
     */
    public static class VideoListActivity extends SingleFragmentActivity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle(getIntent().getStringExtra(VideoActivity.EXTRA_BNAME));
        }

        @Override
        protected String getFragmentName() {
            return VideoListFragment.class.getName();
        }

        @Override
        protected Bundle getFragmentArgs() {
            return getIntent().getExtras();
        }
    }

    public static final String EXTRA_BID = "bid";
    public static final String EXTRA_BNAME = "bname";

    /**
     * Paged grid of videos for one bid. curPage, from the base fragment, counts pages received: 0
     * before the first response and 1 after it, so the next scroll load asks for page curPage + 1.
     * lastPage turns true once a response reports no next page, which stops further scroll loads.
     */
    public static final class VideoListFragment extends BaseRequestFragment<List<VideoItem>> {
        protected List<VideoItem> mResponse;
        @InjectView(R.id.grid) GridView mGridView;
        @InjectView(R.id.swipeRefresh) SwipeRefreshLayout mSwipeRefreshLayout;
        private int mBid;
        View mRoot;

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_video_list, container, false);
            mRoot = root;
            // getArguments() must not be null here; a bundle without EXTRA_BID reads as 0.
            mBid = getArguments().getInt(EXTRA_BID);
            return root;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The grid shows this view whenever its adapter is missing or empty, so it is visible
            // until the first page arrives and after an empty one.
            mGridView.setEmptyView(mRoot.findViewById(R.id.empty_view));
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestInitial();
                }
            });
            mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                // Load the next page once the end of the grid is reached
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Example: with 30 items, first visible 24 and 6 visible, 24 + 6 >= 30 starts
                    // a load. totalItemCount > 0 keeps an empty grid from requesting, and since
                    // setRefreshing(true) runs before the request, the isRefreshing check stops
                    // further scroll events from asking for the same page again.
                    if (!lastPage && firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount > 0 && !mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(true);
                        onScrollUpRefresh();
                    }
                }
            });
        }

        protected void onScrollUpRefresh() {
            // With curPage 1 this asks for page 2; an empty URL marks the end instead of sending a
            // request.
            String url = getRequestUrl(curPage + 1);
            if (TextUtils.isEmpty(url)) {
                lastPage = true;
            } else {
                request(url);
            }
        }

        @Override
        protected void onNetworkErrorClicked() {
        }

        @Override
        public final String getInitRequestUrl() {
            return getRequestUrl(1);
        }

        public String getRequestUrl(int page) {
            return Requests.getVideoListUrl(mBid, 30, page);
        }

        boolean lastPage;

        @Override
        protected void onResultResponse(BaseResponse<List<VideoItem>> result, String requestKey) {
            // A null data list becomes an empty one so the size and addAll calls below always have
            // a list.
            if (result.getData() == null) {
                result.setData(new ArrayList<VideoItem>());
            }
            // curPage 0 means the first page: the list is replaced and a fresh adapter attached.
            // Later pages are appended to the same list, which the adapter reads directly, so
            // notifying it is enough to show them.
            if (curPage == 0) {
                mResponse = result.getData();
                mGridView.setAdapter(new GridAdapter());
            } else {
                mResponse.addAll(result.getData());
                ((BaseAdapter)mGridView.getAdapter()).notifyDataSetChanged();
            }
            mSwipeRefreshLayout.setRefreshing(false);
            // Counting the page only after it has arrived keeps curPage equal to the number of
            // pages shown.
            curPage ++;
            lastPage = result.getIsnext() == 0;
        }

        /**
         * Reads mResponse live rather than a copy, so it may be attached only once mResponse is
         * set; item ids are just positions.
         */
        private final class GridAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                return mResponse.size();
            }

            @Override
            public VideoItem getItem(int position) {
                return mResponse.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(getItemLayoutResource(), parent, false);
                }
                bindView(getItem(position), convertView);
                return convertView;
            }
        }

        public int getItemLayoutResource() {
            return R.layout.video_item;
        }

        /**
         * Runs on every getView, recycled views included, so the click listener is replaced each
         * time and always refers to the item now shown.
         */
        public void bindView(final VideoItem item, View view) {
            NetUtils.displayImageLoading((ImageView) view.findViewById(R.id.image), item.getThumbnail());
            view.findViewById(R.id.image).setBackgroundColor(Color.GRAY);
            ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the item id through ShareUtils before Utilities opens the video URL
                    // with its title and thumbnail.
                    ShareUtils.setSharable(0, 4, item.getId());
                    Utilities.displayVideo(getActivity(), item.getUrl(), item.getTitle(), item.getThumbnail());
                }
            });
        }

        @Override
        protected TypeToken<BaseResponse<List<VideoItem>>> getBaseResponseTypeToken() {
            return new TypeToken<BaseResponse<List<VideoItem>>>(){};
        }
    }
}
