/*
 * Declares three operations, taking a String, an Integer or an Event, each returning a
 * DummyOutputResult.
 */
package com.fenranex.junit.soapquerynode;

public interface DummyServiceSoap {

    public DummyOutputResult getOutputResultByInputString(java.lang.String input);

    public DummyOutputResult getOutputResultByInputInteger(java.lang.Integer input);

    public DummyOutputResult getOutputResultByEvent(com.fenranex.mphdata.common.Event event);
}
