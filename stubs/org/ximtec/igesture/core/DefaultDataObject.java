// Stand-in for the iGesture framework (org.ximtec.igesture), which no registry serves: data classes only, the members PaperOles calls.
package org.ximtec.igesture.core;

import java.io.Serializable;

/** Base class of iGesture's data objects. */
public class DefaultDataObject implements Serializable {
}
