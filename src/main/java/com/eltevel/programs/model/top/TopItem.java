/*
 * A single int item id, which stays zero until setItemId is called.
 */
package com.eltevel.programs.model.top;

/**
 * top接口返回的一项
 */
public class TopItem {

	private int itemId;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

}
