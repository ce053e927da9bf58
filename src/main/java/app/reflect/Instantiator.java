/*
 * Supplies an object through newInstance and passes on reflective access and invocation failures.
 */
package app.reflect;

import java.lang.reflect.InvocationTargetException;

/**
 * 创建对象实例的接口
 */
public interface Instantiator {
    Object newInstance() throws IllegalAccessException, InvocationTargetException;
}
