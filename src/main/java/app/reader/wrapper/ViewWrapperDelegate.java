/*
 * Base class whose subclasses supply only a name through getName.
 */
package app.reader.wrapper;

public abstract class ViewWrapperDelegate {
    public abstract String getName();
}
