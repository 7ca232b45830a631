/*
 * Shows a full-screen, portrait detail page for the ad held by a VastAgent. start stores the agent
 * and the VideoAd.Listener in static fields before launching, and each instance reads them from
 * there, so a later start replaces them for any page still open. The call-to-action button, the
 * cover image and the icon pass the click to the agent. The close controls and the back key leave
 * the detail view, track EXIT_FULL_SCREEN, tell the listener and finish.
 */
package com.us.imp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.us.utils.UiThread;

import com.us.ads.api.AdLayoutIds;
import com.us.ads.api.AdViewIds;
import com.us.ads.api.VideoAd;

public class VideoAdDetailActivity extends Activity implements View.OnClickListener{

	private FrameLayout iconLayout;
	private FrameLayout titleLayout;
	private ImageView closeButton;
	private ImageView iconView;
	private ImageView coverImageView;
	private ImageView replayButton;
	private Button ctaButton;
	private TextView titleView;
	private TextView downloadCountView;
	private ViewGroup downloadInfoLayout;
	private RatingBar ratingBar;
	
	/**
	 * Static, so it carries the agent from start to onCreate; it is not cleared on finish.
	 */
	private static VastAgent controller;
	
	private static VideoAd.Listener adListener;

	/** Opens the detail page of the ad that the agent holds. */
	public static void start(Context context, VastAgent agent, VideoAd.Listener listener) {
		controller = agent;
		adListener = listener;
		// FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity, such as
		// the application context.
		context.startActivity(new Intent(context, VideoAdDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(AdLayoutIds.cm_activity_video_detail);
        // Without an agent the page closes before any view is looked up; onResume checks the same
        // field before touching the views.
        if(controller == null){
        	this.finish();
        	return;
        }
        
		replayButton = (ImageView) findViewById(AdViewIds.iv_replay);
		replayButton.setVisibility(View.GONE);
		closeButton = (ImageView)findViewById(AdViewIds.iv_close);
		titleView = (TextView)findViewById(AdViewIds.tv_title);
		iconView = (ImageView)findViewById(AdViewIds.iv_icon);
		coverImageView = (ImageView)findViewById(AdViewIds.iv_cover_image);
		downloadCountView = (TextView)findViewById(AdViewIds.tv_download_num);
		ctaButton = (Button)findViewById(AdViewIds.btn_calltoaction);
		ratingBar = (RatingBar)findViewById(AdViewIds.item_rating);
		downloadInfoLayout = (ViewGroup)findViewById(AdViewIds.app_download_info);
		iconLayout = (FrameLayout)findViewById(AdViewIds.iv_icon_layout);
		titleLayout = (FrameLayout) findViewById(AdViewIds.tv_title_layout);
		iconView.setOnClickListener(this);
        this.findViewById(AdViewIds.close_layout).setOnClickListener(this);
		closeButton.setOnClickListener(this);
		ctaButton.setOnClickListener(this);
		coverImageView.setOnClickListener(this);
		// Marks the detail as shown, then fills the texts from the agent's ad: the app name goes
		// in the title and the description in the count view.
		controller.showDetail();
		titleView.setText(controller.getAd().getAppName());
		downloadCountView.setText(controller.getAd().getDescription());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Closing needs the listener: without one, only the default key handling runs and the
			// agent is neither told nor tracked.
			if(adListener != null){
		        // The steps run later on the UI thread, in this order: leave detail mode, track
		        // the exit, notify the listener, then finish.
		        UiThread.post(new Runnable() {
					public void run() {
						VastAgent.TrackingEvent trackingEvent = VastAgent.TrackingEvent.EXIT_FULL_SCREEN;
						controller.exitDetail();
						controller.track(trackingEvent);
						adListener.onDetailClosed();
						finish();
					}
		        });
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == AdViewIds.iv_close || id == AdViewIds.close_layout){
			if(adListener != null){
				UiThread.post(new Runnable() {
					public void run() {
						VastAgent.TrackingEvent trackingEvent = VastAgent.TrackingEvent.EXIT_FULL_SCREEN;
						controller.exitDetail();
						controller.track(trackingEvent);
						adListener.onDetailClosed();
						finish();
					}
				});
			}
		}else if(id == AdViewIds.btn_calltoaction || id == AdViewIds.iv_cover_image || id == AdViewIds.iv_icon){
			// Both branches make the same call, so each of the three views triggers the same
			// detail action.
			if(id == AdViewIds.btn_calltoaction || id == AdViewIds.iv_cover_image){
				controller.handleDetailAction();
			}else if(id == AdViewIds.iv_icon){
				controller.handleDetailAction();
			}
		}
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(controller != null){
			// The replay button is visible only while the agent reports the detail as not shown.
			replayButton.setVisibility(controller.isDetailShown() ? View.GONE : View.VISIBLE);
		}
	}
    
}
