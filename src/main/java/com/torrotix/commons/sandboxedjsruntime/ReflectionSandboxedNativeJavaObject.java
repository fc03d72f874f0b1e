package com.torrotix.commons.sandboxedjsruntime;

import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;

/**
 * Keeps the wrapped object's own members, but hides getClass and the class property, so scripts
 * have no way into reflection.
 */
public class ReflectionSandboxedNativeJavaObject extends NativeJavaObject {

    public ReflectionSandboxedNativeJavaObject(Scriptable scope, Object javaObject, Class<?> staticType) {
        super(scope, javaObject, staticType);
    }

    @Override
    public Object get(String name, Scriptable start) {
        if (name.equals("getClass") || name.equals("class")) {
            return NOT_FOUND;
        }
        return super.get(name, start);
    }
}
