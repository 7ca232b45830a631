/*
 * Runnable that ImageLoadObserver.onError posts to the UI thread; it reports an empty error
 * message to the button's download listener and swallows any exception.
 */
package com.jalmelio.wallpaper.part.preview.widget;

class ErrorNotifier implements Runnable {
    final ImageLoadObserver owner;

    ErrorNotifier(ImageLoadObserver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            ((DownloadProgressButton) owner.buttonRef.get()).downloadListener.onError("");
        } catch (Exception e) {

        }
    }
}
