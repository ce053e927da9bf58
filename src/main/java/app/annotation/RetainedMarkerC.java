/*
 * Element-free marker annotation whose runtime retention lets reflection detect it.
 */
package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RetainedMarkerC {
}
