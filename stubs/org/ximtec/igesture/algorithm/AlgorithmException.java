// Stand-in for the iGesture framework (org.ximtec.igesture), which no registry serves: data classes only, the members PaperOles calls.
package org.ximtec.igesture.algorithm;

/** Thrown when a recogniser cannot be set up or run. */
public class AlgorithmException extends Exception {
	public AlgorithmException(String message) {
		super(message);
	}
}
