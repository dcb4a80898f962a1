/*
 * Holds a party's number as a single address string; clone() copies that one field, and since a
 * String cannot change, the copy is independent.
 */
package com.fenranex.mphdata.common;

/**
 * A party's number.
 */
public class PhoneNumber implements Cloneable {

	private String address;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public PhoneNumber clone() {
		try {
			return (PhoneNumber) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		return "PhoneNumber [address=" + address + "]";
	}
}
