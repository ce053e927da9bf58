/*
 * Forwards each call made on a dynamic proxy to one ProxyTarget instance. It looks the called
 * method up again by name and parameter types in its declaring class, loaded through ProxyTarget's
 * class loader, then invokes it reflectively. Exceptions thrown by the target are rethrown
 * unwrapped, and other reflection failures are wrapped in a RuntimeException.
 */
package proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.support3.ProxyTarget;

/**
 * A simple invocation handler which delegates to a target object, via reflection, 
 * for a given method.
 */
public final class ReflectiveInvocationHandler implements InvocationHandler {

    public final ProxyTarget delegate;

    public ReflectiveInvocationHandler(ProxyTarget target) {
        this.delegate = target;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        ProxyTarget target = this.delegate;
        Class<?> parent = ProxyTarget.class;
        ClassLoader classLoader = parent.getClassLoader();
        try {
            // Reflect to target instance and call the method
            String     name = method.getDeclaringClass().getName();
            // The class is loaded through ProxyTarget's loader, with initialization, rather than
            // taken from the method's own declaring class object.
            Class<?> clazz = Class.forName(name, true, classLoader);

            String        methodName = method.getName();
            Class<?>[] parameterTypes = method.getParameterTypes();

            // This finds only methods declared directly on that class; a missing method throws
            // NoSuchMethodException, which is wrapped below.
            Method m = clazz.getDeclaredMethod(methodName, parameterTypes);
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Rethrowing the cause lets the caller see the target's own exception instead of the
            // reflection wrapper.
            throw e.getTargetException();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Reflection failed for method "+method, e);
        }
    }
}
