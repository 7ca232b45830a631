/*
 * Shows a non-cancellable loading dialog built from a fixed layout and placed at an offset on
 * screen. showDialog sets the content, looks up the title, cancel button, progress bar and
 * percentage text, then positions the window with windowDeploy before showing it. The getters hand
 * those views to the caller for updates and return null until showDialog has run.
 */
package com.jalmelio.application.standard.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmelio.wallpaper.R;

/**
 * 设置自定义的加载框
 */
public class MyDialog extends Dialog 
{	
	private Window window = null;
	private TextView titleText;
	private ProgressBar pro;
	private TextView progressText;
	private Button cancelBtn;
	
	public MyDialog(Context context) 
	{
		super(context);
	}

	public void showDialog(int resid,int x, int y) 
	{
		setContentView(R.layout.new_dialog_main);
		titleText = (TextView)findViewById(R.id.dialog_title);
		cancelBtn = (Button)findViewById(R.id.new_cancel_btn);
		pro = (ProgressBar)findViewById(R.id.progress);
		progressText = (TextView)findViewById(R.id.progress_percent);
		windowDeploy(x, y);
		// Neither a touch outside nor the back key closes it; the caller must dismiss it.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		show();
	}
	/**
	 * 设置窗口显示
	 * @param x
	 * @param y
	 * 对话框的x y坐标
	 */
	public void windowDeploy(int x,int y)
	{
		
		window = getWindow(); 
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setBackgroundDrawableResource(R.color.vifrification); //设置窗口背景
		// With gravity CENTER, x and y are offsets from the centre of the screen, so 0,0 centres
		// the dialog.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x=x;
		wl.y=y;
		wl.gravity=Gravity.CENTER;
		window.setAttributes(wl);
	}
	public TextView getTitleText() {
		return titleText;
	}
	/**
	 * The setters only replace the stored reference; the dialog's layout is unchanged.
	 */
	public void setTitleText(TextView titleText) {
		this.titleText = titleText;
	}
	public ProgressBar getPro() {
		return pro;
	}
	public void setPro(ProgressBar pro) {
		this.pro = pro;
	}
	public TextView getProgressText() {
		return progressText;
	}
	public void setProgressText(TextView progressText) {
		this.progressText = progressText;
	}
	
	public Button getCancelBtn() {
		return cancelBtn;
	}
	public void setCancelBtn(Button cancelBtn) {
		this.cancelBtn = cancelBtn;
	}
	
	
}
