package com.fenranex.mphdata.common;

/**
 * A carrier's identity; variables holding one read as its address.
 */
public class CarrierInfo {

	private String address;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
