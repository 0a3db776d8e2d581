/*
 * Holds one data-build record: a numeric ID, a store key and two integer build values, each
 * exposed through a getter and setter. APIService.getDataBuildList returns a list of these
 * records, and because the fields are boxed Integers, any value left unset reads as null rather
 * than zero.
 */
package com.jaldatix.storyboardKIWI.model;

public class DataBuild {

	private Integer ID;

	private String StoreKey;

	private Integer DatabuildNew;

	private Integer DatabuildUpdate;

	public Integer getID() {
		return ID;
	}

	public void setID(Integer ID) {
		this.ID = ID;
	}

	public String getStoreKey() {
		return StoreKey;
	}

	public void setStoreKey(String storeKey) {
		StoreKey = storeKey;
	}

	public Integer getDatabuildNew() {
		return DatabuildNew;
	}

	public void setDatabuildNew(Integer databuildNew) {
		DatabuildNew = databuildNew;
	}

	public Integer getDatabuildUpdate() {
		return DatabuildUpdate;
	}

	public void setDatabuildUpdate(Integer databuildUpdate) {
		DatabuildUpdate = databuildUpdate;
	}

}
