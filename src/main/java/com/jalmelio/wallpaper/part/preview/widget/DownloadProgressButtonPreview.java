/*
 * A preview variant of DownloadProgressButton that reads no styled attributes and uses one string
 * resource as its label, chosen by whether the bean is a wallpaper. The whole label is styled with
 * a single text appearance. Drawing is passed straight to the parent class.
 */
package com.jalmelio.wallpaper.part.preview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;

import com.jalmelio.downloader.entity.FileState;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;

import java.text.DecimalFormat;

public class DownloadProgressButtonPreview extends DownloadProgressButton {
    public DownloadProgressButtonPreview(Context context) {
        super(context, null);
    }

    public DownloadProgressButtonPreview(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DownloadProgressButtonPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void loadAttributes(Context context, AttributeSet attributeSet) {
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.DownloadProgressButton);
        // The array is recycled without any reads, so none of the styled attributes apply to this
        // variant.
        ta.recycle();
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        super.drawProgress(canvas);
    }

    @Override
    public void setSizeText(VideoBean videoBean) {
        // A wallpaper bean picks one string and any other bean picks the other; a single span
        // covers the full length.
        String progress = getResources().getString(videoBean.iswallpaper ? 2131755357 : 2131755358);
        SpannableString spannableString = new SpannableString(progress);
        spannableString.setSpan(new TextAppearanceSpan(getContext(), 2131821064), 0, progress.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);
    }


    @Override
    public void setIdleText(VideoBean videoBean) {
        // Besides setting the label, this resets the inherited state to unknown.
        state = FileState.STATE_UNKNOW;
        DecimalFormat df = new DecimalFormat("##0");
        String progress = getResources().getString(videoBean.iswallpaper ? 2131755357 : 2131755358);
        SpannableString spannableString = new SpannableString(progress);
        spannableString.setSpan(new TextAppearanceSpan(getContext(), 2131821064), 0, progress.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);
    }
}
