package com.sun.spot.peripheral;

import java.io.IOException;

/**
 * Stand-in for the Sun SPOT library's TimeoutException: a radio receive or stream read that
 * waited longer than its connection's timeout.
 */
public class TimeoutException extends IOException {

   private static final long serialVersionUID = 1L;

   public TimeoutException(String message) {
      super(message);
   }
}
