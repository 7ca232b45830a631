/*
 * Card that adds only a cover image to the inherited id, header and tap target.
 */
package com.jalmelio.wallpaper.common.pojo;

public class CardImagePOJO extends CardPOJO {
    public UniversalImagePOJO cover;
}
