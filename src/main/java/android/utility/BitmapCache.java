/*
 * A static map from names to bitmaps, shared by the whole process. get and put synchronize on the
 * class, and a put under an existing key replaces its bitmap.
 */
package android.utility;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Process-wide cache of scaled bitmaps, looked up by name.
 */
public final class BitmapCache
{

  /**
   * Returns null when nothing is stored under the key.
   */
  public static synchronized Bitmap get(String key)
  {
    return cache.get(key);
  }

  public static synchronized void put(String key, Bitmap bitmap)
  {
    cache.put(key, bitmap);
  }

  private static final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
}
