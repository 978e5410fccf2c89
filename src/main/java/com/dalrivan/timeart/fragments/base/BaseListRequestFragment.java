/*
 * Shows a paged list that loads its first page through BaseRequestFragment, appends later pages
 * when the user scrolls to the bottom, and reloads from scratch on pull-to-refresh. curPage counts
 * successful responses: a response that arrives while curPage is 0 replaces the data and the
 * adapter, and any later response is appended. lastPage stops the bottom-of-list trigger once the
 * server reports no next page, the next page URL is empty, or a limit count is set. Subclasses
 * supply the URL for each page, the item layout and the item binding.
 */
package com.dalrivan.timeart.fragments.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.dalrivan.timeart.R;
import com.dalrivan.timeart.net.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 自带下拉刷新功能的列表
 */
public abstract class BaseListRequestFragment<ENTITY> extends BaseRequestFragment<List<ENTITY>> implements
        AdapterView.OnItemClickListener {

    @InjectView(android.R.id.list)
    ListView mListView;
    @InjectView(R.id.swipeRefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.empty_view)
    TextView mEmptyText;

    /**
     * Holds the rows shown by the adapter; it is replaced on the first page and grown by addAll on
     * later pages.
     */
    protected List<ENTITY> mResponse;

    private ListResponseAdapter mAdapter;

    /**
     * When true, scrolling to the bottom no longer requests another page.
     */
    boolean lastPage;
    protected View mRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_list_request, container, false);
        // The views are bound here, not only in onViewCreated, because the listeners below need
        // mListView and mSwipeRefreshLayout before that callback runs.
        ButterKnife.inject(this, mRoot);

        mListView.setOnItemClickListener(this);
        mListView.setEmptyView(mRoot.findViewById(R.id.empty_view));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets curPage to 0, so the response rebuilds the list rather
                // than appending to it.
                requestInitial();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // Example: first visible 10 and 5 visible gives 15, and with 15 rows in total the
                // list is at its end; a footer counts towards totalItemCount.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // The isRefreshing check matters because onScroll fires repeatedly while
                // scrolling, and the spinner is switched on before the request so later onScroll
                // calls are ignored.
                if(!lastPage && (lastInScreen >= totalItemCount && totalItemCount > 0) && !mSwipeRefreshLayout.isRefreshing()){
                    //拉到列表底部了
                    mSwipeRefreshLayout.setRefreshing(true);
                    onScrollUpRefresh();
                }
            }
        });

        // A limit of -1 means no limit; any other value adds a hint footer and shows the subscribe
        // hint view.
        if (getLimitCount() > -1) {
            View topTenMoreView = inflater.inflate(R.layout.subscribe_hint_space, mListView, false);
            mListView.addFooterView(topTenMoreView);

            mRoot.findViewById(R.id.subscribe_hint).setVisibility(View.VISIBLE);
        }

        return mRoot;
    }


    protected void onScrollUpRefresh() {
        // After the first page succeeds, curPage is 1, so this asks the subclass for page 2.
        String url = getRequestUrl(curPage + 1);
        if(TextUtils.isEmpty(url)){
            //已经是最后一页了
            lastPage = true;
            mSwipeRefreshLayout.setRefreshing(false);
        }else{
            request(url);
        }
    }

    @Override
    protected void onResultResponse(BaseResponse<List<ENTITY>> result, String url) {
        // A missing data list is replaced by an empty one, so the code below never sees null.
        if (result.getData() == null) {
            result.setData(new ArrayList<ENTITY>());
        }
        // requestInitial sets curPage to 0, so a refresh takes this branch and discards the old
        // rows.
        if(curPage == 0){
            //初始化
            mResponse = result.getData();
            mAdapter = new ListResponseAdapter();
            mListView.setAdapter(mAdapter);
        }else{
            mResponse.addAll(result.getData());
            mAdapter.notifyDataSetChanged();
        }
        //结束刷新了
        mSwipeRefreshLayout.setRefreshing(false);

        // curPage advances only here, so a failed page is requested again under the same number.
        curPage ++; //只有成功之后的请求才才会加
        lastPage = result.getIsnext() == 0; //在成功回调中处理 没有下一页
        // With a limit, only the first response is used and paging by scroll stays off.
        if(getLimitCount() > -1){
            lastPage = true;
        }
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public void setSwipeEnabled(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onNetworkErrorClicked() {

    }

    /**
     * Final so the first request always goes through getRequestUrl with page 1.
     */
    @Override
    public final String getInitRequestUrl() {
        return getRequestUrl(1);
    }

    public ListView getListView() {
        return mListView;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    }

    protected void setEmptyText(final String text) {
        if (mEmptyText != null) {
            mEmptyText.setText(text);
        }
    }

    public abstract String getRequestUrl(int page);

    public abstract int getItemLayoutResource();

    public abstract void bindView(ENTITY data, View convertView);

    /**
     * Subclasses return a value other than -1 to cap the rows shown and turn off paging.
     */
    protected int getLimitCount() {
        return -1;
    }

    private final class ListResponseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Example: with a limit of 10 and 25 rows loaded, only 10 rows are shown.
            return getLimitCount() == -1 ? mResponse.size() : Math.min(mResponse.size(), getLimitCount());
        }

        @Override
        public ENTITY getItem(final int position) {
            return mResponse.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View itemView = convertView;
            if (itemView == null) {
                // Each row is inflated only when the list has no recycled view to reuse.
                itemView = LayoutInflater.from(getActivity()).inflate(getItemLayoutResource(), parent, false);
            }
            ENTITY data = getItem(position);
            bindView(data, itemView);

            return itemView;
        }
    }

}
