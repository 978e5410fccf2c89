/*
 * The main screen shows nothing for 1.5 seconds after start, then builds a four-tab layout, plays
 * the main sound and fetches the current campaign. The onStart and onStop methods schedule and
 * cancel that one-time init, using mInitilized to keep it from running twice. The launch overrides
 * set flags, so starting another screen keeps the sound playing and clears the shared
 * shouldAnimate flag. A fetched campaign is kept in a static field and may open the campaign
 * screen.
 */
package com.dalrivan.timeart;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.dalrivan.timeart.activities.CampaignActivity;
import com.dalrivan.timeart.activities.UserInfoActivity;
import com.dalrivan.timeart.net.Requests;
import com.dalrivan.timeart.net.response.BaseResponse;
import com.dalrivan.timeart.net.response.entity.Campaign;
import com.dalrivan.timeart.utils.AnalysticUtils;
import com.dalrivan.timeart.utils.NetUtils;
import com.dalrivan.timeart.utils.Utilities;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.IOException;

public class MainActivity extends ActionBarActivity {

	/**
	 * Static, so it is shared by every instance; two launch overloads at the end clear it and
	 * nothing here sets it back to true.
	 */
	public static boolean shouldAnimate = true;
	/**
	 * Holds the last campaign fetched; a failed or empty response leaves the previous value in
	 * place.
	 */
	public static Campaign sCampaign;


	private Handler handler = new Handler();

	/**
	 * Stays false until the delayed init runs, so onStart reposts init after an early stop and
	 * onNewIntent skips the sound.
	 */
	private boolean mInitilized = false;

	@InjectView(R.id.tabHost)
	TabHost mTabHost;

	private Runnable initRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		// The main UI is built after a delay, once the activity has started
		initRunnable = new Runnable() {

			@Override
			public void run() {

				// Set first so that a later onStart never schedules init a second time.
				mInitilized = true;
				setContentView(R.layout.activity_main);
				// Must follow setContentView, since injection looks up the tab host in the layout
				// just inflated.
				ButterKnife.inject(MainActivity.this);

				getSupportActionBar().show();
				// Sound starts 100 ms later on the window's queue; an IOException from it is only
				// logged.
				getWindow().getDecorView().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							Utilities.performMainTimeSound(MainActivity.this,
								handler);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}, 100);

				// setup() is required before addTab when the TabHost is not hosted by a
				// TabActivity.
				mTabHost.setup();
				mTabHost.addTab(mTabHost
					.newTabSpec("main")
					.setIndicator(newTabView("首页", R.drawable.tab_main))
					.setContent(R.id.tab1));
				mTabHost.addTab(mTabHost
					.newTabSpec("search")
					.setIndicator(newTabView("搜索", R.drawable.tab_search))
					.setContent(R.id.tab2));
				mTabHost.addTab(mTabHost
					.newTabSpec("watch")
					.setIndicator(newTabView("欣赏", R.drawable.tab_watch))
					.setContent(R.id.tab3));
				mTabHost.addTab(mTabHost
					.newTabSpec("interact")
					.setIndicator(newTabView("互动", R.drawable.tab_interact))
					.setContent(R.id.tab4));

				mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

					@Override
					public void onTabChanged(String tabId) {
						// Each tab id sends one analytics event; any other id is ignored.
						switch (tabId) {
							case "main":
								AnalysticUtils.event(
									MainActivity.this.getApplicationContext(),
									"Andriod_Index_menu_click");
								break;
							case "search":
								AnalysticUtils
									.event(MainActivity.this
											.getApplicationContext(),
										"Andriod_Search_menu_click");
								break;
							case "watch":
								AnalysticUtils.event(
									MainActivity.this.getApplicationContext(),
									"Andriod_Appreciate_menu_click");

								break;
							case "interact":
								AnalysticUtils
									.event(MainActivity.this
											.getApplicationContext(),
										"Andriod_Interactive_menu_click");
								break;
							default:
								break;
						}
					}
				});
				// The background task only builds and queues the request, and the listeners handle
				// the result.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						String url = Requests.getCampaignUrl();
						StringRequest request = new StringRequest(Request.Method.GET, url,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									// An answer that is not JSON is ignored like a failure.
									BaseResponse<Campaign> result = BaseResponse
										.parse(
											response,
											new TypeToken<BaseResponse<Campaign>>() {
											}.getType());
									if (result != null && result.getData() != null) {
										sCampaign = result.getData();
										// The campaign opens only when allowed and the current
										// time lies strictly between start and end. For example,
										// with start 1000 and end 5000, a time of 3000 launches it
										// and 5000 does not.
										if (UserInfoActivity
											.shouldShowCampain(
												MainActivity.this)
												&& sCampaign
												.getEndTimestampMill() > System
													.currentTimeMillis()
												&& sCampaign
												.getStartTimestampMill() < System
													.currentTimeMillis()) {
											startActivity(new Intent(
												MainActivity.this,
												CampaignActivity.class));
										}
									}
								}
							}, new Response.ErrorListener() {
						// Failures are dropped, so sCampaign keeps whatever it held before.
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
						NetUtils.startRequest(request);
						return null;
					}
				}.execute();
				UmengUpdateAgent.update(MainActivity.this);
			}
		};

	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels an init still waiting in its 1500 ms delay; mInitilized is then still false, so
		// the next onStart posts it again.
		handler.removeCallbacks(initRunnable);
		if (!mDontStop) {
			Utilities.stopPlay(this, handler);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!mInitilized) {
			handler.postDelayed(initRunnable, 1500);
		}

	}

	public void startPlay() {
		try {
			Utilities.performMainTimeSound(this, handler);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stopPlay() {
		Utilities.stopPlay(this, handler);
	}

	// Set while another activity is being launched so the sound keeps playing in onStop
	private boolean mDontStop;

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		// Keeps the sound playing through the onStop this launch causes; onResume clears the flag.
		mDontStop = true;
		super.startActivityForResult(intent, requestCode, options);
	}

	@Override
	public void startActivityFromFragment(Fragment fragment, Intent intent,
			int requestCode, Bundle options) {
		mDontStop = true;
		super.startActivityFromFragment(fragment, intent, requestCode, options);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent != null) {
			getWindow().getDecorView().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						// Replays only after init, because before that no layout or tabs exist.
						if (mInitilized) {
							Utilities.performMainTimeSound(MainActivity.this,
								handler);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}, 100);

		}
	}

	private View newTabView(String title, int drawableId) {
		// Inflated without a parent; the drawable becomes the tab's whole background and the title
		// goes into tabTitle.
		View tabView = LayoutInflater.from(this).inflate(
			R.layout.main_tab_item, null);
		TextView titleView = (TextView) tabView.findViewById(R.id.tabTitle);
		titleView.setText(title);
		tabView.setBackgroundResource(drawableId);
		return tabView;
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(MainActivity.this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// Cleared before super so that an ordinary later stop silences the sound again.
		mDontStop = false;
		super.onResume();
		JPushInterface.onResume(MainActivity.this);
		MobclickAgent.onResume(this);
	}

	@Override
	public void startActivityFromFragment(android.support.v4.app.Fragment fragment, Intent intent,
			int requestCode) {
		// Marks launches through this overload as non-animated for every instance.
		shouldAnimate = false;
		super.startActivityFromFragment(fragment, intent, requestCode);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		shouldAnimate = false;
		super.startActivityForResult(intent, requestCode);
	}
}
