package frog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFileChooser;

/**
 * Used just for testing.
 *
 */
public class ClassifierTestFile {
	
	/**
	 * Gesture sets shared by the test methods; each inner Vector holds the samples of one gesture.
	 */
	static Vector<Vector<Accel3D>> circles = new Vector<Vector<Accel3D>>();	
	static Vector<Vector<Accel3D>> squares = new Vector<Vector<Accel3D>>();
	static Vector<Vector<Accel3D>> triangles = new Vector<Vector<Accel3D>>();
	
	static Vector<GestureModel> gestureSession = new Vector<GestureModel>();
	
	/**
	 * Fills the circles, squares and triangles from a chosen file each, trains a GestureHMM on
	 * each set, and prints what every instance is classified as.
	 */
	public static void main(String[] args) throws IOException {
		String[] names = { "circle", "square", "triangle" };
		List<Vector<Vector<Accel3D>>> sets = Arrays.asList(circles, squares, triangles);
		for (int s = 0; s < sets.size(); s++) {
			System.out.println("Choose the file of " + names[s] + "s");
			fillSet(sets.get(s));
		}
		for (int s = 0; s < sets.size(); s++) {
			GestureHMM g = new GestureHMM(names[s], sets.get(s));
			g.train();
			gestureSession.add(g);
		}

		Bayesian classifier = new Bayesian(gestureSession);
		for (int s = 0; s < sets.size(); s++) {
			for (int i = 0; i < sets.get(s).size(); i++) {
				GestureModel g = classifier.classify(sets.get(s).get(i));
				System.out.println(names[s] + " " + (i + 1) + ": "
						+ (g == null ? "not recognized" : "recognized as " + g.getName()));
			}
		}
	}

	/**
	 * Reads gestures from a chosen file. Lines starting with '(' hold one sample each;
	 * any other line ends the current gesture and adds it to the set.
	 */
	public static void fillSet(Vector<Vector<Accel3D>> set) throws IOException {
		File file;
		// If the chooser is cancelled, openFile returns null and the set is left unchanged.
		if((file = ClassifierTestFile.openFile()) == null) return;
		
		BufferedReader buf = new BufferedReader(new FileReader(file));
		try {
			String input = buf.readLine();
			Vector<Accel3D> instance = new Vector<Accel3D>();
			while (input != null) {
				if (!input.startsWith("(")) {
					// A copy is added because instance is cleared and reused for the next gesture
					// right after this.
					set.add(new Vector<Accel3D>(instance));
					instance.clear();
				}
				else {
					// Splitting on space, comma and both parentheses turns a line such as "(0.1,
					// -0.2, 0.9)" into the three tokens x, y and z.
					StringTokenizer tokenizer = new StringTokenizer(input, " ,()");
					double x = Double.parseDouble(tokenizer.nextToken());
					double y = Double.parseDouble(tokenizer.nextToken());
					double z = Double.parseDouble(tokenizer.nextToken());
					
					instance.add(new Accel3D(x, y, z));
				}
				input = buf.readLine();
			}
			// The last gesture ends with the file when no line follows its samples.
			if (!instance.isEmpty())
				set.add(instance);
		} finally {
			buf.close();
		}
	}
	
	public static File openFile() {
		JFileChooser fc = new JFileChooser();
		fc.showOpenDialog(null);
		return fc.getSelectedFile();
	}
}
