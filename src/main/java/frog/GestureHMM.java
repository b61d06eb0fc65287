package frog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * A discrete left-to-right HMM of a gesture. Accelerometer samples are
 * translated into discrete observations by a k-means codebook, and the model
 * parameters are trained with Baum-Welch re-estimation.
 */
public class GestureHMM implements GestureModel, Serializable{
	private static final long serialVersionUID = 1L;

	private int numStates;
	private double trainingThreshold;
	/**The kMeansParams for KMeans specification in the codebook*/
	private KmeansParameters kMeansParams;
	/**the codebook that translates accelerometer data into HMM-friendly 
	 * observations
	 */
	private Quantizer codebook;
	private Vector<Vector<Accel3D> > dataSet = new Vector<Vector<Accel3D>>();

	/** the translation of the dataSet command into something useable by an HMM*/
	private Vector<int[]> trainingSet;
	private boolean trained = false;
	private String name = "Default";
	
	/**
	 * transition probabilities
	 */
	private double[][] a;
	/**observation probabilities probability of observation o in state j*/
	private double[][] b;
	/** pi parameter of the HMM*/
	private double[] pi;

	private int numNotRecognized = 0;
	
	private int numIncorrect = 0;
	
	private int numCorrect = 0;
	
	/**
	 * Transient because BufferedImage is not serializable; readObject rebuilds it from iconBuffer.
	 */
	private transient BufferedImage icon = null;
	
	/**
	 * Raw bytes of the icon kept so the image can be rebuilt after deserialization.
	 */
	private byte[] iconBuffer = null;
	
	
	public GestureHMM(String n){
		initDefaultParams();
		name = n;
	}
	public GestureHMM(String n, Vector<Vector<Accel3D>> instances){
		this(n);
		this.dataSet = instances;
	}
	/**
	 * Unlike the single-name constructor, the icon stays unset and state count and threshold come
	 * from gParams.
	 */
	public GestureHMM(String n, GestureHMMParameters gParams){
		numStates = gParams.getNumStates();
		this.trainingThreshold = gParams.getTrainingThreshold();
		kMeansParams = new KmeansParameters();
		name = n;
	}
	public GestureHMM(String n, 
			GestureHMMParameters gParams, 
			Vector<Vector<Accel3D>> instances){
		this(n,gParams);
		this.dataSet = instances;
	}
	public GestureHMM(String n, 
			GestureHMMParameters gParams, 
			KmeansParameters kParams){
		numStates = gParams.getNumStates();
		this.trainingThreshold = gParams.getTrainingThreshold();
		kMeansParams = kParams;
		name = n;
	}
	public GestureHMM(String n, 
			GestureHMMParameters gParams, 
			KmeansParameters kParams, 
			Vector<Vector<Accel3D> > instances){
		this(n,gParams,kParams);
		this.dataSet = instances;
	}
	
	public GestureHMM(String n,byte[] iconBuf) throws IOException{
		this(n);
		initIcon(iconBuf);
	}
	public GestureHMM(String n,GestureHMMParameters gParams,byte[] iconBuf) throws IOException{
		this(n,gParams);
		initIcon(iconBuf);
	}
	public GestureHMM(String n,GestureHMMParameters gParams,Vector<Vector<Accel3D>> instances,byte[] iconBuf) throws IOException{
		this(n,gParams,instances);
		initIcon(iconBuf);
	}
	public GestureHMM(String n,GestureHMMParameters gParams,KmeansParameters kParams,byte[] iconBuf) throws IOException{
		this(n,gParams,kParams);
		initIcon(iconBuf);
	}
	public GestureHMM(String n,GestureHMMParameters gParams,KmeansParameters kParams,Vector<Vector<Accel3D> > instances,byte[] iconBuf) throws IOException{
		this(n,gParams,kParams,instances);
		initIcon(iconBuf);
	}
	
