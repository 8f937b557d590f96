/*
 * Trains and runs an AdaptedRubineAlgorithm over a single shared gesture set. The set holds
 * FakeGestureClass entries read from .gst files, plus classes built from user strokes and
 * definitions. After each later change to the set, the algorithm is re-initialized with a new
 * Configuration that wraps the same set. The file classes are only added at construction, so they
 * are trained at the next such change. Recognition turns a grouped gesture into one ink Note,
 * assigns the best non-fake class to the GesturePath, and passes along every class from the
 * complete result set.
 */
package inria.paperoles.gestures.recognition;

import inria.paperoles.gestures.GeneralInkStroke;
import inria.paperoles.gestures.SingleInkStroke;
import inria.paperoles.gestures.definition.GestureDefinition;
import inria.paperoles.grammar.GroupingGesture;
import inria.paperoles.ui.GesturePath;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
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

public class ParameterRecognitionManager {

	GestureSet gestureSet=new GestureSet();
	AdaptedRubineAlgorithm rubineAlg;
	
	/**
	 * A relative path, so it resolves against the process's working directory.
	 */
	public static final String DIRPATH = "gestures/";  
	
	/**
	 * Overwritten by each classification; it stays null until the first one.
	 */
	ResultSet completeResult;
	
	public ParameterRecognitionManager(){
		 rubineAlg=new AdaptedRubineAlgorithm();
		 loadDefaultGestures();
	}
	
	
	/**
	 * Each non-empty line "x,y,timestamp" adds a point to the current trace. A line containing ';'
	 * closes that trace into a sample, and a blank line stops reading the file. Sample names join
	 * the file index and the sample index, so the first sample of file 2 is "s20".
	 */
	private void loadDefaultGestures(){
		File directory = new File(DIRPATH);
		File[] gesturefiles = directory.listFiles();
		// listFiles returns null when the path is not a directory or cannot be read; in that case
		// nothing is loaded.
		if (gesturefiles == null)
			return;
		
		for (int i=0;i<gesturefiles.length;i++){
			// Only the name's ending is checked, so any name that ends in "gst" passes, with or
			// without a dot.
			if (!gesturefiles[i].getName().endsWith("gst"))
				continue;
			GestureClass gestureClass = new FakeGestureClass();
			
			BufferedReader input;
			
			try {
			 input = new BufferedReader( new FileReader(gesturefiles[i]));
			} catch (FileNotFoundException e){
				e.printStackTrace();
				continue;
			}
			SampleDescriptor descriptor = new SampleDescriptor();
				
			String line;
			Trace trace = new Trace();
			try (BufferedReader reader = input) {
				
				int j=0;
				
				while ((line = input.readLine()) != null)
				{
					if (line.isEmpty()) {
						break;
					}
					// a ';' line closes the current sample
					if (line.contains(";")) {
						Note note = new Note();				
						note.add(trace);
						// Points read after the last ';' line never reach a sample and are
						// dropped.
						GestureSample gsample = new GestureSample("s" + i + (j++), note);
						descriptor.addSample(gsample);
						trace = new Trace();
						continue;
					}
											
					
					String[] coords = line.split(",");					
				
					// Fields beyond the third are ignored. A line with fewer than three fields, or
					// with a field that is not a number, throws and skips the whole file.
					trace.add(new Point(new Integer(coords[0]),new Integer(coords[1]), new Long(coords[2]), 1.0));
					
				}
				
				input.close();					
				
			
				
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				continue;
			} catch (IOException e) {
				e.printStackTrace();
				continue;
			}								
			
			// A file is added only if it parsed fully, even when it produced no samples, for
			// example when its first line is blank.
			gestureClass.addDescriptor(descriptor);			
			gestureSet.addGestureClass(gestureClass);			
				
			
		}		
		
	}
	
