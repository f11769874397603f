// Stand-in for a Google Play services exception (an ad service, not served here).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
