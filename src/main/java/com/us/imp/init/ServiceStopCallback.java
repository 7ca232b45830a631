/*
 * Acts as the exit callback that ExitTimingManager calls when its idle countdown ends: it stops
 * the owning DownloadService and then pauses all downloads.
 */
package com.us.imp.init;

import com.us.imp.download.DownloadHelper;

final class ServiceStopCallback implements ExitTimingManager.ExitCallback {

	final DownloadService service;

	ServiceStopCallback(DownloadService downloadservice) {
		service = downloadservice;
	}

	@Override
	public final void onStopRequested() {
		service.stopSelf();
		DownloadHelper.getInstance(service).pauseAll();
	}
}
