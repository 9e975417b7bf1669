package com.solvalio.pdfViewer;

import com.solvalio.pdf.DocumentEvent;
import com.solvalio.pdf.IPasswordHandler;
import com.solvalio.pdf.IWindowHandler;
import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.PDFPermissionException;
import com.solvalio.pdf.PrintSettings;
import com.solvalio.pdf.actions.Action;
import com.solvalio.pdf.actions.NamedAction;
import com.solvalio.pdf.actions.ResetForm;
import com.solvalio.pdf.annotations.impl.FreeTextComponentBase;
import com.solvalio.pdf.dom.IPDFDocument;
import com.solvalio.pdf.dom.IPDFPage;
import com.solvalio.pdf.form.AcroForm;
import com.solvalio.pdf.source.FilePDFSource;
import com.solvalio.pdf.source.PDFSource;
import com.solvalio.pdf.util.ClientProperties;
import com.solvalio.pdf.util.Dialogs;
import com.solvalio.pdf.util.FileDialogHelper;
import com.solvalio.pdf.util.GapFlowLayout;
import com.solvalio.pdf.util.ValueUtil;
import com.solvalio.pdf.util.PasswordDialog;
import com.solvalio.pdf.util.RevertMarker;
import com.solvalio.pdf.util.LicenseCheck;
import com.solvalio.pdf.util.SubmitController;
import com.solvalio.pdf.util.ViewerStrings;
import com.solvalio.pdf.view.PageView;
import com.solvalio.pdf.view.PageViewPanel;
import com.solvalio.pdf.view.TextSelectTool;
import com.solvalio.pdf.view.ToolGlassPane;
import com.solvalio.pdfViewer.content.PdfDocument;
import com.solvalio.pdfViewer.docs.ViewerDocument;
import com.solvalio.pdfViewer.panels.AttachmentPanel;
import com.solvalio.pdfViewer.panels.CommentOptions;
import com.solvalio.pdfViewer.panels.CommentPanel;
import com.solvalio.pdfViewer.panels.PanelContainer;
import com.solvalio.pdfViewer.panels.PanelSettings;
import com.solvalio.pdfViewer.panels.SignaturePanel;
import com.solvalio.pdfViewer.panels.ThumbnailPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.AccessControlException;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * This class implements a GUI interface to the PDF viewer.
 * 
 */
public class PDFViewerBean extends JPanel implements IPasswordHandler, ActionListener{
	private IPDFDocument document;
	private JScrollPane scrollPane;

	private JPanel pagesPanel;

	private PDFToolbar toolbar = null;
	private int rotation = 0;

	private boolean updatingLayout = false;
	private Point dragPoint;
	private IPasswordHandler passwordHandler;
	private ButtonGroup toolbarButtonGroup = new ButtonGroup();

	// The parts below are made by hooks that a subclass may override; the viewer itself has no
	// side panels, select toolbar, text selection or annotations.
	protected JScrollPane pageScrollPane;
	protected JRootPane toolbarPane;
	/** Holds the pages; its glass pane is the ToolGlassPane of the running tool. */
	protected JRootPane viewerRootPane;
	protected PageViewPanel pageViewPanel;
	protected PanelContainer panelContainer;
	protected PanelSettings panelSettings;
	protected CommentOptions commentOptions;
	protected PageViewOptions pageViewOptions;
	protected ThumbnailPanel thumbnailPanel;
	protected CommentPanel commentPanel;
	protected SignaturePanel signaturePanel;
	protected AttachmentPanel attachmentPanel;
	protected SelectToolbar selectToolbar;
	protected TextSelectTool selectTextTool;
	protected AnnotationManager annotationManager;
	protected boolean commentComponentsVisible = true;

	private static final int PAGE_GAP = 5;
	private static final int SCROLL_MARGIN = 5;

	private static final String SAVE_COMMAND = "save";
	private static final String PRINT_COMMAND = "print";
	private static final String OPEN_COMMAND = "open";
	private static final String MAG_LESS_COMMAND = "magless";
	private static final String MAG_MORE_COMMAND = "magmore";
	private static final String SET_PAGE_COMMAND = "setpage";
	private static final String PAGE_MORE_COMMAND = "pagemore";
	private static final String PAGE_LESS_COMMAND = "pageless";
	private static final String PAGE_LAST_COMMAND = "pagelast";
	private static final String PAGE_FIRST_COMMAND = "pagefirst";
	private static final String ROTATE_CCW_COMMAND = "rotateccw";
	private static final String ROTATE_CW_COMMAND = "rotatecw";	
	
	private static final String VERSION_TEXT = "jPDFViewer v1.50";
	private static final String DEMO_VERSION_TEXT = "jPDFViewer v1.50 - Demo Version";

