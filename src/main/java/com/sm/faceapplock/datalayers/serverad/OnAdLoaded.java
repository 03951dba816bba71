/*
 * Callback that receives a flag saying whether an ad finished loading.
 */
package com.sm.faceapplock.datalayers.serverad;

public interface OnAdLoaded {
    void adLoad(boolean isLoaded);
}
