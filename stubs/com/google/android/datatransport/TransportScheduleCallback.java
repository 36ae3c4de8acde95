// Stand-in for Google's datatransport callback type (the served runtime has no callable
// TransportImpl._lambda$send$0).
package com.google.android.datatransport;

public interface TransportScheduleCallback {
    void onSchedule(Exception exc);
}
