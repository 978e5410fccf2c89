/*
 * Lists the article columns from the article column list URL, minus the column with cid 1, each
 * with a toggle that flips its cid in the article subscription store kept by Utilities. Below the
 * list sits a footer row, inflated from the same item layout, that opens NewsSubsActivity. The
 * footer's news column count comes from a separate GET of the news column list URL and appears
 * only when that reply parses. Row taps open MoreArticlesActivity through each row's own listener,
 * so onResume removes the list's item listener.
 */
package com.dalrivan.timeart.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.base.SingleFragmentActivity;
import com.dalrivan.timeart.fragments.base.BaseListRequestFragment;
import com.dalrivan.timeart.net.Requests;
import com.dalrivan.timeart.net.response.BaseResponse;
import com.dalrivan.timeart.net.response.entity.Column;
import com.dalrivan.timeart.utils.NetUtils;
import com.dalrivan.timeart.utils.Utilities;

import java.util.List;

public class SubscribeActivity extends SingleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("订阅");
    }

    @Override
    protected String getFragmentName() {
        return SubscribeFragment.class.getName();
    }


    public static class SubscribeFragment extends BaseListRequestFragment<Column> {

        @Override
        public int getItemLayoutResource() {
            return R.layout.column_list_item;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Inflated with the list as parent but not attached, so it gets the list's layout
            // params before being added as a footer; because it reuses the row layout, the row's
            // subscribe and total views are hidden below.
            View newsFooter = LayoutInflater.from(getActivity()).inflate(R.layout.column_list_item, getListView(), false);
            newsFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), NewsSubsActivity.class));
                }
            });
            NetUtils.displayImage((ImageView) newsFooter.findViewById(R.id.thumbnailA), "http://203.0.113.10/downloads/news_logo.png");
            ((TextView) newsFooter.findViewById(R.id.column_title)).setText("品牌资讯");
            newsFooter.findViewById(R.id.subscribe).setVisibility(View.GONE);
            newsFooter.findViewById(R.id.column_total).setVisibility(View.GONE);
            getListView().addFooterView(newsFooter);
            // The 40dp top padding separates the footer from the rows: at a density of 3.0 that is
            // 120 px, and the int cast drops any fraction.
            newsFooter.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()), 0, 0);
            // Started after the footer has been added, and the reply updates that same view.
            requestNewsColumnCount(newsFooter);
        }

        private void requestNewsColumnCount(final View newsFooter) {
            String url = Requests.getNewsColumnListUrl();
            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Skips the update when the fragment has been detached by the time the reply
                    // arrives.
                    if (!isDetached()) {
                        // An answer that is not JSON leaves the count hidden.
                        BaseResponse<List<Column>> result = BaseResponse.parse(response, new TypeToken<BaseResponse<List<Column>>>() {
                        }.getType());
                        // A reply with no data list also leaves the count hidden; for example, 12
                        // columns show 共有12个品牌.
                        if (result != null && result.getData() != null) {
                            int size = result.getData().size();
                            newsFooter.findViewById(R.id.column_total).setVisibility(View.VISIBLE);
                            ((TextView) newsFooter.findViewById(R.id.column_total)).setText("共有" + size + "个品牌");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            NetUtils.startRequest(request);
        }

        @Override
        public void bindView(final Column item, View view) {
            NetUtils.displayImage((ImageView) view.findViewById(R.id.thumbnailA), item.getIcon());
            ((TextView) view.findViewById(R.id.column_title)).setText(item.getName());

            refreshSubscribe((TextView) view.findViewById(R.id.subscribe), item);
            view.findViewById(R.id.subscribe).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the article store, unlike the news screen, and the label is reread
                    // after each change.
                    if (Utilities.isArticleSubscribed(v.getContext(), item.getCid())) {
                        Utilities.removeArticleSubscribe(v.getContext(), item.getCid());
                        refreshSubscribe((TextView) v, item);
                    } else {
                        Utilities.addArticleSubscribe(v.getContext(), item.getCid());
                        refreshSubscribe((TextView) v, item);
                    }
                }
            });
            ((TextView) view.findViewById(R.id.column_total)).setText(String.format("共有%d篇文章", item.getTotal()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoreArticlesActivity.moreArticle(getActivity(), item.getCid(), item.getName());
                }
            });
        }

        /**
         * The selected state and the label follow isArticleSubscribed for the column's cid.
         */
        private void refreshSubscribe(TextView tv, Column item) {
            boolean subscribed = Utilities.isArticleSubscribed(getActivity(), item.getCid());
            tv.setSelected(subscribed);
            tv.setText(subscribed ? "已订阅" : "未订阅");

        }

        /**
         * Only page 1 has a URL, so the whole list comes from one request.
         */
        @Override
        public String getRequestUrl(int page) {
            // 属于话题
            return page == 1 ? Requests.getArticleColumnListUrl() : null;
        }

        @Override
        protected TypeToken<BaseResponse<List<Column>>> getBaseResponseTypeToken() {
            return new TypeToken<BaseResponse<List<Column>>>() {
            };
        }

        @Override
        protected void onResultResponse(BaseResponse<List<Column>> response, String url) {
            // Runs after super so it edits the list the base class holds. Only the first entry
            // with cid 1 is removed, and the adapter is notified because the data changed after
            // the base class update.
            super.onResultResponse(response, url);
            for (int i = 0; i < mResponse.size(); i++) {
                if (mResponse.get(i).getCid() == 1) {
                    mResponse.remove(i);
                    break;
                }
            }
            getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onResume() {
            super.onResume();
            setSwipeEnabled(false);
            getListView().setDivider(null);
            // Item clicks are handled by the listeners set in bindView and on the footer.
            getListView().setOnItemClickListener(null);
            // Rebinding on return refreshes the subscribe labels from the store, which may have
            // changed while this screen was in the background.
            if (getAdapter() != null)
                getAdapter().notifyDataSetChanged();
        }
    }
}
