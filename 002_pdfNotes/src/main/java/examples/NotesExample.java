package examples;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdfNotes.PDFNotesBean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shows the annotation-editing bean in a window and opens the PDF named on the command line, if
 * any. The File menu saves under a new name, reverts and closes the document, and calibrates the
 * measurement tools; closing the window asks to save a changed document first. The text fields
 * are spell checked when the spell checker is on the class path.
 */
public class NotesExample {
	public static void main(final String[] args) {
		try {
			PDFNotesBean.enableSpellChecking(true, false);
		} catch (ClassNotFoundException e) {
			// no spell checker: the text fields are not checked
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final JFrame frame = new JFrame(PDFNotesBean.getVersion());
				final PDFNotesBean notes = new PDFNotesBean();
				notes.activateOCR();
				frame.getContentPane().add(notes);

				JMenu file = new JMenu("File");
				file.add(new JMenuItem("Save As...")).addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						notes.saveAs();
					}
				});
				file.add(new JMenuItem("Revert")).addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						notes.revert();
					}
				});
				file.add(new JMenuItem("Close")).addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						notes.close(true);
					}
				});
				file.add(new JMenuItem("Calibrate Measurements")).addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						notes.startMeasurementCalibration();
					}
				});
				JMenuBar bar = new JMenuBar();
				bar.add(file);
				frame.setJMenuBar(bar);

				frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				frame.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						if (notes.close(true)) {
							System.exit(0);
						}
					}
				});
				frame.setSize(1000, 750);
				frame.setVisible(true);
				if (args.length > 0) {
					try {
						notes.loadPDF(args[0]);
					} catch (PDFException e) {
						JOptionPane.showMessageDialog(frame, e.getMessage());
					}
				}
			}
		});
	}
}
