package frog;

import frog.plugin.Device;
import frog.plugin.DeviceListener;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * Session groups the gesture interface pieces (SessionListener, Filter, Device,
 * and Classifier) together. This class handles the
 * events associated with the gesture functionality. These events are sent to a
 * list of SessionListener, which this class maintains.
 * 
 * @see SessionListener
 * @see Filter
 * @see Device
 * @see Classifier
 */
public class Session implements DeviceListener, Serializable {

	private static final long serialVersionUID = 1L;

	/** Name of the current session. */
	private String name = "New Session";

	/**
	 * The device that is connected to this object. The device is not required
	 * to have an active connection.
	 */
	private transient Device device = null;

	/**
	 * The list of Listeners to which events are sent by this Session.
	 */
	private transient Vector<SessionListener> listeners = new Vector<SessionListener>();

	/** The filters currently being used by this object. */
	private Vector<Filter> filters = new Vector<Filter>();

	/** The accelerations of the gesture instance currently being recorded. */
	private Vector<Accel3D> instance = new Vector<Accel3D>();

	/** List of all known gestures in this Session (stored by type) */
	private Vector<Vector<GestureModel>> gestureSessions = new Vector<Vector<GestureModel>>();
	
	/**
	 * Alias of gestureSessions.get(modelType); every per-gesture method works on it. Serialization
	 * writes both in one stream, so the shared reference survives reading back.
	 */
	private Vector<GestureModel> gestureSession = null;

	/** Current gesture training instance being trained */
	private int currentGesture = -1;

	/** Whether the application is in training mode */
	private boolean training = true;
	
	/** Current gesture model type*/
	private int modelType;

	/** Current classifier type*/
	private int classifierType;
	
	/** Current classifier being used to recognize gestures*/
	private Classifier classifier = null;

	/**
	 * Default c'tor. Creates a Session that can accept gestures.
	 */
	public Session() {
		// One gesture list per supported model type
		for (int i = 0; i < GestureModel.NUM_TYPES_SUPPORTED; i++) {
			// Exactly one list, matching setGestureModelType, which accepts only GESTUREHMM.
			gestureSessions.add(new Vector<GestureModel>());
		}

		restoreDefaults();
		
		device = null;
	}

	/**
	 * Handles data from the Device. The data is passed through all registered
	 * filters and then sent to any listeners.
	 */
	@Override
	public void accelerationPerformed(AccelEvent e) {
		// Samples are ignored until a valid gesture is selected, even in recognition mode.
		if (isValid(currentGesture, gestureSession)) {

			Accel3D a = e.getAcceleration();

			// Filters run in list order, each receiving the previous result; the sample is kept
			// only if the last result is non-null.
			for (Filter f : filters) {
				a = f.filter(a);
			}

			if (a != null) {
				instance.add(a);

				// Listeners receive the raw event, not the filtered acceleration.
				for (SessionListener s : listeners) {
					s.accelerationPerformed(e);
				}
			}
		}
	}

	/** Adds a Filter to the chain in filters */
	public void addFilter(Filter filter) {
		filters.add(filter);
	}

	/** Adds a Filter to the chain in filters at a specific index */
	public void addFilter(Filter filter, int index) {
		filters.add(index, filter);
	}

	/**
	 * Adds a SessionListener to the list that receives signals.
	 */
	public void addSessionListener(SessionListener sl) {
		// Null and already registered listeners are ignored.
		if (sl != null && !listeners.contains(sl)) {
			listeners.add(sl);
		}
	}

	/**
	 * Cleans up this object and removes any Listeners that are watching it.
	 */
	public void dispose() {
		listeners.clear();
		filters.clear();
		instance.clear();

		try {
			// Detaches this session from its device; a failure while detaching is ignored.
			this.setDevice(null);
		} catch (IOException e) {
			// ignored
		}
	}

