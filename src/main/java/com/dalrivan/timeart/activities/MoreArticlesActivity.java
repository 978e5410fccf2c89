/*
 * Lists magazine articles either for one column, given by the cid extra, or for all subscribed
 * columns when cid is -1 or absent. The activity sets the title and an action-bar button, and
 * names ArticlesFragment as its content. The fragment reads the same cid from its arguments to
 * build request URLs, cap the item count, show a subscribe hint and reload when subscriptions
 * change between resumes. Tapping a row marks the article sharable and opens its URL.
 */
package com.dalrivan.timeart.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.reflect.TypeToken;
import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.base.CustomActionBarActivity;
import com.dalrivan.timeart.activities.base.SingleFragmentActivity;
import com.dalrivan.timeart.fragments.base.BaseListRequestFragment;
import com.dalrivan.timeart.net.Requests;
import com.dalrivan.timeart.net.response.BaseResponse;
import com.dalrivan.timeart.net.response.entity.Article;
import com.dalrivan.timeart.utils.NetUtils;
import com.dalrivan.timeart.utils.ShareUtils;
import com.dalrivan.timeart.utils.Utilities;

import java.util.HashSet;
import java.util.List;

public class MoreArticlesActivity extends SingleFragmentActivity {

	public static final String EXTRA_CID="cid";
	public static final String EXTRA_TITLE="title";

	public static void moreArticle(Context context, int cid) {
		context.startActivity(new Intent(context, MoreArticlesActivity.class).putExtra(EXTRA_CID, cid));
	}

