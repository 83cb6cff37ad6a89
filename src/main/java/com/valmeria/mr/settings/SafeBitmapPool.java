/*
 * Extends Fresco's bucketed bitmap pool for Lollipop and later, and App installs it only on those
 * versions through CustomPoolFactory. Allocation is delegated to the parent; only the way an
 * out-of-memory failure surfaces is changed.
 */
package com.valmeria.mr.settings;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import com.valmeria.mr.util.GoogleAnalyticsHelper;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.imagepipeline.memory.BasePool;
import com.facebook.imagepipeline.memory.BucketsBitmapPool;
import com.facebook.imagepipeline.memory.PoolParams;
import com.facebook.imagepipeline.memory.PoolStatsTracker;

/*
 * Bitmap pool that reports allocation failures and rethrows them as pool size violations.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SafeBitmapPool extends BucketsBitmapPool {
 public SafeBitmapPool(MemoryTrimmableRegistry memoryTrimmableRegistry, PoolParams poolParams, PoolStatsTracker poolStatsTracker) {
  super(memoryTrimmableRegistry, poolParams, poolStatsTracker, false);
 }

 @Override
 protected Bitmap alloc(int size) {
  try {
   return super.alloc(size);
  } catch (OutOfMemoryError error) {
   GoogleAnalyticsHelper.sendEvent("Errors", "OutOfMemoryError", "BitmapPoolWrapper");
   // The caller receives a PoolSizeViolationException instead of the Error, with all four size
   // values set to 0.
   throw new BasePool.PoolSizeViolationException(0, 0, 0, 0);
  }
 }
}
