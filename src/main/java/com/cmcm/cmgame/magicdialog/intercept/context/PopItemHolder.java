/*
 * Wraps a PopItemBean in a small reusable holder: obtain takes an idle holder from a pool of at
 * most two or creates a new one, setPopItem fills it, and recycle clears it and returns it to the
 * pool.
 */
package com.cmcm.cmgame.magicdialog.intercept.context;

import androidx.core.util.Pools;

import com.cmcm.cmgame.magicdialog.bean.PopItemBean;

public class PopItemHolder {
    /**
     * Zero-length array used only as the monitor guarding sPool, since SimplePool does no locking
     * of its own.
     */
    private static final Byte[] POOL_LOCK = new Byte[0];
    private static Pools.Pool<PopItemHolder> sPool = new Pools.SimplePool<>(2);
    private PopItemBean popItem;

    private PopItemHolder() {
    }

    public static PopItemHolder obtain() {
        synchronized (POOL_LOCK) {
            PopItemHolder holder = sPool.acquire();
            if (holder != null) {
                return holder;
            }
        }
        return new PopItemHolder();
    }

    public PopItemHolder setPopItem(PopItemBean popItem) {
        this.popItem = popItem;
        return this;
    }

    public PopItemBean getPopItem() {
        return popItem;
    }

    /**
     * The bean is cleared before pooling so an idle holder keeps no reference to it; with two
     * holders already pooled this one is simply dropped, and recycling a holder that is still
     * pooled makes release throw.
     */
    public void recycle() {
        popItem = null;
        synchronized (POOL_LOCK) {
            sPool.release(this);
        }
    }
}
