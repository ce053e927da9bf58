/*
 * Prepares a reflected field for later access by making it accessible and working out its element
 * type. Arrays yield their component class, and Collection and Map fields yield their first
 * generic type argument reduced to a loadable class. Any other field yields null. Classes that
 * cannot be loaded surface as IllegalArgumentException.
 */
package reflect.fields;

import android.util.Pair;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.Collection;
import java.util.Map;

public final class FieldTypeInfo {
	public final Field field;
	public final TypeAdapter typeAdapter;
	public final Class elementType;
	
	public FieldTypeInfo(final Field field, final TypeAdapter typeAdapter) {
		super();
		this.field = field;
		this.typeAdapter = typeAdapter;
		field.setAccessible(true);
		final Class<?> fieldType = field.getType();
		Class<?> elementType;
		Class<?> elementType2 = null;
		if(fieldType.isArray()) {
			// Primitive component types are mapped directly, since Class.forName cannot load a
			// primitive such as int by name.
			if(fieldType == byte[].class) {
				elementType = byte.class;
			} else if(fieldType == short[].class) {
				elementType = short.class;
			} else if(fieldType == int[].class) {
				elementType = int.class;
			} else if(fieldType == long[].class) {
				elementType = long.class;
			} else if(fieldType == float[].class) {
				elementType = float.class;
			} else if(fieldType == double[].class) {
				elementType = double.class;
			} else if(fieldType == boolean[].class) {
				elementType = boolean.class;
			} else if(fieldType == char[].class) {
				elementType = char.class;
			} else {
				// Object arrays take their element class by name from the array's binary name,
				// e.g. "[Ljava.lang.String;" for String[]. A name that cannot be loaded becomes an
				// IllegalArgumentException.
				final String typeName = fieldType.getName();
				final String elementTypeName = com.android.billingclient.api.a_2.t(typeName, 1, 2);
				try {
					elementType = Class.forName(elementTypeName);
				} catch (ClassNotFoundException ex) {
					RuntimeException wrapper = new IllegalArgumentException(ex);
					throw wrapper;
				}
			}
		} else if(!Collection.class.isAssignableFrom(fieldType) && !Map.class.isAssignableFrom(fieldType)) {
			elementType = null;
		} else {
			Class<?>[] typeParams;
			final Type fieldGenericType = field.getGenericType();
			if(fieldGenericType instanceof ParameterizedType) {
				final ParameterizedType pt = (ParameterizedType)fieldGenericType;
				final Type[] actualTypeArguments = pt.getActualTypeArguments();
				typeParams = new Class[actualTypeArguments.length];
				for (int a = 0; a < actualTypeArguments.length; a++) {
					Type tp = actualTypeArguments[a];
					// Wildcards and type variables are reduced to their first upper bound.
					while(tp instanceof WildcardType || tp instanceof TypeVariable) {
						tp = (tp instanceof WildcardType) ? ((WildcardType)tp).getUpperBounds()[0] : ((TypeVariable<?>)tp).getBounds()[0];
					}
					// A nested parameterized argument, such as Map<String, Integer> in
					// List<Map<String, Integer>>, is cut to its raw type Map before loading.
					if(tp instanceof ParameterizedType) {
						tp = ((ParameterizedType)tp).getRawType();
					}
					final String typeParamName = tp.toString();
					// Class.toString gives "class x.Y" or "interface x.Y", and stripping that
					// prefix leaves a name Class.forName accepts.
					final String cleanName = typeParamName.replaceFirst("^(class|interface) ", "");
					try {
						typeParams[a] = Class.forName(cleanName);
					} catch (ClassNotFoundException ex) {
						RuntimeException wrapper = new IllegalArgumentException(ex);
						throw wrapper;
					}
				}
			} else {
				// A raw Collection or Map field has no type arguments, so both element types fall
				// back to Object.
				typeParams = new Class[0];
			}
			elementType = (typeParams.length > 0) ? typeParams[0] : Object.class;
			// For Map<K, V> this is the value type; a Collection has only one argument, so it
			// stays Object.
			elementType2 = ((typeParams.length > 1) ? typeParams[1] : Object.class);
		}
		final Pair<Class<?>, Class<?>> elementType_temp = new Pair<>(elementType, elementType2);
		this.elementType = elementType_temp.first;
		Class secondElType = elementType_temp.second;
	}
}
