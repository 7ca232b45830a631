/*
 * Lists the wallpapers stored on the device so the user can select and delete them. onCreate takes
 * the list from the shared Wallpaper_DataSet collection, or rebuilds it by scanning external
 * storage in getFilterJalmelioWallper when that collection is empty. initView then hands the list
 * to LocalManagerAdapter. The select-all controls flip isSlectAll and the adapter's selection, and
 * delete asks for confirmation before calling the adapter. The adapter reports back through
 * actionBack with a state code that either closes the screen or changes the delete button's look.
 */
package com.jalmelio.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.LocalManagerAdapter;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.application.standard.utils.DefaultActionBack;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class Wallpaper_Local_Manager_Activity extends Activity  implements DefaultActionBack{
	LocalManagerAdapter adatper;
	Button selectAll,delete ,back;
	RelativeLayout rrl;
	TextView selectTx;
	ListView gv;
	/**
	 * True after select-all was pressed; each press flips it and swaps the button background and
	 * label, so the next press undoes the selection.
	 */
	boolean isSlectAll;
	View.OnClickListener loclclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.theme_back_togrid:
				finish();
				break;
			// The button and its label share one branch, so tapping either one toggles the
			// selection the same way.
			case R.id.delet_selectall_btn:
			case R.id.wallpaper_selecte_text:
				if(!isSlectAll){
					isSlectAll = true;
					selectAll.setBackgroundResource(R.drawable.wallpaper_delet_cancel_btn);
					selectTx.setText(R.string.theme_checkhome_cancel);
					adatper.seleteAll(true);
				}else{
					isSlectAll = false;
					selectAll.setBackgroundResource(R.drawable.wallpaper_delet_selectall_btn);
					selectTx.setText(R.string.select_all_wallpaper);
					adatper.seleteAll(false);
				}
				
				break;
			case R.id.delet_select_wallpaper_btn:
				// The confirmation dialog opens only when the adapter reports at least one
				// selected item; with none selected, tapping delete does nothing.
				if(adatper.getDeleteLen() > 0){
					showWarmDialog();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Starts empty. onCreate either replaces it with the cached collection's list or has
	 * getFilterJalmelioWallper fill it, and then passes it to the adapter.
	 */
	private Group<WallpaperInfoBean> themeItemInfos = new Group<WallpaperInfoBean>();
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		setContentView(R.layout.wallpaper_local_manager);
		// Reuses the cached collection when it holds items. Otherwise storage is rescanned, and
		// getFilterJalmelioWallper refills this same collection.
		WallpaperPageInfoBean page = Wallpaper_DataSet.getInstance().getWallpaperCollection(16384);
		if (page.getWallpaperInfoBeans() != null&&page.getWallpaperInfoBeans().size()>0) {
			themeItemInfos = page.getWallpaperInfoBeans();
		}else{
			getFilterJalmelioWallper();
		}
		initView();
	}

	private AdapterView.OnItemClickListener onGridClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, final View view,
				int position, long id) {
		};
	};
	
	/**
	 * Must run after themeItemInfos is settled, because setDate receives that list. The header is
	 * added before setAdapter, which ListView requires on older platform versions. rrl gets the
	 * shared listener, but its id matches no case, so clicks on that bar reach the default branch.
	 */
	public void initView() {
		adatper = new LocalManagerAdapter(this);
		adatper.setDate(themeItemInfos);
		View header = getLayoutInflater().inflate(R.layout.cate_list_header, null);
		gv = (ListView) findViewById(R.id.market_local_manager_list);
		gv.addHeaderView(header);
		gv.setAdapter(adatper);
		back = (Button) findViewById(R.id.theme_back_togrid);
		back.setOnClickListener(loclclick);
		selectAll =(Button) findViewById(R.id.delet_selectall_btn);
		delete =(Button) findViewById(R.id.delet_select_wallpaper_btn);
		selectTx = (TextView) findViewById(R.id.wallpaper_selecte_text);
		rrl = (RelativeLayout) findViewById(R.id.market_album_bar1);
		selectAll.setOnClickListener(loclclick);
		delete.setOnClickListener(loclclick);
		selectTx.setOnClickListener(loclclick);
		rrl.setOnClickListener(loclclick);
	}
	
	/**
	 * Positive button dismisses the dialog, runs the adapter's deletion and logs an analytics
	 * event. The neutral button only dismisses.
	 */
	private void showWarmDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.exit_program_warning)
				.setMessage(getResources().getString(R.string.delete_wallpaper_confirm))
				.setPositiveButton(R.string.aiJalmeLio_httpbutton,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								adatper.deletBT();
								MobclickAgent.onEvent(Wallpaper_Local_Manager_Activity.this, "local_delete_success");
							}
						})
				.setNeutralButton(R.string.theme_checkhome_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
	}
	
	/**
	 * Does nothing unless external storage is mounted, which leaves themeItemInfos as it was.
	 * Otherwise it merges this app's local wallpapers with, when isLoadLocalWallpaper allows it,
	 * the other local wallpapers, and skips either list when it is null.
	 */
	public void getFilterJalmelioWallper() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ArrayList<File> allFile = new ArrayList<File>();
			ArrayList<File> localJalmelioFile = JalmelioParam.getJalmelioLocalWallpaper();
			if (localJalmelioFile != null) {
				allFile.addAll(localJalmelioFile);
			}
			boolean isload = JalmelioParam.isLoadLocalWallpaper(this);
			if (isload) {
				ArrayList<File> localOhterFile = JalmelioParam
						.getOtherLocalWallpaper();
				if (localOhterFile != null) {
					allFile.addAll(localOhterFile);
				}
			}
			int length = allFile.size();
			// Sorts the whole index range 0..length-1; with no files found the range is 0..-1.
			JalmelioParam.quickSort(allFile, 0, length - 1);
			// Both lists are cleared before the refill so a rescan does not append duplicate
			// entries.
			if (themeItemInfos != null) {
				themeItemInfos.clear();
			}
			WallpaperPageInfoBean page = Wallpaper_DataSet.getInstance()
					.getWallpaperCollection(16384);
			if (page.getWallpaperInfoBeans() != null) {
				page.getWallpaperInfoBeans().clear();
			}
			for (int i = 0; i < length; i++) {
				WallpaperInfoBean themeItemInfo = new WallpaperInfoBean();
				String filePath = allFile.get(i).getAbsolutePath();
				String name = filePath.substring(filePath.lastIndexOf("/") + 1);
				// File names may look like "resId@title.ext"
				String resId = null;
				int lastIndex = name.lastIndexOf("@");
				int start = 0;
				if (lastIndex != -1) {
					resId = name.substring(0, lastIndex);
					start = lastIndex + 1;
				}
				int space = name.lastIndexOf(".");
				String title;
				// With no dot after start (space is -1 or falls before the '@'), the whole file
				// name, including any id prefix, becomes the title; for example "readme" stays
				// "readme".
				if (start < space)
					title = name.substring(start, space);
				else
					title = name;
				if (resId != null)
					themeItemInfo.setResid(resId);
				themeItemInfo.setTitle(title);
				themeItemInfo.setIs_local(1);
				themeItemInfo.setFile_path(filePath);
				themeItemInfos.add(themeItemInfo);
			}
			// Stores the rebuilt list back into the shared collection so a later onCreate can
			// reuse it without scanning.
			if (page != null)
				page.setWallpaperInfoBeans(themeItemInfos);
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

	@Override
	public void actionBack(int state) {
		if (state == 1) {
			gv.setAdapter(adatper);
			gv.invalidate();
			finish();
		} else if (state == 2) {
			finish();
		}else if (state == 3) {
			delete.setBackgroundResource(R.drawable.wallpaper_delet_wallpaper_btn);
		}else if (state == 4) {
			delete.setBackgroundResource(R.drawable.delete_wallpaper_iv);
		}

	
	}

}
