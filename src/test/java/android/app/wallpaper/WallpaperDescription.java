package android.app.wallpaper;

/**
 * Test host only: Robolectric 4.18.1's WallpaperManager shadow names this API 36 class in its
 * methods, which the SDK 35 framework lacks, so any WallpaperManager call fails to load the
 * shadow. Declaring the type lets the shadow load; nothing creates or reads it.
 */
public final class WallpaperDescription {
}
