/*
 * Shows a full-screen preview of the theme file named in the launching Intent's "name" and
 * "filepath" extras, with a back, apply and delete bar built in code over the preview. Applying
 * saves the path and name to the "jalmelio_jinshang" preferences and creates a "jalmelio.lock"
 * file, then either shows a toast or closes and ends the process, depending on static flags in
 * ActivityMarket_main. Deleting removes the file, raises the static
 * JalmelioParam.isDeleteJingShangPB flag and closes. Analytics sessions follow onResume and
 * onPause.
 */
package com.jalmelio.jinshan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.activity.ActivityMarket_main;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.crazyit.imagemain.AnimView;

public class AvctivityMarket_Theme_Jinshang_Detail extends Activity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
		
	}

	
	public void setView(){
		// Cleared on every open, so the flag reads true only after deleteTheme has run on this
		// screen.
		JalmelioParam.isDeleteJingShangPB = false;
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// getExtras() is null when the Intent has no extras, and the next line would then throw,
		// so callers must supply both keys.
		Bundle extras = getIntent().getExtras();
		final String themeName = extras.getString("name");
		final String FilePath = extras.getString("filepath");
		final AnimView av = new AnimView(this,FilePath);
		RelativeLayout myLinear = new RelativeLayout(this);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		myLinear.addView(av,params1);
		
		
		// Inflated with a null parent, so the root's own layout params are dropped and params2
		// decides its size: full width, pinned to the bottom over the preview.
		View contentView = LayoutInflater.from(this).inflate(R.layout.detail_title_jinshan, null);
		Button backBtn = (Button)contentView.findViewById(R.id.back_button);
		Button applyBtn = (Button)contentView.findViewById(R.id.apply_button);
		Button deletBtn = (Button)contentView.findViewById(R.id.delete_button);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		myLinear.addView(contentView,params2);
		
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		applyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				applyJinShang(FilePath, themeName);
			}
		});
		
		deletBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteTheme(FilePath, themeName);
			}
		});
		
		setContentView(myLinear);
	}
	
	public void deleteTheme(String filepath,String name){
		// A missing file is not treated as an error; the flag is raised and the screen closes
		// either way.
		File file = new File(filepath);
		if(file.exists()){
			file.delete();
		}
		JalmelioParam.isDeleteJingShangPB = true;
		finish();
	}
	
	private void applyJinShang(String filepath,String name) {
 		if (filepath != null) {
 			try {
 				// commit() writes synchronously and returns false on failure, in which case apply
 				// stops with no lock file, toast or exit.
 				if (!getSharedPreferences("jalmelio_jinshang", Context.MODE_WORLD_READABLE)
 						.edit()
 						.putString("filepath", filepath)
 						.putString("fileName", name)
 						.putBoolean("isChangeSkin", true)
 						.commit()) {
 					return;
 				}
 				
 				// Created only when absent, so repeated applies reuse one file; an IOException
 				// here goes to the catch and also skips the toast or exit step.
 				File moxiulock = new File(JalmelioParam.JALMELIO_MARKET_JINSHANG + "jalmelio.lock");
 				if(!moxiulock.exists()){
 					moxiulock.createNewFile();
 				}
 				
 			} catch (Exception e) {
 				e.printStackTrace();
 				return;
 			}
 			// The user stays on this screen with a toast only when cooperation is 0 and isFirstKey
 			// is false; every other combination finishes the activity and ends the whole process.
 			if (ActivityMarket_main.cooperation == 0 && !ActivityMarket_main.isFirstKey) {
 				ExtendsToast.makeText(AvctivityMarket_Theme_Jinshang_Detail.this, R.string.sure_jinshan_setting, Toast.LENGTH_SHORT).show();
 				MobclickAgent.onEvent(this, "upFromJalmelioAndApplyJinshan");
 			} else {
 				MobclickAgent.onEvent(this, "userApplyJinShan");
 				finish();
 				try {
 					// Gives finish() a one-second head start before the process is torn down.
 					Thread.sleep(1000);
 				} catch (InterruptedException e) {
 					e.printStackTrace();
 				}
 				System.exit(0);
 				android.os.Process.killProcess(android.os.Process.myPid());
 			}
 		}
 	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(AvctivityMarket_Theme_Jinshang_Detail.this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(AvctivityMarket_Theme_Jinshang_Detail.this);
	}
}
