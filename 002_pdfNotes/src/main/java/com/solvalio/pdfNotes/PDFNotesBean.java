/*
 * Turns the viewer bean into an annotation editor that can also save. Toolbar buttons and menu
 * items send command strings to actionPerformed. Most commands build a new annotation and hand it
 * to startEdit, which applies the tool's stored defaults and calls startTool; startTool pairs the
 * annotation with an edit component and a draw tool on the root pane's ToolGlassPane. Loading a
 * PDF passes through confirmDiscardChanges and setDocument, which rebuilds the MutableDocumentImpl
 * wrapper, clears the undo list and notifies the IPDFListener objects; writing goes through the
 * replaceable pdfSaver, which is this bean by default. Library document events update the comment,
 * signature, attachment and thumbnail panels and reach listeners, while clipboard paste turns
 * text, images, files or copied annotations into annotations centred in the visible area. A static
 * keyStatus, set by the key methods, picks the version string and is applied to the documents
 * built by the load and factory methods.
 */
package com.solvalio.pdfNotes;

import com.solvalio.document.DocumentEditing;
import com.solvalio.document.EditableDocument;
import com.solvalio.document.EditablePage;
import com.solvalio.document.FormDocument;
import com.solvalio.license.KeyCheck;
import com.solvalio.license.KeyInfo;
import com.solvalio.ocr.OCRBridge;
import com.solvalio.pdf.DocumentEvent;
import com.solvalio.pdf.IEmbeddedFile;
import com.solvalio.pdf.IPasswordHandler;
import com.solvalio.pdf.IWindowHandler;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.PDFPermissionException;
import com.solvalio.pdf.PDFRenderHints;
import com.solvalio.pdf.PrintSettings;
import com.solvalio.pdf.SigningInformation;
import com.solvalio.pdf.TextToPDFSettings;
import com.solvalio.pdf.actions.Action;
import com.solvalio.pdf.actions.JSAction;
import com.solvalio.pdf.actions.NamedAction;
import com.solvalio.pdf.actions.ResetForm;
import com.solvalio.pdf.actions.TriggerActions;
import com.solvalio.pdf.annotations.Annotation;
import com.solvalio.pdf.annotations.AnnotationComponent;
import com.solvalio.pdf.annotations.Callout;
import com.solvalio.pdf.annotations.Caret;
import com.solvalio.pdf.annotations.Circle;
import com.solvalio.pdf.annotations.FileAttachment;
import com.solvalio.pdf.annotations.FreeText;
import com.solvalio.pdf.annotations.Ink;
import com.solvalio.pdf.annotations.Line;
import com.solvalio.pdf.annotations.Link;
import com.solvalio.pdf.annotations.Polygon;
import com.solvalio.pdf.annotations.Polyline;
import com.solvalio.pdf.annotations.RubberStamp;
import com.solvalio.pdf.annotations.Sound;
import com.solvalio.pdf.annotations.Square;
import com.solvalio.pdf.annotations.Text;
import com.solvalio.pdf.annotations.Vertices;
import com.solvalio.pdf.annotations.Widget;
import com.solvalio.pdf.annotations.components.AnnotationComponentBase;
import com.solvalio.pdf.annotations.components.AnnotationManagerBase;
import com.solvalio.pdf.annotations.impl.AnnotationImpl;
import com.solvalio.pdf.annotations.impl.AppearanceAnnotImpl;
import com.solvalio.pdf.annotations.impl.AppearanceBuilder;
import com.solvalio.pdf.annotations.impl.CalloutImpl;
import com.solvalio.pdf.annotations.impl.CaretImpl;
import com.solvalio.pdf.annotations.impl.CircleImpl;
import com.solvalio.pdf.annotations.impl.CloudImpl;
import com.solvalio.pdf.annotations.impl.FileAttachmentImpl;
import com.solvalio.pdf.annotations.impl.FreeTextComponentBase;
import com.solvalio.pdf.annotations.impl.FreeTextImpl;
import com.solvalio.pdf.annotations.impl.InkImpl;
import com.solvalio.pdf.annotations.impl.LineImpl;
import com.solvalio.pdf.annotations.impl.LinkImpl;
import com.solvalio.pdf.annotations.impl.PolygonImpl;
import com.solvalio.pdf.annotations.impl.PolylineImpl;
import com.solvalio.pdf.annotations.impl.RubberStampImpl;
import com.solvalio.pdf.annotations.impl.SignatureWidgetImpl;
import com.solvalio.pdf.annotations.impl.SoundImpl;
import com.solvalio.pdf.annotations.impl.SquareImpl;
import com.solvalio.pdf.annotations.impl.TextImpl;
import com.solvalio.pdf.annotations.impl.VerticesAnnotImpl;
import com.solvalio.pdf.annotations.impl.WidgetImpl;
import com.solvalio.pdf.dom.IPDFDocument;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdf.form.AcroForm;
import com.solvalio.pdf.form.SignatureField;
import com.solvalio.pdf.form.impl.EditableFieldImpl;
import com.solvalio.pdf.form.impl.FieldImpl;
import com.solvalio.pdf.form.impl.SignatureFieldImpl;
import com.solvalio.pdf.images.ImageInfo;
import com.solvalio.pdf.info.Version;
import com.solvalio.pdf.javascript.JavaScriptEngine;
import com.solvalio.pdf.objects.PdfDictionary;
import com.solvalio.pdf.objects.PdfString;
import com.solvalio.pdf.objects.PdfObject;
import com.solvalio.pdf.parser.FdfParser;
import com.solvalio.pdf.resources.impl.DocumentContext;
import com.solvalio.pdf.resources.impl.EmbeddedFont;
import com.solvalio.pdf.source.EmptyPDFSource;
import com.solvalio.pdf.source.FilePDFSource;
import com.solvalio.pdf.source.InputStreamPDFSource;
import com.solvalio.pdf.source.PDFSource;
import com.solvalio.pdf.source.RAFilePDFSource;
import com.solvalio.pdf.source.URLPDFSource;
import com.solvalio.pdf.util.ClientProperties;
import com.solvalio.pdf.util.Dialogs;
import com.solvalio.pdf.util.FileDialogHelper;
import com.solvalio.pdf.util.FileTypes;
import com.solvalio.pdf.util.FileUtil;
import com.solvalio.pdf.util.IconSizes;
import com.solvalio.pdf.util.ImageFormats;
import com.solvalio.pdf.util.PdfArrays;
import com.solvalio.pdf.util.PermissionChecks;
import com.solvalio.pdf.util.RevertMarker;
import com.solvalio.pdf.util.SpellCheckerBridge;
import com.solvalio.pdf.util.SubmitController;
import com.solvalio.pdf.util.SystemInfo;
import com.solvalio.pdf.util.ValueUtil;
import com.solvalio.pdf.util.ViewerStrings;
import com.solvalio.pdf.view.CancelableTool;
import com.solvalio.pdf.view.GlassTool;
import com.solvalio.pdf.view.PageView;
import com.solvalio.pdf.view.PopupMenuFix;
import com.solvalio.pdf.view.ScreenResolution;
import com.solvalio.pdf.view.TextSelectTool;
import com.solvalio.pdf.view.ToolGlassPane;
import com.solvalio.pdf.view.ToolbarButton;
import com.solvalio.pdf.view.rulers.HorizontalRuler;
import com.solvalio.pdf.view.rulers.VerticalRuler;
import com.solvalio.pdfNotes.components.AnnotMiniBar;
import com.solvalio.pdfNotes.components.CalloutComponent;
import com.solvalio.pdfNotes.components.CalloutPropertiesDialog;
import com.solvalio.pdfNotes.components.CaretComponent;
import com.solvalio.pdfNotes.components.CaretPropertiesDialog;
import com.solvalio.pdfNotes.components.CircleComponent;
import com.solvalio.pdfNotes.components.CloudComponent;
import com.solvalio.pdfNotes.components.EditComponent;
import com.solvalio.pdfNotes.components.FileAttachmentComponent;
import com.solvalio.pdfNotes.components.FreeTextComponent;
import com.solvalio.pdfNotes.components.FreeTextPropertiesDialog;
import com.solvalio.pdfNotes.components.InkComponent;
import com.solvalio.pdfNotes.components.LineComponent;
import com.solvalio.pdfNotes.components.LinePropertiesDialog;
import com.solvalio.pdfNotes.components.LinkComponent;
import com.solvalio.pdfNotes.components.NoteComponent;
import com.solvalio.pdfNotes.components.NotePropertiesDialog;
import com.solvalio.pdfNotes.components.NotesAnnotationManager;
import com.solvalio.pdfNotes.components.NotesBeanSetup;
import com.solvalio.pdfNotes.components.NotesEditSupport;
import com.solvalio.pdfNotes.components.PencilPropertiesDialog;
import com.solvalio.pdfNotes.components.PolygonComponent;
import com.solvalio.pdfNotes.components.PolylineComponent;
import com.solvalio.pdfNotes.components.PolylinePropertiesDialog;
import com.solvalio.pdfNotes.components.PropertiesToolbarManager;
import com.solvalio.pdfNotes.components.ShapePropertiesDialog;
import com.solvalio.pdfNotes.components.SignatureFieldComponent;
import com.solvalio.pdfNotes.components.SoundComponent;
import com.solvalio.pdfNotes.components.SquareComponent;
import com.solvalio.pdfNotes.components.StampComponent;
import com.solvalio.pdfNotes.components.StampPropertiesDialog;
import com.solvalio.pdfNotes.components.TextMarkupPropertiesDialog;
import com.solvalio.pdfNotes.components.TypewriterComponent;
import com.solvalio.pdfNotes.components.TypewriterPropertiesDialog;
import com.solvalio.pdfNotes.components.VertexComponent;
import com.solvalio.pdfNotes.undo.AddAnnotationsEdit;
import com.solvalio.pdfNotes.edits.AttachmentEdit;
import com.solvalio.pdfNotes.edits.DeleteAnnotationsEdit;
import com.solvalio.pdfNotes.gui.DropDownButton;
import com.solvalio.pdfNotes.gui.NotesPageView;
import com.solvalio.pdfNotes.icons.OcrIcon;
import com.solvalio.pdfNotes.ocr.OcrDialog;
import com.solvalio.pdfNotes.ocr.OcrThread;
import com.solvalio.pdfNotes.panels.CommentPanelNotes;
import com.solvalio.pdfNotes.panels.PageViewPanelNotes;
import com.solvalio.pdfNotes.panels.SignaturePanelNotes;
import com.solvalio.pdfNotes.panels.ThumbnailPanelNotes;
import com.solvalio.pdfNotes.panels.impl.CommentPanelImpl;
import com.solvalio.pdfNotes.panels.impl.PageViewPanelImpl;
import com.solvalio.pdfNotes.panels.impl.SignaturePanelImpl;
import com.solvalio.pdfNotes.panels.impl.ThumbnailPanelImpl;
import com.solvalio.pdfNotes.settings.AnnotationTools;
import com.solvalio.pdfNotes.settings.AreaHighlightTool;
import com.solvalio.pdfNotes.settings.AreaTool;
import com.solvalio.pdfNotes.settings.ArrowTool;
import com.solvalio.pdfNotes.settings.CalloutTool;
import com.solvalio.pdfNotes.settings.CaretTool;
import com.solvalio.pdfNotes.settings.CircleTool;
import com.solvalio.pdfNotes.settings.CloudTool;
import com.solvalio.pdfNotes.settings.DistanceTool;
import com.solvalio.pdfNotes.settings.FileAttachmentTool;
import com.solvalio.pdfNotes.settings.FreeTextTool;
import com.solvalio.pdfNotes.settings.LineTool;
import com.solvalio.pdfNotes.settings.LinkTool;
import com.solvalio.pdfNotes.settings.PencilTool;
import com.solvalio.pdfNotes.settings.PerimeterTool;
import com.solvalio.pdfNotes.settings.PolygonTool;
import com.solvalio.pdfNotes.settings.PolylineTool;
import com.solvalio.pdfNotes.settings.RubberStampTool;
import com.solvalio.pdfNotes.settings.SoundTool;
import com.solvalio.pdfNotes.settings.SquareTool;
import com.solvalio.pdfNotes.settings.StickyNoteTool;
import com.solvalio.pdfNotes.settings.TextMarkupTools;
import com.solvalio.pdfNotes.settings.TypewriterTool;
import com.solvalio.pdfNotes.signing.SignDialog;
import com.solvalio.pdfNotes.support.CommentController;
import com.solvalio.pdfNotes.support.DocumentConverters;
import com.solvalio.pdfNotes.support.DocumentSaver;
import com.solvalio.pdfNotes.support.MutableDocumentImpl;
import com.solvalio.pdfNotes.support.NotesStrings;
import com.solvalio.pdfNotes.support.NotesSubmitController;
import com.solvalio.pdfNotes.support.NotesUndoManager;
import com.solvalio.pdfNotes.support.ThumbnailDragHandler;
import com.solvalio.pdfNotes.textmarkup.CalibrationTool;
import com.solvalio.pdfNotes.textmarkup.CalloutDrawTool;
import com.solvalio.pdfNotes.textmarkup.DimensionController;
import com.solvalio.pdfNotes.textmarkup.DrawToolMouseHandler;
import com.solvalio.pdfNotes.textmarkup.InkDrawTool;
import com.solvalio.pdfNotes.textmarkup.LineDrawTool;
import com.solvalio.pdfNotes.textmarkup.LinkDrawTool;
import com.solvalio.pdfNotes.textmarkup.MultiPointDrawTool;
import com.solvalio.pdfNotes.textmarkup.ShapeDrawTool;
import com.solvalio.pdfNotes.textmarkup.SignatureFieldTool;
import com.solvalio.pdfNotes.textmarkup.TextSelectionTool;
import com.solvalio.pdfNotes.textmarkup.TypewriterDrawTool;
import com.solvalio.pdfNotes.textmarkup.VertexDrawTool;
import com.solvalio.pdfNotes.undo.UndoListener;
import com.solvalio.pdfNotes.undo.UndoManager;
import com.solvalio.pdfViewer.IconSettings;
import com.solvalio.pdfViewer.PDFToolbar;
import com.solvalio.pdfViewer.PDFViewerBean;
import com.solvalio.pdfViewer.ViewerLicense;
import com.solvalio.pdfViewer.docs.AttachmentOpener;
import com.solvalio.pdfViewer.docs.DocumentLicensing;
import com.solvalio.pdfViewer.docs.PageLookup;
import com.solvalio.pdfViewer.docs.ViewerDocument;
import com.solvalio.pdfViewer.edits.ViewerEdit;
import com.solvalio.pdfViewer.icons.ScalableIcon;
import com.solvalio.pdfViewer.panels.AttachmentPanel;
import com.solvalio.pdfViewer.panels.impl.AttachmentHandler;
import com.solvalio.pdfViewer.panels.impl.AttachmentNode;
import com.solvalio.pdfViewer.panels.impl.AttachmentPanelImpl;
import com.solvalio.pdfViewer.panels.impl.FileAttachmentNode;
import com.solvalio.xml.XmlElement;
import com.solvalio.xml.XmlException;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.AccessControlException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

/**
 * <b>PDFNotesBean</b> extends the viewer bean with annotation editing and
 * PDF saving.
 */

public class PDFNotesBean extends PDFViewerBean implements IPDFSaver {

	/**
	 * Static variable used to identify version
	 */
	private static final String baseVersionString = "jPDFNotes " + Version.VERSION;

	/**
	 * Static variable used to identify a demo version
	 */
	private static final String demoVersionString = baseVersionString + " - " + NotesStrings.INSTANCE.get("DemoVersion");

	/**
	 * Shared by every bean instance in the JVM because it is static. It starts at -1, becomes
	 * KeyCheck.VALID when a key method accepts a key, and returns to -1 when one rejects a key.
	 * getVersion, activateOCR and runOcr branch on it, and the load and factory methods pass it to
	 * DocumentLicensing.applyKeyStatus before a document is shown.
	 */
	private static int keyStatus = -1;

	/**
	 * Built on first use by ensureDimensionController and reused afterwards, so every Distance,
	 * Perimeter, Area and calibration run in this bean shares one controller, published as the
	 * DimensionController client property.
	 */
	private DimensionController dimensionController = null;

	/**
	 * Passed to DocumentSaver.prepareSave on every save through the default saver. signDocument
	 * sets it to false only for the save that follows signing and sets it back to true right after
	 * that call.
	 */
	protected boolean saveWithSignatures = true;

	/**
	 * Also passed to DocumentSaver.prepareSave; callers change it through showSignWarning.
	 */
	protected boolean signWarningShown = true;

	/**
	 * Number of pastes already stacked at the current view position. pasteAnnot moves each new
	 * paste by this count times 30 units and then increments it. It returns to zero when the view
	 * scrolls, a document is set, the visible rectangle changes, the shifted box would reach the
	 * far edge of the visible area, or the last pasted annotation receives a type 17 document
	 * event.
	 */
	private int pasteOffsetCount = 0;
	/**
	 * Visible rectangle of the current page view at the last paste; a different rectangle at the
	 * next paste restarts the cascade from the centre. Scrolling sets it back to null.
	 */
	private Rectangle2D lastVisibleArea = null;
	/**
	 * Annotation placed by the latest pasteAnnot call; documentChanged compares it by identity so
	 * that changing it restarts the cascade.
	 */
	private AnnotationImpl lastPastedAnnot = null;

	/**
	 * Performs the actual writing for save, saveAs, close and signDocument. The constructor points
	 * it at this bean, whose save(PDFNotesBean, String, File) is the default; setPDFSaver swaps in
	 * another implementation.
	 */
	private IPDFSaver pdfSaver;

	/**
	 * Receivers of open, save, close and annotation add, delete and modify notifications, called
	 * in the order they were added.
	 */
	private Vector<IPDFListener> pdfListeners = new Vector<IPDFListener>();

	/**
	 * Created by the first call to getAnnotToolbar, which also wires every button; code should use
	 * that getter rather than read the field.
	 */
	protected AnnotToolbar annotToolbar = null;

	/**
	 * openFile offers these converter filters by default; the PDF-only filters below replace them
	 * while openPdfOnly is true.
	 */
	private FileFilter[] openFilters = DocumentConverters.getOpenFilters();
	private FileFilter[] openPdfOnlyFilters = FileTypes.getPdfFilters();
	private boolean openPdfOnly = false;

	/**
	 * Wrapper around the current EditableDocument, rebuilt by setDocument on each document change
	 * and null while no document is open.
	 */
	private MutableDocumentImpl mutableDocument;

	/**
	 * Created with the thumbnail panel in createThumbPane; addNotify and removeNotify add it to
	 * and remove it from the default DragSource.
	 */
	protected ThumbnailDragHandler dragListener;

	/**
	 * Links the comment panel to this bean; setCommentComponentsVisible checks it for null before
	 * syncing the panel's hide check box, which matters while the constructor is still running.
	 */
	private CommentController commentController;

	private AnnotPropertiesToolbar annotPropertiesToolbar;

	private TextAnnotPropertiesToolbar textAnnotPropertiesToolbar;

	private PropertiesToolbarManager propertiesToolbarManager;

	private AnnotAlignmentToolbar annotAlignmentToolbar;

	/**
	 * Created in mouseEvent the first time object select mode receives a mouse event; keyPressed
	 * cancels it on Escape.
	 */
	private DrawToolMouseHandler drawToolMouseHandler = null;

	/**
	 * Created in the constructor. setDocument, saveAs, ResetForm actions and document events of
	 * types 3 and 4 clear its list, so undo never reaches back past those points.
	 */
	private NotesUndoManager undoManager = null;

	/**
	 * Created on first use by getAttachListener; a subclass may assign its own handler before
	 * that.
	 */
	protected AttachmentHandler attachListener = null;

	/**
	 * Creates the bean with its edit and annotation toolbars.
	 */
	public PDFNotesBean() {
		super();

		// The edit toolbar sits above the annotation toolbar in one panel placed at the top of the
		// toolbar pane; getAnnotToolbar builds and wires the annotation toolbar on this first
		// call.
		JPanel editToolbars = new JPanel();
		editToolbars.setLayout(new BorderLayout());
		editToolbars.add(getEditToolbar(), BorderLayout.NORTH);
		editToolbars.add(getAnnotToolbar(), BorderLayout.SOUTH);
		toolbarPane.getContentPane().add(editToolbars, BorderLayout.NORTH);
		// Runs now because the annotation toolbar only exists after the lines above, and its icons
		// need scaling to the touch or standard size.
		updateToolbars();

		// The comment panel is cast to CommentPanelImpl, so a subclass overriding initCommentPane
		// must still supply that class.
		commentController = new CommentController((CommentPanelImpl) getCommentPanel(), this);

		// Makes this bean's own save(PDFNotesBean, String, File) the default saver.
		pdfSaver = this;

		undoManager = new NotesUndoManager(this);
		// Each change to the undo list refreshes both buttons: a button is enabled only when there
		// is a step to take, and its tooltip appends that step's description. For example a
		// pending edit described as Paste gives the tooltip Undo Paste, while a blank description
		// leaves plain Undo.
		undoManager.addUndoListener(new UndoListener() {
			@Override
			public void undoListModified() {
				UndoManager undoMgr = getUndoManager();

				ViewerEdit undo = undoMgr.getNextUndoAction();
				getEditToolbar().getjbUndo().setEnabled(undo != null);
				getEditToolbar().getjbUndo().setToolTipText(NotesStrings.INSTANCE.get("Undo") + (undo != null && !ValueUtil.isBlank(undo.getDescription()) ? (" " + undo.getDescription()) : ""));

				ViewerEdit redo = undoMgr.getNextRedoAction();

				getEditToolbar().getjbRedo().setEnabled(redo != null);
				getEditToolbar().getjbRedo().setToolTipText(NotesStrings.INSTANCE.get("Redo") + (redo != null && !ValueUtil.isBlank(redo.getDescription()) ? (" " + redo.getDescription()) : ""));
			}
		});

		// The rulers become the scroll pane's column and row headers; refreshRulers later shows or
		// hides both together.
		pageScrollPane.setColumnHeaderView(new HorizontalRuler(this));
		pageScrollPane.setRowHeaderView(new VerticalRuler(this));

		// The mini bar is created and installed once here; setPageMode shows it again for the
		// first selected annotation.
		createAnnotMiniBar();

		NotesBeanSetup.install(this);

		// Registers NotesEditSupport as this bean's edit support client property, after
		// NotesBeanSetup has installed its parts.
		ClientProperties.setEditSupport(this, new NotesEditSupport(this));
	}

