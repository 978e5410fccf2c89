/*
 * Sends one GET request at a time through Volley and switches between three panels, progress,
 * network error and content, according to the outcome. onViewCreated binds the views, shows
 * progress and calls requestInitial; a tap on the error view does the same again. A response that
 * parses with status 200 shows the content and goes to onResultResponse, while any other outcome
 * reaches onErrorResponse, which shows the error view. mRequesting blocks a new request until the
 * current one has answered.
 */
package com.dalrivan.timeart.fragments.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.dalrivan.timeart.R;
import com.dalrivan.timeart.net.response.BaseResponse;
import com.dalrivan.timeart.utils.NetUtils;

/**
 * 基础的网络请求类，当初始化的时候就进行网络请求。
 * 若成功回调onResultResponse，失败回调onErrorResponse。
 */
public abstract class BaseRequestFragment<ENTITY> extends Fragment implements Response.ErrorListener {
    private static final String TAG = BaseRequestFragment.class.getSimpleName();
    /**
     * Set to 0 by requestInitial; subclasses decide when it advances.
     */
    protected int curPage;

    @InjectView(R.id.progressbar_container)
    View mProgressBarContainer;
    @InjectView(R.id.network_error)
    TextView mNetworkError;
    @InjectView(R.id.content_container)
    FrameLayout mContainer;


    /**
     * True from the moment a request is queued until its success or error callback runs.
     */
    protected boolean mRequesting = false;

    protected void requestInitial() {
        curPage = 0;
        request(getInitRequestUrl());
    }

    protected final void request(final String url) {
        // An empty URL, or a request still running, drops the call without any callback, so
        // callers get no result for it.
        if (TextUtils.isEmpty(url) || mRequesting) {
            return;
        }
        StringRequest queueRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Log.v(TAG, "Response : " + response);
                // Cleared before parsing, so onResultResponse may start the next request.
                mRequesting = false;

                // The type token lets the JSON be parsed into the generic type, which is not known
                // at runtime.
                BaseResponse<ENTITY> result = BaseResponse.parse(response, getBaseResponseTypeToken().getType());
                // An empty or non-JSON answer, or any status other than 200, goes through the same
                // error path as a network failure and shows the retry view.
                if (result == null || result.getStatus() != 200) {
                    onErrorResponse(new VolleyError("Null Data"));
                } else {
                    setStateSuccessful();
                    onResultResponse(result, url);
                }
            }
        }, this);
        // Set before queueing, so a second call made before the answer arrives is dropped.
        mRequesting = true;
        NetUtils.startRequest(queueRequest);
    }

    protected void setStateSuccessful() {
        mProgressBarContainer.setVisibility(View.INVISIBLE);
        mNetworkError.setVisibility(View.INVISIBLE);
        mContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Subclasses may bind the same views earlier in onCreateView; binding again here sets the
        // same fields.
        ButterKnife.inject(this, view);

        // 让请求状态和success状态刷出来
        mProgressBarContainer.setVisibility(View.VISIBLE);
        mNetworkError.setVisibility(View.INVISIBLE);
        mContainer.setVisibility(View.INVISIBLE);

        // 重新加载;
        mNetworkError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                mProgressBarContainer.setVisibility(View.VISIBLE);
                onNetworkErrorClicked();
                mContainer.setVisibility(View.INVISIBLE);
                mNetworkError.setVisibility(View.INVISIBLE);
                // Retrying always starts over from the first page.
                requestInitial();
            }
        });

        requestInitial();
    }

    protected abstract void onNetworkErrorClicked();

    protected abstract void onResultResponse(final BaseResponse<ENTITY> entityBaseResponse, String url);

    public abstract String getInitRequestUrl();

    /**
     * Subclasses return a token for their exact BaseResponse type so the response parser can build
     * it.
     */
    protected abstract TypeToken<BaseResponse<ENTITY>> getBaseResponseTypeToken();

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        // Cleared here so that a retry or refresh is not blocked by the failed request.
        mRequesting = false;

        // volley在主线执行回调
        mProgressBarContainer.setVisibility(View.INVISIBLE);
        mNetworkError.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.INVISIBLE);
    }


}
