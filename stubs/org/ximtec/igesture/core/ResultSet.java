// Stand-in for the iGesture framework (org.ximtec.igesture), which no registry serves: data classes only, the members PaperOles calls.
package org.ximtec.igesture.core;

import java.util.ArrayList;
import java.util.List;

/** The results of one recognition, best accuracy first. */
public class ResultSet {
	private List<Result> results = new ArrayList<Result>();

	public void addResult(Result result) {
		int i = 0;
		while (i < results.size() && results.get(i).getAccuracy() >= result.getAccuracy())
			i++;
		results.add(i, result);
	}

	public Result getResult() {
		return results.isEmpty() ? null : results.get(0);
	}

	public List<Result> getResults() {
		return results;
	}

	public boolean isEmpty() {
		return results.isEmpty();
	}
}
