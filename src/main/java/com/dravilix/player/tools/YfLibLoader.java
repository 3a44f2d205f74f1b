/*
 * Lets callers supply how a native library is loaded by name.
 */
package com.dravilix.player.tools;

public interface YfLibLoader {
    public void loadLibrary(String name) throws UnsatisfiedLinkError, SecurityException;
}
