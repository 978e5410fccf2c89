/*
 * Shows a single-page list of news entries, each row with a thumbnail, a relative time, a title
 * and a tag for items dated today. The base list class drives loading: it asks getRequestUrl for
 * each page, parses the reply with the type token given here, and calls bindView for each row,
 * with loaded items held in mResponse. onStart calls requestInitial, so the list is requested
 * again every time the fragment starts. Tapping a row records the item in ShareUtils and then
 * opens its URL.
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
import com.dalrivan.timeart.net.response.entity.IndexNews;
import com.dalrivan.timeart.utils.NetUtils;
import com.dalrivan.timeart.utils.ShareUtils;
import com.dalrivan.timeart.utils.Utilities;

import java.util.List;

public class IndexNewsFragment extends BaseListRequestFragment<IndexNews> {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Swipe refresh is turned off; the list is reloaded only through requestInitial in
        // onStart.
        getListView().setVerticalScrollBarEnabled(false);
        setSwipeEnabled(false);
    }

    @Override
    public int getItemLayoutResource() {
        return R.layout.item_list_item;
    }

    @Override
    public void bindView(IndexNews item, View itemView) {
        // A new holder is created and injected on every bind, so the row's views are looked up
        // again each time rather than cached on the view.
        NewsItemHolder holder = new NewsItemHolder();
        ButterKnife.inject(holder, itemView);
        NetUtils.displayImage(holder.thumbnail, item.getThumbnail());
        holder.time.setText(Utilities.prettyTimeFormat(getActivity(), item.getArticletime()));
        holder.title.setText(item.getTitle());
        // new_tag is not a holder field, so it is found directly; it is VISIBLE only when the
        // article time falls on today, and GONE otherwise, taking no space.
        itemView.findViewById(R.id.new_tag).setVisibility(Utilities.isToday(item.getArticletime()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getRequestUrl(int page) {
        // Only page 1 maps to a URL, built from the subscribed ids for this activity; every later
        // page gets null.
        return page == 1 ? Requests.getIndexNewsUrl(Utilities.getNewsSubscribeIds(getActivity())) : null;
    }

    @Override
    protected TypeToken<BaseResponse<List<IndexNews>>> getBaseResponseTypeToken() {
        // The anonymous subclass keeps the full generic type BaseResponse<List<IndexNews>>
        // available at runtime for Gson parsing.
        return new TypeToken<BaseResponse<List<IndexNews>>>() {
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // position is used directly as an index into mResponse, the loaded item list.
        IndexNews item = mResponse.get(position);
        // Records the item's cid and id in ShareUtils, with the fixed value 1, before the page is
        // opened.
        ShareUtils.setSharable(item.getCid(), 1, item.getId());
        Utilities.displayUrl(getActivity(), item.getUrl(), "资讯", item.getTitle(), item.getThumbnail(), item.getSmalltext());
    }

    @Override
    public void onStart() {
        super.onStart();
        requestInitial();
    }

    /**
     * Row view holder; its fields are filled by the view injector from the ids given in the
     * annotations.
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
