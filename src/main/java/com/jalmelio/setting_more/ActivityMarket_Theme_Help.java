/*
 * Shows a help screen of questions in an expandable list, where each group expands to exactly one
 * answer. Titles and answers come from two parallel string arrays that are matched by index. The
 * screen width read in onCreate sizes the group rows and answer views: 70% of the width on screens
 * wider than 480 px, 90% otherwise. The back button only closes the activity, and onResume and
 * onPause report to the analytics agent.
 */
package com.jalmelio.setting_more;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

public class ActivityMarket_Theme_Help extends Activity {
	private ExpandableListView mexpendableListview;
	private MyExpandableListAdapter mexpandableAdapter;
    private Button  btnBack;
	/**
	 * Set at the end of onCreate, after setAdapter. The adapter reads it only when rows are built,
	 * which happens once layout runs after onCreate returns.
	 */
	int screenW;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.market_themetab_more_help);
	LinearLayout mainLayout = (LinearLayout) this.findViewById(R.id.mainView);
	JalmelioParam.fixBackgroundRepeat(mainLayout);
	mexpendableListview = (ExpandableListView) findViewById(R.id.themetab_more_help_expandablelistview);
	// A null group indicator hides the default arrow; getGroupView draws its own expanded or
	// collapsed icon instead.
	mexpendableListview.setGroupIndicator(null);
	mexpandableAdapter = new MyExpandableListAdapter(this);// 初始化适配器
	mexpendableListview.setAdapter(mexpandableAdapter);// 给listview设置适配器
	btnBack = (Button) this.findViewById(R.id.themetab_help_back);
	btnBack.setOnClickListener(onListener);
	// Screen width, used to size the list items
	DisplayMetrics dm = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(dm);
	screenW = dm.widthPixels;
	}
	
	private View.OnClickListener onListener = new View.OnClickListener() {
		public void onClick(View v) {
			ActivityMarket_Theme_Help.this.finish();
		}
	};
	
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		private LayoutInflater mInflater;
		/**
		 * Both arrays load when the adapter is constructed, through the enclosing activity's
		 * getResources, so the adapter can only be created once the activity has resources.
		 */
		public String[] Helpgroups = getResources().getStringArray(
				R.array.market_themetab_more_help_items);// 获取R文件中的标题

		// 每一个标题下面的标签数组
		public String[] childrenDetail = getResources().getStringArray(
				R.array.market_themetab_more_help_items_detail);
		private Context mcontext;
		public MyExpandableListAdapter(Context context) {
			mcontext = context;
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Ignores childPosition because each group has exactly one child. childrenDetail must have
		 * at least as many entries as Helpgroups, or expanding a later group throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public Object getChild(int groupPosition, int childPosition) {
			return childrenDetail[groupPosition];
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {

			return 1;
		}

		public TextView getGenericView() {
			// Layout parameters for the ExpandableListView
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Example: a screenW of 720 gives a width of 504, and a screenW of 480 is not above
			// the limit, so it gives 432.
			if(screenW>480)
			{
				lp.width = (screenW*7)/10;
			}else
			{
				lp.width = (screenW*9)/10;
			}
			TextView textView = new TextView(mcontext);
			textView.setLayoutParams(lp);
			// Center the text
			textView.setGravity(Gravity.CENTER);
			// Set the text starting position
			textView.setPadding(8, 8, 8, 8);
			textView.setTextColor(getResources().getColor(
					R.color.change_child_color));
			textView.setTextSize(16);

			textView.setBackgroundResource(R.drawable.list_above_nor_smal);
			return textView;
		}

		/**
		 * Builds a new TextView on every call and ignores convertView, so answer views are never
		 * recycled.
		 */
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			TextView textView = getGenericView();
			String textdetail = childrenDetail[groupPosition];
			textView.setText(textdetail);
			return textView;
		}

		public Object getGroup(int groupPosition) {
			return Helpgroups[groupPosition];
		}

		public int getGroupCount() {
			return Helpgroups.length;
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;

		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
				// Reuses convertView when one is given. Inflating with the parent supplies layout
				// params, whose width is then overwritten in place using the same 70%/90% rule.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.market_themetab_help_grouplayout, parent, false);
				}
				ViewGroup.LayoutParams  lp = convertView.getLayoutParams();
				if(screenW>480)
				{
					lp.width = (screenW*7)/10;
				}else
				{
					lp.width = (screenW*9)/10;
				}
				TextView ThemeTitle = (TextView) convertView.findViewById(R.id.groupName);
				ImageView imageView =(ImageView) convertView.findViewById(R.id.groupIndicator);
				ThemeTitle.setText(Helpgroups[groupPosition]);
				// The icon follows the expansion state each time the row is rebound, so recycled
				// rows never keep a stale icon.
				if (isExpanded) {
					imageView.setBackgroundResource(R.drawable.market_themetab_manage_expand);
				} else {
					imageView.setBackgroundResource(R.drawable.market_themetab_manage_normal);
				}
				
				return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Ids are the positions themselves, which stay stable because both arrays are fixed once
		 * loaded.
		 */
		public boolean hasStableIds() {
			return true;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		 MobclickAgent.onResume(this); 
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPause(this); 
	}
}