	public boolean addAccel(int inum, Accel3D acc) {
		if (isValid(inum,dataSet)){
			dataSet.get(inum).add(acc);
			return true;
		}
		return false;
	}
	
	public void addInstance(Vector<Accel3D> instance){
		dataSet.add(instance);
	}

	/**
	 * Calculates the backward probabilities using the matrices a and b. <br>
	 * back[i][t] - is the probability of observing the observations 
	 * at times t+1, t+2, ..., T, given the current state 
	 * is i at time t and the model, divided by the forward scale factors of
	 * those times so that long sequences do not underflow.
	 * @param instance is the sequence O of size T of codebook indices
	 * @param scale the scale factors that forward gave for instance
	 * @return back[i][t]
	 */
	private double[][] backward(int[] instance, double[] scale){
		int T = instance.length;

		double[][] back = new double[numStates][T];

		for(int i = 0; i < numStates; i++){
			// Backward recursion starts with probability 1 in every state at the last time step,
			// with nothing left to observe.
			back[i][T - 1] = 1.0;
		}

		for(int t = T - 2; t >= 0; t--){
			for(int j = 0; j < numStates; j++){
				back[j][t] = 0;
				for(int k = 0; k < numStates; k++){
					back[j][t] += back[k][t+1] * a[j][k] * b[k][instance[t+1]];
				}
				back[j][t] /= scale[t+1];
			}
		}

		return back;
	}	

	public void clearStats() {
		numCorrect = 0;
		numIncorrect = 0;
		numNotRecognized = 0;
	}
	

	/**
	 * Calculates the forward probabilities, the probability of the partial 
	 * observation sequence O_1 O_2 ... O_t and state j at
	 * time t given the model (the values of pi, a and b) - f[j][t] = P(O_1 O_2 ...
	 * O_t, q_t = j| lambda). Each column is divided by its sum, which is kept in
	 * scale[t], so that long sequences do not underflow; P(O | lambda) is the
	 * product of the scale factors.
	 * @param instance is the sequence O of size T of codebook indices
	 * @param scale receives the T scale factors
	 * @return f[j][t] which P(O_1 O_2 ... O_t, q_t = j | lambda), scaled
	 */
	private double[][] forward(int[] instance, double[] scale){
		int T = instance.length;

		double[][] f = new double[numStates][T];

		for(int i = 0; i < numStates; i++){
			// Entries of the observation sequence are used as column indexes into b, so they must
			// lie in 0 to codebook.size()-1.
			f[i][0] = pi[i] * b[i][instance[0]];
		}
		normalize(f, 0, scale);

		for(int t = 1; t < T; t++){
			for(int j = 0; j < numStates; j++){
				double sum = 0;

				for(int i = 0; i < numStates; i++){
					sum += f[i][t - 1] * a[i][j];
				}

				f[j][t] = sum * b[j][instance[t]];
			}
			normalize(f, t, scale);
		}

		return f;
	}	

	/**
	 * Divides column t of f by its sum, which is kept in scale[t]. A column that sums to zero is
	 * left as it is.
	 */
	private void normalize(double[][] f, int t, double[] scale){
		for(int i = 0; i < numStates; i++){
			scale[t] += f[i][t];
		}
		for(int i = 0; i < numStates && scale[t] > 0; i++){
			f[i][t] /= scale[t];
		}
	}

	/**
	 * @return log(e^x + e^y), worked out around the larger term so that the logs of tiny
	 * probabilities can be added
	 */
	private static double logSum(double x, double y){
		if(x == Double.NEGATIVE_INFINITY){
			return y;
		}
		double max = Math.max(x, y);
		return max + Math.log(Math.exp(x - max) + Math.exp(y - max));
	}

