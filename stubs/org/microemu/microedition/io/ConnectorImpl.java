package org.microemu.microedition.io;

import com.sun.spot.io.j2me.radiogram.RadiogramConnection;
import com.sun.spot.io.j2me.radiostream.RadiostreamConnection;

import java.io.File;
import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;

import standin.SpotBoard;

/**
 * Stand-in for the Sun SPOT base station's radio. MicroEmulator's javax.microedition.io.Connector
 * hands each open to the ConnectorDelegate of this name; this one opens the "radiogram://" and
 * "radiostream://" connections of the stand-in radio as this program's base station, and switches
 * on the stand-in boards when the program is started with -Dspot.gestures=DIR.
 */
public class ConnectorImpl extends ConnectorAdapter {

   /** The radio address of this program's base station */
   public static final String HOST = "0014.4F01.0000.0000";

   static {
      String dir = System.getProperty("spot.gestures");
      if (dir != null)
         SpotBoard.switchOn(new File(dir));
   }

   @Override
   public Connection open(String name, int mode, boolean timeouts) throws IOException {
      int scheme = name.indexOf("://");
      int colon = name.lastIndexOf(':');
      if (scheme < 0 || colon < scheme + 3)
         throw new ConnectionNotFoundException("No port in " + name);
      String address = name.substring(scheme + 3, colon);
      int port = Integer.parseInt(name.substring(colon + 1));

      switch (name.substring(0, scheme)) {
         case "radiogram":
            return new RadiogramConnection(HOST, address, port);
         case "radiostream":
            return new RadiostreamConnection(HOST, address, port);
         default:
            throw new ConnectionNotFoundException("No radio protocol for " + name);
      }
   }
}
