/*
 * A ViewPager that, with the CubeOut effect selected, turns the two pages visible during a scroll
 * about their shared edge, like the outside of a cube. Page views are found through a map from
 * position to the adapter's page object, which setObjectForPosition fills. Each object is matched
 * against the current children with the adapter's isViewFromObject. onPageScrolled applies the
 * rotation before handing the scroll to ViewPager. A position with no registered object is left
 * unrotated.
 */
package com.pritelin.minquan.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * 带切换效果的 ViewPager：CubeOut 滚动时把页面像立方体外侧一样转动
 */
public class JazzyViewPager extends ViewPager {
	public enum TransitionEffect {
		CubeOut
	}

	private TransitionEffect mEffect;
	private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(Integer.valueOf(position), obj);
	}

	public View findViewFromObject(int position) {
		Object o = mObjs.get(Integer.valueOf(position));
		if (o == null || getAdapter() == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (getAdapter().isViewFromObject(v, o)) {
				return v;
			}
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (mEffect == TransitionEffect.CubeOut) {
			View left = findViewFromObject(position);
			View right = findViewFromObject(position + 1);
			if (left != null) {
				left.setPivotX(left.getMeasuredWidth());
				left.setPivotY(left.getMeasuredHeight() * 0.5f);
				// The left page turns about its right edge and the right page about its left edge.
				// For example, offset 0.25 turns the left page 22.5° and the right page -67.5°; at
				// offset 0 the right page stands edge-on at -90°.
				left.setRotationY(90f * offset);
			}
			if (right != null) {
				right.setPivotX(0);
				right.setPivotY(right.getMeasuredHeight() * 0.5f);
				right.setRotationY(-90f * (1 - offset));
			}
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}
}
