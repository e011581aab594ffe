package unnamed;

import android.graphics.Bitmap;

/**
 * Alters a bitmap.
 */

public interface BitmapTransformation {

  /** Returns the key identifying this transformation. */
  String key();

  /** Returns the transformed bitmap. */
  Bitmap transform(Bitmap original);
}
