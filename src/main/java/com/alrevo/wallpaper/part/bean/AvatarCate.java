/*
 * Data holder for one avatar category: its icon, id and name.
 */
package com.alrevo.wallpaper.part.bean;

public class AvatarCate {
    public String cateIcon;
    public String id;
    public String cateName;
}
