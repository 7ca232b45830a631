package com.jalmelio.wallpaper.part.home.service.wallpaper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Forwards every call to the wrapped holder except setKeepScreenOn, which a wallpaper holder
 * rejects with an exception. Dropping it lets this holder go to code that calls it.
 */
class SurfaceHolderWrapper implements SurfaceHolder,Cloneable {

    private SurfaceHolder holder;
    SurfaceHolderWrapper(SurfaceHolder holder){
        this.holder = holder;
    }

    @Override
    public void addCallback(Callback callback) {
        this.holder.addCallback(callback);
    }

    @Override
    public Object clone() {
        // Shallow copy sharing the same holder. It returns null only if cloning fails, which the
        // Cloneable marker rules out.
        SurfaceHolderWrapper o = null;
        try {
            o = (SurfaceHolderWrapper) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public Surface getSurface() {
        return this.holder.getSurface();
    }

    @Override
    public Rect getSurfaceFrame() {
        return this.holder.getSurfaceFrame();
    }

    @Override
    public boolean isCreating() {
        return this.holder.isCreating();
    }

    @Override
    public Canvas lockCanvas() {
        return this.holder.lockCanvas();
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return this.holder.lockCanvas(dirty);
    }

    @Override
    public void removeCallback(Callback callback) {
        this.holder.removeCallback(callback);
    }

    @Override
    public void setFixedSize(int width, int height) {
        this.holder.setFixedSize(width,height);
    }

    @Override
    public void setFormat(int format) {
        this.holder.setFormat(format);
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
        //do nothing
    }

    @Override
    public void setSizeFromLayout() {
        this.holder.setSizeFromLayout();
    }

    @Override
    public void setType(int type) {
        this.holder.setType(type);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        this.holder.unlockCanvasAndPost(canvas);
    }
}
