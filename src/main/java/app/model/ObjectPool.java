/*
 * A last-in, first-out stack of objects backed by an ArrayList.
 */
package app.model;

import java.util.ArrayList;

public final class ObjectPool {
    public final ArrayList items;

    /**
     * Removes and returns the most recently pushed object; on an empty pool remove(-1) throws
     * IndexOutOfBoundsException.
     */
    public Object pop() {
        ArrayList l = this.items;
        return l.remove(l.size() - 1);
    }

    public void push(Object value) {
         this.items.add(value);
    }

    public ObjectPool(int i, boolean z) {
        switch (i) {
            case 1:
                this.items = new ArrayList();
                break;
            default:
                this.items = new ArrayList();
                break;
        }
    }

    /**
     * Presizes the backing list; the pool still starts empty.
     */
    public ObjectPool(int capacity) {
        this.items = new ArrayList(capacity);
    }
}
