package com.pritelin.minquan.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * 界面切换动画：依次为根视图的子视图播放动画
 */
public class SwitchAnimationUtil {
	public enum AnimationType {
		ALPHA, FLIP_VERTICAL
	}

	public void startAnimation(View root, AnimationType type) {
		if (!(root instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) root;
		for (int i = 0; i < group.getChildCount(); i++) {
			ObjectAnimator anim;
			if (type == AnimationType.FLIP_VERTICAL) {
				anim = ObjectAnimator.ofFloat(group.getChildAt(i), "rotationX", -90f, 0f);
			} else {
				anim = ObjectAnimator.ofFloat(group.getChildAt(i), "alpha", 0f, 1f);
			}
			anim.setDuration(500);
			anim.setStartDelay(i * 100);
			anim.start();
		}
	}
}
