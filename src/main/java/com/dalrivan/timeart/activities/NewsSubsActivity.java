/*
 * Lists the news columns from the news column list URL, sorted, with each row showing an icon, a
 * name, an article total and a subscribe toggle. The toggle adds or removes the column's cid in
 * the news subscription store kept by Utilities. refreshSubscribe then rereads that store to set
 * the label and the selected state. Rows handle their own taps, which open MoreNewsActivity, so
 * onResume clears the list's item click listener. bindBrandView binds indexed pairs that carry a
 * letter header, and bindView binds plain items.
 */
package com.dalrivan.timeart.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.base.SingleFragmentActivity;
import com.dalrivan.timeart.fragments.base.PairIndexerListFragment;
import com.dalrivan.timeart.net.Requests;
import com.dalrivan.timeart.net.response.BaseResponse;
import com.dalrivan.timeart.net.response.entity.Column;
import com.dalrivan.timeart.utils.NetUtils;
import com.dalrivan.timeart.utils.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsSubsActivity extends SingleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("资讯");
    }

    @Override
    protected String getFragmentName() {
        return NewsSubsActivityFragment.class.getName();
    }


    /**
     * Fills a single request page with news columns, shown through the brand list layout of
     * PairIndexerListFragment.
     */
    public static class NewsSubsActivityFragment extends PairIndexerListFragment<Column> {

        @Override
        protected int getFragmentLayoutResource() {
            return R.layout.fragment_brand_list;
        }

        @Override
        public int getItemLayoutResource() {
            return R.layout.news_brand_list_item;
        }

        @Override
        public void bindBrandView(DisplayPair itemPair, View view) {
            TextView alpha = (TextView) view.findViewById(R.id.alpha_bet);
            // GONE rather than INVISIBLE, so rows without a header take no space for it.
            alpha.setVisibility(itemPair.showAlphabet ? View.VISIBLE : View.GONE);
            alpha.setText(String.valueOf(itemPair.alphabet));
            // Final so the click listeners below can capture it; the cast is needed because the
            // pair's left field is not typed as Column.
            final Column item = (Column) itemPair.left;
            NetUtils.displayImage((ImageView) view.findViewById(R.id.thumbnail), item.getIcon());
            ((TextView) view.findViewById(R.id.column_title)).setText(item.getName());

            // The label and selected state are set from the store on every bind, so a row never
            // keeps text from an earlier binding.
            refreshSubscribe((TextView) view.findViewById(R.id.subscribe), item);
            view.findViewById(R.id.subscribe).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A subscribed cid is removed and any other is added; refreshSubscribe then
                    // reads the store again rather than relying on the branch taken.
                    if (Utilities.isNewsSubscribed(v.getContext(), item.getCid())) {
                        Utilities.removeNewsSubscribe(v.getContext(), item.getCid());
                        refreshSubscribe((TextView) v, item);
                    } else {
                        Utilities.addNewsSubscribe(v.getContext(), item.getCid());
                        refreshSubscribe((TextView) v, item);
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This path always gives the next screen the fixed news string as its title,
                    // while bindView passes the column name.
                    MoreNewsActivity.moreNews(getActivity(), item.getCid(), "资讯");
                }
            });
            ((TextView) view.findViewById(R.id.column_total)).setText(String.format("共有%d篇文章", item.getTotal()));
        }


        /**
         * Left empty because each row's own listener handles navigation, and onResume removes the
         * list's item listener.
         */
        @Override
        protected void onItemClick(Column item) {

        }

        @Override
        public void bindView(final Column item, View view) {
            NetUtils.displayImage((ImageView) view.findViewById(R.id.thumbnail), item.getIcon());
            ((TextView) view.findViewById(R.id.column_title)).setText(item.getName());

            refreshSubscribe((TextView) view.findViewById(R.id.subscribe), item);
            view.findViewById(R.id.subscribe).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utilities.isNewsSubscribed(v.getContext(), item.getCid())) {
                        Utilities.removeNewsSubscribe(v.getContext(), item.getCid());
                        refreshSubscribe((TextView) v, item);
                    } else {
                        Utilities.addNewsSubscribe(v.getContext(), item.getCid());
                        refreshSubscribe((TextView) v, item);
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoreNewsActivity.moreNews(getActivity(), item.getCid(), item.getName());
                }
            });
            ((TextView) view.findViewById(R.id.column_total)).setText(String.format("共有%d篇文章", item.getTotal()));
        }

        /**
         * Reads the news subscription store, not the article store used by SubscribeActivity;
         * selected mirrors the flag, and the text is 已订阅 when subscribed and 未订阅 otherwise.
         */
        private void refreshSubscribe(TextView tv, Column item) {
            boolean subscribed = Utilities.isNewsSubscribed(getActivity(), item.getCid());
            tv.setSelected(subscribed);
            tv.setText(subscribed ? "已订阅" : "未订阅");

        }


        /**
         * Only page 1 has a URL and every later page gets null, so the whole column list comes
         * from one request.
         */
        @Override
        public String getRequestUrl(int page) {
            // 属于资讯
            return page == 1 ? Requests.getNewsColumnListUrl() : null;
        }

        @Override
        protected TypeToken<BaseResponse<List<Column>>> getBaseResponseTypeToken() {
            return new TypeToken<BaseResponse<List<Column>>>() {
            };
        }

        @Override
        protected void onResultResponse(BaseResponse<List<Column>> response, String url) {
            if (response.getData() != null && response.getData().size() > 0) response.getData().addAll(response.getData());
            // Sorts by Column's natural ordering before the base class receives the list.
            if (response.getData() != null) Collections.sort(response.getData());
            // A missing data list becomes an empty one, so super.onResultResponse always gets a
            // non-null list.
            if (response.getData() == null) response.setData(new ArrayList<Column>(0));
            super.onResultResponse(response, url);
        }

        @Override
        public boolean shouldRemove(Column item) {
            return false;
        }

        @Override
        public void onResume() {
            super.onResume();
            setSwipeEnabled(false);
            // Item clicks are handled by the listeners set on each row in the bind methods.
            getListView().setOnItemClickListener(null);
            getListView().setDivider(new ColorDrawable(Color.WHITE));
            // Converts 0.5dp to pixels: at a density of 2.0 this gives 1 px, while at 1.0 it gives
            // 0.5, which the int cast truncates to 0.
            getListView().setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics()));
            // Rebinding on return refreshes the subscribe labels from the store, which may have
            // changed while the screen was away.
            if (getAdapter() != null)
                getAdapter().notifyDataSetChanged();


        }
    }
}
