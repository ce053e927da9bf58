/*
 * Mutable holder of type metadata: text fields, an int keyModifier and seven Class references, all
 * public and with no behaviour.
 */
package app.meta;

public final class TypeInfo {
    public String description;
    public Class<?> elementType;
    public int keyModifier;
    public String label;
    public String name;
    public Class<?> rawType;
    public Class<?> targetType;

    public Class<?> keyType;
    public Class<?> valueType;
    public Class<?> ownerType;
    public Class<?> declaringType;
}
