package com.pritelin.minquan.view;

/**
 * 排序栏的选择回调
 */
public interface SortSelectedListener {
	void SortByPriceUp();

	void SortByPriceDown();

	void SortBySales();

	void SortByFocus();

	void SortByPutime();
}
