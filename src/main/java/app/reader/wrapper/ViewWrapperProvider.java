/*
 * Implemented by objects that return a ViewWrapperDelegate on request.
 */
package app.reader.wrapper;

public interface ViewWrapperProvider {
    ViewWrapperDelegate getViewWrapperDelegate();
}
