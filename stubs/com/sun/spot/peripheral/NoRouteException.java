package com.sun.spot.peripheral;

import java.io.IOException;

/**
 * Stand-in for the Sun SPOT library's NoRouteException: a radiogram sent to an address where
 * nothing listens on that port.
 */
public class NoRouteException extends IOException {

   private static final long serialVersionUID = 1L;

   public NoRouteException(String message) {
      super(message);
   }
}
