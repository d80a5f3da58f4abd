/*
 * Link entity: a BaseEntity plus a URL and the id of its owning category, which stays 0 when never
 * set and is saved in the Link table's category_id column.
 */
package com.travel.reservations;

public class Link extends BaseEntity  {

	private String mUrl;
	private int mCategoryId;
	
	public Link() {		
	}
	public Link(String title, String url) {
		super(title);
		this.setUrl(url);
	}
	public Link(String title, String url, String iconPath) {
		super(title, iconPath);
		this.setUrl(url);
	}
	
	public void setUrl(String url) {
		this.mUrl = url;	
	}
	
	public String getUrl() {		
		return mUrl;
	}	
	
	public void setCategoryId(int categoryId) {
		this.mCategoryId = categoryId;
	}
	public int getCategoryId() {
		return this.mCategoryId;
	}
	
}
