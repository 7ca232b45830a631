/*
 * Supplies the base URLs for requests. getGolden picks the test host or the production host from
 * Operob.useTestRouter. Each path constant ends with ?, so NormalParam can append the sorted query
 * directly after it.
 */
package com.beldalin.operob.assist;

import com.beldalin.operob.o.Operob;

public class OperaConstant {
    public static final String GOLDEN_DEBUG = "http://ads.router.test.vendor.example";
    public static final String GOLDEN = "https://ads.vendor.example";

    /**
     * Paths start with / because the host constants have no trailing slash.
     */
    public static final String GOLD_MINING = "/adx/sdk/data?";
    public static final String GOLD_GAMER = "/adx/sdk/game?";
    public static final String GOLD_CONFIG = "/adx/sdk/config?";
    public static final String GOLD_STAT = "/adx/sdk/stat?";

    /**
     * Operob.useTestRouter is read on every call, so changing it affects URLs built afterwards.
     */
    public static String getGolden(){
        if(Operob.useTestRouter)
            return GOLDEN_DEBUG;
        else
            return GOLDEN;
    }

    public static String getGoldMining(){
        return getGolden()+GOLD_MINING;

    }
    public static String getGoldGamer(){
        return getGolden()+GOLD_GAMER;
    }
    public static String getGoldConfig() {
        return getGolden()+GOLD_CONFIG;
    }
}
