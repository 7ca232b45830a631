/*
 * Shows and posts comments for one wallpaper taken from the shared Wallpaper_DataSet cache.
 * onCreate looks the wallpaper up by the intent's "tag" and "position" extras. It reuses the
 * comment group already stored on that bean, or attaches an empty one and starts a background
 * fetch whose parsed page returns through appendCachedData. Posting runs checkCommand, then
 * postEditTextContent, which either sends the text as a microblog repost via reAddWeibo or, when
 * the login has timed out, opens the OAuth web view. onActivityResult then saves the returned
 * token and profile and retries the typed text.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.ExtendsApplication;
import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.Static.PostMobileAgent;
import com.jalmelio.application.standard.adapter.DemoAdapter;
import com.jalmelio.application.standard.adapter.WallpaperCommentAdapter;
import com.jalmelio.application.standard.asynctask.GetCommonThread;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.bean.CommentInfoBean;
import com.jalmelio.application.standard.bean.CommentPageInfoBean;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.application.standard.parsers.CommentInfoParser;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.api.UserAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

/**
 * Implements EndlessListCallBack so the GetCommonThread started in getNetworkData can hand parsed
 * pages back through appendCachedData.
 */
public class Wallpaper_Comment_Activity extends Activity implements EndlessListCallBack{
	private ListView commentListView;
	
	private Button back;
	private Button reload;
	private TextView haveCommentContent;

	private LinearLayout tailView;
	private RelativeLayout headerView;
	private Button command;
	private Button user;
	
	private EditText et_com;
	private DemoAdapter adatper;
	/**
	 * Index of the wallpaper within the cached collection selected by fromTag; -1 skips the cache
	 * lookup.
	 */
	private int position;
	/**
	 * Key of the cached wallpaper collection, read from the "tag" extra and used both for the item
	 * lookup and, in appendCachedData, for the collection that receives appended wallpaper pages.
	 */
	private int fromTag;
	private WallpaperCommentAdapter commentApdater_new;
	
	private WallpaperPageInfoBean wallpaperPageInfo = null;
	/**
	 * Next-page address from the last WallpaperPageInfoBean received in appendCachedData.
	 */
	private String nextPageUrl;	
	
