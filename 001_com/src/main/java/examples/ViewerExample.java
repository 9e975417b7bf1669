package examples;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdfViewer.PDFViewerBean;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shows the viewer bean in a window and loads the PDF named on the command line, if any.
 */
public class ViewerExample {
	public static void main(final String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame(PDFViewerBean.getVersion());
				PDFViewerBean viewer = new PDFViewerBean();
				frame.getContentPane().add(viewer);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setSize(800, 700);
				frame.setVisible(true);
				if (args.length > 0) {
					try {
						viewer.loadPDF(args[0]);
					} catch (PDFException e) {
						JOptionPane.showMessageDialog(frame, e.getMessage());
					}
				}
			}
		});
	}
}