	public double getDefaultProbability() {
		if (trained) {
			double probSum = Double.NEGATIVE_INFINITY;
			for(int i = 0; i<trainingSet.size(); i++){
				probSum = logSum(probSum, getProbability(trainingSet.get(i)));
			}
			// Log of the mean P(O | lambda) over the training sequences; divides by the set size,
			// so it depends on trainingSet being non-empty after training.
			return probSum - Math.log(trainingSet.size());
		}
		return Double.NEGATIVE_INFINITY;
	}
	public BufferedImage getIcon(){
		return icon;
	}
	public String getName() {
		return name;
	}
	public int getNumCorrect() {
		return numCorrect;
	}
	public int getNumIncorrect() {
		return numIncorrect;
	}
	public int getNumNotRecognized() {
		return numNotRecognized;
	}
	
	public int getNumStates() {
		return numStates;
	}
	
	/**
	 * Calculates log P(O | lambda) for an instance already translated by the codebook, as the sum
	 * of the logs of forward's scale factors
	 * @param instance sequence of codebook indices
	 * @return the natural log of the probability of the sequence given the model; negative
	 * infinity for a sequence the model cannot give, or an empty one
	 */
	private double getProbability(int[] instance) {
		if (instance.length == 0)
			return Double.NEGATIVE_INFINITY;
		double prob = 0.0;

		double[] scale = new double[instance.length];
		forward(instance, scale);

		for (int t = 0; t < scale.length; t++) {
			prob += Math.log(scale[t]);
		}
		return prob;
	}

	public double getProbability(Vector<Accel3D> instance) {
		if (trained) {
			int T = instance.size();
			int[] trainingInstance = new int[T];
			for (int t = 0; t < T; t++){
				// Each sample is mapped to a codebook index before the forward pass; the codebook
				// exists only after train.
				trainingInstance[t] = codebook.translate(instance.get(t));
			}
			return getProbability(trainingInstance);
		}
		return Double.NEGATIVE_INFINITY;
	}

	public Vector<Vector<Accel3D>> getTrainingSet(){
		return dataSet;
	}

	public double getTrainingThreshold(){
		return trainingThreshold;
	}
	
	public void incorrect() {
		numIncorrect++;
	}
	private void initDefaultParams(){
		//initial numStates
		numStates = 8;
		trainingThreshold = .001;
		kMeansParams = new KmeansParameters();
		//make blank icon
		icon = null;
	}

	/** initializing the HMM. The model is left-to-right: it starts in the first
	 * state, each state moves to itself or one of the next two states with
	 * equal probability, and the last state only flows into itself.
	 * Observation probabilities start out uniform.
	 */
	private void initHMM() {
		pi = new double[numStates];
		a = new double[numStates][numStates];
		// b has one column per codebook symbol, so the codebook must be built before this runs;
		// train assigns it just before calling here.
		b = new double[numStates][codebook.size()];

		trainingSet = new Vector<int[]>();

		for (int i = 0; i < dataSet.size(); i++) {
			Vector<Accel3D> instance = dataSet.get(i);

			int[] trainingInstance = new int[instance.size()];

			for (int j = 0; j < instance.size(); j++) {
				Accel3D vec = instance.get(j);

				trainingInstance[j] = codebook.translate(vec);
			}

			trainingSet.add(trainingInstance);
		}

		int jumplimit = 2;
		// Every sequence is forced to start in state 0, and since re-estimation never changes pi
		// this holds after training too.
		pi[0] = 1;
		for(int i = 1; i< numStates; i++){
			pi[i] = 0.0;
		}
		for(int i = 0; i < numStates; i++){
			for(int j = 0; j < numStates; j++){

				//last one; it only flows into itself
				if(i == numStates - 1 && j == numStates - 1){
					a[i][j] = 1;
				}
				//penultimate state being transitioned to the last state is special
				else if(i == numStates-2 && j==numStates-2){
					a[i][j] = 0.5;
				}
				else if(i == numStates -2 && j == numStates-1){
					a[i][j] = 0.5;
				}

				else if(i<=j && i>j-jumplimit-1){
					//stay or jump ahead by at most jumplimit states
					a[i][j] = (1.0/(jumplimit+1));
				}
				else{
					a[i][j] = 0.0;
				}
			}
		}

		for(int i = 0; i < numStates; i++){

			for(int j = 0; j < codebook.size(); j++){
				b[i][j] = 1.0/codebook.size();
			}
		}

	}
	private void initIcon(byte[] iconBuf) throws IOException{
		// A null buffer leaves the model without an icon and raises no error.
		if (iconBuf == null)
			return;
		ByteArrayInputStream in = null;
		try {
			in = new ByteArrayInputStream(iconBuf);
			if (in == null)
				System.err.println("ByteArrayInputStream is null?");
			BufferedImage img = ImageIO.read(in);
			if (img == null)
				throw new IOException("Could not read image from file!");
			this.icon = img;
			// The buffer is stored only after ImageIO decoded it, so a failed read leaves the old
			// icon and buffer in place.
			this.iconBuffer = iconBuf;
		} finally{
			if (in != null){
				in.close();
			}
		}
	}
	public void notRecognized() {
		numNotRecognized++;
	}
	public boolean removeAccel(int inum,int anum) {
		if (isValid(inum,dataSet)){
			Vector<Accel3D> instance = dataSet.get(inum);
			if (isValid(anum,instance)){
				// Removes by position, leaving the rest of the instance in order.
				dataSet.get(inum).remove(anum);
				return true;
			}
		}
		return false;
	}
	
	
	
