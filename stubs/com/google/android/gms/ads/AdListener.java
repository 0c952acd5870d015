// Stand-in for the ad service's AdListener, which no registry here serves. The stand-in ads never
// load, so no callback is ever made.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
