// Stand-in for the ads SDK's AdListener: there is no ad service here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
