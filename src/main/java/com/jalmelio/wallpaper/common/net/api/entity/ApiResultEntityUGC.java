/*
 * Generic response envelope whose status fields are errorCode and errorMsg, carrying a payload of
 * type T.
 */
package com.jalmelio.wallpaper.common.net.api.entity;

public class ApiResultEntityUGC<T> {
    public int errorCode;
    public String errorMsg;
    public T data;
}
