/*
 * Gson-mapped voucher reply in which each SerializedName key ties a public field to a field of the
 * server's JSON. compareTo returns 0 only when the statuses match and 1 otherwise, and
 * isVaucherIsPositive is false only for the exact status text "false".
 */
package com.ee.jaldatix.core.dto.magazine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Voucher implements Serializable, Comparable<Voucher> {
	
	@SerializedName("Status")
    public String status;
	
	@SerializedName("Items")
    public String[] items;
	
	@SerializedName("Response")
    public String response;
	
	@SerializedName("DataItems")
    public List<DataItemsVoucher> dataItems;
	
	public Voucher() {
		
	}
	
	@Override
	public int compareTo(Voucher voucher) {
	    if (status.equals(voucher.status)) {
	    	return 0;
	    } else {
	    	return 1;
	    }
	}

	public boolean isVaucherIsPositive() {
		if (status.equals("false")) {
			return false;
		} else {
			return true;
		}
	}
	
}
