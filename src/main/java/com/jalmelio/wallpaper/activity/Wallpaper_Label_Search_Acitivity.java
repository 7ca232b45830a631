/*
 * Runs a wallpaper search screen with up to nine hot-tag buttons and a free-text box, and opens
 * Wallpaper_Cate_Label_Activity with the chosen label. The first time the screen is created in a
 * process, a MessageThread downloads the hot tags into the static names array and then posts
 * initLabelButton to the UI thread. Later creations reuse that array directly. One shared click
 * listener serves the tag buttons, the search button and the clear button; it sets currentIndex
 * and isSearch before building the intent extras. A TextWatcher keeps the input to 13 characters
 * with no line breaks, and calls check to show or hide the clear button.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.asynctask.GetCommonThread;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.parsers.CommentInfoParser;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 标签搜索界面
 */

public class Wallpaper_Label_Search_Acitivity extends Activity implements EndlessListCallBack
{
    /**
     * Static, so it outlives the activity: once filled, every later instance in the same process
     * skips the download. It stays null until a load finishes with code 200.
     */
    private static String[] names = null;
    /**
     * Holds 0 to 8 for a hot-tag button and 10 for typed search. It is sent as the "index" extra
     * and decides which analytics events fire.
     */
    private int currentIndex;

    private Button search_bt, search_to_category_btn, clear_w;
    private EditText et;
    int fromTag;
    private boolean isSearch;

    /**
     * A tag button takes the entry of names at its own position. The search button takes the
     * filtered input. The clear button empties the field and sets istip false, so neither
     * navigation nor the hint toast follows.
     */
    View.OnClickListener onLabelListener = new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            boolean istip = true;
            String label = null;
            Intent tagListIntent = new Intent();
            tagListIntent.setClass( Wallpaper_Label_Search_Acitivity.this, Wallpaper_Cate_Label_Activity.class );
            Bundle bundle = new Bundle();
            // Set true on every click, so the isSearch extra sent below is always true.
            isSearch = true;
            switch( v.getId() )
            {
                case R.id.label_1:
                    label = names[0];
                    currentIndex = 0;
                    break;
                case R.id.label_2:
                    label = names[1];
                    currentIndex = 1;
                    break;
                case R.id.label_3:
                    label = names[2];
                    currentIndex = 2;
                    break;
                case R.id.label_4:
                    label = names[3];
                    currentIndex = 3;
                    break;
                case R.id.label_5:
                    label = names[4];
                    currentIndex = 4;
                    break;
                case R.id.label_6:
                    label = names[5];
                    currentIndex = 5;
                    break;
                case R.id.label_7:
                    label = names[6];
                    currentIndex = 6;
                    break;
                case R.id.label_8:
                    label = names[7];
                    currentIndex = 7;
                    break;
                case R.id.label_9:
                    label = names[8];
                    currentIndex = 8;
                    break;
                case R.id.search_bt:
                	 currentIndex = 10;
                    // If filtering leaves an empty string, label fails the test below and the user
                    // gets the search hint toast with the field cleared.
                    label = JalmelioParam.StringFilterByRegEx(JalmelioParam.setReplace(et.getText().toString()));
                    break;
                case R.id.word_clear:
                    et.setText( "" );
                    istip = false;
                    check();
                    break;
            }
            if( label != null && !label.equals( "" ) )
            {
                // A result of 0 is treated as no network: only the toast shows and no activity
                // starts.
                int idNum = JalmelioParam.getNetId( Wallpaper_Label_Search_Acitivity.this );
                if( idNum == 0 )
                {
                    ExtendsToast.makeText( Wallpaper_Label_Search_Acitivity.this, R.string.setting_network_tip,
                            Toast.LENGTH_SHORT ).show();
                }
                else
                {
                     //进入标签列表界面
                     if(currentIndex != 10){

                    // Only hot-tag taps log this event; typed search (index 10) skips it, while
                    // the next event is logged for both.
                    MobclickAgent.onEvent( Wallpaper_Label_Search_Acitivity.this,
                    "search_click_hot_label_number" );
            }
                    MobclickAgent.onEvent( Wallpaper_Label_Search_Acitivity.this, "use_search_requset_users" );
                    // The target screen receives index, tagid, label and isSearch; fromTag goes
                    // out as tagid.
                    bundle.putInt( "index", currentIndex );
                    bundle.putInt("tagid", fromTag);
                    bundle.putString( "label", label );
                	bundle.putBoolean("isSearch", isSearch);
                    tagListIntent.putExtras( bundle );
                    startActivity( tagListIntent );
                }
            }
            else if( istip )
            {
                // Reached when label is null or empty and istip is still true, for example a
                // search with empty or fully filtered input. Clearing the field also hides the
                // clear button through the watcher.
                et.setText( "" );
                ExtendsToast.makeText( Wallpaper_Label_Search_Acitivity.this, R.string.wallpaper_search_hit,
                        Toast.LENGTH_SHORT ).show();
            }
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        MobclickAgent.onEvent( this,"enter_search_page_number" );
        setContentView( R.layout.wallpaper_search_layout );
        LinearLayout mainLayout = (LinearLayout) findViewById( R.id.mainView );
        JalmelioParam.fixBackgroundRepeat(mainLayout);
        // names is filled at most once per process, so the network request only runs while it is
        // still null.
        if (names == null) {
			new MessageThread(this).start();
		} else {
			initLabelButton();
		}
        