	/**
	 * Returns the currently used version of jPDF Notes
	 * 
	 * @return The version of jPDFNotes, marked as demo version when no valid
	 *         key is set.
	 */
	public static String getVersion() {
		// Without a valid key the demo string is returned: the base string followed by " - " and
		// the localized DemoVersion label.
		if (keyStatus != KeyCheck.VALID) {
			return demoVersionString;
		}

		return baseVersionString;
	}

	/**
	 * Validates the key with KeyCheck and stores the outcome both here and in ViewerLicense, so
	 * the viewer side sees the same status. A rejected key sets -1 even if an earlier call had
	 * succeeded. Returns whether the key was accepted.
	 */
	public static boolean setKey(String key) {
		boolean keyok = KeyCheck.checkKey(key, (byte) 23);
		keyStatus = keyok ? KeyCheck.VALID : -1;
		ViewerLicense.setKeyStatus(keyStatus);
		return keyok;
	}

	/**
	 * Sets the license key when jPDFNotes runs inside an applet.
	 * 
	 * @param key
	 * @param applet
	 */
	public static boolean setAppletKey(String key, Applet applet) {
		// Same flow as setKey, but the check also receives the applet.
		boolean keyok = KeyCheck.checkAppletKey(key, (byte) 23, applet);
		keyStatus = keyok ? KeyCheck.VALID : -1;
		ViewerLicense.setKeyStatus(keyStatus);
		return keyok;
	}

	/**
	 * Sets the license key when jPDFNotes runs as a WebStart application.
	 * 
	 * @param key
	 */
	public static boolean setWebstartKey(String key) {
		// Same flow as setKey, using the WebStart form of the check.
		boolean keyok = KeyCheck.checkWebstartKey(key, (byte) 23);
		keyStatus = keyok ? KeyCheck.VALID : -1;
		ViewerLicense.setKeyStatus(keyStatus);
		return keyok;
	}

	@Override
	protected PDFToolbar createToolbar() {
		// Replaces the viewer's toolbar with an EditToolbar whose Save, Undo and Redo buttons
		// report to actionPerformed. getEditToolbar casts getToolbar() to EditToolbar, so this
		// override must keep returning that type.
		EditToolbar etb = new EditToolbar();

		etb.getjbSave().setActionCommand("Save");
		etb.getjbSave().addActionListener(this);

		etb.getjbUndo().setActionCommand("Undo");
		etb.getjbUndo().addActionListener(this);

		etb.getjbRedo().setActionCommand("Redo");
		etb.getjbRedo().addActionListener(this);

		return etb;
	}

	/**
	 * @return the EditToolbar object for the Panel allowing access to all the
	 *         editing controls.
	 */
	public EditToolbar getEditToolbar() {
		return (EditToolbar) getToolbar();
	}

	public void reloadDocument() {
		// Hands the current document back to setDocument without reparsing: the
		// MutableDocumentImpl wrapper is rebuilt, a running multi-point tool is aborted, the undo
		// list cleared and the open event fired again.
		setDocument(getDocument());
	}

	/**
	 * Programmatically delete an annotation from this document.
	 * 
	 * @param annot
	 * @param pgIdx
	 * @throws PDFException
	 */
	public void removeAnnotation(Annotation annot, int pgIdx) throws PDFException {
		// Removes straight from the editable page, with no permission check and no undo entry; an
		// index with no page does nothing. The document must be an EditableDocument.
		EditablePage pg = ((EditableDocument) getDocument()).getEditablePage(pgIdx);
		if (pg != null) {
			pg.removeAnnotation(annot);
		}
	}

	/**
	 * Opens the dialog that edits the stored defaults of the named tool, then pushes those
	 * defaults into the annotation of the running draw tool, if any. Names with no branch show
	 * nothing.
	 */
	private void showToolProperties(String toolName) {

		// Stays -1 for text markup tools, whose dialog result is not kept, and for unknown names,
		// so only the other dialogs can trigger the update below, and only when they return 0.
		int result = -1;
		if (toolName.equals("Circle")) {
			// Shape dialog arguments after the title: the tool type, a flag that only
			// AreaHighlight sets, and an intent that only Area passes. So AreaHighlight edits
			// Square defaults with the flag, and Area edits Polygon defaults with
			// PolygonDimension.
			result = new ShapePropertiesDialog().showDialog(SwingUtilities.windowForComponent(this), ViewerStrings.INSTANCE.get("Circle") + " - " + NotesStrings.INSTANCE.get("ToolProperties"), "Circle", false, null);
		} else if (toolName.equals("Square")) {
			result = new ShapePropertiesDialog().showDialog(SwingUtilities.windowForComponent(this), ViewerStrings.INSTANCE.get("Square") + " - " + NotesStrings.INSTANCE.get("ToolProperties"), "Square", false, null);
		} else if (toolName.equals("AreaHighlight")) {
			result = new ShapePropertiesDialog().showDialog(SwingUtilities.windowForComponent(this), ViewerStrings.INSTANCE.get("AreaHighlighter") + " - " + NotesStrings.INSTANCE.get("ToolProperties"), "Square", true, null);
		} else if (toolName.equals("Polygon")) {
			result = new ShapePropertiesDialog().showDialog(SwingUtilities.windowForComponent(this), ViewerStrings.INSTANCE.get("Polygon") + " - " + NotesStrings.INSTANCE.get("ToolProperties"), "Polygon", false, null);
		} else if (toolName.equals("Cloud")) {
			result = new ShapePropertiesDialog().showDialog(SwingUtilities.windowForComponent(this), ViewerStrings.INSTANCE.get("Cloud") + " - " + NotesStrings.INSTANCE.get("ToolProperties"), "Cloud", false, null);
		} else if (toolName.equals("Area")) {
			result = new ShapePropertiesDialog().showDialog(SwingUtilities.windowForComponent(this), ViewerStrings.INSTANCE.get("Area") + " - " + NotesStrings.INSTANCE.get("ToolProperties"), "Polygon", false, "PolygonDimension");
		} else if (toolName.equals("Polyline")) {
			// Polyline and Perimeter share one dialog, Perimeter passing PolyLineDimension; Line,
			// Arrow and Distance below share another in the same way with LineArrow and
			// LineDimension.
			result = new PolylinePropertiesDialog().showDialog(SwingUtilities.windowForComponent(this), ViewerStrings.INSTANCE.get("Polyline") + " - " + NotesStrings.INSTANCE.get("ToolProperties"), null);
		} else if (toolName.equals("Perimeter")) {
			result = new PolylinePropertiesDialog().showDialog(SwingUtilities.windowForComponent(this), ViewerStrings.INSTANCE.get("Perimeter") + " - " + NotesStrings.INSTANCE.get("ToolProperties"), "PolyLineDimension");
		} else if (toolName.equals("Pencil")) {
			result = new PencilPropertiesDialog().showDialog(SwingUtilities.windowForComponent(this), ViewerStrings.INSTANCE.get("Pencil") + " - " + NotesStrings.INSTANCE.get("ToolProperties"));
		} else if (toolName.equals("Line")) {
			result = new LinePropertiesDialog().showDialog(SwingUtilities.windowForComponent(this), ViewerStrings.INSTANCE.get("Line") + " - " + NotesStrings.INSTANCE.get("ToolProperties"), null);
		} else if (toolName.equals("Arrow")) {
			result = new LinePropertiesDialog().showDialog(SwingUtilities.windowForComponent(this), ViewerStrings.INSTANCE.get("Arrow") + " - " + NotesStrings.INSTANCE.get("ToolProperties"), "LineArrow");
		} else if (toolName.equals("Distance")) {
			result = new LinePropertiesDialog().showDialog(SwingUtilities.windowForComponent(this), ViewerStrings.INSTANCE.get("Distance") + " - " + NotesStrings.INSTANCE.get("ToolProperties"), "LineDimension");
		} else if (toolName.equals("Stamp")) {
			result = new StampPropertiesDialog().showDialog(SwingUtilities.windowForComponent(this), ViewerStrings.INSTANCE.get("RubberStamp") + " - " + NotesStrings.INSTANCE.get("ToolProperties"), false);
		} else if (toolName.equals("TypeWriter")) {
			result = new TypewriterPropertiesDialog().showDialog(SwingUtilities.windowForComponent(this), ViewerStrings.INSTANCE.get("Typewriter") + " - " + NotesStrings.INSTANCE.get("ToolProperties"));
		} else if (toolName.equals("FreeText")) {
			result = new FreeTextPropertiesDialog().showDialog(SwingUtilities.windowForComponent(this), ViewerStrings.INSTANCE.get("TextBox") + " - " + NotesStrings.INSTANCE.get("ToolProperties"));
		} else if (toolName.equals("Callout")) {
			result = new CalloutPropertiesDialog().showDialog(SwingUtilities.windowForComponent(this), ViewerStrings.INSTANCE.get("Callout") + " - " + NotesStrings.INSTANCE.get("ToolProperties"));
		} else if (toolName.equals("Note")) {
			result = new NotePropertiesDialog().showDialog(SwingUtilities.windowForComponent(this), ViewerStrings.INSTANCE.get("StickyNote") + " - " + NotesStrings.INSTANCE.get("ToolProperties"));
		} else if (toolName.equals("Caret")) {
			result = new CaretPropertiesDialog().showDialog(SwingUtilities.windowForComponent(this), ViewerStrings.INSTANCE.get("InsertText") + " - " + NotesStrings.INSTANCE.get("ToolProperties"));
		} else if (toolName.equals("Highlight") || toolName.equals("StrikeOut") || toolName.equals("Underline")
				|| toolName.equals("Squiggly") || toolName.equals("StrikeOutTextEdit")) {
			// All five text markup tools share one dialog; toolName tells it which tool's defaults
			// to edit.
			new TextMarkupPropertiesDialog().showDialog(SwingUtilities.windowForComponent(this), NotesStrings.INSTANCE.get("TextMarkup") + " - " + NotesStrings.INSTANCE.get("ToolProperties"), toolName);
		}

		// Any return other than 0 leaves the running tool as it was.
		if (result == 0) {
			// Apply the new defaults to the annotation of the running tool
			EditComponent editComponent = null;
			GlassTool tool = ((ToolGlassPane) getRootPane().getGlassPane()).getTool();
			if (tool != null) {
				// Only ShapeDrawTool, MultiPointDrawTool and TypewriterDrawTool expose an edit
				// component; for any other running tool editComponent stays null and nothing
				// changes.
				if (tool instanceof ShapeDrawTool) {
					editComponent = ((ShapeDrawTool) tool).getEditComponent();
				} else if (tool instanceof MultiPointDrawTool) {
					editComponent = ((MultiPointDrawTool) tool).getEditComponent();
				} else if (tool instanceof TypewriterDrawTool) {
					editComponent = ((TypewriterDrawTool) tool).getEditComponent();
				}
				if (editComponent != null && ((AnnotationComponentBase) editComponent).getAnnotation() != null) {
					// The colour is compared by reference before and after applying defaults; if
					// an InkDrawTool's annotation received a different Color object, refreshColor
					// updates the tool so the ink being drawn shows the new colour.
					Color origColor = ((AnnotationComponentBase) editComponent).getAnnotation().getColor();
					applyDefaultProperties(((AnnotationComponentBase) editComponent).getAnnotation());
					if (tool instanceof InkDrawTool && origColor != ((AnnotationComponentBase) editComponent).getAnnotation().getColor()) {
						((InkDrawTool) tool).refreshColor();
					}
				}

			}
		}
	}

	/**
	 * Stores the sticky flag of the named tool in its settings class, then clicks that tool's
	 * toolbar button so the tool starts again with the new flag. The five text markup tools and
	 * Caret only store the flag and click nothing. Unknown names are ignored.
	 */
	protected void setToolSticky(String action, boolean selected) {
		if (action.equals("Circle")) {
			CircleTool.setToolSticky(selected);
			getAnnotToolbar().getjbCircle().doClick();
		} else if (action.equals("Square")) {
			SquareTool.setToolSticky(selected);
			getAnnotToolbar().getjbSquare().doClick();
		} else if (action.equals("AreaHighlight")) {
			AreaHighlightTool.setToolSticky(selected);
			getAnnotToolbar().getjbHighlight().doClick();
		} else if (action.equals("Polygon")) {
			PolygonTool.setToolSticky(selected);
			getAnnotToolbar().getjbPolygon().doClick();
		} else if (action.equals("Cloud")) {
			CloudTool.setToolSticky(selected);
			getAnnotToolbar().getjbCloud().doClick();
		} else if (action.equals("Area")) {
			AreaTool.setToolSticky(selected);
			getAnnotToolbar().getjbArea().doClick();
		} else if (action.equals("Polyline")) {
			PolylineTool.setToolSticky(selected);
			getAnnotToolbar().getjbPolyline().doClick();
		} else if (action.equals("Perimeter")) {
			PerimeterTool.setToolSticky(selected);
			getAnnotToolbar().getjbPerimeter().doClick();
		} else if (action.equals("Pencil")) {
			PencilTool.setToolSticky(selected);
			getAnnotToolbar().getjbPencil().doClick();
		} else if (action.equals("Line")) {
			LineTool.setToolSticky(selected);
			getAnnotToolbar().getjbLine().doClick();
		} else if (action.equals("Arrow")) {
			ArrowTool.setToolSticky(selected);
			getAnnotToolbar().getjbArrow().doClick();
		} else if (action.equals("Distance")) {
			DistanceTool.setToolSticky(selected);
			getAnnotToolbar().getjbDistance().doClick();
		} else if (action.equals("Stamp")) {
			RubberStampTool.setToolSticky(selected);
			getAnnotToolbar().getjbStamp().doClick();
		} else if (action.equals("TypeWriter")) {
			TypewriterTool.setToolSticky(selected);
			getAnnotToolbar().getjbTypeWriter().doClick();
		} else if (action.equals("FreeText")) {
			FreeTextTool.setToolSticky(selected);
			getAnnotToolbar().getjbFreeText().doClick();
		} else if (action.equals("Callout")) {
			CalloutTool.setToolSticky(selected);
			getAnnotToolbar().getjbCallOut().doClick();
		} else if (action.equals("Note")) {
			StickyNoteTool.setToolSticky(selected);
			getAnnotToolbar().getjbNote().doClick();
		} else if (action.equals("Highlight")) {
			TextMarkupTools.setHighlightSticky(selected);
		} else if (action.equals("Underline")) {
			TextMarkupTools.setUnderlineSticky(selected);
		} else if (action.equals("StrikeOut")) {
			TextMarkupTools.setCrossoutSticky(selected);
		} else if (action.equals("Squiggly")) {
			TextMarkupTools.setSquigglySticky(selected);
		} else if (action.equals("StrikeOutTextEdit")) {
			TextMarkupTools.setReplacementSticky(selected);
		} else if (action.equals("Caret")) {
			CaretTool.setToolSticky(selected);
		}
	}

	/**
	 * Creates a new instance of the Annotation Toolbar. This is used by
	 * getAnnotToolbar() and can be overridden in a subclass to supply a
	 * custom AnnotToolbar.
	 * 
	 * @return a new AnnotToolbar object instance.
	 */
	protected AnnotToolbar createAnnotToolbar() {
		// Called once, from the lazy branch of getAnnotToolbar, which then wires whatever this
		// returns.
		return new AnnotToolbar();
	}

	/**
	 * Returns the initialized AnnotToolbar of this bean containing all its
	 * tools.
	 * 
	 * @return the AnnotToolbar.
	 */
	public AnnotToolbar getAnnotToolbar() {
		// Builds and wires the toolbar once; later calls return the same instance. Command strings
		// set here are the literals that actionPerformed tests, so renaming a command means
		// changing both places.
		if (annotToolbar == null) {
			annotToolbar = createAnnotToolbar();
			// The Tool Properties item and the sticky check box item report to this bean too;
			// actionPerformed strips the ToolProperties or ToolSticky prefix from their commands
			// to get the tool name.
			annotToolbar.getJmiToolProperties().addActionListener(this);
			annotToolbar.getJcbmToolSticky().addActionListener(this);
			// The popup menu listener is added only where SystemInfo.usePopupMenuFix says so.
			if (SystemInfo.usePopupMenuFix()) {
				annotToolbar.getJpmToolProperties().addPopupMenuListener(new PopupMenuFix());
			}

			// Each tool button gets its command, this bean as listener, and a place in the shared
			// toolbar button group, which lets only one tool button show as selected at a time.
			annotToolbar.getjbCircle().setActionCommand("Circle");
			annotToolbar.getjbCircle().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbCircle());

			annotToolbar.getjbArrow().setActionCommand("Arrow");
			annotToolbar.getjbArrow().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbArrow());

