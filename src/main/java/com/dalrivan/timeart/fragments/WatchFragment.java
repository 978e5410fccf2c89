/*
 * Shows the appreciation tab: five buttons, each opening one screen (wallpapers, videos,
 * subscriptions, articles or more news) and then sending an analytics event named for that button.
 * onCreateView inflates fragment_watch and injects it, which attaches the @OnClick handlers below;
 * without that step the buttons would do nothing.
 */
package com.dalrivan.timeart.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.ArticlesActivity;
import com.dalrivan.timeart.activities.MoreNewsActivity;
import com.dalrivan.timeart.activities.SubscribeActivity;
import com.dalrivan.timeart.activities.VideoActivity;
import com.dalrivan.timeart.activities.WallpaperActivity;
import com.dalrivan.timeart.utils.AnalysticUtils;

public class WatchFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watch, container, false);
        // Must run on the inflated view before it is returned so the five click handlers are
        // attached.
        ButterKnife.inject(this, view);
        return view;
    }

    @OnClick(R.id.btn_wallpaper)
    void onWallpaperClick() {
        startActivity(new Intent(getActivity(), WallpaperActivity.class));
        // The event is sent after the activity is started; the name is passed to AnalysticUtils
        // exactly as written.
        AnalysticUtils.event(getActivity(), "Andriod_Appreciate_wallpaper_btn_click");
    }

    @OnClick(R.id.btn_video)
    void onVideoClick() {
        startActivity(new Intent(getActivity(), VideoActivity.class));
        AnalysticUtils.event(getActivity(), "Andriod_Appreciate_video_btn_click");
    }

    @OnClick(R.id.btn_subscribe)
    void onSubsClick() {
        startActivity(new Intent(getActivity(), SubscribeActivity.class));
        AnalysticUtils.event(getActivity(), "Andriod_Appreciate_subscribe_btn_click");
    }

    @OnClick(R.id.btn_articles)
    void onArticleClick() {
        startActivity(new Intent(getActivity(), ArticlesActivity.class));
        AnalysticUtils.event(getActivity(), "Andriod_Appreciate_article_btn_click");
    }

    @OnClick(R.id.btn_news)
    void onNewsClick() {
        // News opens through MoreNewsActivity.moreNews with -1 rather than a plain Intent, unlike
        // the other four buttons.
        MoreNewsActivity.moreNews(getActivity(), -1);
        AnalysticUtils.event(getActivity(), "Andriod_Appreciate_news_btn_click");
    }
}
