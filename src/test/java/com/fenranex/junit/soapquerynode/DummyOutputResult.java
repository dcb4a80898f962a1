/*
 * Holds one output string for the SOAP query tests.
 */
package com.fenranex.junit.soapquerynode;

public class DummyOutputResult {

    private String output;

    public DummyOutputResult(String output) {
        // Prefixes "hello", so "5" gives "hello5"; setOutput stores text unchanged.
        this.output = "hello" + output;
    }

    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }
}
