/*
 * Exit-confirmation dialog with quit, cancel and close actions, an optional list of recommended
 * games and, in portrait only, a banner ad. onCreate inflates the layout, then finds the views,
 * binds listeners and loads the ad in that order; show then sizes the window to the screen and
 * sends a report. Quit, cancel and game picks each send a report, and every click calls the
 * matching QuitListener method when one is set and then dismisses the dialog, which also releases
 * the banner if one was shown. Recommendations use a list for style 1 and a grid for style 2.
 */
package com.cmcm.cmgame.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.cmcm.cmgame.AdManagers.BannerAdManager;
import com.cmcm.cmgame.DrawableIds;
import com.cmcm.cmgame.GameGridView;
import com.cmcm.cmgame.GameListView;
import com.cmcm.cmgame.GameStartListener;
import com.cmcm.cmgame.IdRes;
import com.cmcm.cmgame.LayoutIds;
import com.cmcm.cmgame.SdkColors;
import com.cmcm.cmgame.SdkStrings;
import com.cmcm.cmgame.cache.GameInfoCache;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.QuitDialogReport;
import com.cmcm.cmgame.utils.AppConfigUtils;
import com.cmcm.cmgame.utils.DisplayUtils;
import com.cmcm.cmgame.utils.ScreenMetrics;

import java.util.ArrayList;
import java.util.List;

public class QuitDialog extends Dialog implements View.OnClickListener {

  private TextView cancelButton;
  private TextView quitButton;

  private LinearLayout buttonLayout;
  private ImageView closeButton;

  private ViewGroup recommendLayout;
  private TextView exitTip;
  private TextView recommendTip;
  private View dividerLine;

  private ViewGroup adContainer;
  /**
   * Set only when initAd ran in portrait; dismiss reads it to decide whether to call destroyAd.
   */
  private boolean adShown;

  /**
   * Chooses the recommendation view: 1 builds a GameListView and 2 a GameGridView; the constructor
   * keeps 1 for any other value.
   */
  private int dialogStyle = 1;
  /**
   * The constructor copies ids into this list, so later changes to the caller's list do not reach
   * the dialog.
   */
  private List<String> recommendGameIds = new ArrayList<>();

  private QuitListener quitListener = null;
  private String adPosition = "";
  private String adTag = "";

  private QuitDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  /**
   * A null or empty id list leaves recommendations empty, which makes initGameRecommend hide that
   * section. adPosition is the third report argument for show, quit and cancel, while game picks
   * pass the game name in that place.
   */
  public QuitDialog(Context context, int dialogStyle, List<String> recommendGameIds,
      String adPosition, String adTag, QuitListener listener) {
    this(context, android.R.style.Theme_Dialog);

    if (dialogStyle == 1 || dialogStyle == 2) {
      this.dialogStyle = dialogStyle;
    }

    if (recommendGameIds != null && !recommendGameIds.isEmpty()) {
      this.recommendGameIds.addAll(recommendGameIds);
    }

    this.quitListener = listener;
    this.adPosition = adPosition;
    this.adTag = adTag;
  }


  /**
   * Must run after setContentView, because every lookup here reads the inflated layout.
   * initGameRecommend is called only once the divider, tip, recommend and button views are found,
   * since it changes those views.
   */
  private void initViews() {

    cancelButton = findViewById(IdRes.cmgame_sdk_tv_cancel_btn);
    quitButton = findViewById(IdRes.cmgame_sdk_tv_quit_btn);
    closeButton = findViewById(IdRes.cmgame_sdk_iv_close_btn);

    recommendLayout = findViewById(IdRes.cmgame_sdk_game_recommend_layout);
    exitTip = findViewById(IdRes.cmgame_sdk_tv_tv_exit_tip);
    recommendTip = findViewById(IdRes.cmgame_sdk_tv_tv_recommend_tip);
    dividerLine = findViewById(IdRes.cmgame_sdk_line);
    buttonLayout = findViewById(IdRes.cmgame_sdk_buttonlayout);

    initGameRecommend();

    String tip = AppConfigUtils.getQuitTip();

    // The configured tip is shown as HTML only when it is non-empty and at most 60 characters; a
    // 61-character tip hides the line entirely.
    if (!tip.isEmpty() && tip.length() <= 60) { //	不超过60
      exitTip.setVisibility(View.VISIBLE);
      exitTip.setText(Html.fromHtml(tip));
    } else {
      exitTip.setVisibility(View.GONE);
    }

    recommendTip.setText(Html.fromHtml(getContext().getResources()
        .getString(SdkStrings.cmgame_sdk_label_game_recommend)));

    cancelButton.setBackgroundDrawable(
            ResourcesCompat.getDrawable(getContext().getResources(),
                    DrawableIds.cmgame_sdk_bg_quit_cancel_2_selector,null));
    quitButton.setBackgroundDrawable(
            ResourcesCompat.getDrawable(getContext().getResources(),
                    DrawableIds.cmgame_sdk_bg_quit_confirm_2_selector, null));


    cancelButton.setTextColor(ContextCompat.getColor(getContext(), SdkColors.cmgame_sdk_game_yellow));
    quitButton.setTextColor(ContextCompat.getColor(getContext(), SdkColors.cmgame_sdk_game_red));
  }

  /**
   * Runs after initViews, which assigns the buttons; called earlier, these fields would still be
   * null.
   */
  private void bindListeners() {
    cancelButton.setOnClickListener(this);
    quitButton.setOnClickListener(this);
    closeButton.setOnClickListener(this);
  }

  /**
   * In landscape adContainer stays null and adShown stays false, so dismiss skips destroyAd.
   */
  private void initAd() {
    // 竖屏显示广告
    if (DisplayUtils.isPortrait(getContext())) {
      adShown = true;
      adContainer = findViewById(IdRes.cmgame_sdk_ad_container);
      BannerAdManager.getInstance().showAd(adContainer, adPosition, adTag);
    }
  }

