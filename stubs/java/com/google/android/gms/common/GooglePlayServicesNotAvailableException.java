package com.google.android.gms.common;

/** Stand-in for Play services' exception (Play services are not served in a usable form). */
public class GooglePlayServicesNotAvailableException extends Exception {
}
