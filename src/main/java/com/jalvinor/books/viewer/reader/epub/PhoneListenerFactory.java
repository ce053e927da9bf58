/*
 * Supplies a call-state listener for the owner: kind 0 builds the older PhoneStateListener form
 * and any other kind builds the TelephonyCallback form. Each invoke returns a new instance.
 */
package com.jalvinor.books.viewer.reader.epub;

import kotlin.jvm.functions.Function0;
import phone.ReaderPhoneStateOwner;

public final class PhoneListenerFactory implements Function0 {
    public final int kind;
    public final ReaderPhoneStateOwner owner;

    public PhoneListenerFactory(ReaderPhoneStateOwner readerPhoneStateOwner, int i) {
        this.kind = i;
        this.owner = readerPhoneStateOwner;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new LegacyPhoneStateListener(this.owner);
            default:
                return new TelephonyPhoneStateListener(this.owner);
        }
    }
}
