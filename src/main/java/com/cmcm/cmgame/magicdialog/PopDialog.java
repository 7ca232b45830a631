/*
 * Shows one popup item as a picture with a close button. Tapping the picture runs the item's click
 * action, closes the dialog and records the click so ClickedInterceptor can see it later. It has
 * to be opened through show(PopItemBean), which stores the item before BaseDialog's show.
 */
package com.cmcm.cmgame.magicdialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cmcm.cmgame.IdRes;
import com.cmcm.cmgame.LayoutIds;
import com.cmcm.cmgame.common.dialog.BaseDialog;
import com.cmcm.cmgame.ui.image.ImageLoader;
import com.cmcm.cmgame.magicdialog.action.DialogActionHandler;
import com.cmcm.cmgame.magicdialog.bean.PopItemBean;

public class PopDialog extends BaseDialog implements View.OnClickListener {

    private PopItemBean popItem;

    public PopDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initView() {
        // popItem is assigned only in show(PopItemBean), just before super.show(); reading it here
        // assumes the dialog was opened through show(PopItemBean).
        String pictureUrl = popItem.getPicture_url();

        findViewById(IdRes.cmgame_sdk_dialog_close).setOnClickListener(this);
        ImageView imageView = (ImageView) findViewById(IdRes.cmgame_sdk_dialog_image);
        ImageLoader.load(getContext(), pictureUrl, imageView);
        imageView.setOnClickListener(this);
    }

    public void show(PopItemBean popItem) {
        if (popItem == null) {
            return;
        }
        this.popItem = popItem;
        super.show();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.cmgame_sdk_magic_dialog_activity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Close only dismisses; the picture runs the action, dismisses, then marks the popup
        // clicked, so a click is recorded only from the picture.
        if (id == IdRes.cmgame_sdk_dialog_close) {
            dismiss();
        } else if (id == IdRes.cmgame_sdk_dialog_image) {
            DialogActionHandler.handleClick(getContext(), popItem);
            dismiss();
            MagicDialogManager.getInstance().markClicked(popItem.getPopups_id());
        }
    }
}
