package frog.gui;

import frog.Frog;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File choosers for saved sessions, which are ".frog" files.
 */
public class FileManagement {

	private static final String EXTENSION = ".frog";

	/**
	 * @return the session file chosen to load, or null if the chooser was cancelled
	 */
	public static File load() {
		JFileChooser fc = chooser();
		if (fc.showOpenDialog(FROGUI.frame) != JFileChooser.APPROVE_OPTION)
			return null;
		return fc.getSelectedFile();
	}

	/**
	 * @return the file chosen to save the session in, ending ".frog", or null if the chooser was
	 * cancelled
	 */
	public static File save() {
		JFileChooser fc = chooser();
		if (fc.showSaveDialog(FROGUI.frame) != JFileChooser.APPROVE_OPTION)
			return null;
		File file = fc.getSelectedFile();
		// The check is case-sensitive: "shapes" becomes "shapes.frog", and "shapes.frog" is kept
		// as it is.
		if (!file.getName().endsWith(EXTENSION))
			file = new File(file.getPath() + EXTENSION);
		return file;
	}

	private static JFileChooser chooser() {
		JFileChooser fc = new JFileChooser(Frog.codeBase);
		// The filter only narrows the list shown; load() still returns whatever file name is
		// typed.
		fc.setFileFilter(new FileNameExtensionFilter("FROG Sessions (*" + EXTENSION + ")", "frog"));
		return fc;
	}
}
