/*
 * Collects custom wallpaper files from external storage, turns each into a local
 * WallpaperInfoBean, and shows them in a ListView with a header row. onCreate must run
 * getFilterJalmelioWallper before initView, because the adapter receives the themeItemInfos group
 * that the filter step has just filled. The same group object is also stored as page 16385 of the
 * shared Wallpaper_DataSet, so the list and any screen reading that page see the same entries. The
 * back button and actionBack both close the activity.
 */
package com.jalmelio.cut_picture_module.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.application.standard.utils.DefaultActionBack;
import com.jalmelio.cut_picture_module.adapter.CutImageListAdapter;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class CutImageListActivity extends Activity implements DefaultActionBack{
	Button back;
	ListView gv;
	private Group<WallpaperInfoBean> themeItemInfos = new Group<WallpaperInfoBean>();
	CutImageListAdapter adatper;
	boolean isSlectAll=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    System.gc();
	    setContentView(R.layout.cut_custom_image_list);
	    getFilterJalmelioWallper();
	    initView();
	}
	public void initView()
	{
		 adatper = new CutImageListAdapter(this);
		 adatper.setDate(themeItemInfos);
		 View header = getLayoutInflater().inflate(R.layout.cate_list_header, null);
		 gv = (ListView)findViewById(R.id.market_local_manager_list);
		 gv.addHeaderView(header);
		 gv.setAdapter(adatper);
		 back = (Button)findViewById(R.id.theme_back_togrid);
		 back.setOnClickListener(loclclick);
	}
	
	 public void  getFilterJalmelioWallper(){
		  // Without mounted storage the method returns before touching the list, so the screen
		  // shows only the header.
		  if (!android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
			  return;
		  }
		  int i =0;
		  ArrayList<File>f=new ArrayList<File>();
		  ArrayList<File> localJalmelioFile=JalmelioParam.getJalmelioCustomWallpaper();
		  
		  if(localJalmelioFile!=null){
			  f.addAll(localJalmelioFile);
		  }
		  int size = f.size();
		  // Sorting first makes the list order follow JalmelioParam.quickSort.
		  JalmelioParam.quickSort(f, 0, size-1);
		  if(themeItemInfos!=null){
			  themeItemInfos.clear();
		  }
		  WallpaperPageInfoBean  page = Wallpaper_DataSet.getInstance().getWallpaperCollection(16385);
		  if(page.getWallpaperInfoBeans()!=null){
				page.getWallpaperInfoBeans().clear();
			  }
		  for(i=0;i<size;i++){
			  WallpaperInfoBean themeItemInfo = new WallpaperInfoBean();
			  String path=f.get(i).getAbsolutePath();
			  String name=path.substring(path.lastIndexOf("/")+1);
			  String resid=null;
			  int index=name.lastIndexOf("@");
			  if(index!=-1){
				  resid=name.substring(0,index);
				  index+=1;
			  }else{
				  index=0;
			  }
			  int last=name.lastIndexOf(".");
			  String pictureName=null;
			  if(index!=-1&&index<last){
				  pictureName=name.substring(index,last);
			  }else{
				  pictureName=name;
			  }
			  if(resid!=null){
				  themeItemInfo.setResid(resid);  
			  }
			  themeItemInfo.setTitle(pictureName);
			  themeItemInfo.setIs_local(1);
			  themeItemInfo.setFile_path(path);
			  themeItemInfos.add(themeItemInfo); 
		  }
		  if(page!=null){
			  // Hands over the list object itself, so a later clear of themeItemInfos also empties
			  // the page.
			  page.setWallpaperInfoBeans(themeItemInfos);
		  } 
	  }
	 
	
	 
	 View.OnClickListener loclclick=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			int tag = v.getId();
			switch(tag)
			{
			case R.id.theme_back_togrid:
				CutImageListActivity.this.finish();
				break;
			default:
				break;
			}
		}
		 
	 };
	 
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
	public void actionBack(int flag) {
		if (flag==1) {
			gv.setAdapter(adatper);
			gv.invalidate();
			finish();
		}else if(flag==2) {
			finish();
		}
	}
	
	
}
