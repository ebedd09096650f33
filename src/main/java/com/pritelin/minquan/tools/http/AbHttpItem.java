/*
 * Holds an AbHttpCallback together with an int position.
 */
package com.pritelin.minquan.tools.http;

public class AbHttpItem {
    public AbHttpCallback callback;
    public int position;
}
