/*
 * Makes Rhino wrap Java objects handed to scripts as ReflectionSandboxedNativeJavaObject instead
 * of the default NativeJavaObject, keeping the given scope and static type.
 */
package com.torrotix.commons.sandboxedjsruntime;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrapFactory;

public class SandboxWrapFactory extends WrapFactory {
    @Override
    public Scriptable wrapAsJavaObject(Context cx, Scriptable scope, Object javaObj, @SuppressWarnings("rawtypes") Class type) {
        return new ReflectionSandboxedNativeJavaObject(scope, javaObj, type);
    }
}
