/*
 * Checks the sandbox pieces under JUnit, each test in its own Rhino context entered and exited
 * around it. Shutter tests watch visibility through the Packages global of a standard scope;
 * wrap-factory and package-tree tests use safe scopes holding only what they add. Assertions
 * compare the string form of each script's result.
 */
package com.torrotix.commons.sandboxedjsruntime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.NativeJavaClass;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class SandboxedJsRuntimeTest {
    private Context cx;

    @Before
    public void enter() {
        cx = Context.enter();
    }

    @After
    public void exit() {
        Context.exit();
    }

    /**
     * Context.toString turns numeric results into text such as "0", so assertions compare strings.
     */
    private String eval(Scriptable scope, String script) {
        return Context.toString(cx.evaluateString(scope, script, "test", 1, null));
    }

    /** A fresh scope each time, as Rhino caches class look-ups in a scope. */
    private boolean visible(String className) {
        // An accessible class prints as "[JavaClass ..."; a shut-out name resolves instead to a
        // package object, whose string starts differently.
        return eval(cx.initStandardObjects(), "String(Packages." + className + ")").startsWith("[JavaClass");
    }

    private SandboxedJavaPackage putTree(ScriptableObject scope) {
        SandboxedJavaPackage java = new SandboxedJavaPackage();
        SandboxedJavaPackage util = new SandboxedJavaPackage();
        util.addClass("LinkedHashMap", new NativeJavaClass(scope, LinkedHashMap.class));
        java.addSubPackage("util", util);
        scope.put("java", scope, java);
        return java;
    }

    @Test
    public void whiteListShowsDefaultClassesOnly() {
        cx.setClassShutter(new WhiteListClassShutter());
        assertEquals("0", eval(cx.initStandardObjects(), "new java.util.LinkedHashMap().size()"));
        // java.io.File is not on the default list, so the name resolves to a package and calling
        // new on it raises a script error.
        assertThrows(EcmaError.class, () -> eval(cx.initStandardObjects(), "new java.io.File('/')"));
    }

    @Test
    public void whiteListAddRemoveAndDefaults() {
        WhiteListClassShutter shutter = new WhiteListClassShutter();
        cx.setClassShutter(shutter);
        assertTrue(shutter.add("java.io.File"));
        // A second add of the same name is expected to return false.
        assertFalse(shutter.add("java.io.File"));
        // With defaults off, only explicitly added names are expected to be visible.
        shutter.allowDefaultClasses(false);
        assertTrue(visible("java.io.File"));
        assertFalse(visible("java.lang.String"));
        shutter.allowDefaultClasses(true);
        // Removing a name that was never added returns false, and String stays visible through the
        // defaults.
        assertFalse(shutter.remove("java.lang.String"));
        assertTrue(visible("java.lang.String"));
        assertTrue(shutter.remove("java.io.File"));
        assertFalse(visible("java.io.File"));
    }

    @Test
    public void wrappedObjectsKeepTheirMethodsButNotReflection() {
        cx.setWrapFactory(new SandboxWrapFactory());
        ScriptableObject scope = cx.initSafeStandardObjects();
        scope.put("sb", scope, Context.javaToJS(new StringBuilder("a"), scope));
        assertEquals("ab", eval(scope, "sb.append('b').toString()"));
        // Both the method and the bean-style property are expected to read as undefined.
        assertEquals("undefined undefined", eval(scope, "typeof sb.getClass + ' ' + typeof sb['class']"));
        // r comes back from a Java call, so this checks that returned objects are wrapped the same
        // way.
        assertEquals("undefined undefined", eval(scope, "var r = sb.append('c'); typeof r.getClass + ' ' + typeof r['class']"));
    }

    @Test
    public void packageTreeExposesRegisteredClassesOnly() {
        ScriptableObject scope = cx.initSafeStandardObjects();
        putTree(scope);
        assertEquals("1", eval(scope, "var m = new java.util.LinkedHashMap(); m.put('a', 1); m.size()"));
        // An unregistered sub-package is expected to be missing even though java.io exists on the
        // class path.
        assertEquals("undefined", eval(scope, "typeof java.io"));
    }

    @Test
    public void packageTreeShadowsClassesAndRefusesWrites() {
        ScriptableObject scope = cx.initSafeStandardObjects();
        SandboxedJavaPackage java = putTree(scope);
        // A class is registered under the name of an existing sub-package; typeof "object" rather
        // than "function" shows the sub-package still wins.
        java.addClass("util", new NativeJavaClass(scope, LinkedHashMap.class));
        assertEquals("object", eval(scope, "typeof java.util"));
        // Assigning to a tree member is expected to throw a Java exception that passes out of
        // evaluation.
        assertThrows(UnsupportedOperationException.class, () -> eval(scope, "java.util = 1"));
        assertNull(java.getSubPackage("io"));
    }
}
