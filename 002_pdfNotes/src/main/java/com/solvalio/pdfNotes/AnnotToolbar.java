/*
 * Builds the annotation toolbar's buttons and menus and hands them out through getters; it adds no
 * action listeners of its own, so what a tool does depends on listeners added to the returned
 * buttons. Most buttons come from tool(), which makes a toggle button whose right-click opens one
 * shared properties menu, retargeted to that button on each click. The stamp items are collected
 * into a popup menu that this class fills but never shows. Fields are initialised in declaration
 * order, and the stamp menu relies on that order.
 */
package com.solvalio.pdfNotes;

import com.solvalio.pdf.util.IconSizes;
import com.solvalio.pdf.util.ViewerStrings;
import com.solvalio.pdfNotes.gui.DropDownButton;
import com.solvalio.pdfNotes.icons.ToolIcon;
import com.solvalio.pdfNotes.settings.ToolSettings;
import com.solvalio.pdfNotes.support.NotesStrings;
import com.solvalio.pdfViewer.IconSettings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * The annotation toolbar: the drawing, note, stamp and text markup tools. Right-clicking a tool
 * shows a menu with its properties and whether it stays on after an annotation is drawn; the menu
 * items' commands are ToolProperties and ToolSticky followed by the tool's command.
 */
public class AnnotToolbar extends JToolBar {
	/**
	 * Each tool call passes the tool's command, which also names its icon, and a key into the
	 * viewer strings for the tooltip; the two differ for several tools, such as FreeText with
	 * TextBox.
	 */
	private AbstractButton jbSquare = tool("Square", "Square");
	private AbstractButton jbCircle = tool("Circle", "Circle");
	private AbstractButton jbLine = tool("Line", "Line");
	private AbstractButton jbArrow = tool("Arrow", "Arrow");
	private AbstractButton jbPencil = tool("Pencil", "Pencil");
	private AbstractButton jbPolygon = tool("Polygon", "Polygon");
	private AbstractButton jbCloud = tool("Cloud", "Cloud");
	private AbstractButton jbPolyline = tool("Polyline", "Polyline");
	private AbstractButton jbFreeText = tool("FreeText", "TextBox");
	private AbstractButton jbCallOut = tool("Callout", "Callout");
	private AbstractButton jbTypeWriter = tool("TypeWriter", "Typewriter");
	private AbstractButton jbNote = tool("Note", "StickyNote");
	private AbstractButton jbSound = tool("Sound", "Sound");
	private AbstractButton jbLink = tool("Link", "Link");
	private AbstractButton jbStamp = tool("Stamp", "RubberStamp");
	/**
	 * Image and AttachFile are built with button() rather than tool(), so they are not toggles and
	 * get no right-click menu.
	 */
	private AbstractButton jbImage = button(new JButton(), "Image", "Image");
	private AbstractButton jbAttachFile = button(new DropDownButton(), "AttachFile", "AttachFile");
	private AbstractButton jbTextHighlight = tool("Highlight", "Highlight");
	private AbstractButton jbTextUnderline = tool("Underline", "Underline");
	private AbstractButton jbTextCrossout = tool("StrikeOut", "StrikeOut");
	private AbstractButton jbTextSquiggly = tool("Squiggly", "Squiggly");
	private AbstractButton jbTextReplacement = tool("StrikeOutTextEdit", "ReplaceText");
	private AbstractButton jbTextInsert = tool("Caret", "InsertText");
	private AbstractButton jbHighlight = tool("AreaHighlight", "AreaHighlighter");
	private AbstractButton jbDistance = tool("Distance", "Distance");
	private AbstractButton jbPerimeter = tool("Perimeter", "Perimeter");
	private AbstractButton jbArea = tool("Area", "Area");
	private AbstractButton jbCreateSignField = tool("Signature", "SignatureField");

	/**
	 * Must stay declared above the stamp items: each stamp() call adds to this menu during field
	 * initialisation, and declaring it later would leave it null at that point and fail with a
	 * NullPointerException.
	 */
	private JPopupMenu jmAddStamps = new JPopupMenu();
	private JMenuItem jmiAddStampAsIs = stamp("AsIs");
	private JMenuItem jmiAddStampApproved = stamp("Approved");
	private JMenuItem jmiAddStampConfidential = stamp("Confidential");
	private JMenuItem jmiAddStampDepartmental = stamp("Departmental");
	private JMenuItem jmiAddStampDraft = stamp("Draft");
	private JMenuItem jmiAddStampExperimental = stamp("Experimental");
	private JMenuItem jmiAddStampExpired = stamp("Expired");
	private JMenuItem jmiAddStampFinal = stamp("Final");
	private JMenuItem jmiAddStampForComment = stamp("ForComment");
	private JMenuItem jmiAddStampForPublicRelease = stamp("ForPublicRelease");
	private JMenuItem jmiAddStampNotApproved = stamp("NotApproved");
	private JMenuItem jmiAddStampNotForPublicRelease = stamp("NotForPublicRelease");
	private JMenuItem jmiAddStampSold = stamp("Sold");
	private JMenuItem jmiAddStampTopSecret = stamp("TopSecret");
	private JMenuItem jmiAddStampInformationOnly = stamp("InformationOnly");
	private JMenuItem jmiAddStampPreliminaryResults = stamp("PreliminaryResults");
	private JMenuItem jmiAddStampVoid = stamp("Void");
	private JMenuItem jmiAddStampCompleted = stamp("Completed");