	private WallpaperInfoBean wallpaperInfoBean;
	/**
	 * Token holder kept in step with ExtendsApplication.oAuth; login and logout assign both
	 * together so other screens see the same credentials.
	 */
	private OAuthV2 oAuth;
	private TAPI tApi;
	Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comand_layout);
		
		// Both extras are read with getInt, so an absent key yields 0 rather than -1.
		Bundle aBundle = this.getIntent().getExtras();
	     position = aBundle.getInt("position");
	     fromTag = aBundle.getInt("tag");
	     
	     ExtendsApplication eApplication = (ExtendsApplication)(getApplication());
	     oAuth = eApplication.oAuth;
	     
	     
	     Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
	     if(position != -1)
	     {
	    	 wallpaperInfoBean = wallpaper_DataSet.getSoftItemFromCache(fromTag, position);
	     }
	     
	     commentApdater_new = new WallpaperCommentAdapter(this);
	     // A wallpaper whose comments were fetched earlier keeps them on its bean, so reopening
	     // this screen shows them without a new request.
	     CommentPageInfoBean commentPageInfoBean = wallpaperInfoBean.getCommentPageInfoBean();
	     if(commentPageInfoBean != null && commentPageInfoBean.getCommentGroup() != null)
	     {
	    	 commentApdater_new.setGroup(commentPageInfoBean.getCommentGroup());
	     }
	     else
	     {
	    	 // First visit: an empty group is attached to the bean and given to the adapter before
	    	 // the request starts, so appendCachedData has a group on the bean to add the fetched
	    	 // comments to.
	    	 CommentPageInfoBean commentPageInfoBeanC = new CommentPageInfoBean();
	    	 Group<CommentInfoBean> groupsC = new Group<CommentInfoBean>();
	    	 commentPageInfoBeanC.setCommentGroup(groupsC);
	    	 wallpaperInfoBean.setCommentPageInfoBean(commentPageInfoBeanC);
	    	 commentApdater_new.setGroup(groupsC);
	    	 // The request URL is the comment endpoint with the wallpaper's resid appended, e.g.
	    	 // resid 42 adds "&resid=42".
	    	 getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_COMMENT + "&resid=" + wallpaperInfoBean.getResid());
	     }
	     
	    commentListView = (ListView)findViewById(R.id.comment_listview1);
	    
		// initTools adds the header and footer before setAdapter is called; on older Android
		// versions addHeaderView must come before setAdapter.
		initTools();
		commentListView.setAdapter(commentApdater_new);
	}
	/**
	 * Builds the list header (input box, submit button, user label, empty-state text) and footer,
	 * wires the click and text listeners, and shows the stored nickname when the login has not
	 * timed out.
	 */
	private void initTools()
	{
		headerView = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.comment_list_header, null);
		
		user = (Button)headerView.findViewById(R.id.user_detail);
		command = (Button)headerView.findViewById(R.id.theme_submit_togrid);

		
		command.setOnClickListener(cliklisten);
		
		back = (Button)findViewById(R.id.theme_back_togrid);
		back.setOnClickListener(cliklisten);
		reload = (Button)findViewById(R.id.theme_reload_togrid);
		reload.setOnClickListener(cliklisten);
		reload.setSelected(true);		
		
		et_com = (EditText)headerView.findViewById(R.id.jalmelio_command_content);
		et_com.setHintTextColor(headerView.getResources().getColor(R.color.wallpaper_eidt_text_hint));
		et_com.addTextChangedListener(mTextWatcher);
		
		haveCommentContent = (TextView)headerView.findViewById(R.id.have_comment_content_or_no);

		// The empty-state text follows the count at this moment; later, checkCommand and
		// reAddWeibo hide it after a successful post.
		if (commentApdater_new.getCount()==0) {
			haveCommentContent.setVisibility(View.VISIBLE);
		}else {
			haveCommentContent.setVisibility(View.GONE);
		}
		
		// checkLoginTimeOut returns false while the login is still valid; the reload button and
		// postEditTextContent read it the same way.
		if(!JalmelioParam.checkLoginTimeOut(Wallpaper_Comment_Activity.this))
		{
			// An empty stored nick leaves the default hint and user label unchanged.
			final String nick = getSharedPreferences("user_info", MODE_PRIVATE).getString("nick", "");		
			if(nick!=null&&!nick.equals("")){
				et_com.setHint( nick+"请参与我们的讨论");				
				setUser(nick);
			}		
		}
		commentListView.addHeaderView(headerView);

		tailView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.comment_list_tail, null);
		commentListView.addFooterView(tailView);	
	}
	/**
	 * Puts a welcome line with the nickname on the header's user button; called at start and after
	 * a successful login.
	 */
	public void setUser(String nick){
		user.setText(" 欢迎您："+nick+" ");		
	}
	/**
	 * One listener for back, reload and submit, chosen by view id. The reload button acts as
	 * logout: while logged in it asks for confirmation, otherwise the click has no effect.
	 */
	View.OnClickListener cliklisten  = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch(id)
			{
			case R.id.theme_back_togrid:
				finish();
				break;
			case R.id.theme_reload_togrid:
				if(!JalmelioParam.checkLoginTimeOut(Wallpaper_Comment_Activity.this)){   //用户没有登出，否则用户已登出 
					isLoginOutDialog();
				}
			
				break;
			case R.id.theme_submit_togrid:
				checkCommand();
	
				break;	
			}
		}
	};
	/**
	 * Stops with a network-failure toast when getNetWorkThemTime reports false; otherwise logs an
	 * analytics event and posts the typed text.
	 */
	private void checkCommand(){ // 检查网络
		if(!JalmelioParam.getNetWorkThemTime(Wallpaper_Comment_Activity.this)){						
			ExtendsToast.makeText(Wallpaper_Comment_Activity.this, R.string.aiJalmeLio_httpfailed, Toast.LENGTH_SHORT).show();			
			return;					
		}
		else{
			MobclickAgent.onEvent(Wallpaper_Comment_Activity.this,"clickCommit");
			postEditTextContent(); 
			// Read after posting: on success reAddWeibo has already inserted the new comment at
			// the top, so a first comment also hides the empty-state text here.
			if (commentApdater_new.getCount() > 0) {
				haveCommentContent.setVisibility(View.GONE);
			}
		}	
	}
	/**
	 * Over 140 characters shows a limit toast and posts nothing, e.g. 141 is rejected and 140
	 * accepted. Non-empty text is posted when logged in or opens the login page when timed out;
	 * empty text opens the login page when timed out and otherwise asks the user to type
	 * something.
	 */
	private void postEditTextContent(){
		String commentContent = et_com.getText().toString();
		
		if(commentContent!=null&&commentContent.length()>140){
			ExtendsToast.makeText(Wallpaper_Comment_Activity.this, "您输入的字数已经超过了140个字限制！", Toast.LENGTH_SHORT).show();
		}
		else if(commentContent!=null&&!commentContent.equals("")){
				if(JalmelioParam.checkLoginTimeOut(Wallpaper_Comment_Activity.this)){	
					loginIntentWeibo();
				}
				else{
					reAddWeibo(commentContent);
				}
		}
		else{
			if(JalmelioParam.checkLoginTimeOut(Wallpaper_Comment_Activity.this)){	
				loginIntentWeibo();
			}
			else{
				ExtendsToast.makeText(Wallpaper_Comment_Activity.this, "请输入评论哦～", Toast.LENGTH_SHORT).show();
			}
		}	
	}
	/**
	 * Opens the OAuth web view with the current oAuth object and request code 1; onActivityResult
	 * handles its reply, expecting result code 2. The shared HTTP client's connection is shut down
	 * before the page opens.
	 */
	private void loginIntentWeibo(){
		MobclickAgent.onEvent(Wallpaper_Comment_Activity.this,"loginWallpaper");
		
		OAuthV2Client.getQHttpClient().shutdownConnection();
		Intent intent = new Intent(Wallpaper_Comment_Activity.this,OAuthV2AuthorizeWebView.class);
		intent.putExtra("oauth", oAuth);
		startActivityForResult(intent, 1);
	}
	/**
	 * Marks the user as logged out in user_info, resets both the local and application oAuth to
	 * the preset value from JalmelioParam, and closes the screen; the stored nick and profile
	 * fields stay in place.
	 */
	private void loginOutWeibo(){
		SharedPreferences pre = getSharedPreferences("user_info",MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean("is_login", false);
		editor.commit();
		ExtendsApplication eApplication = (ExtendsApplication)(getApplication());
		oAuth = eApplication.oAuth = JalmelioParam.getpreSetOAthor(Wallpaper_Comment_Activity.this);
		finish();
	}
	private void reAddWeibo(String content){
		// Posting needs the wallpaper's microblog id; a null, empty or literal "null" id shows a
		// not-yet-published toast instead.
		if(wallpaperInfoBean.getWeiboid()!=null&&!wallpaperInfoBean.getWeiboid().equals("")&&!wallpaperInfoBean.getWeiboid().equals("null")){
		tApi = new TAPI("2.a");
		try {
			// Falls back to the loopback address when no local address is found.
			String ip = JalmelioParam.getLocalIpAddressNew();
			if(ip==null)
				ip = "127.0.0.1";
			// The reply is returned as a JSON string; errcode "0" means the repost succeeded, any
			// other value shows the failure toast.
			String reponse = tApi.reAdd(oAuth, "json", content+"http://shortlink.example/bizhi", ip,wallpaperInfoBean.getWeiboid());
			JSONObject jsonObject = new JSONObject(reponse);
			// A reply without errcode throws a JSONException, which the catch below reports as a
			// failed comment.
			String errcode = jsonObject.getString("errcode");
			if(errcode.equals("0")){
				final String nick = getSharedPreferences("user_info", MODE_PRIVATE).getString("nick", "nick");
				ExtendsToast.makeText(Wallpaper_Comment_Activity.this, "微博评论成功～",Toast.LENGTH_SHORT).show();
				MobclickAgent.onEvent(Wallpaper_Comment_Activity.this,"commit_comment_success");
				// On success the comment is also reported to the app's own server: the content
				// goes through setReplace and then StringFilterByRegEx before being appended,
				// followed by the common post parameters.
				String strParam = "&resid=" + wallpaperInfoBean.getResid() + "&content=" 
				+ JalmelioParam.StringFilterByRegEx(JalmelioParam.setReplace(content)) + JalmelioParam.getParamPostData();			
				PostMobileAgent.postMobileData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_COMMENT_ADD + strParam);							
			
				et_com.setText("");
				et_com.setHint( nick+"请参与我们的讨论");		
				Intent mIntent = new Intent();
				mIntent.putExtra("content", content);
				// Result code 3 hands the posted text back to the calling activity in the
				// "content" extra.
				setResult(3, mIntent);

				if(content!=null){								
					// Inserted at index 0 so the new comment shows at the top, with the stored
					// nick (default "nick") and the current time in milliseconds.
					CommentInfoBean commentInfoBean = new CommentInfoBean();
					commentInfoBean.setComment_content(content);
					commentInfoBean.setComment_author(nick);
					commentInfoBean.setComment_time(System.currentTimeMillis());
				 
					commentApdater_new.getGroup().add(0, commentInfoBean);
					haveCommentContent.setVisibility(View.GONE);
					commentApdater_new.notifyDataSetChanged();	
				}		
			}
			else{
				ExtendsToast.makeText(Wallpaper_Comment_Activity.this, "微博评论失败,请重新评论～",Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ExtendsToast.makeText(Wallpaper_Comment_Activity.this, "微博评论失败,请重新评论～",Toast.LENGTH_SHORT).show();
		}
		}
		else{
			ExtendsToast.makeText(Wallpaper_Comment_Activity.this, "暂不能评论，此图尚未发布到微博",Toast.LENGTH_SHORT).show();			
		}
	}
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
	

	/**
	 * Back closes the screen; the key event is still passed on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * onTextChanged keeps the latest text in temp, which afterTextChanged checks against the same
	 * 140-character limit that postEditTextContent enforces.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;// 光标开始位置
		private int editEnd;//光标结束位置
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
			if(temp.length()>140) {
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			editStart = et_com.getSelectionStart();
			editEnd = et_com.getSelectionEnd();
			if (temp.length() > 140) {
				ExtendsToast.makeText(Wallpaper_Comment_Activity.this, "您输入的字数已经超过了限制！", Toast.LENGTH_SHORT);
				s.subSequence(0,139);
			}
		}
	};

	//onActivityResult回调方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the login page's reply (request 1, result 2) is handled; the returned OAuthV2
		// replaces both the local and application copies.
		if (requestCode == 1 && resultCode == 2) {
			ExtendsApplication eApplication = (ExtendsApplication)(getApplication());
			oAuth = eApplication.oAuth = (OAuthV2)data.getExtras().getSerializable("oauth");
			// 显示授权成功信息
			if (oAuth.getAccessToken() != null && !oAuth.getAccessToken().equals("")) {
				JalmelioParam.setOAthorforPre(Wallpaper_Comment_Activity.this, oAuth);				
				UserAPI userAPI = new UserAPI("2.a");
				try {					
					SharedPreferences pre = getSharedPreferences("user_info",MODE_PRIVATE);
					SharedPreferences.Editor editor = pre.edit();
					String repsonse = userAPI.info(oAuth, "json");			
					JSONObject jsonObject = new JSONObject(repsonse);
					// Profile fields are stored in user_info only when errcode is "0"; a missing
					// field makes getString or getInt throw, which lands in the catch and shows
					// the login-failed toast.
					String errcode = jsonObject.getString("errcode");
					if(errcode.equals("0")){
						MobclickAgent.onEvent(Wallpaper_Comment_Activity.this,"loginWallpaperSu");
						JSONObject dataJson = jsonObject.getJSONObject("data");						
						String name = dataJson.getString("name");
						final String nick = dataJson.getString("nick");
						int birth_year = dataJson.getInt("birth_year");
						int birth_month = dataJson.getInt("birth_month");
						int birth_day = dataJson.getInt("birth_day");					
						int sex = dataJson.getInt("sex");
						editor.putString("name", name);
						editor.putString("nick", nick);
						editor.putInt("sex", sex);
						editor.putInt("birth_year",birth_year);
						editor.putInt("birth_month", birth_month);
						editor.putInt("birth_day", birth_day);
						editor.commit();
						
						if (dataJson!=null&&!dataJson.equals("null")&&!dataJson.equals(""))
						{
							ExtendsToast.makeText(Wallpaper_Comment_Activity.this, "登录成功，参与更多评论",Toast.LENGTH_SHORT).show();																				
						}
						else
						{
							ExtendsToast.makeText(Wallpaper_Comment_Activity.this, "登录失败，请重新登录",Toast.LENGTH_SHORT).show();	
						}
						// After login the hint and user label show the new nick, and any text
						// already typed is posted straight away, so the user need not press submit
						// again.
						String commentContent = et_com.getText().toString();
						et_com.setHint( nick+"请参与我们的讨论");		
						setUser(nick);
						if(commentContent!=null&&!commentContent.equals("")){
							reAddWeibo(commentContent);
						}
										
					}
						
				} catch (Exception e) {
					e.printStackTrace();
					ExtendsToast.makeText(Wallpaper_Comment_Activity.this, "登入失败,请重新登入",Toast.LENGTH_SHORT).show();
				}
				// Runs after the try block whether the profile request succeeded or not.
				userAPI.shutdownConnection();	
			}
			
			else {
				ExtendsToast.makeText(Wallpaper_Comment_Activity.this, "登入失败,请重新登入",Toast.LENGTH_SHORT).show();	
			}
		}
	}
	/**
	 * 启动请求网络的线程
	 * 
	 * @param url
	 *            网络接口的URL
	 */
	protected void getNetworkData(String url) {
		// GetCommonThread gets this activity and a CommentInfoParser; the parsed page comes back
		// through appendCachedData.
		try {
			GetCommonThread thread = new GetCommonThread(
					Wallpaper_Comment_Activity.this,new CommentInfoParser() , url);
			thread.start();
		} catch (RejectedExecutionException e) {
			// 线程池满了
		} catch (Exception e) {
			// 其它异常
		}

	}
	
	/**
	 * 加载更多的时候调用
	 * 
	 * @see com.jalmelio.application.standard.classinterface.EndlessListCallBack
	 */
	@Override
	public void appendCachedData(BeanInterface t) {
		
		// A comment page is appended to the group held by the cached wallpaper bean and its
		// next-page URL replaces the stored one; an empty page only updates the URL.
		if (t instanceof CommentPageInfoBean) 
		{
			CommentPageInfoBean commentPageInfo = (CommentPageInfoBean)t;
			if(commentPageInfo!=null)
			{
				if(commentPageInfo.getCommentGroup()!=null&&commentPageInfo.getCommentGroup().size()>0)
				{
					wallpaperInfoBean.getCommentPageInfoBean().getCommentGroup().addAll(commentPageInfo.getCommentGroup());
				}
				wallpaperInfoBean.getCommentPageInfoBean().setNextPageUrl(commentPageInfo.getNextPageUrl());
				commentApdater_new.notifyDataSetChanged();		
			}
		}
		else if(t instanceof WallpaperPageInfoBean) {
			// Wallpaper pages are merged into the cached collection for fromTag: its group is set
			// when it has none yet, otherwise the new items are appended. The list adapter is then
			// given the merged group and nextPageUrl is stored.
			wallpaperPageInfo = (WallpaperPageInfoBean)t;		
			
			if(wallpaperPageInfo != null && wallpaperPageInfo.wallpaperInfoBeans != null)
			{
				Group<WallpaperInfoBean> wallpaperInfoList = wallpaperPageInfo.getWallpaperInfoBeans();				
				Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
				WallpaperPageInfoBean wallpaperPage = wallpaper_DataSet.getWallpaperCollection(fromTag);
				if(wallpaperPage.getWallpaperInfoBeans() == null)
				{
					wallpaperPage.setWallpaperInfoBeans(wallpaperInfoList);
				}
				else
				{
					wallpaperPage.getWallpaperInfoBeans().addAll(wallpaperInfoList);				
				}
				adatper.setDate(wallpaperPage.getWallpaperInfoBeans());
				adatper.notifyDataSetChanged();
				nextPageUrl = wallpaperPageInfo.getNextPageUrl();
			}
		}
	}

	@Override
	public void appendCachedData(BeanInterface beanInterface, int viewId) {
	
	}
	/**
	 * 退出登录弹出窗台
	 */
	private void isLoginOutDialog() {
		dialog = new Dialog(Wallpaper_Comment_Activity.this, R.style.AlertDialog);
		LinearLayout alertDialogLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.loginout_dialog, null);
		dialog.setContentView(alertDialogLayout);

		//确定按钮
		Button okButton = (Button) alertDialogLayout.findViewById(R.id.ok_button);
		okButton.setText("确定");
		okButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
					loginOutWeibo();				
			}
		});
		//取消按钮
		Button cancleButton = (Button) alertDialogLayout.findViewById(R.id.cancle_button);
		cancleButton.setText("取消");
		cancleButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		
		TextView textTitle = (TextView)alertDialogLayout.findViewById(R.id.title);
		textTitle.setText("退出登录");
		TextView textContent = (TextView)alertDialogLayout.findViewById(R.id.content);
		textContent.setText("确定退出登录吗？");
		dialog.show();
	}
}
