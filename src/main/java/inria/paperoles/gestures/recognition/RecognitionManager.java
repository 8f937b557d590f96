package inria.paperoles.gestures.recognition;

import inria.paperoles.gestures.GeneralInkStroke;
import inria.paperoles.gestures.SingleInkStroke;
import inria.paperoles.gestures.definition.GestureDefinition;
import inria.paperoles.grammar.Token;
import inria.paperoles.ui.GesturePath;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.sigtec.ink.Note;
import org.sigtec.ink.Point;
import org.sigtec.ink.Trace;
import org.ximtec.igesture.algorithm.AlgorithmException;
import org.ximtec.igesture.configuration.Configuration;
import org.ximtec.igesture.core.GestureClass;
import org.ximtec.igesture.core.GestureSample;
import org.ximtec.igesture.core.GestureSet;
import org.ximtec.igesture.core.Result;
import org.ximtec.igesture.core.ResultSet;
import org.ximtec.igesture.core.SampleDescriptor;

import papertoolkit.pen.PenSample;

/**
 * Manager (central class) for all gesture recognition related activities. It
 * offers user methods to create/change/remove gesture classes/descriptors, as
 * well as to recognize gestures.
 */
public class RecognitionManager {

	GestureSet gestureSet;
	AdaptedRubineAlgorithm rubineAlg;
	/**
	 * Relative to the working directory; this is the same folder that GestureDialog.DIRPATH writes
	 * recordings into.
	 */
	public static final String DIRPATH = "gestures/";
	ResultSet completeResult;

	public RecognitionManager() {
		this.gestureSet = new GestureSet();
		this.rubineAlg = new AdaptedRubineAlgorithm();
		// Only loads the files. The recognizer is first initialised by a later call that changes
		// the set.
		loadDefaultGestures();
	}

