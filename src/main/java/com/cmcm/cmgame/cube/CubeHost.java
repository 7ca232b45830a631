package com.cmcm.cmgame.cube;

/**
 * What shows layout blocks: the tab (scene) they belong to.
 */
public interface CubeHost {
    String getTabId();
}
