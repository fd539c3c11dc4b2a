/*
 * Holds a drawable resource id and a title, both set once in the constructor and only read
 * afterwards, by CustomListViewAdapter when it fills one row.
 */
package com.evnonex.flowerlovers;

// one effect in the effects gallery: its thumbnail and its title
public class RowItem {

	private int imageId;
	private String title;

	public RowItem(int imageId, String title) {
		this.imageId = imageId;
		this.title = title;
	}

	public int getImageId() {
		return imageId;
	}

	public String getTitle() {
		return title;
	}
}
