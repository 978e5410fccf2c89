/*
 * Shows the search page: a list of column tabs, a keyword list for the selected tab, and a search
 * bar scoped to that tab. onViewCreated injects the views, shows the loading state and calls
 * startRequest. startRequest rebuilds two parallel lists: two fixed entries, then columns fetched
 * from the server, then a fixed news entry, each paired with a KeywordsListFragment whose
 * arguments carry the keywords URL, mid, cid and title. On success the tab adapter is installed
 * and the first tab is selected on its own. On failure the error text is shown, and tapping it
 * retries.
 */
package com.dalrivan.timeart.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.SearchResultActivity;
import com.dalrivan.timeart.fragments.base.BaseListRequestFragment;
import com.dalrivan.timeart.net.Requests;
import com.dalrivan.timeart.net.response.BaseResponse;
import com.dalrivan.timeart.net.response.entity.Column;
import com.dalrivan.timeart.net.response.entity.Keyword;
import com.dalrivan.timeart.net.response.entity.SearchResult;
import com.dalrivan.timeart.utils.NetUtils;
import com.dalrivan.timeart.view.SearchBar;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment implements Response.ErrorListener {

    @InjectView(R.id.tabs)
    ListView mTabs;
    @InjectView(R.id.content_container)
    FrameLayout mContainer;
    @InjectView(R.id.search_bar_layout)
    SearchBar mSearchBar;
    @InjectView(R.id.progressbar_container)
    View mProgressBarContainer;
    @InjectView(R.id.network_error)
    TextView mNetworkError;

    protected boolean mRequesting = false;
    /**
     * mColumns and mFragments stay parallel: every add in startRequest adds to both, so index i of
     * each, and tab position i, all describe the same column.
     */
    private ArrayList<Column> mColumns = new ArrayList<Column>();
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    /**
     * Both lists are cleared first, so a retry starts over instead of appending a second copy of
     * every entry.
     */
    private void startRequest() {
        mColumns.clear();
        mFragments.clear();
        Column all = new Column();
        all.setCid(-1);
        all.setName("全部");
        all.setSearch(1);
        mColumns.add(all);
        // The "全部" entry gets mid 0 and cid -1.
        mFragments.add(newFragment(0, -1, all.getName()));

        Column article = new Column();
        article.setCid(1);
        article.setName("文集");
        article.setSearch(1);
        mColumns.add(article);
        // The "文集" entry gets mid 2 and cid 1.
        mFragments.add(newFragment(2, 1, article.getName()));

        // The first keyword fragment is shown at once, before the column list has arrived.
        getFragmentManager().beginTransaction().add(R.id.keyword_container, mFragments.get(0)).commit();
        // The reply is parsed on the success listener; failures go to this fragment's
        // onErrorResponse.
        StringRequest request = new StringRequest(StringRequest.Method.GET, Requests.getArticleColumnListUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                BaseResponse<List<Column>> result = BaseResponse.parse(response, new TypeToken<BaseResponse<List<Column>>>() {
                }.getType());
                // An empty or non-JSON response, or one with no data, is handled as a network
                // error.
                if (result != null && result.getData() != null) {
                    setStateSuccessful();
                    for (Column column : result.getData()) {
                        // cid 1 is skipped because the fixed "文集" entry already uses it. Example:
                        // server cids 1, 3 and 5 give tabs 全部(-1), 文集(1), 3, 5, and then 资讯 last.
                        if (column.getCid() != 1) {
                            mColumns.add(column);
                            mFragments.add(newFragment(2, column.getCid(), column.getName()));
                        }
                    }
                    // Registers every column name so far with SearchResult.addPreColumn, including
                    // the two fixed ones but not the news entry added below.
                    for (Column column : mColumns) {
                        SearchResult.addPreColumn(column.getName());
                    }

                    Column news = new Column();
                    news.setCid(-1);
                    news.setName("资讯");
                    news.setSearch(1);
                    mColumns.add(news);
                    // The news entry comes last with mid 1 and cid -1, so it shares cid -1 with
                    // "全部" and differs only by mid (1 vs 0).
                    mFragments.add(newFragment(1, -1, news.getName()));
                    // Called only once both lists are complete, because the adapter reads mColumns
                    // for its size and rows.
                    setupTab();
                } else {
                    // A null result or missing data takes the same path as a failed request,
                    // showing the error text.
                    onErrorResponse(new VolleyError("Null Data"));
                }
            }
        }, SearchFragment.this);

        // NetUtils queues the request; the reply arrives later through the listeners above.
        NetUtils.startRequest(request);
    }

    private void setupTab() {
        // A new adapter is set on each successful load, so the tab list reflects the rebuilt
        // mColumns.
        mTabs.setAdapter(new TabAdapter());
        mTabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the selected state on every visible tab, then marks the tapped one, so
                // one visible tab shows as selected.
                for (int i = 0; i < parent.getChildCount(); i++)
                    parent.getChildAt(i).setSelected(false);
                view.setSelected(true);
                try {
                    // The commit is inside a try so that an exception, such as one from committing
                    // after the state is saved, does not end the tap; the search bar below is
                    // still updated.
                    getFragmentManager().beginTransaction().replace(R.id.keyword_container, mFragments.get(position)).commit();
                } catch (Exception e) {
                }
                // Gives the search bar the tab's mid and cid, read from the fragment arguments
                // with defaults 0 and -1, plus the tab name, so a typed search is scoped to the
                // selected column.
                mSearchBar.setIds(mFragments.get(position).getArguments().getInt(KeywordsListFragment.EXTRA_MID, 0),
                        mFragments.get(position).getArguments().getInt(KeywordsListFragment.EXTRA_CID, -1),
                        mColumns.get(position).getName());
            }
        });
        mTabs.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // select the first tab once the list has laid out its first child
                mTabs.setOnHierarchyChangeListener(null);
                // Removing the listener first means later child additions do not select tab 0
                // again; the call passes the first child as the view and 0 as both position and
                // id.
                mTabs.getOnItemClickListener().onItemClick(mTabs, mTabs.getChildAt(0), 0, 0);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    /**
     * Inflates a new view on every call and does not reuse convertView; the layout root must be a
     * FrameLayout whose first child is a TextView.
     */
    private View newTabView(String title) {
        View tabView = View.inflate(getActivity(), R.layout.search_column_view, null);
        ((TextView) ((FrameLayout) tabView).getChildAt(0)).setText(title);
        return tabView;
    }

    /**
     * Packs the keywords URL from Requests.getKeywordsList(mid, cid), plus mid, cid and title;
     * KeywordsListFragment and the tab click handler read them back with the EXTRA_ keys.
     */
    private Bundle urlBundle(int mid, int cid, String title) {
        Bundle extra = new Bundle(3);
        extra.putString(KeywordsListFragment.EXTRA_URL, Requests.getKeywordsList(mid, cid));
        extra.putInt(KeywordsListFragment.EXTRA_CID, cid);
        extra.putInt(KeywordsListFragment.EXTRA_MID, mid);
        extra.putString(KeywordsListFragment.EXTRA_TITLE, title);
        return extra;
    }

    private Fragment newFragment(int mid, int cid, String title) {
        // Fragment.instantiate builds KeywordsListFragment by class name through its public
        // no-argument constructor and attaches the bundle as its arguments.
        return Fragment.instantiate(getActivity(), KeywordsListFragment.class.getName(), urlBundle(mid, cid, title));
    }

    /**
     * Success state: loading and error hidden, content shown.
     */
    protected void setStateSuccessful() {
        mProgressBarContainer.setVisibility(View.INVISIBLE);
        mNetworkError.setVisibility(View.INVISIBLE);
        mContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        // Starts in the loading state until the first request finishes.
        mProgressBarContainer.setVisibility(View.VISIBLE);
        mNetworkError.setVisibility(View.INVISIBLE);
        mContainer.setVisibility(View.INVISIBLE);
        // The error text acts as a retry button: it restores the loading state, then runs
        // startRequest again.
        mNetworkError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressBarContainer.setVisibility(View.VISIBLE);
                mContainer.setVisibility(View.INVISIBLE);
                mNetworkError.setVisibility(View.INVISIBLE);
                startRequest();
            }
        });
        mTabs.setVerticalScrollBarEnabled(false);
        startRequest();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Also reached for a reply with no data, not only for network failures; it always ends in
        // the error state.
        mRequesting = false;
        mProgressBarContainer.setVisibility(View.INVISIBLE);
        mNetworkError.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Single-page keyword list whose URL, mid, cid and title all come from its arguments. Tapping
     * a keyword opens a search for it, scoped by those arguments.
     */
    public static class KeywordsListFragment extends BaseListRequestFragment<Keyword> {

        public static final String EXTRA_URL = "url";
        public static final String EXTRA_CID = "cid";
        public static final String EXTRA_MID = "mid";
        public static final String EXTRA_TITLE = "title";

        @Override
        public void onResume() {
            super.onResume();
            // Runs on every resume: the empty text is cleared and swipe refresh is turned off each
            // time.
            setEmptyText("");
            setSwipeEnabled(false);
        }

        @Override
        public int getItemLayoutResource() {
            return R.layout.search_keyword;
        }

        @Override
        public void bindView(Keyword item, View itemView) {
            ((TextView) itemView).setText(item.getKeyword());
        }

        @Override
        public String getRequestUrl(int page) {
            // Only page 1 has a URL, taken from the arguments; every later page gets null.
            return page == 1 ? getArguments().getString(EXTRA_URL) : null;
        }

        @Override
        protected TypeToken<BaseResponse<List<Keyword>>> getBaseResponseTypeToken() {
            return new TypeToken<BaseResponse<List<Keyword>>>() {
            };
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            super.onItemClick(parent, view, position, id);
            // Searches for the tapped keyword, with mid and cid defaulting to 0 and -1, the tab
            // title, and a trailing true flag.
            SearchResultActivity.search(getActivity(),
                    mResponse.get(position).getKeyword(),
                    getArguments().getInt(EXTRA_MID, 0),
                    getArguments().getInt(EXTRA_CID, -1),
                    getArguments().getString(EXTRA_TITLE),
                    true);
        }
    }

    /**
     * One tab row per mColumns entry; the item id is simply the position.
     */
    private class TabAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mColumns.size();
        }

        @Override
        public Object getItem(int position) {
            return mColumns.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return newTabView(((Column) getItem(position)).getName());
        }
    }
}
