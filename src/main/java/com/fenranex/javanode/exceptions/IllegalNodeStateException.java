/*
 * Unchecked exception whose message names the node and the state it was called in.
 */
package com.fenranex.javanode.exceptions;

public class IllegalNodeStateException extends IllegalStateException {
  private static final long serialVersionUID = 1L;

  public IllegalNodeStateException(String nodeName, String state) {
    super(nodeName + " called in invalid state : " + state);
  }
}
