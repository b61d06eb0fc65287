package frog.gui;

import frog.AccelEvent;
import frog.GestureModel;
import frog.Log;
import frog.Session;
import frog.SessionListener;
import frog.plugin.Device;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JOptionPane;

/**
 * This class manages the data pertinent to one person
 */

public class User implements SessionListener
{
   private final int index;
   private String userName = "";

   private Session session;
   /**
    * Constructs a new user with the given index
    * 
    * @param index
    */
   public User(int index)
   {
      // The session is created here and only ever replaced, never cleared, so getDevice and
      // setSession can rely on a non-null session. This user is registered as its listener right
      // away.
      session = new Session();
      session.addSessionListener(this);
      this.index = index;
      // The displayed name is one-based: index 0 becomes "User 1".
      userName = "User " + (index + 1);
   }
   
   /**
    * Return the device
    * 
    * @return the device
    */
   public Device getDevice()
   {
      return session.getDevice();
   }

   /**
    * Return the index
    * 
    * @return the index
    */
   public int getIndex()
   {
      return index;
   }
   
   /**
    * Returns the session
    * 
    * @return the session
    */
   public Session getSession()
   {
      return session;
   }

   /**
    * Returns the user's name
    * 
    * @return the user's name
    */
   public String getUserName()
   {
      return userName;
   }
   
   /**
    * Save the session to a file
    * 
    * @param saveFile
    * @throws NullPointerException
    * @throws IOException
    */
   public void saveSession(File saveFile) throws NullPointerException, IOException
   {
      if (session == null)
         throw new NullPointerException("Session is null");

      // Every ".frog" in the file name is removed to form the session name, so "demo.frog" becomes
      // "demo" and "a.frog.frog" becomes "a".
      session.setName(saveFile.getName().replaceAll("\\.frog", ""));
      
      FileOutputStream fileOut = null;
      ObjectOutputStream out = null;
      try
      {
         // An existing file at this path is truncated before the session is written.
         fileOut = new FileOutputStream(saveFile);
         out = new ObjectOutputStream(fileOut);
         out.writeObject(session);
      }
      catch (Exception ex)
      {
         Log.out(this, "Could not store Session to file. Reason given: " + ex);
         // The exception is rethrown after logging so the caller still sees the failure. The
         // finally block closes the streams first.
         throw ex;
      }
      finally
      {
         try
         {
            // out is null when its header could not be written, and fileOut when the file could
            // not be opened.
            if (out != null)
               out.close();
            else if (fileOut != null)
               fileOut.close();
         }
         catch (Exception ex) { ex.printStackTrace(); Log.out(this, "Couldn't close object stream: " + ex); }
      }
   }
   
  
   /**
    * Sets the device
    * 
    * @param device
    * @throws IOException
    */
   public void setDevice(Device device) throws IOException
   {
      session.setDevice(device);
   }
   
   /**
    * Sets the username
    * 
    * @param userName the username
    */
   public void setUserName(String userName)
   {
      this.userName = userName;
   }
   
   /**
    * Sets the current session to the given session. Closes any existing session
    * 
    * @param newSession
    * @throws IOException
    */
   public void setSession(Session newSession) throws IOException
   {
      // The device is taken from the old session before it is disposed so it can be carried over
      // to the new one.
      Device device = session.getDevice();
      session.dispose();
      session = newSession;
      session.setDevice(device);
      // The new session has not seen this user yet, so the user registers again to keep receiving
      // its events.
      session.addSessionListener(this);
   }
   
   /**
    * Sets the session to a previous session loaded from a file.
    * 
    * @param openFile the File containing a saved session
    * @throws Exception
    */
   public void setSession(File openFile) throws Exception
   {
      FileInputStream fileIn = null;
      ObjectInputStream in = null;
      
      try
      {
         fileIn = new FileInputStream(openFile);
         in = new ObjectInputStream(fileIn);
         // If reading fails, the current session is left as it was. Only a fully read session
         // replaces it.
         Session session = (Session) in.readObject();
         
         setSession(session);
      }
      catch (Exception ex)
      {
         Log.out(this, "Failed to load Session from file. Reason given: " + ex);
         ex.printStackTrace();
         throw ex;
      }
      finally
      {
         // Closing the file also ends in, which is null when the file holds no stream header.
         try { fileIn.close(); }
         catch (Exception ex) { }
      }
   }
   
   /**
    * Returns a string representation of this user
    * 
    * @return a string representation of this user
    */
   public String toString()
   {
      return "User: " + userName + ", (Index " + index + ")";
   }
   
/**
 * Only unexpected disconnects matter to a user, so the other listener callbacks do nothing.
 */
public void accelerationPerformed(AccelEvent event) {
}

public void gestureComplete(boolean good, Device device) {
}

public void gestureRecognized(GestureModel recognizedGesture) {
}

/**
 * Warns the user that the device has disconnected unexpectedly.
 */
public void unexpectedDisconnect(Device device) {
	String warningMessage = userName + "'s device has unexpectedly " +
	      "disconnected.";
	// This dialog blocks the calling thread until it is dismissed. That is the thread that
	// reported the disconnect, and any listeners after this one wait for it.
	JOptionPane.showMessageDialog(FROGUI.frame, warningMessage, "Unexpected Disconnect", JOptionPane.ERROR_MESSAGE);
}
}
