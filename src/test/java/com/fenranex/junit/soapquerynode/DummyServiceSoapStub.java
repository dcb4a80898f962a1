/*
 * Answers each operation by turning its argument into text and wrapping it in a DummyOutputResult,
 * giving "hello" plus that text.
 */
package com.fenranex.junit.soapquerynode;

public class DummyServiceSoapStub implements DummyServiceSoap {

    @Override
    public DummyOutputResult getOutputResultByInputString(String input) {
        return new DummyOutputResult(input);
    }

    @Override
    public DummyOutputResult getOutputResultByInputInteger(Integer input) {
        return new DummyOutputResult(String.valueOf(input));
    }

    @Override
    public DummyOutputResult getOutputResultByEvent(com.fenranex.mphdata.common.Event event) {
        // A plain Event has the simple class name "Event", which yields "helloEvent".
        return new DummyOutputResult(event.getClass().getSimpleName());
    }
}
