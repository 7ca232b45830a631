/*
 * Shows an express ad by rendering it once through the SDK and moving the rendered view into the
 * layout bound most recently. bind either attaches the cached view at once, or starts a render and
 * remembers the layout weakly. onRenderSuccess caches the view and fills that pending layout.
 * onRenderFail clears the rendering flag so the next bind retries.
 */
package app.ads.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.lang.ref.WeakReference;

final class ExpressAd extends AdWrapper implements TTNativeExpressAd.ExpressAdInteractionListener {

    private WeakReference<FrameLayout> pendingLayout;
    private View renderedView;
    private boolean rendering = false;

    ExpressAd(TTNativeExpressAd nativeExpressAd) {
        super(nativeExpressAd);
    }

    private void attachView(FrameLayout container, View view) {
        // A View can have only one parent, so it is detached from its old container before being
        // added here.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view);
    }

    @Override
    public void bind(FrameLayout layout) {
        if (renderedView != null) {
            attachView(layout, renderedView);
        } else {
            // Only one render runs at a time; binds made while it runs just replace the pending
            // layout, so the latest one receives the view.
            if (!rendering) {
                rendering = true;
                expressAd.setExpressInteractionListener(this);
                expressAd.render();
            }
            pendingLayout = new WeakReference<>(layout);
        }
    }

    @Override
    public void destroy() {
        expressAd.destroy();
    }

    @Override
    public void onAdClicked(View view, int i) {
    }

    @Override
    public void onAdShow(View view, int i) {
        if (listener != null && listener.get() != null) {
            listener.get().onAdShown(this);
        }
    }

    @Override
    public void onRenderFail(View view, String s, int i) {
        rendering = false;
    }

    @Override
    public void onRenderSuccess(View view, float v, float v1) {
        renderedView = view;
        if (pendingLayout != null && pendingLayout.get() != null) {
            attachView(pendingLayout.get(), view);
        }
        rendering = false;
    }
}
