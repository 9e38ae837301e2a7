// Stand-in for the ad SDK's adapter status (not served).
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {

    String getDescription();

    int getLatency();
}
