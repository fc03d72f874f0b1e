/*
 * Read-only tree of Java packages and classes exposed to scripts as a Rhino Scriptable. Each node
 * maps simple names to child nodes and to NativeJavaClass wrappers, and Java code fills these maps
 * through addSubPackage and addClass. Script lookups go through get and has, which search
 * sub-packages before classes. Scripts cannot write, delete, list or index properties; those
 * operations throw UnsupportedOperationException. A node has no prototype, and its parent scope is
 * whatever setParentScope last stored.
 */
package com.torrotix.commons.sandboxedjsruntime;

import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.NativeJavaClass;
import org.mozilla.javascript.Scriptable;

public class SandboxedJavaPackage implements Scriptable {
    /**
     * Child nodes keyed by one name segment; a name here shadows a class of the same name in get.
     */
    private Map<String, SandboxedJavaPackage> subPackages = new HashMap<String, SandboxedJavaPackage>();
    private Map<String, NativeJavaClass> classes = new HashMap<String, NativeJavaClass>();
    private Scriptable scope;
    
    @Override
    public void delete(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void delete(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object get(String name, Scriptable start) {
        // Sub-packages win over classes: after addSubPackage("a", p) and addClass("a", c),
        // get("a") returns p.
        Object result = subPackages.get(name);
        if (result == null) {
            result = classes.get(name);
        }

        // Rhino's marker for an absent property; returning null would read as a property that
        // exists with a null value.
        return result == null ? Scriptable.NOT_FOUND : result;
    }

    @Override
    public Object get(int index, Scriptable start) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getClassName() {
        return "SandboxedJavaPackage";
    }

    @Override
    public Object getDefaultValue(Class<?> hint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object[] getIds() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Scriptable getParentScope() {
        return scope;
    }

    @Override
    public Scriptable getPrototype() {
        // With no prototype, a lookup never searches past this node's own two maps.
        return null;
    }

    @Override
    public boolean has(String name, Scriptable start) {
        return subPackages.containsKey(name) || classes.containsKey(name);
    }

    @Override
    public boolean has(int index, Scriptable start) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasInstance(Scriptable instance) {
        // Answers script instanceof checks against this node: true for any SandboxedJavaPackage,
        // whichever node it is.
        return instance instanceof SandboxedJavaPackage;
    }

    @Override
    public void put(String name, Scriptable start, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void put(int index, Scriptable start, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setParentScope(Scriptable parent) {
        this.scope = parent;
    }

    @Override
    public void setPrototype(Scriptable prototype) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Replaces any earlier sub-package under the same name; the child's parent scope is not set
     * here.
     */
    public void addSubPackage(String name, SandboxedJavaPackage subPackage) {
        subPackages.put(name, subPackage);
    }

    public void addClass(String name, NativeJavaClass clazz) {
        classes.put(name, clazz);
    }
    
    /**
     * Unlike get, searches only sub-packages and returns null rather than NOT_FOUND when the name
     * is absent.
     */
    public SandboxedJavaPackage getSubPackage(String name) {
        return subPackages.get(name);
    }
    
}
