/*
 * Category record with no fields of its own; every constructor forwards to BaseEntity.
 */
package com.travel.reservations;

public class Category extends BaseEntity  {

	public Category() {
		super();
	}

	public Category(String title) {
		super(title);
	}

	public Category(String title, String iconPath) {
		super(title, iconPath);		
	}

		
}
