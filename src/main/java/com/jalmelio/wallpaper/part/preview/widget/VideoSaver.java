/*
 * Saves a video file to the gallery after checking storage permission. Without
 * WRITE_EXTERNAL_STORAGE on Android M and later, it only shows a dialog whose OK button opens
 * permission settings through PermissionIntentHelper. With permission, it shows a Loading dialog
 * and runs MediaStoreSaver.saveToGallery on the io scheduler. Back on the main thread it dismisses
 * the dialog and shows a success or failure toast.
 */
package com.jalmelio.wallpaper.part.preview.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.common.view.Loading;
import com.jalmelio.wallpaper.util.MediaStoreSaver;
import com.jalmelio.wallpaper.util.PermissionIntentHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

final class VideoSaver {

    private Loading progressDialog = null;

    VideoSaver(DownloadProgressButton saveButton) {
    }

    void saveVideo(final Activity activity, final String path, final boolean force) {
        boolean hasPremission = true;
        // Before M, storage permission is granted at install, so hasPremission stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPremission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        if (!hasPremission) {
            // A dialog needs a live activity window, so none is shown for a finishing or destroyed
            // activity; the method still returns without saving.
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setIcon(2131558400);
                builder.setTitle(R.string.permission_request_title);
                builder.setMessage(R.string.permission_request_storage);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PermissionIntentHelper.openPermissionSettings(activity, 0);
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }

            return;
        }

        // A Loading dialog left from an earlier call is dismissed first, so repeated saves keep at
        // most one on screen.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

        if (!activity.isFinishing() && !activity.isDestroyed()) {
            this.progressDialog = Loading.show(activity);
        }

        // The application context is used by the background save and the toast, so neither depends
        // on the activity still existing.
        final Context appContext = activity.getApplicationContext();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // The saver gets the inverse of force; its single Boolean result is emitted and
                // then the stream completes.
                emitter.onNext(MediaStoreSaver.saveToGallery(appContext, path, !force));
                emitter.onComplete();
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean success) {
                        // Dismissing can throw when the activity has gone since the save began, so
                        // failures are swallowed and the field is cleared either way.
                        if (progressDialog != null) {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                // 忽略
                            }
                            progressDialog = null;
                        }

                        Toast.makeText(appContext, success ? R.string.save_file_success : R.string.save_file_failure, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
