/*
 * Shows a single page of index articles built from the user's article subscriptions, using the
 * request and list flow of BaseListRequestFragment. Each row shows its article's thumbnail,
 * relative time and title, plus a marker when the article is from today. Tapping a row marks the
 * article as sharable and opens its URL. The request runs again each time the fragment starts.
 */
package com.dalrivan.timeart.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.reflect.TypeToken;
import com.dalrivan.timeart.R;
import com.dalrivan.timeart.fragments.base.BaseListRequestFragment;
import com.dalrivan.timeart.net.Requests;
import com.dalrivan.timeart.net.response.BaseResponse;
import com.dalrivan.timeart.net.response.entity.IndexArticle;
import com.dalrivan.timeart.utils.NetUtils;
import com.dalrivan.timeart.utils.ShareUtils;
import com.dalrivan.timeart.utils.Utilities;

import java.util.HashSet;
import java.util.List;

public class IndexArticleFragment extends BaseListRequestFragment<IndexArticle> {


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setVerticalScrollBarEnabled(false);
        setSwipeEnabled(false);
    }

    @Override
    public int getItemLayoutResource() {
        return R.layout.item_list_item;
    }

    @Override
    public void bindView(final IndexArticle data, View view) {
        // A new holder is injected on every bind, so the row's views are looked up each time
        // instead of being cached on the row.
        ArticleItemHolder holder = new ArticleItemHolder();
        ButterKnife.inject(holder, view);

        NetUtils.displayImage(holder.thumbnail, data.getThumbnail());
        holder.time.setText(Utilities.prettyTimeFormat(getActivity(), data.getArticletime()));
        holder.title.setText(data.getTitle());
        view.findViewById(R.id.new_tag).setVisibility(Utilities.isToday(data.getArticletime()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getRequestUrl(int page) {
        // With no subscriptions, cids stays empty. Otherwise id 1 is added along with the
        // subscribed ids, so subscriptions {3, 5} give {1, 3, 5}, and a subscription that is
        // already 1 is not repeated.
        HashSet<Integer> cids = new HashSet<Integer>();
        HashSet<Integer> subs = Utilities.getArticleSubscribeIds(getActivity());
        if (subs == null) {
            // none subscribed
        } else {
            // has subscribed to get them
            cids.add(1);
            cids.addAll(subs);

        }
        // Only page 1 gets a URL; every other page gets null.
        return page == 1 ? Requests.getIndexArticlesUrl(cids) : null;
    }

    @Override
    protected TypeToken<BaseResponse<List<IndexArticle>>> getBaseResponseTypeToken() {
        // The anonymous subclass keeps the full generic type BaseResponse<List<IndexArticle>> at
        // runtime, which Gson needs to parse the response.
        return new TypeToken<BaseResponse<List<IndexArticle>>>() {
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // position is used directly as an index into mResponse.
        IndexArticle item = mResponse.get(position);
        // Marks the tapped article as sharable before opening its page.
        ShareUtils.setSharable(item.getCid(), 2, item.getId());
        Utilities.displayUrl(getActivity(), item.getUrl(), "杂志", item.getTitle(),item.getThumbnail(),item.getSmalltext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requesting in onStart reloads the list every time the fragment becomes visible again,
        // not only when it is first created.
        requestInitial();
    }

    class ArticleItemHolder {
        @InjectView(R.id.thumbnail)
        ImageView thumbnail;
        @InjectView(R.id.news_time)
        TextView time;
        @InjectView(R.id.column_title)
        TextView title;
    }

}
