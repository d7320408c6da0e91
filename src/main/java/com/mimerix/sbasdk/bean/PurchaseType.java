package com.mimerix.sbasdk.bean;

import org.json.JSONObject;

/**
 * One way to pay from the server's pay list; a discount of 1 is full price.
 */
public class PurchaseType {
	private final int typeId;
	private final String payname;
	private final double discount;
	public String images;

	public PurchaseType(JSONObject json) {
		typeId = json.optInt("id");
		payname = json.optString("name");
		images = json.optString("image");
		discount = json.optDouble("discount", 1.0);
	}

	public int getTypeId() {
		return typeId;
	}

	public String getPayname() {
		return payname;
	}

	public double getDiscount() {
		return discount;
	}
}
