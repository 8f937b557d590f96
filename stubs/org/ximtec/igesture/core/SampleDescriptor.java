// Stand-in for the iGesture framework (org.ximtec.igesture), which no registry serves: data classes only, the members PaperOles calls.
package org.ximtec.igesture.core;

import java.util.ArrayList;
import java.util.List;

/** Describes a gesture class by its samples. */
public class SampleDescriptor extends DefaultDataObject {
	private List<GestureSample> samples = new ArrayList<GestureSample>();

	public void addSample(GestureSample sample) {
		samples.add(sample);
	}

	public List<GestureSample> getSamples() {
		return samples;
	}
}
