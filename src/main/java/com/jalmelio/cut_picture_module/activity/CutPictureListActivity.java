/*
 * Lists the files of the folder named by the "finder_path" extra in a grid, newest first, and
 * mirrors them as local wallpaper entries in page 16385 of the shared Wallpaper_DataSet. Tapping a
 * cell opens Wallpaper_Local_Detail_Activity with that page tag and the cell position, so grid
 * order and page order must match. Both build paths keep them matched by filling the page from the
 * same sorted list. onResume rebuilds everything from disk, so changes made on the detail screen
 * show up on return, and the activity closes once the folder is empty.
 */
package com.jalmelio.cut_picture_module.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.cut_picture_module.adapter.CutPictureListAdapter;
import com.jalmelio.cut_picture_module.entity.PictureFileListData;
import com.jalmelio.my.Wallpaper_Local_Detail_Activity;
import com.jalmelio.wallpaper.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CutPictureListActivity extends Activity {
	private GridView myGridView;
	private CutPictureListAdapter myCutPictureListAdapter;
	List<File> fileArrayList = new ArrayList<File>();
	private PictureFileListData pictureFileListData = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_pic_layout);
		TextView titleTV = (TextView) findViewById(R.id.wp_title_text_view);
		titleTV.setText("已裁剪壁纸");
		myGridView = (GridView) this.findViewById(R.id.gridView);
		myGridView.setSelector(new ColorDrawable(0));

		// Image loading continues during a slow scroll and pauses only during a fling.
		boolean pauseOnScroll = false; // or true
		boolean pauseOnFling = true; // or false
		PauseOnScrollListener listener = new PauseOnScrollListener(
				ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
		myGridView.setOnScrollListener(listener);

		Intent intent = getIntent();
		String path = intent.getStringExtra("finder_path");

		File file = new File(path);
		// The extra must name an existing, readable folder.
		File[] fileList = file.listFiles();
		for (File file2 : fileList) {
			fileArrayList.add(file2);
		}
		Comparator cmp = new FileModifyTimeComparator();
		Collections.sort(fileArrayList, cmp);

		myCutPictureListAdapter = new CutPictureListAdapter(fileArrayList, this);
		myGridView.setAdapter(myCutPictureListAdapter);
		myGridView.setOnItemClickListener(new ItemClickListener());
		Button backBtn = (Button) findViewById(R.id.wp_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CutPictureListActivity.this.finish();
			}
		});
		// onResume runs right after onCreate, so reloadData rebuilds this list and the page once
		// more before the grid is first shown.
		makeWallpaperInfo(fileArrayList);
	}

	private void reloadData() {
		Intent intent = getIntent();
		String path = intent.getStringExtra("finder_path");
		File file = new File(path);
		File[] fileList = file.listFiles();
		// With no files left there is nothing to show, so the activity closes instead of showing
		// an empty grid.
		if(fileList.length==0){
			this.finish();
		} else {
			List<File> tmpFileAL = new ArrayList<File>();
			for (File file2 : fileList) {
				tmpFileAL.add(file2);
			}
			Comparator cmp = new FileModifyTimeComparator();
			Collections.sort(tmpFileAL, cmp);
			makeWallpaperInfo(tmpFileAL);
			// The adapter gets the new list, while fileArrayList keeps the list read in onCreate.
			myCutPictureListAdapter.setFileList(tmpFileAL);
			myCutPictureListAdapter.notifyDataSetChanged();
			myCutPictureListAdapter.notifyDataSetInvalidated();
			myGridView.invalidateViews();
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		reloadData();
	}

	private void makeWallpaperInfo(List<File> tmpFAL) {
		WallpaperInfoBean wPInfo;
		// 该对象包含该页所有壁纸的信息
		WallpaperPageInfoBean wPageInfo = Wallpaper_DataSet.getInstance()
				.getWallpaperCollection(16385);
		if (wPageInfo.getWallpaperInfoBeans() != null) {
			wPageInfo.getWallpaperInfoBeans().clear();
		}

		List<File> fileList = tmpFAL;
		// The cast requires an ArrayList, which both callers pass.
		ArrayList<File> fileListArray = (ArrayList<File>) fileList;
		Group<WallpaperInfoBean> wallpaperInfoGroup = new Group<WallpaperInfoBean>();
		for (int j = 0; j < fileListArray.size(); j++) {
			wPInfo = new WallpaperInfoBean();
			String fileID = fileListArray.get(j).getAbsolutePath();
			String picturePath = fileListArray.get(j).getName();

			// The title is the full file name, extension included.
			wPInfo.setTitle(picturePath);
			wPInfo.setIs_local(1);
			wPInfo.setFile_path(fileID);

			wallpaperInfoGroup.add(wPInfo);
		}
		wPageInfo.setWallpaperInfoBeans(wallpaperInfoGroup);
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i,
				long l) {
			MobclickAgent.onEvent(CutPictureListActivity.this,
					"cut_cut_list_item_click");
			Bundle bundle = new Bundle();
			bundle.putInt("position", i);
			bundle.putInt("tag", 16385);
			// data_number is taken from fileArrayList, the list read in onCreate.
			bundle.putInt("data_number", fileArrayList.size());
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(CutPictureListActivity.this,
					Wallpaper_Local_Detail_Activity.class);
			CutPictureListActivity.this.startActivity(intent);
		}
	}

	class FileModifyTimeComparator implements Comparator<File> {
		@Override
		public int compare(File object1, File object2) {
			// Sorts by modification time in descending order, using comparisons rather than
			// subtraction so no long difference is squeezed into an int. For example, times 200
			// and 100 return -1, which puts the 200 file first.
			long i1 = object1.lastModified();
			long i2 = object2.lastModified();
			if (i1 < i2)
				return 1;
			else if (i1 > i2)
				return -1;
			else
				return 0;
		}
	}
}
