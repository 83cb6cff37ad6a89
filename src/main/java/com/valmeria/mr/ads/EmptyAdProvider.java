/*
 * Ad provider that returns no view for any position and reports a position mapper built from three
 * zero arguments.
 */
package com.valmeria.mr.ads;

public class EmptyAdProvider implements AdViewProvider {
    private AdPositionMapper positionMapper = new AdPositionMapper(0, 0, 0);

    @Override
    public NativeExpressAdView getAdView(int position) {
        return null;
    }

    @Override
    public AdPositionMapper getPositionMapper() {
        return positionMapper;
    }
}