	/**
	 * Each class must carry a definition. Only circled ones are added, and retraining happens only
	 * if at least one was added; a training failure is printed.
	 */
	public void loadClasses(Vector<GeneralizedGestureClass> classes){
		boolean changed=false;
		for (GeneralizedGestureClass gclass:classes){
			if (gclass.getDefinition().isCircled()){
				gestureSet.addGestureClass(gclass);
				changed=true;
			}
			
		}
		try {
			if (changed)
				initRecognizer();
		} catch (AlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Removal always triggers retraining, and an AlgorithmException from it is swallowed.
	 */
	public void removeGestureClass(GeneralizedGestureClass gestureClass){
		gestureSet.removeGestureClass(gestureClass);
		try{
			initRecognizer();
		} catch (AlgorithmException e){
			
		}
	}
	
	/**
	 * Builds five samples from one stroke: the original, copies scaled by 1.1 and 0.9, and copies
	 * rotated by plus and minus π/40, which is 4.5 degrees. For a definition named "cut" they are
	 * "cut1", "cut2", "cut3", "cut5" and "cut6".
	 */
	public GeneralizedGestureClass createGestureClass(GeneralInkStroke stroke,GestureDefinition definition){
		
		Note note = transformStroke(stroke);
		GeneralizedGestureClass gestureClass = new GeneralizedGestureClass(definition);
		SampleDescriptor descriptor = new SampleDescriptor();
		
		
		GestureSample gsample = new GestureSample(definition.getName()+"1", note);
		descriptor.addSample(gsample);
		
		gsample = new GestureSample(definition.getName()+"2", transformStroke(stroke.getScaledStroke(1.1,1.1)));
		descriptor.addSample(gsample);
		
		gsample = new GestureSample(definition.getName()+"3", transformStroke(stroke.getScaledStroke(0.9,0.9)));
		descriptor.addSample(gsample);
		
		gsample = new GestureSample(definition.getName()+"5", transformStroke(stroke.getRotatedStroke(Math.PI/40)));
		descriptor.addSample(gsample);
		
		gsample = new GestureSample(definition.getName()+"6", transformStroke(stroke.getRotatedStroke(-Math.PI/40)));
		descriptor.addSample(gsample);
		
		
		gestureClass.addDescriptor(descriptor);
					
		
		gestureSet.addGestureClass(gestureClass);
		try {
			initRecognizer();
			return gestureClass;
		} catch (AlgorithmException e) {
			//the class could not be trained: drop it and retrain without it
			gestureSet.removeGestureClass(gestureClass);
			try {
				initRecognizer();
			} catch (AlgorithmException e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	public void addInstanceToClass(GeneralInkStroke stroke,GeneralizedGestureClass gestureClass){
		Note note = transformStroke(stroke);
		
		// The class must already have a descriptor, as createGestureClass gives it; the new
		// samples reuse the same five name suffixes.
		SampleDescriptor descriptor = gestureClass.getDescriptors().get(0);
		GestureDefinition definition = gestureClass.getDefinition();
		
		
		//add the original sample
		GestureSample gsample = new GestureSample(definition.getName()+"1", note);
		descriptor.addSample(gsample);
		
		//add scaled versions
		gsample = new GestureSample(definition.getName()+"2", transformStroke(stroke.getScaledStroke(1.1,1.1)));
		descriptor.addSample(gsample);
		
		gsample = new GestureSample(definition.getName()+"3", transformStroke(stroke.getScaledStroke(0.9,0.9)));
		descriptor.addSample(gsample);
		
		//add rotated versions
		
		gsample = new GestureSample(definition.getName()+"5", transformStroke(stroke.getRotatedStroke(Math.PI/40)));
		descriptor.addSample(gsample);
		
		gsample = new GestureSample(definition.getName()+"6", transformStroke(stroke.getRotatedStroke(-Math.PI/40)));
		descriptor.addSample(gsample);
		
		
		// A training failure here is ignored, and the new samples stay in the set.
		try {
			this.initRecognizer();
		} catch (AlgorithmException e) {						
		}
	
	}
	
	/**
	 * Each call builds a new Configuration around the same gestureSet object, so training always
	 * sees the set's current contents.
	 */
	private void initRecognizer() throws AlgorithmException{
		Configuration config = new Configuration();
		config.addGestureSet(gestureSet);
		rubineAlg.init(config);
	}
	
	private ResultSet classifyStroke(GeneralInkStroke stroke) throws AlgorithmException {
		Note note = transformStroke(stroke);
		ResultSet result = rubineAlg.recognise(note);

		completeResult = rubineAlg.getCompleteResultSet();
		
		return result;
	}
	
	public ResultSet getCompleteResult(){
		return completeResult;
	}
	
	/**
	 * Each SingleInkStroke becomes one Trace, so a multi-stroke gesture yields a Note with several
	 * traces. A null stroke yields null.
	 */
	private Note transformStroke(GeneralInkStroke stroke) {
		Note note = new Note();
		
		if (stroke == null) return null;
		
		Collection<SingleInkStroke> strokes = stroke.getStrokes();
		
		for (SingleInkStroke singleStroke : strokes) {
			Trace trace = new Trace();				
			Vector<PenSample> samples = singleStroke.getSamples();
			
			for (PenSample sample : samples) {
				Point point = new Point(sample.getX(), sample.getY(), sample.getTimestamp());
				trace.add(point);
			}
								
			note.add(trace);
		}
		
		return note;
	}

	
	public void recognizeGesture(GesturePath gesture) throws AlgorithmException {
		//only perform gesture recognition if there are at least 2 gesture classes
		if (gestureSet.size()<2)
		{
			gesture.assignToGestureClass(null, 0, false);
			gesture.addPossibleClasses(null);
			return;
		}
		
		
		// Expects the path's token to be a GroupingGesture and the best result to be a
		// RecognitionResult; any other type throws ClassCastException. The group's strokes are
		// merged into one before classification.
		RecognitionResult result = (RecognitionResult)classifyStroke(((GroupingGesture)gesture.getToken()).getGroup().combineStroke()).getResult(); 
		
		if (result!=null){
			
			GeneralizedGestureClass gclass = (GeneralizedGestureClass)result.getGestureClass();
			// A FakeGestureClass match is treated as no match, with distance 0.
			if (gclass!=null&&!(gclass instanceof FakeGestureClass)){
				gesture.assignToGestureClass(gclass, result.getDistance(), false);
			}
			else{
				gesture.assignToGestureClass(null, 0, false);				
			}
		}
		else{
			gesture.assignToGestureClass(null, 0, false);				
		}
		
		
		Vector<GeneralizedGestureClass> classes = new Vector<GeneralizedGestureClass>();
		
		// Unlike the best match, this list is not filtered, so FakeGestureClass entries can appear
		// among the possible classes.
		if (completeResult!=null){
			for (Result res:completeResult.getResults()){
				classes.addElement((GeneralizedGestureClass)res.getGestureClass());
			}
		}
		
		gesture.addPossibleClasses(classes);		
		
	}
	
	
	
	
	
	
}
