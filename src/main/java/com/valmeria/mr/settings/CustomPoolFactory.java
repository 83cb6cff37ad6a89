/*
 * Overrides only the bitmap pool of Fresco's pool factory; all other pools come from the parent,
 * which is built on the same PoolConfig. App installs this factory on Lollipop and later.
 */
package com.valmeria.mr.settings;

import com.facebook.common.internal.Preconditions;
import com.facebook.imagepipeline.memory.BitmapPool;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;

/**
 * Pool factory that hands out a {@link SafeBitmapPool} as its bitmap pool.
 */
public class CustomPoolFactory extends PoolFactory {
 private final PoolConfig poolConfig;
 private BitmapPool pool;

 public CustomPoolFactory(PoolConfig poolConfig) {
  super(poolConfig);
  this.poolConfig = Preconditions.checkNotNull(poolConfig);
 }

 @Override
 public BitmapPool getBitmapPool() {
  // Created on the first call and then reused, so every caller shares one pool.
  if (pool == null) {
   pool = new SafeBitmapPool(poolConfig.getMemoryTrimmableRegistry(), poolConfig.getBitmapPoolParams(), poolConfig.getBitmapPoolStatsTracker());
  }
  return pool;
 }
}
