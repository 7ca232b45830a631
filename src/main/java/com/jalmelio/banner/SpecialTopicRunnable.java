/*
 * Drives automatic banner paging: run() loops on a worker thread and, about every five seconds,
 * posts the page index held in what to a Handler that moves the ViewPager with a smooth scroll.
 * onPause and onResume block and release the loop through a shared lock. An interrupt ends the
 * loop for good.
 */
package com.jalmelio.banner;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

import java.util.concurrent.atomic.AtomicInteger;

public class SpecialTopicRunnable implements Runnable {

    private boolean isContinue = true;

    private AtomicInteger what = new AtomicInteger(0);

    private int count = 0;

    public long beginTime = System.currentTimeMillis();

    int i = 0;

    /**
     * Built without a Looper argument, the Handler binds to the thread that constructs this
     * object, so construction must happen on the UI thread for setCurrentItem to run there.
     */
    private final Handler viewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                if (null != headerPager)
                    headerPager.setCurrentItem(msg.what, true);
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            }
        }
    };

    /**
     * 同步标记
     */
    private Object mPauseLock = new Object();
    /**
     * 暂停标记
     */
    private boolean mPaused = false;
    /**
     * 结束标记
     */
    private boolean mFinished = false;

    public SpecialTopicRunnable() {

    }

    public SpecialTopicRunnable(ViewPager stvp) {
        this();
        headerPager = stvp;
    }

    ViewPager headerPager;

    @Override
    public void run() {

        while (!mFinished) {
            synchronized (mPauseLock) {
                // Waits under the lock until onResume clears the flag and notifies; an interrupt
                // marks the loop finished and exits.
                while (mPaused) {
                    try {
                        mPauseLock.wait();
                    } catch (InterruptedException e) {
                        mFinished = true;
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            if (!isContinue)
                continue;

            long endTime = System.currentTimeMillis();

            // Example: with beginTime at 0, a pass at 3000 ms skips. A pass at 5000 ms posts,
            // resets beginTime to 5000 and then sleeps four seconds, so the next post comes near
            // 10000 ms.
            if (endTime - beginTime < 5000)
                continue;
            i++;
            beginTime = endTime;
            viewHandler.sendEmptyMessage(what.get());
            whatOption(count);

        }

    }

    private void whatOption(int count) {
        try {
            Thread.sleep(4 * 1000);
        } catch (InterruptedException e) {
            mFinished = true;
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 调用方法暂停线程
     */
    public void onPause() {
        synchronized (mPauseLock) {
            mPaused = true;
        }
    }


    /**
     * 调用方法继续线程
     */
    public void onResume() {
        synchronized (mPauseLock) {
            mPaused = false;
            mPauseLock.notifyAll();
        }
    }

    public AtomicInteger getWhat() {
        return what;
    }

    public void setWhat(AtomicInteger what) {
        this.what = what;
    }

    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
