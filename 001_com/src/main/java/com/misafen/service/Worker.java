/*
 * A Swing frame that runs maintenance work on a target database. The constructor builds the
 * controls, the six log styles and two log files. start() takes a StartMaintain instance, shows
 * source and target connection details and fills the client lists. Each press of the run button
 * becomes a task object that is handed to a background TaskWorker. Tasks call back into the
 * protected helpers here to log, count updates, warnings and errors, run SQL over a shared target
 * connection, read source metadata and run numbered scripts. start() must run before any action,
 * because it sets the maintain reference that every connection and metadata helper delegates to.
 */
package com.misafen.service;

import com.misafen.client.StartMaintain;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;

import javax.sql.RowSet;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import org.compiere.apps.SwingWorker;
import org.compiere.swing.CButton;
import org.compiere.swing.CCheckBox;
import org.compiere.swing.CComboBox;
import org.compiere.swing.CLabel;
import org.compiere.swing.CPanel;
import org.compiere.swing.CScrollPane;
import org.compiere.util.CCachedRowSet;
import org.compiere.util.KeyNamePair;

/**
 *	Worker frame: logs progress and runs maintenance tasks
 *	against the target database.
 */
public class Worker extends JFrame implements ActionListener {
	/**
	 *	Worker.
	 */
	public Worker() {
		// The window title and the first console line both come from messages[61], which the
		// static block fills before any instance is created.
		super(messages[61]);
		System.out.println(messages[61]);
		String text = messages[86];
			
		try {
			//	Init
			initLayout();
			Timestamp ts = new Timestamp(System.currentTimeMillis());
			// The base file name is built in four parts: the directory from system property
			// messages[84], a separator, messages[80], and the current timestamp. In the
			// timestamp, '.', '-' and ':' become '_' and only the first 19 characters are kept;
			// spaces then become '_' over the whole name. Example: a timestamp shaped yyyy-mm-dd
			// hh:mm:ss.fff becomes yyyy_mm_dd_hh_mm_ss, dropping the fraction.
			String fileName = (System.getProperty(messages[84], "")
					+ File.separator
					+ messages[80]
					+ ts.toString().replace('.', '_').replace('-', '_').replace(':', '_').substring(0, 19)).replace(' ', '_');
			File file = new File (fileName + messages[85]);
			// Both writers open with append set to false, so an existing file of the same name is
			// overwritten. fileWriter receives every logged line, while logWriter receives only
			// error and info lines (see writeToFiles).
			fileWriter = new BufferedWriter(new FileWriter(file, false));
			//
			logWriter = new BufferedWriter(new FileWriter(fileName + messages[81], false));
			//
			String fullName = file.getAbsolutePath();
			// The label shows the absolute path of the main log file, so the user can find it on
			// disk.
			logPathLabel.setText(fullName);
			// The first heading is logged only after both writers exist, so it reaches the file as
			// well as the pane.
			logHeading (messages[61]);
			logWithStyle (messages[79], NORMAL_STYLE);
			System.out.println(messages[83] + fullName);
			logLine (fullName);
		
		} catch (Exception e) {
			// A failure in layout or file setup ends in dispose(), which closes whatever had
			// already been opened.
			if (verbose)
				e.printStackTrace();
			System.err.println(e);
			dispose();
		}
		//
		new StringBuffer().append(text).append(messages[82]).toString();
	}	//	Worker

	/** File Writer					*/
	private BufferedWriter	fileWriter = null;
	/** Log Writer					*/
	private BufferedWriter	logWriter = null;
	/** Lines written to file		*/
	private int 			linesWritten = 0;
	
	/**	Log to panel 				*/
	private boolean			panelLogEnabled = true;
	/**	Log verbose details 		*/
	private boolean			verbose = false;
	/**	Log trace details 			*/
	private boolean			traceEnabled = false;
	/**	Write allowed in target 	*/
    private boolean			writeEnabled = true;

	/**	Target Database Connection	*/
	private Connection		connection = null;
	/**	GUI is updating				*/
	private boolean			updating = false;

	/** Start Maintain			*/
	private StartMaintain	maintain = null;
	/**	Dry run					*/
	protected boolean		dryRun = true;
	/** Cancel flag				*/
	protected boolean		cancelled = false;	
	/**	Table Names				*/
	private String[]		tableNames = null;
	/**	Prefixes				*/
	private String[]		prefixes = null;
	
	/**	Error Count				*/
	private int				errorCount = 0;
	/**	Warning Count			*/
	private int				warningCount = 0;
	/**	Update/Write Count		*/
	private int				updateCount = 0;
	
    
    /**	Possible Actions		*/
    private static final String[]	actionNames;
    /**
     * Action values equal their index in actionNames, whose index 0 is an empty entry meaning no
     * action is chosen.
     */
    private static final int		ACTION_LIST = 1;
    private static final int		ACTION_REPORT = 2;
    private static final int		ACTION_COPY = 3;	
    
    /**	Possible Target Modes 	*/
    private static final String[]	targetModes;
    /**
     * Target mode values equal their index in targetModes; index 0 means no target mode.
     */
    private static final int		TARGET_MODE_ONE = 1;
    private static final int		TARGET_MODE_TWO = 2;	
    
	/**	Possible Source Modes 	*/
	private static final String[]	sourceModes;
	/**
	 * Source mode values equal their index in sourceModes; index 0 means no source mode.
	 */
	private static final int		SOURCE_MODE_ONE = 1;
	private static final int		SOURCE_MODE_TWO = 2;
	
	/**	Style Normal			*/
	private static final String		NORMAL_STYLE;
	/**	Style Heading			*/
	private static final String		HEADING_STYLE;
	/**	Style Error				*/
	private static final String		ERROR_STYLE;
	/**	Style Info				*/
	private static final String		INFO_STYLE;
	/**	Style Detail			*/
	private static final String		DETAIL_STYLE;	
	/**	Style Debug				*/
	private static final String		DEBUG_STYLE;
	
	/**	Texts					*/
	private static String[]			messages;

