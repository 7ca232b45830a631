/*
 * Search screen that switches one container between topFragment, historyFragment and a result
 * view, which is a WallpaperTabFragment in a second container. Typing goes through a TextWatcher
 * into showSuggestions or showSearchPanel, while the button and the keyboard search action go to
 * performSearch; all three end in switchFragment. switchFragment keeps currentFragment as the
 * shared record of which panel is visible, with null meaning results. The keyword from the launch
 * or new intent is applied once in onResume, after initViews has built the fragments.
 */
package com.jalmelio.wallpaper.part.search.activity;

import app.home.tabs.WallpaperTabFragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.permission.AppConfig;
import com.jalmelio.wallpaper.search.fragment.HistoryTagFragment;
import com.jalmelio.wallpaper.search.fragment.HotTagFragment;
import com.jalmelio.wallpaper.part.enter.bean.SearchApiBean;
import com.jalmelio.wallpaper.common.base.BaseActivity;
import com.prisanex.generalrefreshview.load.BaseLoadFragment;

public class SearchActivity extends BaseActivity {

	/**
	 * Both panel fragments share this container and only one is shown at a time.
	 */
	private int containerId = R.id.search_history_list_container;//Tag集合
	private int channelContainerId = R.id.channel_container;
	private FragmentManager fragmentManager;
	private FragmentManager resultFragmentManager;
	private HistoryTagFragment topFragment;//历史
	private HotTagFragment historyFragment;//筛选
	private WallpaperTabFragment channelFragment;
	/**
	 * Panel now shown in containerId; null means neither panel is visible and the result container
	 * is shown. Only switchFragment writes it.
	 */
	private BaseLoadFragment currentFragment;

	private EditText searchInput;
	private View searchButton;
	private View hotTagContainer;
	private SearchApiBean searchConfig;
	private String keyword;
	/**
	 * Set in onCreate and onNewIntent so that onResume applies the intent's keyword once, after
	 * the views exist.
	 */
	private boolean pendingLoad = false;
	private String from = "";
	private String tag = "";

	//搜索建议显示
	public void showSuggestions(String keyword) {
		// Blank input such as "  " is ignored and the current panel stays in place.
		if (keyword.trim().equals("")){
			return;
		}

		historyFragment.setKeyword(keyword);
		switchFragment(historyFragment, "");
	}

	//执行搜索操作
	public void performSearch(String keyword, boolean addToHistory) {
		searchInput.clearFocus();
		// setText fires the TextWatcher, which can switch panels itself; the switchFragment(null,
		// ...) at the end runs after it, so the result view is what stays shown.
		searchInput.setText(keyword);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

		// The placeholder search from the button passes false, so hint text never enters history.
		if (addToHistory) {
			topFragment.addHistory(keyword);
		}

		switchFragment(null, keyword);
	}

