// Stand-in for Google Play services location, whose client library only talks to the Play services
// app on a phone (see README). This file: the result handed to a failed connection, which the
// stand-in never reports.
package com.google.android.gms.common;

public class ConnectionResult {
}