	private ActionListener actionListener = new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			PDFViewerBean.this.actionPerformed(evt);
		}
	};

	private ItemListener itemListener = new ItemListener() {
		public void itemStateChanged(ItemEvent evt) {
			handleMagnifyChange(evt);
		}
	};

	private AdjustmentListener adjustmentListener = new AdjustmentListener() {
		public void adjustmentValueChanged(AdjustmentEvent evt) {
			PDFViewerBean.this.adjustmentValueChanged(evt);
		}
	};

	private MouseMotionAdapter mouseMotionListener = new MouseMotionAdapter() {
		public void mouseDragged(MouseEvent evt) {
			mouseEvent(evt);
		}
	};

	private MouseListener mouseListener = new MouseAdapter() {
		public void mousePressed(MouseEvent evt) {
			// a click on the pages gives them the keys
			pagesPanel.requestFocusInWindow();
			mouseEvent(evt);
		}
		public void mouseReleased(MouseEvent evt) {
			mouseEvent(evt);
		}
		public void mouseClicked(MouseEvent evt) {
			pageClicked(evt);
		}
	};	

	private KeyListener keyListener = new KeyAdapter() {
		public void keyPressed(KeyEvent evt) {
			PDFViewerBean.this.keyPressed(evt);
		}
	};

	/**
	 * Constructor
	 */
	public PDFViewerBean() {
		// By default the bean itself supplies passwords through a dialog. setPasswordHandler
		// replaces it for later loads.
		passwordHandler = this;
		
		setLayout(new BorderLayout(0, 0));
		panelContainer = new PanelContainer();
		panelSettings = new PanelSettings();
		commentOptions = new CommentOptions();
		pageViewOptions = new PageViewOptions();

		pagesPanel = getPageViewPanel();
		pagesPanel.setLayout(new GapFlowLayout(0, PAGE_GAP, PAGE_GAP));

		ImageIcon i = new ImageIcon(getClass().getResource("/images/hand.gif"));
		// The cursor image uses the platform's best cursor size, with the icon drawn at its top
		// left and the hotspot at the icon centre.
		Dimension d = Toolkit.getDefaultToolkit().getBestCursorSize(i.getIconWidth(), i.getIconHeight());
		BufferedImage img = new BufferedImage((int) d.getWidth(), (int) d.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = img.createGraphics();
		g2.drawImage(i.getImage(), 0, 0, null);
		g2.dispose();
		Cursor c = Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(i.getIconWidth() / 2, i.getIconHeight() / 2), "hand");
		pagesPanel.setCursor(c);
		
		pagesPanel.addMouseListener(mouseListener);		
		pagesPanel.addMouseMotionListener(mouseMotionListener);
		pagesPanel.addKeyListener(keyListener);
		pagesPanel.setFocusable(true);

		scrollPane = new JScrollPane(pagesPanel);
		pageScrollPane = scrollPane;
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);

		scrollPane.getVerticalScrollBar().addAdjustmentListener(adjustmentListener);

		viewerRootPane = new JRootPane();
		viewerRootPane.setGlassPane(new ToolGlassPane());
		viewerRootPane.getContentPane().add(scrollPane, BorderLayout.CENTER);
		add(viewerRootPane, BorderLayout.CENTER);
		// getToolbar creates the toolbar here. setDocument uses the toolbar field directly and
		// relies on this.
		toolbarPane = new JRootPane();
		toolbarPane.getContentPane().add(getToolbar(), BorderLayout.NORTH);
		if (getSelectToolbar() != null) {
			toolbarPane.getContentPane().add(getSelectToolbar(), BorderLayout.SOUTH);
		}
		add(toolbarPane, BorderLayout.NORTH);
		initPanels();
	}

	/**
	 * Puts the side panels that the hooks make into the panel container, which shows only when
	 * it holds one.
	 */
	private void initPanels() {
		JPanel thumbs = createThumbPane();
		if (thumbs instanceof ThumbnailPanel) {
			thumbnailPanel = (ThumbnailPanel) thumbs;
		}
		addPanel("Pages", thumbs == null ? null : new JScrollPane(thumbs));
		addPanel("Comments", getCommentPanel());
		addPanel("Signatures", getSignaturePanel());
		addPanel("Attachments", getAttachmentPanel());
		if (panelContainer.getTabCount() > 0) {
			add(panelContainer, BorderLayout.WEST);
		}
	}

	private void addPanel(String key, JComponent panel) {
		if (panel != null) {
			panelContainer.addTab(ViewerStrings.INSTANCE.get(key), panel);
		}
	}

	/**
	 * Set the document in this view
	 * 
	 * @param d
	 */
	public void setDocument(IPDFDocument d) {
		setDocument(d, false);
	}

	/**
	 * Set the document in this view; keeping the view keeps the rotation and the page shown.
	 * 
	 * @param d
	 * @param bKeepView
	 */
	protected void setDocument(IPDFDocument d, boolean bKeepView) {
		if (document instanceof ViewerDocument) ((ViewerDocument) document).setViewer(null);
		if (d instanceof ViewerDocument) ((ViewerDocument) d).setViewer(this);
		this.document = d;
		putClientProperty(RevertMarker.KEY, null);
		int page = ValueUtil.toInt(getToolbar().getjtfPage().getText());
		// Each newly set document starts with rotation 0.
		if (!bKeepView) rotation = 0;

		pagesPanel.removeAll();

		// With no document the total pages field is cleared.
		String s = "";
		if (document != null) {
			s = new StringBuffer("of ").append(document.getPageCount()).toString();
		}

		// calculate available space and resize the field so that it covers
		// all the text
		toolbar.getjtTotalPages().setText(s);
		FontMetrics fm = toolbar.getjtTotalPages().getFontMetrics(toolbar.getjtTotalPages().getFont());
		Insets insets = toolbar.getjtTotalPages().getBorder().getBorderInsets(toolbar.getjtTotalPages());
		// Width is the border insets plus the text width plus 2. Example: insets 2 and 2 with text
		// 30 wide gives 36. Height matches the page field.
		Dimension d2 = new Dimension(insets.left + insets.right + fm.stringWidth(s) + 2, (int) toolbar.getjtfPage().getPreferredSize().getHeight());
		toolbar.getjtTotalPages().setPreferredSize(d2);
		toolbar.getjtTotalPages().setMinimumSize(d2);
		toolbar.getjtTotalPages().setMaximumSize(d2);
		toolbar.getjtTotalPages().setSize(d2);

		toolbar.revalidate();
		toolbar.repaint();

		if (document != null) {
			for (int i = 0; i < document.getPageCount(); i++) {
				PDFPageView pageView = (PDFPageView) createPageView(document.getIPage(i));
				pageView.setRotation(rotation);

				// The selected magnification is a percentage, so "150" becomes a scale of 1.5.
				pageView.setScale(ValueUtil.toInt(getToolbar().getjcbMagnify().getSelectedItem()) / 100.0);

				pagesPanel.add(pageView);
			}

			goToPage(bKeepView ? page : 1);
		} else {
			getToolbar().getjtfPage().setText("");
		}
		if (thumbnailPanel != null) thumbnailPanel.setDocument(document);
		if (commentPanel != null) commentPanel.setDocument(document);
		if (attachmentPanel != null) attachmentPanel.setDocument(document);
		if (signaturePanel != null) signaturePanel.setDocument(document);

		// Layout here may move the scroll bar. The flag stops that from changing the page number
		// set above.
		updatingLayout = true;
		pagesPanel.doLayout();
		pagesPanel.revalidate();
		pagesPanel.repaint();
		updatingLayout = false;
	}

	/**
	 * Load a PDF file from the given URL
	 * 
	 * @param url
	 * @throws PDFException
	 */
	public void loadPDF(URL url) throws PDFException {
		try {
			// The current document is replaced only after open succeeds. A PDFException passes
			// through unchanged; any other failure is wrapped in one.
			setDocument(PdfDocument.open(url, passwordHandler), false);
		} catch (PDFException pe) {
			throw pe;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new PDFException("Error loading PDF: " + t.getMessage());
		}
	}

	/**
	 * Initialize viewer with no document
	 * 
	 */
	public void clearDocument() {
		setDocument(null, false);
	}
	
	/**
	 * Load a PDF file from the given inputstream
	 * 
	 * @param in
	 * @throws PDFException
	 */
	public void loadPDF(InputStream in) throws PDFException {
		try {
			setDocument(PdfDocument.open(in, passwordHandler), false);
		} catch (PDFException pe) {
			throw pe;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new PDFException("Error loading PDF: " + t.getMessage());
		}
	}

	/**
	 * Load a PDF file from the given path
	 * 
	 * @param path
	 * @throws PDFException
	 */
	public void loadPDF(String path) throws PDFException {
		loadPDF(path, false);
	}

	/**
	 * Load a PDF file from the given path; keeping the view keeps the rotation and the page
	 * 
	 * @param path
	 * @param bKeepView
	 * @throws PDFException
	 */
	protected void loadPDF(String path, boolean bKeepView) throws PDFException {
		try {
			setDocument(PdfDocument.open(path, passwordHandler), bKeepView);
		} catch (PDFException pe) {
			throw pe;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new PDFException("Error loading PDF: " + t.getMessage());
		}
	}

	/**
	 * Set scale to given value, or to the smallest magnification in the
	 * list if the value is not positive
	 * 
	 * @param scale
	 */
	public void setScale(int scale) {
		// A non-positive scale selects the last item, which is the smallest magnification because
		// the list is built in descending order.
		if (scale > 0) {
			// Selecting a different item also notifies handleMagnifyChange, which calls back into
			// setScale.
			getToolbar().getjcbMagnify().setSelectedItem(Integer.toString(scale));
		} else {
			getToolbar().getjcbMagnify().setSelectedIndex(getToolbar().getjcbMagnify().getItemCount() - 1);
			scale = ValueUtil.toInt(getToolbar().getjcbMagnify().getSelectedItem());
		}

		// cy is the vertical and cx the horizontal centre of the viewport in
		// content coordinates. Both must be captured, with the old maxima, before the pages are
		// rescaled.
		int cy = scrollPane.getVerticalScrollBar().getValue() + scrollPane.getViewport().getHeight() / 2;
		int cx = scrollPane.getHorizontalScrollBar().getValue() + scrollPane.getViewport().getWidth() / 2;
		int ow = scrollPane.getHorizontalScrollBar().getMaximum();
		int oh = scrollPane.getVerticalScrollBar().getMaximum();
		for (int i = 0; i < pagesPanel.getComponentCount(); i++) {
			PDFPageView pageView = (PDFPageView) pagesPanel.getComponent(i);
			pageView.setScale(scale / 100.0);
		}

		// set centered cy position
		updatingLayout = true;
		pagesPanel.revalidate();
		// Forces the viewport to lay out now, so the maxima read below already reflect the new
		// page sizes; the pages are laid out too, so a later scroll event reads their new positions.
		scrollPane.getViewport().doLayout();
		pagesPanel.doLayout();

		// Scales the old centre by the ratio of new to old scroll maximum, so the same content
		// stays centred. Example: centre 600 of maximum 2000, new maximum 4000, gives 1200, and
		// the bar is then set to 1200 minus half the viewport.
		cy = (int) (cy * ((double) scrollPane.getVerticalScrollBar().getMaximum() / oh));
		cx = (int) (cx * ((double) scrollPane.getHorizontalScrollBar().getMaximum() / ow));
		scrollPane.getVerticalScrollBar().setValue(cy - scrollPane.getViewport().getHeight() / 2);
		scrollPane.getHorizontalScrollBar().setValue(cx - scrollPane.getViewport().getWidth() / 2);
		updatingLayout = false;

		pagesPanel.repaint();
	}

	/**
	 * Get the current magnification level
	 * 
	 * @return
	 */
	public int getScale() {
		return ValueUtil.toInt(getToolbar().getjcbMagnify().getSelectedItem());
	}

	/**
	 * Get the viewer toolbar
	 * 
	 * @return
	 */
	public PDFToolbar getToolbar() {
		if (toolbar == null) {
			toolbar = createToolbar();

			// Items must stay in descending order; setScale and stepMagnify depend on it.
			toolbar.getjcbMagnify().addItem("1600");
			toolbar.getjcbMagnify().addItem("800");
			toolbar.getjcbMagnify().addItem("400");
			toolbar.getjcbMagnify().addItem("200");
			toolbar.getjcbMagnify().addItem("150");
			toolbar.getjcbMagnify().addItem("125");
			toolbar.getjcbMagnify().addItem("100");
			toolbar.getjcbMagnify().addItem("75");
			toolbar.getjcbMagnify().addItem("50");
			toolbar.getjcbMagnify().addItem("25");
			toolbar.getjcbMagnify().addItem("10");
			// Selected before the listener is added, so the initial value does not trigger
			// setScale.
			toolbar.getjcbMagnify().setSelectedItem("100");
			toolbar.getjcbMagnify().addItemListener(itemListener);

			// Kept at zero size until setDocument fits it to the page count text.
			toolbar.getjtTotalPages().setPreferredSize(new Dimension(0, 0));
			toolbar.getjtTotalPages().setSize(0, 0);

			toolbar.getjtfPage().setActionCommand(SET_PAGE_COMMAND);
			toolbar.getjtfPage().addActionListener(actionListener);

			toolbar.getjbOpen().setActionCommand(OPEN_COMMAND);
			toolbar.getjbOpen().addActionListener(actionListener);

			toolbar.getjbPrint().setActionCommand(PRINT_COMMAND);
			toolbar.getjbPrint().addActionListener(actionListener);

			toolbar.getjbMagLess().setActionCommand(MAG_LESS_COMMAND);
			toolbar.getjbMagLess().addActionListener(actionListener);

			toolbar.getjbMagMore().setActionCommand(MAG_MORE_COMMAND);
			toolbar.getjbMagMore().addActionListener(actionListener);

			toolbar.getjbPageUp().setActionCommand(PAGE_LESS_COMMAND);
			toolbar.getjbPageUp().addActionListener(actionListener);

			toolbar.getjbPageDown().setActionCommand(PAGE_MORE_COMMAND);
			toolbar.getjbPageDown().addActionListener(actionListener);

			toolbar.getjbPageLast().setActionCommand(PAGE_LAST_COMMAND);
			toolbar.getjbPageLast().addActionListener(actionListener);

			toolbar.getjbPageFirst().setActionCommand(PAGE_FIRST_COMMAND);
			toolbar.getjbPageFirst().addActionListener(actionListener);

			toolbar.getjbRotateCCW().setActionCommand(ROTATE_CCW_COMMAND);
			toolbar.getjbRotateCCW().addActionListener(actionListener);

			toolbar.getjbRotateCW().setActionCommand(ROTATE_CW_COMMAND);
			toolbar.getjbRotateCW().addActionListener(actionListener);
		}
		return toolbar;
	}

	/**
	 * intercept item change events in the magnification combo
	 * 
	 * @param evt
	 */
	private void handleMagnifyChange(ItemEvent evt) {
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			// A non-numeric entry is replaced with "100", whose selection then arrives here as a
			// number.
			if (ValueUtil.isNumber(evt.getItem()) == false) {
				toolbar.getjcbMagnify().setSelectedItem("100");
			} else {
				setScale(ValueUtil.toInt(evt.getItem()));
			}
		}
	}

	/**
	 * Creates the toolbar; a subclass may return a toolbar with more controls.
	 */
	protected PDFToolbar createToolbar() {
		return new PDFToolbar();
	}

	/**
	 * Dispatch toolbar commands
	 * 
	 * @param evt
	 */
	public void actionPerformed(ActionEvent evt) {
		// Commands are compared by reference, so every action command must be set from these
		// constants.
		if( evt.getActionCommand() == OPEN_COMMAND ){
			try {
				openFile(this);
			} catch (PDFException e) {
				JOptionPane.showMessageDialog(this, e.getMessage());
			}
		} else if( evt.getActionCommand() == SAVE_COMMAND ){
			showSaveNotice();
		} else if( evt.getActionCommand() == PRINT_COMMAND ){
			try {
				// Printing does nothing when no document is loaded.
				print((PrintSettings) null);
			} catch (PrinterException e) {
				JOptionPane.showMessageDialog(this, "Error printing document: " + e.getMessage());
			} catch (PDFPermissionException e) {
				JOptionPane.showMessageDialog(this, "Error printing document: " + e.getMessage());
			}
		} else if( evt.getActionCommand() == MAG_LESS_COMMAND ){
			stepMagnify(-1);
		} else if( evt.getActionCommand() == MAG_MORE_COMMAND ){
			stepMagnify(1);
		} else if( evt.getActionCommand() == PAGE_LESS_COMMAND ){
			goToPage(ValueUtil.toInt(getToolbar().getjtfPage().getText()) - 1);
		} else if( evt.getActionCommand() == PAGE_MORE_COMMAND ){
			goToPage(ValueUtil.toInt(getToolbar().getjtfPage().getText()) + 1);
		} else if( evt.getActionCommand() == SET_PAGE_COMMAND ){
			goToPage(ValueUtil.toInt(getToolbar().getjtfPage().getText()));
		} else if( evt.getActionCommand() == PAGE_LAST_COMMAND ){
			// There is one view per page, so the component count is the last page number.
			goToPage(pagesPanel.getComponentCount());
		} else if( evt.getActionCommand() == PAGE_FIRST_COMMAND ){
			goToPage(1);
		} else if( evt.getActionCommand() == ROTATE_CCW_COMMAND ){
			rotateTo(rotation - 1);
		} else if( evt.getActionCommand() == ROTATE_CW_COMMAND ){
			rotateTo(rotation + 1);
		}
	}

	/**
	 * Set the new rotation
	 * 
	 * @param rot
	 */
	private void rotateTo(int rot){
		// The current page is read before the page sizes change, so the same page can be shown
		// again afterwards.
		int pg = ValueUtil.toInt(getToolbar().getjtfPage().getText());
		
		// Keeps rotation in 0..3 for inputs from -4 up. Example: -1 gives 3, and 4 gives 0.
		rotation = (rot + 4) % 4;
		for (int i = 0; i < pagesPanel.getComponentCount(); i++) {
			PDFPageView p = (PDFPageView) pagesPanel.getComponent(i);
			p.setRotation(rotation);
		}

		updatingLayout = true;
		pagesPanel.revalidate();
		scrollPane.getViewport().doLayout();
		pagesPanel.doLayout();
		updatingLayout = false;
		
		goToPage(pg);
	}
	
	/**
	 * Get the current rotation 0..3
	 * @return
	 */
	public int getRotation(){
		return rotation;
	}
	
	/**
	 * Rotate the document 90-degrees clockwise
	 */
	public void rotateCW(){
		rotateTo(rotation + 1);
	}
	
	/**
	 * Rotate the document 90-degrees counter-clockwise
	 */
	public void rotateCCW(){
		rotateTo(rotation - 1);
	}

	/**
	 * Go to page
	 * @param p
	 */
	private void goToPage(int p){
		// With no pages the page field is left as it is.
		if( pagesPanel.getComponentCount() == 0 ) return; // no pages
		
		// Out-of-range pages are clamped. Example: 0 becomes 1, and 12 in a ten-page document
		// becomes 10.
		if( p <= 0 ) p = 1;
		if( p > pagesPanel.getComponentCount() ) p = pagesPanel.getComponentCount();
		
		getToolbar().getjtfPage().setText(Integer.toString(p));

		PDFPageView pageView = (PDFPageView) pagesPanel.getComponent(p - 1);

		updatingLayout = true;
		// Places the page top SCROLL_MARGIN pixels below the viewport top. The flag keeps the
		// scroll listener from recomputing the page.
		scrollPane.getVerticalScrollBar().setValue(pageView.getY() - SCROLL_MARGIN);
		updatingLayout = false;		
	}
	
	/**
	 * Step the magnification level one step up or down
	 * @param direction negative to go down, positive to go up
	 */
	private void stepMagnify(int direction){
		// Relies on the descending list. Going down takes the first item below the current value,
		// going up the last item above it. Example: 100 goes to 75 or 125. At either end nothing
		// changes.
		int mag = ValueUtil.toInt(getToolbar().getjcbMagnify().getSelectedItem());
		if (direction < 0) {
			for (int i = 0; i < getToolbar().getjcbMagnify().getItemCount(); i++) {
				if (ValueUtil.toInt(getToolbar().getjcbMagnify().getItemAt(i)) < mag) {
					getToolbar().getjcbMagnify().setSelectedIndex(i);
					break;
				}
			}
		} else {
			for (int i = getToolbar().getjcbMagnify().getItemCount() - 1; i >= 0; i--) {
				if (ValueUtil.toInt(getToolbar().getjcbMagnify().getItemAt(i)) > mag) {
					getToolbar().getjcbMagnify().setSelectedIndex(i);
					break;
				}
			}
		}		
	}

	/**
	 * Open a new file
	 * 
	 * @throws PDFException
	 */
	public void openFile(PDFViewerBean panel) throws PDFException {
		try {
			// A null path means the dialog was cancelled.
			String path = FileDialogHelper.showFileDialog(this, null, true, FileDialogHelper.OPEN, new String[] { "pdf" }, "pdf");
			if (path != null) loadPDF(path);
		} catch (AccessControlException x) {
			// File access refused by the security manager is reported as a PDFException.
			throw new PDFException("Security violation.");
		}
	}

	/**
	 * Show a notice that saving is not implemented
	 * 
	 */
	private void showSaveNotice() {
		JOptionPane.showMessageDialog(this, "Save not implemented yet.");
	}

	/**
	 * handle scrolling by dragging in the viewer window
	 * 
	 * @param evt
	 */
	private void handleDrag(MouseEvent evt) {
		// Only drags with the left button scroll the view.
		if ((evt.getModifiers() & InputEvent.BUTTON1_MASK) > 0) {
			if (evt.getID() == MouseEvent.MOUSE_DRAGGED) {
				if (dragPoint != null) {
					int y = scrollPane.getVerticalScrollBar().getValue();
					// Content follows the pointer. Moving the pointer down 20 pixels lowers the
					// scroll value by 20, clamped to the range from 0 to the bar maximum.
					int ny = y + (int) (dragPoint.getY() - evt.getY());
					ny = Math.max(0, ny);
					ny = Math.min(ny, scrollPane.getVerticalScrollBar().getMaximum());
					scrollPane.getVerticalScrollBar().setValue(ny);

					int x = scrollPane.getHorizontalScrollBar().getValue();
					int nx = x + (int) (dragPoint.getX() - evt.getX());
					nx = Math.max(0, nx);
					nx = Math.min(nx, scrollPane.getHorizontalScrollBar().getMaximum());
					scrollPane.getHorizontalScrollBar().setValue(nx);

					// Event points are relative to pagesPanel, which moves as it scrolls. Shifting
					// the stored point by the scroll just applied means the next delta reflects
					// only real pointer movement.
					dragPoint = evt.getPoint();
					dragPoint.translate(nx - x, ny - y);
				}
			} else {
				if (evt.getID() == MouseEvent.MOUSE_PRESSED) {
					// Pressing starts a drag and releasing ends it. Drag events with no stored
					// point are ignored.
					dragPoint = evt.getPoint();
				} else if (evt.getID() == MouseEvent.MOUSE_RELEASED) {
					dragPoint = null;
				}
			}
		}
	}

	/**
	 * Set the page number when the document is scrolled
	 * 
	 * @param evt
	 */
	private void updatePageFromScroll(AdjustmentEvent evt) {
		// Scroll changes made by goToPage, setScale, rotateTo or setDocument are ignored, so they
		// cannot overwrite the page number those methods set.
		if (updatingLayout || pagesPanel.getComponentCount() == 0) return;

		int cy = scrollPane.getVerticalScrollBar().getValue();

		// do binary search over position
		int min = 0, max = pagesPanel.getComponentCount() - 1;
		while (max - min > 1) {
			int t = min + (max - min) / 2;
			PDFPageView p = (PDFPageView) pagesPanel.getComponent(t);
			if (p.getY() - SCROLL_MARGIN > cy) {
				max = t;
			} else if (p.getY() - SCROLL_MARGIN < cy) {
				min = t;
			} else {
				getToolbar().getjtfPage().setText(Integer.toString(t + 1));
				return;
			}
		}
		PDFPageView p = (PDFPageView) pagesPanel.getComponent(max);
		// The loop stops with min and max adjacent. Choose max if its top has reached the scroll
		// position, otherwise min.
		if (p.getY() - SCROLL_MARGIN <= cy) {
			getToolbar().getjtfPage().setText(Integer.toString(max + 1));
		} else {
			getToolbar().getjtfPage().setText(Integer.toString(min + 1));
		}
		return;
	}

	/**
	 * @see com.solvalio.pdf.IPasswordHandler#getPassword()
	 */
	public byte[] getPassword(){
		// first, find parent frame if any
		Container c = getParent();
		// Walks up to the enclosing JFrame. c is null when the bean is not inside one.
		while( !(c instanceof JFrame) && c != null ){
			c = c.getParent();
		}
		
		// display password dialog
		PasswordDialog d = new PasswordDialog((JFrame) c);
		if( c != null){
			// center dialog over the parent frame
			d.setLocation(c.getX() + c.getWidth()/2 - d.getWidth()/2, c.getY() + c.getHeight()/2 - d.getHeight()/2);
		}
		d.show();
		return d.getPassword();
	}
	
	/**
	 * @see com.solvalio.pdfViewer.content.PdfDocument#print()
	 */
	public void print() throws PrinterException {
		if (document != null) document.print();
	}

	/**
	 * @see com.solvalio.pdfViewer.content.PdfDocument#print(java.awt.print.PrinterJob)
	 */
	public void print(PrinterJob job) throws PrinterException {
		if (document != null) document.print(job);
	}
	
	/**
	 * Set the page to be displayed
	 * 
	 * @param page
	 */
	public void setPage(int page){
		goToPage(page);
	}
	
	/**
	 * Get version information
	 * @return
	 */
	public static String getVersion(){
		if( LicenseCheck.isLicensed() ){
			return PDFViewerBean.DEMO_VERSION_TEXT;
		} else {
			return PDFViewerBean.VERSION_TEXT;
		}
	}
        
    /**
     * Sets the password handler function which should replace the default one
     * 
     * @param pwdHandler
     */
    public void setPasswordHandler(IPasswordHandler pwdHandler) {
    	// Used by every later loadPDF call; a document that is already loaded is unaffected.
    	passwordHandler = pwdHandler;
    }	
    
	/**
	 * @see com.solvalio.pdf.util.LicenseCheck#checkDailyKey(String)
	 */
	public static boolean setKey(String k){
		LicenseCheck.checkDailyKey(k);
		return isLicensed();
	}
	
	/***
	 * @see com.solvalio.pdf.util.LicenseCheck
	 */
	public static boolean isLicensed(){
		return LicenseCheck.isLicensed() ? false : true;
	}

	/**
	 * Load a PDF from the given source
	 * 
	 * @param source
	 * @throws PDFException
	 */
	public void loadPDF(PDFSource source) throws PDFException {
		try {
			InputStream in = source.getInputStream();
			try {
				loadPDF(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new PDFException("Error loading PDF: " + e.getMessage());
		}
	}

	/**
	 * Print the document; with no settings, or no job in them, the print dialog is shown.
	 */
	public void print(PrintSettings settings) throws PDFPermissionException, PrinterException {
		if (document != null) document.print(settings == null ? null : settings.getPrinterJob());
	}

	/**
	 * Handles a mouse event on the pages: the running text selection tool takes it, and the
	 * context menu of text; else the viewer scrolls the pages by dragging.
	 */
	protected void mouseEvent(MouseEvent evt) {
		TextSelectTool tool = getSelectTextTool();
		if (tool != null && (tool.isActive() || evt.isPopupTrigger())) {
			if (evt.getID() == MouseEvent.MOUSE_PRESSED) {
				tool.pagePressed(evt);
			} else if (evt.getID() == MouseEvent.MOUSE_DRAGGED) {
				tool.pageDragged(evt);
			} else {
				tool.pageReleased(evt);
			}
		} else {
			handleDrag(evt);
		}
	}

	/**
	 * Handles a scroll of the pages; the viewer shows the page at the top in the page field.
	 */
	protected void adjustmentValueChanged(AdjustmentEvent evt) {
		updatePageFromScroll(evt);
	}

	/**
	 * Handles a key pressed on the pages; the running text selection tool takes it.
	 */
	public void keyPressed(KeyEvent evt) {
		if (getSelectTextTool() != null && getSelectTextTool().isActive()) {
			getSelectTextTool().pageKeyPressed(evt);
		}
	}

	public IPDFDocument getDocument() {
		return document;
	}

	public IPasswordHandler getPasswordHandler() {
		return passwordHandler;
	}

	/**
	 * The magnification in percent
	 */
	public double getScale2D() {
		return getScale();
	}

	/**
	 * The zoom mode; this viewer has only the mode of a chosen magnification, 0.
	 */
	public int getZoomMode() {
		return 0;
	}

	/**
	 * Applies the zoom mode again, laying the pages out for the current magnification.
	 */
	public void setZoomMode(int mode) {
		setScale(getScale());
	}

	public int getPageCount() {
		return document == null ? 0 : document.getPageCount();
	}

	/**
	 * The page shown, from 1
	 */
	public int getPageNumber() {
		return ValueUtil.toInt(getToolbar().getjtfPage().getText());
	}

	/**
	 * The view of the page with the given number, from 1, or null
	 */
	public JComponent getPageView(int page) {
		if (page < 1 || page > pagesPanel.getComponentCount()) return null;
		return (JComponent) pagesPanel.getComponent(page - 1);
	}

	/**
	 * The group of the toolbars' tool buttons, of which one is selected at a time.
	 */
	public ButtonGroup getToolbarButtonGroup() {
		return toolbarButtonGroup;
	}

	/**
	 * The viewer's own root pane, whose glass pane takes the mouse for the running tool.
	 */
	public JRootPane getRootPane() {
		return viewerRootPane;
	}

	protected PageView createPageView(IPDFPage page) {
		return new PDFPageView(page);
	}

	/**
	 * Creates the thumbnail panel of the side pane; the viewer has none.
	 */
	protected JPanel createThumbPane() {
		return null;
	}

	public ThumbnailPanel getThumbnailPanel() {
		return thumbnailPanel;
	}

	/**
	 * Creates the select toolbar; the viewer has none.
	 */
	protected void createSelectToolbar() {
	}

	public SelectToolbar getSelectToolbar() {
		if (selectToolbar == null) {
			createSelectToolbar();
			if (selectToolbar != null) initSelectToolbarListeners();
		}
		return selectToolbar;
	}

	/**
	 * The hand button cancels the running tool.
	 */
	protected void initSelectToolbarListeners() {
		getToolbarButtonGroup().add(selectToolbar.getjbHand());
		selectToolbar.getjbHand().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ToolGlassPane glass = (ToolGlassPane) viewerRootPane.getGlassPane();
				if (glass.getTool() != null) glass.getTool().cancel();
			}
		});
	}

	/**
	 * Selects the hand, the tool that only scrolls, in the tool buttons' group.
	 */
	protected void resetToggleToolbar() {
		if (getSelectToolbar() != null) {
			getSelectToolbar().getjbHand().setSelected(true);
		} else {
			getToolbarButtonGroup().clearSelection();
		}
	}

	public CommentPanel getCommentPanel() {
		if (commentPanel == null) initCommentPane();
		return commentPanel;
	}

	/**
	 * Creates the comment panel; the viewer has none.
	 */
	protected void initCommentPane() {
	}

	public SignaturePanel getSignaturePanel() {
		if (signaturePanel == null) initSignaturePane();
		return signaturePanel;
	}

	/**
	 * Creates the signature panel; the viewer has none.
	 */
	protected void initSignaturePane() {
	}

	/**
	 * The attachment panel; the viewer has none.
	 */
	public AttachmentPanel getAttachmentPanel() {
		return attachmentPanel;
	}

	public PageViewPanel getPageViewPanel() {
		if (pageViewPanel == null) initPageViewPane();
		return pageViewPanel;
	}

	protected void initPageViewPane() {
		pageViewPanel = new PageViewPanel();
	}

	/**
	 * The text selection tool; the viewer has none.
	 */
	protected TextSelectTool getSelectTextTool() {
		return selectTextTool;
	}

	/**
	 * Starts selecting text on the pages with the text selection tool.
	 */
	protected void startTextSelection() {
		TextSelectTool tool = getSelectTextTool();
		if (tool != null) tool.attach(this, getPageViewPanel());
	}

	/**
	 * The manager of the selected annotations; the viewer has none.
	 */
	public AnnotationManager getAnnotationManager() {
		return annotationManager;
	}

	/**
	 * Creates the handler that opens and closes documents for a document's actions.
	 */
	protected IWindowHandler createWindowHandler() {
		return new IWindowHandler() {
			public void openDoc(PDFSource source) throws PDFException {
				loadPDF(source);
			}

			public void closeDoc(boolean askToSave) {
				clearDocument();
			}
		};
	}

	/**
	 * Creates the controller that submits the document's form data.
	 */
	protected SubmitController getSubmitController() {
		return new SubmitController();
	}

	/**
	 * Ends any editing in progress on the pages: the text typed in a text box becomes its contents.
	 */
	public void commitEdits() {
		for (Component page : pagesPanel.getComponents()) {
			for (Component c : ((Container) page).getComponents()) {
				if (c instanceof FreeTextComponentBase) {
					((FreeTextComponentBase) c).stopEditing();
				}
			}
		}
	}

	/**
	 * Shows a change of the document: the page it is on, or every page for -1, shows its
	 * annotations and is drawn again, with its thumbnail, and the comment and signature panels list
	 * the comments and signature fields as they now are. A moved page (type 3) takes its view and
	 * thumbnail along.
	 */
	public void documentChanged(DocumentEvent event) {
		if (event.getEventType() == 3) {
			JComponent view = getPageView(((Integer) event.getObject()).intValue() + 1);
			pagesPanel.remove(view);
			pagesPanel.add(view, event.getPageIndex());
			pagesPanel.revalidate();
			if (thumbnailPanel != null) thumbnailPanel.setDocument(document);
		}
		for (int i = 1; i <= pagesPanel.getComponentCount(); i++) {
			if (event.getPageIndex() < 0 || event.getPageIndex() == i - 1) {
				((PageView) getPageView(i)).refreshAnnotations();
				getPageView(i).repaint();
				if (thumbnailPanel != null) thumbnailPanel.refreshPage(document.getIPage(i - 1), i - 1);
			}
		}
		if (commentPanel != null) commentPanel.setDocument(document);
		// annotations added or deleted may be file attachments
		if (attachmentPanel != null && (event.getEventType() == 5 || event.getEventType() == 9 || event.getEventType() == 10)) {
			attachmentPanel.setDocument(document);
		}
		if (signaturePanel != null) signaturePanel.refresh();
	}

	/** Runs the action of the link or form field clicked on a page, if it has one. */
	private void pageClicked(MouseEvent evt) {
		Point p = SwingUtilities.convertPoint((Component) evt.getSource(), evt.getPoint(), pagesPanel);
		Component view = pagesPanel.getComponentAt(p);
		if (view instanceof PDFPageView) {
			p = SwingUtilities.convertPoint(pagesPanel, p, view);
			Action action = ((PDFPageView) view).getActionAt(p.x, p.y);
			if (action != null) {
				handleAction(action);
			}
		}
	}

	/**
	 * Runs a PDF action of the document: ResetForm sets the form's fields back to their default
	 * values; the named actions Close and Open close the document and open a chosen PDF through
	 * the window handler.
	 */
	public void handleAction(Action action) {
		if (action instanceof ResetForm && getAcroForm() != null) {
			try {
				getAcroForm().reset();
				// the pages and thumbnails draw the fields' values again
				repaint();
			} catch (PDFException e) {
				showError("Reset Form", e);
			}
		} else if (action instanceof NamedAction && "Close".equalsIgnoreCase(((NamedAction) action).getActionName())) {
			createWindowHandler().closeDoc(true);
		} else if (action instanceof NamedAction && "Open".equalsIgnoreCase(((NamedAction) action).getActionName())) {
			String path = FileDialogHelper.showFileDialog(this, null, true, FileDialogHelper.OPEN, new String[] { "pdf" }, "pdf");
			try {
				if (path != null) {
					createWindowHandler().openDoc(new FilePDFSource(path));
				}
			} catch (PDFException e) {
				showError("Open", e);
			}
		}
	}

	public AcroForm getAcroForm() {
		return document == null ? null : document.getAcroForm();
	}

	public boolean isCommentComponentsVisible() {
		return commentComponentsVisible;
	}

	/**
	 * Shows or hides the comment annotations on every page.
	 */
	public void setCommentComponentsVisible(boolean visible) {
		commentComponentsVisible = visible;
		for (int i = 0; i < pagesPanel.getComponentCount(); i++) {
			((PageView) pagesPanel.getComponent(i)).setCommentsVisible(visible);
		}
	}

	/**
	 * Sets how pages are laid out; this viewer lays them out one below the other in every mode.
	 */
	public void setPageMode(int mode) {
	}

	public boolean isTouchEnabled() {
		return ClientProperties.isTouchMode(this);
	}

	/**
	 * Shows the changed page in the pan and zoom window; the viewer has none.
	 */
	protected void refreshPanAndZoomTool(int pageIndex) {
	}

	protected void showError(String title, Throwable t) {
		Dialogs.showError(this, title, t.getMessage(), t);
	}

	/**
	 * Lists, in the client property ToolNoCancel, the commands that leave a running tool alone:
	 * zoom and page navigation.
	 */
	protected void initToolNoCancelList() {
		Vector nocancel = new Vector();
		nocancel.add(MAG_LESS_COMMAND);
		nocancel.add(MAG_MORE_COMMAND);
		nocancel.add(SET_PAGE_COMMAND);
		nocancel.add(PAGE_MORE_COMMAND);
		nocancel.add(PAGE_LESS_COMMAND);
		nocancel.add(PAGE_LAST_COMMAND);
		nocancel.add(PAGE_FIRST_COMMAND);
		putClientProperty("ToolNoCancel", nocancel);
	}

	/**
	 * Lays the toolbars out again, after their buttons changed.
	 */
	protected void updateToolbars() {
		getToolbar().revalidate();
	}
}
