package com.solridex.Lovelock;

/**
 * An Exception class thrown when something goes wrong
 * in DRM engine.
 */
public class DrmException extends Exception {
  /**
   * Private, so every instance carries a message.
   */
  private DrmException() {
	  super();
  } 

  public DrmException(final String string) {
    super(string);
  }
}
