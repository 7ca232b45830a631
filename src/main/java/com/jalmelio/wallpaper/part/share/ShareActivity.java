/*
 * Maps the share target picked on the base share screen to a type string and resets the download
 * count kept in AppConfig. onItemSelected stores shareType, which onShareComplete reads later. The
 * count is reset on selection for every target except "qq", and again when any share completes.
 */
package com.jalmelio.wallpaper.part.share;

import com.jalmelio.share.ui.BaseShareActivity;
import com.jalmelio.wallpaper.permission.AppConfig;

import java.util.Properties;

/***
 * 分享界面
 */

public class ShareActivity extends BaseShareActivity {
	
	private String shareType;
	
	@Override
	public void onItemSelected(int id) {
		super.onItemSelected(id);
		// The id is zero-based, so id 0 becomes case 1 ("qq") and id 5 becomes "more". Any other
		// id leaves shareType as it was.
		switch (id+1) {
		case 1:
			shareType = "qq";
			break;
		case 2:
			shareType = "weibo";
			break;
		case 3:
			shareType = "weixin";
			break;
		case 4:
			shareType = "qqZone";
			break;
		case 5:
			shareType = "pengyouquan";
			break;
		case 6:
			shareType = "more";
			break;
		default:
			break;
		}

		Properties prop = new Properties();
		prop.setProperty("type", shareType);

		if (!shareType.equals("qq")){
			AppConfig.getInstance(this).resetDownloadNum();
		}
	}


	@Override
	public void onShareComplete() {
		super.onShareComplete();
		Properties prop = new Properties();
		prop.setProperty("type", shareType);

		AppConfig.getInstance(this).resetDownloadNum();
	}
	
	
}
