package com.cmcm.cmgame.cube;

/**
 * A view that shows one layout block.
 */
public interface CubeItem {
}