	/**
	 * Initialises the gesture set with data provided in gst-files
	 */
	private void loadDefaultGestures() {
		File directory = new File(DIRPATH);
		// listFiles returns null when the folder is missing or is not a directory; then no default
		// classes are loaded.
		File[] gesturefiles = directory.listFiles();
		if (gesturefiles == null)
			return;
		for (int i = 0; i < gesturefiles.length; i++) {
			// Matches any name ending in "gst", with or without a dot before it.
			if (gesturefiles[i].getName().endsWith("gst")) {
				// Each file becomes one FakeGestureClass. These compete during recognition but are
				// never assigned to a gesture.
				GestureClass gestureClass = new FakeGestureClass();
				BufferedReader input;
				try {
					input = new BufferedReader(new FileReader(gesturefiles[i]));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// continue if file couldn't be found
					continue;
				}
				SampleDescriptor descriptor = new SampleDescriptor();
				String line;
				Trace trace = new Trace();
				// Format is one "x,y,timestamp" line per point, and a line containing ";" closes a
				// sample. Reading stops at the end of the file or at the first empty line. Points
				// after the last ";" are dropped.
				try (BufferedReader reader = input) {
					int j = 0;
					while ((line = input.readLine()) != null
							&& !line.isEmpty()) {
						if (line.contains(";")) {
							Note note = new Note();
							note.add(trace);
							// Sample name is "s" + file index + sample index, e.g. file 3, sample
							// 0 gives "s30".
							GestureSample gsample = new GestureSample("s" + i
									+ (j++), note);
							descriptor.addSample(gsample);
							trace = new Trace();
						} else {
							String[] coords = line.split(",");
							// Fewer than three fields, or non-numeric fields, throw and are caught
							// below.
							trace.add(new org.sigtec.ink.Point(new Integer(
									coords[0]), new Integer(coords[1]),
									new Long(coords[2]), 1.0));
						}
					}
					input.close();
				} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
					continue;
				} catch (IOException e) {
					e.printStackTrace();
					continue;
				}
				// One descriptor per file holds all of its samples.
				gestureClass.addDescriptor(descriptor);
				this.gestureSet.addGestureClass(gestureClass);
			}
		}
	}

	/**
	 * Loads the given classes into the gesture set and initialises the
	 * recognizer
	 * 
	 * @param classes
	 *            The classes to be loaded
	 */
	public void loadClasses(Vector<GeneralizedGestureClass> classes) {
		// Circled definitions are never added. The recognizer is only rebuilt when the set
		// actually grew, because init retrains on the whole set.
		boolean changed = false;
		Iterator<GeneralizedGestureClass> iterator = classes.iterator();
		while (iterator.hasNext()) {
			GeneralizedGestureClass gclass = iterator.next();
			if (!gclass.getDefinition().isCircled()) {
				this.gestureSet.addGestureClass(gclass);
				changed = true;
			}
		}
		try {
			if (changed)
				this.initRecognizer();
		} catch (AlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the given gesture class from the gesture set and initialises the
	 * recognizer
	 * 
	 * @param gestureClass
	 *            The gesture class to be removed
	 */
	public void removeGestureClass(GeneralizedGestureClass gestureClass) {
		// The recognizer is retrained on the remaining set, and an init failure is ignored here.
		this.gestureSet.removeGestureClass(gestureClass);
		try {
			this.initRecognizer();
		} catch (AlgorithmException e) {
		}
	}

	/**
	 * Adds a new gesture class to the gesture set and initialises the
	 * recognizer
	 * 
	 * @param stroke
	 *            The gesture sample
	 * @param definition
	 *            The gesture definition belonging to the sample
	 * @return The newly created gesture class
	 */
	public GeneralizedGestureClass createGestureClass(GeneralInkStroke stroke,
			GestureDefinition definition) {
		// create stroke in the IGesture format
		Note note = transformStroke(stroke);
		// One recording is expanded into seven samples: the original, three scaled copies with (x,
		// y) factors, a time-reversed copy, and rotations of ±π/40 (4.5 degrees). This gives the
		// trainer more than a single example.
		GeneralizedGestureClass gestureClass = new GeneralizedGestureClass(
				definition);
		SampleDescriptor descriptor = new SampleDescriptor();
		GestureSample gsample = new GestureSample(
				definition.getName() + "1", note);
		descriptor.addSample(gsample);
		gsample = new GestureSample(definition.getName() + "2",
				transformStroke(stroke.getScaledStroke(1.5, 1.5)));
		descriptor.addSample(gsample);
		gsample = new GestureSample(definition.getName() + "3",
				transformStroke(stroke.getScaledStroke(0.75, 1.0)));
		descriptor.addSample(gsample);
		gsample = new GestureSample(definition.getName() + "4",
				transformStroke(stroke.getScaledStroke(0.9, 0.7)));
		descriptor.addSample(gsample);
		gsample = new GestureSample(definition.getName() + "5",
				transformStroke(stroke.getTimeInversedStroke()));
		descriptor.addSample(gsample);
		gsample = new GestureSample(definition.getName() + "6",
				transformStroke(stroke.getRotatedStroke(Math.PI / 40.0)));
		descriptor.addSample(gsample);
		gsample = new GestureSample(definition.getName() + "7",
				transformStroke(stroke.getRotatedStroke(-Math.PI / 40.0)));
		descriptor.addSample(gsample);
		gestureClass.addDescriptor(descriptor);
		this.gestureSet.addGestureClass(gestureClass);

		try {
			this.initRecognizer();
			return gestureClass;
		} catch (AlgorithmException e) {
			// Undoes the addition so the set and recognizer match their state before the call. The
			// caller gets null.
			this.gestureSet.removeGestureClass(gestureClass);
			try {
				this.initRecognizer();
			} catch (AlgorithmException e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Adds a new sample to an existing gesture class and initialises the
	 * recognizer
	 * 
	 * @param stroke
	 *            The gesture sample
	 * @param gestureClass
	 *            The existing gesture class
	 */
	public void addInstanceToClass(GeneralInkStroke stroke,
			GeneralizedGestureClass gestureClass) {
		// transform the stroke to the IGesture format
		Note note = transformStroke(stroke);
		// add the stroke to its gesture class (descriptor)
		SampleDescriptor descriptor = gestureClass
				.getDescriptors().get(0);
		GestureDefinition definition = gestureClass.getDefinition();
		GestureSample gsample = new GestureSample(definition.getName() + "1",
				note);
		descriptor.addSample(gsample);
		gsample = new GestureSample(definition.getName() + "2",
				transformStroke(stroke.getScaledStroke(1.5, 1.5)));
		descriptor.addSample(gsample);
		gsample = new GestureSample(definition.getName() + "3",
				transformStroke(stroke.getScaledStroke(0.75, 1.0)));
		descriptor.addSample(gsample);
		gsample = new GestureSample(definition.getName() + "4",
				transformStroke(stroke.getScaledStroke(0.9, 0.7)));
		descriptor.addSample(gsample);
		gsample = new GestureSample(definition.getName() + "5",
				transformStroke(stroke.getTimeInversedStroke()));
		descriptor.addSample(gsample);
		gsample = new GestureSample(definition.getName() + "6",
				transformStroke(stroke.getRotatedStroke(Math.PI / 40.0)));
		descriptor.addSample(gsample);
		gsample = new GestureSample(definition.getName() + "7",
				transformStroke(stroke.getRotatedStroke(-Math.PI / 40.0)));
		descriptor.addSample(gsample);

		// A second failure is only printed, and the new samples stay in the set.
		try {
			this.initRecognizer();
		} catch (AlgorithmException e) {
			// retry the initialisation once
			try {
				this.initRecognizer();
			} catch (AlgorithmException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Initialises the recognizer algorithm and creates necessary data.
	 * @throws AlgorithmException
	 *             if a problem occurs at initialisation
	 */
	private void initRecognizer() throws AlgorithmException {
		// A fresh configuration each time, so training always sees the current gesture set.
		Configuration config = new Configuration();
		config.addGestureSet(gestureSet);
		this.rubineAlg.init(config);
	}

	/**
	 * Recognizes a stroke according to the currently existing gesture set
	 * 
	 * @param stroke
	 *            The stroke to be classified
	 * @return The resultset which includes the recognized gesture and some
	 *         other data as well
	 * @throws AlgorithmException
	 *             if a problem occurs at recognition
	 */
	private ResultSet classifyStroke(GeneralInkStroke stroke)
			throws AlgorithmException {
		Note note = this.transformStroke(stroke);
		ResultSet result = rubineAlg.recognise(note);
		// Keeps the ranking from the last classification. It stays null until a stroke has been
		// classified.
		this.completeResult = rubineAlg.getCompleteResultSet();
		return result;
	}

	public ResultSet getCompleteResult() {
		return this.completeResult;
	}


	/**
	 * Transforms a stroke into a note
	 * 
	 * @param stroke
	 *            The stroke to be transformed
	 * @return The note corresponding to the stroke
	 */
	private Note transformStroke(GeneralInkStroke stroke) {
		// Each single stroke becomes one Trace of the note, in order. A null stroke yields null.
		Note note = new Note();
		if (stroke == null)
			return null;
		Iterator<SingleInkStroke> iterator = stroke.getStrokes().iterator();
		while (iterator.hasNext()) {
			SingleInkStroke singleStroke = iterator.next();
			Trace trace = new Trace();
			Iterator<PenSample> iterator2 = singleStroke.getSamples()
					.iterator();
			while (iterator2.hasNext()) {
				PenSample sample = iterator2.next();
				Point point = new Point(sample.getX(), sample.getY(),
						sample.getTimestamp());
				trace.add(point);
			}
			note.add(trace);
		}
		return note;
	}

	/**
	 * Recognises the given gesturepath, assigns it to the recognized gesture
	 * class (or none) and passes it the list of possible classes.
	 * 
	 * @param gesture
	 *            the gesturepath to identify
	 * @throws AlgorithmException
	 *             if a problem occurs at recognition
	 */
	public void recognizeGesture(GesturePath gesture) throws AlgorithmException {
		// With fewer than two classes, fake ones included, nothing is classified and the
		// possible-class list is null.
		if (this.gestureSet.size() < 2) {
			gesture.assignToGestureClass(null, 0, false);
			gesture.addPossibleClasses(null);
			return;
		}
		// recognize the stroke first
		//TODO: what if not single stroke?
		this.filterGestureSet(this.gestureSet, gesture.getToken());
		// Assumes the algorithm returns RecognitionResult instances. getResult may be null when
		// nothing matched.
		RecognitionResult result = (RecognitionResult) this.classifyStroke(
				gesture.getToken().getFirstStroke()).getResult();
		if (result != null) {
			GeneralizedGestureClass gclass = (GeneralizedGestureClass) result
					.getGestureClass();
			// Fake classes only serve as rejection candidates and are reported as no match.
			if (gclass != null && !(gclass instanceof FakeGestureClass)) {
				gesture.assignToGestureClass(gclass, result.getDistance(),
						false);
			} else {
				gesture.assignToGestureClass(null, 0, false);
			}
		} else {
			gesture.assignToGestureClass(null, 0, false);
		}
		Vector<GeneralizedGestureClass> classes = new Vector<GeneralizedGestureClass>();
		if (this.completeResult != null) {
			// Lists every ranked class, fake ones included, in the algorithm's order.
			for (Result res : this.completeResult.getResults()) {
				classes.addElement((GeneralizedGestureClass) res.getGestureClass());
			}
		}
		gesture.addPossibleClasses(classes);
	}

	// Activates the fake classes and the classes whose token type matches the token
	private void filterGestureSet(GestureSet gestureSet, Token token) {
		for (GestureClass gclass : gestureSet.getGestureClasses()) {
			if (gclass instanceof FakeGestureClass) {
				((GeneralizedGestureClass) gclass).setActive(true);
			} else {
				// Requires exact class equality, so a subclass of the token type does not match.
				if (token.getClass() == ((GeneralizedGestureClass) gclass)
						.getDefinition().getTokenType()) {
					((GeneralizedGestureClass) gclass).setActive(true);
				} else {
					((GeneralizedGestureClass) gclass).setActive(false);
				}
			}
		}
	}
}
