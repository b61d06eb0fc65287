package frog;

import frog.plugin.Device;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JTextArea;

/**
 * Static sink that copies each message to the optional log file, the registered text areas and, if
 * logSystemOut is set, standard output. Typed overloads check their flag first.
 */
public final class Log {

	/** Writer for the output log file */
	private static BufferedWriter out = null;

	/** Used to output data to the window */
	private static final ArrayList<JTextArea> txtOutput = new ArrayList<JTextArea>();
	/**
	 * Holds the full text since start or the last reset, which is replayed into every newly added
	 * text area.
	 */
	private static StringBuffer consoleOutput = new StringBuffer(2000);

	/** Flags for controlling the output of the Log */
	public static boolean logModel = true;
	public static boolean logClassifier = true;
	public static boolean logQuantizer = true;
	public static boolean logFilters = true;
	public static boolean logDevices = true;
	public static boolean logFROG = true;
	/** Allow the Log to write to System.out? */
	public static boolean logSystemOut = true;
	public static boolean logXYZ = true;

	private Log() {
	}

	/**
	 * Closes the log file
	 */
	public static void close() throws IOException {
		String close = " frog.Log:  End of Log";

		if (out != null) {
			out.write(new Date().toString() + close);
			out.flush();
			out.close();
			out = null;
		}

		if (logSystemOut) {
			System.out.println(close);
		}

		if (txtOutput != null) {
			appendToTextAreas(close);
		}

		// After close no text areas remain; later messages still reach consoleOutput and standard
		// output.
		txtOutput.clear();
	}

	/**
	 * Prints the message (prepended by the classname and a time-stamp) to the
	 * out stream. The out stream may be a log file or a JTextArea and logging
	 * for GestureModels is turned on.
	 * 
	 * @param source
	 *            The class that is calling the log.
	 * @param message
	 *            The message to be printed.
	 */
	public static void out(GestureModel source, String message) {
		// The cast selects out(Object, String); without it this overload would call itself.
		if (logModel)
			out((Object) source, message);
	}

	/**
	 * Prints the message (prepended by the classname and a time-stamp) to the
	 * out stream. The out stream may be a log file or a JTextArea and logging
	 * for Classifiers is turned on.
	 * 
	 * @param source
	 *            The class that is calling the log.
	 * @param message
	 *            The message to be printed.
	 */
	public static void out(Classifier source, String message) {
		if (logClassifier)
			out((Object) source, message);
	}

	/**
	 * Prints the message (prepended by the classname and a time-stamp) to the
	 * out stream. The out stream may be a log file or a JTextArea and logging
	 * for Filters is turned on.
	 * 
	 * @param source
	 *            The class that is calling the log.
	 * @param message
	 *            The message to be printed.
	 */
	public static void out(Filter source, String message) {
		if (logFilters)
			out((Object) source, message);
	}

	/**
	 * Prints the message (prepended by the classname and a time-stamp) to the
	 * out stream. The out stream may be a log file or a JTextArea and logging
	 * for Frog is turned on.
	 * 
	 * @param source
	 *            The class that is calling the log.
	 * @param message
	 *            The message to be printed.
	 */
	public static void out(Frog source, String message) {
		if (logFROG)
			out((Object) source, message);
	}

	/**
	 * Prints the message (prepended by the classname and a time-stamp) to the
	 * out stream. The out stream may be a log file or a JTextArea.
	 * 
	 * @param source
	 *            The class that is calling the log.
	 * @param message
	 *            The message to be printed.
	 */
	private static void out(Class<?> source, String message) {
		// Used for Log's own markers, so the logged name is that of the Class argument rather than
		// java.lang.Class.
		if (out != null) {
			try {
				out.write(new Date().toString() + " " + source.getName()
						+ ":  " + message);
				out.newLine();
			} catch (IOException ex) {
				ex.printStackTrace();
				message += " COULD NOT WRITE TO FILE";
			}
		}

		if (txtOutput != null) {
			appendToTextAreas(source.getName() + ":  " + message);
		}

		if (logSystemOut) {
			System.out.println(source.getName() + ":  " + message);
		}
	}

	/**
	 * Appends the message to the JTextAreas
	 */
	private static void appendToTextAreas(String msg) {
		consoleOutput.append(msg + "\n");

		for (int i = 0; i < txtOutput.size(); i++) {
			// Areas that are null or no longer displayable are dropped from the list instead of
			// written to.
			if (txtOutput.get(i) != null && txtOutput.get(i).isDisplayable()) {
				txtOutput.get(i).append(msg + "\n");
				// The caret moves to the end so the newest line stays in view.
				txtOutput.get(i).setCaretPosition(
						txtOutput.get(i).getDocument().getLength());
			} else {
				// The area that followed moves into slot i, so i is visited again.
				txtOutput.remove(i--);
			}
		}
	}

	/**
	 * Prints the message (prepended by the classname and a time-stamp) to the
	 * out stream. The out stream may be a log file or a JTextArea and logging
	 * for Device is turned on.
	 * 
	 * @param source
	 *            The class that is calling the log.
	 * @param message
	 *            The message to be printed.
	 */
	public static void out(Device source, String message) {
		if (logDevices)
			out((Object) source, message);
	}

	/**
	 * Prints the message (prepended by the classname and a time-stamp) to the
	 * out stream. The out stream may be a log file or a JTextArea
	 * 
	 * @param source
	 *            The class that is calling the log.
	 * @param message
	 *            The message to be printed.
	 */
	public static synchronized void out(Object source, String message) {
		// Catch-all for callers with no typed overload, such as Kmeans; these messages ignore the
		// per-type flags. A file write failure is reported by tagging the message sent to the
		// other outputs.
		if (out != null) {
			try {
				out
						.write(new Date().toString() + " "
								+ source.getClass().getName() + ":  "
								+ message);
				out.newLine();
			} catch (IOException ex) {
				ex.printStackTrace();
				message += " COULD NOT WRITE TO FILE";
			}
		}

		appendToTextAreas(source.getClass().getName() + ":  " + message);

		if (logSystemOut) {
			System.out.println(source.getClass().getName() + ":  " + message);
		}
	}

	/**
	 * Sets the file to be used as the out for the Log object.
	 */
	public static void setLogFile(File file) throws IOException {
		// FileWriter truncates an existing file, so its earlier content is lost.
		if (!file.exists()) {
			file.createNewFile();
		}

		if (!file.canWrite()) {
			throw new IOException("Cannot write to specified log file");
		}

		// The previous file gets an end marker before it is closed and replaced.
		if (out != null) {
			out(Log.class, "End of Log");
			out.flush();
			out.close();
		}

		out = new BufferedWriter(new FileWriter(file));
		out(Log.class, "Start of Log");
	}

	public static void addTextArea(JTextArea txtArea) {
		txtOutput.add(txtArea);
		txtArea.setEditable(false);
		// A new area is filled with the whole history so it starts in step with the others.
		txtArea.setText(consoleOutput.toString());
		txtArea.setCaretPosition(txtArea.getDocument().getLength());
	}

	/** Clear the Text Area's text. */
	public static void resetConsoles() {
		// Only the displayed text is cleared; the areas stay registered.
		consoleOutput.setLength(0);
		consoleOutput = new StringBuffer(2000);

		for (int i = 0; i < txtOutput.size(); i++) {
			if (txtOutput.get(i) == null) {
				// The area that followed moves into slot i, so i is visited again.
				txtOutput.remove(i--);
			} else {
				txtOutput.get(i).setText("");
			}
		}

		System.gc();
	}
}
