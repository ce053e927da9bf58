/*
 * Forwards call-state changes from the TelephonyCallback interface to the owner's static handler,
 * the same route the older listener uses, with no phone-number argument.
 */
package com.jalvinor.books.viewer.reader.epub;

import android.telephony.TelephonyCallback;
import phone.ReaderPhoneStateOwner;

public final class TelephonyPhoneStateListener extends TelephonyCallback implements TelephonyCallback.CallStateListener {
    public final ReaderPhoneStateOwner owner;

    public TelephonyPhoneStateListener(ReaderPhoneStateOwner readerPhoneStateOwner) {
        super();
        this.owner = readerPhoneStateOwner;
    }

    @Override // android.telephony.TelephonyCallback.CallStateListener
    public final void onCallStateChanged(int i) {
        ReaderPhoneStateOwner.handleCallState(this.owner, i);
    }
}
