package com.solvalio.pdfNotes.textmarkup;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.PDFPermissionException;
import com.solvalio.pdf.annotations.appearance.IconSize;
import com.solvalio.pdf.annotations.impl.CaretImpl;
import com.solvalio.pdf.annotations.impl.LinkImpl;
import com.solvalio.pdf.annotations.impl.TextMarkupAnnotationImpl;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdf.resources.impl.DocumentContext;
import com.solvalio.pdf.util.Dialogs;
import com.solvalio.pdf.util.EmailUtil;
import com.solvalio.pdf.util.SystemInfo;
import com.solvalio.pdf.util.UrlUtil;
import com.solvalio.pdf.util.ViewerStrings;
import com.solvalio.pdf.view.PageView;
import com.solvalio.pdf.view.PageViewPanel;
import com.solvalio.pdf.view.TextSelectTool;
import com.solvalio.pdfNotes.PDFNotesBean;
import com.solvalio.pdfNotes.components.CaretPropertiesDialog;
import com.solvalio.pdfNotes.contextmenus.TextSelectionContextMenuNotes;
import com.solvalio.pdfNotes.dialogs.AnnotationPropertiesDialog;
import com.solvalio.pdfNotes.dialogs.LinkPropertiesDialog;
import com.solvalio.pdfNotes.settings.AnnotationTools;
import com.solvalio.pdfNotes.settings.CaretTool;
import com.solvalio.pdfNotes.settings.LinkTool;
import com.solvalio.pdfNotes.settings.TextMarkupTools;
import com.solvalio.pdfNotes.support.NotesStrings;
import com.solvalio.pdfNotes.support.NotesUndoManager;
import com.solvalio.pdfNotes.undo.AddAnnotationsEdit;
import com.solvalio.pdfViewer.PDFViewerBean;
import com.solvalio.pdfViewer.docs.ViewerDocument;
import com.solvalio.pdfViewer.edits.ViewerEdit;
import com.solvalio.pdfViewer.undo.MultiPageEdit;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.URI;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class TextSelectionTool extends TextSelectTool {

	/**
	 * Constant to check if the command is Highlight. If so, a Highlight mark will be drawn on the
	 * text selection.
	 */
	public static final String HIGHLIGHT_COMMAND = "Highlight"; //$NON-NLS-1$

	/**
	 * Constant to check if the command is Underline. If so, a Underline mark will be drawn on the
	 * text selection.
	 */
	public static final String UNDERLINE_COMMAND = "Underline"; //$NON-NLS-1$

	/**
	 * Constant to check if the command is StrikeOut. If so, a Strike-out mark will be drawn on the
	 * text selection.
	 */
	public static final String STRIKEOUT_COMMAND = "StrikeOut"; //$NON-NLS-1$

	/**
	 * Constant to check if the command is Squiggly. If so, a Squiggly mark will be drawn on the
	 * text selection.
	 */
	public static final String SQUIGGLY_COMMAND = "Squiggly"; //$NON-NLS-1$

	
	public static final String STRIKEOUT_TEXT_EDIT_COMMAND = "StrikeOutTextEdit"; //$NON-NLS-1$

    public static final String CARET_COMMAND = "Caret"; //$NON-NLS-1$

    public static final String LINK_COMMAND = "Link";
    
    private static final String PASTE_COMMAND = "Paste";

    private static final String OPEN_LINK_COMMAND = "OpenLink";
	/**
	 * By default no command is pending.
	 */
	private String pendingCommand = null;

	/**
	 * Notified after a mouse release on the page or when Escape is pressed.
	 * 
	 */
	public interface CompletionListener {
		public void onComplete();
	}

	private CompletionListener completionListener = null;

	/**
	 * When this is non-null, its color and opacity replace the tool defaults for markups and
	 * replacements.
	 */
	private TextMarkupAnnotationImpl annotation = null;
	
	private AbstractAction pasteAction = new AbstractAction(){

		@Override
		public void actionPerformed(ActionEvent e) {
			((PDFNotesBean)viewerBean).paste();
			
		}
		
	};

	/**
	 * Routes the context menu's markup, replace, insert and link items to actionPerformed through
	 * their action commands.
	 */
	public TextSelectionTool(PDFNotesBean pdfBean) {
		super(pdfBean);

		TextSelectionContextMenuNotes menu = pdfBean.getPageViewPanel().getTextSelectionContextMenuNotes();
		menu.getHighlightMenuItem().setActionCommand(HIGHLIGHT_COMMAND);
		menu.getUnderlineMenuItem().setActionCommand(UNDERLINE_COMMAND);
		menu.getCrossoutMenuItem().setActionCommand(STRIKEOUT_COMMAND);
		menu.getSquigglyMenuItem().setActionCommand(SQUIGGLY_COMMAND);
		menu.getReplaceTextMenuItem().setActionCommand(STRIKEOUT_TEXT_EDIT_COMMAND);
		menu.getInsertMenuItem().setActionCommand(CARET_COMMAND);
		menu.getCreateLinkMenuItem().setActionCommand(LINK_COMMAND);
		menu.getHighlightMenuItem().addActionListener(this);
		menu.getUnderlineMenuItem().addActionListener(this);
		menu.getCrossoutMenuItem().addActionListener(this);
		menu.getSquigglyMenuItem().addActionListener(this);
		menu.getReplaceTextMenuItem().addActionListener(this);
		menu.getInsertMenuItem().addActionListener(this);
		menu.getCreateLinkMenuItem().addActionListener(this);
		menu.getCopyMenuItem().setActionCommand("Copy");
		menu.getCopyMenuItem().addActionListener(this);
		menu.getOpenLinkMenuItem().setActionCommand(OPEN_LINK_COMMAND);
		menu.getOpenLinkMenuItem().addActionListener(this);
	}
	
	@Override
	public void attach(PDFViewerBean pdfBean, PageViewPanel pageviewPanel) {
		super.attach(pdfBean, pageviewPanel);
		InputMap inputMap = pageviewPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// The platform menu shortcut key is used, so paste is bound to the same modifier the
		// platform uses for menus.
		shortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		// WHEN_IN_FOCUSED_WINDOW makes the paste shortcut fire whenever the window has focus, not
		// only when the page panel does.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, shortcutMask), PASTE_COMMAND);
		pageviewPanel.getActionMap().put(PASTE_COMMAND, pasteAction);
	}

	/**
	 * A non-null command is applied automatically on the next left-button release over selected
	 * text.
	 */
	public void setPendingCommand(String command) {
		this.pendingCommand = command;
	}

	/**
	 * The markup template stays in effect for every later markup and replacement until it is set
	 * back to null.
	 */
	public void setAnnotation(TextMarkupAnnotationImpl annotation) {
		this.annotation = annotation;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Commands are matched by reference (==), not by equals. This works because the
		// constructor gives the menu items these same constant strings, so any other caller must
		// pass the constants themselves, not equal strings built at run time.
		if ((e.getActionCommand() == STRIKEOUT_COMMAND) || (e.getActionCommand() == HIGHLIGHT_COMMAND)
				|| (e.getActionCommand() == UNDERLINE_COMMAND) || (e.getActionCommand() == SQUIGGLY_COMMAND)
				|| (e.getActionCommand() == STRIKEOUT_TEXT_EDIT_COMMAND) || (e.getActionCommand() == CARET_COMMAND)
				|| (e.getActionCommand() == LINK_COMMAND)) {
			if (hasTextSelection()) {
				if (e.getActionCommand() == STRIKEOUT_TEXT_EDIT_COMMAND) {
					createReplacement(true);
				} else if (e.getActionCommand() == CARET_COMMAND) {
					insertTextNote();
				} else if (e.getActionCommand() == LINK_COMMAND) {
					createLink();
				} else {
					createMarkup(e.getActionCommand(), true);
				}
			}
		} else if(e.getActionCommand() == PASTE_COMMAND){
			((PDFNotesBean)(viewerBean)).paste();
		} else if (e.getActionCommand() == OPEN_LINK_COMMAND) {
			openLink();
		} else {
			super.actionPerformed(e);
		}
	}

	/**
	 * Create a markup annotation and add it to the page corresponding to the current text
	 * selection.
	 * 
	 * @param markupTool
	 *            Should be one of TextSelectionTool.HIGHLIGHT_COMMAND,
	 *            TextSelectionTool.UNDERLINE_COMMAND, TextSelectionTool.STRIKEOUT_COMMAND, or
	 *            TextSelectionTool.SQUIGGLY_COMMAND
	 */
	private void createMarkup(String markupTool, boolean clearSelection) {
		// get default color, transparency, and whether to set contents from text, based on markup
		// tool. use default author.
		Color color = TextMarkupTools.getDefaultUnderlineColor();
		int transparency = TextMarkupTools.getDefaultUnderlineTransparency();
		boolean setContents = TextMarkupTools.isSetContentsFromTextUnderline();
		String author = null;
		String subject = null;

		if (annotation == null) {
			author = AnnotationTools.getDefaultAuthor();
			if (markupTool == HIGHLIGHT_COMMAND) {
				color = TextMarkupTools.getDefaultHighlightColor();
				transparency = TextMarkupTools.getDefaultHighlightTransparency();
				setContents = TextMarkupTools.isSetContentsFromTextHighlight();
			} else if (markupTool == STRIKEOUT_COMMAND) {
				color = TextMarkupTools.getDefaultCrossoutColor();
				transparency = TextMarkupTools.getDefaultCrossoutTransparency();
				setContents = TextMarkupTools.isSetContentsFromTextCrossout();
			} else if (markupTool == SQUIGGLY_COMMAND) {
				color = TextMarkupTools.getDefaultSquigglyColor();
				transparency = TextMarkupTools.getDefaultSquigglyTransparency();
				setContents = TextMarkupTools.isSetContentsFromTextSquiggly();
			}
		} else {
			color = annotation.getColor();
			// Opacity is turned into a whole-number transparency percent, which truncates. For
			// example, opacity 0.75 gives 25, and 0.333 gives 66, which is stored back as opacity
			// 0.34.
			transparency = (int) ((1 - annotation.getOpacity()) * 100);
			author = SystemInfo.getUserName();
			if (markupTool == HIGHLIGHT_COMMAND) {
				setContents = TextMarkupTools.isSetContentsFromTextHighlight();
			} else if (markupTool == STRIKEOUT_COMMAND) {
				setContents = TextMarkupTools.isSetContentsFromTextCrossout();
			} else if (markupTool == SQUIGGLY_COMMAND) {
				setContents = TextMarkupTools.isSetContentsFromTextSquiggly();
			}
		}

		try {
			boolean shownPropsDialog = false;
			// This starts at 0, which is the value of JOptionPane.OK_OPTION. When no properties
			// dialog is shown, the edits are still registered below; only a dialog closed without
			// OK stops that.
			int dialogResult = JOptionPane.OK_OPTION;
			Vector<ViewerEdit> edits = new Vector<ViewerEdit>();
			for (Integer pageIndex : getTextSelections().keySet()) {

				// check if we have a valid selshape first on this page
				if (isValidSelection(getTextSelections().get(pageIndex))) {

					IPDFPage page = viewerBean.getDocument().getIPage(pageIndex);
					// Page indexes in the selection map are zero-based. The page view lookup takes
					// a one-based number.
					PageView pageView = (PageView) viewerBean.getPageView(pageIndex + 1);
					Point2D.Double pageOrigin = new Point2D.Double(page.getDisplayX(), page.getDisplayY());
					List<Point2D[]> quadPoints = getTextSelections().get(pageIndex).getPDFQuadrilaterals();
					TextMarkupAnnotationImpl textMarkup = new TextMarkupAnnotationImpl(null, quadPoints, markupTool, "", //$NON-NLS-1$
							(DocumentContext) ((ViewerDocument) viewerBean.getDocument()).getContext());

					if (setContents) {
						// if we have permissions to extract, set contents from text.
						try {
							textMarkup.setContentsText(textMarkup.getText(page));
						} catch (PDFPermissionException e) {
							// we did not have permission to retrieve contents...just leave them as
							// is.
						}
					}

					textMarkup.setColor(color);
					textMarkup.setOpacity(1 - transparency / 100.0f);
					textMarkup.setCreator(author);
					if (subject != null) {
						textMarkup.setSubject(subject);
					}

					// The dialog appears at most once per call. Every later page reuses the color,
					// transparency, author, subtype and subject chosen for the first page.
					if (!shownPropsDialog
							&& ((markupTool == HIGHLIGHT_COMMAND && TextMarkupTools.isShowPropDialogHighlight())
									|| (markupTool == STRIKEOUT_COMMAND && TextMarkupTools.isShowPropDialogCrossout())
									|| (markupTool == UNDERLINE_COMMAND && TextMarkupTools.isShowPropDialogUnderline()) || (markupTool == SQUIGGLY_COMMAND && TextMarkupTools
										.isShowPropDialogSquiggly()))) {
						dialogResult = new AnnotationPropertiesDialog(textMarkup, pageOrigin, viewerBean).showDialog(
								SwingUtilities.windowForComponent(viewerBean), false);
						if (dialogResult != JOptionPane.OK_OPTION) {
							// The dialog is only shown on the first valid page, before that page's
							// edit is added. Cancelling it therefore leaves edits empty, and
							// nothing is registered or finished.
							break;
						}
						shownPropsDialog = true;

						// spawn edits for every page in this selection...color, transparency,
						// creator, and subject
						// may need to be remembered
						color = textMarkup.getColor();
						transparency = (int) ((1 - textMarkup.getOpacity()) * 100);
						author = textMarkup.getCreator();
						// From here on, later pages, the error title and the sticky check in
						// finally use the subtype chosen in the dialog, not the command that was
						// passed in.
						markupTool = textMarkup.getSubtype();
						subject = textMarkup.getSubject();
					}

					// add annotation to the page immediately.
					Vector vAnnotations = new Vector();
					vAnnotations.add(textMarkup);
					ViewerEdit ce = new AddAnnotationsEdit(vAnnotations, (PDFNotesBean) viewerBean, pageIndex, true);
					ce.setDescription(textMarkup.getEditLabel());
					edits.add(ce);

					// clear text selection.
					pageView.clearTextSelection();
				}
			}

			// spawn undo edits for additions.
			if (dialogResult == JOptionPane.OK_OPTION) {
				((NotesUndoManager) ((PDFNotesBean) viewerBean)
						.getUndoManager()).registerEdit(new MultiPageEdit(edits));

				if (clearSelection) {
					viewerBean.getAnnotationManager().clearSelection();
				}

				finishSelection();
			}
		} catch (PDFException e) {
			// The squiggly label is the default title for any tool that is not highlight,
			// strikeout or underline.
			String title = TextMarkupAnnotationImpl.SQUIGGLY_LABEL;
			if (markupTool == HIGHLIGHT_COMMAND) {
				title = TextMarkupAnnotationImpl.HIGHLIGHT_LABEL;
			} else if (markupTool == STRIKEOUT_COMMAND) {
				title = TextMarkupAnnotationImpl.STRIKEOUT_LABEL;
			} else if (markupTool == UNDERLINE_COMMAND) {
				title = TextMarkupAnnotationImpl.UNDERLINE_LABEL;
			}

			Dialogs.showError(viewerBean, title, e.getMessage(), e);
		} finally {
			// This runs even after an error or a cancelled dialog, so a non-sticky tool always
			// reverts to the default tool.
			if (!isSticky(markupTool)) {
				restoreDefaultTool();
			}
		}
	}

	/**
	 * Uses equals rather than ==, so a subtype string returned by the dialog still matches. Any
	 * other command, including CARET_COMMAND and LINK_COMMAND, counts as not sticky.
	 */
	private boolean isSticky(String markupTool) {
		if (markupTool.equals(HIGHLIGHT_COMMAND)) {
			return TextMarkupTools.isHighlightSticky();
		} else if (markupTool.equals(STRIKEOUT_COMMAND)) {
			return TextMarkupTools.isCrossoutSticky();
		} else if (markupTool.equals(UNDERLINE_COMMAND)) {
			return TextMarkupTools.isUnderlineSticky();
		} else if (markupTool.equals(SQUIGGLY_COMMAND)) {
			return TextMarkupTools.isSquigglySticky();
		} else if (markupTool.equals(STRIKEOUT_TEXT_EDIT_COMMAND)) {
			return TextMarkupTools.isReplacementSticky();
		}
		return false;
	}

	/**
	 * Replace the text in the current text selection.
	 */
	private void createReplacement(boolean clearSelection) {

		Color color = (annotation == null) ? TextMarkupTools.getDefaultReplacementColor() : annotation.getColor();
		int transparency = (annotation == null) ? TextMarkupTools.getDefaultReplacementTransparency() : (int) ((1 - annotation
				.getOpacity()) * 100);

		String author = (annotation == null) ? AnnotationTools.getDefaultAuthor() : SystemInfo.getUserName();
		String subject = null;
		try {
			boolean shownPropsDialog = false;
			int dialogResult = JOptionPane.OK_OPTION;
			Vector<ViewerEdit> edits = new Vector<ViewerEdit>();
			for (Integer pageIndex : getTextSelections().keySet()) {

				// check if we have a valid selshape first on this page
				if (isValidSelection(getTextSelections().get(pageIndex))) {

					IPDFPage page = viewerBean.getDocument().getIPage(pageIndex);
					PageView pageView = (PageView) viewerBean.getPageView(pageIndex + 1);
					Point2D.Double pageOrigin = new Point2D.Double(page.getDisplayX(), page.getDisplayY());
					List<Point2D[]> quadPoints = getTextSelections().get(pageIndex).getPDFQuadrilaterals();

					TextMarkupAnnotationImpl textMarkup = new TextMarkupAnnotationImpl(null, quadPoints, STRIKEOUT_COMMAND, STRIKEOUT_TEXT_EDIT_COMMAND,
							(DocumentContext) ((ViewerDocument) viewerBean.getDocument()).getContext());

					if (TextMarkupTools.isSetContentsFromTextReplacement()) {
						try {
							textMarkup.setContentsText(textMarkup.getText(page));
						} catch (PDFPermissionException e) {
							// If text extraction is not permitted, the strikeout is still created,
							// just without contents.
							e.printStackTrace();
						}
					}

					// create text annotation
					Point2D[] pts = quadPoints.get(quadPoints.size() - 1);
					// The height is measured between corners 1 and 3 of the last quadrilateral,
					// and the icon size follows from it. For example, a height of 15 gives a size
					// of 10, and that truncates to icon type 10.
					double height = pts[1].distance(pts[3]);
					double size = height / 1.5;
					int iconType = (int) size;
					CaretImpl text = new CaretImpl("", "Replace", iconType, (DocumentContext) ((ViewerDocument) viewerBean.getDocument()).getContext()); //$NON-NLS-1$ //$NON-NLS-2$
					// Putting the annotation to the right of the struck-out text
					IconSize prefSize = IconSize.forIconSize(iconType);
					// This offsets the note by half an icon width minus 1 from the x of corner 3,
					// and by half the line height plus 1 from the y of corner 1. For example, with
					// an icon 20 wide and a height of 15, that is x - 9 and y + 8.5.
					text.setFrame(pts[3].getX() - prefSize.getWidth()/2 + 1, pts[1].getY() + height/2 + 1, prefSize.getWidth(), prefSize.getHeight());
					      
					textMarkup.setColor(color);
					textMarkup.setOpacity(1 - transparency / 100.0f);
					textMarkup.setCreator(author);
					if (subject != null) {
						textMarkup.setSubject(subject);
					}
					if (!shownPropsDialog && TextMarkupTools.isShowPropDialogReplacement()) {
						dialogResult = new AnnotationPropertiesDialog(textMarkup, pageOrigin, viewerBean).showDialog(
								SwingUtilities.windowForComponent(viewerBean), false);
						if (dialogResult != JOptionPane.OK_OPTION) {
							break;
						}
						shownPropsDialog = true;

						// spawn edits for every page in this selection...color, transparency,
						// creator, and subject
						// may need to be remembered
						color = textMarkup.getColor();
						transparency = (int) ((1 - textMarkup.getOpacity()) * 100);
						author = textMarkup.getCreator();
						subject = textMarkup.getSubject();
					}

					// set text annotation properties to match text markup
					text.setAttached(true);
					// These are copied after the dialog, so the note takes on any contents and
					// creator edited there. The same goes for the color and opacity synced below.
					text.setNoteText(textMarkup.getContents());
					text.setCreator(textMarkup.getCreator());
					text.setSubject(NotesStrings.INSTANCE.get("ReplaceText")); //$NON-NLS-1$

					// link text annotation to the text markup
					textMarkup.attachNote(text, false);
					text.setParentMarkup(textMarkup);

					// sync colors
					text.setColor(textMarkup.getColor());
					text.setOpacity(textMarkup.getOpacity());

					Vector vAnnotations = new Vector();
					vAnnotations.add(text);
					// The note and the strikeout go into a single edit, so undo adds or removes
					// them together.
					vAnnotations.add(textMarkup);

					// add annotation to the page immediately.
					ViewerEdit ce = new AddAnnotationsEdit(vAnnotations, (PDFNotesBean) viewerBean, pageIndex, true);
					ce.setDescription(NotesStrings.INSTANCE.get("ReplaceText")); //$NON-NLS-1$
					edits.add(ce);
					pageView.clearTextSelection();
				}
			}

			// spawn undo edits for additions.
			if (dialogResult == JOptionPane.OK_OPTION) {
				((NotesUndoManager) ((PDFNotesBean) viewerBean)
						.getUndoManager()).registerEdit(new MultiPageEdit(edits));
				if (clearSelection) {
					viewerBean.getAnnotationManager().clearSelection();
				}

				finishSelection();
			}
		} catch (PDFException e) {
			Dialogs.showError(viewerBean, NotesStrings.INSTANCE.get("ReplaceText"), e.getMessage(), e); //$NON-NLS-1$
		} finally {
			if (!isSticky(STRIKEOUT_TEXT_EDIT_COMMAND)) {
				restoreDefaultTool();
			}
		}

	}
	
	/**
	 * Opens the selected URL, or a mail to the selected address, with the desktop; a failure is
	 * shown to the user.
	 */
	private void openLink() {
		String text = textSelections.values().iterator().next().getText().trim();
		try {
			if (EmailUtil.isEmailAddress(text)) {
				Desktop.getDesktop().mail(new URI("mailto:" + text)); //$NON-NLS-1$
			} else {
				Desktop.getDesktop().browse(new URI(text.toLowerCase().startsWith("www.") ? "http://" + text : text)); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (Exception e) {
			Dialogs.showError(viewerBean, NotesStrings.INSTANCE.get("OpenLink"), String.valueOf(e.getMessage()), e); //$NON-NLS-1$
		}
	}

	/**
	 * Creates a text annotation at the end of the current text selection.
	 */
	private void insertTextNote() {
		Color color = CaretTool.getDefaultColor();
		int transparency = CaretTool.getDefaultTransparency();
		double size = CaretTool.getDefaultSize();
		String author = AnnotationTools.getDefaultAuthor();
		String subject = null;

		try {
			boolean shownPropsDialog = false;
			int dialogResult = JOptionPane.OK_OPTION;
			Vector<ViewerEdit> edits = new Vector<ViewerEdit>();
			for (Integer pageIndex : getTextSelections().keySet()) {

				// check if we have a valid selshape first on this page
				if (isValidSelection(getTextSelections().get(pageIndex))) {

					IPDFPage page = viewerBean.getDocument().getIPage(pageIndex);
					PageView pageView = (PageView) viewerBean.getPageView(pageIndex + 1);
					Point2D.Double pageOrigin = new Point2D.Double(page.getDisplayX(), page.getDisplayY());
					List<Point2D[]> quadPoints = getTextSelections().get(pageIndex).getPDFQuadrilaterals();
					
					// Pages whose first quadrilateral is missing, is not made of Point2D.Double,
					// or has fewer than 4 points are skipped without creating a note.
					if (quadPoints.size() < 1 || !(quadPoints.get(0) instanceof Point2D.Double[]) || quadPoints.get(0).length < 4){
						continue;
					}
					
					DocumentContext context = (DocumentContext) ((ViewerDocument)viewerBean.getDocument()).getContext();
					
					// create the text annotation
					CaretImpl annot = new CaretImpl(0.0, "", 10, context); //$NON-NLS-1$
					
					// place the text annotation at the end of the selection
					TextMarkupAnnotationImpl markup = new TextMarkupAnnotationImpl(null, quadPoints, STRIKEOUT_COMMAND, STRIKEOUT_TEXT_EDIT_COMMAND, context);
					Rectangle2D bounds = markup.getRectangle();
					// Places the note 5 units inside the right edge and halfway up the selection.
					// For example, bounds x=100, width=80, y=200, height=12 give the point (175,
					// 206).
					double x = bounds.getX() + bounds.getWidth() - 5;
					double y = bounds.getY() + bounds.getHeight() / 2;
					annot.setFrame(x, y, IconSize.forSize(10.0).getWidth(), IconSize.forSize(10.0).getHeight());
					
					annot.setColor(color);
					annot.setOpacity(1 - transparency / 100.0f);
					annot.setWidth((int)Math.round(size));
					annot.setCreator(author);
					if (subject != null) {
						annot.setSubject(subject);
					}

					//show the properties dialog
					if (!shownPropsDialog && CaretTool.isShowPropDialog()) {
						dialogResult = new CaretPropertiesDialog(annot, pageOrigin, viewerBean).showCaretDialog(SwingUtilities.windowForComponent(viewerBean), false);
						if (dialogResult != JOptionPane.OK_OPTION) {
							break;
						}
						shownPropsDialog = true;

						// spawn edits for every page in this selection...color, transparency,
						// creator, and subject
						// may need to be remembered
						color = annot.getColor();
						transparency = (int) ((1 - annot.getOpacity()) * 100);
						author = annot.getCreator();
						subject = annot.getSubject();
						size = annot.getWidth();
					}

		
					// automatically add the text annotation
					Vector vAnnotations = new Vector();
					vAnnotations.add(annot);
					
					// add annotation to the page immediately.
					ViewerEdit ce = new AddAnnotationsEdit(vAnnotations, (PDFNotesBean) viewerBean, pageIndex, true);
					ce.setDescription(ViewerStrings.INSTANCE.get("InsertText")); //$NON-NLS-1$
					edits.add(ce);
					pageView.clearTextSelection();
				}
			}

			// spawn undo edits for additions.
			if (dialogResult == JOptionPane.OK_OPTION) {
				((NotesUndoManager) ((PDFNotesBean) viewerBean)
						.getUndoManager()).registerEdit(new MultiPageEdit(edits));

				// Unlike the markup paths, this does not clear the annotation selection or restore
				// the default tool.
				finishSelection();
			}
		} catch (PDFException e) {
			Dialogs.showError(viewerBean, ViewerStrings.INSTANCE.get("InsertText"), e.getMessage(), e); //$NON-NLS-1$
		}
	}

	private void createLink() {
		Color color = LinkTool.getDefaultBorderColor();
		char style = LinkTool.getDefaultBorderStyle();
		double width = LinkTool.getDefaultBorderWidth2D();
		
		// With no properties dialog shown, links are created with no actions until one is chosen
		// there.
		List actions = null;
		boolean showPropDialog = false;
		int dialogResult = JOptionPane.OK_OPTION;
		Vector<ViewerEdit> edits = new Vector<ViewerEdit>();
		for (Integer pageIndex : getTextSelections().keySet()) {

			// check if we have a valid selshape first on this page
			if (isValidSelection(getTextSelections().get(pageIndex))) {
				IPDFPage page = viewerBean.getDocument().getIPage(pageIndex);
				PageView pageView = (PageView) viewerBean.getPageView(pageIndex + 1);
				Point2D.Double pageOrigin = new Point2D.Double(page.getDisplayX(), page.getDisplayY());

				List<Point2D[]> quads = getTextSelections().get(pageIndex).getPDFQuadrilaterals();
				if (quads.isEmpty()) {
					continue;
				}

				DocumentContext context = (DocumentContext) ((ViewerDocument)viewerBean.getDocument()).getContext();
				
				//create the link
				LinkImpl link = new LinkImpl(0.0, context);
				link.setColor(color);
				link.setBorderStyle(style);
				link.setBorderWidth(width);
				link.setActions(actions);
				
				if (!showPropDialog && LinkTool.isShowPropDialog()) {
					LinkPropertiesDialog propsDialog = new LinkPropertiesDialog(link, pageOrigin, viewerBean);
					
					// The dialog's URL is prefilled from the selected text: "mailto:" is prepended
					// to an email address, and a URL is used as it is. Other text leaves the field
					// unset.
					if (EmailUtil.isEmailAddress(getTextSelections().get(pageIndex).getText())) {
						propsDialog.setUrl("mailto:" + getTextSelections().get(pageIndex).getText()); //$NON-NLS-1$
					} else if (UrlUtil.isUrl(getTextSelections().get(pageIndex).getText())) {
						propsDialog.setUrl(getTextSelections().get(pageIndex).getText());
					}
					
					dialogResult = propsDialog.showLinkDialog(SwingUtilities.windowForComponent(viewerBean), false);
					if (dialogResult != JOptionPane.OK_OPTION) {
						break;
					}
					showPropDialog = true;

					// spawn edits for every page in this selection...color, transparency,
					// creator, and subject
					// may need to be remembered
					color = link.getColor();
					style = link.getBorderStyle();
					width = link.getBorderWidth();
					actions = link.getActions();
				}
				
				//use the selection shape's bounding rectangle for the link
				Shape selectionShape = getTextSelections().get(pageIndex).getPDFSelectionShape();
				Rectangle2D bounds = selectionShape.getBounds2D();
				double x = bounds.getX();
				double y = bounds.getY();
				double w = bounds.getWidth();
				double h = bounds.getHeight();
				
				// The selection bounds are grown by the border width on every side. For example,
				// bounds (100, 200, 50x12) with width 1 become (99, 199, 52x14).
				link.setRectangle(new Rectangle2D.Double(x - width, y - width, w + 2 * width, h + 2 * width));
				
				// add annotation to the page immediately.
				Vector vAnnotations = new Vector();
				vAnnotations.add(link);
				ViewerEdit ce = new AddAnnotationsEdit(vAnnotations, (PDFNotesBean) viewerBean, pageIndex, true);
				ce.setDescription(link.getLinkEditLabel());
				edits.add(ce);

				// clear text selection.
				pageView.clearTextSelection();
			}
		}

		// spawn undo edits for link creation
		if (dialogResult == JOptionPane.OK_OPTION) {
			// Only registering the undo edit is guarded here. A failure there is reported, but the
			// selection is still finished.
			try {
				((NotesUndoManager) ((PDFNotesBean) viewerBean)
						.getUndoManager()).registerEdit(new MultiPageEdit(edits));
			} catch (PDFException e) {
				Dialogs.showError(viewerBean, ViewerStrings.INSTANCE.get("Link"), e.getMessage(), e); //$NON-NLS-1$
			}

			finishSelection();
		}
	}

	/**
	 * While a command is pending, triple clicks are swallowed so they do not change the selection
	 * before the release applies the command.
	 */
	@Override
	public void pagePressed(MouseEvent event) {
		if (event.isPopupTrigger()) {
			// 1. The mouse button 3 was pressed which requests a context menu popup.
			super.pagePressed(event);
		} else if (pendingCommand != null && event.getClickCount() >= 3) { 
			// 2. Ignore triple clicks while a command is pending.
			return;
		} else {
			super.pagePressed(event);
		}
	}

	@Override
	public void pageReleased(MouseEvent event) {
		// A popup trigger may arrive on release depending on the platform. It is routed to
		// pagePressed so the menu handling matches the press case, and completion is not notified.
		if (event.isPopupTrigger()) {
			// 1. The mouse button 3 was pressed which requests a context menu popup.
			super.pagePressed(event);
		} else {
			super.pageReleased(event);

			if (!event.isPopupTrigger() && event.getButton() == MouseEvent.BUTTON1) {
				// A pending command is applied only after a left-button release that leaves a
				// selection. LINK_COMMAND makes a link; any other value that is not the replacement
				// or caret command goes to createMarkup.
				if (hasTextSelection() && pendingCommand != null) {
					if (pendingCommand == STRIKEOUT_TEXT_EDIT_COMMAND) {
						createReplacement(false);
					} else if (pendingCommand == CARET_COMMAND) {
						insertTextNote();
					} else if (pendingCommand == LINK_COMMAND) {
						createLink();
					} else {
						createMarkup(pendingCommand, false);
					}
				}
			}
			// This fires after every non-popup release, whether or not a command was applied.
			notifyCompletion();
		}
	}

	@Override
	protected void showContextMenu(MouseEvent e) {
		TextSelectionContextMenuNotes tmenu = ((PDFNotesBean) viewerBean).getPageViewPanel().getTextSelectionContextMenuNotes();
		boolean textSelection = hasTextSelection();
		tmenu.getCopyMenuItem().setVisible(textSelection);
		tmenu.getCopySeparator().setVisible(textSelection);
		tmenu.getHighlightMenuItem().setVisible(textSelection);
		tmenu.getUnderlineMenuItem().setVisible(textSelection);
		tmenu.getCrossoutMenuItem().setVisible(textSelection);
		tmenu.getSquigglyMenuItem().setVisible(textSelection);
		tmenu.getReplaceTextMenuItem().setVisible(textSelection);
		tmenu.getInsertMenuItem().setVisible(textSelection);
		tmenu.getInsertSeparator().setVisible(textSelection);
		// "Open link" is offered only when the selection lies on exactly one page and its text is
		// an email address or a URL.
		tmenu.getOpenLinkMenuItem().setVisible(
				textSelection && (textSelections.size() == 1) && 
				((EmailUtil.isEmailAddress(textSelections.values().iterator().next().getText())) || UrlUtil.isUrl(textSelections.values().iterator().next().getText())));
		tmenu.getCreateLinkMenuItem().setVisible(textSelection);
		tmenu.getLinkSeparator().setVisible(textSelection);
		tmenu.getPopupMenu().show(pagePanel, e.getX(), e.getY());
	}

	@Override
	public void pageKeyPressed(KeyEvent e) {
		super.pageKeyPressed(e);

		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			notifyCompletion();
		}
	}

	private void notifyCompletion() {
		if (completionListener != null) {
			completionListener.onComplete();
		}
	}

	public void setCompletionListener(CompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	@Override
	public boolean blocksOverlappingAnnotations() {
		// Overlapping annotations are blocked only when drawing over them is disabled.
		return !AnnotationTools.isDrawOverlappingAnnotationsEnabled();
	}
	
	@Override
	public boolean canSelectTextAt(int x, int y) {
		// Points outside the page panel never allow selection. A selectable annotation under the
		// point also blocks it, so clicks go to the annotation instead.
		if (x >= 0 && x < pagePanel.getWidth() && y >= 0 && y < pagePanel.getHeight()) {
			if (isSelectableAnnotation(getAnnotationAt(x, y)))
				return false;
			
			return pagePanel.isTextAt(x, y);
		}
		else
			return false;
	}
}
