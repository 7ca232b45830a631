// Stand-in for the closed "orex" native ad SDK's load and event listener (the stand-in answers
// only loadFail).
package com.jalmelio.orex.open;

import java.util.List;

public interface GoldListenerlv2 {

    void goldLoaded(List<GoldNativelv2> ads);

    void loadFail(XError error);

    void onAdExposed(GoldNativelv2 ad);

    void onAdClicked(GoldNativelv2 ad);

    void onVideoStart(GoldNativelv2 ad);

    void onVideoPause(GoldNativelv2 ad);

    void onVideoComplete(GoldNativelv2 ad);

    void onVideoError(GoldNativelv2 ad, XError error);
}
