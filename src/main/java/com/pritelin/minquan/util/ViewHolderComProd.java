package com.pritelin.minquan.util;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolderComProd {
	public ImageView image;
	public TextView name;
	public TextView price;
	public TextView oldPrice;
	public TextView integral;
}