	static {
		// Each text passes through prepare and then decode. The six style names produced here are
		// also the keys under which initLayout registers styles in logPane and under which
		// appendToPane looks them up.
		String[] strings = new String[120];
		INFO_STYLE = decode(prepare(""));
		DEBUG_STYLE = decode(prepare(""));
		ERROR_STYLE = decode(prepare(""));
		DETAIL_STYLE = decode(prepare(""));
		NORMAL_STYLE = decode(prepare(""));
		HEADING_STYLE = decode(prepare(""));
		strings[0] = decode(prepare(""));
		strings[1] = decode(prepare(""));
		strings[2] = decode(prepare(""));
		strings[3] = decode(prepare(""));
		strings[4] = decode(prepare(""));
		strings[5] = decode(prepare(""));
		strings[6] = decode(prepare(""));
		strings[7] = decode(prepare(""));
		strings[8] = decode(prepare(""));
		strings[9] = decode(prepare(""));
		strings[10] = decode(prepare(""));
		strings[11] = decode(prepare(""));
		strings[12] = decode(prepare(""));
		strings[13] = decode(prepare(""));
		strings[14] = decode(prepare(""));
		strings[15] = decode(prepare(""));
		strings[16] = decode(prepare(""));
		strings[17] = decode(prepare(""));
		strings[18] = decode(prepare(""));
		strings[19] = decode(prepare(""));
		strings[20] = decode(prepare(""));
		strings[21] = decode(prepare(""));
		strings[22] = decode(prepare(""));
		strings[23] = decode(prepare(""));
		strings[24] = decode(prepare(""));
		strings[25] = decode(prepare(""));
		strings[26] = decode(prepare(""));
		strings[27] = decode(prepare(""));
		strings[28] = decode(prepare(""));
		strings[29] = decode(prepare(""));
		strings[30] = decode(prepare(""));
		strings[31] = decode(prepare(""));
		strings[32] = decode(prepare(""));
		strings[33] = decode(prepare(""));
		strings[34] = decode(prepare(""));
		strings[35] = decode(prepare(""));
		strings[36] = decode(prepare(""));
		strings[37] = decode(prepare(""));
		strings[38] = decode(prepare(""));
		strings[39] = decode(prepare(""));
		strings[40] = decode(prepare(""));
		strings[41] = decode(prepare(""));
		strings[42] = decode(prepare(""));
		strings[43] = decode(prepare(""));
		strings[44] = decode(prepare(""));
		strings[45] = decode(prepare(""));
		strings[46] = decode(prepare(""));
		strings[47] = decode(prepare(""));
		strings[48] = decode(prepare(""));
		strings[49] = decode(prepare(""));
		strings[50] = decode(prepare(""));
		strings[51] = decode(prepare(""));
		strings[52] = decode(prepare(""));
		strings[53] = decode(prepare(""));
		strings[54] = decode(prepare(""));
		strings[55] = decode(prepare(""));
		strings[56] = decode(prepare(""));
		strings[57] = decode(prepare(""));
		strings[58] = decode(prepare(""));
		strings[59] = decode(prepare(""));
		strings[60] = decode(prepare(""));
		strings[61] = decode(prepare(""));
		strings[62] = decode(prepare(""));
		strings[63] = decode(prepare(""));
		strings[64] = decode(prepare(""));
		strings[65] = decode(prepare(""));
		strings[66] = decode(prepare(""));
		strings[67] = decode(prepare(""));
		strings[68] = decode(prepare(""));
		strings[69] = decode(prepare(""));
		strings[70] = decode(prepare(""));
		strings[71] = decode(prepare(""));
		strings[72] = decode(prepare(""));
		strings[73] = decode(prepare(""));
		strings[74] = decode(prepare(""));
		strings[75] = decode(prepare(""));
		strings[76] = decode(prepare(""));
		strings[77] = decode(prepare(""));
		strings[78] = decode(prepare(""));
		strings[79] = decode(prepare(""));
		strings[80] = decode(prepare(""));
		strings[81] = decode(prepare(""));
		strings[82] = decode(prepare(""));
		strings[83] = decode(prepare(""));
		strings[84] = decode(prepare(""));
		strings[85] = decode(prepare(""));
		strings[86] = decode(prepare(""));
		strings[87] = decode(prepare(""));
		strings[88] = decode(prepare(""));
		strings[89] = decode(prepare(""));
		strings[90] = decode(prepare(""));
		strings[91] = decode(prepare(""));
		strings[92] = decode(prepare(""));
		strings[93] = decode(prepare(""));
		strings[94] = decode(prepare(""));
		strings[95] = decode(prepare(""));
		strings[96] = decode(prepare(""));
		strings[97] = decode(prepare(""));
		strings[98] = decode(prepare(""));
		strings[99] = decode(prepare(""));
		strings[100] = decode(prepare(""));
		strings[101] = decode(prepare(""));
		strings[102] = decode(prepare(""));
		strings[103] = decode(prepare(""));
		strings[104] = decode(prepare(""));
		strings[105] = decode(prepare(""));
		strings[106] = decode(prepare(""));
		strings[107] = decode(prepare(""));
		strings[108] = decode(prepare(""));
		strings[109] = decode(prepare(""));
		strings[110] = decode(prepare(""));
		strings[111] = decode(prepare(""));
		strings[112] = decode(prepare(""));
		strings[113] = decode(prepare(""));
		strings[114] = decode(prepare(""));
		strings[115] = decode(prepare(""));
		strings[116] = decode(prepare(""));
		strings[117] = decode(prepare(""));
		strings[118] = decode(prepare(""));
		strings[119] = decode(prepare(""));
		// messages is assigned only after all 120 entries are filled, so instance code sees a
		// complete array.
		messages = strings;
		// Each option array starts with an empty entry, so combo index 0 means nothing is selected
		// and indices 1 to 3 line up with ACTION_LIST, ACTION_REPORT and ACTION_COPY.
		actionNames = new String[] {"", decode(prepare("")),
				decode(prepare("")),
				decode(prepare(""))};
		// The mode arrays follow the same layout: index 0 is empty, then index 1 for the ONE
		// constant and index 2 for the TWO constant.
		sourceModes = new String[] {"",
				decode(prepare("")),
				decode(prepare(""))};
		targetModes = new String[] {"",
				decode(prepare("")),
				decode(prepare(""))};
	}
	
	
	/** UI Panel			*/
	private CPanel 			mainPanel = new CPanel();
	/** Layout				*/
	private GridBagLayout 	gridLayout = new GridBagLayout();
	/** DB Label			*/
	private CLabel 			dbLabel = new CLabel();
	/** Log File Name Label	*/
	private CLabel 			logPathLabel = new CLabel();
	/** Source DB Label		*/
	private CLabel 			sourceDbLabel = new CLabel();
	/** Source Info Label	*/
	private CLabel 			sourceInfoLabel = new CLabel();
	/** Target DB Label		*/
	private CLabel 			targetDbLabel = new CLabel();
	/** Target Connection Info Label	*/
	private CLabel 			connectionInfoLabel = new CLabel();
	/** Execute Check		*/
	private CCheckBox 		executeCheck = new CCheckBox();
	/** Action Choice		*/
	private CComboBox 		actionCombo = new CComboBox(actionNames);
	/** Action Label		*/
	private CLabel 			actionLabel = new CLabel();
	/** Start Button		*/
	private CButton 		runButton = new CButton();
	/** Source NLS Label	*/
	private CLabel 			sourceNlsLabel = new CLabel();
	/** Target NLS Label	*/
	private CLabel 			targetNlsLabel = new CLabel();
	/** Status Panel 		*/
	private CPanel 			statusPanel = new CPanel ();
	/** Counts Label 		*/
	private CLabel 			countsLabel = new CLabel();
	/** Status Message Label 	*/
	private CLabel 			messageLabel = new CLabel();
	/** Log Scroll Pane		*/
	private CScrollPane 	scrollPane = new CScrollPane();
	/** Log Panel			*/
	private JTextPane 		logPane = new JTextPane();
	/** Document in Log Pane	*/
	private Document 		logDocument = logPane.getDocument();
	/** Status Layout		*/
	private FlowLayout 		flowLayout = new FlowLayout();
	/** Target Clients		*/
	private CComboBox 		targetClientCombo = new CComboBox();
	/** Source Data			*/
	private JCheckBox 		sourceDataCheck = new JCheckBox();
	/** Source Schema		*/
	private JCheckBox 		sourceSchemaCheck = new JCheckBox();
	/** Data Label			*/
	private CLabel 			dataLabel = new CLabel();
	/** Schema Label		*/
	private CLabel 			schemaLabel = new CLabel();
	/** Target Data			*/
	private JCheckBox 		targetDataCheck = new JCheckBox();
	/** Target Schema		*/
	private JCheckBox 		targetSchemaCheck = new JCheckBox();
	/** Mode Combo			*/
	private CComboBox 		targetModeCombo = new CComboBox(targetModes);
	/** Source Clients		*/
	private CComboBox 		sourceClientCombo = new CComboBox();
	/** Source Combo		*/
	private CComboBox 		sourceModeCombo = new CComboBox(sourceModes);
	/**	Source Label		*/
	CLabel 					sourceVersionLabel = new CLabel();
	/**	Target Label		*/
	CLabel 					targetVersionLabel = new CLabel();
	
