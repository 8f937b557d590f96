package inria.paperoles.ui;

import inria.paperoles.grammar.SyntaxAnalyzer;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The toolbar slider that sets the recognition threshold: the largest distance at
 * which a gesture still counts as recognised in its class.
 */
@SuppressWarnings("serial")
public class RubineController extends JSlider implements ChangeListener {

	GesturesContainer gcontainer;
	SyntaxAnalyzer analyzer;

	public RubineController(GesturesContainer gcontainer, int initial) {
		super(JSlider.VERTICAL, 0, GlobalParameters.MAX_RECOGNIZER_DISTANCE, initial);
		this.gcontainer = gcontainer;
		setToolTipText("Recognition threshold");
		addChangeListener(this);
	}

	public void setSyntaxAnalyzer(SyntaxAnalyzer analyzer) {
		this.analyzer = analyzer;
	}

	public void stateChanged(ChangeEvent e) {
		gcontainer.setDistanceThreshold(getValue());
		if (!getValueIsAdjusting())
			gcontainer.updateClasses();
	}
}
