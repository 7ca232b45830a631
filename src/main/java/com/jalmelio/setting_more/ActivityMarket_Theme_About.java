/*
 * Shows the About screen with the app's contact links. onCreate reads the installed version name
 * and wires four rows and a back button to one shared listener. That listener dispatches by view
 * id: it closes the screen, shows a version dialog, opens a web page, starts an email compose, or
 * opens a social page. onResume and onPause report the screen's session to the analytics agent.
 */
package com.jalmelio.setting_more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

public class ActivityMarket_Theme_About extends Activity {
	private LinearLayout layoutBtnSendHomePage,layoutBtnSendMarket, layoutBtnSendWeibo,layoutBtnVersioninformation;
	private RelativeLayout versioninformation;
	private TextView Themetab_more_help_top,Themetab_more_help_down;
	private Button btnBack;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_themetab_about);
		// Keeps this initial value when the package lookup throws NameNotFoundException, which is
		// only logged.
		String nowVersion ="";
		try {
			PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(),0);
			nowVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		LinearLayout mainLayout = (LinearLayout) this.findViewById(R.id.mainView);
		JalmelioParam.fixBackgroundRepeat(mainLayout);
		
		layoutBtnSendHomePage = (LinearLayout) this.findViewById(R.id.themetab_jalmelio_homepage_main);
		layoutBtnSendMarket = (LinearLayout) this.findViewById(R.id.themetab_more_about_market_mail_main);
		layoutBtnSendWeibo = (LinearLayout) this.findViewById(R.id.themetab_more_about_servie_mail_main);
		layoutBtnVersioninformation = (LinearLayout) this.findViewById(R.id.themetab_about_versioninformation);
		btnBack = (Button) this.findViewById(R.id.themetab_more_back);
		layoutBtnSendHomePage.setOnClickListener(onListener);
		layoutBtnSendWeibo.setOnClickListener(onListener);
		layoutBtnSendMarket.setOnClickListener(onListener);
		layoutBtnVersioninformation.setOnClickListener(onListener);
		btnBack.setOnClickListener(onListener);
	}
	/**
	 * 出现版本信息详情
	 */
	
	public void showVersionInformationDialog() {
		// Inflates a fresh dialog layout on each call and stores it in versioninformation; the
		// single negative button only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		versioninformation = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.alert_dialog_versioninformation, null);
		builder.setView(versioninformation);
		builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		builder.create().show();
	}

	/**
	 * One listener serves all five views by switching on the clicked id; an id not listed falls
	 * through and does nothing.
	 */
	private View.OnClickListener onListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.themetab_more_back:
				ActivityMarket_Theme_About.this.finish();
				break;
			case R.id.themetab_about_versioninformation:
				showVersionInformationDialog();
				break;
			case R.id.themetab_jalmelio_homepage_main:
				String data="http://www.wallpaper-vendor.example";
				Uri uri=Uri.parse(data);
			    // An implicit ACTION_VIEW intent on the URI lets the system pick a browser;
			    // startActivity throws ActivityNotFoundException if no installed app can handle
			    // it.
			    Intent intent=new Intent();
			    intent.setAction("android.intent.action.VIEW");
			    intent.setData(uri);
			    startActivity(intent);
				break;
			case R.id.themetab_more_about_market_mail_main:
				//实现发送邮件的操作
				Intent marketIntent=new Intent(Intent.ACTION_SEND);
				// ACTION_SEND carries the recipient as a one-element EXTRA_EMAIL array with an
				// empty subject and body. Wrapping it in a chooser makes the user pick a mail app
				// each time.
				marketIntent.setType("plain/text");
				String tomarket="market@wallpaper-vendor.example";
				marketIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{tomarket});
				marketIntent.putExtra(Intent.EXTRA_SUBJECT, "");
				marketIntent.putExtra(Intent.EXTRA_TEXT, "");
				ActivityMarket_Theme_About.this.startActivity(Intent.createChooser(marketIntent, "发送邮件..."));
				break;
			case R.id.themetab_more_about_servie_mail_main:
				//前往微博地址
				String weibodata="http://weibo.com/sample-account";
				Uri weibouri=Uri.parse(weibodata);
			    // Uses the same VIEW intent pattern as the homepage row, so it has the same
			    // failure mode when no app handles the URI.
			    Intent weibointent=new Intent();
			    weibointent.setAction("android.intent.action.VIEW");
			    weibointent.setData(weibouri);
			    startActivity(weibointent);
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
}
