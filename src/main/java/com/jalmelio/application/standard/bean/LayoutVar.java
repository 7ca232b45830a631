package com.jalmelio.application.standard.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of one theme cell that show its download state, and the name of the theme the cell
 * shows now.
 */
public class LayoutVar {

	public TextView textView;
	public ProgressBar downProgress;
	public View downBg;
	public ImageView pauseDown;
	public View cancelDown;
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
