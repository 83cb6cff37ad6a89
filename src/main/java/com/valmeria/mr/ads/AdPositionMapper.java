/*
 * Maps between list positions that include interleaved ad slots and positions in the underlying
 * data. updatePosition stores its results in fields that getAdIndex and getDataPosition read, so
 * those values reflect only the latest call. A cycle of zero or below disables ads and makes every
 * mapping the identity.
 */
package com.valmeria.mr.ads;

public class AdPositionMapper {

  private final int firstAdPosition;
  private final int interval;
  private final int cycle;
  private int adjustedPosition;
  private int adCount;
  private int adIndex;

  public AdPositionMapper(int firstAdPosition, int interval, int cycle) {
    this.firstAdPosition = firstAdPosition;
    this.interval = interval;
    this.cycle = cycle;
  }

  public int getAdIndex() {
    return adIndex;
  }

  // Computes how many ads precede the position and which ad slot it maps to
  public void updatePosition(int adapterPosition) {
    adCount = 0;
    adjustedPosition = adapterPosition;
    adIndex = -1;
    if (cycle > 0 && adapterPosition >= firstAdPosition) {
      // Ads sit every interval+1 slots from firstAdPosition. For example, with first=5, interval=7
      // and cycle=3, position 21 gives (16/8)+1=3 ads up to and including it. That makes data
      // position 18 and ad index (3-1)%3=2.
      adCount = ((adapterPosition - firstAdPosition) / (interval + 1) + 1);
      adjustedPosition = adapterPosition - adCount;
      adIndex = (adCount - 1) % cycle;
    }
  }

  public int getDataPosition(int adapterPosition) {
    updatePosition(adapterPosition);
    return adjustedPosition;
  }

  public int toAdapterPosition(int dataPosition) {
    if (cycle > 0 && dataPosition >= firstAdPosition) {
      return dataPosition + ((dataPosition - firstAdPosition) / interval + 1);
    }
    return dataPosition;
  }

  public int toAdapterPositionAlt(int dataPosition) {
    if (cycle > 0 && dataPosition >= firstAdPosition) {
      return dataPosition + ((dataPosition - firstAdPosition) / interval + 1);
    }
    return dataPosition;
  }

  public boolean isAdPosition(int adapterPosition) {
    if (cycle > 0 && adapterPosition >= firstAdPosition) {
      return (adapterPosition - firstAdPosition) % (interval + 1) == 0;
    }
    return false;
  }

}
