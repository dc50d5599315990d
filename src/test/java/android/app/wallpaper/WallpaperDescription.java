/*
 * Test-host stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in
 * its method signatures, and SDK 35's android-all lacks it, so WallpaperManager could not load in
 * the tests without it. Nothing constructs or reads it.
 */
package android.app.wallpaper;

/**
 * Declares only the type, with no fields or methods and just the implicit no-argument constructor.
 */
public final class WallpaperDescription {
}
