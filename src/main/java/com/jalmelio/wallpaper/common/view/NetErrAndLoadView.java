/*
 * Shows either a loading spinner or an error message with an image, and turns a tap on the error
 * state into event 0 for its parent component. The child views are looked up after inflation, so
 * the state methods need the layout inflated first. The parent must be set through
 * setOnChildViewListener before an error tap.
 */
package com.jalmelio.wallpaper.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.common.contract.ComponentView;

public class NetErrAndLoadView extends LinearLayout implements ComponentView.Child {
    private ProgressBar mProgressBar;
    private TextView mTextView;
    private ComponentView.Parent mParentView;
    private ImageView mImageView;

    public NetErrAndLoadView(Context context) {
        this(context, null);
    }

    public NetErrAndLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mProgressBar = (ProgressBar) findViewById(R.id.loadding_load);
        mTextView = (TextView) findViewById(R.id.err_info);
        mImageView = (ImageView) findViewById(R.id.load_img);
    }

    public void onErrorMessage(String info) {

        mProgressBar.setVisibility(GONE);
        mTextView.setVisibility(VISIBLE);
        mImageView.setVisibility(VISIBLE);
        mTextView.setText(info);
        // The listener is set only when an error is shown and removes itself after one tap, so
        // repeated taps send event 0 only once.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mParentView.onEvent(0);
                setOnClickListener(null);
            }
        });
    }

    /**
     * Switching to loading leaves any click listener set by an earlier error in place.
     */
    public void onLoading() {
        mProgressBar.setVisibility(VISIBLE);
        mTextView.setVisibility(GONE);
        mImageView.setVisibility(GONE);
    }

    @Override
    public void setOnChildViewListener(ComponentView.Parent mParentView) {
        this.mParentView = mParentView;
    }

    @Override
    public void onParentEvent(int mEventId) {

    }
}
