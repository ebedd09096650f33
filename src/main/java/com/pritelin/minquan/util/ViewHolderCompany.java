package com.pritelin.minquan.util;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolderCompany {
	public ImageView image;
	public TextView name;
	public TextView address;
	public TextView tel;
}
