/*
 * Holds a static, reassignable search-suggestion endpoint URL.
 */
package com.jalmelio.wallpaper;

public class ApiUrls {

    /**
    * 搜索联想词
    */
    public static String suggestUrl = "https://api.example/v3/json.php?do=Search.Suggest";
}
