/*
 * Reads and writes a small FlatBuffers table that pairs a page trigger event byte with an action
 * table. createPageAction builds the table in one call. The other way is startPageAction, the add
 * methods, then endPageAction. Either way, the action table must be finished on the same builder
 * beforehand.
 */
package com.pspdfkit.framework.jni.fbs;

import com.pspdfkit.framework.at;
import com.pspdfkit.framework.av;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PageAction extends av {
    public static PageAction getRootAsPageAction(ByteBuffer _bb) {
        return getRootAsPageAction(_bb, new PageAction());
    }

    public static PageAction getRootAsPageAction(ByteBuffer _bb, PageAction obj) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        return obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    }

    public final PageAction __init(int bbPos, ByteBuffer byteBuffer) {
        this.bb_pos = bbPos;
        this.bb = byteBuffer;
        return this;
    }

    /**
     * An absent field reads as 0, which is PageTriggerEvent.OpenPage.
     */
    public final byte pageTriggerEvent() {
        int o = __offset(4);
        return o != 0 ? this.bb.get(this.bb_pos + o) : 0;
    }

    public final Action action() {
        return action(new Action());
    }

    public final Action action(Action obj) {
        int o = __offset(6);
        return o != 0 ? obj.__init(__indirect(this.bb_pos + o), this.bb) : null;
    }

    /**
     * The 4-byte action offset is added before the 1-byte event so the larger field comes first
     * and padding stays small.
     */
    public static int createPageAction(at builder, byte pageTriggerEvent, int actionOffset) {
        builder.d(2);
        addAction(builder, actionOffset);
        addPageTriggerEvent(builder, pageTriggerEvent);
        return endPageAction(builder);
    }

    public static void startPageAction(at builder) {
        builder.d(2);
    }

    public static void addPageTriggerEvent(at builder, byte pageTriggerEvent) {
        builder.a(0, pageTriggerEvent);
    }

    public static void addAction(at builder, int actionOffset) {
        builder.b(1, actionOffset);
    }

    public static int endPageAction(at builder) {
        return builder.c();
    }
}
