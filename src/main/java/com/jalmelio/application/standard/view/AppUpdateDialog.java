/*
 * Shows an update prompt in one of two modes and offers static helpers for the downloaded update
 * package. The constructor inflates one layout and, by the flag, either shows a plain "already
 * newest" message with the spinner hidden, or shows the update text with confirm and cancel
 * buttons wired to onClick. onClick records the choice in m_bOK and dismisses, so isM_bOK reflects
 * the choice once the dialog has closed. The static methods read the size of the temporary
 * download file and hand a package file to the system installer.
 */
package com.jalmelio.application.standard.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.wallpaper.R;

import java.io.File;

public class AppUpdateDialog extends AlertDialog implements  View.OnClickListener {
	private Button okUpdateButton , cancelUpdateButton ;
	private Context mcontext;
	/**
	 * Set to true only by the confirm button; it starts false and stays false in the no-update
	 * mode, where no button gets a listener.
	 */
	private boolean m_bOK;

	/**
	 * isneedUpdate is unboxed by the if test, so a null Boolean throws NullPointerException.
	 */
	public AppUpdateDialog(Context context , Boolean isneedUpdate) {
		super(context);
		this.mcontext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout dialoglayout = (LinearLayout) inflater.inflate( R.layout.updateapp_dialogview , null );
		this.setView( dialoglayout );
		LinearLayout linelayoutProgress = (LinearLayout)dialoglayout.findViewById( R.id.linelayout_getupdateinfo );
		ScrollView isNeedunpdate = (ScrollView)dialoglayout.findViewById( R.id.getupdatepackscroll );
	   if(!isneedUpdate){
		   isNeedunpdate.setVisibility( View.GONE );
		   ProgressBar progress = (ProgressBar)dialoglayout.findViewById( R.id.update_tips_pb );
		   TextView updatedip = (TextView)dialoglayout.findViewById( R.id.update_tips_tv );
		   progress.setVisibility( View.GONE );
		   updatedip.setText( context.getResources().getString( R.string.market_update_visition_isthenew ) );
	   }else{
		   linelayoutProgress.setVisibility( View.GONE );
		   isNeedunpdate.setVisibility( View.VISIBLE );
		   TextView updatedip = (TextView)dialoglayout.findViewById( R.id.update_info_tv );
		   updatedip.setText( Html.fromHtml( context.getResources().getString( R.string.market_themetab_more_aboutdip ) ) );
		   okUpdateButton = (Button)dialoglayout.findViewById( R.id.market_doget_btn );
		   cancelUpdateButton = (Button)dialoglayout.findViewById( R.id.market_docancelget_btn );
		   okUpdateButton.setOnClickListener( this );
		   cancelUpdateButton.setOnClickListener( this );
	   }
	}
	@Override
	public void onClick(View v) {

		// Every branch dismisses the dialog; only the confirm button id leaves m_bOK true.
		switch (v.getId()) {
		case R.id.market_doget_btn:
			m_bOK = true;
			dismiss();
			break;
		case R.id.market_docancelget_btn:
			m_bOK = false;
			dismiss();
			break;
		default:
			m_bOK = false;
			dismiss();
			break;
		}
	}
	public boolean isM_bOK() {
		return m_bOK;
	}
    //检测安装包下载的缓存文件大小
	public  static  long  getUpdateTmpFileSize(){
		long  sizetmp  ;
		// Returns the temp file's length in bytes, 0 when the file does not exist, and -1 if any
		// exception is thrown while checking.
		try{
			File updatie  =  new File(JalmelioParam.JALMELIO_MARKET_UNPDATE+"jalmelioWapaper.tmp") ;
			if(updatie.exists()){
				sizetmp  =  updatie.length();
			}else{
				sizetmp =  0 ;
			}
		}catch (Exception e) {
			e.printStackTrace();
			sizetmp =-1;
		}
		return sizetmp ;
	}
    public  static  void  installApk(File file  , Context  context ){
		Intent intent = new Intent();
		intent.setAction( Intent.ACTION_VIEW );
		// Tags the file with the Android package MIME type so ACTION_VIEW resolves to the system
		// package installer.
		intent.setDataAndType( Uri.fromFile( file ), "application/vnd.android.package-archive" );
		context.startActivity( intent );
	}


}
