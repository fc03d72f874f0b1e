/*
 * Builds a Rhino scope whose only Java access is a hand-made java.util package holding
 * LinkedHashMap, then runs the script read from standard input and prints its result as a string.
 */
package com.torrotix.commons.sandboxedjsruntime;

import java.io.InputStreamReader;
import java.util.LinkedHashMap;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaClass;
import org.mozilla.javascript.ScriptableObject;

/**
 * Runs the script on standard input in a sandbox that offers java.util.LinkedHashMap.
 */
public class SandboxExample {
    public static void main(String[] args) throws Exception {
        Context cx = Context.enter();
        try {
            cx.setClassShutter(new WhiteListClassShutter());
            cx.setWrapFactory(new SandboxWrapFactory());
            // The safe standard objects leave out Rhino's Packages and java globals, so the tree
            // put in below is the script's only route to Java classes.
            ScriptableObject scope = cx.initSafeStandardObjects();
            SandboxedJavaPackage java = new SandboxedJavaPackage();
            SandboxedJavaPackage util = new SandboxedJavaPackage();
            util.addClass("LinkedHashMap", new NativeJavaClass(scope, LinkedHashMap.class));
            java.addSubPackage("util", util);
            scope.put("java", scope, java);
            Object result = cx.evaluateReader(scope, new InputStreamReader(System.in), "stdin", 1, null);
            System.out.println(Context.toString(result));
        } finally {
            // Exit pairs with enter on this thread even when the script throws.
            Context.exit();
        }
    }
}
