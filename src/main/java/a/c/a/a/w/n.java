package a.c.a.a.w;

import androidx.annotation.NonNull;

/**
 * Receiver of a shape appearance model.
 */
public interface n {
  /**
   * The argument is marked non-null, so callers must never pass null.
   */
  void setShapeAppearanceModel(@NonNull k shapeAppearanceModel);
}
