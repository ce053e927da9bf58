/*
 * Wraps an Annotation through the TypeAdapter constructor and adds name, nullable and required
 * fields that callers set after construction.
 */
package app.annotations;

import reflect.fields.TypeAdapter;

import java.lang.annotation.Annotation;

public final class AnnotationInfo extends TypeAdapter {
    public String name;
    public boolean nullable;
    public boolean required;

    public AnnotationInfo(Annotation annotation) {
        super(annotation);
    }
}
