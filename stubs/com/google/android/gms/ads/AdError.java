// Stand-in for the ad SDK's error type (not served): nothing reads its contents here.
package com.google.android.gms.ads;

public class AdError {
}
