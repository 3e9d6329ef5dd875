package com.ixvonix.lib;

import java.io.Serializable;

/**
 * Mutable counterpart for standard {@link java.lang.Boolean} which is immutable.
 */
public final class BooleanWrapper implements Serializable {
  /**
   * Starts as false; toString gives "true" or "false".
   */
  public boolean value;

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
