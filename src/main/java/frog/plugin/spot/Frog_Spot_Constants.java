/*
 * Shared constants for the SPOT plugin: radio addresses of known boards, each with a serial port
 * name, plus reserved radio ports, one-byte message codes and sentinel arrays. SpotConnection
 * implements this interface so its TXThread and RXThread can use the message codes unqualified
 * when encoding and decoding packets.
 */
package frog.plugin.spot;

/**
 * This should be changed to reflect your available SPOT sensor boards
 */
public interface Frog_Spot_Constants {
  
  //SPOT IDs
  public static final String SPOT1 = "0014.4F01.0000.1BE9";
  public static final String SPOT2 = "0014.4F01.0000.1E37";
  public static final String SPOT3 = "0014.4F01.0000.1E98";
  public static final String SPOT4 = "0014.4F01.0000.2AAE";
  public static final String SPOT5 = "0014.4F01.0000.3B61";  
  public static final String SPOT6 = "0014.4F01.0000.3B7D";  
  public static final String SPOT7 = "0014.4F01.0000.4118";  
  public static final String SPOT8 = "0014.4F01.0000.4213";
  
  public static final String SPOTB1 = "0014.4F01.0000.2C06";  
  public static final String SPOTB2 = "0014.4F01.0000.22F3";  
  public static final String SPOTB3 = "0014.4F01.0000.3122";
  public static final String SPOTB4 = "0014.4F01.0000.415E";
  
  
  /**
   * Each SPOTn_PORT pairs with the SPOTn address of the same number, and each SPOTBn_PORT with
   * SPOTBn.
   */
  public static final String SPOT1_PORT = "COM14";
  public static final String SPOT2_PORT = "COM9";
  public static final String SPOT3_PORT = "COM13";
  public static final String SPOT4_PORT = "COM15";
  public static final String SPOT5_PORT = "COM12";
  public static final String SPOT6_PORT = "COM10";
  public static final String SPOT7_PORT = "COM11";
  public static final String SPOT8_PORT = "COM8";

  public static final String SPOTB1_PORT = "COM4";
  public static final String SPOTB2_PORT = "COM7";
  public static final String SPOTB3_PORT = "COM6";
  public static final String SPOTB4_PORT = "COM5";
  
  //Reserved connection ports
  public static final short PORT_BCAST = 32;
  public static final short PORT_REPLY = 33;
  /**
   * A SpotConnection holds one such port to send and one to receive, and adds both back to
   * SpotPlugin.availPorts when it closes.
   */
  public static final short PORT_START = 34; //ports will start at 34 and count up
  public static final short PORT_MAX = 254; //ports can end at 254
  
  //Message IDs are negative
  public static final byte MSG_ADD_FILTER = -1;
  public static final byte MSG_REMOVE_FILTERS = -2;
  public static final byte MSG_ALIVE = -3;
  /**
   * A MSG_GESTURE byte is followed by a short sample order and three ints; the receiver divides
   * each int by 10^8 to get x, y and z.
   */
  public static final byte MSG_GESTURE = -4;
  public static final byte MSG_END_OF_DATA = -5;
  public static final byte MSG_DISCOVER = -6;
  public static final byte MSG_DISCONNECT = -7;
  public static final byte MSG_ERROR = -8;
  public static final byte MSG_RESEND = -9;
  public static final byte MSG_ACK = -10;
  /**
   * The rate travels in Message.order, after SpotConnection has checked that it lies in 1 to 1000.
   */
  public static final byte MSG_SAMPLE_RATE = -11;
  
  //sentinel data values
  public static final double[] END_OF_DATA = { 42.0 };
  public static final double[] CORRUPT_DATA = { 43.0 };
  
  public static final int[] INT_END_OF_DATA = { 42 };
  public static final int[] INT_CORRUPT_DATA = { 43 };
}
