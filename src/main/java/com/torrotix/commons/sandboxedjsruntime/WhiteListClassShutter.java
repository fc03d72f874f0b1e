/*
 * Rhino ClassShutter that lets scripts see a Java class only when its fully qualified name is on a
 * whitelist. Names come from a fixed default set of common value and collection types, which
 * allowDefaultClasses can switch off, and from a per-instance set edited with add and remove.
 */
package com.torrotix.commons.sandboxedjsruntime;

import java.util.HashSet;
import java.util.Set;

import org.mozilla.javascript.ClassShutter;

public class WhiteListClassShutter implements ClassShutter {

    /**
     * Shared by all instances and filled once when the class loads; nothing changes it afterwards.
     */
    private static final Set<String> DEFAULT_WHITE_LIST = new HashSet<String>();
    static {
        DEFAULT_WHITE_LIST.add("java.util.Properties");
        DEFAULT_WHITE_LIST.add("java.util.LinkedHashMap");
        DEFAULT_WHITE_LIST.add("java.util.LinkedHashSet");
        DEFAULT_WHITE_LIST.add("java.lang.String");
        DEFAULT_WHITE_LIST.add("java.lang.Integer");
        DEFAULT_WHITE_LIST.add("java.lang.Long");
        DEFAULT_WHITE_LIST.add("java.lang.Double");
        DEFAULT_WHITE_LIST.add("java.lang.Float");
        DEFAULT_WHITE_LIST.add("java.lang.Number");
        DEFAULT_WHITE_LIST.add("java.lang.Boolean");
    }

    private Set<String> whiteListClassNames;
    private boolean allowDefaults = true;
    
    public WhiteListClassShutter() {
        whiteListClassNames = new HashSet<String>();
    }
    
    @Override
    public boolean visibleToScripts(String fullClassName) {
        boolean result = false;
        // With defaults off, only added names pass; for example java.lang.String is rejected
        // unless added.
        if (allowDefaults) {
            result = DEFAULT_WHITE_LIST.contains(fullClassName);
        }
        result = result || whiteListClassNames.contains(fullClassName);
        return result;
    }
    
    public void allowDefaultClasses(boolean allow) {
        this.allowDefaults = allow;
    }

    /**
     * Returns false if the name was already present; matching is on the exact full name, with no
     * wildcards or package prefixes.
     */
    public boolean add(String fullClassName) {
        return whiteListClassNames.add(fullClassName);
    }
    
    public boolean remove(String fullClassName) {
        return whiteListClassNames.remove(fullClassName);
    }

}
