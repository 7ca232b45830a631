package com.jalmelio.application.standard.classinterface;

import com.jalmelio.application.standard.bean.ThemeItemInfo;

/**
 * Download progress of a theme: bytes so far, total bytes, and whether it has finished.
 */
public interface ProgressCallBack {

	void setCallBack(long currentpos, long filesize, boolean isFinish, ThemeItemInfo themeItemInfo);
}
