/*
 * Lets list code fetch the ad view for an adapter position and the mapper that places ad slots.
 */
package com.valmeria.mr.ads;

public interface AdViewProvider {

  NativeExpressAdView getAdView(int position);

  AdPositionMapper getPositionMapper();

}
