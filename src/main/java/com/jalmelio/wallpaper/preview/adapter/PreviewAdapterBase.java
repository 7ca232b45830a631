/*
 * Base adapter for wallpaper preview items built on AdInterleavedAdapter. It inflates one layout
 * for every view type and moves that layout's top bar below the status bar. PreviewViewHolder
 * caches the child views. Binding is left to subclasses: childBindViewHolder passes each item on
 * to bindPreviewItem.
 */
package com.jalmelio.wallpaper.preview.adapter;

import ad.recycler.AdInterleavedAdapter;
import ad.recycler.AdViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.jalmelio.wallpaper.R;

import app.home.ui.common.radius.RadiusHelper;

import com.jalmelio.wallpaper.app.AppApplication;
import com.jalmelio.wallpaper.common.video.widget.PSIjkVideoLayout;
import com.jalmelio.wallpaper.part.home.pojo.WallpaperPreviewListData;
import com.jalmelio.wallpaper.part.preview.widget.DownloadProgressButtonPreview;
import com.jalmelio.wallpaper.util.ScreenUtils;

public abstract class PreviewAdapterBase
        extends AdInterleavedAdapter<WallpaperPreviewListData.WallpaperPreviewItem, PreviewAdapterBase.PreviewViewHolder> {

    /**
     * Each child view is looked up once, when the holder is built, so binding reads fields instead
     * of searching the tree. A view of the wrong type under an ID throws ClassCastException, and a
     * missing view leaves its field null.
     */
    public static class PreviewViewHolder extends AdViewHolder {
        public final DownloadProgressButtonPreview downloadButton;
        public final ViewGroup bottomContainer;
        public final View coverView;
        public final ViewGroup sideContainer;
        public final TextView labelView;
        public final View overlayView;
        public final ViewGroup actionContainer;
        public final ImageView thumbView;
        public final TextView titleView;
        public final PSIjkVideoLayout videoLayout;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(2131297326);
            coverView = itemView.findViewById(2131296369);
            videoLayout = (PSIjkVideoLayout) itemView.findViewById(2131297312);
            downloadButton = (DownloadProgressButtonPreview) itemView.findViewById(2131296326);
            actionContainer = (ViewGroup) itemView.findViewById(R.id.action_container);
            bottomContainer = (ViewGroup) itemView.findViewById(2131296981);
            sideContainer = (ViewGroup) itemView.findViewById(2131296939);
            overlayView = itemView.findViewById(2131296723);
            thumbView = (ImageView) itemView.findViewById(2131296609);
            labelView = (TextView) itemView.findViewById(2131296318);

            // The application instance is used rather than the item's context, so
            // AppApplication.instance must already be set when holders are built. The 20 dp radius
            // is converted to pixels first.
            final int radius = ScreenUtils.dipToPx(AppApplication.instance, 20.0F);
            RadiusHelper.setCornerRadius(actionContainer, radius);
        }
    }

    public PreviewAdapterBase(Context context) {
        super(
                ScreenUtils.getScreenWidth(context),
                ScreenUtils.getScreenHeight(context),
                0,
                1,
                2,
                3,
                0);
    }

    protected abstract void bindPreviewItem(PreviewViewHolder holder, WallpaperPreviewListData.WallpaperPreviewItem item);

    @Override
    protected void childBindViewHolder(@NonNull AdViewHolder viewHolder, WallpaperPreviewListData.WallpaperPreviewItem item) {
        // This cast holds because childCreateViewHolder below only ever builds PreviewViewHolder.
        // Any other AdViewHolder reaching this method would throw ClassCastException.
        bindPreviewItem((PreviewViewHolder) viewHolder, item);
    }

    @Override
    protected PreviewViewHolder childCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every type gets the same layout. attachToRoot is false because
        // the RecyclerView adds the view itself, while passing parent still yields matching layout
        // params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(
                        2131492902,
                        parent,
                        false);

        // push the action bar below the status bar
        final View actionContainer = view.findViewById(2131296375);
        // The cast requires the view under this ID to sit directly inside a ConstraintLayout;
        // otherwise creating a holder throws ClassCastException. setLayoutParams is called again
        // so the changed margin takes effect.
        final ViewGroup.MarginLayoutParams marginLayoutParams =
                (ConstraintLayout.LayoutParams) actionContainer.getLayoutParams();
        marginLayoutParams.topMargin = ScreenUtils.getStatusBarHeight(parent.getContext());
        actionContainer.setLayoutParams(marginLayoutParams);

        return new PreviewViewHolder(view);
    }
}