	//used to check whether an array index is valid
	private boolean isValid(int index,Vector<?> v){
		// Valid indexes run from 0 to size-1; negative and too-large values both return false.
		if(index<0 || index>=v.size()){
			return false;
		}
		return true;
	}
	
	public boolean removeInstance(int inum) {
		if (isValid(inum,dataSet)){
			dataSet.remove(inum);
			return true;
		}
		return false;
	}
	public void setName(String n) {
		name = n;
	}
	
	public boolean train() {
		return train(this.kMeansParams);
	}

	/**
	 * Changes numStates and trainingThreshold permanently, then trains with the stored k-means
	 * parameters.
	 */
	public boolean train(GestureHMMParameters gParams) {
		numStates = gParams.getNumStates();
		this.trainingThreshold = gParams.getTrainingThreshold();
		return train(this.kMeansParams);
	}

	public boolean train(GestureHMMParameters gParams, KmeansParameters kParams){
		numStates = gParams.getNumStates();
		this.trainingThreshold = gParams.getTrainingThreshold();
		return train(kParams);
	}

	private boolean train(KmeansParameters params) {
		if (this.dataSet.size() > 0) {
			// A new codebook is built from the current data on every train call, replacing the
			// previous one.
			codebook = new Kmeans(params,this.dataSet);
			//trainingSet is built here
			initHMM();

			trainHMM();
			return true;
		}
		Log.out(this,"Training failed - No data");
		return false;
	}
	
