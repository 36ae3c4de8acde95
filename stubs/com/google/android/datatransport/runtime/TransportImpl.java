// Stand-in for Google's datatransport TransportImpl: the scheduling exception that
// SendScheduleCallback hands on is logged.
package com.google.android.datatransport.runtime;

import android.util.Log;

public final class TransportImpl {
    public static void _lambda$send$0(Exception exc) {
        Log.w("TransportImpl", "schedule result: " + exc);
    }
}
