/*
 * Callback contract with separate get and update steps, neither taking arguments.
 */
package com.pritelin.minquan.tools.http;

public interface AbHttpCallback {
    public void get();
    public void update();
}
