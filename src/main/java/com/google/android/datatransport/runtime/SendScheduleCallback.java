/*
 * A singleton TransportScheduleCallback that forwards each exception passed to onSchedule to
 * TransportImpl's static _lambda$send$0. The private constructor leaves INSTANCE as the only
 * instance.
 */
package com.google.android.datatransport.runtime;

import com.google.android.datatransport.TransportScheduleCallback;

public final class SendScheduleCallback implements TransportScheduleCallback {

    public static final SendScheduleCallback INSTANCE = new SendScheduleCallback();

    private SendScheduleCallback() {
    }

    @Override // com.google.android.datatransport.TransportScheduleCallback
    public final void onSchedule(Exception exc) {
        TransportImpl._lambda$send$0(exc);
    }
}