    public static void moreArticle(Context context, int cid,String title) {
        context.startActivity(new Intent(context, MoreArticlesActivity.class).putExtra(EXTRA_CID, cid).putExtra(EXTRA_TITLE,
                title));
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title="杂志";
        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_TITLE))) {
            title=getIntent().getStringExtra(EXTRA_TITLE);
        }
        setTitle(title);
        // -1 is both the missing-extra default and the marker for the combined subscription list,
        // so the two branches below are exclusive.
        final int cid=getIntent().getIntExtra(EXTRA_CID, -1);

        if (cid!= -1) {
            final String finalTitle = title;
            // The label is chosen once here, but the click handler checks the subscription again,
            // so a subscription made elsewhere while this screen is open changes the action
            // without changing the label.
            enableCustom(Utilities.isArticleSubscribed(this, cid) ? "搜索" : "订阅", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utilities.isArticleSubscribed(v.getContext(), cid)) {// 已订阅则进入搜索
                        // The 2 passed as mid matches the 2 given to ShareUtils for articles; the
                        // news screen passes 1 in both places.
                        startActivity(ColumnSearchActivity.newColumnSearch(MoreArticlesActivity.this,2,cid, finalTitle));
                    } else {// 未订阅则订阅该专栏并返回
                        // Subscribing closes this screen before the toast, which is shown with the
                        // activity context that is finishing.
                        Utilities.addArticleSubscribe(v.getContext(), cid);
                        onBackPressed();
                        Toast.makeText(MoreArticlesActivity.this, "您已订阅成功", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        if (cid== -1) {
            enableCustom("订阅", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MoreArticlesActivity.this, SubscribeActivity.class));
                }
            });
        }

	}

	public static class ArticlesFragment extends BaseListRequestFragment<Article>{

        /**
         * Subscribed column ids seen at the last resume; null until the first onResume on the
         * subscription list.
         */
        private HashSet<Integer> mCids;

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            int cid=getArguments().getInt(EXTRA_CID, -1);
            if (cid== -1) {
                View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.subscribe_hint_space, getListView(), false);
                getListView().addFooterView(footerView);
                // The footer space and the subscribe hint are added only for the combined list.
                mRoot.findViewById(R.id.subscribe_hint).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            int cid=getArguments().getInt(EXTRA_CID, -1);
            if (cid == -1) {
                HashSet<Integer> newCids = Utilities.getArticleSubscribeIds(getActivity());
                // Example: on the first resume mCids is null, so any non-null set counts as a
                // change and triggers requestInitial; if both are null, nothing reloads.
                boolean changed=!setEquals(mCids,newCids);
                mCids = newCids;
                if (changed) {//判断订阅是否改变，改变则刷新。
                    requestInitial();
                }

            }

        }

        /**
         * Order-independent comparison: identical references, including two nulls, match; one null
         * or a size difference fails fast; otherwise containment decides, e.g. {1,5} equals {5,1}
         * but not {1,6}.
         */
        private boolean setEquals(HashSet<Integer> oldCids, HashSet<Integer> newCids) {

            if (oldCids == newCids) {
                return true;
            }

            if (oldCids == null || newCids == null || oldCids.size() != newCids.size()) {
                return false;
            }

            return setEqualsSameSize(oldCids, newCids);
        }

        /**
         * Checking one direction suffices because the caller has already verified equal sizes and
         * a HashSet holds each id once.
         */
        private boolean setEqualsSameSize(HashSet<Integer> oldCids, HashSet<Integer> newCids) {
            for (Integer cid : oldCids) {
                if (!newCids.contains(cid)) {
                    return false;
                }
            }
            return true;

        }

        @Override
		public int getItemLayoutResource() {
			return R.layout.item_list_item;
		}

		@Override
		public void bindView(Article data, View view) {
			// A new holder is injected on every bind, so the three views are looked up again for
			// each row.
			NewsItemHolder holder=new NewsItemHolder();
			ButterKnife.inject(holder,view);
			NetUtils.displayImage(holder.thumbnail,data.getThumbnail());
			holder.time.setText(Utilities.prettyTimeFormat(getActivity(), data.getArticletime()));
			holder.title.setText(data.getTitle());
            view.findViewById(R.id.new_tag).setVisibility(Utilities.isToday(data.getArticletime())?View.VISIBLE:View.GONE);
		}

        @Override
        public String getRequestUrl(int page) {
            int cid =getArguments().getInt(EXTRA_CID, -1);
            String url = null;
            if (cid== -1) {//全部杂志

                HashSet<Integer> cids = new HashSet<Integer>();
                HashSet<Integer> subscribeIds = Utilities.getArticleSubscribeIds(getActivity());
                // Column 1 is added only when the subscription set exists; with a null set the
                // request gets an empty id set.
                if (subscribeIds != null) {
                    cids.add(1); //默认加上 cid 为 1 的栏目
                    cids.addAll(subscribeIds);
                }

                url=Requests.getArticlesUrl(cids,page, 30);
            } else {//单个杂志
                url=Requests.getArticlesUrl(Utilities.cid(cid),page, 30);
            }

            return url;
        }

        @Override
        protected int getLimitCount() {
            //若该请求是没有订阅的列表加载。默认只显示10条信息
            int cid =getArguments().getInt(EXTRA_CID, -1);

            // An unsubscribed single column is capped at 10 items; the combined list and
            // subscribed columns use the base limit.
            if (cid != -1 && !Utilities.isArticleSubscribed(getActivity(), cid)) {
                return 10;
            }
            return super.getLimitCount();
        }

        @Override
		protected TypeToken<BaseResponse<List<Article>>> getBaseResponseTypeToken() {
			// The anonymous subclass keeps the full generic type BaseResponse<List<Article>>
			// available at runtime for Gson.
			return new TypeToken<BaseResponse<List<Article>>>(){};
		}

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            super.onItemClick(parent, view, position, id);
            // Clicks at or past the adapter's count, such as on a footer row, are ignored; other
            // positions index mResponse directly.
            if (position < getAdapter().getCount()) {
                Article article = mResponse.get(position);
                ShareUtils.setSharable(article.getCid(), 2, article.getId());
                // The cast requires the host activity to be a CustomActionBarActivity; its custom
                // title becomes the page title passed to displayUrl.
                Utilities.displayUrl(getActivity(), article.getUrl(), ((CustomActionBarActivity) getActivity()).getCustomTitle(), article.getTitle(), article.getThumbnail(), article.getSmalltext());
            }
        }

        /**
         * Fields stay non-private so the ButterKnife injector in this package can assign them.
         */
        class NewsItemHolder {
			@InjectView(R.id.thumbnail)
			ImageView thumbnail;
			@InjectView(R.id.column_title)
			TextView title;
			@InjectView(R.id.news_time)
			TextView time;
		}


    }



	@Override
	protected String getFragmentName() {
		return ArticlesFragment.class.getName();
	}
}
