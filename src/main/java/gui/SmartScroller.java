package gui;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.BoundedRangeModel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Keeps a scroll pane at its end while text is appended, as long as the reader was at the end.
 */
public class SmartScroller implements AdjustmentListener {
	private int maximum = -1;
	private boolean atEnd = true;

	public SmartScroller(JScrollPane scrollPane) {
		scrollPane.getVerticalScrollBar().addAdjustmentListener(this);
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		BoundedRangeModel model = ((JScrollBar) e.getAdjustable()).getModel();
		if (model.getMaximum() != maximum) { // the content has grown or shrunk
			maximum = model.getMaximum();
			if (atEnd)
				model.setValue(maximum - model.getExtent());
		}
		atEnd = model.getValue() + model.getExtent() >= model.getMaximum();
	}
}
