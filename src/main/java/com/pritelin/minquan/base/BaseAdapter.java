package com.pritelin.minquan.base;

/**
 * 适配器基类
 */
public abstract class BaseAdapter extends android.widget.BaseAdapter {
}
