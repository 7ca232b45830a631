/*
 * An AdListener with no overrides, so every callback keeps the interface's own behaviour.
 */
package com.us.imp.download;

import com.us.imp.AdListener;

public final class DownloadListenerStub implements AdListener {
}
