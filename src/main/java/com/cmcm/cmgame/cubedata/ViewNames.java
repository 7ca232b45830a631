package com.cmcm.cmgame.cubedata;

/**
 * The layout block kinds this SDK can show, sent with each layout request.
 */
public class ViewNames {
    public static final String GAME_LIST = "game_list";
    public static final String FLOW_AD = "flow_ad";
    public static final String[] ALL_VIEWS = {GAME_LIST, FLOW_AD};
}