			annotToolbar.getjbLine().setActionCommand("Line");
			annotToolbar.getjbLine().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbLine());

			annotToolbar.getjbSquare().setActionCommand("Square");
			annotToolbar.getjbSquare().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbSquare());

			annotToolbar.getjbPencil().setActionCommand("Pencil");
			annotToolbar.getjbPencil().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbPencil());

			annotToolbar.getjbPolygon().setActionCommand("Polygon");
			annotToolbar.getjbPolygon().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbPolygon());

			annotToolbar.getjbCloud().setActionCommand("Cloud");
			annotToolbar.getjbCloud().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbCloud());

			annotToolbar.getjbPolyline().setActionCommand("Polyline");
			annotToolbar.getjbPolyline().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbPolyline());

			annotToolbar.getjbFreeText().setActionCommand("FreeText");
			annotToolbar.getjbFreeText().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbCallOut());

			annotToolbar.getjbCallOut().setActionCommand("Callout");
			annotToolbar.getjbCallOut().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbFreeText());

			annotToolbar.getjbNote().setActionCommand("Note");
			annotToolbar.getjbNote().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbNote());

			annotToolbar.getjbSound().setActionCommand("Sound");
			annotToolbar.getjbSound().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbSound());

			// Image is not put in the button group, so pressing it leaves the selected tool button
			// unchanged; AttachFile below is left out as well.
			annotToolbar.getjbImage().setActionCommand("Image");
			annotToolbar.getjbImage().addActionListener(this);

			annotToolbar.getjbTypeWriter().setActionCommand("TypeWriter");
			annotToolbar.getjbTypeWriter().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbTypeWriter());

			annotToolbar.getjbLink().setActionCommand("Link");
			annotToolbar.getjbLink().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbLink());

			annotToolbar.getjbAttachFile().setActionCommand("AttachFile");
			annotToolbar.getjbAttachFile().addActionListener(this);

			// Drop-down menu of the attach button: one item embeds a file in the document, the
			// other starts a file attachment annotation. actionPerformed copies the chosen command
			// onto the button itself, so a later click on the button repeats the last choice.
			JPopupMenu addAttachMenu = new JPopupMenu();
			JMenuItem popupItem = new JMenuItem(ViewerStrings.INSTANCE.get("AttachFile"));
			popupItem.setActionCommand("AttachFile");
			popupItem.addActionListener(this);
			JMenuItem annotItem = new JMenuItem(NotesStrings.INSTANCE.get("AttachFileAnnotation"));
			annotItem.setActionCommand("AttachFileAnnot");
			annotItem.addActionListener(this);
			addAttachMenu.add(popupItem);
			addAttachMenu.add(annotItem);

			((DropDownButton) annotToolbar.getjbAttachFile()).setDropDownMenu(addAttachMenu);

			// The Stamp button only opens the stamp menu. Each menu item's command is Stamp
			// followed by the stamp name, and actionPerformed keeps what follows the first five
			// characters, so StampDraft starts a Draft stamp.
			annotToolbar.getjbStamp().setActionCommand("Stamp");
			annotToolbar.getjbStamp().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbStamp());

			annotToolbar.getJmiAddStampAsIs().setActionCommand("StampAsIs");
			annotToolbar.getJmiAddStampAsIs().addActionListener(this);

			annotToolbar.getJmiAddStampApproved().setActionCommand("StampApproved");
			annotToolbar.getJmiAddStampApproved().addActionListener(this);

			annotToolbar.getJmiAddStampConfidential().setActionCommand("StampConfidential");
			annotToolbar.getJmiAddStampConfidential().addActionListener(this);

			annotToolbar.getJmiAddStampDepartmental().setActionCommand("StampDepartmental");
			annotToolbar.getJmiAddStampDepartmental().addActionListener(this);

			annotToolbar.getJmiAddStampDraft().setActionCommand("StampDraft");
			annotToolbar.getJmiAddStampDraft().addActionListener(this);

			annotToolbar.getJmiAddStampExperimental().setActionCommand("StampExperimental");
			annotToolbar.getJmiAddStampExperimental().addActionListener(this);

			annotToolbar.getJmiAddStampExpired().setActionCommand("StampExpired");
			annotToolbar.getJmiAddStampExpired().addActionListener(this);

			annotToolbar.getJmiAddStampFinal().setActionCommand("StampFinal");
			annotToolbar.getJmiAddStampFinal().addActionListener(this);

			annotToolbar.getJmiAddStampForComment().setActionCommand("StampForComment");
			annotToolbar.getJmiAddStampForComment().addActionListener(this);

			annotToolbar.getJmiAddStampForPublicRelease().setActionCommand("StampForPublicRelease");
			annotToolbar.getJmiAddStampForPublicRelease().addActionListener(this);

			annotToolbar.getJmiAddStampNotApproved().setActionCommand("StampNotApproved");
			annotToolbar.getJmiAddStampNotApproved().addActionListener(this);

			annotToolbar.getJmiAddStampNotForPublicRelease().setActionCommand("StampNotForPublicRelease");
			annotToolbar.getJmiAddStampNotForPublicRelease().addActionListener(this);

			annotToolbar.getJmiAddStampSold().setActionCommand("StampSold");
			annotToolbar.getJmiAddStampSold().addActionListener(this);

			annotToolbar.getJmiAddStampTopSecret().setActionCommand("StampTopSecret");
			annotToolbar.getJmiAddStampTopSecret().addActionListener(this);

			annotToolbar.getJmiAddStampInformationOnly().setActionCommand("StampInformationOnly");
			annotToolbar.getJmiAddStampInformationOnly().addActionListener(this);

			annotToolbar.getJmiAddStampPreliminaryResults().setActionCommand("StampPreliminaryResults");
			annotToolbar.getJmiAddStampPreliminaryResults().addActionListener(this);

			annotToolbar.getJmiAddStampVoid().setActionCommand("StampVoid");
			annotToolbar.getJmiAddStampVoid().addActionListener(this);

			annotToolbar.getJmiAddStampCompleted().setActionCommand("StampCompleted");
			annotToolbar.getJmiAddStampCompleted().addActionListener(this);


			// Text markup commands do not start a draw tool: actionPerformed stores them as the
			// pending command of the text selection tool and starts text selection.
			annotToolbar.getjbTextHighlight().setActionCommand("Highlight");
			annotToolbar.getjbTextHighlight().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbTextHighlight());

			annotToolbar.getjbTextUnderline().setActionCommand("Underline");
			annotToolbar.getjbTextUnderline().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbTextUnderline());

			annotToolbar.getjbTextCrossout().setActionCommand("StrikeOut");
			annotToolbar.getjbTextCrossout().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbTextCrossout());

			annotToolbar.getjbTextSquiggly().setActionCommand("Squiggly");
			annotToolbar.getjbTextSquiggly().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbTextSquiggly());

			annotToolbar.getjbTextReplacement().setActionCommand("StrikeOutTextEdit");
			annotToolbar.getjbTextReplacement().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbTextReplacement());

			annotToolbar.getjbTextInsert().setActionCommand("Caret");
			annotToolbar.getjbTextInsert().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbTextInsert());

			// jbHighlight carries AreaHighlight, a square annotation flagged as an area highlight,
			// while jbTextHighlight above carries the text Highlight markup.
			annotToolbar.getjbHighlight().setActionCommand("AreaHighlight");
			annotToolbar.getjbHighlight().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbHighlight());

			// Distance, Perimeter and Area start measurement tools, for which actionPerformed
			// first prepares the dimension controller.
			annotToolbar.getjbDistance().setActionCommand("Distance");
			annotToolbar.getjbDistance().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbDistance());

			annotToolbar.getjbPerimeter().setActionCommand("Perimeter");
			annotToolbar.getjbPerimeter().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbPerimeter());

			annotToolbar.getjbArea().setActionCommand("Area");
			annotToolbar.getjbArea().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbArea());

			// Signature starts the signature field drawing tool through addSignatureField.
			annotToolbar.getjbCreateSignField().setActionCommand("Signature");
			annotToolbar.getjbCreateSignField().addActionListener(this);
			getToolbarButtonGroup().add(annotToolbar.getjbCreateSignField());
		}

		return annotToolbar;
	}

	@Override
	protected PageView createPageView(IPDFPage page) {
		// Page views are NotesPageView instances that start with the current comment visibility,
		// which setCommentComponentsVisible later changes page by page.
		return new NotesPageView(page, this, isCommentComponentsVisible(), pageViewOptions);
	}

	@Override
	protected JPanel createThumbPane() {
		// The drag handler is created here and attached to the panel; addNotify registers the same
		// object with the default DragSource.
		ThumbnailPanelImpl thumbPanel = new ThumbnailPanelImpl(this, panelContainer, panelSettings);
		dragListener = new ThumbnailDragHandler(this, thumbPanel);
		thumbPanel.setDragHandler(dragListener);
		return thumbPanel;
	}

	/**
	 * @return the ThumbnailPanel inside this bean for getting access to
	 *         Thumbnails.
	 */
	@Override
	public ThumbnailPanelNotes getThumbnailPanel() {
		return (ThumbnailPanelNotes) thumbnailPanel;
	}

	/**
	 * Performs Actions when buttons from toolbar are activated.
	 * 
	 * @param event
	 *            ActionEvent event
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// A running drawing or text selection tool may consume the click
		if (checkCancelDrawTools(event)) {
			return;
		}

		// Nearly every branch needs an open document. A command that matches no branch, including
		// one that arrives without a document, falls through to the viewer's actionPerformed; only
		// ObjectSelect is handled here without a document.
		boolean bValidDocVisible = getDocument() != null;

		// Pending edits are committed before saving, and save itself is queued with invokeLater so
		// it runs after this event has finished.
		if (event.getActionCommand() == "Save" && bValidDocVisible) {
			commitEdits();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					save();
				}
			});
		} else if (event.getActionCommand() == "Undo" && bValidDocVisible) {
			// Open edits are committed before the undo manager steps back, and likewise before
			// Redo below.
			commitEdits();
			getUndoManager().undo();
		} else if (event.getActionCommand() == "Redo" && bValidDocVisible) {
			commitEdits();
			getUndoManager().redo();
		} else if (event.getActionCommand() == "AreaHighlight" && bValidDocVisible) {
			// The area highlight flag is set before startEdit so that applyDefaultProperties
			// chooses AreaHighlightTool defaults rather than SquareTool.
			SquareImpl annot = new SquareImpl(null, (DocumentContext) ((EditableDocument) getDocument()).getContext());
			annot.setAreaHighlight(true);
			startEdit(annot, true, AreaHighlightTool.isToolSticky());
		} else if (event.getActionCommand() == "Circle" && bValidDocVisible) {
			startEdit(new CircleImpl(null, (DocumentContext) ((EditableDocument) getDocument()).getContext()), true, CircleTool.isToolSticky());
		} else if (event.getActionCommand() == "Stamp" && bValidDocVisible) {
			// The Stamp button starts no tool: the hand tool is selected and the stamp menu opens
			// below the button, at a y offset equal to the button's height.
			getSelectToolbar().getjbHand().setSelected(true);
			getAnnotToolbar().getJmAddStamps().show(getAnnotToolbar().getjbStamp(), 0, getAnnotToolbar().getjbStamp().getHeight());

		} else if (event.getActionCommand().startsWith("Stamp") && bValidDocVisible) {
			// Reached only by commands longer than Stamp, since the bare Stamp command is caught
			// above; the stamp button is marked selected and the text after the prefix names the
			// stamp.
			getAnnotToolbar().getjbStamp().setSelected(true);
			String stampName = event.getActionCommand().substring(5);
			startEdit(new RubberStampImpl(stampName, (DocumentContext) ((EditableDocument) getDocument()).getContext()), true, RubberStampTool.isToolSticky());
		} else if (event.getActionCommand() == "Line" && bValidDocVisible) {
			// Line and the multi-point tools call initToolNoCancelList first so that Undo and Redo
			// are in the no-cancel list while they draw.
			initToolNoCancelList();
			startEdit(new LineImpl(null, 0, 0, 0, 0, null, (DocumentContext) ((EditableDocument) getDocument()).getContext()), true, LineTool.isToolSticky());
		} else if (event.getActionCommand() == "Arrow" && bValidDocVisible) {
			initToolNoCancelList();
			startEdit(new LineImpl(null, 0, 0, 0, 0, "LineArrow", (DocumentContext) ((EditableDocument) getDocument()).getContext()), true, ArrowTool.isToolSticky());
		} else if (event.getActionCommand() == "Distance" && bValidDocVisible) {
			initToolNoCancelList();
			// Measurement tools need the DimensionController client property, which
			// ensureDimensionController creates on first use and publishes on every call.
			ensureDimensionController();
			startEdit(new LineImpl(null, 0, 0, 0, 0, "LineDimension", (DocumentContext) ((EditableDocument) getDocument()).getContext()), true, DistanceTool.isToolSticky());
		} else if (event.getActionCommand() == "Square" && bValidDocVisible) {
			startEdit(new SquareImpl(null, (DocumentContext) ((EditableDocument) getDocument()).getContext()), true, SquareTool.isToolSticky());
		} else if (event.getActionCommand() == "Pencil" && bValidDocVisible) {
			startEdit(new InkImpl(null, (DocumentContext) ((EditableDocument) getDocument()).getContext()), true, PencilTool.isToolSticky());
		} else if (event.getActionCommand() == "Polygon" && bValidDocVisible) {
			initToolNoCancelList();
			startEdit(new PolygonImpl(null, null, (DocumentContext) ((EditableDocument) getDocument()).getContext()), true, PolygonTool.isToolSticky());
		} else if (event.getActionCommand() == "Cloud" && bValidDocVisible) {
			initToolNoCancelList();
			startEdit(new CloudImpl(null, null, (DocumentContext) ((EditableDocument) getDocument()).getContext()), true, CloudTool.isToolSticky());
		} else if (event.getActionCommand() == "Area" && bValidDocVisible) {
			initToolNoCancelList();
			ensureDimensionController();
			startEdit(new PolygonImpl(null, "PolygonDimension", (DocumentContext) ((EditableDocument) getDocument()).getContext()), true, AreaTool.isToolSticky());
		} else if (event.getActionCommand() == "Polyline" && bValidDocVisible) {
			initToolNoCancelList();
			startEdit(new PolylineImpl(null, null, (DocumentContext) ((EditableDocument) getDocument()).getContext()), true, PolylineTool.isToolSticky());
		} else if (event.getActionCommand() == "Perimeter" && bValidDocVisible) {
			initToolNoCancelList();
			ensureDimensionController();
			startEdit(new PolylineImpl(null, "PolyLineDimension", (DocumentContext) ((EditableDocument) getDocument()).getContext()), true, PerimeterTool.isToolSticky());
		} else if (event.getActionCommand() == "FreeText" && bValidDocVisible) {
			startEdit(new FreeTextImpl(null, (DocumentContext) ((EditableDocument) getDocument()).getContext()), true, FreeTextTool.isToolSticky());
		} else if (event.getActionCommand() == "Callout" && bValidDocVisible) {
			startEdit(new CalloutImpl(null, (DocumentContext) ((EditableDocument) getDocument()).getContext()), true, CalloutTool.isToolSticky());
		} else if (event.getActionCommand() == "TypeWriter" && bValidDocVisible) {
			// A typewriter is a free text with the typewriter intent; its subject is reset to the
			// default for that intent, and startTool reads the intent to pick TypewriterComponent
			// and TypewriterDrawTool.
			FreeTextImpl ft = new FreeTextImpl(null, (DocumentContext) ((EditableDocument) getDocument()).getContext());
			ft.setIntent("FreeTextTypewriter");
			ft.setSubject(ft.getDefaultSubject());
			startEdit(ft, true, TypewriterTool.isToolSticky());
		} else if (event.getActionCommand() == "Note" && bValidDocVisible) {
			startEdit(new TextImpl(null, false, "Note", (DocumentContext) ((EditableDocument) getDocument()).getContext()), true,
					StickyNoteTool.isToolSticky());
		} else if (event.getActionCommand() == "Caret" && bValidDocVisible) {
			startEdit(new CaretImpl(0, "", 10, (DocumentContext) ((EditableDocument) getDocument()).getContext()), true, CaretTool.isToolSticky());
		} else if (event.getActionCommand() == "Sound" && bValidDocVisible) {
			// Sound and file attachment tools always start non-sticky and Link always sticky,
			// whatever the tool settings say.
			startEdit(new SoundImpl(0, (DocumentContext) ((EditableDocument) getDocument()).getContext()), true, false);
		} else if (event.getActionCommand() == "Link" && bValidDocVisible) {
			initToolNoCancelList();
			startEdit(new LinkImpl(0, (DocumentContext) ((EditableDocument) getDocument()).getContext()), true, true);
		} else if (event.getActionCommand() == "AttachFileAnnot" && bValidDocVisible) {
			startEdit(new FileAttachmentImpl(0, (DocumentContext) ((EditableDocument) getDocument()).getContext()), true, false);
			// The attach button now remembers annotation mode; the AttachFile branch below sets it
			// back to embedding.
			getAnnotToolbar().getjbAttachFile().setActionCommand("AttachFileAnnot");
		} else if (event.getActionCommand() == "AttachFile" && bValidDocVisible) {
			// Embedding stops when PermissionChecks.canAttach refuses.
			if (!PermissionChecks.canAttach(getDocument(), this)) {
				return;
			}
			getAttachListener().addAttachmentsFromDialog();
			getAnnotToolbar().getjbAttachFile().setActionCommand("AttachFile");
		} else if (event.getActionCommand() == "StartSelect" && bValidDocVisible) {
			// StartSelect marks the text select menu item and clears any pending markup command,
			// so the selection runs without one.
			getPageViewPanel().getTextSelectionContextMenuNotes().getTextSelMenuItem().setSelected(true);
			((TextSelectionTool) getSelectTextTool()).setPendingCommand(null);
			startTextSelection();
		} else if (bValidDocVisible
				&& (event.getActionCommand() == "Highlight"
						|| event.getActionCommand() == "Underline"
						|| event.getActionCommand() == "StrikeOut"
						|| event.getActionCommand() == "Squiggly"
						|| event.getActionCommand() == "StrikeOutTextEdit" || event.getActionCommand() == "Caret")) {

			// On refused modify permission the toggled toolbar buttons are reset and no selection
			// starts.
			if (!PermissionChecks.canModify(getDocument(), this)) {
				resetToggleToolbar();
				return;
			}

			// Clears the page context menu selection, then stores the markup command on the
			// selection tool before selection begins.
			getPageViewPanel().getPageContextMenu().clearSelection();
			((TextSelectionTool) getSelectTextTool()).setPendingCommand(event.getActionCommand());
			startTextSelection();
		} else if (event.getActionCommand() == "Signature" && bValidDocVisible) {
			addSignatureField();
		} else if (event.getActionCommand().startsWith("ToolProperties") && bValidDocVisible) {
			// For example ToolPropertiesCircle opens the Circle dialog.
			showToolProperties(event.getActionCommand().substring("ToolProperties".length()));
		} else if (event.getActionCommand().startsWith("ToolSticky") && bValidDocVisible) {
			// The flag is the current state of the sticky check box item, so ToolStickyLine with
			// the box ticked makes Line sticky.
			setToolSticky(event.getActionCommand().substring("ToolSticky".length()), getAnnotToolbar().getJcbmToolSticky().isSelected());
		} else if (event.getActionCommand() == "Image" && bValidDocVisible) {
			addImageAnnot();
		} else if (event.getActionCommand() == "ObjectSelect") {
			// Without a running glass tool nothing happens here; the button's change listener
			// still switches object select mode.
			if (((ToolGlassPane) viewerRootPane.getGlassPane()).getTool() != null) {
				((ToolGlassPane) viewerRootPane.getGlassPane()).getTool().cancel();
				getSelectToolbar().getjbObjectSelect().setSelected(true);
			}
		} else if (event.getActionCommand() == "OCR" && bValidDocVisible) {
			runOcr();
		} else {
			super.actionPerformed(event);
		}
	}

	@Override
	protected void initToolNoCancelList() {
		// The list is built once per bean: the first call lets the superclass create it and then
		// adds Undo and Redo; later calls find the property set and change nothing.
		if (getClientProperty("ToolNoCancel") == null) {
			super.initToolNoCancelList();

			Vector nocancel = (Vector) getClientProperty("ToolNoCancel");
			nocancel.add("Undo");
			nocancel.add("Redo");
		}

	}

	/**
	 * Returns true when a running draw tool takes over the click: the tool is cancelled or
	 * finished and the clicked button is clicked again through invokeLater, so the command runs
	 * afresh on a later event once the tool is gone. A running InkDrawTool has its ink committed
	 * and the command goes on. False lets actionPerformed handle the command now.
	 */
	protected boolean checkCancelDrawTools(ActionEvent event) {
		GlassTool currentTool = ((ToolGlassPane) viewerRootPane.getGlassPane()).getTool();

		if (currentTool != null) {
			// For cancelable tools, and never for the loupe command, only clicks from buttons
			// whose command is missing from the ToolNoCancel list cancel the tool; if that
			// property was never set, nothing is cancelled and the command runs beside the tool.
			if (currentTool instanceof CancelableTool && event.getActionCommand() != "loupe") {
				// Allow click even if a draw tool is active if the user
				// clicks on a button that is specifically denoted as not
				// cancelling
				if (getClientProperty("ToolNoCancel") != null
						&& getClientProperty("ToolNoCancel") instanceof Vector
						&& !((Vector) getClientProperty("ToolNoCancel")).contains(event.getActionCommand())
						&& event.getSource() != null && event.getSource() instanceof AbstractButton) {
					// The tool is cancelled now and the button clicked again later, so the
					// repeated click finds no running tool and is handled normally.
					currentTool.cancel();

					final AbstractButton button = (AbstractButton) event.getSource();

					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							button.doClick();
						}
					});

					return true;
				}
			} else if (currentTool instanceof InkDrawTool) {
				((InkDrawTool) currentTool).commitInk();
			} else if (currentTool instanceof LinkDrawTool) {
				// Allow click even if a draw tool is active if the user
				// clicks on a button that is specifically denoted as not
				// cancelling
				if (getClientProperty("ToolNoCancel") != null
						&& getClientProperty("ToolNoCancel") instanceof Vector
						&& ((Vector) getClientProperty("ToolNoCancel")).contains(event.getActionCommand())) {
					// Link tool: commands in the no-cancel list run while the tool keeps going.
					return false;
				}

				// Any other command cancels the link tool first.
				currentTool.cancel();

				// Clicking the link button again only cancels the running link tool
				if (event.getActionCommand() == "Link") {
					return true;
				}

				final AbstractButton button = (AbstractButton) event.getSource();

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						button.doClick();
					}
				});

				return true;
			} else if (currentTool instanceof MultiPointDrawTool) {
				// Allow click even if a draw tool is active if the user
				// clicks on a button that is specifically denoted as not
				// cancelling
				if (getClientProperty("ToolNoCancel") != null
						&& getClientProperty("ToolNoCancel") instanceof Vector
						&& ((Vector) getClientProperty("ToolNoCancel")).contains(event.getActionCommand())) {
					// Multi-point tool: no-cancel commands, such as Undo and Redo once added, run
					// without finishing the shape.
					return false;
				}

				((MultiPointDrawTool) currentTool).finish(event.getActionCommand() != "Distance" && event.getActionCommand() != "Perimeter"
						&& event.getActionCommand() != "Area");

				// The three measurement commands finish the tool with false and all others with
				// true; the measurement commands then run at once in actionPerformed instead of
				// through a repeated click.
				if (event.getActionCommand() == "Distance" || event.getActionCommand() == "Perimeter"
						|| event.getActionCommand() == "Area") {
					return false;
				}

				final AbstractButton button = (AbstractButton) event.getSource();

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						button.doClick();
					}
				});

				return true;
			}
		}

		// Reached with no running tool, or when none of the branches above took the click.
		return false;
	}

	@Override
	protected void createSelectToolbar() {
		// SelectToolbarNotes adds the object select button to the viewer's select toolbar.
		selectToolbar = new SelectToolbarNotes();
	}

	@Override
	public SelectToolbarNotes getSelectToolbar() {
		// Listeners are wired right after creation, so each toolbar instance is wired once.
		if (selectToolbar == null) {
			createSelectToolbar();
			initSelectToolbarListeners();
		}

		return (SelectToolbarNotes) selectToolbar;
	}

	@Override
	protected void initSelectToolbarListeners() {
		super.initSelectToolbarListeners();

		SelectToolbarNotes selectToolbar = getSelectToolbar();
		// The change listener copies the button's selected state into object select mode, so when
		// another tool button takes the group's selection, the mode is left too.
		selectToolbar.getjbObjectSelect().addActionListener(this);
		selectToolbar.getjbObjectSelect().setActionCommand("ObjectSelect");
		selectToolbar.getjbObjectSelect().addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				setObjectSelectMode(getSelectToolbar().getjbObjectSelect().isSelected());
			}
		});
		getToolbarButtonGroup().add(selectToolbar.getjbObjectSelect());
	}

	private void setObjectSelectMode(boolean objectSelectMode) {
		// Acts only when the requested mode differs from the stored one. The stored value ORs in
		// the object select lock, so a locked bean stays in object select mode with the button
		// off; locked and false stores true.
		if (ClientProperties.isObjectSelect(this) != objectSelectMode) {
			ClientProperties.setObjectSelect(this,
					new Boolean(objectSelectMode || ClientProperties.isObjectSelectLocked(this)));
			// Annotation selection follows the mode unless annotation select is locked, which
			// keeps it enabled.
			if (getAnnotationManager() instanceof AnnotationManagerBase) {
				((AnnotationManagerBase) getAnnotationManager())
				.setAnnotationSelectEnabled(objectSelectMode || ClientProperties.isAnnotSelectLocked(this));
			}

			// Entering the mode refreshes the selection and moves focus to the content pane;
			// leaving it clears the selection.
			if (objectSelectMode || ClientProperties.isObjectSelectLocked(this)) {
				if (getAnnotationManager() instanceof NotesAnnotationManager) {
					((NotesAnnotationManager) getAnnotationManager()).refreshSelection();
				}
				getRootPane().getContentPane().requestFocus();
			} else {
				getAnnotationManager().clearSelection();
			}
		}
	}

	/**
	 * @return the TextSelectionTool for this class.
	 */
	@Override
	protected TextSelectTool getSelectTextTool() {
		// Created on first use; actionPerformed casts the result to TextSelectionTool, so an
		// override must return that class.
		if (selectTextTool == null) {
			selectTextTool = new TextSelectionTool(this);
		}

		return selectTextTool;
	}

	/**
	 * Null while no document is open; replaced by every setDocument call.
	 */
	public MutableDocument getMutableDocument() {
		return mutableDocument;
	}

	/**
	 * Common start for annotations created by tools. A refused modify permission resets the
	 * toggled buttons and starts nothing. Defaults are applied only when asked; addImageAnnot
	 * passes false so the image keeps its own size. The creator is always set to the default
	 * author, and the tool starts with the component at (0, 0).
	 */
	public void startEdit(Annotation annot, boolean applyDefaults, boolean bSticky) {
		if (!PermissionChecks.canModify(getDocument(), this)) {
			resetToggleToolbar();
			return;
		}

		// Starting a link while the link tool runs cancels that tool instead, so the Link button
		// toggles it.
		if (annot instanceof LinkImpl
				&& ((ToolGlassPane) getRootPane().getGlassPane()).getTool() instanceof LinkDrawTool) {
			((ToolGlassPane) getRootPane().getGlassPane()).getTool().cancel();
			return;
		}

		if (applyDefaults) {
			applyDefaultProperties(annot);
		}

		annot.setCreator(AnnotationTools.getDefaultAuthor());

		startTool(annot, bSticky, new Point2D.Double(0, 0));
	}

	/**
	 * Place tool dependent code in this method so it can be overridden in a subclass.
	 * 
	 * @param annot
	 * @param bSticky
	 * @param pt
	 */
	protected void startTool(Annotation annot, boolean bSticky, Point2D pt) {
		// Picks the edit component and draw tool from the annotation class, scaling each component
		// by getScale2D() / 100, which is 1.5 at 150 percent zoom. Polygon, cloud and polyline use
		// VertexDrawTool, line LineDrawTool, ink InkDrawTool, callout CalloutDrawTool, typewriter
		// TypewriterDrawTool, link LinkDrawTool and the rest ShapeDrawTool. An annotation class
		// with no branch starts nothing.
		if (annot instanceof CircleImpl) {
			CircleComponent handler = new CircleComponent(
					(CircleImpl) annot, pt, this);
			handler.setScale(getScale2D() / 100);
			new ShapeDrawTool(handler, bSticky).start(this, (ToolGlassPane) getRootPane()
					.getGlassPane());
		} else if (annot instanceof LineImpl) {
			LineComponent handler = (new LineComponent(
					(LineImpl) annot, pt, this));
			handler.setScale(getScale2D() / 100);
			new LineDrawTool(handler, bSticky).start(this, (ToolGlassPane) getRootPane()
					.getGlassPane());
		} else if (annot instanceof SquareImpl) {
			SquareComponent handler = new SquareComponent(
					(SquareImpl) annot, pt, this);
			handler.setScale(getScale2D() / 100);
			new ShapeDrawTool(handler, bSticky).start(this, (ToolGlassPane) getRootPane()
					.getGlassPane());
		} else if (annot instanceof InkImpl) {
			InkComponent handler = (new InkComponent((InkImpl) annot, pt, this, false));
			handler.setScale(getScale2D() / 100);
			new InkDrawTool(handler, bSticky).start(this, (ToolGlassPane) getRootPane()
					.getGlassPane());
		} else if (annot instanceof PolygonImpl) {
			VertexComponent handler = (new PolygonComponent((PolygonImpl) annot, pt, this));
			handler.setScale(getScale2D() / 100);
			new VertexDrawTool(handler, bSticky).start(this, (ToolGlassPane) getRootPane()
					.getGlassPane());
		} else if (annot instanceof CloudImpl) {
			CloudComponent handler = (new CloudComponent((CloudImpl) annot, pt, this));
			handler.setScale(getScale2D() / 100);
			new VertexDrawTool(handler, bSticky).start(this, (ToolGlassPane) getRootPane()
					.getGlassPane());
		} else if (annot instanceof PolylineImpl) {
			VertexComponent handler = (new PolylineComponent((PolylineImpl) annot, pt, this));
			handler.setScale(getScale2D() / 100);
			new VertexDrawTool(handler, bSticky).start(this, (ToolGlassPane) getRootPane()
					.getGlassPane());
		} else if (annot instanceof FreeTextImpl) {
			// Inside the free text branch the callout test comes first, then the typewriter
			// intent, and plain free text last.
			if (annot instanceof CalloutImpl) {
				CalloutComponent handler = (new CalloutComponent((CalloutImpl) annot, pt, this));
				handler.setScale(getScale2D() / 100);
				new CalloutDrawTool(handler, bSticky).start(this, (ToolGlassPane) getRootPane()
						.getGlassPane());
			} else if (((FreeTextImpl) annot).isIntentTypeWriter()) {
				TypewriterComponent handler = (new TypewriterComponent((FreeTextImpl) annot, pt, this));
				handler.setScale(getScale2D() / 100);
				new TypewriterDrawTool(handler, bSticky).start(this, (ToolGlassPane) getRootPane()
						.getGlassPane());
			} else {
				FreeTextComponent handler = (new FreeTextComponent((FreeTextImpl) annot, pt, this));
				handler.setScale(getScale2D() / 100);
				new ShapeDrawTool(handler, bSticky).start(this, (ToolGlassPane) getRootPane()
						.getGlassPane());
			}
		} else if (annot instanceof TextImpl) {
			NoteComponent handler = (new NoteComponent((TextImpl) annot, pt, this));
			handler.setScale(getScale2D() / 100);
			new ShapeDrawTool(handler, bSticky).start(this, (ToolGlassPane) getRootPane()
					.getGlassPane());
		} else if (annot instanceof CaretImpl) {
			CaretComponent handler = (new CaretComponent((CaretImpl) annot, pt, this));
			handler.setScale(getScale2D() / 100);
			new ShapeDrawTool(handler, bSticky).start(this, (ToolGlassPane) getRootPane()
					.getGlassPane());
		} else if (annot instanceof SoundImpl) {
			SoundComponent handler = (new SoundComponent((SoundImpl) annot, pt, this));
			handler.setScale(getScale2D() / 100);
			new ShapeDrawTool(handler, bSticky).start(this, (ToolGlassPane) getRootPane()
					.getGlassPane());
		} else if (annot instanceof LinkImpl) {
			LinkComponent handler = (new LinkComponent((LinkImpl) annot, pt, this));
			handler.setScale(getScale2D() / 100);
			new LinkDrawTool(handler, bSticky).start(this, (ToolGlassPane) getRootPane().getGlassPane());
		} else if (annot instanceof RubberStampImpl) {
			StampComponent handler = (new StampComponent((RubberStampImpl) annot, pt, this));
			handler.setScale(getScale2D() / 100);
			new ShapeDrawTool(handler, bSticky).start(this, (ToolGlassPane) getRootPane().getGlassPane());
		} else if (annot instanceof FileAttachmentImpl) {
			FileAttachmentComponent handler = (new FileAttachmentComponent((FileAttachmentImpl) annot, pt, this));
			handler.setScale(getScale2D() / 100);
			new ShapeDrawTool(handler, bSticky).start(this, (ToolGlassPane) getRootPane().getGlassPane());
		} else if (annot instanceof SignatureWidgetImpl) {
			SignatureFieldComponent handler = (new SignatureFieldComponent((SignatureWidgetImpl) annot, pt, this));
			handler.setScale(getScale2D() / 100);
			new ShapeDrawTool(handler, bSticky).start(this, (ToolGlassPane) getRootPane().getGlassPane());
		}
	}

	/**
	 * Copies stored tool defaults onto the annotation, choosing the tool from the annotation's
	 * interface and intent. Area highlight squares, clouds, dimension polygons and polylines,
	 * arrow and dimension lines, and typewriter and callout free texts each get their own tool's
	 * defaults. Types with no branch are left unchanged.
	 */
	private void applyDefaultProperties(Annotation annot) {
		if (annot instanceof Circle) {
			CircleTool.setDefaultProperties((Circle) annot);
		} else if (annot instanceof Square) {
			if (annot instanceof SquareImpl && ((SquareImpl) annot).isAreaHighlight()) {
				AreaHighlightTool.setDefaultProperties((Square) annot);
			} else {
				SquareTool.setDefaultProperties((Square) annot);
			}
		} else if (annot instanceof Polygon) {
			// The cloud test comes before the dimension intent test, so a cloud never gets Area
			// defaults.
			if (annot instanceof CloudImpl) {
				CloudTool.setDefaultProperties((Polygon) annot);
			} else if (((Polygon) annot).isIntentDimension()) {
				AreaTool.setDefaultProperties((Polygon) annot);
			} else {
				PolygonTool.setDefaultProperties((Polygon) annot);
			}
		} else if (annot instanceof Polyline) {
			if (((Polyline) annot).isIntentDimension()) {
				PerimeterTool.setDefaultProperties((Polyline) annot);
			} else {
				PolylineTool.setDefaultProperties((Polyline) annot);
			}
		} else if (annot instanceof Ink) {
			PencilTool.setDefaultProperties((Ink) annot);
		} else if (annot instanceof Line) {
			if (((Line) annot).isIntentArrow()) {
				ArrowTool.setDefaultProperties((Line) annot);
			} else if (((Line) annot).isIntentDimension()) {
				DistanceTool.setDefaultProperties((Line) annot);
			} else {
				LineTool.setDefaultProperties((Line) annot);
			}
		} else if (annot instanceof RubberStamp) {
			RubberStampTool.setDefaultProperties((RubberStamp) annot);
		} else if (annot instanceof Link) {
			LinkTool.setDefaultProperties((Link) annot);
		} else if (annot instanceof FreeText) {
			// The typewriter intent is tested before Callout, so a typewriter free text gets
			// Typewriter defaults.
			if (annot instanceof FreeTextImpl && ((FreeTextImpl) annot).isIntentTypeWriter()) {
				TypewriterTool.setDefaultProperties((FreeText) annot);
			} else if (annot instanceof Callout) {
				CalloutTool.setDefaultProperties((Callout) annot);
			} else {
				FreeTextTool.setDefaultProperties((FreeText) annot);
			}
		} else if (annot instanceof Text) {
			StickyNoteTool.setDefaultProperties((Text) annot);
		} else if (annot instanceof Sound) {
			SoundTool.setDefaultProperties((Sound) annot);
		} else if (annot instanceof FileAttachment) {
			FileAttachmentTool.setDefaultProperties((FileAttachment) annot);
		} else if (annot instanceof Caret) {
			CaretTool.setDefaultProperties((Caret) annot);
		}
	}

	/**
	 * Discards edits by reloading the document from its source. The RevertMarker property makes
	 * confirmDiscardChanges offer Revert or Cancel instead of a save prompt. A document whose
	 * source is an EmptyPDFSource is replaced by a blank one instead. Load failures are shown as a
	 * Revert error.
	 */
	public void revert() {
		if (getDocument() != null) {
			// Set client property to indicate revert has been pressed
			putClientProperty(RevertMarker.KEY, RevertMarker.create(this));

			PDFSource source = getDocument().getPDFSource();

			try {
				if (!(source instanceof EmptyPDFSource)) {
					if (source instanceof FilePDFSource) {
						// A new FilePDFSource for the same file is built so the reload does not
						// reuse the old source object.
						source = new FilePDFSource(((FilePDFSource) source).getFile());
					}

					loadPDF(source);
				} else {
					// User has a new document open. Allow them
					// to discard changes if the doc has been modified
					// or cancel the revert action.
					if (confirmDiscardChanges()) {
						// The blank replacement gets one page sized like the old first page, if
						// there was one, and keeps the old producer.
						EditableDocument doc = createBlankDocument();

						if (getDocument().getIPage(0) != null) {
							// Copy the page size from the prior doc
							doc.addBlankPage(getDocument().getIPage(0).getDisplayWidth(),
									getDocument().getIPage(0).getDisplayHeight());
						}

						doc.getDocumentInfo().setProducer(getDocument().getDocumentInfo().getProducer());

						setDocument(doc);
					}
				}
			} catch (PDFException e) {
				showError(NotesStrings.INSTANCE.get("Revert"), e);
			}
		}
	}

	/**
	 * Close the document
	 * 
	 * @param promptToSave
	 */
	public boolean close(boolean promptToSave) {
		// Returns false when the user cancels the save prompt or the save fails; otherwise the
		// document is cleared and listeners get afterDocClosed. Edits are committed only when a
		// prompt may follow.
		boolean canClose = true;
		if (promptToSave) {
			commitEdits();
		}
		// Document close scripts run before any prompt, also when closing without a prompt or when
		// the user then cancels.
		runDocCloseActions();
		// The prompt appears only when asked for and the document has unsaved changes.
		if (promptToSave && getDocument() != null && ((EditableDocument) getDocument()).isChanged()) {
			String name = getDocument().getPDFSource().getName();
			File file = FileUtil.getFile(getDocument().getPDFSource());
			Container parentContainer = this;

			Window window = SwingUtilities.windowForComponent(this);
			// A Frame parent is used for the dialog; if the frame is iconified, clearing the
			// ICONIFIED bit restores it so the dialog can be seen, e.g. ICONIFIED | MAXIMIZED_BOTH
			// becomes MAXIMIZED_BOTH.
			if (window != null && window instanceof Frame) {
				parentContainer = window;

				// Need to de-iconify to show the dialog
				if ((((Frame) window).getExtendedState() & Frame.ICONIFIED) == Frame.ICONIFIED) {
					((Frame) window).setExtendedState(((Frame) window).getExtendedState() & ~Frame.ICONIFIED);
				}
			}

			int result = Dialogs.confirm(parentContainer, ViewerStrings.INSTANCE.get("Save") + " " + name + "?", JOptionPane.YES_NO_CANCEL_OPTION);

			if (result == JOptionPane.CANCEL_OPTION) {
				// User pressed cancel.. don't close
				return false;
			} else if (result == JOptionPane.YES_OPTION) {
				commitEdits();
				// Yes saves through pdfSaver, and with the default saver a null file goes on to
				// saveAs. No closes without saving.
				canClose = pdfSaver.save(this, name, file);
			}
		}

		if (canClose) {
			setDocument(null);
			
			fireDocClosed();
		}

		return canClose;
	}

	/**
	 * Runs only the JSAction entries of the document close trigger list, and only when the
	 * document has both a JavaScript engine and trigger actions; other action types are skipped. A
	 * failing script is printed only in debug mode and does not stop the rest or the close.
	 */
	private void runDocCloseActions() {
		if (getDocument() != null && ((ViewerDocument) getDocument()).getJavaScriptEngine() != null 
				&& ((ViewerDocument) getDocument()).getDocumentTriggerActions() != null) {
			Vector docCloseActions = ((ViewerDocument) getDocument()).getDocumentTriggerActions().getDocCloseActions();
			if (docCloseActions != null && docCloseActions.size() > 0) {
				JavaScriptEngine js = ((ViewerDocument) getDocument()).getJavaScriptEngine();
				for (int i = 0; i < docCloseActions.size(); i++) {
					if (docCloseActions.get(i) instanceof JSAction) {
						try {
							js.run((JSAction) docCloseActions.get(i));
						} catch (PDFException e) {
							if (KeyCheck.isDebug()) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void setDocument(IPDFDocument doc) {
		// Keeps the current view settings when a document is set from outside.
		setDocument(doc, true);
	}

	@Override
	protected void setDocument(IPDFDocument doc, boolean bKeepView) {
		// Every non-null document is cast to EditableDocument here, so only editable documents may
		// be set.
		if (doc == null) {
			mutableDocument = null;
		} else {
			mutableDocument = new MutableDocumentImpl(this, (EditableDocument) doc);
		}

		// A new document restarts the paste cascade.
		pasteOffsetCount = 0;

		// A multi-point shape still being drawn is aborted before the document changes under it.
		GlassTool currentTool = ((ToolGlassPane) getRootPane().getGlassPane()).getTool();
		if (currentTool != null) {
			if (currentTool instanceof MultiPointDrawTool) {
				((MultiPointDrawTool) currentTool).abort();
			}
		}

		// The undo list is cleared before the superclass switches documents, so no edit can be
		// replayed against another document.
		undoManager.clearUndoList();

		super.setDocument(doc, bKeepView);

		refreshRulers();

		// Thumbnail reordering follows the document's assemble permission and is off with no
		// document.
		if (thumbnailPanel instanceof ThumbnailPanelImpl) {
			((ThumbnailPanelImpl) thumbnailPanel).setReorderEnabled(doc != null ? doc.getPDFPermissions().isAssembleDocumentAllowed(true) : false);
		}

		// Listeners hear of each document set here, once.
		fireAfterOpenEvent();
	}

	/**
	 * Shows or hides the comment annotations.
	 * 
	 * @param bIsVisible
	 */
	@Override
	public void setCommentComponentsVisible(boolean bIsVisible) {
		// Works only on a real change. The global PDFRenderHints flag is set, the comment panel's
		// hide check box is kept opposite to visibility, and every page view and thumbnail is
		// refreshed.
		if (commentComponentsVisible != bIsVisible) {
			commentComponentsVisible = bIsVisible;
			PDFRenderHints.setRenderComments(bIsVisible);

			if (commentController != null) {
				// The box is clicked when its state equals the new visibility, so showing comments
				// while Hide is ticked unticks it. The null check skips this until the constructor
				// has built commentController.
				if (getCommentPanel().getjcbHideComments().isSelected() == bIsVisible) {
					getCommentPanel().getjcbHideComments().doClick();
				}
			}

			// Update every page view and thumbnail
			for (int i = 1; i <= getPageCount(); i++) {
				((PageView) getPageView(i)).setCommentsVisible(bIsVisible);
				// Page views are numbered from 1, while pages and thumbnails use the 0-based index
				// i - 1.
				thumbnailPanel.refreshPage(getDocument().getIPage(i - 1), i - 1);
				refreshPanAndZoomTool(i - 1);
			}
		}
	}

	/**
	 * Saves the document
	 */
	@Override
	public boolean save(final PDFNotesBean panel, String pdfFileName, File pdfFile) {
		// Default IPDFSaver; returns true only if the file was written. No document gives false, a
		// null file hands over to saveAs, isValidSaveFile and DocumentSaver.prepareSave can
		// refuse, and any Throwable while writing is printed and shown, returning false. The
		// modified flag, undo list and listeners are left to the callers.
		EditableDocument doc = (EditableDocument) getDocument();
		if (doc == null) {
			return false;
		}

		if (pdfFile == null) {
			// saveAs calls back here with a chosen file, so this handover does not repeat.
			return saveAs();
		}

		if (!isValidSaveFile(pdfFile)) {
			return false;
		}

		try {

			// prepareSave receives this bean's two signature flags and may stop the save.
			if (!DocumentSaver.prepareSave(panel, pdfFile, doc, saveWithSignatures, signWarningShown)) {
				return false;
			}

			// ****** Re-set the path and save the document ******
			File relSavePath = FileUtil.resolveSavePath(pdfFile);

			// The resolved path replaces the given file only when resolveSavePath returns one.
			if (relSavePath != null) {
				pdfFile = relSavePath;
			}

			doc.saveToFile(pdfFile.getAbsolutePath());

			// finishSave runs only after a successful write.
			DocumentSaver.finishSave(panel, pdfFile, doc);

			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			showError(ViewerStrings.INSTANCE.get("Save"), e);
		}

		return false;
	}

	/**
	 * Override this method to stop files from being saved to an invalid path.
	 * 
	 * @param pdfFile
	 * @return whether the file may be saved to
	 */
	protected boolean isValidSaveFile(File pdfFile) {
		// Subclasses return false to refuse a target; save then returns false without a message.
		return true;
	}

	/**
	 * Writes the current document to a path with no prompts, no listeners and no change of the
	 * modified flag; the document must be an EditableDocument.
	 */
	public void saveDocument(String outputFile) throws PDFException, IOException {
		((EditableDocument) getDocument()).saveToFile(outputFile);
	}

	/**
	 * Stream form of saveDocument, equally without prompts or notifications.
	 */
	public void saveDocument(OutputStream os) throws IOException, PDFException {
		((EditableDocument) getDocument()).saveToStream(os);
	}

	/**
	 * Asks for a target file, then saves through pdfSaver. Returns false with no document or a
	 * cancelled dialog.
	 */
	public boolean saveAs() {
		if (getDocument() == null) {
			return false;
		}
		commitEdits();

		// The dialog suggests the current source name and offers only PDF filters, the first one
		// preselected.
		File file = FileDialogHelper.chooseFile(this, getDocument().getPDFSource().getName(), true,
				FileDialogHelper.SAVE, FileTypes.getPdfFilters(), FileTypes.getPdfFilters()[0], "pdf");

		if (file == null) {
			return false;
		}

		JRootPane rootPane = SwingUtilities.getRootPane(this);

		// The glass pane shows a wait cursor for the length of the save and is hidden again
		// afterwards.
		if (rootPane != null) {
			rootPane.getGlassPane().setVisible(true);
			rootPane.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

		// A null name is passed; the default saver does not read the name.
		boolean saved = pdfSaver.save(this, null, file);

		// Need to clear the undo manager if saved
		if (saved) {
			// On success the undo list is cleared, signatures checked again, listeners told and
			// the modified flag cleared; a failed save changes none of these.
			undoManager.clearUndoList();
			revalidateSignatures();
			fireAfterSavedEvent();
			DocumentEditing.setModified((EditableDocument) getDocument(), false);
		}

		if (rootPane != null) {
			rootPane.getGlassPane().setVisible(false);
			rootPane.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		return saved;
	}

	/**
	 * Saves to the document's own source; returns false with no document. A null file from the
	 * source makes the default saver fall back to saveAs.
	 */
	public boolean save() {
		if (getDocument() != null) {
			boolean saved = false;

			JRootPane rootPane = SwingUtilities.getRootPane(this);
			if (rootPane != null) {
				// A running ink stroke is committed first so it is part of what gets saved.
				if (getRootPane().getGlassPane().isVisible() && getRootPane().getGlassPane() instanceof ToolGlassPane) {
					ToolGlassPane gp = (ToolGlassPane) getRootPane().getGlassPane();
					if (gp.getTool() != null && gp.getTool() instanceof InkDrawTool) {
						((InkDrawTool) gp.getTool()).commitInk();
					}
				}

				rootPane.getGlassPane().setVisible(true);
				rootPane.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}

			PDFSource source = getDocument().getPDFSource();
			saved = pdfSaver.save(this, source.getName(), FileUtil.getFile(source));

			// On success the modified flag is cleared, signatures are checked again and listeners
			// get afterDocSaved; unlike saveAs, the undo list is kept.
			if (saved) {
				DocumentEditing.setModified((EditableDocument) getDocument(), false);
				revalidateSignatures();
				fireAfterSavedEvent();
			}

			if (rootPane != null) {
				rootPane.getGlassPane().setVisible(false);
				rootPane.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

			return saved;
		}

		return false;
	}

	/**
	 * True lets the caller go on and replace the document. Unchanged documents pass at once. After
	 * a revert request, only the Revert button proceeds. Otherwise Yes proceeds only if save()
	 * succeeds, Cancel stops, and any other answer proceeds and drops the changes.
	 */
	private boolean confirmDiscardChanges() {
		IPDFDocument doc = getDocument();
		if (doc == null) {
			return true;
		}

		if (((EditableDocument) getDocument()).isChanged()) {
			if (getClientProperty(RevertMarker.KEY) != null) {
				String[] btns = { NotesStrings.INSTANCE.get("Revert"), ViewerStrings.INSTANCE.get("Cancel") };
				int result = Dialogs.choose(this, NotesStrings.INSTANCE.get("RevertToSavedVersion") + "?", btns);
				if (result != 0) {
					return false;
				}

			} else {
				int result = Dialogs.confirm(this, ViewerStrings.INSTANCE.get("Save") + " " + doc.getPDFSource().getName() + "?", JOptionPane.YES_NO_CANCEL_OPTION);
				if (result == JOptionPane.YES_OPTION) {
					return save();
				} else if (result == JOptionPane.CANCEL_OPTION) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Loads a PDFSource
	 * 
	 * @param source
	 *            PDFSource
	 * @throws PDFException
	 */
	@Override
	public void loadPDF(PDFSource source) throws PDFException {
		// Keeps the current view settings.
		loadPDF(source, true);
	}

	@Override
	public void loadPDF(InputStream is) throws PDFException {
		// Wraps the stream in an InputStreamPDFSource and takes the same load path.
		loadPDF(new InputStreamPDFSource(is));
	}

	/**
	 * Returns null unless the user picks Browse; then returns whatever the file chooser gives.
	 */
	private String promptForPdfFile() {
		String[] options = new String[] { NotesStrings.INSTANCE.get("Browse"), ViewerStrings.INSTANCE.get("Cancel") };
		int result = Dialogs.choose(this, NotesStrings.INSTANCE.get("MissingInformationforPDFFileName"), options);
		if (result != 0) {
			return null;
		}

		return FileDialogHelper.choosePath(this, null, false, FileDialogHelper.OPEN, FileTypes.getPdfFilters(), FileTypes.getPdfFilters()[0], "pdf");
	}

	/**
	 * Loads a FDF file into the current document, loading the PDF it refers
	 * to first. If that PDF cannot be found by URL or relative path, the user
	 * is asked to browse for it, so headless use may throw a
	 * HeadlessException.
	 */
	public void loadFDF(String filePath) throws PDFException {
		try {
			// The FDF is parsed through a random access file source; a missing trailer means it
			// could not be parsed.
			FdfParser fdfParser = new FdfParser(new RAFilePDFSource(filePath, false), null);
			PdfDictionary fdfTrailer = fdfParser.getTrailer();

			if (fdfTrailer == null) {
				throw new PDFException("Unable to parse document");
			}

			// The trailer's Root must hold an FDF dictionary, otherwise the file is rejected as
			// invalid FDF.
			PdfDictionary root = (PdfDictionary) fdfTrailer.get("Root");

			PdfDictionary fdf = (PdfDictionary) root.get("FDF");

			if (fdf == null) {
				throw new PDFException(NotesStrings.INSTANCE.get("InvalidFDFFile"));
			}

			// Only a string F entry names the PDF. It is tried as a URL first, then as a path
			// relative to the FDF's folder, then the user is asked. An FDF in /forms with F set to
			// a.pdf tries /forms/a.pdf second.
			PdfObject fileSpec = fdf.get("F");

			if (fileSpec != null && fileSpec instanceof PdfString) {
				File relFile = new File(new File(filePath).getParent(), ((PdfString) fileSpec).getValue());

				// First try file as a URL, since this is independent of
				// open/missing document.
				try {
					loadPDF(new URL(((PdfString) fileSpec).getValue()));
				} catch (Exception urlEx) {
					// Second try relative File if available
					try {
						loadPDF(relFile.getAbsolutePath());
					} catch (Exception e) {

						// Next. Prompt the user for a file name.
						String pdfFile = promptForPdfFile();

						// A blank or null answer ends the call quietly, importing nothing.
						if (ValueUtil.isBlank(pdfFile)) {
							return;
						}

						// This is now the last check. If it fails because of
						// Head-less exception or PDF Source not found, we do
						// not
						// proceed.
						loadPDF(pdfFile);
					}
				}
			} else {
				// Prompt for the PDF file or exit
				String pdfFile = promptForPdfFile();

				if (ValueUtil.isBlank(pdfFile)) {
					return;
				}

				// This is now the last check. If it fails because of
				// Head-less exception or PDF Source not found, we do not
				// proceed.
				loadPDF(pdfFile);
			}

			// Field data is imported only if the loaded document has an AcroForm, but the FDF path
			// is recorded on the document either way.
			if (getAcroForm() != null) {
				getAcroForm().importFDF(filePath);
			}

			((EditableDocument) getDocument()).setImportedFdf(filePath);

		} catch (FileNotFoundException e) {
			// FileNotFoundException is caught before IOException because it is a subclass; both
			// become a PDFException naming the file.
			throw new PDFException(NotesStrings.INSTANCE.get("Filenotfound") + " " + filePath);
		} catch (IOException e) {
			throw new PDFException(NotesStrings.INSTANCE.get("ErrorreadingFDFfile") + " " + filePath);
		}
	}

	/**
	 * Loads a XFDF file into the current document, loading the PDF it refers
	 * to first. If that PDF cannot be found by URL or relative path, the user
	 * is asked to browse for it, so headless use may throw a
	 * HeadlessException.
	 */
	public void loadXFDF(String xfdfFilePath) throws PDFException {
		try {
			XmlElement xfdfParser = new XmlElement();
			try {
				// XML errors are rethrown as PDFException with the same message.
				xfdfParser.parse(new File(xfdfFilePath));
			} catch (XmlException e) {
				throw new PDFException(e.getMessage());
			}

			String pdfFilePath = null;

			// The PDF path comes from the href attribute of the f child element; without one the
			// user is asked directly.
			XmlElement fileElement = xfdfParser.getChild("f");
			if (fileElement != null) {
				pdfFilePath = fileElement.getAttribute("href");
			}

			if (pdfFilePath == null) {
				String pdfFile = promptForPdfFile();
				// Only null stops here, whereas loadFDF also stops on a blank answer.
				if (pdfFile == null) {
					return;
				}

				// Possibility of throwing a headless or file not found
				// exception
				loadPDF(pdfFile);
			} else {
				// As in loadFDF: URL first, then the path relative to the XFDF's folder, then a
				// prompt.
				File relFile = new File(new File(xfdfFilePath).getParent(), pdfFilePath);

				// First try file as a URL, since this is independent of
				// open/missing document.
				try {
					loadPDF(new URL(pdfFilePath));
				} catch (Exception urlEx) {
					// Second try relative File if available
					try {
						loadPDF(relFile.getAbsolutePath());
					} catch (Exception e) {
						// Next. Prompt the user for a file name.
						String pdfFile = promptForPdfFile();

						if (pdfFile == null) {
							return;
						}

						loadPDF(pdfFile);
					}
				}
			}

			// The already parsed XML tree is imported, so the XFDF file is not read twice.
			if (getAcroForm() != null) {
				getAcroForm().importXFDF(xfdfParser);
			}

			((EditableDocument) getDocument()).setImportedXfdf(xfdfFilePath);

		} catch (FileNotFoundException e) {
			throw new PDFException(NotesStrings.INSTANCE.get("Filenotfound") + " " + xfdfFilePath);
		} catch (IOException e) {
			throw new PDFException(NotesStrings.INSTANCE.get("ErrorreadingXFDFfile") + " " + xfdfFilePath);
		}
	}

	@Override
	public void loadPDF(String file) throws PDFException {
		loadPDF(file, true);
	}

	/**
	 * @param file
	 *            File
	 * @throws PDFException
	 */
	@Override
	protected void loadPDF(String file, boolean bKeepView) throws PDFException {
		// Paths are wrapped in a FilePDFSource; after a successful load its file becomes the file
		// dialogs' last directory.
		loadPDF(new FilePDFSource(file), bKeepView);
	}

	protected void loadPDF(PDFSource source, boolean bKeepView) throws PDFException {
		try {
			// Let the user save or discard changes to the open document first
			if (!confirmDiscardChanges()) {
				return;
			}

			// The document is opened with this bean's password handler and licensed with keyStatus
			// before it is shown.
			EditableDocument doc = new EditableDocument(source, getPasswordHandler());
			DocumentLicensing.applyKeyStatus((ViewerDocument) doc, keyStatus);

			setDocument(doc, bKeepView);

			if (source instanceof FilePDFSource) {
				FileDialogHelper.setLastDirectory(((FilePDFSource) source).getFile());
			}
		} catch (PDFException ee) {
			// PDFException passes through unchanged; any other Throwable is printed and wrapped,
			// its message added to the localized load error.
			throw ee;
		} catch (Throwable e) {
			e.printStackTrace();
			throw new PDFException(ViewerStrings.INSTANCE.get("ErrorloadingPDF") + " " + e.getMessage());
		}
	}

	@Override
	public void loadPDF(URL url) throws PDFException {
		// URL form of loadPDF, taking the same path through confirmDiscardChanges.
		loadPDF(new URLPDFSource(url));
	}

	@Override
	public void print(PrintSettings settings) throws PDFPermissionException, PrinterException {
		// Pending edits are committed so printed output includes them.
		commitEdits();
		super.print(settings);
	}

	//
	// Custom implementations for saving functionality
	//

	public void setPDFSaver(IPDFSaver pdfSaver) {
		// Replaces the saver used by save, saveAs, close and signDocument.
		this.pdfSaver = pdfSaver;
	}

	public void addPDFListener(IPDFListener listener) {
		// Duplicates are kept, so a listener added twice is called twice.
		pdfListeners.add(listener);
	}

	public boolean removePDFListener(IPDFListener listener) {
		// Removes one occurrence and reports whether it was present.
		return pdfListeners.remove(listener);
	}

	/**
	 * Does nothing without a document, so setDocument(null) sends no open event; close sends
	 * afterDocClosed instead.
	 */
	protected void fireAfterOpenEvent() {
		IPDFDocument doc = getDocument();
		if (doc != null) {
			for (IPDFListener listener : pdfListeners) {
				listener.afterDocOpened(this, doc.getPDFSource().getPath(), FileUtil
						.getFile(doc.getPDFSource()));
			}
		}
	}

	/**
	 * Reports the source path and File of the current document.
	 */
	protected void fireAfterSavedEvent() {
		IPDFDocument doc = getDocument();
		for (IPDFListener listener : pdfListeners) {
			listener.afterDocSaved(this, doc.getPDFSource().getPath(), FileUtil
					.getFile(doc.getPDFSource()));
		}
	}

	private void fireDocClosed() {
		for (IPDFListener listener : pdfListeners) {
			listener.afterDocClosed(this);
		}
	}

	private void fireAnnotAdded(AnnotationImpl annot, IPDFPage pg, int nPageIndex) {
		for (IPDFListener listener : pdfListeners) {
			listener.annotAdded(this, annot, pg, nPageIndex);
		}
	}

	private void fireAnnotDeleted(AnnotationImpl annot, int nPageIndex) {
		for (IPDFListener listener : pdfListeners) {
			listener.annotDeleted(this, annot, nPageIndex);
		}
	}

	private void fireAnnotModified(AnnotationImpl annot, int nPageIndex) {
		for (IPDFListener listener : pdfListeners) {
			listener.annotModified(this, annot, nPageIndex);
		}
	}

	/**
	 * Has no effect without a document.
	 */
	public void setModified(boolean bModified) {
		if (getDocument() != null) {
			DocumentEditing.setModified((EditableDocument) getDocument(),
					bModified);
		}
	}

	/**
	 * False with no document, otherwise EditableDocument.isChanged.
	 */
	public boolean isModified() {
		if (getDocument() == null) {
			return false;
		}

		return ((EditableDocument) getDocument()).isChanged();
	}

	//
	// END - Custom implementations for saving functionality
	//

	@Override
	public void documentChanged(DocumentEvent event) {
		// Dispatches by event type number, and after the branch every event also goes to the
		// viewer superclass. Types 15 and 14 carry an embedded file that is added to or removed
		// from the attachment panel.
		if (event.getEventType() == 15) {
			attachmentPanel.addEmbeddedFile((IEmbeddedFile) event.getObject());
		} else if (event.getEventType() == 14) {
			attachmentPanel.removeEmbeddedFile((IEmbeddedFile) event.getObject());
		} else if (event.getEventType() == 12
				|| event.getEventType() == 17 || event.getEventType() == 19) {
			
			// Types 12, 17 and 19 carry an AnnotationImpl. For all but widgets and type 19, the
			// modified date becomes the current time with milliseconds cleared.
			AnnotationImpl changedAnnot = (AnnotationImpl) event.getObject();

			if (!(changedAnnot instanceof WidgetImpl) && event.getEventType() != 19) {
				Calendar now = Calendar.getInstance();
				now.set(Calendar.MILLISECOND, 0);
				changedAnnot.setModifiedDate(now.getTime());
			}

			// Signature widgets refresh their field in the signature panel; other annotations
			// update the comment tree.
			if (changedAnnot instanceof SignatureWidgetImpl) {
				signaturePanel.updateField((SignatureFieldImpl) ((SignatureWidgetImpl) changedAnnot).getField());
			} else {
				getCommentPanel().getCommentTree().annotationChanged(changedAnnot, event.getPageIndex());
				commentPanel.repaint();
			}

			thumbnailPanel.refreshPage(getDocument().getIPage(event.getPageIndex()), event.getPageIndex());
			refreshPanAndZoomTool(event.getPageIndex());

			// If the last pasted annotation changes through a type 17 event, the next paste starts
			// at the centre again.
			if (event.getEventType() == 17 && changedAnnot == lastPastedAnnot) {
				pasteOffsetCount = 0;
			}
			
			fireAnnotModified((AnnotationImpl) event.getObject(), event.getPageIndex());
		} else if (event.getEventType() == 10) {
			// Type 10 carries one annotation: its component leaves the selection while other
			// selected components stay, is removed from its parent, and the area it covered is
			// repainted.
			AnnotationImpl annot = (AnnotationImpl) event.getObject();
			Component comp = annot.getComponent();
			// A selected one leaves the selection, and the mini bar goes with it.
			if (getAnnotationManager().getSelectedComponents().contains(comp)) {
				Vector rest = new Vector(getAnnotationManager().getSelectedComponents());
				rest.remove(comp);
				getAnnotationManager().selectAnnotationComponents((AnnotationComponent[]) rest.toArray(new AnnotationComponent[rest.size()]));
			}
			if (comp != null) {
				Container parent = comp.getParent();
				if (parent != null) {
					parent.remove(comp);
					parent.repaint(comp.getX(), comp.getY(), comp.getWidth(), comp.getHeight());
					// Page views also repaint the area through repaintArea where
					// SystemInfo.useRepaintFix says so.
					if (SystemInfo.useRepaintFix() && parent instanceof PageView) {
						((PageView) parent).repaintArea(comp.getBounds());
					}
				}
			}

			fireAnnotDeleted(annot, event.getPageIndex());
		} else if (event.getEventType() == 4
				|| event.getEventType() == 3) {
			// Types 3 and 4 clear the undo list.
			undoManager.clearUndoList();
		}

		super.documentChanged(event);

		// Type 9 carries a List of annotations; each is reported deleted after the superclass has
		// handled the event.
		if (event.getEventType() == 9) {
			List annots = (List) event.getObject();
			for (int i = 0; i < annots.size(); i++) {
				fireAnnotDeleted((AnnotationImpl) annots.get(i), event.getPageIndex());
			}
		}
	}

	@Override
	public void commitEdits() {
		// Commits, then clears the form fields marked clear-on-commit.
		commitEdits(true);
	}

	/**
	 * bClearForms false commits without clearing those fields.
	 */
	protected void commitEdits(boolean bClearForms) {
		super.commitEdits();

		if (bClearForms) {
			EditableDocument doc = (EditableDocument) getDocument();
			if (doc != null) {
				clearFormValues(doc.getAcroForm());
			}
		}
	}

	/**
	 * Fields that are EditableFieldImpl and flagged clear-on-commit are set to an empty value; a
	 * PDFException from one field is ignored and the loop goes on.
	 */
	private void clearFormValues(AcroForm form) {

		if (form != null) {
			Vector fieldList = form.getFieldList();

			for (int i = 0; i < fieldList.size(); i++) {
				if (fieldList.get(i) instanceof EditableFieldImpl
						&& ((EditableFieldImpl) fieldList.get(i)).isClearOnCommit()) {
					try {
						((EditableFieldImpl) fieldList.get(i)).setValue("");
					} catch (PDFException e) {
					}
				}
			}
		}
	}

	public void addAnnotation(Annotation annot, int pgIdx) throws PDFException {
		// Computes rotation for the page by default.
		addAnnotation(annot, pgIdx, true);
	}

	/**
	 * Quietly does nothing on refused modify permission, for widgets on refused form fill
	 * permission, or for a 0-based page index outside the document. Added annotations get a fresh
	 * appearance, are selected when visible and are reported to listeners; no undo entry is made
	 * here.
	 */
	public void addAnnotation(Annotation annot, int pgIdx, boolean calculateRotation) throws PDFException {
		if (!PermissionChecks.canModify(getDocument(), this)) {
			return;
		}

		if (annot instanceof Widget && !PermissionChecks.canFillForms(getDocument(), this)) {
			return;
		}

		if (pgIdx < 0 || pgIdx >= getPageCount()) {
			return;
		}

		EditablePage page = ((EditableDocument) getDocument()).getEditablePage(pgIdx);

		// Free text gets a text rotation of page rotation plus view rotation times 90, so a page
		// at 90 with one view step gives 180, and a bounding box the size of its rectangle.
		if (calculateRotation) {
			if (annot instanceof FreeTextImpl) {
				((FreeTextImpl) annot).setTextRotation(page.getPageRotation() + getRotation() * 90);
				((AppearanceAnnotImpl) annot).setBoundingBox(new Rectangle2D.Double(0,0, annot.getRectangle().getWidth(), annot.getRectangle().getHeight()));
			} else if (annot instanceof AppearanceAnnotImpl) {
				// Other appearance annotations on a page turned 90 or 270 get width and height
				// swapped in their box, so a 100 by 40 rectangle gives a 40 by 100 box.
				if (page.getPageRotation() % 180 != 0) {
					((AppearanceAnnotImpl) annot).setBoundingBox(new Rectangle2D.Double(0,0, annot.getRectangle().getHeight(), annot.getRectangle().getWidth()));
				} else {
					((AppearanceAnnotImpl) annot).setBoundingBox(new Rectangle2D.Double(0,0, annot.getRectangle().getWidth(), annot.getRectangle().getHeight()));
				}

				// A page rotation that is not a whole turn is copied to the annotation, which is
				// then revalidated.
				if (page.getPageRotation() % 360 != 0) {
					((AnnotationImpl) annot).setRotation(page.getPageRotation());
					((AnnotationImpl) annot).revalidate();
				}
			}
		}

		// Before we notify any components, we need to clear out the object so
		// it
		// will be regenerated.
		if (annot instanceof AppearanceAnnotImpl) {
			((AnnotationImpl) annot).setNeedsAppearance(true);
			((AnnotationImpl) annot).clearAppearance();
		}

		page.addAnnotation(annot);

		// Free text, hidden and no-view annotations are not selected, and neither is one without a
		// component.
		if (!(annot instanceof FreeText) && !annot.isHidden() && !annot.isNoView()) {
			// Select the newly added annotation
			AnnotationComponent comp = (AnnotationComponent) annot.getComponent();
			if (comp != null) {
				getAnnotationManager().selectAnnotationComponent(comp);
			}
		}

		fireAnnotAdded((AnnotationImpl) annot, page, pgIdx);
	}

	/**
	 * Returns null for a 0-based index outside the document; otherwise the page creates the field.
	 */
	public SignatureField addSignatureField(String name, Rectangle2D bounds, int nPageIndex) throws PDFException {
		if (nPageIndex < 0 || nPageIndex >= getPageCount()) {
			return null;
		}

		return ((EditableDocument) getDocument()).getEditablePage(nPageIndex).addSignatureField(name, bounds);
	}

	/**
	 * A failed signature field permission check resets the toolbar and shows the message;
	 * otherwise the user draws the field with a SignatureFieldTool.
	 */
	public void addSignatureField() {
		try {
			PermissionChecks.checkSignatureFields(getDocument());
		} catch (PDFPermissionException e) {
			resetToggleToolbar();
			showError(e.getMessage(), e);
			return;
		}

		new SignatureFieldTool(false).start(this,
				(ToolGlassPane) getRootPane().getGlassPane());
	}

	/**
	 * Interactive signing: only SignatureFieldImpl fields not yet signed are accepted, others
	 * raise PDFException. The user may stop at the confirmation, the signing information or the
	 * save mode.
	 */
	public void signDocument(SignatureField field) throws PDFException {
		if (!(field instanceof SignatureFieldImpl)) {
			throw new PDFException(NotesStrings.INSTANCE.get("Invalidsignaturefield"));
		}

		if (field.hasBeenSigned()) {
			throw new PDFException(NotesStrings.INSTANCE.get("Fieldhasalreadybeensigned"));
		}

		SignDialog saveDlg = new SignDialog();
		if (!saveDlg.confirm(SwingUtilities.windowForComponent(this))) {
			return;
		}

		SigningInformation signInfo = saveDlg.getSigningInformation(
				SwingUtilities.windowForComponent(this),
				FileUtil.getFile(getDocument().getPDFSource()));
		int saveMode = saveDlg.getSaveMode();

		if (signInfo == null || saveMode == -1) {
			return;
		}

		// The default target is the document's own file; save mode 2 takes the file chosen in the
		// dialog instead.
		File saveFile = FileUtil.getFile(getDocument().getPDFSource());
		if (saveMode == 2) {
			saveFile = saveDlg.getSaveFile();
		}

		signDocument(field, signInfo, saveFile);
	}

	public void signDocument(SignatureField field, SigningInformation signInfo, File saveFile) throws PDFException {
		EditableDocument doc = (EditableDocument) getDocument();
		// The field is signed first, then the document is saved with saveWithSignatures false for
		// this one call.
		doc.signField(field, signInfo);

		saveWithSignatures = false;
		boolean saved = pdfSaver.save(this, doc.getPDFSource().getName(), saveFile);
		saveWithSignatures = true;

		// After a successful save, listeners are told, RevertMarker is set so that, if the
		// document still counts as changed, the reload offers Revert or Cancel rather than a save
		// prompt, and the document is reloaded from its source. A failed save skips all of this.
		if (saved) {
			fireAfterSavedEvent();
			putClientProperty(RevertMarker.KEY, RevertMarker.create(this));
			loadPDF(getDocument().getPDFSource());
		}
	}

	/**
	 * Sets whether the sign warning is passed on when the document is saved.
	 * 
	 * @param warning
	 */
	public void showSignWarning(boolean warning) {
		// Read by later saves through DocumentSaver.prepareSave.
		signWarningShown = warning;
	}

	/**
	 * Handles PDF Actions
	 */
	@Override
	public void handleAction(Action action) {
		// Named Save and SaveAs actions, in any letter case, are carried out here and not passed
		// on. ResetForm clears the undo list when the document has a form and still goes to the
		// superclass, as does every other action.
		if (action instanceof NamedAction) {
			String actionName = ((NamedAction) action).getActionName();
			if ("Save".equalsIgnoreCase(actionName)) {
				save();
				return;
			} else if ("SaveAs".equalsIgnoreCase(actionName)) {
				saveAs();
				return;
			}
		} else if (action instanceof ResetForm) {
			if (getDocument().getAcroForm() != null) {
				undoManager.clearUndoList();
			}
		}

		super.handleAction(action);
	}

	@Override
	public void openFile(PDFViewerBean panel) throws PDFException {
		// openPdfOnly narrows the dialog to PDF filters, the first being preselected. The chosen
		// file goes to loadDocument, which picks the loader from the extension.
		FileFilter[] filters = openFilters;
		if (openPdfOnly) {
			filters = openPdfOnlyFilters;
		}

		try {
			File file = FileDialogHelper.chooseFile(this, null, false, FileDialogHelper.OPEN, filters,
					filters[0], null);
			if (file != null) {
				loadDocument(file.getAbsolutePath());
			}
		} catch (AccessControlException acc) {
			// Security refusals and read errors are rethrown as PDFException.
			throw new PDFException("Security violation.");
		} catch (IOException e) {
			throw new PDFException("Error reading file: " + e.getMessage());
		}
	}

	public void loadDocument(InputStream is, String format) throws PDFException, IOException {
		// pdf in any case goes through loadPDF. Other formats must appear in
		// ImageFormats.SUPPORTED_FORMATS as given; they are appended to a blank document, which
		// replaces the current one only if close(true) succeeds, and is then marked modified so
		// the user is asked to save.
		if ("pdf".equalsIgnoreCase(format)) {
			// PDF input goes through the regular pdf loading mechanism
			loadPDF(is);
		} else {
			if (!ImageFormats.SUPPORTED_FORMATS.contains(format)) {
				throw new PDFException("Invalid format name: " + format);
			}

			// Build a blank document
			EditableDocument doc = createBlankDocument();

			// Append the contents of the input stream
			doc.appendFromStream(is, format);

			if (close(true)) {
				setDocument(doc);
				// Mark as modified so the user is prompted to save
				setModified(true);
			}
		}
	}

	/**
	 * Picks the loader by extension: pdf, fdf and xfdf in any case. Other files go to
	 * DocumentConverters; when it returns null or close(true) is refused, the path is opened with
	 * loadPDF. A null path does nothing.
	 */
	public void loadDocument(String filePath) throws PDFException, IOException {
		if (filePath != null) {
			File file = new File(filePath);
			String ext = FileDialogHelper.getFileExtension(file);
			//special case PDF, FDF and XFDF
			if (ValueUtil.equalsIgnoreCaseText(ext, "pdf")) {
				loadPDF(filePath);
			} else if (ValueUtil.equalsIgnoreCaseText(ext, "fdf")) {
				loadFDF(filePath);
			} else if (ValueUtil.equalsIgnoreCaseText(ext, "xfdf")) {
				loadXFDF(filePath);
			} else {
				//Try to see if we have an editor for the file
				EditableDocument doc = DocumentConverters.convert(file, null, this);
				if (doc != null && close(true)) {
					setDocument(doc);
					// Mark as modified so the user is prompted to save
					setModified(true);
				} else {
					loadPDF(filePath);
				}
			}
		}
	}

	/**
	 * Builds a blank document whose source is an empty source named after the file's base name
	 * plus .pdf, appends the file's text with the given settings, and shows it only if close(true)
	 * succeeds, marked modified.
	 */
	public void loadTextDocument(String filePath, TextToPDFSettings pdfSettings) throws PDFException, IOException {
		if (filePath != null) {
			// Build a blank document
			EditableDocument doc = createBlankDocument();
			DocumentEditing.setSource(doc, new EmptyPDFSource(FileDialogHelper.getBaseName(new File(filePath), false) + ".pdf"));

			// Append the text
			doc.appendText(new FileInputStream(filePath), pdfSettings);

			if (close(true)) {
				setDocument(doc);
				// Mark as modified so the user is prompted to save
				setModified(true);
			}
		}
	}

	public boolean isOpenPDFOnly() {
		return openPdfOnly;
	}

	/**
	 * Read by openFile on each call, so a change affects the next dialog.
	 */
	public void setOpenPDFOnly(boolean openPdfOnly) {
		this.openPdfOnly = openPdfOnly;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Only the exact menu-shortcut modifier with V pastes, and that key is not passed on, nor to
		// the paste key binding of text selection. With Shift added, the key goes to the superclass.
		if (e.getModifiers() == Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() && e.getKeyCode() == KeyEvent.VK_V) {
			paste();
			e.consume();
		} else if (e.getModifiers() == Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() && e.getKeyCode() == KeyEvent.VK_C
				&& getAnnotationManager().getSelectedComponents().size() > 0) {
			// Selected annotations are copied for paste; without any, the key goes on to copy text.
			((NotesAnnotationManager) getAnnotationManager()).copySelection();
		} else {
			// Escape in object select mode, unless annotation select is locked, cancels what the
			// draw tool mouse handler is doing; the key still reaches the superclass.
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE && ClientProperties.isObjectSelect(this)
					&& !ClientProperties.isAnnotSelectLocked(this)) {
				if (drawToolMouseHandler != null) {
					drawToolMouseHandler.cancel();
				}
			}
			super.keyPressed(e);
		}
	}

	@Override
	protected void mouseEvent(MouseEvent e) {
		// Special handling for drawing tools
		if (ClientProperties.isObjectSelect(this)) {
			// In object select mode every mouse event goes to one DrawToolMouseHandler created on
			// first use; otherwise the viewer handles it.
			if (drawToolMouseHandler == null) {
				drawToolMouseHandler = new DrawToolMouseHandler(this,
						(ToolGlassPane) viewerRootPane.getGlassPane());
			}

			drawToolMouseHandler.handleMouseEvent(e);
		} else {
			super.mouseEvent(e);
		}

	}

	/**
	 * Checks to see whether there is any data on the clipboard which the
	 * <code>paste()</code> method can paste.
	 * 
	 * @return Whether the <code>paste()</code> method thinks it can paste any
	 *         data.
	 */
	public boolean canPaste() {
		// Checks only the flavours offered: annotations, images, file lists or text. A file list
		// is accepted whatever the files hold; paste later skips files that do not decode as
		// images.
		boolean canPaste = false;

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Clipboard clipboard = toolkit.getSystemClipboard();
		Transferable tr = clipboard.getContents(null);

		if (tr != null) {
			if (tr.isDataFlavorSupported(AnnotationImpl.AnnotationTransfer.FLAVOR)) {
				canPaste = true;
			} else if (tr.isDataFlavorSupported(DataFlavor.imageFlavor) || tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				canPaste = true;
			} else if (tr.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				canPaste = true;
			}
		}

		return canPaste;

	}

	/**
	 * Paste the contents of the default clipboard at the centre of the visible
	 * area.
	 */
	public void paste() {
		// Places clipboard content on the current page, centred in the visible area. Text is
		// tested first, then copied annotations, then images or files, so text wins when several
		// flavours are offered. IO and flavour errors show a Paste error; on Windows a clipboard
		// conversion failure is reported as an image too large.
		try {
			if (getDocument() == null) {
				return;
			}

			// getPageNumber is 1-based while getIPage takes a 0-based index.
			int rotation = getDocument().getIPage(getPageNumber() - 1).getPageRotation();

			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Clipboard clipboard = toolkit.getSystemClipboard();
			Transferable tr = clipboard.getContents(null);

			if (tr != null) {

				if (tr.isDataFlavorSupported(DataFlavor.stringFlavor)) {
					Object data = tr.getTransferData(DataFlavor.stringFlavor);

					// Text becomes a free text annotation with the free text tool defaults, turned
					// with the page.
					FreeTextImpl ft = new FreeTextImpl((String) data, (DocumentContext) ((EditableDocument) getDocument()).getContext());
					FreeTextTool.setDefaultProperties(ft);
					ft.setRotation(rotation);

					// modify annotation size
					EmbeddedFont font = ((DocumentContext) ((ViewerDocument) getDocument()).getContext()).getResources().getFonts().findFont(null, FreeTextTool.getDefaultFontName(),
							false, false);
					// Without the default free text font nothing is pasted, because sizing and
					// pasteAnnot both sit inside this block.
					if (font != null) {
						String text = data.toString();

						// Calculate expected bounds.
						FontMetrics fontMetrics = font.getFontMetrics(FreeTextTool.getDefaultFontSize(), new AffineTransform(), null);

						// Line width limit: 90 percent of the page width, or of its height when
						// the page is turned 90 or 270; a 612 wide page gives 550.8.
						double maxSize = .9 * (rotation % 180 != 0 ? getDocument().getIPage(getPageNumber() - 1).getDisplayHeight() : getDocument().getIPage(getPageNumber() - 1).getDisplayWidth());

						double maxWidth = 0;
						double maxHeight = 0;

						// Lines are split on CRLF, CR or LF.
						String[] lines = text.split("\r\n|\r|\n");
						int nLinesOfText = lines.length;
						for (int i = 0; i < lines.length; i++) {

							Rectangle2D lineBounds = fontMetrics.getStringBounds(lines[i], null);
							if (lineBounds.getWidth() > maxSize) {
								// A line wider than the limit adds wrapped lines; += on an int
								// truncates, so a 1200 wide line with a 550.8 limit adds 2 rather
								// than 2.18.
								nLinesOfText += lineBounds.getWidth() / maxSize;
							}
							// The box width is the widest line, capped at the limit.
							maxWidth = Math.max(Math.min(lineBounds.getWidth(), maxSize), maxWidth);
						}

						maxHeight = nLinesOfText;

						// Both sides get inset plus border, plus 1. Three lines of height 14 with
						// inset 2 and border 1 give a height of 14 * 3 + 6 + 1 = 49.
						maxWidth = maxWidth + 2 * (ft.getTextInset() + ft.getBorderWidth()) + 1;
						maxHeight = (fontMetrics.getHeight() * maxHeight) + 2 * (ft.getTextInset() + ft.getBorderWidth()) + 1;

						Rectangle2D bounds = new Rectangle2D.Double(ft.getRectangle().getX(), ft.getRectangle().getY(), maxWidth, maxHeight);
						// With text turned 90 or 270, width and height trade places.
						if (ft.getTextRotation() % 180 != 0) {
							bounds = new Rectangle2D.Double(ft.getRectangle().getX(), ft.getRectangle().getY(), maxHeight, maxWidth);
						}
						ft.setRectangle(bounds);

						// After placing, editing starts with all text selected, so typing replaces
						// the pasted text.
						pasteAnnot(ft);
						((FreeTextComponent) ft.getComponent()).startEditing();
						((FreeTextComponentBase) ft.getComponent()).getTextEditor()
						.selectAll();
					}
				} else if (tr.isDataFlavorSupported(AnnotationImpl.AnnotationTransfer.FLAVOR)) {
					// The transfer data is a two-element array: the copied annotations and their
					// positions.
					Object[] annots = (Object[]) tr.getTransferData(AnnotationImpl.AnnotationTransfer.FLAVOR);

					AnnotationImpl[] clippedAnnots = (AnnotationImpl[]) annots[0];

					// One annotation is copied and cascaded by pasteAnnot; several go to
					// pasteAnnotGroup, which keeps their layout; an empty array pastes nothing.
					if (clippedAnnots.length == 1) {
						AnnotationImpl annot = clippedAnnots[0].copy();
						if (annot != null) {
							pasteAnnot(annot);
						}
					} else if (clippedAnnots.length > 1) {
						pasteAnnotGroup(clippedAnnots, (Point2D.Double[]) annots[1]);
					}
				} else if (tr.isDataFlavorSupported(DataFlavor.imageFlavor) || tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
					// A file list gives one pass per file, otherwise a single clipboard image is
					// used; an empty list ends the paste.
					int nImages = 1;

					if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
						List files = (List) tr.getTransferData(DataFlavor.javaFileListFlavor);
						if (files == null || files.size() <= 0) {
							return;
						} else {
							nImages = files.size();
						}
					} else {
						tr.getTransferData(DataFlavor.imageFlavor);
					}

					for (int imageIndex = 0; imageIndex < nImages; imageIndex++) {
						Image img = null;
						Dimension imgDim = null;
						if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
							List files = (List) tr.getTransferData(DataFlavor.javaFileListFlavor);

							// Files that do not decode as images give null and are skipped; the
							// stored resolution is read for scaling.
							img = ImageIO.read((File) files.get(imageIndex));
							imgDim = ImageInfo.getResolution(((File) files.get(imageIndex)).getAbsolutePath());
							if (img == null) {
								continue;
							}
						} else {
							img = (Image) tr.getTransferData(DataFlavor.imageFlavor);
						}

						try {
							RubberStampImpl annot = new RubberStampImpl(img, (DocumentContext) ((EditableDocument) getDocument()).getContext(), RubberStampTool.getImageCompression());
							// Without a stored resolution the image keeps its size on the screen,
							// pixels * 72 / ScreenResolution.DPI. With one, DPI cancels out to pixels
							// * 72 / resolution, so a 3000-pixel image at 300 becomes 720 units wide.
							// Both sides use the horizontal value.
							double scale = 72.0 / ScreenResolution.DPI;
							if (imgDim != null) {
								scale = scale * (ScreenResolution.DPI / imgDim.getWidth());
							}

							annot.setBounds(0, 0, img.getWidth(null) * scale, img.getHeight(null) * scale);
							DocumentEditing.registerAnnotation((EditableDocument) getDocument(), annot);

							// When the new stamp has an AP entry, its appearance is built from it.
							if (annot.getDictionary().get("AP") != null) {
								annot.setAppearance(AppearanceBuilder.build((PdfDictionary) annot.getDictionary()
										.get("AP"), (DocumentContext) ((EditableDocument) getDocument()).getContext(),
										null));
							}

							// Turned with the view and the page together, so one view step on a
							// page at 90 gives 180.
							annot.setRotation(getRotation() * 90 + rotation);

							// False in this class; a subclass returning true divides the size by
							// the zoom, so at 200 percent the image is halved.
							if (shouldScalePastedImage()) {
								// restore scaling of annot after read
								double w = annot.getRectangle().getWidth();
								double h = annot.getRectangle().getHeight();
								double scale2 = 100.0 / getScale2D();

								annot.setBounds(annot.getRectangle().getX(), annot.getRectangle().getY(), w * scale2, h * scale2);
							}

							pasteAnnot(annot);
						} catch (PDFException e) {
							// A failure on one image is logged and shown, and the loop goes on
							// with the next.
							KeyCheck.log(e);
							Dialogs.showError(this, ViewerStrings.INSTANCE.get("Paste"), e.getMessage(), e);
						}

					}
				}
			}
		} catch (IOException e) {
			if (SystemInfo.isWindows() && ValueUtil.containsText(e.getMessage(), "Owner failed to convert data")) {
				Dialogs.showError(this, ViewerStrings.INSTANCE.get("Paste"), NotesStrings.INSTANCE.get("ClipboardImageTooLarge"), e);
			} else {
				Dialogs.showError(this, ViewerStrings.INSTANCE.get("Paste"), e.getMessage(), e);
			}
		} catch (UnsupportedFlavorException e) {
			Dialogs.showError(this, ViewerStrings.INSTANCE.get("Paste"), e.getMessage(), e);
		}
	}

	@Override
	protected void adjustmentValueChanged(AdjustmentEvent e) {
		// Scrolling restarts the paste cascade and forgets the last visible area.
		super.adjustmentValueChanged(e);

		pasteOffsetCount = 0;
		lastVisibleArea = null;
	}

	/**
	 * Places one annotation centred in the visible area of the current page, shifted along the
	 * cascade, records the paste as one undoable edit and advances pasteOffsetCount. The creator
	 * becomes the default author. Errors are shown as a Paste error.
	 */
	protected void pasteAnnot(AnnotationImpl annot) {
		try {
			int rotation = getDocument().getIPage(getPageNumber() - 1).getPageRotation();

			annot.setCreator(AnnotationTools.getDefaultAuthor());

			// rescale annot if doesn't fit page

			double width = annot.getRectangle().getWidth();
			double height = annot.getRectangle().getHeight();

			EditablePage p = ((EditableDocument) getDocument()).getEditablePage(getPageNumber() - 1);
			double pageWidth = p.getDisplayWidth();
			double pageHeight = p.getDisplayHeight();

			// Only stamps larger than the page shrink: by the smaller of the two page ratios, then
			// by a further tenth. A 1224 by 792 stamp on a 612 by 792 page scales by 0.5 to 612 by
			// 396 and ends at 550.8 by 356.4.
			if ((width > pageWidth || height > pageHeight) && annot instanceof RubberStampImpl) {
				double ratioWidth = pageWidth / width;
				double ratioHeight = pageHeight / height;

				double scale = Math.min(ratioWidth, ratioHeight);

				double newWidth = width * scale;
				double newHeight = height * scale;
				double polishing = 10;

				newWidth = newWidth - newWidth / polishing;
				newHeight = newHeight - newHeight / polishing;

				width = newWidth;
				height = newHeight;

				annot.setBounds(annot.getRectangle().getX(), annot.getRectangle().getY(), newWidth, newHeight);
			}

			Rectangle visibleArea = getPageView(getPageNumber()).getVisibleRect();

			// A changed visible rectangle restarts the cascade.
			if (lastVisibleArea == null || !lastVisibleArea.equals(visibleArea)) {
				lastVisibleArea = visibleArea;
				pasteOffsetCount = 0;
			}

			// The visible rectangle is taken from view space to PDF space through the inverse page
			// transform, then moved by the page's display origin.
			Rectangle2D areaRect = getAreaInPDFSpace(
					((EditableDocument) getDocument()).getEditablePage(getPageNumber() - 1), getPageView(getPageNumber()), visibleArea);

			areaRect = adjustAreaForDisplay(areaRect, rotation);

			double areaPointX = areaRect.getWidth() / 2 + areaRect.getX();
			double areaPointY = areaRect.getHeight() / 2 + areaRect.getY();

			// areaMaxX and areaMaxY hold the far edges x + width and y + height, not sizes.
			double areaMaxX = areaRect.getWidth() + areaRect.getX();
			double areaMaxY = areaRect.getHeight() + areaRect.getY();

			// x0 and y0 put the annotation's centre on the centre of the area.
			double x0 = areaPointX - width / 2;
			double y0 = areaPointY - height / 2;

			// Each stacked paste moves 30 units per axis. The sign depends on view and page
			// rotation together: 90 flips y, 180 both and 270 x, so one view step on a page at 180
			// gives 270 and flips x.
			double offsetX = 30.0;
			double offsetY = 30.0;

			if (((getRotation() * 90 + rotation) % 360) == 90) {
				offsetY = -offsetY;
			} else if (((getRotation() * 90 + rotation) % 360) == 180) {
				offsetX = -offsetX;
				offsetY = -offsetY;
			} else if (((getRotation() * 90 + rotation) % 360) == 270) {
				offsetX = -offsetX;
			}

			// If the shifted box would reach the far edge, the count restarts. Centre 300 and
			// width 100 give x0 250; with count 3 the box ends at 440, past an edge at 400, so the
			// paste returns to the centre.
			if ((x0 + pasteOffsetCount * Math.abs(offsetX) + annot.getRectangle().getWidth()) >= areaMaxX) {
				pasteOffsetCount = 0;
			}

			if ((y0 + pasteOffsetCount * Math.abs(offsetY) + annot.getRectangle().getHeight()) >= areaMaxY) {
				pasteOffsetCount = 0;
			}

			x0 = x0 + pasteOffsetCount * offsetX;
			y0 = y0 + pasteOffsetCount * offsetY;

			// Moving also shifts vertices, line ends or ink points; the Rect entry is then
			// rewritten from the new rectangle.
			setAnnotUpperLeft(annot, x0, y0);

			annot.getDictionary().put("Rect", PdfArrays.toRectArray(annot.getRectangle(), annot.getCoordinateContext()));
			annot.revalidate();

			Vector pastedAnnots = new Vector();
			pastedAnnots.add(annot);

			// Unlike pasteAnnotGroup, which calls addAnnotation itself and then records with
			// addEdit, this method makes no addAnnotation call and passes the edit to doEdit.
			AddAnnotationsEdit editAction = new AddAnnotationsEdit(pastedAnnots, this, getPageNumber() - 1, false);
			editAction.setDescription(ViewerStrings.INSTANCE.get("Paste"));
			undoManager.doEdit(editAction);
			// The page is looked up from the annotation's P entry.
			annot.setPage(PageLookup.findPage((EditableDocument) getDocument(), annot.getDictionary().get("P")));

			// Only free text is selected here.
			if (annot instanceof FreeTextImpl) {
				getAnnotationManager().selectAnnotationComponent((AnnotationComponent) annot.getComponent());
			}

			lastPastedAnnot = annot;
			pasteOffsetCount++;
		} catch (PDFException e1) {
			Dialogs.showError(this, ViewerStrings.INSTANCE.get("Paste"), e1.getMessage(), e1);
		}
	}

	/**
	 * Pastes several annotations keeping their relative layout: each copy is centred on the
	 * visible area and then moved by its stored position. All copies are added, recorded as one
	 * Paste edit and selected together.
	 */
	private void pasteAnnotGroup(AnnotationImpl[] clippedAnnots, Point2D.Double[] positions) {
		try {
			int rotation = getDocument().getIPage(getPageNumber() - 1).getPageRotation();

			Rectangle visibleArea = getPageView(getPageNumber()).getVisibleRect();

			if (lastVisibleArea == null || !lastVisibleArea.equals(visibleArea)) {
				lastVisibleArea = visibleArea;
				pasteOffsetCount = 0;
			}

			Rectangle2D areaRect = getAreaInPDFSpace(((EditableDocument) getDocument()).getEditablePage(getPageNumber() - 1), getPageView(getPageNumber()), visibleArea);

			areaRect = adjustAreaForDisplay(areaRect, rotation);

			double areaPointX = areaRect.getWidth() / 2 + areaRect.getX();
			double areaPointY = areaRect.getHeight() / 2 + areaRect.getY();

			double areaMaxX = areaRect.getWidth() + areaRect.getX();
			double areaMaxY = areaRect.getHeight() + areaRect.getY();

			double offsetX = 30.0;
			double offsetY = 30.0;

			if (((getRotation() * 90 + rotation) % 360) == 90) {
				offsetY = -offsetY;
			} else if (((getRotation() * 90 + rotation) % 360) == 180) {
				offsetX = -offsetX;
				offsetY = -offsetY;
			} else if (((getRotation() * 90 + rotation) % 360) == 270) {
				offsetX = -offsetX;
			}

			AnnotationComponent[] comps = new AnnotationComponent[clippedAnnots.length];

			// Maps each original to its copy so that replies can be linked to the copies.
			HashMap<AnnotationImpl, AnnotationImpl> clippedClipboardMap = new HashMap<AnnotationImpl, AnnotationImpl>();
			for (int i = 0; i < clippedAnnots.length; i++) {
				// copy() may return null; such an original gets no map entry.
				AnnotationImpl clonedAnnot = clippedAnnots[i].copy();
				if (clonedAnnot != null) {
					clonedAnnot.setCreator(AnnotationTools.getDefaultAuthor());

					double width = clonedAnnot.getRectangle().getWidth();
					double height = clonedAnnot.getRectangle().getHeight();

					double x0 = areaPointX - width / 2;
					double y0 = areaPointY - height / 2;

					// rescale annot if doesn't fit page

					EditablePage p = ((EditableDocument) getDocument()).getEditablePage(getPageNumber() - 1);
					double pageWidth = p.getDisplayWidth();
					double pageHeight = p.getDisplayHeight();

					// The same shrinking rule for oversized stamps as in pasteAnnot.
					if ((width > pageWidth || height > pageHeight) && clonedAnnot instanceof RubberStampImpl) {
						double ratioWidth = pageWidth / width;
						double ratioHeight = pageHeight / height;

						double scale = Math.min(ratioWidth, ratioHeight);

						double newWidth = width * scale;
						double newHeight = height * scale;
						double polishing = 10;

						newWidth = newWidth - newWidth / polishing;
						newHeight = newHeight - newHeight / polishing;

						clonedAnnot.setBounds(clonedAnnot.getRectangle().getX(), clonedAnnot.getRectangle().getY(), newWidth, newHeight);
					}

					if ((areaPointX + pasteOffsetCount * Math.abs(offsetX) + clonedAnnot.getRectangle().getWidth()) >= areaMaxX) {
						pasteOffsetCount = 0;
					}

					if ((areaPointY + pasteOffsetCount * Math.abs(offsetY) + clonedAnnot.getRectangle().getHeight()) >= areaMaxY) {
						pasteOffsetCount = 0;
					}

					// Each stored position is added to the centred place, so copies keep their
					// relative offsets; positions 0 and 80 on x keep two copies 80 units apart.
					x0 = x0 + positions[i].getX();
					y0 = y0 + positions[i].getY();

					setAnnotUpperLeft(clonedAnnot, x0, y0);

					clonedAnnot.getDictionary().put("Rect", PdfArrays.toRectArray(clonedAnnot.getRectangle(), clonedAnnot.getCoordinateContext()));
					clonedAnnot.revalidate();

					clippedClipboardMap.put(clippedAnnots[i], clonedAnnot);
				}
			}

			// Replies are linked in a second pass, after every copy exists, so a reply earlier in
			// the array than its parent still finds the parent's copy.
			for (int i = 0; i < clippedAnnots.length; i++) {
				AnnotationImpl clonedAnnot = clippedClipboardMap.get(clippedAnnots[i]);

				// A reply is relinked to the copy of its parent, and the copied IRT entry is
				// dropped. A reply whose parent was not copied is pasted as a plain annotation.
				if (clippedAnnots[i].getIRTAnnotation() != null) {
					AnnotationImpl irtAnnot = clippedClipboardMap.get(clippedAnnots[i].getIRTAnnotation());
					clonedAnnot.setInReplyTo(irtAnnot, false);
					clonedAnnot.getDictionary().remove("IRT");
					if (irtAnnot != null) {
						irtAnnot.addReply(clonedAnnot);
					}
				}
			}

			Vector pastedAnnots = new Vector();
			for (int i = 0; i < clippedAnnots.length; i++) {
				AnnotationImpl clonedAnnot = clippedClipboardMap.get(clippedAnnots[i]);
				// Added without rotation recalculation; each copy's component is collected for the
				// final selection.
				addAnnotation(clonedAnnot, getPageNumber() - 1, false);
				comps[i] = (AnnotationComponent) clonedAnnot.getComponent();
				pastedAnnots.add(clonedAnnot);

				// A copy carrying JavaScript marks the document as containing JavaScript.
				if (!getDocument().containsJavaScript() && clonedAnnot.hasJavaScript()) {
					((ViewerDocument) getDocument()).setContainsJavaScript(true);
				}

				// A widget that is the only widget of its field and has calculate actions triggers
				// a recalculation of its form.
				if (clonedAnnot instanceof WidgetImpl && ((WidgetImpl) clonedAnnot).getField().getWidgets().size() == 1) {
					TriggerActions triggerActions = ((WidgetImpl) clonedAnnot).getField().getTriggerActions();
					if (triggerActions != null && triggerActions.getCalculateActions() != null && triggerActions.getCalculateActions().size() != 0) {
						((FieldImpl) ((WidgetImpl) clonedAnnot).getField()).getForm()
						.recalculate((FieldImpl) ((WidgetImpl) clonedAnnot).getField(),
								false, -1);
					}
				}
			}

			// The annotations are already on the page, so the edit is only recorded with addEdit.
			ViewerEdit editAction = new AddAnnotationsEdit(pastedAnnots, this, getPageNumber() - 1, false);
			editAction.setDescription(ViewerStrings.INSTANCE.get("Paste"));
			undoManager.addEdit(editAction);

			// After recording, reply links are set again and each copy's page is looked up from
			// its P entry.
			for (int i = 0; i < clippedAnnots.length; i++) {
				AnnotationImpl clonedAnnot = clippedClipboardMap.get(clippedAnnots[i]);
				if (clippedAnnots[i].getIRTAnnotation() != null) {
					clonedAnnot.setInReplyTo(clippedClipboardMap.get(clippedAnnots[i].getIRTAnnotation()), false);
				}
				clonedAnnot.setPage(PageLookup.findPage((EditableDocument) getDocument(), clonedAnnot.getDictionary().get(
						"P")));

			}

			getAnnotationManager().selectAnnotationComponents(comps);
		} catch (PDFException e1) {
			Dialogs.showError(this, ViewerStrings.INSTANCE.get("Paste"), e1.getMessage(), e1);
		}

	}

	/**
	 * Package-private hook read by paste; false keeps pasted images at their computed size.
	 */
	boolean shouldScalePastedImage() {
		return false;
	}

	/**
	 * Moves the annotation's upper left to (x, y) keeping its size, and shifts the geometry inside
	 * by the same delta; moving from (10, 20) to (50, 20) moves every vertex, line end or ink
	 * point by 40 on x.
	 */
	protected void setAnnotUpperLeft(AnnotationImpl annot, double x, double y) {
		double deltaX = x - annot.getRectangle().getX();
		double deltaY = y - annot.getRectangle().getY();

		annot.setBounds(x, y, annot.getRectangle().getWidth(), annot.getRectangle().getHeight());
		// Vertex annotations and ink recompute their rectangle from the moved points; lines get
		// both ends moved.
		if (annot instanceof VerticesAnnotImpl) {
			for (int i = 0; i < ((VerticesAnnotImpl) annot).getVertices().getVertexCount(); i++) {
				Point2D vertex = ((VerticesAnnotImpl) annot).getVertices().getVertex(i);
				vertex.setLocation(vertex.getX() + deltaX, vertex.getY() + deltaY);
			}
			((VerticesAnnotImpl) annot).revalidateRectangle();
		} else if (annot instanceof LineImpl) {
			((LineImpl) annot).setCoordinates(
					((LineImpl) annot).getX1() + deltaX,
					((LineImpl) annot).getX2() + deltaX,
					((LineImpl) annot).getY1() + deltaY,
					((LineImpl) annot).getY2() + deltaY);
		} else if (annot instanceof InkImpl) {
			for (int gestureIdx = 0; gestureIdx < ((InkImpl) annot).getGestures().getGestureCount(); gestureIdx++) {
				Vertices vertexArray = ((InkImpl) annot).getGestures().getGesture(gestureIdx);
				for (int i = 0; i < vertexArray.getVertexCount(); i++) {
					Point2D vertex = vertexArray.getVertex(i);
					vertex.setLocation(vertex.getX() + deltaX, vertex.getY() + deltaY);
				}
			}
			((InkImpl) annot).revalidateRectangle();
		}
	}

	/**
	 * Shifts the area by the page's display origin. For pages at 180 the y shift is minus the
	 * difference of media box and display heights instead, so 842 and 792 give -50. Other rotation
	 * values return the area unchanged. The rectangle passed in is modified and returned.
	 */
	private Rectangle2D adjustAreaForDisplay(Rectangle2D areaRect, int rotation) {
		double displayX = ((EditableDocument) getDocument()).getEditablePage(getPageNumber() - 1).getDisplayX();
		double displayY = ((EditableDocument) getDocument()).getEditablePage(getPageNumber() - 1).getDisplayY();
		double mediaY = ((EditableDocument) getDocument()).getEditablePage(getPageNumber() - 1).getMediaBox().getHeight()
				- ((EditableDocument) getDocument()).getEditablePage(getPageNumber() - 1).getDisplayHeight();

		if (rotation % 360 == 0) {
			areaRect.setRect(areaRect.getX() + displayX, areaRect.getY() + displayY, areaRect.getWidth(),
					areaRect.getHeight());
		} else if (rotation % 360 == 90) {
			areaRect.setRect(areaRect.getX() + displayX, areaRect.getY() + displayY, areaRect.getWidth(),
					areaRect.getHeight());
		} else if (rotation % 360 == 180) {
			areaRect.setRect(areaRect.getX() + displayX, areaRect.getY() - mediaY, areaRect.getWidth(),
					areaRect.getHeight());
		} else if (rotation % 360 == 270) {
			areaRect.setRect(areaRect.getX() + displayX, areaRect.getY() + displayY, areaRect.getWidth(),
					areaRect.getHeight());
		}

		return areaRect;

	}

	/**
	 * Maps a view rectangle to PDF space with the inverse page transform and returns the bounds of
	 * the result. A non-invertible transform is printed and the view rectangle comes back
	 * unchanged.
	 */
	protected Rectangle2D getAreaInPDFSpace(IPDFPage navPage, JComponent pageView, Rectangle2D rect) {
		Rectangle2D.Double area = new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
		AffineTransform at = ((PageView) pageView).getPageTransform();
		try {
			return at.createInverse().createTransformedShape(area).getBounds2D();

		} catch (NoninvertibleTransformException e) {
			e.printStackTrace();
		}
		return rect;
	}

	/**
	 * One controller per bean, parented to the bean's window at the first call; the client
	 * property is set on every call.
	 */
	private void ensureDimensionController() {
		if (dimensionController == null) {
			dimensionController = new DimensionController(SwingUtilities.windowForComponent(this));
		}

		putClientProperty("DimensionController", dimensionController);
	}

	/**
	 * Starts a tool that lets the user calibrate the measurement tools
	 * (PolygonDimension, PolyLineDimension, LineDimension) by drawing a line
	 * of known length.
	 */
	public void startMeasurementCalibration() {
		// Nothing happens without a document. A plain line with its own component, scaled to the
		// zoom, is drawn with a CalibrationTool.
		if (getDocument() != null) {
			ensureDimensionController();

			// First create a line that will be used for drawing.
			LineImpl calibrationLine = new LineImpl(null, 0, 0, 0, 0, null,
					(DocumentContext) ((EditableDocument) getDocument()).getContext());
			LineComponent calibrationComponent = new LineComponent(calibrationLine,
					new Point2D.Double(0, 0), this);

			calibrationComponent.setScale(getScale2D() / 100);
			(new CalibrationTool(null, calibrationComponent, true)).start(this, (ToolGlassPane) getRootPane()
					.getGlassPane());
		}
	}

	/**
	 * @return the IAnnotationManagerNotes for this class.
	 */
	@Override
	public IAnnotationManagerNotes getAnnotationManager() {
		// Created on first use; a subclass that fills annotationManager itself must supply an
		// IAnnotationManagerNotes, since the result is cast.
		if (annotationManager == null) {
			annotationManager = new NotesAnnotationManager(this);
		}
		return (IAnnotationManagerNotes) annotationManager;
	}

	/**
	 * Lets the user pick an image and starts a stamp tool with it. Nothing happens on refused
	 * modify permission or a cancelled dialog; read errors are shown.
	 */
	private void addImageAnnot() {
		Container parentComp = SwingUtilities.windowForComponent(this);
		if (parentComp == null) {
			parentComp = this;
		}

		if (!PermissionChecks.canModify(getDocument(),
				parentComp)) {
			return;
		}

		String filePath = FileDialogHelper.choosePath(parentComp, null, true,
				FileDialogHelper.OPEN, FileTypes.getImageFilters(true),
				FileTypes.getImageFilters(true)[0], null);

		if (filePath != null) {
			try {
				RubberStampImpl annot;
				// jpg and jpeg, in any letter case, go through fromJpeg from the file stream,
				// which is closed afterwards even on failure.
				if (filePath.toLowerCase().endsWith(".jpg") || filePath.toLowerCase().endsWith(".jpeg")) {
					FileInputStream iStream = new FileInputStream(filePath);
					try {
						annot = RubberStampImpl.fromJpeg(iStream,
								(DocumentContext) ((EditableDocument) getDocument()).getContext());
					} finally {
						iStream.close();
					}
				} else {
					// Other formats are decoded; a null image becomes an IOException with an empty
					// message.
					BufferedImage img = ImageIO.read(new File(filePath));
					if (img == null) {
						throw new IOException("");
					}

					annot = new RubberStampImpl(img, (DocumentContext) ((EditableDocument) getDocument()).getContext(), RubberStampTool.getImageCompression());
					Dimension imgDim = ImageInfo.getResolution(filePath);
					// With a stored resolution, the image scale is DPI * 72 / resolution, which is
					// DPI * 0.24 for a 300 per inch file.
					if (imgDim != null) {
						annot.setImageScale(ScreenResolution.DPI * 72.0 / imgDim.getWidth());
					}
				}

				// Defaults are not applied so the image keeps its own size, and the tool is not
				// sticky.
				startEdit(annot, false, false);
			} catch (IOException e) {
				Dialogs.showError(this, ViewerStrings.INSTANCE.get("ErrorReadingImage"), e.getMessage(), e);
			} catch (PDFException e) {
				Dialogs.showError(this, ViewerStrings.INSTANCE.get("ErrorReadingImage"), e.getMessage(), e);
			}
		}
	}

	/**
	 * @return the PageViewPanel for editing the view pages.
	 */
	@Override
	public PageViewPanelNotes getPageViewPanel() {
		// Built on first use by initPageViewPane; an override of that method must still produce a
		// PageViewPanelNotes, since the result is cast.
		if (pageViewPanel == null) {
			initPageViewPane();
		}
		return (PageViewPanelNotes) pageViewPanel;
	}

	@Override
	protected void initPageViewPane() {
		pageViewPanel = new PageViewPanelImpl(this);
	}

	/**
	 * @return This method will returns the CommentPanelNotes for editing
	 *         annotations.
	 */
	@Override
	public CommentPanelNotes getCommentPanel() {
		// Built on first use by initCommentPane; the cast requires a CommentPanelNotes.
		if (commentPanel == null) {
			initCommentPane();
		}
		return (CommentPanelNotes) commentPanel;
	}

	
	@Override
	protected void initCommentPane() {
		commentPanel = new CommentPanelImpl(this, panelContainer, panelSettings, commentOptions);
	}

	/**
	 * @return the SignaturePanelNotes to work with the signature fields.
	 */
	@Override
	public SignaturePanelNotes getSignaturePanel() {
		// Built on first use by initSignaturePane; the cast requires a SignaturePanelNotes.
		if (signaturePanel == null) {
			initSignaturePane();
		}
		return (SignaturePanelNotes) signaturePanel;
	}

	@Override
	protected void initSignaturePane() {
		signaturePanel = new SignaturePanelImpl(this, panelContainer, panelSettings);
	}

	/**
	 * Adds an OCR button to the main toolbar only while keyStatus is not KeyCheck.VALID and
	 * returns it; otherwise returns null. Each call adds another button. The icon follows the
	 * touch or standard size.
	 */
	public JButton activateOCR() {
		if (keyStatus != KeyCheck.VALID) {
			JButton ocr = new ToolbarButton();

			ocr.setIcon(new OcrIcon(
					IconSizes
					.getScaledSize(
							isTouchEnabled() ? IconSettings
									.getTouchIconSize()
									: IconSettings
									.getStandardIconSize())));
			ocr.setName("OCR");
			ocr.setToolTipText("OCR");
			ocr.addActionListener(this);
			ocr.setActionCommand("OCR");

			getToolbar().add(ocr);

			return ocr;
		}

		return null;
	}

	/**
	 * Runs under the same key status condition as activateOCR. Stops with a message without a
	 * document or when OCRBridge is not initialized or not loaded; a dialog result other than 0
	 * cancels. OCR then runs on its own thread over the chosen pages, with language eng and the
	 * source name.
	 */
	private void runOcr() {
		if (keyStatus != KeyCheck.VALID) {
			EditableDocument document = (EditableDocument) getDocument();
			if (document == null) {
				Dialogs.showMessage(this, ViewerStrings.INSTANCE.get("NoDocumentOpen"));
				return;
			}

			if (!OCRBridge.isInitialized()) {
				Dialogs.showMessage(this, "OCRBridge is not initialized");
				return;
			}

			if (!OCRBridge.isLoaded()) {
				Dialogs.showMessage(this, "OCRBridge is not loaded: " + OCRBridge.getTessLibFilepath());
				return;
			}

			OcrDialog dlg = new OcrDialog(this);
			int retVal = dlg.showDialog();

			if (retVal != 0) {
				return;
			}

			OcrThread ocrThread = new OcrThread(document,
					SwingUtilities.windowForComponent(this), dlg.getPageRange(), "eng",
					document.getPDFSource().getName());

			ocrThread.start();
		}
	}

	/**
	 * The properties toolbar manager is created along with the first properties toolbar, whichever
	 * of the two getters runs first, and is then reused.
	 */
	public AnnotPropertiesToolbar getAnnotPropertiesToolBar() {
		if (annotPropertiesToolbar == null) {
			annotPropertiesToolbar = new AnnotPropertiesToolbar(this);

			if (propertiesToolbarManager == null) {
				propertiesToolbarManager = createPropertiesToolbarManager();
			}
		}
		return annotPropertiesToolbar;
	}

	protected PropertiesToolbarManager createPropertiesToolbarManager() {
		return new PropertiesToolbarManager(this);
	}

	/**
	 * Package-private access that also creates the manager if neither properties toolbar exists
	 * yet.
	 */
	PropertiesToolbarManager getPropertiesToolbarManager() {
		if (propertiesToolbarManager == null) {
			propertiesToolbarManager = createPropertiesToolbarManager();
		}
		return propertiesToolbarManager;
	}

	public TextAnnotPropertiesToolbar getTextAnnotPropertiesToolBar() {
		if (textAnnotPropertiesToolbar == null) {
			textAnnotPropertiesToolbar = new TextAnnotPropertiesToolbar(this);

			if (propertiesToolbarManager == null) {
				propertiesToolbarManager = createPropertiesToolbarManager();
			}

		}
		return textAnnotPropertiesToolbar;
	}

	public AnnotAlignmentToolbar getAnnotAlignmentToolBar() {
		if (annotAlignmentToolbar == null) {
			annotAlignmentToolbar = new AnnotAlignmentToolbar(this);
		}
		return annotAlignmentToolbar;
	}

	public UndoManager getUndoManager() {
		return undoManager;
	}

	/**
	 * Created on first use; getAttachmentPanel gives the attachment panel its own
	 * AttachmentActions instance, separate from this one.
	 */
	protected AttachmentHandler getAttachListener() {
		if (attachListener == null) {
			attachListener = new AttachmentActions();
		}
		return attachListener;
	}

	@Override
	public AttachmentPanel getAttachmentPanel() {
		if (attachmentPanel == null) {
			attachmentPanel = new AttachmentPanelImpl(new AttachmentActions(), true, this,
					panelContainer, panelSettings);
		}
		return attachmentPanel;
	}

	/**
	 * Settings take effect at once through refreshRulers.
	 */
	public void setRulerSettings(RulerSettings settings) {
		rulerSettings = settings;

		refreshRulers();
	}

	/**
	 * Null settings show the rulers. Both headers are revalidated and the current zoom mode is
	 * applied again, since the viewport size may have changed.
	 */
	private void refreshRulers() {
		// The rulers show unless their settings hide them.
		boolean visible = rulerSettings == null || rulerSettings.isVisible();
		pageScrollPane.getColumnHeader().setVisible(visible);
		pageScrollPane.getRowHeader().setVisible(visible);
		pageScrollPane.getColumnHeader().revalidate();
		pageScrollPane.getRowHeader().revalidate();
		pageScrollPane.validate();
		setZoomMode(getZoomMode());
	}

	public RulerSettings getRulerSettings() {
		return rulerSettings;
	}

	private RulerSettings rulerSettings = null;

	/**
	 * Pages are repainted at once with the new grid.
	 */
	public void setGridSettings(GridSettings settings) {
		gridSettings = settings;

		repaintPages();
	}

	public GridSettings getGridSettings() {
		return gridSettings;
	}

	/**
	 * Page views are numbered from 1; missing views are skipped.
	 */
	private void repaintPages() {
		if (getDocument() != null) {
			int count = getPageCount();
			for (int i = 0; i < count; i++) {
				PageView vwPage = (PageView) getPageView(i + 1);
				if (vwPage != null) {
					vwPage.repaint();
				}
			}
		}
	}

	private GridSettings gridSettings = null;

	/**
	 * Hook for subclasses; the default only shows or hides the container.
	 */
	protected void managePropsToolbarVisibility(Container parent, boolean visible) {
		parent.setVisible(visible);
	}

	protected AnnotMiniBar annotMiniBar;

	/**
	 * Called once by the constructor to create, configure and install the mini bar.
	 */
	protected void createAnnotMiniBar() {
		annotMiniBar = AnnotMiniBar.create(this);
		annotMiniBar.configure(true, true);
		annotMiniBar.install();
	}

	@Override
	public void setPageMode(int mode) {
		// After a page mode change the mini bar is shown again for the first selected annotation,
		// if any.
		super.setPageMode(mode);

		if (annotMiniBar != null && getAnnotationManager().getSelectedComponents().size() > 0) {
			annotMiniBar.showFor((AnnotationComponentBase) getAnnotationManager()
					.getSelectedComponents().get(0));
		}
	}

	/**
	 * Turns spell checking on by loading the spell checker classes by name through reflection, so
	 * the library is optional; a missing class throws ClassNotFoundException before any bridge is
	 * installed. Turning off installs null.
	 */
	public static void enableSpellChecking(boolean enable, boolean subMenu) throws ClassNotFoundException {
		if (enable) {
			final Class spellChecker;
			final Class spellCheckerOptions;
			spellChecker = Class.forName("com.inet.jortho.SpellChecker");
			spellCheckerOptions = Class.forName("com.inet.jortho.SpellCheckerOptions");
			// Sets the sub menu option once; a failure here is printed and the bridge is still
			// installed.
			try {
				Method getOptions = spellChecker.getMethod("getOptions", new Class[] {});
				Object options = getOptions.invoke(null, new Object[] {});
				Method setIsSubMenu = spellCheckerOptions.getMethod("setIsSubMenu", new Class[] { boolean.class });
				setIsSubMenu.invoke(options, new Object[] { subMenu });
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// Each bridge method looks its method up on every call; failures are printed and
			// ignored, and isRegistered then answers false.
			SystemInfo.setSpellChecker(new SpellCheckerBridge() {
				@Override
				public void register(JTextComponent comp, boolean autoDetectLang, boolean bUseThread, boolean enableRuntimeParsing) {
					try {
						Method register = spellChecker.getMethod("register", new Class[] { JTextComponent.class, boolean.class, boolean.class, boolean.class, boolean.class });
						// Arguments go in the order comp, autoDetectLang, subMenu, bUseThread,
						// enableRuntimeParsing, where subMenu is the value given to
						// enableSpellChecking.
						register.invoke(null, new Object[] { comp, autoDetectLang, subMenu, bUseThread, enableRuntimeParsing });
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				@Override
				public void unregister(JTextComponent comp) {
					try {
						Method unregister = spellChecker.getMethod("unregister", new Class[] { JTextComponent.class });
						unregister.invoke(null, new Object[] { comp });
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				@Override
				public boolean isRegistered(JTextComponent comp) {
					try {
						Method isOnSpellCheck = spellChecker.getMethod("isOnSpellCheck", new Class[] { JTextComponent.class });
						return ValueUtil.isTrue(isOnSpellCheck.invoke(null, new Object[] { comp }));
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return false;
				}

				@Override
				public void setIgnoreAllCapsWords(boolean ignoreAllCapsWords) {
					try {
						Method getOptions = spellChecker.getMethod("getOptions", new Class[] {});
						Object options = getOptions.invoke(null, new Object[] {});
						// see spellCheckerOptions.setIgnoreAllCapsWords(boolean ignoreAllCapsWords)
						Method setIgnoreAllCaps = spellCheckerOptions.getMethod("setIgnoreAllCapsWords", new Class[] { boolean.class });
						setIgnoreAllCaps.invoke(options, new Object[] { ignoreAllCapsWords });

					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				@Override
				public void setIgnoreWordsWithNumbers(boolean ignoreWordsWithNumbers) {
					try {
						Method getOptions = spellChecker.getMethod("getOptions", new Class[] {});
						Object options = getOptions.invoke(null, new Object[] {});
						// see spellCheckerOptions.setIgnoreWordsWithNumbers(boolean ignoreWordsWithNumbers)
						Method setIgnoreWordsWithNumbers = spellCheckerOptions.getMethod("setIgnoreWordsWithNumbers", new Class[] { boolean.class });
						setIgnoreWordsWithNumbers.invoke(options, new Object[] { ignoreWordsWithNumbers });

					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				@Override
				public void setColor(Color color) {
					try {
						Method getOptions = spellChecker.getMethod("getOptions", new Class[] {});
						Object options = getOptions.invoke(null, new Object[] {});
						//  see spellCheckerOptions.setSpellCheckerColor(Color spellCheckerColor)

						Method setSpellCheckerColor = spellCheckerOptions.getMethod("setSpellCheckerColor", new Class[] { Color.class });
						setSpellCheckerColor.invoke(options, new Object[] { color });

					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			SystemInfo.setSpellChecker(null);
		}
	}

	/**
	 * Attachment handler working on this bean's document, dialogs and undo manager.
	 */
	protected class AttachmentActions implements AttachmentHandler {

		@Override
		public boolean addAttachmentsFromDialog() {
			// Several files may be chosen; each is added and the result is true if any one
			// succeeded. A cancelled dialog returns false.
			File[] files = FileDialogHelper.chooseFiles(PDFNotesBean.this, null, true,
					FileDialogHelper.OPEN, null);

			if (files != null) {
				boolean result = false;
				for (int i = 0; i < files.length; i++) {
					result |= addAttachment(files[i]);
				}
				return result;
			}

			return false;
		}

		@Override
		public boolean addAttachment(File filePath) {
			if (filePath != null) {
				try {
					// The undo edit refers to the last embedded file in the list, taken as the one
					// just added; AttachmentEdit gets false here and true when deleting.
					boolean bRet = ((EditableDocument) getDocument()).addAttachment(filePath);

					undoManager.addEdit(new AttachmentEdit(PDFNotesBean.this, (IEmbeddedFile) getDocument().getEmbeddedFiles().get(getDocument().getEmbeddedFiles().size() - 1), false));

					return bRet;
				} catch (Throwable e) {
					if (KeyCheck.isDebug()) {
						e.printStackTrace();
					}
					showError(ViewerStrings.INSTANCE.get("AddAttachment"), e);
				}
			}
			return false;
		}

		@Override
		public void openAttachment(IEmbeddedFile file) {
			AttachmentOpener.open(file, PDFNotesBean.this);
		}

		@Override
		public void convertAttachmentToPdf(IEmbeddedFile file) {
			try {
				// The cleaned name is split at its last dot, so report.docx gives report and
				// .docx. A name without a dot makes substring throw, which is caught below and
				// shown.
				String name = SystemInfo.cleanFileName(file.getFileName());

				String fileName = name.substring(0, name.lastIndexOf("."));
				String extension = name.substring(name.lastIndexOf("."));

				// The tmp_ prefix keeps the prefix at least three characters, as createTempFile
				// requires; the file is deleted when the JVM exits.
				File tmpFile = File.createTempFile("tmp_" + fileName, extension, null);
				tmpFile.deleteOnExit();

				file.saveFile(tmpFile);

				EditableDocument doc = DocumentConverters.convert(tmpFile, null,
						PDFNotesBean.this);
				DocumentEditing.setSource(doc, new EmptyPDFSource(fileName + ".pdf"));

				// The user is asked only after conversion, so a refusal discards the converted
				// document.
				if (!confirmDiscardChanges()) {
					return;
				}

				// The converted document is licensed with keyStatus and shown, keeping the view
				// settings.
				DocumentLicensing.applyKeyStatus(doc, keyStatus);

				setDocument(doc, true);
			} catch (Exception e) {
				KeyCheck.log(e);
				showError(ViewerStrings.INSTANCE.get("ConvertToPDF"), e);
			}
		}

		@Override
		public boolean isConvertibleAttachment(IEmbeddedFile file) {
			// Convertible when a converter handles the extension and the name does not end in
			// .pdf; no extension means false.
			String ext = FileTypes.getNameExtension(file.getFileName().toLowerCase());

			if (ext == null) {
				return false;
			}

			if (DocumentConverters.canConvert(ext) && !file.getFileName().toLowerCase().endsWith(".pdf")) {
				return true;
			}

			return false;
		}

		@Override
		public boolean deleteAttachment(AttachmentNode attachment) {
			// File attachment annotations are deleted as annotations, needing modify permission,
			// through an undoable DeleteAnnotationsEdit; other nodes remove their embedded file
			// through an AttachmentEdit. Errors are shown and give false.
			if (attachment != null) {
				try {
					if (attachment instanceof FileAttachmentNode) {
						if (!PermissionChecks.canModify(getDocument(), PDFNotesBean.this)) {
							return false;
						}

						FileAttachmentNode ni = (FileAttachmentNode) attachment;

						Vector attachmentToBeRemoved = new Vector();
						attachmentToBeRemoved.add(ni.getAnnotation());
						undoManager.doEdit(new DeleteAnnotationsEdit(attachmentToBeRemoved, PDFNotesBean.this, ni.getPageIndex()));

						return true;
					} else {
						undoManager.doEdit(new AttachmentEdit(PDFNotesBean.this, attachment.getEmbeddedFile(), true));

						return true;
					}
				} catch (Throwable e) {
					showError(ViewerStrings.INSTANCE.get("DeleteAttachment"), e);
				}
			}
			return false;
		}

		@Override
		public boolean saveAttachments(List<IEmbeddedFile> attachments) {

			// One attachment: a save dialog proposing its cleaned name. Several: a directory
			// chooser, each file saved under its cleaned name passed through
			// FileUtil.getUniqueFile, and the first failure stops the rest. An empty list returns
			// false.
			if (attachments.size() == 1) {
				File file = FileDialogHelper.chooseSaveFile(PDFNotesBean.this, SystemInfo.cleanFileName(attachments.get(0).getFileName()),
						true, FileDialogHelper.SAVE, (String[]) null,
						null);

				if (file != null) {
					try {
						attachments.get(0).saveFile(file);
						return true;
					} catch (Throwable e) {
						showError(ViewerStrings.INSTANCE.get("SaveAttachment"), e);
					}
				}
			} else if (attachments.size() > 1) {

				JFileChooser directorySelector = new JFileChooser();
				directorySelector.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				directorySelector.setCurrentDirectory(FileDialogHelper.getLastDirectory());
				directorySelector.setDialogTitle(ViewerStrings.INSTANCE.get("Save"));
				directorySelector.setApproveButtonText(ViewerStrings.INSTANCE.get("Save"));
				directorySelector.setApproveButtonToolTipText(ViewerStrings.INSTANCE.get("Save"));

				if (directorySelector.showOpenDialog(PDFNotesBean.this) != JFileChooser.APPROVE_OPTION) {
					return false;
				}

				File directory = directorySelector.getSelectedFile();

				if (directory != null) {
					try {
						for (IEmbeddedFile ef : attachments) {
							ef.saveFile(FileUtil.getUniqueFile(new File(directory, SystemInfo.cleanFileName(ef.getFileName()))));
						}
						return true;
					} catch (Throwable e) {
						showError(ViewerStrings.INSTANCE.get("SaveAttachment"), e);
					}
				}
			}

			return false;
		}

	}

	@Override
	public void addNotify() {
		// The drag handler listens to the default DragSource only while the bean is displayed;
		// removeNotify undoes this.
		super.addNotify();
		DragSource.getDefaultDragSource().addDragSourceListener(dragListener);
		DragSource.getDefaultDragSource().addDragSourceMotionListener(dragListener);
	}

	@Override
	public void removeNotify() {
		super.removeNotify();
		DragSource.getDefaultDragSource().removeDragSourceListener(dragListener);
		DragSource.getDefaultDragSource().removeDragSourceMotionListener(dragListener);
	}

	@Override
	protected void updateToolbars() {
		// After the viewer's toolbars, annotation toolbar buttons are sized to the touch or
		// standard icon size, and ScalableIcon icons are rebuilt at that size.
		super.updateToolbars();

		int iconSize = IconSizes.getScaledSize(ClientProperties.isTouchMode(this) ? IconSettings.getTouchIconSize() : IconSettings.getStandardIconSize());

		for (Component comp : getAnnotToolbar().getComponents()) {
			if (comp instanceof AbstractButton) {
				AbstractButton but = (AbstractButton) comp;
				if (but.getIcon() != null && but.getIcon() instanceof ScalableIcon) {
					but.setIcon(((ScalableIcon) but.getIcon())
							.resize(iconSize));
					but.revalidate();
				}

				IconSizes.applyIconSize(but, iconSize);
			}
		}
	}

	@Override
	protected IWindowHandler createWindowHandler() {
		// Window requests to open or close a document go through loadPDF and close, so they get
		// the same prompts.
		return new IWindowHandler() {
			@Override
			public void openDoc(PDFSource source) throws PDFException {
				loadPDF(source);
			}

			@Override
			public void closeDoc(boolean askToSave) {
				close(askToSave);
			}
		};
	}

	@Override
	protected SubmitController getSubmitController() {
		// A new NotesSubmitController on each call.
		return new NotesSubmitController(this);
	}

	protected void revalidateSignatures() {
		// Signature validation failures are logged and the signature panel is refreshed anyway.
		try {
			((ViewerDocument) getDocument()).validateSignatures();
		} catch (PDFException e) {
			KeyCheck.log(e);
		}
		getSignaturePanel().refresh();
	}

	/**
	 * Each of these factories applies keyStatus to the document before returning it.
	 */
	EditableDocument createBlankDocument() throws PDFException {
		EditableDocument doc = new EditableDocument();
		DocumentLicensing.applyKeyStatus(doc, keyStatus);
		return doc;
	}

	EditableDocument openFromPath(String path, IPasswordHandler password) throws PDFException {
		EditableDocument doc = new EditableDocument(path, password);
		DocumentLicensing.applyKeyStatus(doc, keyStatus);
		return doc;
	}

	EditableDocument openFromStream(InputStream is, IPasswordHandler password) throws PDFException {
		EditableDocument doc = new EditableDocument(is, password);
		DocumentLicensing.applyKeyStatus(doc, keyStatus);
		return doc;
	}

	EditableDocument openFromSource(PDFSource source, IPasswordHandler password) throws PDFException {
		EditableDocument doc = new EditableDocument(source, password);
		DocumentLicensing.applyKeyStatus(doc, keyStatus);
		return doc;
	}

	FormDocument createFormDocument() throws PDFException {
		FormDocument doc = new FormDocument();
		DocumentLicensing.applyKeyStatus(doc, keyStatus);
		return doc;
	}

	/**
	 * Package-private; changes only this class's status and not ViewerLicense, unlike setKey.
	 */
	static void setKeyStatus(int status) {
		keyStatus = status;
	}

	protected String getProducer() {
		// The producer string is the version string, marked as demo without a valid key.
		return getVersion();
	}

	/**
	 * <b>KeyInfoNotes</b> generates a key request for jPDF Notes.
	 */
	public static class KeyInfoNotes extends KeyInfo {
		/**
		 * Generates a key request for jPDF Notes.
		 * 
		 * @param options
		 *            command line arguments
		 */
		public static void main(String[] options) {
			(new KeyInfoNotes()).process(options, baseVersionString,
					(byte) 23, "jPDFNotes.keyreq",
					"jPDFNotes.jar");
		}
	}
}
