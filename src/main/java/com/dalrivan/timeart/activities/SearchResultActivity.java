/*
 * Runs a keyword search and lists the results. search() packs the keyword, cid, mid, title and a
 * tag flag into the intent, and the activity passes those extras unchanged to SearchResultFragment
 * as its arguments. The fragment reads them in onCreateView and builds each page's URL from the
 * keyword plus a column id set chosen in getRequestUrl. Tapping a result registers it with
 * ShareUtils and opens its URL through Utilities.displayUrl.
 */
package com.dalrivan.timeart.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.reflect.TypeToken;
import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.base.SingleFragmentActivity;
import com.dalrivan.timeart.fragments.base.BaseListRequestFragment;
import com.dalrivan.timeart.net.Requests;
import com.dalrivan.timeart.net.response.BaseResponse;
import com.dalrivan.timeart.net.response.entity.SearchResult;
import com.dalrivan.timeart.utils.NetUtils;
import com.dalrivan.timeart.utils.ShareUtils;
import com.dalrivan.timeart.utils.Utilities;

import java.util.HashSet;
import java.util.List;

public class SearchResultActivity extends SingleFragmentActivity {

    public static final String EXTRA_SEARCH_WORD = "search";
    public static final String EXTRA_SEARCH_CID = "cid";
    public static final String EXTRA_SEARCH_MID = "mid";
    public static final String EXTRA_SEARCH_TITLE = "title";
    public static final String EXTRA_SHOW_TAG = "show_tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_SEARCH_TITLE);
        // An empty or missing title falls back to the search keyword.
        if (TextUtils.isEmpty(title)) title = getIntent().getStringExtra(EXTRA_SEARCH_WORD);
        setTitle(title);
    }

    @Override
    protected String getFragmentName() {
        return SearchResultFragment.class.getName();
    }

    @Override
    protected Bundle getFragmentArgs() {
        // Passes on the same extras that search() put in the intent, so the key constants serve
        // both sides.
        return getIntent().getExtras();
    }

    /**
     * Same as the six-argument form with showTag false.
     */
    public static void search(Context ctx, String keyword, int mid, int cid, String title) {
        search(ctx, keyword, mid, cid, title, false);
    }

    public static void search(Context ctx, String keyword, int mid, int cid, String title, boolean showTag) {
        ctx.startActivity(new Intent(ctx, SearchResultActivity.class)
                .putExtra(EXTRA_SEARCH_WORD, keyword)
                .putExtra(EXTRA_SEARCH_CID, cid)
                .putExtra(EXTRA_SEARCH_MID, mid)
                .putExtra(EXTRA_SEARCH_TITLE, title)
                .putExtra(EXTRA_SHOW_TAG, showTag)
        );
    }


    public static class SearchResultFragment extends BaseListRequestFragment<SearchResult> {
        private String mWord;
        private int mCid;
        private int mMid;
        private boolean showTag;

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Read before delegating to the base view creation; a missing cid defaults to -1,
            // meaning no single column, and a missing mid defaults to 0.
            mWord = getArguments().getString(EXTRA_SEARCH_WORD);
            mCid = getArguments().getInt(EXTRA_SEARCH_CID, -1);
            mMid = getArguments().getInt(EXTRA_SEARCH_MID, 0);
            showTag = getArguments().getBoolean(EXTRA_SHOW_TAG, false);
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            setEmptyText("抱歉，搜索不到相关数据");
        }


        @Override
        public void onResume() {
            super.onResume();
            setSwipeEnabled(false);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            super.onItemClick(parent, view, position, id);
            // The item is taken from mResponse at the clicked position, after the base class has
            // handled the click.
            SearchResult item = mResponse.get(position);
            ShareUtils.setSharable(item.getCid(), item.getMid(), item.getId());
            Utilities.displayUrl(getActivity(), item.getUrl(), item.getCname(), item.getTitle(), item.getThumbnail(), item.getSmalltext());
        }

        @Override
        public int getItemLayoutResource() {
            // With showTag the row layout also carries a tag view, which bindView fills with the
            // column name.
            return showTag ? R.layout.item_list_item_with_tag : R.layout.item_list_item;
        }

        @Override
        public void bindView(SearchResult item, View view) {
            NewsItemHolder holder = new NewsItemHolder();
            // A fresh holder is injected on every bind through the generated injector, which fails
            // if any of the three ids is absent.
            ButterKnife.inject(holder, view);
            NetUtils.displayImage(holder.thumbnail, item.getThumbnail());
            holder.time.setText(Utilities.prettyTimeFormat(getActivity(), item.getArticletime()));
            holder.title.setText(item.getTitle());
            // Only some row layouts contain the tag view, hence the null check.
            if (view.findViewById(R.id.tag) != null) {
                ((TextView) view.findViewById(R.id.tag)).setText(item.getCname());
            }
        }

        /**
         * An explicit cid takes priority. With no cid and mid 0, it merges the article and news
         * subscriptions and adds 1, or falls back to Utilities.cid(1) when there are no article
         * subscriptions. A non-zero mid sends no set at all. For example, cid -1, mid 0, article
         * ids {5, 7} and news ids {9} give {5, 7, 9, 1}. Each page asks for 30 results.
         */
        @Override
        public String getRequestUrl(int page) {
            HashSet<Integer> cidSet;
            if (mCid != -1) {
                cidSet = Utilities.cid(mCid);
            } else {
                if (mMid == 0) {
                    cidSet = Utilities.getArticleSubscribeIds(getActivity());
                    if (cidSet == null) {
                        cidSet = Utilities.cid(1);
                    } else {
                        HashSet<Integer> newsCids = Utilities.getNewsSubscribeIds(getActivity());
                        // News subscriptions are merged only when an article set exists; without
                        // one the news set is ignored.
                        if (newsCids != null)
                            cidSet.addAll(newsCids);
                        cidSet.add(1);
                    }
                } else {
                    cidSet = null;
                }
            }
            return Requests.getSearchUrl(cidSet, mMid, mWord, page, 30);
        }

        @Override
        protected TypeToken<BaseResponse<List<SearchResult>>> getBaseResponseTypeToken() {
            return new TypeToken<BaseResponse<List<SearchResult>>>() {
            };
        }

        /**
         * Fields stay package-visible so the injector can assign them directly.
         */
        class NewsItemHolder {
            @InjectView(R.id.thumbnail)
            ImageView thumbnail;
            @InjectView(R.id.news_time)
            TextView time;
            @InjectView(R.id.column_title)
            TextView title;
        }
    }
}
