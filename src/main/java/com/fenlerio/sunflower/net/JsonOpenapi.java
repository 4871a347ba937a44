/*
 * Declares one callback, invoke, taking no arguments and returning nothing.
 */
package com.fenlerio.sunflower.net;

public interface JsonOpenapi {
    public void invoke();
}
