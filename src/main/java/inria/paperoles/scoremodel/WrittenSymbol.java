/*
 * Implemented by written symbols so ScoreSkeleton.clean can detach them from the score model.
 */
package inria.paperoles.scoremodel;

public interface WrittenSymbol {
	public void removeFromModel();
}