	/**
	 * These three are declared after the tool buttons, which works because tool() only refers to
	 * them inside the mouse listener, at event time, when every field is set.
	 */
	private JPopupMenu jpmToolProperties = new JPopupMenu();
	private JMenuItem jmiToolProperties = new JMenuItem(NotesStrings.INSTANCE.get("ToolProperties"));
	private JCheckBoxMenuItem jcbmToolSticky = new JCheckBoxMenuItem(NotesStrings.INSTANCE.get("KeepToolSelected"));

	public AnnotToolbar() {
		setFloatable(false);
		// The same two items serve every tool; only their commands and check state change on each
		// right-click.
		jpmToolProperties.add(jmiToolProperties);
		jpmToolProperties.add(jcbmToolSticky);
		add(jbSquare);
		add(jbCircle);
		add(jbLine);
		add(jbArrow);
		add(jbPencil);
		add(jbPolygon);
		add(jbCloud);
		add(jbPolyline);
		addSeparator();
		add(jbFreeText);
		add(jbCallOut);
		add(jbTypeWriter);
		add(jbNote);
		add(jbSound);
		add(jbLink);
		add(jbStamp);
		add(jbImage);
		add(jbAttachFile);
		addSeparator();
		add(jbTextHighlight);
		add(jbTextUnderline);
		add(jbTextCrossout);
		add(jbTextSquiggly);
		add(jbTextReplacement);
		add(jbTextInsert);
		addSeparator();
		add(jbHighlight);
		add(jbDistance);
		add(jbPerimeter);
		add(jbArea);
		add(jbCreateSignField);
	}

	/** A button with the tool's icon; the bean sets its command. */
	private static AbstractButton button(AbstractButton b, String command, String tipKey) {
		// The command picks the icon, sized from the standard icon size scaled by IconSizes; the
		// tooltip comes from the viewer's strings, not the notes strings used for menu labels.
		b.setIcon(new ToolIcon(command, IconSizes.getScaledSize(IconSettings.getStandardIconSize())));
		b.setToolTipText(ViewerStrings.INSTANCE.get(tipKey));
		b.setFocusable(false);
		return b;
	}

	/** A tool button that stays pressed while its tool runs, with the right-click menu. */
	private AbstractButton tool(String command, String tipKey) {
		// The command passed here names only the icon and tooltip; the button's action command is
		// read at right-click time, so the menu follows whatever command the button holds by then.
		final AbstractButton b = button(new JToggleButton(), command, tipKey);
		b.addMouseListener(new MouseAdapter() {
			// isPopupTrigger is true on mouse press on some platforms and on release on others, so
			// both events are checked.
			public void mousePressed(MouseEvent e) {
				showToolMenu(e);
			}

			public void mouseReleased(MouseEvent e) {
				showToolMenu(e);
			}

			private void showToolMenu(MouseEvent e) {
				if (e.isPopupTrigger()) {
					// If the button's command is Square, the items get ToolPropertiesSquare and
					// ToolStickySquare, so one listener per item can tell which tool was clicked.
					jmiToolProperties.setActionCommand("ToolProperties" + b.getActionCommand());
					jcbmToolSticky.setActionCommand("ToolSticky" + b.getActionCommand());
					// The item shows whether this button's tool is kept.
					ToolSettings settings = ToolSettings.forTool(b.getActionCommand());
					// A tool without settings shows the box unchecked.
					jcbmToolSticky.setSelected(settings != null && settings.sticky);
					// The menu opens at the click point, in the button's coordinates.
					jpmToolProperties.show(b, e.getX(), e.getY());
				}
			}
		});
		return b;
	}

	/** An item of the stamp menu, named by the stamp. */
	private JMenuItem stamp(String name) {
		// The label key is Stamp plus the name, for example StampDraft; the item gets no action
		// command or listener here.
		JMenuItem item = new JMenuItem(NotesStrings.INSTANCE.get("Stamp" + name));
		jmAddStamps.add(item);
		return item;
	}

