/*
 * Shows items sorted by first letter, two per row, with a letter header on the first row of each
 * letter and an alphabet slider for jumping between letters. Each response drops one unwanted
 * item, sorts the rest, groups them into DisplayPair rows and installs a new BrandAdapter, which
 * also serves as the SectionIndexer for the slider. Clicks are handled per half of a row rather
 * than per list item. Unlike its parent, it does not page or refresh: it loads a single list and
 * rebuilds it on every response.
 */
package com.dalrivan.timeart.fragments.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalrivan.timeart.R;
import com.dalrivan.timeart.net.response.BaseResponse;
import com.dalrivan.timeart.net.response.entity.SortableDisplayableItem;
import com.dalrivan.timeart.utils.NetUtils;
import com.dalrivan.timeart.utils.Utilities;
import com.dalrivan.timeart.view.AlphabetSlider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class PairIndexerListFragment<T extends SortableDisplayableItem> extends BaseListRequestFragment<T> {

    @InjectView(R.id.indexer)
    AlphabetSlider mIndexer;

    /**
     * A separate adapter from the parent's; getAdapter returns this one.
     */
    private BrandAdapter mAdapter;
    /**
     * Rows for the list, rebuilt from scratch on every response.
     */
    private List<DisplayPair> mBrandPairs;

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // The parent's onCreateView is not called, so its scroll paging, refresh listener and
        // limit footer are never installed.
        View view = inflater.inflate(getFragmentLayoutResource(), container, false);
        ButterKnife.inject(this, view);

        // Rows hold two clickable halves, so list item clicks are turned off and each half gets
        // its own listener in bindBrandView.
        getListView().setOnItemClickListener(null);
        getListView().setClickable(false);
        getListView().setEmptyView(view.findViewById(R.id.empty_view));
        // With swipe disabled and no scroll listener, only the first response or a retry loads
        // data.
        setSwipeEnabled(false);

        return view;
    }


    @Override
    public int getItemLayoutResource() {
        return R.layout.brand_item_layout;
    }

    protected abstract int getFragmentLayoutResource();

    @Override
    public void bindView(final T data, final View convertView) {
        // brandView是用来填充pair的数据的
    }

    /**
     * Sets every view of the row each time, because a recycled row still holds the previous pair's
     * header, texts and listeners.
     */
    public void bindBrandView(final DisplayPair data, final View convertView) {
        TextView alphaBet = (TextView) convertView.findViewById(R.id.alpha_bet);
        alphaBet.setVisibility(data.showAlphabet ? View.VISIBLE : View.GONE);
        alphaBet.setText(String.valueOf(data.alphabet));

        NetUtils.displayImageLoading((ImageView) convertView.findViewById(R.id.brand_icon_left), data.left.getDisplayIcon());
        ((TextView) convertView.findViewById(R.id.brand_name_left)).setText(data.left.getDisplayTitle());
        convertView.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The unchecked cast holds because left and right are filled only from the List<T>
                // of the response.
                onItemClick((T) data.left);
            }
        });

        if (data.right == null) {
            // INVISIBLE rather than GONE keeps the empty space, so the left item keeps the same
            // width as in full rows.
            convertView.findViewById(R.id.item_right).setVisibility(View.INVISIBLE);
        } else {
            convertView.findViewById(R.id.item_right).setVisibility(View.VISIBLE);
            NetUtils.displayImageLoading((ImageView) convertView.findViewById(R.id.brand_icon_right), data.right.getDisplayIcon());
            ((TextView) convertView.findViewById(R.id.brand_name_right)).setText(data.right.getDisplayTitle());
            convertView.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onItemClick((T) data.right);
                }
            });
        }
    }

    @Override
    protected void onResultResponse(final BaseResponse<List<T>> entityBaseResponse, final String url) {
        if (entityBaseResponse.getData() == null) {
            entityBaseResponse.setData(new ArrayList<T>());
        }

        List<T> brands = entityBaseResponse.getData();

        // 移除最后一个不需要展现的项
        int index = -1;
        // Only the last matching item is removed: with matches at positions 2 and 5, only position
        // 5 goes.
        for (int i = 0; i < brands.size(); i++) {
            if (shouldRemove(brands.get(i))) {
                index = i;
            }
        }
        if (index != -1) {
            brands.remove(index);
        }

        // 按照首字母排序
        Collections.sort(brands, new Comparator<T>() {
            @Override
            public int compare(final T lhs, final T rhs) {
                // Collections.sort is stable, so items with the same letter keep their server
                // order; letters are compared after upper-casing.
                return Character.toUpperCase(Utilities.getFirstLetter(lhs.getFirstChar())) - Character.toUpperCase(Utilities.getFirstLetter(rhs.getFirstChar()));
            }
        });

        // 放置到mBrandPairs中
        mBrandPairs = new ArrayList<DisplayPair>();
        // Example with letters A, A, A, B: row one is A0 and A1, row two is A2 with no right item
        // because B differs, row three is B3.
        for (int i = 0; i < brands.size(); i++) {
            DisplayPair pair = new DisplayPair();
            pair.left = brands.get(i);
            pair.alphabet = Utilities.getFirstLetter(pair.left.getFirstChar());

            // 找到第二个Pair
            if (i + 1 < brands.size()) {
                T nextItem = brands.get(i + 1);
                if (Utilities.getFirstLetter(nextItem.getFirstChar()) == pair.alphabet) {
                    // Skips the item just used as the right half so it is not placed again.
                    i++;
                    pair.right = nextItem;
                }
            }

            // A header is shown only when the letter differs from the previous row's, and always
            // on the first row.
            if (mBrandPairs.size() > 0 && mBrandPairs.get(mBrandPairs.size() - 1).alphabet != pair.alphabet) {
                pair.showAlphabet = true;
            }

            if (mBrandPairs.size() == 0) {
                pair.showAlphabet = true;
            }

            mBrandPairs.add(pair);
        }

        // A fresh adapter also discards the section list cached in the previous one.
        mAdapter = new BrandAdapter();
        getListView().setAdapter(mAdapter);

        // The slider is given the list after the adapter is set, so it reads this adapter's
        // sections.
        mIndexer.setListView(getListView());

        // 加一个空的footerview
        // Only once: a reload keeps the one already there.
        if (getListView().getFooterViewsCount() == 0) {
            View view = new View(getActivity());
            // setMinimumHeight takes pixels, so this spacer is 15 pixels tall.
            view.setMinimumHeight(15);
            getListView().addFooterView(view);
        }
    }

    public abstract boolean shouldRemove(final T t);


    @Override
    public BaseAdapter getAdapter() {
        return mAdapter;
    }


    protected abstract void onItemClick(T t);

    /**
     * One list row: up to two items that share the same first letter, plus that letter and whether
     * its header is shown.
     */
    public static class DisplayPair {
        public SortableDisplayableItem left, right;
        public char alphabet;
        public boolean showAlphabet;

        protected DisplayPair() {

        }

        @Override
        public String toString() {
            // This text is what a section shows, so the indexer displays the letter in upper case.
            return String.valueOf(alphabet).toUpperCase();
        }
    }

    /**
     * Sections are the header rows, that is the pairs with showAlphabet set, one per letter.
     */
    private final class BrandAdapter extends BaseAdapter implements SectionIndexer {

        @Override
        public int getCount() {
            return mBrandPairs.size();
        }

        @Override
        public DisplayPair getItem(final int position) {
            return mBrandPairs.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View itemView = convertView;
            if (itemView == null) {
                itemView = LayoutInflater.from(getActivity()).inflate(getItemLayoutResource(), parent, false);
            }
            DisplayPair data = getItem(position);
            bindBrandView(data, itemView);

            return itemView;
        }

        /**
         * Filled only by getSections, so getSections must run before the two section lookups
         * below.
         */
        private Object[] mSections;

        @Override
        public Object[] getSections() {
            // Built once for this adapter, which matches mBrandPairs because a new adapter is made
            // for every response.
            if (mSections == null) {
                List<DisplayPair> index = new ArrayList<DisplayPair>(mBrandPairs);
                List<DisplayPair> toRemove = new ArrayList<DisplayPair>();
                for (DisplayPair data : index) {
                    if (!data.showAlphabet) {
                        toRemove.add(data);
                    }
                }
                index.removeAll(toRemove);

                mSections = new Object[index.size()];
                index.toArray(mSections);
            }
            return mSections;
        }

        @Override
        public int getPositionForSection(final int sectionIndex) {
            if (sectionIndex < 0 || sectionIndex >= mSections.length) {
                return 0;
            } else {
                // DisplayPair does not override equals, so indexOf finds this exact pair and
                // returns its row.
                return mBrandPairs.indexOf(mSections[sectionIndex]);
            }
        }

        @Override
        public int getSectionForPosition(final int position) {
            // An empty list returns section 0 before getItem could fail.
            if (getCount() == 0) {
                return 0;
            }

            DisplayPair display = getItem(position);
            // Example: a row whose letter is B, in sections A, B, C, gives section 1.
            for (int i = 0; i < mSections.length; i++) {
                DisplayPair targetDisplay = (DisplayPair) mSections[i];
                if (display.alphabet == targetDisplay.alphabet) {
                    return i;
                }
            }

            return 0;
        }
    }

}