	/**
	 * This is where the actual HMM training happens. The parameters a and b are
	 * re-estimated with Baum-Welch until the relative change of the average
	 * P(O | lambda) over the training data falls below trainingThreshold.
	 */
	private void trainHMM(){
		long start = System.nanoTime();
		clearStats();
		// Set before the loop because getProbability and getDefaultProbability only use the model
		// once this is true.
		trained = true;

		double change = Double.MAX_VALUE;
		int numSteps = 0;
		double oldOgivenHMMavg = Double.NEGATIVE_INFINITY;
		//run it while there is still substantial change from each iteration
		while(change > trainingThreshold){
			numSteps++;	

			// Per-instance accumulators are kept apart so removals can still shrink the set and
			// the sums below run only over surviving indices.
			double[][][] aNumArr = new double[trainingSet.size()][numStates][numStates];
			double[][][] aDenArr = new double[trainingSet.size()][numStates][numStates];
			double[][][] bNumArr = new double[trainingSet.size()][numStates][codebook.size()];
			double[][][] bDenArr = new double[trainingSet.size()][numStates][codebook.size()];

			// log of the summed, then of the average, P(O | Lambda)
			double OgivenHMMavg = Double.NEGATIVE_INFINITY;
			for(int x = 0; x<trainingSet.size(); x++){

				//this is the current observationSequence
				int[] instance = trainingSet.get(x);

				// A single-sample instance has no transitions, so its epsilon is empty; an empty
				// one has zero probability and is removed below.
				int T = instance.length;  						// Amount of data

				double[][][] epsilon = new double[numStates][numStates][Math.max(T - 1, 0)];
				double[][] gamma = new double[numStates][T];
				
				//log P(O | Lambda)
				double OgivenHMM = getProbability(instance);
				//Zero probability will remove it from the training set
				if(OgivenHMM != Double.NEGATIVE_INFINITY){
					OgivenHMMavg = logSum(OgivenHMMavg, OgivenHMM);

					double[] scale = new double[T];
					double[][] fwd = forward(instance, scale);    			//initial forward propagation
					double[][] bwd = backward(instance, scale);
					for(int t = 0; t < T - 1; t++){
						for(int i = 0; i < numStates; i++){
							for(int j = 0; j < numStates; j++){
								epsilon[i][j][t] = (fwd[i][t] * a[i][j] * b[j][instance[t+1]] * bwd[j][t+1])/scale[t+1];
								gamma[i][t] += epsilon[i][j][t];
							}
						}
					}

					for(int i = 0; i < numStates; i++){
						// The last time step has no successor to sum epsilon over, so gamma at
						// T-1 is forward times backward.
						gamma[i][T-1] = fwd[i][T-1] * bwd[i][T-1];
					}

					/*The following for-loops represent the pseudo code:
					 * foreach state i
					 * 		foreach state j
					 * 			foreach time t
					 *				aNum += epsilon_t (i,j)
					 *				aDen += gamma_t (i)
					 *		foreach All possible observations k
					 *			foreach time t
					 *				if Ot == k
					 *					bNum += gamma_t (i) 
					 *				end
					 *				bDen += gamma_t (i)
					 */

					for(int i = 0; i < numStates; i++){

						for(int j = 0; j < numStates; j++){

							for(int t = 0; t < T-1; t++){
								aNumArr[x][i][j] += epsilon[i][j][t];
								aDenArr[x][i][j] += gamma[i][t];
							}

						}

						for(int k = 0; k < codebook.size(); k++){
							for(int t = 0; t < T; t++){
								if(instance[t] == k){
									bNumArr[x][i][k] += gamma[i][t];
								}
								bDenArr[x][i][k] += gamma[i][t];
							}
						}
					}
				}

				/*if the probability of the observation sequence is zero, then there is a problem
				 * recording the instance. This should not happen, but there must
				 * be a course of action if it occurs
				 */
				else{
					Log.out(this,"Training error - Removed instance " + x);
					// Drops the instance from both dataSet and trainingSet, keeping their indices
					// aligned; x is then decremented so the instance that slid into slot x is
					// visited next.
					this.removeInstance(x);
					this.trainingSet.remove(x);
					//error occurred in every instance
					if (trainingSet.isEmpty()){
						Log.out(this,"Training failure - All instances exhibited an error");
						trained = false;
						return;
					}
					x--;
				}

			}

			//re estimate a for state i to j
			for(int i = 0; i < numStates; i++){
				for(int j = 0; j < numStates; j++){
					double aNum = 0;
					double aDen = 0;
					for(int x = 0; x<trainingSet.size(); x++){
						aNum += aNumArr[x][i][j];
						aDen += aDenArr[x][i][j];
					}
					// A zero numerator yields zero even when the denominator is also zero, which
					// avoids 0/0 giving NaN for transitions no instance ever used.
					if(aNum == 0){
						a[i][j] = 0;
					}
					else{
						a[i][j] = aNum/aDen;
					}
				}
				//re estimate b for state i and observation k
				for(int k = 0; k<codebook.size(); k++){
					double bNum = 0;
					double bDen = 0;
					for(int x = 0; x<trainingSet.size(); x++){
						bNum += bNumArr[x][i][k];
						bDen += bDenArr[x][i][k];
					}
					// Same guard for observations: a symbol never emitted from state i gets zero
					// probability instead of NaN.
					if(bNum == 0){
						b[i][k] = 0;
					}
					else{
						b[i][k] = bNum/bDen;
					}

				}

			}
			// Averages over the instances left after removals, so dropped sequences count neither
			// in the sum nor in the divisor.
			OgivenHMMavg -= Math.log(trainingSet.size());
			//no previous average on the first iteration, so no change can be measured
			if(oldOgivenHMMavg != Double.NEGATIVE_INFINITY){

				// Relative change, so with the default threshold of .001 training stops once the
				// average probability moves by less than 0.1% between rounds; for example 0.0200
				// to 0.0201 is a 0.5% change and continues.
				change = Math.abs(Math.expm1(OgivenHMMavg - oldOgivenHMMavg));
			}
			oldOgivenHMMavg = OgivenHMMavg;


		}
		long stop = System.nanoTime();
		double executionTimeInSeconds = (stop - start)/1000000000.0;

		String HMMstring = "Trained HMM " + name + " in " + executionTimeInSeconds + " seconds - \n";
		HMMstring += "\tNumber of states = " + numStates + "\n";
		HMMstring += "\tTraining threshold = " + trainingThreshold + "\n\n";
		HMMstring += "\tpi = \t\t" + Arrays.toString(pi) + "\n\n";
		HMMstring += "\ta = ";
		for (int i = 0; i < a.length; i++){
			HMMstring += "\t\t" + Arrays.toString(a[i]) + "\n";
		}
		HMMstring += "\n\n";
		HMMstring += "\tb = ";
		for (int i = 0; i < b.length; i++){
			HMMstring += "\t\t" + Arrays.toString(b[i]) + "\n";
		}
		Log.out(this,HMMstring);
	}
	@Override
	public void setIcon(byte[] imageBuffer) throws IOException {
		ByteArrayInputStream in = null;
		try{
			in = new ByteArrayInputStream(imageBuffer);
			BufferedImage img = ImageIO.read(in);
			if (img == null) 
				throw new IOException("Image could not be read");
			this.icon = img;
			// Both fields are replaced together, so the stored bytes always match the displayed
			// image.
			this.iconBuffer = imageBuffer;
		}finally{
			if (in != null){
				in.close();
			}
		}

	}
	public void correct() {
		numCorrect++;
	}
	/**
	 * Custom readObject method that rebuilds the BufferedImage icon, which is not
	 * serializable, from the serialized iconBuffer
	 * @param in the ObjectInputStream
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) 
			throws IOException, ClassNotFoundException{
		//perform the default read
		in.defaultReadObject();
		// A decode failure is logged and leaves the icon null instead of failing the whole
		// deserialization.
		if (this.iconBuffer != null){
			ByteArrayInputStream arrayIn = null;
			try{
				arrayIn = new ByteArrayInputStream(this.iconBuffer);
				icon = ImageIO.read(arrayIn);
				if (icon == null)
					throw new IOException ("ImageIO could not read picture.");
				System.out.println("Assigned a BufferedImage to the icon");
			} catch (IOException ex){
				Log.out(this, "Error in deserialization. " + this.name + "'s image " +
						"icon could not be loaded. Reason given: " + ex);
				//if there is an error, set the icon to null
				icon = null;
			} finally{
				if (arrayIn != null){
					arrayIn.close();
				}
			}
		}
	}
}
