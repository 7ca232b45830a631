/*
 * Abstract base of the card types, adding an id and an optional header to the tap-target fields of
 * BaseTargetPOJO.
 */
package com.jalmelio.wallpaper.common.pojo;

public abstract class CardPOJO extends BaseTargetPOJO {
    public String id;
    public CardHeaderPOJO header;
}
