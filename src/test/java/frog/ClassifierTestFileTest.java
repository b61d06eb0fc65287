/*
 * Runs ClassifierTestFile.main on a thread of its own, answers each file chooser it opens with a
 * copy of one gesture file, and checks what it prints. The copies are written to a temporary
 * directory, and System.out is swapped for a buffer that is read once the program ends or the wait
 * runs out. Instances 1 to 5 of each gesture must come out as that gesture, and no sixth instance
 * may appear.
 */
package frog;

import static frog.gui.Screens.find;
import static frog.gui.Screens.nextDialog;
import static frog.gui.Screens.onEdt;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;


import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ClassifierTestFileTest {

	@Test
	public void eachChosenInstanceIsClassified(@TempDir Path dir) throws Exception {
		String[] names = { "circle", "square", "triangle" };
		File[] files = new File[names.length];
		for (int i = 0; i < names.length; i++) {
			// blank lines between the gestures, and none after the last
			String text = new String(Files.readAllBytes(new File("stubs/gestures/" + names[i] + ".txt").toPath()));
			files[i] = dir.resolve(names[i] + ".txt").toFile();
			// Each line reading end becomes an empty line, and trim() drops the trailing
			// whitespace so the file ends on its last sample line.
			Files.write(files[i].toPath(), text.replace("end\n", "\n").trim().getBytes());
		}

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The stream flushes on each println, so every line reaches the buffer before it is read.
		System.setOut(new PrintStream(printed, true));
		// main runs off the test thread so that this thread is free to answer the choosers; its
		// checked exception is rethrown unchecked because a Runnable cannot throw it.
		Thread check = new Thread(() -> {
			try {
				ClassifierTestFile.main(new String[0]);
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		});
		try {
			check.start();
			for (File file : files) {
				JDialog chooser = nextDialog();
				onEdt(() -> {
					JFileChooser fc = find(chooser, JFileChooser.class, null);
					fc.setSelectedFile(file);
					// Approving on the event thread closes the chooser as if Open were pressed.
					fc.approveSelection();
				});
			}
			// After 60 seconds the checks go ahead on whatever was printed by then.
			check.join(60000);
		} finally {
			// System.out is put back even when a chooser is not found, so later tests print
			// normally.
			System.setOut(out);
		}
		String result = printed.toString();
		for (String name : names) {
			for (int i = 1; i <= 5; i++)
				assertTrue(result.contains(name + " " + i + ": recognized as " + name), result);
			assertFalse(result.contains(name + " 6:"), result);
		}
	}
}
