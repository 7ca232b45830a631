/*
 * Shows one editor's albums grouped by month. onCreate inflates the layout, makes the back button
 * finish the screen and starts GetCommonTask with an AlbumInfoMonthListParser on the album URL.
 * appendCachedData(BeanInterface) is where a parsed CategoryPageInfoBean's month page is handed to
 * the list view, which then builds its content.
 */
package com.jalmelio.album;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.asynctask.GetCommonTask;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.bean.CategoryPageInfoBean;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.parsers.AlbumInfoMonthListParser;
import com.jalmelio.application.standard.view.ExtendContentMonthListView;
import com.jalmelio.wallpaper.R;

/**
 * An editor's albums, month by month (extra "editorid"), opened from the editor's logo on the
 * album detail and wallpaper detail pages.
 */
public class Wallpaper_Album_MonthList_Activity extends Activity implements EndlessListCallBack {

	private ExtendContentMonthListView monthListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper_album_month_list);
		monthListView = (ExtendContentMonthListView) findViewById(R.id.album_month_list);
		Button back = (Button) findViewById(R.id.theme_back_togrid);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String editorId = getIntent().getStringExtra("editorid");
		// For editor 42 this requests ...json.php?do=Album&list=month&editorid=42&imei=<phone id>.
		// The id is not URL-encoded, and a missing extra is sent as the text null.
		new GetCommonTask(this, new AlbumInfoMonthListParser()).execute(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM
				+ "&list=month&editorid=" + editorId + JalmelioParam.getIMEI(this));
	}

	@Override
	public void appendCachedData(BeanInterface t) {
		// Other bean types, or a bean without a month page, are ignored and leave the list as it
		// was.
		if (t instanceof CategoryPageInfoBean && ((CategoryPageInfoBean) t).getAlbumMonthPageBean() != null) {
			monthListView.setData(((CategoryPageInfoBean) t).getAlbumMonthPageBean());
			monthListView.initViewContent();
		}
	}

	/**
	 * The variant with a view id does nothing on this screen.
	 */
	@Override
	public void appendCachedData(BeanInterface t, int viewId) {
	}
}
