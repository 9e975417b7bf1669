package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.pdf.annotations.impl.LineImpl;
import com.solvalio.pdf.util.Dialogs;
import com.solvalio.pdf.util.ValueUtil;
import com.solvalio.pdfNotes.components.LineComponent;
import com.solvalio.pdfNotes.support.NotesStrings;

import javax.swing.JOptionPane;

/**
 * The tool that calibrates the measurement tools: a line drawn on the page, then asked its real
 * length, such as "10 cm".
 */
public class CalibrationTool extends LineDrawTool {

	public CalibrationTool(Object measure, LineComponent line, boolean sticky) {
		super(line, sticky);
	}

	/** Asks the line's length instead of adding it. */
	public void finish(boolean restart) {
		cancel();
		bean.getSelectToolbar().getjbHand().setSelected(true);
		if (!isComplete()) {
			return;
		}
		applyPoints();
		String answer = JOptionPane.showInputDialog(bean, NotesStrings.INSTANCE.get("CalibrationLength"), "1 in");
		String[] parts = answer == null ? new String[0] : answer.trim().split("\\s+");
		if (parts.length == 2 && ValueUtil.isNumber(parts[0]) && ValueUtil.toDouble(parts[0]) > 0) {
			DimensionController controller = (DimensionController) bean.getClientProperty("DimensionController");
			controller.calibrate(((LineImpl) getAnnotation()).getLength(), ValueUtil.toDouble(parts[0]), parts[1]);
		} else if (answer != null) {
			Dialogs.showMessage(bean, NotesStrings.INSTANCE.get("CalibrationInvalid"));
		}
	}
}