	//弹出软键盘并展示搜索界面
	public void showSearchPanel(String keyword) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput, 0);
		switchFragment(topFragment, keyword);

		// An empty keyword only shows the panel; a non-empty one also runs topFragment.searchTag
		// with it.
		if (keyword != null && keyword.length() > 0){
			topFragment.searchTag(false, keyword);
		}
	}

	private void switchFragment(BaseLoadFragment fragment, String key) {
		if (isFragmentManagerDestroyed()) {
            return;
		}

		// Asking for the panel already shown does nothing. This also covers null: when results are
		// already visible, a second null call returns here and channelFragment.updateChannel is
		// not called with the new key.
		if (fragment == currentFragment) {
            return;
		}

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		BaseLoadFragment oldFragment = currentFragment;
		if (oldFragment != null) {
			transaction.hide(oldFragment);
		}

		// A fragment not yet added is added to containerId instead of shown, and the channel
		// container is hidden while a panel is visible.
		if (fragment != null) {
			currentFragment = fragment;
			if (fragment.isAdded()) {
				transaction.show(fragment);
			} else {
				transaction.add(containerId, fragment);
			}
			hotTagContainer.setVisibility(View.GONE);
		} else {
			// null selects the result view: the channel container is shown and refreshed with key
			// when key is non-empty.
			currentFragment = null;
			hotTagContainer.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(key)) {
				channelFragment.updateChannel(key);
			}
		}

		// commitAllowingStateLoss lets the switch go through even after state has been saved, at
		// the cost of losing it if the activity is recreated.
		transaction.commitAllowingStateLoss();
	}

	//获取到传输过来的内容
    private boolean readKeyword() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        keyword = null;
        if (uri != null) {
            keyword = uri.getQueryParameter("keyword");
        }
        if (TextUtils.isEmpty(keyword)) {
            keyword = intent.getStringExtra("keyword");
        }

        return true;
    }

	private void setUpSearchInput() {
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = searchInput.getText().toString();
				// Whitespace-only text such as "  " shows a toast; truly empty text searches the
				// config placeholder without saving it, and any other text is searched and saved
				// to history.
				if(!TextUtils.isEmpty(content) && TextUtils.isEmpty(content.trim())){
					Toast.makeText(SearchActivity.this, "搜索内容不可为空", Toast.LENGTH_SHORT).show();;
					return;
				}
				if (TextUtils.isEmpty(content)) {
					performSearch(searchConfig.placeholder, false);
				} else {
					performSearch(content, true);
				}
			}
		});

        searchInput.requestFocus();
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled and consumed, and here empty and
                // whitespace-only text both get the toast. Other actions return false so default
                // handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = searchInput.getText().toString();
                    if (TextUtils.isEmpty(content.trim())) {
                        Toast.makeText(SearchActivity.this, "搜索词不能为空哦", Toast.LENGTH_SHORT).show();
                        return true;
                    } else {
                        performSearch(content, true);
                        return true;
                    }
                }
                return false;
            }
        });

		searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    showSuggestions(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // Keeps the caret at the end, including after setText from performSearch or
                // applyPendingSearch.
                searchInput.setSelection(keyword.length());
                // Non-empty text in the focused input leaves the suggestion panel from
                // onTextChanged in place; cleared text, or text set while the input is not
                // focused, brings back topFragment.
                if(!TextUtils.isEmpty(keyword) && getCurrentFocus() == searchInput){

                } else {
                    showSearchPanel("");
                }
            }
        });
		searchInput.setFocusable(true);
	}

	private void initViews() {
		searchInput = (EditText) findViewById(R.id.search_input);
		searchInput.setHint(R.string.toolbar_hint);
		searchButton = findViewById(R.id.search_button);

        // Both managers are the same support FragmentManager; the panels and the result fragment
        // differ only by container.
        fragmentManager = getSupportFragmentManager();
        resultFragmentManager = getSupportFragmentManager();

		// Reads searchConfig, so onCreate must load it before calling initViews.
		topFragment = HistoryTagFragment.newInstance(searchConfig.topUrl);
		historyFragment = HotTagFragment.newInstance();
		channelFragment = new WallpaperTabFragment();

		// Both panels go into the same container, hidden; switchFragment later shows one and hides
		// the other.
		fragmentManager.beginTransaction().add(containerId, historyFragment).hide(historyFragment).add(containerId, topFragment).hide(topFragment).commit();

		// Same view as channelContainerId; switchFragment toggles it against the panels.
		hotTagContainer = findViewById(R.id.channel_container);

		resultFragmentManager.beginTransaction().add(channelContainerId, channelFragment).commit();

		//返回
		findViewById(R.id.back_layout).setOnClickListener((v) -> {
			onBackPressed();
        });

		setUpSearchInput();
	}

	private boolean isFragmentManagerDestroyed() {
		// An exception during the check is printed and treated as not destroyed, so the switch
		// goes ahead.
		try {
			if (fragmentManager.isDestroyed()) {
			    return true;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	private void applyPendingSearch() {
		String act = "";
		if(!readKeyword()){
			return;
		}

		// Three cases: an empty keyword from commen only shows the empty panel; from detailtag
		// puts the tag in the input and shows the panel searching that tag; anything else,
		// including an empty keyword from another source, runs a full search saved to history.
		if(TextUtils.isEmpty(keyword) && "commen".equals(from)){
			act = "";
		} else if("detailtag".equals(from)){
			act = tag;
			keyword = tag;
			searchInput.setText(tag);
		} else {
			performSearch(keyword, true);
			return;
		}
		showSearchPanel(act);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_layout);

		from = getIntent().getStringExtra("from");
		if("detailtag".equals(from)){
			tag = getIntent().getStringExtra("tag");
		}

        searchConfig = AppConfig.getInstance(this).getSearch();
        // Without a search config the screen closes before initViews, which reads
        // searchConfig.topUrl.
        if (searchConfig == null) {
            finish();
            return;
        }
		initViews();
		pendingLoad = true;
	}

	@Override
	protected void onDestroy() {
		try{
	   		// Exceptions thrown by the superclass teardown are logged and swallowed.
	   		super.onDestroy();
		}catch (Exception e){
			Log.i("TAG","onDestroy: ");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so readKeyword reads the new keyword rather than the one
		// from launch.
		setIntent(intent);
		from = getIntent().getStringExtra("from");
		if("detailtag".equals(from)){
			tag = getIntent().getStringExtra("tag");
			keyword = tag;
		}
		pendingLoad = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pendingLoad) {
			applyPendingSearch();
			// Cleared after use so later resumes, such as returning from another screen, do not
			// repeat the search.
			pendingLoad = false;
		}
	}
}
