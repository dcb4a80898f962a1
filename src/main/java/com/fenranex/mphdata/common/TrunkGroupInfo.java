package com.fenranex.mphdata.common;

/**
 * A trunk group; variables holding one read as its address.
 */
public class TrunkGroupInfo {

	private String trunkGroupAddress;

	public String getTrunkGroupAddress() {
		return trunkGroupAddress;
	}

	public void setTrunkGroupAddress(String trunkGroupAddress) {
		this.trunkGroupAddress = trunkGroupAddress;
	}
}
