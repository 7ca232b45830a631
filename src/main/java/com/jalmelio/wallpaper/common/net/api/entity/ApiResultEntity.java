/*
 * Generic response envelope holding a numeric code, a message and a payload of type T.
 */
package com.jalmelio.wallpaper.common.net.api.entity;

public class ApiResultEntity<T> {
    public int code;
    public String message;
    public T data;
}
