// Stand-in for Google Play services location (see README). This file: the token of an API that
// a client is built for; LocationServices.API is the only one.
package com.google.android.gms.common.api;

public final class Api {
}
