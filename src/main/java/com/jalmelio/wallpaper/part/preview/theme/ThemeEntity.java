/*
 * Holds a theme's string id and integer status as public fields, which ThemePOJO inherits.
 */
package com.jalmelio.wallpaper.part.preview.theme;

public class ThemeEntity {

	public String id;
	public int status;
}
