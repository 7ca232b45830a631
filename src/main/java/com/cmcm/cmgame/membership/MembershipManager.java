package com.cmcm.cmgame.membership;

/**
 * The host's membership (VIP) service, if it has one; refresh reloads the player's membership.
 */
public interface MembershipManager {
    void refresh();
}
