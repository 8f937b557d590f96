/*
 * Carries one recognizer match: a name, an integer type code and a score; toString shows the name
 * and score but not the type.
 */
package inria.paperoles.gestures;

public class StrokeRecognitionResult {

	String name;
	double score;
	int type;
	
	
	public StrokeRecognitionResult (String nameVal,int type, double scoreVal){
		this.name=nameVal;
		this.score=scoreVal;
		this.type=type;
	}

	public String toString(){
		return "Recognized as "+name+" with a score of "+score;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
	public double getScore() {
		return score;
	}
	
	
}