  private void initGameRecommend() {
    // The section is filled only when config enables recommendations and at least one id was
    // given; otherwise the else branch collapses it.
    if (AppConfigUtils.isQuitRecommendEnabled() && recommendGameIds.size() > 0) {
      ViewGroup recommendView = null;
      switch (dialogStyle) {
        case 1:
          GameListView gameListView = new GameListView(getContext());
          recommendView = gameListView;
          gameListView.setShowData(recommendGameIds);
          // On a pick, a report with the game's name is sent only if the game is in the cache. The
          // dialog is dismissed before the id goes to the listener. The grid branch below repeats
          // this.
          gameListView.setGameStartListener(new GameStartListener() {
            @Override
            public void onStartGame(String gameID) {
              GameInfo gameInfo = GameInfoCache.getGameInfo(gameID);
              if (gameInfo != null) {
                new QuitDialogReport()
                    .report((byte) 2,
                        (byte) dialogStyle, gameInfo.getName(), (byte) 1);
              }
              QuitDialog.this.dismiss();
              if (quitListener != null) {
                quitListener.onGameStart(gameID);
              }
            }
          });
          break;

        case 2:
          GameGridView gameGridView = new GameGridView(getContext());
          recommendView = gameGridView;
          gameGridView.setShowData(recommendGameIds);
          gameGridView.setGameStartListener(new GameStartListener() {
            @Override
            public void onStartGame(String gameID) {
              GameInfo gameInfo = GameInfoCache.getGameInfo(gameID);
              if (gameInfo != null) {
                new QuitDialogReport()
                    .report((byte) 2,
                        (byte) dialogStyle, gameInfo.getName(), (byte) 1);
              }
              QuitDialog.this.dismiss();
              if (quitListener != null) {
                quitListener.onGameStart(gameID);
              }
            }
          });
          break;

        default:
          break;
      }

      // recommendView is null only in the default branch, which cannot occur because the
      // constructor keeps dialogStyle at 1 or 2.
      if (recommendView != null) {
        recommendLayout.addView(recommendView);
      }

    } else {
      //没有推荐游戏需要适配
      dividerLine.setVisibility(View.GONE);
      recommendTip.setVisibility(View.GONE);
      recommendLayout.setVisibility(View.GONE);
      LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) buttonLayout
          .getLayoutParams();
      // Without recommendations the button row gets 90 dp side margins and 210/160 dp top and
      // bottom margins, each converted to pixels for this display.
      buttonParams.setMargins(DisplayUtils.dp2px(getContext(), 90f),
          DisplayUtils.dp2px(getContext(), 210f),
          DisplayUtils.dp2px(getContext(), 90f),
          DisplayUtils.dp2px(getContext(), 160f));
    }

  }


  /**
   * Width is a share of screen width: 83% in portrait, so 1080 px gives (int) 896.4 = 896; 63% in
   * landscape, so 1920 px gives 1209, centred. Height wraps the content.
   */
  private void adjustWindowSize() {
    Window window = getWindow();
    if (window != null) {
      WindowManager.LayoutParams params = window.getAttributes();

      if (DisplayUtils.isPortrait(getContext())) {
        params.width = (int) ((ScreenMetrics.getScreenWidth(getContext())
            * 0.83));
      } else {
        params.width = (int) (ScreenMetrics.getScreenWidth(getContext())
            * 0.63);
        window.setGravity(Gravity.CENTER);
      }

      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      window.setAttributes(params);
    }
  }

  /**
   * Every click path and game pick ends here, so the banner is released on any close.
   */
  @Override
  public void dismiss() {
    if (adShown) {
      BannerAdManager.getInstance().destroyAd();
    }
    super.dismiss();
  }

  /**
   * Quit and cancel send reports with codes 3 and 4 before notifying the listener, while the close
   * icon calls onCancel with no report. All three then dismiss.
   */
  @Override
  public void onClick(View v) {
    if (v.getId() == IdRes.cmgame_sdk_tv_quit_btn) {
      new QuitDialogReport().report((byte) 3,
          (byte) dialogStyle, adPosition, (byte) 1);
      if (quitListener != null) {
        quitListener.onQuit();
      }
    } else if (v.getId() == IdRes.cmgame_sdk_tv_cancel_btn) {
      new QuitDialogReport().report((byte) 4,
          (byte) dialogStyle, adPosition, (byte) 1);
      if (quitListener != null) {
        quitListener.onCancel();
      }
    } else if (v.getId() == IdRes.cmgame_sdk_iv_close_btn) {
      if (quitListener != null) {
        quitListener.onCancel();
      }
    }
    dismiss();
  }


  /**
   * Window setup comes before setContentView because Android requires requestFeature before any
   * content is added. The transparent resource removes the default dialog background behind the
   * layout.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getWindow() != null) {
      getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }
    setContentView(LayoutIds.cmgame_sdk_dialog_game_quit);

    // Views must be found before bindListeners attaches handlers to the buttons.
    initViews();
    bindListeners();
    initAd();

  }

  /**
   * adjustWindowSize runs after super.show, so its width overrides the theme's size for the shown
   * window. Each call to show sends one report with code 1.
   */
  @Override
  public void show() {
    super.show();
    adjustWindowSize();

    new QuitDialogReport().report((byte) 1,
        (byte) dialogStyle, adPosition, (byte) 1);
  }


  /**
   * onGameStart follows a recommended-game pick, onQuit the quit button, and onCancel both the
   * cancel button and the close icon.
   */
  public interface QuitListener {

    void onGameStart(String gameId);

    void onQuit();

    void onCancel();
  }

}
