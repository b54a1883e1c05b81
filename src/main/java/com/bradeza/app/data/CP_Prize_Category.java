/*
 * Names a prize category by id and display name, and the constructor starts its prize list empty.
 */
package com.bradeza.app.data;

import java.io.Serializable;
import java.util.ArrayList;

public class CP_Prize_Category implements Serializable {

	private String categoryId;
	private String categoryName;
	private ArrayList<CP_Prize> prizes;
	
	public CP_Prize_Category(String id, String name) {
		this.categoryId = id;
		this.categoryName = name;
		this.prizes = new ArrayList<CP_Prize>();
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
