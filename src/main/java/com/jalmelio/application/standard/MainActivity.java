/*
 * Requests the home channel list at start. onCreate runs a GetCommonTask with an
 * AllChannelInfoParser on the home URL and passes this activity, which implements
 * EndlessListCallBack, to the task. appendCachedData then logs each category URL of the received
 * bean.
 */
package com.jalmelio.application.standard;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.asynctask.GetCommonTask;
import com.jalmelio.application.standard.bean.AllChannelInfo;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.parsers.AllChannelInfoParser;
import com.jalmelio.application.standard.utils.Elog;

public class MainActivity extends Activity implements EndlessListCallBack {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GetCommonTask task = new GetCommonTask(this, new AllChannelInfoParser());
		task.execute(JalmelioParam.getHomeUrl());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void appendCachedData(BeanInterface beanInterface) {
		// The cast assumes the parser produced an AllChannelInfo; any other bean type throws
		// ClassCastException.
		AllChannelInfo allChannelInfo = (AllChannelInfo)beanInterface;
		for (int i = 0;i<allChannelInfo.getCateInfo().size();i++) {
			Elog.i("xx", allChannelInfo.getCateInfo().get(i).getUrl()+"------");
		}

	}


	@Override
	public void appendCachedData(BeanInterface beanInterface, int viewId) {

	}

}
