/*
 * Hosts a chain of list screens for article collections. The top fragment loads albums from a
 * single URL, and depending on each album's type it opens either a sub-album screen or an article
 * list. The sub-album screen gets the whole album through intent extras and shows its children
 * without any request. The article list pages through a collection by author id or album id. Every
 * nested activity passes its intent extras straight on as fragment arguments, so the extra keys
 * below are shared across all screens.
 */
package com.dalrivan.timeart.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.dalrivan.timeart.fragments.base.PairIndexerListFragment;
import com.dalrivan.timeart.net.Requests;
import com.dalrivan.timeart.net.response.BaseResponse;
import com.dalrivan.timeart.net.response.entity.ArticleAlbum;
import com.dalrivan.timeart.net.response.entity.ArticleListItem;
import com.dalrivan.timeart.utils.NetUtils;
import com.dalrivan.timeart.utils.ShareUtils;
import com.dalrivan.timeart.utils.Utilities;
import com.dalrivan.timeart.view.SearchBar;

import java.util.List;

public class ArticlesActivity extends SingleFragmentActivity {
    /**
     * Extra keys read by the nested fragments; they travel unchanged from the intent to the
     * fragment arguments.
     */
    private static final String EXTRA_WID = "wid";
    private static final String EXTRA_TITLE = "wname";
    private static final String EXTRA_SID = "sid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("文集");
    }

    @Override
    protected String getFragmentName() {
        return ArticleAlbumListFragment.class.getName();
    }

    public static class ArticleAlbumListFragment extends PairIndexerListFragment<ArticleAlbum> {

        @InjectView(R.id.search_bar_layout)
        SearchBar mSearchBar;

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The same two numbers and label are passed to the search screen when a search fires,
            // so the two calls must stay in step.
            mSearchBar.setIds(2, 1, "文集");
            mSearchBar.setHint("请输入关键字");
            mSearchBar.setOnSearchListener(new SearchBar.OnSearchListener() {
                @Override
                public void onSearch(String value) {
                    SearchResultActivity.search(getActivity(), value, 2, 1, "文集");
                }
            });
        }

        @Override
        protected int getFragmentLayoutResource() {
            return R.layout.fragment_article_album_list;
        }

        @Override
        protected void onItemClick(ArticleAlbum item) {
            // Type 2 albums open the sub-album screen with the album itself attached. Any other
            // type opens an article list keyed by wid, with the author flag set so that the list
            // reads wid instead of sid.
            if (item.getType() == 2) {
                startActivity(new Intent(getActivity(), AlbumsActivity.class).putExtra(EXTRA_SID, item.getSid()).putExtra(EXTRA_TITLE, item.getName()).putExtra(AlbumsActivity.EXTRA_ALBUM, item));
            } else {
                startActivity(new Intent(getActivity(), ArticleListActivity.class).putExtra(EXTRA_WID, item.getWid()).putExtra(EXTRA_TITLE, item.getName()).putExtra(ArticleListActivity.FROM_AUTHORS, true));
            }
        }

        @Override
        public String getRequestUrl(int page) {
            // Only the first page has a URL; any later page yields null.
            return page == 1 ? Requests.getAlbumsUrl() : null;
        }

        @Override
        protected TypeToken<BaseResponse<List<ArticleAlbum>>> getBaseResponseTypeToken() {
            return new TypeToken<BaseResponse<List<ArticleAlbum>>>() {
            };
        }

        @Override
        public boolean shouldRemove(ArticleAlbum item) {
            // Keeps every album that the response returns.
            return false;
        }
    }

    public static class AlbumsActivity extends SingleFragmentActivity {
        static final String EXTRA_ALBUM = "subalbum";

        @Override
        protected String getFragmentName() {
            return AlbumsListFragment.class.getName();
        }

        @Override
        protected Bundle getFragmentArgs() {
            // Forwards the intent extras as fragment arguments, so the fragment reads the album,
            // title and sid under the keys the caller used.
            return getIntent().getExtras();
        }
    }

    public static class AlbumsListFragment extends BaseListRequestFragment<ArticleAlbum> {

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The album that the top list put in the intent must be present here, since its
            // sub-albums are read below.
            ArticleAlbum parent = (ArticleAlbum) getArguments().getSerializable(AlbumsActivity.EXTRA_ALBUM);
            getActivity().setTitle(getArguments().getString(EXTRA_TITLE));
            // The list is filled locally. The state is marked successful and the requesting flag
            // cleared, then a response wrapping the sub-albums is fed to the normal result handler
            // as if it had come from the network.
            setStateSuccessful();
            mRequesting = false;
            BaseResponse<List<ArticleAlbum>> fakeResponse = new BaseResponse<>();
            fakeResponse.setData(parent.getSubAlbum());
            onResultResponse(fakeResponse, null);
            // Swipe is turned off because there is no URL to reload from.
            setSwipeEnabled(false);
        }

        @Override
        public int getItemLayoutResource() {
            return R.layout.item_list_item;
        }

        @Override
        public void bindView(ArticleAlbum item, View view) {
            ArticleItemHolder holder = new ArticleItemHolder();
            ButterKnife.inject(holder, view);
            NetUtils.displayImage(holder.thumbnail, item.getIcon());
            // Albums have no time, so the time view is hidden.
            holder.time.setVisibility(View.GONE);
            holder.title.setText(item.getName());
        }

        @Override
        public String getRequestUrl(int page) {
            // No page has a URL; the data comes only from the parent album.
            return null;
        }

        @Override
        protected TypeToken<BaseResponse<List<ArticleAlbum>>> getBaseResponseTypeToken() {
            return new TypeToken<BaseResponse<List<ArticleAlbum>>>() {
            };
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            super.onItemClick(parent, view, position, id);
            // The clicked position indexes the response list directly. The chosen sub-album's
            // articles are then listed by sid, with the author flag off.
            ArticleAlbum item = mResponse.get(position);
            startActivity(new Intent(getActivity(), ArticleListActivity.class).putExtra(EXTRA_SID, item.getSid()).putExtra(EXTRA_TITLE, item.getName()).putExtra(ArticleListActivity.FROM_AUTHORS, false));
        }

        class ArticleItemHolder {
            @InjectView(R.id.thumbnail)
            ImageView thumbnail;
            @InjectView(R.id.column_title)
            TextView title;
            @InjectView(R.id.news_time)
            TextView time;
        }
    }

    public static class ArticleListActivity extends SingleFragmentActivity {
        static final String FROM_AUTHORS = "from_authors";

        @Override
        protected String getFragmentName() {
            return ArticleListFragment.class.getName();
        }

        @Override
        protected Bundle getFragmentArgs() {
            return getIntent().getExtras();
        }
    }

    public static class ArticleListFragment extends BaseListRequestFragment<ArticleListItem> {
        private boolean mFromAuthors;
        private int mSid;
        private int mWid;

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Only one of wid and sid is read, chosen by the author flag, and the other stays 0.
            // Both fields are set before the base class's onCreateView runs.
            mFromAuthors = getArguments().getBoolean(ArticleListActivity.FROM_AUTHORS, false);
            if (mFromAuthors) {
                mWid = getArguments().getInt(EXTRA_WID);
            } else {
                mSid = getArguments().getInt(EXTRA_SID);
            }
            getActivity().setTitle(getArguments().getString(EXTRA_TITLE));
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            setEmptyText(mFromAuthors ? "抱歉，还没有该作者的相关文章" : "抱歉，还没有该专辑的相关文章");
        }

        @Override
        public int getItemLayoutResource() {
            return R.layout.item_list_item;
        }

        @Override
        public void bindView(ArticleListItem item, View view) {
            ArticleItemHolder holder = new ArticleItemHolder();
            ButterKnife.inject(holder, view);
            NetUtils.displayImage(holder.thumbnail, item.getThumbnail());
            holder.time.setText(Utilities.prettyTimeFormat(getActivity(), item.getArticletime()));
            holder.title.setText(item.getTitle());
            // The new tag shows only for articles whose time falls on today.
            view.findViewById(R.id.new_tag).setVisibility(Utilities.isToday(item.getArticletime()) ? View.VISIBLE : View.GONE);
        }

        @Override
        public String getRequestUrl(int page) {
            // Pages hold 30 items. For example, page 2 of author 7 builds the author URL with (7,
            // 2, 30); with the flag off, the same page of album 7 builds the album URL instead.
            return mFromAuthors ? Requests.getCollectionsByAuthorUrl(mWid, page, 30) : Requests.getCollectionsByAlbumUrl(mSid, page, 30);
        }

        @Override
        protected TypeToken<BaseResponse<List<ArticleListItem>>> getBaseResponseTypeToken() {
            return new TypeToken<BaseResponse<List<ArticleListItem>>>() {
            };
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            super.onItemClick(parent, view, position, id);
            ArticleListItem item = mResponse.get(position);
            // Records the article id with ShareUtils before opening its URL together with its
            // title, thumbnail and summary.
            ShareUtils.setSharable(1, 2, item.getId());
            Utilities.displayUrl(getActivity(), item.getUrl(), "文集", item.getTitle(), item.getThumbnail(), item.getSmalltext());
        }

        class ArticleItemHolder {
            @InjectView(R.id.thumbnail)
            ImageView thumbnail;
            @InjectView(R.id.column_title)
            TextView title;
            @InjectView(R.id.news_time)
            TextView time;
        }
    }
}
