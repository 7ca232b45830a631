// Stand-in for the closed GDT ad SDK's video event listener of a native ad. The app passes none
// (null) and the stand-in plays no video, so it has no events.
package com.qq.e.ads.nativ;

public interface NativeADMediaListener {
}
