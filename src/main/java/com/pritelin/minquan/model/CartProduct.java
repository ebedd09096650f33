package com.pritelin.minquan.model;

/**
 * 购物车/订单中的商品
 */
public class CartProduct {

	private boolean checked;
	private int count;
	private String id;
	private String image;
	private String shopId;
	private String name;
	private String type;
	private String color;
	private String size;
	private String price;
	private String oldPrice;
	private String integral;
	private String detail;
	private String remark;

	public CartProduct(boolean checked, int count, String id, String image, String shopId, String name,
			String type, String color, String size, String price, String oldPrice, String integral,
			String detail, String remark) {
		this.checked = checked;
		this.count = count;
		this.id = id;
		this.image = image;
		this.shopId = shopId;
		this.name = name;
		this.type = type;
		this.color = color;
		this.size = size;
		this.price = price;
		this.oldPrice = oldPrice;
		this.integral = integral;
		this.detail = detail;
		this.remark = remark;
	}

	public int getCount() {
		return count;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}
}
