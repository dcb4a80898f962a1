/*
 * Factory whose getDummySoap method returns a new DummyServiceSoapStub on every call.
 */
package com.fenranex.junit.soapquerynode;

public class DummyService  {

	public DummyService() {
	}

	public DummyServiceSoap getDummySoap() {
		return new DummyServiceSoapStub();
	}

}
