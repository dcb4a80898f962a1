/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenranex.junit;

public class Test {

}
