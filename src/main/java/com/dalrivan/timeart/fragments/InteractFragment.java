/*
 * Shows the interactive tab: three buttons that open the timer screen, the about page or the alarm
 * screen, each also sending an analytics event named for the button. onCreateView inflates
 * fragment_interact and injects it, which is what attaches the @OnClick handlers below.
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
import com.dalrivan.timeart.activities.TimerActivity;
import com.dalrivan.timeart.net.Requests;
import com.dalrivan.timeart.utils.AlarmUtils;
import com.dalrivan.timeart.utils.AnalysticUtils;
import com.dalrivan.timeart.utils.Utilities;

public class InteractFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interact, container, false);
        // Must run on the inflated view before it is returned, or the three buttons get no click
        // listeners.
        ButterKnife.inject(this, view);
        return view;
    }

    @OnClick(R.id.btn_timer)
    void onTimerClick() {
        startActivity(new Intent(getActivity(), TimerActivity.class));
        // The screen is started first and the event is sent afterwards; the event name is passed
        // to AnalysticUtils exactly as written.
        AnalysticUtils.event(getActivity(), "Andriod_Interactive_timer_btn_click");
    }

    @OnClick(R.id.btn_about)
    void onAboutClick() {
        // Opens the about URL titled "关于我们", passing null, two empty strings and a trailing true
        // for the remaining arguments.
        Utilities.displayUrl(getActivity(), Requests.getAboutUrl(), null, "关于我们", "", "", true);
        AnalysticUtils.event(getActivity(), "Andriod_Interactive_about_btn_click");
    }

    @OnClick(R.id.btn_alarm)
    void onAlarmClick() {
        // The alarm screen is reached through AlarmUtils rather than a direct Intent to an
        // activity class.
        AlarmUtils.gotoAlarmActivity(getActivity());
        AnalysticUtils.event(getActivity(), "Andriod_Interactive_alarm_btn_click");
    }
}
