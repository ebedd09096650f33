package com.pritelin.minquan.util;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolderCategory {
	public ImageView image;
	public TextView name;
	public TextView desc;
}
