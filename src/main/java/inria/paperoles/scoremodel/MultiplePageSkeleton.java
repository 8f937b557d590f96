/*
 * An ordered list of page skeletons with a source identifier; clean calls clean on every page.
 */
package inria.paperoles.scoremodel;

import java.util.Vector;

public class MultiplePageSkeleton extends Vector<ScoreSkeleton> {

	String sourceID;

	public void addPageSkeleton(ScoreSkeleton skeleton) {
		add(skeleton);
	}

	public void setSource(String source) {
		this.sourceID = source;
	}

	public String getSource() {
		return sourceID;
	}

	public void clean() {
		for (ScoreSkeleton skeleton : this) {
			skeleton.clean();
		}
	}
}
