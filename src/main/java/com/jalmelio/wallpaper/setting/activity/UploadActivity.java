/*
 * Page with upload instructions. Its description text uses the typeface and sample text from
 * FontHelper, a copy button puts the shown link on the clipboard, and a back button leaves the
 * page. start() opens the page from any Context.
 */
package com.jalmelio.wallpaper.setting.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.permission.FontHelper;
import com.jalmelio.wallpaper.common.base.BaseActivity;

/**
 * 图片上传
 */

public final class UploadActivity extends BaseActivity implements View.OnClickListener {
	private TextView linkText;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hm_button_back:
			onBackPressed();
			break;
		case R.id.bt_copy:
		      ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
		      // The clip copies whatever tv_link shows at the moment of the tap, labelled with the
		      // app name string.
		      cmb.setPrimaryClip(ClipData.newPlainText(getResources().getString(com.qq.e.R.string.app_name), linkText.getText()));
			Toast.makeText(this,"复制成功",Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_this_pic_upload);
		findViewById(R.id.bt_copy).setOnClickListener(this);
		findViewById(R.id.hm_button_back).setOnClickListener(this);
		linkText = (TextView)findViewById(R.id.tv_link) ;
		TextView hm_desc=(TextView) findViewById(R.id.hm_desc);
		Typeface fontType= FontHelper.getTypeface(this);
		hm_desc.setTypeface(fontType);
		hm_desc.setText(FontHelper.getSampleText());
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, UploadActivity.class);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; an
		// Activity context launches into its own task without it.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
