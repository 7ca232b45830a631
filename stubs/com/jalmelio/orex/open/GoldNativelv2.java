// Stand-in for the closed "orex" native ad SDK's ad. The stand-in loads no ad, so nothing of this
// type is ever handed to the app; it gives the members the app calls.
package com.jalmelio.orex.open;

import com.jalmelio.orex.orig.GoldAdContainer;

import java.util.List;

public interface GoldNativelv2 {

    List<String> getCovers();

    String getMainCover();

    String getIcon();

    String getTitle();

    String getDesc();

    String getMark();

    void bindAdView(GoldAdContainer container);
}