	/**
	 * Chooses which gesture in the gestures to edit (have instances added to
	 * it).
	 */
	public void editGesture(int index) {
		// An out-of-range index leaves the current gesture unchanged.
		if (isValid(index, gestureSession)) {
			currentGesture = index;
		}
	}

	/**
	 * Determines what to do with the gesture data. If the system is in training
	 * mode, then the data is added to the correct GestureModel (based on the
	 * index declared at training). If the system is in recognition mode, then
	 * the data is sent to recognition and to be classified. The results of the
	 * classification are sent to the listeners registered with this object.
	 * 
	 * @see GestureModel
	 */
	@Override
	public void gestureComplete(boolean good, Device d) {
		// Listeners hear about completion only when a valid gesture is selected. In recognition
		// mode the result, possibly null, is sent first.
		if (isValid(currentGesture, gestureSession)) {
			if (good) {
				if (training) {
					GestureModel g = gestureSession.get(currentGesture);
					g.addInstance(instance);
				} else {
					GestureModel g = recognize();
					notifyGestureRecognized(g);
				}
			}

			for (SessionListener s : listeners) {
				s.gestureComplete(good, d);
			}
		}

		// Runs in every case, discarding stray samples. Assigning a new vector rather than calling
		// clear() leaves the one passed to addInstance or classify untouched.
		instance = new Vector<Accel3D>();
	}

	/**
	 * Gets an array of all the active filters this session has.
	 * 
	 * @return Filter[]: All the filters the session has
	 */
	public Filter[] getActiveFilters() {
		return filters.toArray(new Filter[0]);
	}

	/** Gets the device that is associated with this object */
	public Device getDevice() {
		return device;
	}

	/** Gets an image, if one is associated with the given gesture */
	public BufferedImage getGestureIcon(int index) {
		if (isValid(index, gestureSession)) {
			GestureModel g = gestureSession.get(index);
			return g.getIcon();
		} else {
			return null;
		}
	}
	
	/** Gets the name, if one is set, associated with the given gesture */
	public String getGestureName(int index) {
		if (isValid(index, gestureSession)) {
			GestureModel g = gestureSession.get(index);
			return g.getName();
		} else {
			return null;
		}
	}
	
	/** Gets current session being trained */
	public Vector<GestureModel> getGestureSession() {
		return gestureSession;
	}

	public String getName() {
		return name;
	}

	/** Sets the Session to recognition mode */
	public void inRecognitionMode() {
		training = false;
	}

	/** Sets the Session to training mode */
	public void inTrainingMode() {
		training = true;
	}

