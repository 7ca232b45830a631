// Stand-in for the closed GDT ad SDK's load listener of NativeUnifiedAD (which, as a stand-in,
// always answers onNoAD).
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {

    void onADLoaded(List<NativeUnifiedADData> ads);

    void onNoAD(AdError error);
}