        search_bt = (Button)findViewById( R.id.search_bt);
        search_bt.setOnClickListener(onLabelListener);
        et = (EditText) findViewById( R.id.jalmelio_search_content );
        et.addTextChangedListener( new TextWatcher()
        {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after )
            {
            }
            
            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count )
            {
                Editable editable = et.getText();
                int len = editable.length();

                // Example: pasting up to 15 characters with the cursor at 15 cuts the text to its
                // first 13 and moves the cursor to 13. setText re-enters this watcher, but the
                // second pass sees length 13 and stops.
                if( len > 13 )
                {
                    int selEndIndex = Selection.getSelectionEnd( editable );
                    String newStr = editable.toString().substring( 0, 13 );
                    et.setText(newStr);
                    editable = et.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    // A cursor past the new end would be out of range for setSelection, so it is
                    // clamped to the new length.
                    if( selEndIndex > newLen )
                    {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            @Override
            public void afterTextChanged( Editable s )
            {
                // Walks from the end so that removing a newline never shifts characters not yet
                // checked; the length test guards against the buffer having shrunk.
                for( int i = s.length(); i > 0; i-- )
                {
                    if( i <= s.length() && s.subSequence(i - 1, i).toString().equals("\n") )
                        s.replace(i - 1, i, "");
                }
                check();
            }
        } );

        // 搜索条“取消”按钮 
        search_to_category_btn = (Button) findViewById( R.id.search_to_category_btn );
        search_to_category_btn.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                finish();
            }
        } );
        
        clear_w = (Button) findViewById( R.id.word_clear );
        clear_w.setOnClickListener(onLabelListener);
        
        // Runs only after et and clear_w are looked up, because check reads both; an earlier call
        // would hit null fields.
        check();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Recomputes clear-button visibility when the user returns to this screen.
        check();
    }
    
    /**
     * Called from onCreate, onResume, the watcher and the clear click, so visibility follows every
     * edit.
     */
    private void check()
    {
        //输入框有内容时才显示清除按钮
        String label = et.getText().toString();
        if ( label!=null && !label.equals("") )
        {
        	clear_w.setVisibility(View.VISIBLE);
        }
        else
        {
        	clear_w.setVisibility(View.GONE);
        }
    }
    
    /**
     * Each of the nine buttons gets a tag and the listener only when names has an entry at its
     * position; the rest lose their background and get no listener. Example: five tags activate
     * label_1 to label_5 and leave label_6 to label_9 blank. With names null, all nine are blanked
     * and the title row keeps its layout state.
     */
    private void initLabelButton(){
        if ( names!=null )
        {
            LinearLayout layout = (LinearLayout) findViewById( R.id.search_title );
            layout.setVisibility( View.VISIBLE );
        }

        //第一个标签按钮
        Button label1 = (Button) findViewById( R.id.label_1 );
        if ( names!=null && names.length>0 ){
        label1.setText( names[0] );
        label1.setOnClickListener( onLabelListener );
        }else{
            label1.setBackgroundDrawable( null );
        }

        //第二个标签按钮
        Button label2 = (Button) findViewById( R.id.label_2 );
        if ( names!=null && names.length>1 ){
    	label2.setText( names[1] );
    	label2.setOnClickListener( onLabelListener );
        }else{
    	label2.setBackgroundDrawable( null );
        }

        //第三个标签按钮
        Button label3 = (Button) findViewById( R.id.label_3 );
        if ( names!=null && names.length>2 ){
        label3.setText( names[2] );
        label3.setOnClickListener( onLabelListener );
        }else{
            label3.setBackgroundDrawable( null );
        }

        //第四个标签按钮
        Button label4 = (Button) findViewById( R.id.label_4 );
        if ( names!=null && names.length>3 ){
            label4.setText( names[3] );
            label4.setOnClickListener( onLabelListener );
        }else{
            label4.setBackgroundDrawable( null );
        }

        //第五个标签按钮
        Button label5 = (Button) findViewById( R.id.label_5 );
        if ( names!=null && names.length>4 ){
            label5.setText( names[4] );
            label5.setOnClickListener( onLabelListener );
        }else{
            label5.setBackgroundDrawable( null );
        }

        //第六个标签按钮
        Button label6 = (Button) findViewById( R.id.label_6 );
        if ( names!=null && names.length>5 ){
            label6.setText( names[5] );
            label6.setOnClickListener( onLabelListener );
        }else{
            label6.setBackgroundDrawable( null );
        }

        //第七个标签按钮
        Button label7 = (Button) findViewById( R.id.label_7 );
        if ( names!=null && names.length>6 ){
            label7.setText( names[6] );
            label7.setOnClickListener( onLabelListener );
        }else{
            label7.setBackgroundDrawable( null );
        }

        //第八个标签按钮
        Button label8 = (Button) findViewById( R.id.label_8 );
        if ( names!=null && names.length>7 ){
            label8.setText( names[7] );
            label8.setOnClickListener( onLabelListener );
        }else{
            label8.setBackgroundDrawable( null );
        }

        //第九个标签按钮
        Button label9 = (Button) findViewById( R.id.label_9 );
        if ( names!=null && names.length>8 ){
            label9.setText( names[8] );
            label9.setOnClickListener( onLabelListener );
        }else{
            label9.setBackgroundDrawable( null );
        }
    }

    /**
     * 搜索标签线程类
     */
    class MessageThread extends Thread
    {
        /**
         * 需要的 上下文
         */
        Context context;

        public MessageThread( Context context )
        {
            this.context = context;
        }

        /**
         * Downloads the hot tags off the UI thread, then hands initLabelButton to the UI thread
         * because it touches views. If the fetch or parse throws, the stack trace is printed and
         * initLabelButton is not run. The stored context is not used here; the outer activity is
         * passed instead.
         */
        public void run()
        {
            try
            {
                getSpecialPushObject( Wallpaper_Label_Search_Acitivity.this,
                        JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_SEARCH_HOT_LABEL);
                runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initLabelButton();
					}
				});
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Starts a GetCommonThread with a CommentInfoParser for the given path. Any exception while
     * creating or starting it, including a rejected execution, is swallowed.
     */
    protected void getNetworkData( String apppath )
    {
        try
        {
            GetCommonThread getdata = new GetCommonThread( this, new CommentInfoParser(),apppath );
            getdata.start();
        }
        catch( RejectedExecutionException e )
        {
            
        }
        catch( Exception e )
        {
            
        }
    }

    /**
     * Empty implementations of EndlessListCallBack, so any data delivered through either overload
     * is ignored.
     */
    @Override
    public void appendCachedData( BeanInterface t )
    {
        

    }

    @Override
    public void appendCachedData( BeanInterface t, int viewId )
    {
        
    }

    /**
     * Fetches urlPath and parses it as JSON. When code is 200, it copies each tagname in
     * data.hot_tags into a fresh array, which replaces names only after the whole loop succeeds.
     * Example: {"code":200,"data":{"hot_tags":[{"tagname":"a","count":"3"}]}} sets names to ["a"].
     * An empty body or another code leaves names untouched. It always returns -1, and parse
     * failures reach the caller as exceptions.
     */
    public int getSpecialPushObject( Context context , String urlPath) throws Exception
    {
        String result = JalmelioParam.getContent( urlPath );
        if( result.length() > 0 )
        {
        	JSONObject jsonObject = new JSONObject(result);

        	if(jsonObject.getInt("code") == 200){
        		JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("hot_tags");
                int lengh = jsonArray.length();
                              
                String[] loaded = new String[lengh];
                for(int i =0; i < lengh; i++){
            		JSONObject json = jsonArray.getJSONObject(i);
            		String describe = json.getString("tagname");
                    // The count is read and then dropped. A tag without it throws, which ends the
                    // load and leaves names as it was.
                    json.getString("count");
                    loaded[i] = describe;
                }  
                names = loaded;
        	}
        }
        return -1;
        
    }
}
