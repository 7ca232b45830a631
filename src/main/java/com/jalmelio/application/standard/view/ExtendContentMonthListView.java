/*
 * A frame that shows a list of month album pages. Callers store a group with setData and then call
 * initViewContent, which inflates the list layout, adds it to this frame and binds the group
 * through a ContentMonthListAdapter; if no group was set first, the list is left with no adapter.
 */
package com.jalmelio.application.standard.view;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.ContentMonthListAdapter;
import com.jalmelio.application.standard.bean.AlbumMonthPageBean;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.wallpaper.R;

public class ExtendContentMonthListView extends FrameLayout {
	public  TextView  tv ;
	private Context  context ;

	public Group<AlbumMonthPageBean>   gs ;
	public  ContentMonthListAdapter  adapter = null ;
	/**
	 * Computed once when the class loads, from the external storage path at that moment.
	 */
	public static final String JALMELIO_WALLPAPER_THEME_PIC = Environment.getExternalStorageDirectory().toString() + "/jalmelio/wallpaper/";
	public ExtendContentMonthListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context ;
	}

	public ExtendContentMonthListView(Context context) {
		super(context);
		this.context = context ;
	}
	/**
	 * Each call adds another inflated copy of the layout to this frame; the adapter is created on
	 * the first call that has data and reused after that.
	 */
	public  void   initViewContent(){
		RelativeLayout linView = (RelativeLayout)LayoutInflater.from( context ).inflate( R.layout.market_album_month_list , null );
		RelativeLayout mainLayout = (RelativeLayout)linView.findViewById( R.id.mainView );
		JalmelioParam.fixBackgroundRepeat( mainLayout );
		ListView listView = (ListView)linView.findViewById( R.id.content_list_view );
		addView( linView );
		if(gs!=null){
			if(adapter==null)
				adapter = new ContentMonthListAdapter( context );
			adapter.setData( gs );
			listView.setAdapter( adapter );
		}
	}
	public  void   setData(Group<AlbumMonthPageBean>  gs){
		this.gs = gs ;
	}
}
