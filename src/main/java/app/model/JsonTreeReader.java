/*
 * Builds a value tree from a token stream using an explicit stack, and also serves as an
 * animatable value over that same list. parse reads one token kind from the reader. For some kinds
 * it pushes an X_2 or Y_2 container or a Z name. For others it calls attachValue or addValue,
 * which pop finished items and store them in the item beneath. findHandler reads the list as
 * TypeHandler entries and the animation methods read it as Keyframe entries, so each use needs the
 * list to hold the matching kind.
 */
package app.model;

import animatable.AnimatableValue;
import animation.KeyframeAnimation;
import animation.MultiKeyframeAnimation;
import animation.SimpleKeyframeAnimation;

import app.library.HighlightList;

import io.sentry.T_2;
import io.sentry.V_2;
import io.sentry.W_2;
import io.sentry.X_2;
import io.sentry.Y_2;
import io.sentry.Z;
import io.sentry.a0_2;
import io.sentry.b0_2;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.ResourceEncoder;
import keyframe.Keyframe;

public final class JsonTreeReader implements AnimatableValue {
    /**
     * Shared working list. The parse methods push and pop at its end, while findHandler and the
     * keyframe methods read from index 0. The second constructor and getKeyframes share it without
     * copying.
     */
    public final ArrayList stack;

    public JsonTreeReader(int type) {
        switch (type) {
            case 2:
                this.stack = new ArrayList();
                break;
            default:
                this.stack = new ArrayList();
                break;
        }
    }

    public JsonTreeReader(ArrayList stack) {
        this.stack = stack;
    }

    /**
     * Returns the encoder of the first entry, in list order, whose modelClass equals the given
     * class or is a supertype of it, and null if none matches. Example: with [Object→e1,
     * String→e2], findHandler(String.class) gives e1, so broad entries placed earlier shadow later
     * ones.
     */
    public synchronized ResourceEncoder findHandler(Class value) {
        int size = this.stack.size();

        for(int i = 0; i < size; ++i) {
            TypeHandler entry = (TypeHandler)this.stack.get(i);
            if (entry.modelClass.isAssignableFrom(value)) {
                return entry.handler;
            }
        }
        return null;
    }

    /**
     * Returns null on an empty stack instead of failing; otherwise it returns the element
     * getFromEnd(1, ...) yields, which the other methods treat as the top.
     */
    public W_2 peek() {
        if (this.stack.isEmpty()) {
            return null;
        } else {
            return (W_2)util.StyleStringUtils.getFromEnd(1, this.stack);
        }
    }

    /**
     * Called when a container finishes. Example: with [Y_2, Z("a"), X_2], the X_2 and the key are
     * popped and Y_2.a gets "a"→list value, leaving [Y_2]. Returns false so parsing continues.
     */
    public boolean attachValue() {
        // A single remaining element is the finished root, so it stays on the stack and parsing
        // stops.
        if (this.stack.size() == 1) {
            return true;
        } else {
            W_2 value = this.peek();
            // The value comes off first so that the key or container beneath becomes the top.
            this.pop();
            if (this.peek() instanceof Z) {
                Z key = (Z)this.peek();
                this.pop();
                Y_2 map = (Y_2)this.peek();
                if (key != null && value != null && map != null) {
                    map.a.put(key.a, value.getValue());
                }
            } else if (this.peek() instanceof X_2) {
                X_2 list = (X_2)this.peek();
                if (value != null && list != null) {
                    list.a.add(value.getValue());
                }
            }

            return false;
        }
    }

    /**
     * Stores a scalar from value.c(). When the stack is empty and the value is non-null, it
     * becomes an a0_2 root and parsing stops. When the stack is empty and the value is null,
     * nothing is stored and false is returned.
     */
    public boolean addValue(V_2 value) {
        Object v = value.c();
        if (this.peek() == null && v != null) {
            a0_2 root = new a0_2(v);
            this.stack.add(root);
            return true;
        } else {
            // Under a pending name the key is popped and the value is put into the Y_2 below it,
            // keyed by key.a.
            if (this.peek() instanceof Z) {
                Z key = (Z)this.peek();
                this.pop();
                ((Y_2)this.peek()).a.put(key.a, v);
            } else if (this.peek() instanceof X_2) {
                ((X_2)this.peek()).a.add(v);
            }

            return false;
        }
    }

    /**
     * Handles one token per call and recurses until a handler reports completion, so recursion
     * depth grows with the number of tokens in the stream.
     */
    public void parse(b0_2 reader) {
        // Branches on the ordinal of the peeked token kind.
        int token = ((io.sentry.vendor.gson.stream.a_2) reader.b).u1().ordinal();
        io.sentry.vendor.gson.stream.a_2 jsonReader = (io.sentry.vendor.gson.stream.a_2) reader.b;
        boolean isValue = false;
        switch(token) {
            case 0:
                jsonReader.h();
                this.stack.add(new X_2());
                break;
            case 1:
                jsonReader.q();
                isValue = this.attachValue();
                break;
            case 2:
                reader.m();
                this.stack.add(new Y_2());
                break;
            case 3:
                reader.o();
                isValue = this.attachValue();
                break;
            case 4:
                String nameKey = jsonReader.c1();
                this.stack.add(new Z(nameKey));
                break;
            case 5:
                isValue = this.addValue(new T_2(reader, 0));
                break;
            case 6:
                isValue = this.addValue(new HighlightList(10, this, reader));
                break;
            case 7:
                isValue = this.addValue(new T_2(reader, 1));
                break;
            case 8:
                jsonReader.q1();
                // The supplier yields null, so on an empty stack no root is created and parsing
                // goes on.
                isValue = this.addValue(() -> null);
                break;
            case 9:
                // Ends parsing without touching the stack.
                isValue = true;
                break;
            default:
                break;
        }

        if (!isValue) {
            this.parse(reader);
        }

    }

    @Override
    public KeyframeAnimation createAnimation() {
        // Picks a SimpleKeyframeAnimation when the first element is static, otherwise a
        // MultiKeyframeAnimation over the whole list. An empty list fails at get(0).
        return ((Keyframe) this.stack.get(0)).isStatic()? new SimpleKeyframeAnimation((ArrayList)this.stack, 1): new MultiKeyframeAnimation((ArrayList)this.stack);
    }

    @Override
    public List getKeyframes() {
        return this.stack;
    }

    @Override
    public boolean isStatic() {
        // True only for exactly one element that is itself static.
        return this.stack.size() == 1 && ((Keyframe) this.stack.get(0)).isStatic();
    }

    public void pop() {
        // Popping an empty stack does nothing, which attachValue and addValue rely on.
        if (!this.stack.isEmpty()) {
            this.stack.remove(this.stack.size() - 1);
        }
    }
}
