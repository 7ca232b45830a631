/*
 * Card that adds a plain text content string to the shared card fields.
 */
package com.jalmelio.wallpaper.common.pojo;

public class CardTextPOJO extends CardPOJO {
    public String content;
}