	/**************************************************************************
	 *	Init UI.
     *  @throws Exception
     */
	private void initLayout() throws Exception {
		// One background colour is shared by the content pane, the main panel, the status panel
		// and the scroll viewport.
		Color UI_BACK = new Color (180, 180, 190);
		
		getContentPane().setBackground(UI_BACK);
		// DISPOSE_ON_CLOSE sends window closing into the overridden dispose(), which closes the
		// connection and files and then calls maintain.exit().
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		mainPanel.setLayout(gridLayout);
		dbLabel.setToolTipText(messages[116]);
		dbLabel.setText(messages[105]);
		sourceDbLabel.setToolTipText(messages[97]);
		sourceDbLabel.setText(messages[117]);
		targetDbLabel.setToolTipText(messages[99]);
		targetDbLabel.setText(messages[118]);
		executeCheck.setOpaque(false);
		executeCheck.setToolTipText(messages[110]);
		executeCheck.setText(messages[119]);
		actionLabel.setToolTipText(messages[109]);
		actionLabel.setText(messages[101]);
		runButton.setBackground(Color.pink);
		runButton.setText(messages[96]);
		logPane.setBackground(SystemColor.info);
		mainPanel.setBackground (UI_BACK);
		mainPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		statusPanel.setBackground(UI_BACK); 
		statusPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		statusPanel.setLayout(flowLayout);
		scrollPane.getViewport().setBackground(UI_BACK);
		scrollPane.setPreferredSize(new Dimension(400, 400));
		flowLayout.setAlignment(FlowLayout.LEFT);
		flowLayout.setVgap(10);
		sourceInfoLabel.setText("");
		logPathLabel.setText("");
		connectionInfoLabel.setRequestFocusEnabled(true);
		connectionInfoLabel.setText("");
		sourceNlsLabel.setText("");
		targetNlsLabel.setText("");
		sourceDataCheck.setToolTipText(messages[113]);
		sourceDataCheck.setSelected(true);
		sourceDataCheck.setText(messages[111]);
		sourceSchemaCheck.setToolTipText(messages[100]);
		sourceSchemaCheck.setSelected(true);
		sourceSchemaCheck.setText(messages[111]);
		dataLabel.setText(messages[106]);
		schemaLabel.setText(messages[98]);
		targetDataCheck.setToolTipText(messages[112]);
		targetDataCheck.setText(messages[102]);
		targetSchemaCheck.setToolTipText(messages[115]);
		targetSchemaCheck.setText(messages[102]);
		sourceVersionLabel.setText("");
		targetVersionLabel.setText("");
		// The main panel, status panel and log scroll pane are placed in the content pane with the
		// constraint strings messages[114], [103] and [104].
		getContentPane().add(mainPanel, messages[114]);
		getContentPane().add(statusPanel, messages[103]);
		getContentPane().add(scrollPane, messages[104]);
		scrollPane.getViewport().add(logPane, null);
		statusPanel.add(countsLabel, null);
		statusPanel.add(messageLabel, null);
		//  Main Panel
		mainPanel.add(dbLabel,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// Grid rows: row 0 holds the log path, rows 1 to 3 the source details, rows 4 to 6 the
		// target details, and row 7 the action combo, execute check and run button. Columns 4 and
		// 5 hold the data and schema checks, with their labels in row 0.
		mainPanel.add(logPathLabel,        new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(sourceDbLabel,        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(sourceInfoLabel,	new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(targetDbLabel,    new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
			,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(connectionInfoLabel, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(actionLabel,          new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(sourceNlsLabel,   new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		mainPanel.add(targetNlsLabel,   new GridBagConstraints(1, 5, 3, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		mainPanel.add(actionCombo,       new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(targetClientCombo,         new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		mainPanel.add(sourceDataCheck,      new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(sourceSchemaCheck,  new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(dataLabel,      new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(schemaLabel,    new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(targetDataCheck,     new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(targetSchemaCheck, new GridBagConstraints(5, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(targetModeCombo,   new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		mainPanel.add(executeCheck,        new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(runButton,        new GridBagConstraints(5, 7, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(sourceClientCombo,      new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		mainPanel.add(sourceModeCombo,       new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		mainPanel.add(sourceVersionLabel,      new GridBagConstraints(4, 3, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		mainPanel.add(targetVersionLabel,      new GridBagConstraints(4, 6, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		//
		executeCheck.setSelected(true);
		
		//	log style
		Style styleNormal = StyleContext.getDefaultStyleContext().getStyle(messages[107]);
		// The normal style is added as a child of the context style named messages[107]. The font
		// family is then set on that parent, and normal inherits it. The other five styles use
		// normal as their parent, so each only overrides bold, italic, colour or size.
		Style normal = logPane.addStyle(NORMAL_STYLE, styleNormal);
		StyleConstants.setFontFamily(styleNormal, messages[108]);
		//	all other styles derive from the normal style
		Style style = logPane.addStyle(HEADING_STYLE, normal);
		StyleConstants.setBold(style, true);
		//
		style = logPane.addStyle(ERROR_STYLE, normal);
		StyleConstants.setItalic(style, true);
		StyleConstants.setForeground(style, Color.red);
		//
		style = logPane.addStyle(INFO_STYLE, normal);
		StyleConstants.setItalic(style, true);
		StyleConstants.setForeground(style, Color.blue);
		//
		style = logPane.addStyle(DEBUG_STYLE, normal);
		StyleConstants.setForeground(style, Color.green.darker().darker());
		//
		style = logPane.addStyle(DETAIL_STYLE, normal);
		// Detail text is one point smaller than the size it inherits from normal; for example, an
		// inherited 12 becomes 11.
		StyleConstants.setFontSize(style, StyleConstants.getFontSize(style)-1);
		StyleConstants.setItalic(style, true);
		StyleConstants.setForeground(style, Color.darkGray);
		//
		logPane.setCursor(Cursor.getDefaultCursor());
		// Because the pane is not editable, text only enters through appendToPane, which always
		// inserts at the document end.
		logPane.setEditable(false);

		//	listeners
		runButton.addActionListener(this);
	}	//	initLayout

	/**************************************************************************
	 * 	Dispose
	 */	
	public void dispose () {
		
		// Shutdown runs in this order: the connection is closed with errors ignored, then both
		// writers are flushed and closed so buffered lines reach disk, then the frame is disposed,
		// and maintain.exit() is called last.
		try {
			if (connection != null)
				connection.close();
		} catch (Exception e2) {
		}
		//
		if (fileWriter != null ) {
			try {
				fileWriter.flush();
				fileWriter.close();
			} catch (Exception e) {
				System.err.println(e);
			}
		}
		//
		if (logWriter != null ) {
			try {
				logWriter.flush();
				logWriter.close();
			} catch (Exception e) {
				System.err.println(e);
			}
		}
		//
		super.dispose();
		maintain.exit();
	}	//	dispose

	/** Loop counter */
public static int loopCount = 0;
	
	/**
	 * 	Start - Init Source and Target Data
	 * 	@param maintain
	 */
	public void start(StartMaintain maintain) {
		// maintain must be set before openTargetConnection or any other helper runs, since they
		// all delegate to it.
		this.maintain = maintain;
		String targetURL = null;
		String sourceURL = null;
		//	Database Info
		try  {
			logLine("");
			logLine (messages[11]);
			//	Connect in Update mode
			DatabaseMetaData md = openTargetConnection(true).getMetaData ();
			targetURL = md.getURL ()+ messages[4] + md.getUserName();
			logLine (messages[7] + targetURL);
			logLine ("\t" + md.getDatabaseProductVersion());
			connectionInfoLabel.setText (targetURL);
			//
			String info = maintain.getTargetDB_NLS();
			targetNlsLabel.setText(info);
			logLine ("\t" + info);
			//	Client
			targetClientCombo.setModel(new DefaultComboBoxModel(
				this.maintain.getClientArray(false)));
			targetVersionLabel.setText(this.maintain.getVersionInfo(false));
		} catch (Exception e) {
			logError(messages[12] + e);
			System.err.println(e);
			dispose();
		}
		
		//	Prefixes
		StringBuffer sb = new StringBuffer();
		// The prefixes are loaded and cached here, then joined with messages[14] between entries.
		// Example: prefixes XX, YY and ZZ give XX + sep + YY + sep + ZZ, with no separator before
		// the first entry.
		String[] list = loadPrefixes();
		for (int i = 0; i < list.length; i++) {
			if (sb.length() > 0)
				sb.append(messages[14]);
			sb.append(list[i]);
		}
		// The joined prefixes are logged under messages[6] when the target data check is cleared,
		// and under messages[10] below when the source data check is set.
		if (!targetDataCheck.isSelected())
			logLine (messages[6] + sb.toString());
		
		
		logLine("");
		logLine (messages[15]);
		// Source URL, version and NLS text come from maintain, not from a connection opened in
		// this class.
		sourceURL = maintain.getSourceDBInfo();
		logLine (messages[7] + sourceURL);
		logLine ("\t" + maintain.getSourceDBVersion());
		sourceInfoLabel.setText (sourceURL);
		//
		String nlsInfo = maintain.getSourceDB_NLS();
		sourceNlsLabel.setText (nlsInfo);
		logLine ("\t" + nlsInfo);
		//
		sourceClientCombo.setModel(new DefaultComboBoxModel(
			this.maintain.getClientArray(true)));
		sourceVersionLabel.setText(this.maintain.getVersionInfo(true));
		
		//	Validate
		if (sourceURL == null || targetURL == null 
			|| sourceURL.length() == 0 || targetURL.length() == 0) {
			// A null or empty URL on either side is logged as an error and disposes the frame.
			logError (messages[3]);
			dispose();
		}
		// A source URL equal to the target URL is reported with messages[13] and disposes the
		// frame.
		if (sourceURL.equals(targetURL)) {
			logError (messages[13]);
			dispose();
		}
		
		//	Prefixes
		if (sourceDataCheck.isSelected())
			logLine (messages[10] + sb.toString());
		
		//	Log
		if ("".equals(System.getProperty(messages[8], "")))
			verbose = true;
		// Trace is only switched on when verbose is already set, so debug output only appears
		// together with detail output.
		if (verbose && "".equals(System.getProperty(messages[9], "")))
			traceEnabled = true;
		if ("".equals(System.getProperty(messages[5], "")))
			writeEnabled = false;
		
		//	Listeners
		sourceClientCombo.addActionListener(this);
		// Combo listeners are added only after setModel has loaded the client lists, so loading
		// them does not fire actionPerformed early. The call with a null event then sets the
		// initial enabled states and returns before any task logic.
		sourceModeCombo.addActionListener(this);
		targetClientCombo.addActionListener(this);
		targetModeCombo.addActionListener(this);
		actionCombo.addActionListener(this);
		//
		actionPerformed(null);
		//	show		
		pack();
		setVisible(true);
	}	//	start

	/**
	 * 	Action Listener
	 *	@param e event
	 */
	public void actionPerformed(ActionEvent e) {
		// setSelectedIndex calls below fire this listener again on the same combos. While updating
		// is set, those nested calls return at once instead of recursing.
		if (updating)
			return;
		updating = true;

		
		// With no selection, the client id stays -1, which the tests below treat the same as any
		// id below 1.
		int AD_ClientTo = -1;
		KeyNamePair kp = (KeyNamePair)targetClientCombo.getSelectedItem();
		if (kp != null)
			AD_ClientTo = kp.getKey();
		int AD_ClientFrom = -1;
		KeyNamePair kpFrom = (KeyNamePair)sourceClientCombo.getSelectedItem();
		if (kpFrom != null)
			AD_ClientFrom = kpFrom.getKey();
		int targetMode = targetModeCombo.getSelectedIndex();
		int sourceMode = sourceModeCombo.getSelectedIndex();
		int action = actionCombo.getSelectedIndex();
		//
		if (StartMaintain.INTERNALTEST) {
			System.out.println(messages[68] + AD_ClientFrom + messages[70] + sourceMode 
				+ messages[73] + sourceDataCheck.isSelected()
				+ messages[60] + sourceSchemaCheck.isSelected()
				);
			System.out.println(messages[74] + AD_ClientTo + messages[70] + targetMode 
					+ messages[71] + targetDataCheck.isSelected()
					+ messages[60] + targetSchemaCheck.isSelected()
					);
			System.out.println(messages[62] + action + messages[77] + executeCheck.isSelected()
				);
		}
		//	Only from or to 
		if (AD_ClientFrom < 1) {
			// When no source client is chosen, the source mode is reset to 0 and locked, and the
			// action combo is enabled.
			sourceMode = 0;
			sourceModeCombo.setSelectedIndex(sourceMode);
			sourceModeCombo.setEnabled(false);
			actionCombo.setEnabled(true);
		} else {
			// When a source client is chosen, the action is reset to 0 and locked, so only the
			// modes can select a task.
			action = 0;
			actionCombo.setSelectedIndex(action);
			actionCombo.setEnabled(false);
			sourceModeCombo.setEnabled(true);
		}
		//	Only from or to 
		if (AD_ClientTo < 1 && AD_ClientFrom < 1) {
			// The target mode stays usable whenever either client is set. Example: with no source
			// client and target client 11, the first block enables the action combo, but the else
			// branch here sets the action to 0 and locks it. An action therefore only stays
			// selectable when neither client is chosen.
			targetMode = 0;
			targetModeCombo.setSelectedIndex(targetMode);
			targetModeCombo.setEnabled(false);
			actionCombo.setEnabled(true);
		} else {
			action = 0;
			actionCombo.setSelectedIndex(action);
			actionCombo.setEnabled(false);
			targetModeCombo.setEnabled(true);
		}
		
		//	Enable Data/Schema
		boolean active = action == ACTION_COPY || sourceMode == SOURCE_MODE_TWO
			|| sourceMode == SOURCE_MODE_ONE;
		// The source data and schema checks are editable only for the copy action or for either
		// source mode.
		sourceDataCheck.setEnabled(active);
		sourceSchemaCheck.setEnabled(active);
		
		targetDataCheck.setEnabled(false);
		// The target checks are always locked and hold the inverse of the source checks; for
		// example, source data on gives target data off. These values are passed to CopyTask and
		// ReportTask.
		targetDataCheck.setSelected(!sourceDataCheck.isSelected());
		targetSchemaCheck.setEnabled(false);
		targetSchemaCheck.setSelected(!sourceSchemaCheck.isSelected());
		
		if (StartMaintain.INTERNALTEST) {
			System.out.println(messages[53] + AD_ClientFrom + messages[70] + sourceMode 
				+ messages[73] + sourceDataCheck.isSelected()
				+ messages[60] + sourceSchemaCheck.isSelected()
				);
			System.out.println(messages[57] + AD_ClientTo + messages[70] + targetMode 
					+ messages[71] + targetDataCheck.isSelected()
					+ messages[60] + targetSchemaCheck.isSelected()
					);
			System.out.println(messages[59] + action + messages[77] + executeCheck.isSelected()
				);
		}
		// updating is cleared before the button test, so the state changes above are complete
		// whether or not a task starts.
		updating = false;
		//
		if (e == null || e.getSource() != runButton)
			return;
		
		
		
		//	Start
		dryRun = executeCheck.isSelected();
		// A selected execute check sets dryRun to true. Only a real run, with the box cleared,
		// asks for the messages[55]/[75] confirmation, and declining it stops here.
		if (!dryRun) {
			if (!confirm(messages[55], messages[75]))
				return;
		}
		//	a declined confirmation falls through to the next candidate task
		Runnable task = null;
		// Candidates are tried in this order: source mode two, source mode one, target mode one,
		// target mode two, then the list, report and copy actions. Since the blocks above lock the
		// action combo whenever a client is chosen, a mode and an action are not both selectable
		// at once.
		if (sourceMode == SOURCE_MODE_TWO
			&& confirm (sourceModes[sourceMode],
				messages[58] + kpFrom + messages[69] + messages[54])) {
			// The third CopyTask argument separates the source modes: false for mode two and true
			// for mode one. The copy action below also passes true.
			task = new CopyTask(this, sourceModes[sourceMode], false, 
				AD_ClientFrom, sourceDataCheck.isSelected(),
				sourceSchemaCheck.isSelected(),
				AD_ClientTo, targetDataCheck.isSelected(),
				targetSchemaCheck.isSelected());
		} else if (sourceMode == SOURCE_MODE_ONE
			&& confirm (sourceModes[sourceMode],
					messages[66] + kpFrom + messages[69] + messages[54])) {
			task = new CopyTask(this, sourceModes[sourceMode], true, 
				AD_ClientFrom, sourceDataCheck.isSelected(),
				sourceSchemaCheck.isSelected(),
				AD_ClientTo, targetDataCheck.isSelected(),
				targetSchemaCheck.isSelected());
		} else if (targetMode == TARGET_MODE_ONE
			&& confirm (targetModes[targetMode],
					messages[65] + kp + messages[78] + messages[54])) {
			// ReplicationTask receives true for target mode one and false for target mode two,
			// together with the target client id.
			task = new ReplicationTask(this, targetModes[targetMode], true, 
				AD_ClientTo);
		} else if (targetMode == TARGET_MODE_TWO
			&& confirm (targetModes[targetMode],
					messages[65] + kp + messages[63] + messages[54])) {
			task = new ReplicationTask(this, targetModes[targetMode], false, 
				AD_ClientTo);
		} else if (action == ACTION_LIST
			&& confirm (actionNames[action], actionNames[action]
    			+ messages[54])) {
    		task = new ListTask(this, actionNames[action]);
    	} else if (action == ACTION_REPORT
    		&& confirm (actionNames[action], actionNames[action] + messages[76]
    				 + actionNames[ACTION_LIST]
    				 + messages[72] + messages[54])) {
    		// ReportTask receives only the two data flags; the schema checks do not affect it.
    		task = new ReportTask(this, actionNames[action],
    			sourceDataCheck.isSelected(), 
    			targetDataCheck.isSelected());
    	} else if (action == ACTION_COPY
    		&& confirm (actionNames[action], actionNames[action] + messages[76]
    				 + actionNames[ACTION_LIST] + messages[67] 
    				 + actionNames[ACTION_REPORT]
    				 + messages[56] + messages[54])) {
    		task = new CopyTask(this, actionNames[action], true, 
    			AD_ClientFrom, sourceDataCheck.isSelected(),
				sourceSchemaCheck.isSelected(),
				AD_ClientTo, targetDataCheck.isSelected(),
				targetSchemaCheck.isSelected());
    	}
    	// A task starts only when a branch was both selected and confirmed. Otherwise a warning
    	// shows messages[64] followed by the action index; for example, a declined copy
    	// confirmation shows that text with 3.
    	if (task != null) {
    		startTask(task);
			return;
    	}
    	JOptionPane.showMessageDialog(this, 
    		messages[64] + action + "", messages[61], JOptionPane.WARNING_MESSAGE);
    }   //  actionPerformed
    
    /**************************************************************************
     * 	Confirm Message
     *	@param Title
     *	@param Message
     *	@return true if confirmed
     */
	private boolean confirm(String Title, String Message) {
		// Only the Yes button returns true; No or closing the dialog both return false.
		if (JOptionPane.showConfirmDialog(this, Message, Title,
			JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			return true;
		return false;
	}	//	confirm
	

	/**
	 * 	Start Task
	 *	@param task task
	 */
	private void startTask(Runnable task) {
		if (StartMaintain.INTERNALTEST) {
		}
		System.out.println(messages[95]);
		//	Reset Counts
		errorCount = 0;
		// The error, warning and update counters are reset before the worker starts, so the counts
		// shown cover only this task.
		warningCount = 0;
		updateCount = 0;
		//
		SwingWorker worker = new TaskWorker(this, task);
		worker.start();
		if (StartMaintain.INTERNALTEST) {
		}
		System.out.println(messages[94]);
	}	//	startTask

	/**
	 * 	Set Busy / Free
	 *	@param idle true to enable the controls, false while busy
	 */
	protected void setIdle(boolean idle) {
		if (StartMaintain.INTERNALTEST) {
		}
		System.out.println(messages[19] + idle);
		
		// While busy, the frame and log pane show the wait cursor, and the run button, action
		// combo and execute check are disabled. The other combos and checks keep their state.
		if (idle) {
			this.setCursor(Cursor.getDefaultCursor());
			logPane.setCursor(Cursor.getDefaultCursor());
		} else {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			logPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		//
		runButton.setEnabled(idle);
		actionCombo.setEnabled(idle);
		executeCheck.setEnabled(idle);
	}	//	setIdle

	/**
	 * 	Load Prefixes
	 *	@return prefixes
	 */
	protected String[] loadPrefixes() {
		// After the first call the cached array is returned unchanged, without querying again.
		if (prefixes != null)
			return prefixes;
		ArrayList<String> list = new ArrayList<String>();
		// Three fixed entries come first, followed by the rows of two queries, messages[21] and
		// messages[22], run on the kept target connection.
		String fixed = messages[24];
		list.add(fixed);
		fixed = messages[25];
		list.add(fixed);
		fixed = messages[23];
		list.add(fixed);
		String sql = messages[21];
		PreparedStatement pstmt = null;
		//
		try {
			pstmt = openTargetConnection(true).prepareStatement(sql);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				String prefix = rs.getString(1);
				// Only non-null values longer than one character are added, in upper case.
				// Example: "x" is skipped and "ab" is added as "AB".
				if (prefix != null && prefix.length() > 1 && !list.contains(prefix))
					list.add(prefix.toUpperCase());
			}
			rs.close();
			pstmt.close();
			pstmt = null;
		} catch (Exception e) {
			// A failing query is logged as an exception, which counts as an error, and the method
			// moves on, so the result holds whatever was gathered.
			logException(messages[20], e);
		}
		// This close only has an effect when the query threw before pstmt was set to null.
		try {
			if (pstmt != null)
				pstmt.close();
		} catch (Exception e) {
		}
		pstmt = null;
		//	
		sql = messages[22];
		//
		try {
			pstmt = openTargetConnection(true).prepareStatement(sql);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				String prefix = rs.getString(1);
				if (prefix != null && prefix.length() > 1 && !list.contains(prefix))
					list.add(prefix.toUpperCase());
			}
			rs.close();
			pstmt.close();
			pstmt = null;
		} catch (Exception e) {
			logException(messages[26], e);
		}
		try {
			if (pstmt != null)
				pstmt.close();
		} catch (Exception e) {
		}
		//
		prefixes = new String[list.size()];
		// The cached array keeps list order: the fixed entries, then the first query's rows, then
		// the second query's rows.
		list.toArray(prefixes);  
		return prefixes;
	}	//	loadPrefixes

	/**
	 * 	Starts with Prefix
	 *	@param tableName Table Name
	 *	@return true if the table name starts with a known prefix
	 */
	protected boolean startsWithPrefix(String tableName) {
		if (tableName == null)
			return false;
		// loadPrefixes fills prefixes if needed. The table name is upper-cased before each
		// comparison, so "ab_x" matches a prefix "AB"; a null name returns false.
		loadPrefixes();
		//
		boolean found = false;
		for (int i = 0; i < prefixes.length; i++) {
			if (tableName.toUpperCase().startsWith(prefixes[i]))
				return true;
		}
		return found;
	}	//	startsWithPrefix

	/**
	 * 	Log Error
	 *	@param msg message
	 */
	protected void logError(String msg) {
		// Each error adds to errorCount. Once the count passes 200, on the 201st error,
		// messages[37] is logged and the frame is disposed.
		errorCount++;
		logWithStyle (msg, ERROR_STYLE);
		if (errorCount > 200) {
			logLine (messages[37]);
			dispose();
		}
	}	//	logError

	/**
	 * 	Log Exception
	 *	@param msg message
	 *	@param e exception
	 */
	protected void logException(String msg, Exception e) {
		errorCount++;
		if (verbose) {
			// Both branches log the same first line. Verbose adds one pane line per stack frame,
			// prefixed by messages[38]; these go through appendToPane and leave the status label
			// unchanged.
			logWithStyle (msg + messages[32] + e.toString(), ERROR_STYLE);
			StackTraceElement[] stack = e.getStackTrace();
			for (int i = 0; i < stack.length; i++) {
				appendToPane (messages[38] + stack[i].toString(), ERROR_STYLE, true);
			}
		} else {
			logWithStyle (msg + messages[32] + e.toString(), ERROR_STYLE);
		}
		
		// The same 200 limit applies here, and the counter is shared with logError and addCounts.
		if (errorCount > 200) {
			logLine (messages[37]);
			dispose();
		}
	}	//	logException

	/**
	 * 	Log Warning
	 *	@param msg message
	 */
	protected void logWarning(String msg) {
		// Warnings are counted and go through appendToPane in info style, so they reach the pane
		// and files but do not change the status label.
		warningCount++;
		appendToPane (msg, INFO_STYLE, true);
	}	//	logWarning

	/**
	 * 	Log Info
	 *	@param msg message
	 */
	protected void logInfo(String msg) {
		logWithStyle (msg, INFO_STYLE);
	}	//	logInfo

	/**
	 * 	Log Heading
	 *	@param msg message
	 */
	protected void logHeading(String msg) {
		logWithStyle (msg, HEADING_STYLE);
	}	//	logHeading

	/**
	 * 	Log Line
	 *	@param msg message
	 */
	protected void logLine(String msg) {
		// When panelLogEnabled is false, normal lines are skipped entirely, including file output.
		if (panelLogEnabled)
			appendToPane (msg, NORMAL_STYLE, true);
	}	//	logLine

	/**
	 * 	Log Detail (verbose)
	 *	@param msg
	 */
	protected void logDetail(String msg) {
		// Detail lines appear only when verbose, and they then also reach the files through
		// appendToPane.
		if (verbose)
			appendToPane(msg, DETAIL_STYLE, true);
	}	//	logDetail

	/**
	 * 	Log Debug (only if trace is enabled)
	 *	@param msg
	 */
	protected void logDebug(String msg) {
		// Debug lines appear only when traceEnabled, which start() sets only together with
		// verbose.
		if (traceEnabled)
			appendToPane(msg, DEBUG_STYLE, true);
	}	//	logDebug

	/**
	 * 	Log Debug Line
	 * 	@param msg message
	 * 	@param newLine add LF
	 */
	protected void logDebugLine(String msg, boolean newLine) {
		// Passing newLine as false lets a caller build one pane line from several calls.
		if (traceEnabled)
			appendToPane(msg, DEBUG_STYLE, newLine);
	}	//	logDebugLine
	
	/**
	 * 	Log with Style
	 * 	@param msg message
	 * 	@param style style
	 */
	private void logWithStyle(String msg, String style) {
		// The status label is red for errors, yellow for info and black otherwise. The counts
		// label is refreshed last, so it includes the increment logError makes before calling
		// here.
		if (ERROR_STYLE.equals(style)) {
			messageLabel.setForeground(Color.red);
		} else if (INFO_STYLE.equals(style)) {
			messageLabel.setForeground(Color.yellow);
		} else {
			messageLabel.setForeground(Color.black);
		}
		messageLabel.setText(msg);
		appendToPane(msg, style, true);
		countsLabel.setText(getCountsText());
	}	//	logWithStyle

	/**
	 * 	Get Counts Text
	 * 	@return counts text
	 */
	protected String getCountsText() {
		// Example: 5 updates, 1 warning and 0 errors give messages[2] + "5" + messages[1] + "1" +
		// messages[0] + "0".
		StringBuffer sb = new StringBuffer();
		sb.append(messages[2]) 
			.append(updateCount).append(messages[1])
			.append(warningCount).append(messages[0])
			.append(errorCount);
		return sb.toString();
	}	//	getCountsText
	
	/**
	 * 	Add Counts
	 * 	@param updated updated
	 * 	@param warning warning
	 * 	@param error error
	 */
	protected void addCounts (int updated, int warning, int error) {
		// Adds totals reported by a task. The counts label shows them only on the next
		// logWithStyle call, and the 200-error limit is not checked here.
		updateCount += updated;
		warningCount += warning;
		errorCount += error;
	}	//	addCounts

	/**
     * 	Write Text to Text Pane
     * 	@param msg message
     * 	@param style style
     * 	@param newLine new Line
     */
    private void appendToPane(String msg, String style, boolean newLine)
    {
    	try
        {
    		// getStyle looks up the style that initLayout registered under the same name.
    		Style aStyle = logPane.getStyle(style);
    		String text = msg;
    		String crlf = "\n";
    		// A heading gets a newline before and after it, whatever newLine says, which leaves a
    		// blank line above it.
    		if (HEADING_STYLE.equals(style)) {
    			text = crlf + msg + crlf;
    		} else if (newLine) {
    			text = msg + "\n";
    		}
            // Inserting at the current length appends the text. On a BadLocationException the
            // message is still written to the files below.
            logDocument.insertString(logDocument.getLength(), text, aStyle);
        }
        catch(BadLocationException exc)
        {
        	System.err.println(messages[87] + exc);
        }
        // Moving the caret to the end keeps the newest line in view.
        logPane.setCaretPosition(logDocument.getLength());
        
        writeToFiles (msg, style);
	}	//	appendToPane

	/**
	 * 	Write to Files
	 *	@param msg message
	 *	@param style style
	 */
	private void writeToFiles(String msg, String style) {
		// Console output goes as follows: errors to standard error, info to standard output, and
		// other lines to standard output only while fileWriter is null.
		if (ERROR_STYLE.equals(style))
			System.err.println(msg);
		if (INFO_STYLE.equals(style))
			System.out.println(msg);
		//
		if (fileWriter != null ) {
			try {
				if (ERROR_STYLE.equals(style)) {
					// Errors and info lines are wrapped between messages[90] or [93] and
					// messages[91]. Errors are flushed at once instead of waiting for the ten-line
					// flush.
					fileWriter.write(messages[90] + msg + messages[91]);
					fileWriter.flush();
				} else if (INFO_STYLE.equals(style)) {
					fileWriter.write(messages[93] + msg + messages[91]);
				} else if (HEADING_STYLE.equals(style)) {
					// A heading is preceded by an empty line in the file.
					fileWriter.newLine();
					fileWriter.write (msg);
				} else {
					fileWriter.write (msg);
				}
				fileWriter.newLine();
				//	
				linesWritten++;
				if (linesWritten % 10 == 0) {
					fileWriter.flush();
				}
			} catch (IOException e) {
				// On a write failure the writer is dropped, and every later message goes to
				// standard output through the else branch.
				System.err.println(messages[92]);
				System.err.println(e);
				System.out.println(msg);
				System.err.println(messages[89]);
				fileWriter = null;
			}
		} else {
			System.out.println(msg);
		}
		
		// logWriter receives only error and info lines, and each one is flushed as it is written.
		if (logWriter != null ) {
			try {
				if (ERROR_STYLE.equals(style)){
					logWriter.write(msg);
					logWriter.newLine();
					logWriter.flush();
				}
				
				if (INFO_STYLE.equals(style)){
					logWriter.write(msg);
					logWriter.newLine();
					logWriter.flush();
				}
				
			} catch (IOException e) {
				System.err.println(messages[92]);
				System.err.println(e);
				System.err.println(messages[89]);
				// A failure here drops only logWriter; fileWriter keeps working.
				logWriter = null;
			}
		}
	}	//	writeToFiles
	
	/**
	 * 	Executing Update
	 *	@param sql sql
	 *	@param needWriteAccess true if write access is needed
	 *	@return number of rows updated
	 */
	protected int executeUpdate (String sql, boolean needWriteAccess) {
		int retValue = -1;
		boolean error = false;
		// Returns -1 without running the SQL when write access is needed but disabled, or when
		// dryRun is set. In a dry run the SQL is still shown through logDebug.
		if (needWriteAccess && !writeEnabled) {
			appendToPane(messages[33], NORMAL_STYLE, true);
		} else if (!dryRun) {
			Statement stmt = null;
			try {
				// The connection is reused across calls and reopened through openTargetConnection
				// when it is null or closed.
				if (connection == null || connection.isClosed())
					connection = openTargetConnection(true);
				// The savepoint lets a statement that touched more than one row be undone on its
				// own.
				Savepoint sp = connection.setSavepoint(messages[31]);
				stmt = connection.createStatement();
				retValue = stmt.executeUpdate(sql);
				stmt.close();
				stmt = null;
				// Example: an UPDATE matching 3 rows is rolled back to the savepoint, logged as an
				// error, and 3 is returned. Exactly one row, or SQL starting with messages[35],
				// [34] or [29], commits and counts one update. Any other count, such as 0, commits
				// and logs a warning.
				if (retValue > 1) {
					connection.rollback(sp);
					logError(messages[36] + retValue + messages[28]	+ sql);
				} else if (retValue == 1 || sql.startsWith(messages[35])
					|| sql.startsWith(messages[34])
						|| sql.startsWith(messages[29])) {
					connection.commit();
					updateCount++;
				} else {
					connection.commit();
					logWarning(messages[27] + retValue + messages[30] + sql);
				}
			} catch (SQLException e) {
				//	Constraint Violated
				if (e.getErrorCode() == 2292) {
					// Error code 2292 returns 0 as a warning. Other failures are logged as errors
					// and suppress the debug line.
					retValue = 0;
					logWarning(e.getMessage()
						+ messages[32] + sql);
				} else {
					logError(e.getMessage() + messages[32] + sql);
					error = true;
				}
			} catch (Exception e) {
				logError(e.getMessage() + messages[32] + sql);
				error = true;
			}
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
		}
		// Only statements that did not fail are echoed at debug level.
		if (!error)
			logDebug(sql);
		
		return retValue;
	}	//	executeUpdate
	
	/**
	 * 	Executing Quick Update
	 *	@param sql sql
	 *	@param needWriteAccess true if write access is needed
	 *	@return number of rows updated
	 */
	protected int executeQuickUpdate (String sql, boolean needWriteAccess) {
		int retValue = -1;
		boolean error = false;
		if (needWriteAccess && !writeEnabled) {
			appendToPane(messages[33], NORMAL_STYLE, true);
		} else if (!dryRun) {
			Statement stmt = null;
			try {
				if (connection == null || connection.isClosed())
					connection = openTargetConnection(true);
				//
				connection.setSavepoint(messages[31]);
				stmt = connection.createStatement();
				retValue = stmt.executeUpdate(sql);
				stmt.close();
				stmt = null;
				connection.commit();
				updateCount++;
			} catch (Exception e) {
				logError(e.getMessage() + messages[32] + sql);
				error = true;
			}
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
		}
		if (!error)
			logDebug(sql);
		
		return retValue;
	}	//	executeQuickUpdate
	
	/**
	 * 	Is Dry Run
	 * 	@return true if dry run
	 */
	protected boolean isDryRun() {
		// Tasks read the dry-run flag through this method; it is set from the execute check at
		// every run.
		return dryRun;
	}	//	isDryRun
	
	/**
	 * 	Write Access Enabled
	 * 	@return true if write access
	 */
	protected boolean isWriteAllowed() {
		return writeEnabled;
	}	//	isWriteAllowed

	/**
	 * 	Get Target connection
	 * 	@param keep true to keep the connection for reuse
	 * 	@return connection
	 * 	@throws Exception on error
	 */
	protected Connection openTargetConnection(boolean keep) throws Exception{
		// keep is passed through unchanged to maintain.
		return maintain.getTargetConnection(keep);
	}
	
	/**
	 * 	Get Target Info
	 *	@param tableName table name or null
	 *	@param type kind of meta data
	 * 	@return row set
	 */
	protected RowSet getTargetDatabaseInfo (String tableName, String type) {
		
		// This and the other source and target lookups below delegate to maintain, so they need
		// start() to have run.
		return maintain.getTargetDatabaseInfo(tableName, type);
	}	//	getTargetDatabaseInfo

	/**
	 * 	Get Source connection
	 * 	@return connection
	 * 	@throws Exception on error
	 */
	protected Connection openSourceConnection() throws Exception{
		return maintain.getSourceConnection();
	}
	
	/**
	 * 	Get Source Info
	 *	@param tableName table name or null
	 *	@param type kind of meta data
	 * 	@return row set
	 */
	protected RowSet getSourceDatabaseInfo (String tableName, String type) {
		
		return maintain.getSourceDatabaseInfo(tableName, type);
	}	//	getSourceDatabaseInfo
	
	/**
	 * 	Get Source Row Set
	 * 	@param sql sql
	 * 	@return row set
	 */
	protected RowSet getSourceRowSet (String sql) {
		return maintain.getSourceRowSet(sql);
	}	//	getSourceRowSet

	/**************************************************************************
	 * 	Run SQLPlus Scripts
	 *	@param folderSuffix folder suffix
	 */
	protected void runSqlPlusScripts (String folderSuffix) {
		// The script base URL is messages[41], plus the release when it sorts after messages[51]
		// under String.compareTo, plus folderSuffix.
		String prefix = messages[41];
		//	Defaults
		String release = maintain.getRelease();
		if (release.compareTo(messages[51]) > 0)
			prefix += release + "";
		String srcPrefix = prefix + folderSuffix + "";
		//
		if (dryRun) {
			// A dry run only logs a heading and runs nothing.
			logHeading (messages[46]);
			return;
		} else {
			logHeading (messages[49]);
		}
		//
		File tmpFile = null;
		try {
			// Scripts are numbered from 1 upward. The loop ends when downloadFile returns false or
			// an exception stops it; for example, with scripts 1 and 2 present and 3 missing, two
			// scripts run.
			for (int i = 1; true; i++) {
				String url = srcPrefix + i + messages[45];
				URL srcURL = new URL(url);
				// Each script is downloaded to its own temporary file, whose name includes the
				// script number.
				tmpFile = File.createTempFile(messages[47] + i, null);
				logLine (messages[50]);
				//	Download from Source
				if (!FileDownloader.downloadFile (srcURL, tmpFile)) {
					break;
				}
				//	Run SQL Plus
				String script = messages[44] + folderSuffix
					+ messages[42] + i + messages[52];
				logLine (script);
				System.out.println(script);
				String exec = maintain.getSqlPlusCmd (tmpFile.getAbsolutePath());
				logDetail (exec);
				// The command line comes from maintain.getSqlPlusCmd for the temporary file path.
				Process process = Runtime.getRuntime().exec (exec);
				//	Stream Pumps
				StreamPumpThread outThread = new StreamPumpThread (this, process.getInputStream(), false);
				outThread.start();
				StreamPumpThread errorThread = new StreamPumpThread (this, process.getErrorStream(), true);
				errorThread.start();
				//	Exit Code of SQL Plus
				int exitCode = process.waitFor();
				// After the process exits, each pump thread gets up to one second to pass on its
				// remaining output.
				try { outThread.join (1000); } catch (InterruptedException exIn) {}
				try { errorThread.join (1000); } catch (InterruptedException exIn) {}
				// Exit code 0 is logged as a normal line; any other code is logged as an error
				// together with the code.
				if (exitCode == 0) {
					logLine (messages[48] + folderSuffix + " "
							+ i + messages[43]);
				} else {
					logError (messages[48] + folderSuffix + " "
						+ i + messages[40] + exitCode);
				}
				//	Clean Up
				tmpFile.delete();
				tmpFile = null;
			}
		} catch (Exception e) {
			// A FileNotFoundException ends the loop without logging; any other exception is logged
			// and also ends it.
			if (!(e instanceof FileNotFoundException))
				logException(messages[39], e);
		}
		// Deletes the temporary file of an iteration that an exception interrupted.
		try {
			if (tmpFile != null)
				tmpFile.delete();
		} catch (Exception ee) {}
	}	//	runSqlPlusScripts

	/**
	 * 	Is Known Source Table
	 * 	@param tableName table name
	 * 	@return true if table is known
	 */
	protected boolean isKnownTable(String tableName) {
		//	All Tables in Database
		if (tableNames == null) {
			// The cached list starts with messages[17], followed by each name returned by query
			// messages[16] on the source connection.
			ArrayList<String> list = new ArrayList<String>();
			list.add(messages[17]);
			
			//	Tables
			String sql =  messages[16];				
			PreparedStatement pstmt = null;
			try {
				pstmt = openSourceConnection().prepareStatement(sql);
				ResultSet rs = pstmt.executeQuery();
				while (rs.next()) {				
						list.add(rs.getString(1));
				}
				rs.close();
				pstmt.close();
				pstmt = null;
			} catch (Exception e) {
				logException(messages[18], e);
				e.printStackTrace();
			}
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}
			//
			tableNames = new String[list.size()];
			list.toArray(tableNames);
		}
		
		// tableName must not be null. The lookup upper-cases it and uses binary search, which only
		// finds entries reliably when tableNames is in ascending order.
		tableName = tableName.toUpperCase();
		int pos = Arrays.binarySearch(tableNames, tableName);
		return pos >= 0;
	}	//	isKnownTable

	/**
	 * 	Get Cached RowSet
	 * 	@param rs row set
	 * 	@return cached row set
	 * 	@throws Exception
	 */
	protected RowSet toCachedRowSet (ResultSet rs) throws Exception {
		// The rows are copied into a cached row set and then rs is closed, so the caller must not
		// read rs afterwards.
		RowSet crs =  CCachedRowSet.getRowSet(rs);
		rs.close();
		return crs;
	}	//	toCachedRowSet
	
	/**
	 * 	Log rows
	 * 	@param rs result set
	 * 	@throws Exception
	 */
	protected void logRows (ResultSet rs) throws Exception {
		ResultSetMetaData md = rs.getMetaData();
		int row = 0;
		while (rs.next())
		{
			StringBuffer sb = new StringBuffer();
			// Rows are numbered from 0 and columns are separated by messages[14], with each label
			// written directly before its value. Output appears only when verbose.
			sb.append(row++).append(messages[88]);
			for (int i = 1; i <= md.getColumnCount(); i++)
			{
				if (1!=i)
					sb.append(messages[14]);
				sb.append(md.getColumnLabel(i)).append("").append(rs.getString(i));
			}
			logDetail (sb.toString());
		}
	}	//	logRows

	/**
	 * 	Log 1st row
	 * 	@param rs result set
	 * 	@throws Exception
	 */
	protected void logFirstRow (ResultSet rs) throws Exception {
		// Reads the current row without advancing the cursor, so the caller must already have
		// called next(). Nothing is logged unless verbose is set.
		ResultSetMetaData md = rs.getMetaData();
		StringBuffer sb = new StringBuffer();
		for (int i = 1; i <= md.getColumnCount(); i++)
		{
			if (1!=i)
				sb.append(messages[14]);
			sb.append(md.getColumnLabel(i)).append("").append(rs.getString(i));
		}
		logDetail (sb.toString());
	}	//	logFirstRow

	/**
	 * 	First step of decoding a stored text
	 * 	@param text stored text
	 * 	@return characters
	 */
	private static char[] prepare(String text) {
		// Converts the text to a char array. A one-character text has that character XORed with a
		// fixed value before decode runs.
		char[] chars = text.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x71;
		return chars;
	}	//	prepare

	/**
	 * 	Second step of decoding a stored text
	 * 	@param chars characters from prepare
	 * 	@return decoded text
	 */
	private static String decode(char[] chars) {
		int i = 0;
		// Each character is XORed with one of five keys chosen by its position modulo 5, so
		// positions 0, 5 and 10 share a key. The result is interned, so equal texts share one
		// String instance.
		do {
			int key;
			switch (i % 5) {
				case 0:
					key = 91;
					break;
				case 1:
					key = 119;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 109;
					break;
				default:
					key = 113;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}	//	decode
	
}	//	Worker
