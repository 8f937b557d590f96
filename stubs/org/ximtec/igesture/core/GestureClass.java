// Stand-in for the iGesture framework (org.ximtec.igesture), which no registry serves: data classes only, the members PaperOles calls.
package org.ximtec.igesture.core;

import java.util.ArrayList;
import java.util.List;

/** A named gesture class and its descriptors. */
public class GestureClass extends DefaultDataObject {
	private String name;
	private List<SampleDescriptor> descriptors = new ArrayList<SampleDescriptor>();

	public GestureClass(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addDescriptor(SampleDescriptor descriptor) {
		descriptors.add(descriptor);
	}

	public List<SampleDescriptor> getDescriptors() {
		return descriptors;
	}
}