	/**
	 * Checks to see if a given index is a valid index in the given Vector
	 * @param index Index to check
	 * @param v Vector to check against
	 * @return Whether index is valid in v
	 */
	private boolean isValid(int index, Vector<GestureModel> v) {
		// v must be non-null.
		if (index >= 0 && index < v.size()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Creates a new model for the gesture being trained.
	 * 
	 * @return GestureModel - The new model created, or null if it was not
	 * created
	 */
	public GestureModel newGesture(String name) {
		try {
			if(name == null) {
				// Thrown outside the IOException catch, so it reaches the caller.
				throw new IllegalArgumentException("Gesture name cannot be null.");
			}
			
			return newGesture(name,null);
		} catch (IOException ex) {
			// An IOException while creating the model becomes a null result.
			return null;
		}
	}

	/**
	 * Creates a new model for the gesture being trained. Sets the image
	 * for the new model using the given byte array of raw image data.
	 * 
	 * @param imgBuf -
	 *            The byte array that contains image data
	 * @return GestureModel - The new model created, or null if the model
	 * type is not supported
	 */
	public GestureModel newGesture(String name, byte[] imgBuf) throws IOException {
		GestureModel gm = null;

		switch(modelType) {
		case GestureModel.GESTUREHMM:
			// Set before the append, so it equals the new model's index and the new gesture
			// becomes current. Unsupported model types return null and keep the previous
			// selection.
			currentGesture = gestureSession.size();
			gm = new GestureHMM(name, imgBuf);
			gestureSession.add(gm);

			break;
		default:
			// Do nothing
		}

		return gm;
	}

	/**
	 * Sends out a message to any objects waiting for a classification to occur
	 * (i.e. something has been recognized).
	 */
	public synchronized void notifyGestureRecognized(GestureModel g) {
		for (SessionListener s : listeners) {
			s.gestureRecognized(g);
		}
	}

	/**
	 * Special handling of object deserialization
	 * 
	 * @see java.io.Serializable
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();

		// Transient fields come back null. listeners is recreated so loops over it work, and a
		// device must be attached again with setDevice.
		device = null;
		listeners = new Vector<SessionListener>();
	}

	/**
	 * Sends the instance's data to the classifier in order for it to determine
	 * the likely gesture.
	 */
	private GestureModel recognize() {
		if(classifier != null){
			return classifier.classify(instance);
		} else {
			return null;
		}
	}

	/** Removes an acceleration from a given instance in the current gesture */
	public boolean removeAccel(int inum, int anum) {
		// Requires a valid currentGesture; Vector.get throws for -1 or an out-of-range value.
		GestureModel g = gestureSession.get(currentGesture);
		return g.removeAccel(inum, anum);
	}

	/** Removes an acceleration from a given instance from any gesture */
	public boolean removeAccel(int snum, int inum, int anum) {
		if (isValid(snum, gestureSession)) {
			GestureModel g = gestureSession.get(snum);
			return g.removeAccel(inum, anum);
		} else {
			return false;
		}
	}

	/** Removes the indexed Filter from the chain in filters */
	public void removeFilter(int i) {
		filters.remove(i);
	}

	/** Removes the indexed instance from the current gesture */
	public boolean removeInstance(int inum) {
		// Same precondition on currentGesture as removeAccel(int, int).
		GestureModel g = gestureSession.get(currentGesture);
		return g.removeInstance(inum);
	}

	/** Removes the indexed instance from any gesture */
	public boolean removeInstance(int snum, int inum) {
		if (isValid(snum, gestureSession)) {
			GestureModel g = gestureSession.get(snum);
			return g.removeInstance(inum);
		} else {
			return false;
		}
	}

	/** Removes a SessionListener from the list that receives signals. */
	public synchronized void removeSessionListener(SessionListener sl) {
		listeners.remove(sl);
	}

	/** Remove the current set */
	public void removeSet() {
		// Same precondition on currentGesture. Afterwards it names the gesture now at the same
		// index, or the new last one.
		gestureSession.remove(currentGesture);
		if (currentGesture == gestureSession.size())
			currentGesture--;
	}

	/** Removes the indexed set (gesture) from this gesture set */
	public boolean removeSet(int snum) {
		if (isValid(snum, gestureSession)) {
			gestureSession.remove(snum);
			// currentGesture keeps naming the same gesture; if that was the one removed, it names
			// the gesture now at the same index, or the new last one.
			if (snum < currentGesture || currentGesture == gestureSession.size())
				currentGesture--;
			return true;
		} else {
			return false;
		}
	}
	
	public void restoreDefaults() {
		modelType = GestureModel.GESTUREHMM;
		classifierType = Classifier.BAYESIAN;
		// Gestures and the classifier are kept; only the types are reset and the alias re-pointed.
		gestureSession = gestureSessions.get(modelType);
	}
	
	private void createClassifier(){
		switch(classifierType){
			case Classifier.BAYESIAN:
				// Built over the whole current gesture list, replacing any earlier classifier.
				classifier = new Bayesian(gestureSession);
				break;
			default:
				//Do nothing
		}
		
		System.out.println("Classifier created");
	}
	
	public void setClassifierType(int type){
		// Only BAYESIAN exists; other values are ignored.
		if(type >= 0 && type < Classifier.NUM_TYPES_SUPPORTED){
			classifierType = type;
		}
	}

	/**
	 * Sets the device used by this object. If the object already has a device,
	 * then that device is disconnected from this object before setting a new
	 * device. A null value can be passed in for a device to sever the
	 * connection between this object and its device.
	 */
	public void setDevice(Device d) throws IOException {
		if (device != null) {
			// The old device stops sending events here before the field changes.
			device.removeDeviceListener(this);
		}

		this.device = d;

		if (device != null) {
			// If connect throws, device already refers to the new device.
			device.connect(this);
		}
	}

	/** Sets the image for the current gesture */
	public void setGestureIcon(byte[] imageBuffer) throws IOException {
		// Same precondition on currentGesture as removeAccel(int, int).
		GestureModel g = gestureSession.get(currentGesture);
		g.setIcon(imageBuffer);
	}

	/** Sets the image for the indexed gesture */
	public boolean setGestureIcon(int index, byte[] imageBuffer)
			throws IOException {
		if (isValid(index, gestureSession)) {
			GestureModel g = gestureSession.get(index);
			g.setIcon(imageBuffer);
			return true;
		} else {
			return false;
		}
	}

	/** Sets the gesture model type*/
	public void setGestureModelType(int type) {
		if (type >= 0 && type < GestureModel.NUM_TYPES_SUPPORTED) {
			modelType = type;
			gestureSession = gestureSessions.get(modelType);
		}
	}

	/** Trains the current gesture */
	public boolean train() {
		if (training) {
			if (isValid(currentGesture, gestureSession)) {
				if (modelType == GestureModel.GESTUREHMM) {
					// The cast holds because the GESTUREHMM type only ever adds GestureHMM models.
					GestureHMM g = (GestureHMM) gestureSession.get(currentGesture);
					g.train();
					// Each successful training rebuilds the classifier so recognition uses the
					// updated models.
					createClassifier();
					return true;
				} else {
					Log.out(this,"Training failed - incorrect model type");
					return false;
				}
			} else {
				Log.out(this,"Training failed - Invalid index");
				return false;
			}
		} else {
			Log.out(this,"Training failed - Not in training mode");
			return false;
		}
	}

	/**
	 * Trains the given gesture with the GestureModel params given
	 * 
	 */
	public boolean train(int index,	GestureHMMParameters gParams) {
		if (training) {
			if (isValid(index, gestureSession)) {
				if (modelType == GestureModel.GESTUREHMM) {
					GestureHMM g = (GestureHMM) gestureSession.get(index);
					g.train(gParams);
					createClassifier();
					return true;
				} else {
					Log.out(this, "Training failed - incorrect model type");
					return false;
				}
			} else {
				Log.out(this, "Training failed - Invalid index");
				return false;
			}
		} else {
			Log.out(this, "Training failed - Not in training mode");
			return false;
		}
	}
	
	/**
	 * Trains the given gesture with the GestureModel and k-means params given
	 */
	public boolean train(int index, GestureHMMParameters gParams, KmeansParameters kParams) {
		if (training) {
			if (isValid(index, gestureSession)) {
				if (modelType == GestureModel.GESTUREHMM) {
					GestureHMM g = (GestureHMM) gestureSession.get(index);
					g.train(gParams, kParams);
					createClassifier();
					return true;
				} else {
					Log.out(this, "Training failed - incorrect model type");
					return false;
				}
			} else {
				Log.out(this, "Training failed - Invalid index");
				return false;
			}
		} else {
			Log.out(this, "Training failed - Not in training mode");
			return false;
		}
	}
	
	/** Sets the name of the session */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the name of the current session
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return getName();
	}

	/** Forward the request to disconnect the Device on to any SessionListeners*/
	@Override
	public void unexpectedDisconnect(Device d) {
		for (SessionListener s : listeners) {
			s.unexpectedDisconnect(d);
		}

		// Listeners are told first; the device is then dropped without removeDeviceListener.
		device = null;
	}
}
