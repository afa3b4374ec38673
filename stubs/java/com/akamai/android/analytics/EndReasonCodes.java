// Stand-in for the Akamai media analytics library (a measurement service): it only logs what it is told.
package com.akamai.android.analytics;

public enum EndReasonCodes {
    Play_End_Detected
}
