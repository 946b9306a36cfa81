/*
 * Holds a category name, readable only through its getter.
 */
package com.model;

public class Category {
	private String name;

	public String getName() {
		return name;
	}
}
