/*
 * Shows a search bar for one column and forwards each submitted query to SearchResultActivity,
 * together with the mid, cid and title that newColumnSearch packed into the launching intent.
 * onCreate must set the layout before ButterKnife.inject so the bar exists to bind.
 */
package com.dalrivan.timeart.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.base.CustomActionBarActivity;
import com.dalrivan.timeart.view.SearchBar;

public class ColumnSearchActivity extends CustomActionBarActivity {
	private static final String KEY_MID = "mid";
	private static final String KEY_CID = "cid";
	private static final String KEY_TITLE = "title";
	@InjectView(R.id.search_bar_layout)
	SearchBar mSearchBar;

	private int mid;
	private int cid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_column_search);
		ButterKnife.inject(this);
		// Missing extras fall back to mid 0 and cid -1; the title has no default and may be null.
		mid = getIntent().getIntExtra(KEY_MID, 0);
		cid = getIntent().getIntExtra(KEY_CID, -1);
		setTitle(getIntent().getStringExtra(KEY_TITLE));
		mSearchBar.setOnSearchListener(new SearchBar.OnSearchListener() {
			@Override
			public void onSearch(String query) {
				// The title is read again from the intent at search time rather than kept in a
				// field.
				SearchResultActivity.search(ColumnSearchActivity.this, query, mid,
						cid,getIntent().getStringExtra(KEY_TITLE));
			}
		});
	}
	
	public static Intent newColumnSearch(Context context,int mid,int cid,String title){
		Intent intent=new Intent(context,ColumnSearchActivity.class);
		intent.putExtra(KEY_CID,cid);
		intent.putExtra(KEY_MID,mid);
		intent.putExtra(KEY_TITLE,title);
		return intent;
	}
}