	/**
	 * The getters return the live components, so changes made through them show on the toolbar.
	 */
	public AbstractButton getjbSquare() {
		return jbSquare;
	}

	public AbstractButton getjbCircle() {
		return jbCircle;
	}

	public AbstractButton getjbLine() {
		return jbLine;
	}

	public AbstractButton getjbArrow() {
		return jbArrow;
	}

	public AbstractButton getjbPencil() {
		return jbPencil;
	}

	public AbstractButton getjbPolygon() {
		return jbPolygon;
	}

	public AbstractButton getjbCloud() {
		return jbCloud;
	}

	public AbstractButton getjbPolyline() {
		return jbPolyline;
	}

	public AbstractButton getjbFreeText() {
		return jbFreeText;
	}

	public AbstractButton getjbCallOut() {
		return jbCallOut;
	}

	public AbstractButton getjbTypeWriter() {
		return jbTypeWriter;
	}

	public AbstractButton getjbNote() {
		return jbNote;
	}

	public AbstractButton getjbSound() {
		return jbSound;
	}

	public AbstractButton getjbLink() {
		return jbLink;
	}

	public AbstractButton getjbStamp() {
		return jbStamp;
	}

	public AbstractButton getjbImage() {
		return jbImage;
	}

	public AbstractButton getjbAttachFile() {
		return jbAttachFile;
	}

	public AbstractButton getjbTextHighlight() {
		return jbTextHighlight;
	}

	public AbstractButton getjbTextUnderline() {
		return jbTextUnderline;
	}

	public AbstractButton getjbTextCrossout() {
		return jbTextCrossout;
	}

	public AbstractButton getjbTextSquiggly() {
		return jbTextSquiggly;
	}

	public AbstractButton getjbTextReplacement() {
		return jbTextReplacement;
	}

	public AbstractButton getjbTextInsert() {
		return jbTextInsert;
	}

	public AbstractButton getjbHighlight() {
		return jbHighlight;
	}

	public AbstractButton getjbDistance() {
		return jbDistance;
	}

	public AbstractButton getjbPerimeter() {
		return jbPerimeter;
	}

	public AbstractButton getjbArea() {
		return jbArea;
	}

	public AbstractButton getjbCreateSignField() {
		return jbCreateSignField;
	}

	public JMenuItem getJmiAddStampAsIs() {
		return jmiAddStampAsIs;
	}

	public JMenuItem getJmiAddStampApproved() {
		return jmiAddStampApproved;
	}

	public JMenuItem getJmiAddStampConfidential() {
		return jmiAddStampConfidential;
	}

	public JMenuItem getJmiAddStampDepartmental() {
		return jmiAddStampDepartmental;
	}

	public JMenuItem getJmiAddStampDraft() {
		return jmiAddStampDraft;
	}

	public JMenuItem getJmiAddStampExperimental() {
		return jmiAddStampExperimental;
	}

	public JMenuItem getJmiAddStampExpired() {
		return jmiAddStampExpired;
	}

	public JMenuItem getJmiAddStampFinal() {
		return jmiAddStampFinal;
	}

	public JMenuItem getJmiAddStampForComment() {
		return jmiAddStampForComment;
	}

	public JMenuItem getJmiAddStampForPublicRelease() {
		return jmiAddStampForPublicRelease;
	}

	public JMenuItem getJmiAddStampNotApproved() {
		return jmiAddStampNotApproved;
	}

	public JMenuItem getJmiAddStampNotForPublicRelease() {
		return jmiAddStampNotForPublicRelease;
	}

	public JMenuItem getJmiAddStampSold() {
		return jmiAddStampSold;
	}

	public JMenuItem getJmiAddStampTopSecret() {
		return jmiAddStampTopSecret;
	}

	public JMenuItem getJmiAddStampInformationOnly() {
		return jmiAddStampInformationOnly;
	}

	public JMenuItem getJmiAddStampPreliminaryResults() {
		return jmiAddStampPreliminaryResults;
	}

	public JMenuItem getJmiAddStampVoid() {
		return jmiAddStampVoid;
	}

	public JMenuItem getJmiAddStampCompleted() {
		return jmiAddStampCompleted;
	}

	/**
	 * This class fills the stamp menu but never shows it.
	 */
	public JPopupMenu getJmAddStamps() {
		return jmAddStamps;
	}

	/**
	 * One menu instance serves every tool, so a listener on its items has to read the action
	 * command to know the tool.
	 */
	public JPopupMenu getJpmToolProperties() {
		return jpmToolProperties;
	}

	public JMenuItem getJmiToolProperties() {
		return jmiToolProperties;
	}

	public JCheckBoxMenuItem getJcbmToolSticky() {
		return jcbmToolSticky;
	}
}
