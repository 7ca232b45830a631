// Stand-in for the closed GDT ad SDK's event listener of a native ad (never called: the stand-in
// loads no ad).
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {

    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
