/*
 * Callback that receives one Const.Event together with a map of string event data.
 */
package com.us.ads.api;

import java.util.Map;

public interface AdEventListener {

    void onEvent(Const.Event event, Map<String, String> dataMap);

}
