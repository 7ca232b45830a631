/*
 * Wraps a single theme record in one public field and has no behavior of its own.
 */
package com.jalmelio.wallpaper.part.preview.theme;

public class ThemeDetailsPOJO  {
    
    public ThemePOJO theme;

}
