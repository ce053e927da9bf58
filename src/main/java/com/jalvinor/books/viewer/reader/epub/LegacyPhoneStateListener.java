/*
 * Forwards call-state changes from the older PhoneStateListener callback to the owner's static
 * handler, passing the state on and dropping the phone-number argument.
 */
package com.jalvinor.books.viewer.reader.epub;

import android.telephony.PhoneStateListener;
import phone.ReaderPhoneStateOwner;

public final class LegacyPhoneStateListener extends PhoneStateListener {
    public final ReaderPhoneStateOwner owner;

    public LegacyPhoneStateListener(ReaderPhoneStateOwner readerPhoneStateOwner) {
        super();
        this.owner = readerPhoneStateOwner;
    }

    @Override // android.telephony.PhoneStateListener
    public final void onCallStateChanged(int i, String str) {
        ReaderPhoneStateOwner.handleCallState(this.owner, i);
    }
}
