/*
 * Plain holder for the title, numeric id, icon path and description shared by categories and
 * links. Its constructors only call the title and icon setters, and the id stays 0 until setId is
 * called.
 */
package com.travel.reservations;

public class BaseEntity {

	private String mTitle = null;
	private int mId;
	private String mIconPath;	
	private String mDescription;
	
	public BaseEntity() {		
	}
	
	public BaseEntity(String title) {		
		this.setTitle(title);
	}
	
	public BaseEntity(String title, String iconPath) {
		this.setTitle(title);
		this.setIconPath(iconPath);
	}
	
	public void setTitle(String title) {		
		this.mTitle = title;
	}
	
	public String getTitle() {		
		return mTitle;
	}
	
	public void setId(int id) {
		this.mId = id;
	}
	
	public int getId() {
		return this.mId;
	}
	
	public void setIconPath(String iconPath) {
		this.mIconPath = iconPath;
	}
	
	public String getIconPath() {
		return this.mIconPath;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public String getDescription() {
		return this.mDescription;
	}

}
