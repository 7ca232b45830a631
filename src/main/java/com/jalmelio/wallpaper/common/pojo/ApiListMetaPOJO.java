/*
 * Holds the prev and next strings of a paged list response; toString prints next before prev.
 */
package com.jalmelio.wallpaper.common.pojo;

public class ApiListMetaPOJO {
    public String prev;
    public String next;

    @Override
    public String toString() {
        return "ApiListMetaPOJO{" +
                "next='" + next + '\'' +
                ", prev='" + prev + '\'' +
                '}';
    }
}
