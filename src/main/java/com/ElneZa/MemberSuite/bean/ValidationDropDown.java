/*
 * Pairs a category and subcategory id with each one's name in public fields.
 */
package com.ElneZa.MemberSuite.bean;

public class ValidationDropDown {
	public int CATEGORY_ID;
	public String CATEGORY;
	public int SUBCATEGORY_ID;
	public String SUBCATEGORY;

}
