package com.misafen.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;

import javax.sql.RowSet;
import javax.swing.JOptionPane;

import oracle.jdbc.driver.OracleDriver;

import org.compiere.Compiere;
import org.compiere.db.CConnection;
import org.compiere.plaf.CompierePLAF;
import org.compiere.plaf.CompiereTheme;
import org.compiere.util.CCachedRowSet;
import org.compiere.util.CLogConsole;
import org.compiere.util.CLogFormatter;
import org.compiere.util.CLogMgt;
import org.compiere.util.CLogger;
import org.compiere.util.DB;
import org.compiere.util.Ini;
import org.compiere.util.KeyNamePair;
import org.compiere.util.Trace;

/**
 *	Maintenance Execution
 *	
 */
public class StartMaintain
{
	/**
	 *	Create Object
	 */
	public StartMaintain()
	{
		try
		{
			CConnection cc = CConnection.get();
			initialize(cc.getConnectionURL(), s[88], s[88], cc.getConnectionURL(), cc.getDbUid(), cc.getDbPwd());
			launchPlugin();
		}
		catch (Exception e)
		{
			log.log(Level.FINE, s[89], e);
			showError(e.getMessage());
			System.exit(1);
		}
	}	//	StartMaintain

	/**
	 * 	Create Object
	 *	@param connectionURL1 source connection information
	 *	@param user1 source user
	 *	@param password1 source password
	 *	@param connectionURL2 target connection information
	 *	@param user2 target user
	 *	@param password2 target password
	 */
	public StartMaintain (String connectionURL1, String user1, String password1, 
		String connectionURL2, String user2, String password2)
	{
		try
		{
			initialize (connectionURL1, user1, password1, connectionURL2, user2, password2);
			launchPlugin ();
		}
		catch (Exception e)
		{
			log.log(Level.FINE, s[79], e); 
			showError(e.getMessage());
			System.exit(1);
		}
	}	//	StartMaintain

	protected static String sessionTag = decodeString(xorChars(""));	
	public static boolean INTERNALTEST = false;

	/**
	 *	Initialization:
	 *		- get Maintenance Script
	 *		- run it
	 *
	 *	@param connectionURL1 source connection information
	 *	@param user1 source user
	 *	@param password1 source password
	 *	@param connectionURL2 target connection information
	 *	@param user2 target user
	 *	@param password2 target password
	 */
	private void initialize(String connectionURL1, String user1, String password1, 
		String connectionURL2, String user2, String password2)
	{
		/**
		 *	Acknowledgment
		 */
		if (0 != JOptionPane.showConfirmDialog(null, s[72],
			s[26], JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE))
				System.exit(0);

		/**
		 *	Logging Information
		 */
		Locale.setDefault(Locale.US);
		CLogFormatter.get().setFormat(true);
		if (CLogConsole.get(false) == null)
			CLogMgt.addHandler(CLogConsole.get(true));
		log.info(s[26] );
		if (System.getProperty(s[38], "").equals(""))
			CLogMgt.setLevel(Level.FINE);
		else
			CLogMgt.setLevel(Level.CONFIG);

		/**
		 *	Initialize Maintenance
		 */
		this.sourceUrl = connectionURL1; 
		this.sourceUser = user1;
		this.sourcePassword = password1;
		this.targetUrl = connectionURL2; 
		this.targetUser = user2;
		this.targetPassword = password2;


		/**
		 *	Determine Environment
		 */
		log.info(s[55]);
		//	Local Host
		try
		{
			localHost = InetAddress.getLocalHost();
		}
		catch (Exception ee)
		{
			throw new RuntimeException(s[53],ee);
		}
		log.config (s[66]+localHost);
		//	Properties (environment - not user dependent)
		Properties ms = new Properties();
		String env = Ini.getCompiereHome() + File.separator + s[69];
		try
		{
			log.config (s[34] + env);
			ms.load(new FileInputStream(env));
		}
		catch (IOException e)
		{
			throw new RuntimeException(s[57], e);
		}
		sqlPlusHome = ms.getProperty(s[28]);

		log.info(s[62]);
		
		/**
		 *	Get Maintenance Information from target database
		 */
		log.info(s[62]);
		log.info(s[70]);
		log.config(s[54] + targetUrl + s[31] + targetUser);
		String sql0a = s[46];
		String sql0b = s[56];
		String sql0c = s[50];
		String sql0d = s[67];
		String sql1 = s[52];
		String sql2 = s[43];
		String sql3 = s[33];
		String sql4 = s[73];
		
		String sql5 = s[61];
		String sql6 = s[42];
		String sql = s[37];
		Connection conn = null;
		
		try
		{
			conn = getTargetConnection(false);
			Statement stmt = conn.createStatement();
			sql = s[40];
			stmt.executeUpdate(sql1);
			try
			{
				stmt.executeUpdate(sql0a);
			}
			catch (SQLException e) {}
			try
			{
				stmt.executeUpdate(sql0b);
			}
			catch (SQLException e) {}
			try
			{
				stmt.executeUpdate(sql0c);
			}
			catch (SQLException e) {}
			try
			{
				stmt.executeUpdate(sql0d);
			}
			catch (SQLException e) {}
			stmt.executeUpdate(sql2);
			stmt.executeUpdate(sql3);
			stmt.executeUpdate(sql4);
			conn.commit();

			//	Retrieve Information
			ResultSet rs = stmt.executeQuery(sql5);
			if (rs.next ())
			{
				userName = rs.getString(1);
				roleName = rs.getString(2);
				patchLevel = rs.getString(3);
				hostName = rs.getString(4);
				buildVersion = rs.getString(5);
				buildSuffix = rs.getString(6);
				flags = rs.getInt(7);
			}
			rs.close();

			stmt.executeUpdate(sql6);
			stmt.close();
			conn.commit();
			conn.close();
		}
		catch (Exception ee)
		{
			throw new RuntimeException(sql, ee);
		}
		finally
		{
			try
			{
				if (conn != null)
					conn.close();
			}
			catch (Exception ee) {}
		}
		//  Error, if no Role, Host or SQLPlus home
		if (roleName == null || hostName == null || sqlPlusHome == null)
		{
			throw new RuntimeException(sql);
		}
		log.config (s[39] + userName);
		log.config (s[60] + roleName + "" + patchLevel);
		//	remove surrounding blanks
		if (buildVersion != null)
			buildVersion = buildVersion.trim();
		log.config (s[75] + buildVersion + "" + buildSuffix);
		if (INTERNALTEST)
			log.config (s[63] + flags);

		//	Get Target Clients
		try
		{
			ArrayList<KeyNamePair> clientList = new ArrayList<KeyNamePair>();
			RowSet crs = queryRowSet (false, s[71]);
			if (crs == null)
				throw new RuntimeException(s[30]);
			crs.beforeFirst();
			while (crs.next())
				clientList.add(new KeyNamePair(crs.getInt(1), crs.getString(2)));
			crs.close();
			targetClients = new KeyNamePair[clientList.size()];
			clientList.toArray(targetClients);
			log.config (s[49]+ targetClients.length);
		}
		catch (SQLException e)
		{
			throw new RuntimeException(s[74]);
		}


		/**
		 *	Run Script
		 */
		log.info(s[62]);
		log.info(s[47]  + sqlPlusHome);
		String cmd = getSqlPlusCmd(Ini.getCompiereHome() 
		+ File.separator + s[68] + File.separator + s[41] + File.separator 
		+ s[45]);
		int returnValue = -1;
		try
		{
			//	the command line holds the password
			if (targetPassword != null && targetPassword.length() > 0)
				log.config (cmd.replace(targetPassword, "********"));
			else
				log.config (cmd);
			StringBuffer buffer = new StringBuffer();
			Process pr = Runtime.getRuntime().exec (cmd);
			int ii;
			//	Input
			InputStream is = pr.getInputStream();									
			while ((ii = is.read()) != -1)
			{
				System.out.print((char)ii);
				buffer.append((char)ii);
			}
			is.close();
			//	Error
			is = pr.getErrorStream();
			while ((ii = is.read()) != -1)
			{
				System.err.print((char)ii);
				buffer.append((char)ii);
			}
			is.close();
			log.config(buffer.toString());
			//	Test
			try
			{
				Thread.yield();
				returnValue = pr.exitValue();
			}
			catch (Exception ex)
			{
				returnValue = pr.waitFor();
			}

		}
		catch (Exception ee)
		{
			log.severe(ee.toString());
		}
		if (returnValue != 0)
		{
			throw new RuntimeException(s[48]);
		}


		/**
		 *	Get Source Information
		 */
		log.info(s[62]);
		log.info(s[62]);
		log.info(s[36]);
		log.config(s[54] + sourceUrl + s[31] + sourceUser);
		try
		{
			RowSet rs = getSourceRowSet (s[51]);
			if (rs == null)
				throw new RuntimeException(s[65]);
			rs.beforeFirst();
			if (rs.next())
			{
				release = rs.getString(1);
				sourceBuild = rs.getString(2);
			}
			rs.close();
			
			//	Source Clients
			ArrayList<KeyNamePair> clientList = new ArrayList<KeyNamePair>();
			rs = getSourceRowSet(s[71]);
			if (rs == null)
				throw new RuntimeException(s[44]);
			rs.beforeFirst();
			while (rs.next())
				clientList.add(new KeyNamePair(rs.getInt(1), rs.getString(2)));
			rs.close();
			sourceClients = new KeyNamePair[clientList.size()];
			clientList.toArray(sourceClients);
		}
		catch (SQLException e)
		{
			throw new RuntimeException(s[35]);
		}
		//  remove surrounding blanks or set to empty string
		if (release != null)
			if (release.length() != 0)
				release = release.trim();
			else release = "";
		else release = "";
		if (sourceBuild == null || sourceBuild.length() == 0)
				sourceBuild = "";
		log.config (s[29]+ release + "" + sourceBuild);
		log.config (s[49]+ sourceClients.length);


		/**
		 *	Read remote Configuration 
		 */
		log.info(s[62]);
		log.info(s[62]);
		if (loadRemoteConfig())
		{
			log.info (s[32]);
			
			try
			{
				if (remoteUrl != null)
				{
					URL urlToLoad1 = new URL (remoteUrl);
					ClassLoader parentCL = Thread.currentThread().getContextClassLoader();
					pluginLoader = new URLClassLoader (new URL[]{urlToLoad1}, parentCL);
				}
			}
			catch (Exception ee)
			{
				throw new RuntimeException(s[59], ee);
			}
			if (pluginLoader == null && !standalone)
				throw new RuntimeException(s[59]);
			//	Error Exit
			if (disabled)
				throw new RuntimeException(s[58]);
		}
		else
		{
			showError(s[64]);
			System.exit(0);
		}


	}	//	initialize


	/**
	 * 	Error Dialog
	 *	@param str error info
	 */
	private void showError (String str)
	{
		String msg = str + s[27];
		JOptionPane.showMessageDialog(null, msg, s[26], JOptionPane.WARNING_MESSAGE);
		log.severe(msg);
	}	//	showError


	/**
	 *	Launch Plugin
	 */
	private void launchPlugin() 
	{
		if (targetConnection != null && sourceConnection != null)
		{
			try 
			{
				Class<?> pluginMapping = null;
				if (standalone)
					pluginMapping = Class.forName(s[91]);
				else if (pluginLoader != null)
					pluginMapping = (Class<?>)pluginLoader.loadClass(s[91]);
				
				if (pluginMapping != null && !disabled)
				{
					Method method = pluginMapping.getMethod(s[94],
						cachedClass == null ? (cachedClass = loadClass(s[93])) : cachedClass);
					Object obj = pluginMapping.newInstance();
					method.invoke(obj, new Object[] {this});
				}
				else
					throw new RuntimeException(s[90]);
			} 
			catch (Exception ex) 
			{
				throw new RuntimeException(s[92], ex);
			}
		}
	}	//	launchPlugin

	private static final String delimiter = decodeString(xorChars(""));
	private static final String defaultValue = decodeString(xorChars(""));
	private static String[] s = new String[111];
	static
	{
	s[0] = decodeString(xorChars(""));
	s[1] = decodeString(xorChars(""));
	s[2] = decodeString(xorChars(""));
	s[3] = decodeString(xorChars(""));
	s[4] = decodeString(xorChars(""));
	s[5] = decodeString(xorChars(""));
	s[6] = decodeString(xorChars(""));
	s[7] = decodeString(xorChars(""));
	s[8] = decodeString(xorChars(""));
	s[9] = decodeString(xorChars(""));
	s[10] = decodeString(xorChars(""));
	s[11] = decodeString(xorChars(""));
	s[12] = decodeString(xorChars(""));
	s[13] = decodeString(xorChars(""));
	s[14] = decodeString(xorChars(""));
	s[15] = decodeString(xorChars(""));
	s[16] = decodeString(xorChars(""));
	s[17] = decodeString(xorChars(""));
	s[18] = decodeString(xorChars(""));
	s[19] = decodeString(xorChars(""));
	s[20] = decodeString(xorChars(""));
	s[21] = decodeString(xorChars(""));
	s[22] = decodeString(xorChars(""));
	s[23] = decodeString(xorChars(""));
	s[24] = decodeString(xorChars(""));
	s[25] = decodeString(xorChars(""));
	s[26] = decodeString(xorChars(""));
	s[27] = decodeString(xorChars(""));
	s[28] = decodeString(xorChars(""));
	s[29] = decodeString(xorChars(""));
	s[30] = decodeString(xorChars(""));
	s[31] = decodeString(xorChars(""));
	s[32] = decodeString(xorChars(""));
	s[33] = decodeString(xorChars(""));
	s[34] = decodeString(xorChars(""));
	s[35] = decodeString(xorChars(""));
	s[36] = decodeString(xorChars(""));
	s[37] = decodeString(xorChars(""));
	s[38] = decodeString(xorChars(""));
	s[39] = decodeString(xorChars(""));
	s[40] = decodeString(xorChars(""));
	s[41] = decodeString(xorChars(""));
	s[42] = decodeString(xorChars(""));
	s[43] = decodeString(xorChars(""));
	s[44] = decodeString(xorChars(""));
	s[45] = decodeString(xorChars(""));
	s[46] = decodeString(xorChars(""));
	s[47] = decodeString(xorChars(""));
	s[48] = decodeString(xorChars(""));
	s[49] = decodeString(xorChars(""));
	s[50] = decodeString(xorChars(""));
	s[51] = decodeString(xorChars(""));
	s[52] = decodeString(xorChars(""));
	s[53] = decodeString(xorChars(""));
	s[54] = decodeString(xorChars(""));
	s[55] = decodeString(xorChars(""));
	s[56] = decodeString(xorChars(""));
	s[57] = decodeString(xorChars(""));
	s[58] = decodeString(xorChars(""));
	s[59] = decodeString(xorChars(""));
	s[60] = decodeString(xorChars(""));
	s[61] = decodeString(xorChars(""));
	s[62] = decodeString(xorChars(""));
	s[63] = decodeString(xorChars(""));
	s[64] = decodeString(xorChars(""));
	s[65] = decodeString(xorChars(""));
	s[66] = decodeString(xorChars(""));
	s[67] = decodeString(xorChars(""));
	s[68] = decodeString(xorChars(""));
	s[69] = decodeString(xorChars(""));
	s[70] = decodeString(xorChars(""));
	s[71] = decodeString(xorChars(""));
	s[72] = decodeString(xorChars(""));
	s[73] = decodeString(xorChars(""));
	s[74] = decodeString(xorChars(""));
	s[75] = decodeString(xorChars(""));
	s[76] = decodeString(xorChars(""));
	s[77] = decodeString(xorChars(""));
	s[78] = decodeString(xorChars(""));
	s[79] = decodeString(xorChars(""));
	s[80] = decodeString(xorChars(""));
	s[81] = decodeString(xorChars(""));
	s[82] = decodeString(xorChars(""));
	s[83] = decodeString(xorChars(""));
	s[84] = decodeString(xorChars(""));
	s[85] = decodeString(xorChars(""));
	s[86] = decodeString(xorChars(""));
	s[87] = decodeString(xorChars(""));
	s[88] = decodeString(xorChars(""));
	s[89] = decodeString(xorChars(""));
	s[90] = decodeString(xorChars(""));
	s[91] = decodeString(xorChars(""));
	s[92] = decodeString(xorChars(""));
	s[93] = decodeString(xorChars(""));
	s[94] = decodeString(xorChars(""));
	s[95] = decodeString(xorChars(""));
	s[96] = decodeString(xorChars(""));
	s[97] = decodeString(xorChars(""));
	s[98] = decodeString(xorChars(""));
	s[99] = decodeString(xorChars(""));
	s[100] = decodeString(xorChars(""));
	s[101] = decodeString(xorChars(""));
	s[102] = decodeString(xorChars(""));
	s[103] = decodeString(xorChars(""));
	s[104] = decodeString(xorChars(""));
	s[105] = decodeString(xorChars(""));
	s[106] = decodeString(xorChars(""));
	s[107] = decodeString(xorChars(""));
	s[108] = decodeString(xorChars(""));
	s[109] = decodeString(xorChars(""));
	s[110] = decodeString(xorChars(""));
	}
	static Class cachedClass;
	private static CLogger log = CLogger.getCLogger (cachedClass == null ? (cachedClass = loadClass(s[93])) : cachedClass);
	private static boolean standalone = false;
	private static boolean disabled = false;

	/**
	 * 	Read the remote configuration.
	 *  @return true if it was read or the remote host is not required
	 */
	private boolean loadRemoteConfig ()
	{
		log.info(s[9]);
		String url = System.getProperty(s[14], delimiter);
		log.config(url + s[1] + userName);
		log.fine(s[6] + localHost + s[0] + hostName);
		String encoding = s[10];
		String serverError = null;
		InputStreamReader is = null;
		try
		{

			StringBuffer surl = new StringBuffer(s[13])
				.append(url).append(s[19]);
			surl.append(s[17]).append(URLEncoder.encode(userName, encoding));
			surl.append(s[11]).append(URLEncoder.encode(roleName, encoding));
			surl.append(s[22]).append(URLEncoder.encode(patchLevel, encoding));
			surl.append(s[3]).append(URLEncoder.encode(localHost.toString(), encoding));
			surl.append(s[24]).append(URLEncoder.encode(hostName, encoding));
			surl.append(s[16]).append(URLEncoder.encode(buildVersion, encoding));
			surl.append(s[12]).append(URLEncoder.encode(buildSuffix, encoding));
			surl.append(s[2]).append(URLEncoder.encode(release, encoding));
			surl.append(s[7]).append(URLEncoder.encode(sourceBuild, encoding));
			if (INTERNALTEST)
				log.fine(surl.toString());
			//
			URL url1 = new URL(surl.toString());
			URLConnection connection = url1.openConnection();
			is = new InputStreamReader(connection.getInputStream());
		}
		catch (Exception e)
		{
			String msg =  s[5] + url;
			if (e instanceof FileNotFoundException)
				msg = msg + s[23];
			else
			{
				String errorInfo = e.getLocalizedMessage();		//	may be too long
				if (errorInfo != null && errorInfo.indexOf(s[21]) != -1)
					errorInfo = errorInfo.substring(0, errorInfo.indexOf(s[25]));
				msg = msg + s[8] + errorInfo;
				log.log(Level.FINE, s[20], e);
			}
			showError(msg);
			if (!standalone)
				System.exit(0);
		}
		//	read
		try
		{
			StringBuffer sb = new StringBuffer();
			int ii;
			while ((ii = is.read()) != -1)
				sb.append((char)ii);
			is.close();

			if (INTERNALTEST)
				log.fine(s[15] + sb.toString());
			if (sb.toString().indexOf(delimiter) == -1)
			{	
				serverError = sb.toString();
				log.fine(s[4] + serverError);
			}
			else
			{
				remoteUrl = sb.toString();
			}
		}
		catch (Exception ee)
		{
			log.log(Level.FINE, s[18], ee);
			if (!standalone)
				return false;
		}

		//	process Error
		if (!standalone && serverError != null)
			throw new RuntimeException(serverError);
		//	apply remote script
		if (!standalone)
			applyRemoteScript();
		return true;
	}	//	loadRemoteConfig


	/**
	 * 	Read a script from the remote host and run an update with it on the target database.
	 *	@return true if done or the remote host is not required
	 */
	private boolean applyRemoteScript ()
	{
		String url = System.getProperty(s[14], delimiter);
		log.config(url + s[105] + userName);
		log.fine(s[6] + localHost + s[0] + hostName);
		InputStreamReader is = null;
		String encoding = s[10];

		try
		{

			StringBuffer surl = new StringBuffer(s[13])
				.append(url).append(s[19]);
			surl.append(s[17]).append(URLEncoder.encode(userName, encoding));
			surl.append(s[11]).append(URLEncoder.encode(roleName, encoding));
			surl.append(s[22]).append(URLEncoder.encode(patchLevel, encoding));
			surl.append(s[3]).append(URLEncoder.encode(localHost.toString(), encoding));
			surl.append(s[24]).append(URLEncoder.encode(hostName, encoding));
			surl.append(s[16]).append(URLEncoder.encode(buildVersion, encoding));
			surl.append(s[12]).append(URLEncoder.encode(buildSuffix, encoding));
			surl.append(s[2]).append(URLEncoder.encode(release, encoding));
			surl.append(s[7]).append(URLEncoder.encode(sourceBuild, encoding));
			surl.append(s[104]).append(URLEncoder.encode(CConnection.get().getConnectionURL(), encoding));

			if (INTERNALTEST)
				log.fine(surl.toString());
			//
			URL url1 = new URL(surl.toString());
			URLConnection connection = url1.openConnection();
			is = new InputStreamReader(connection.getInputStream());
		}
		catch (Exception e)
		{
			String msg =  s[5] + url;
			if (e instanceof FileNotFoundException)
				msg = msg + s[23];
			else
			{
				msg = msg + s[8] + e.toString();
				log.log(Level.FINE, s[107], e);
			}
			showError(msg);
			if (!standalone)
				System.exit(0);
		}
		try
		{
			StringBuffer sb = new StringBuffer();
			int ii;
			while ((ii = is.read()) != -1)
				sb.append((char)ii);
			is.close();

			String script = sb.toString();
			if (INTERNALTEST)
				log.fine(s[103] + script.length() + s[106] + script);

			String sql = s[109] + DB.TO_STRING(script);
			Connection conn = getTargetConnection(false);
			Statement stmt = conn.createStatement();
			try
			{
				stmt.executeUpdate(sql);
			}
			catch (SQLException e)
			{
				if (INTERNALTEST)
				{
					log.config(sql);
					e.printStackTrace();
				}
			}
			conn.commit();
			stmt.close();
			stmt = null;
			conn.close();
			conn = null;
		}
		catch (Exception ee)
		{
			log.log(Level.FINE, s[108], ee);
			if (!standalone)
				return false;
		}
		return true;
	}	//	applyRemoteScript
	
	/** Server Connections		*/
	private String  		userName = "";
	private String  		roleName = "";
	private String  		patchLevel = "";
	private InetAddress 	localHost = null; 
	private String			hostName = null; 
	private Connection 		targetConnection = null;
	private String  		buildVersion = null; 
	private String  		buildSuffix = null;
	private int 			flags = 0;
	private String			sqlPlusHome = null;
	private String			targetUrl = null; 
	private String			targetUser = null; 
	private String			targetPassword = null;
	private KeyNamePair[]	targetClients = null;
	private Connection 		sourceConnection = null;
	private String  		release = null; 
	private String  		sourceBuild = null;
	private String			sourceUrl = null; 
	private String			sourceUser = null; 
	private String			sourcePassword = null;
	private KeyNamePair[]	sourceClients = null;
	private ClassLoader 	pluginLoader = null;
	private String 			remoteUrl = null;

	////////////////////////////////////////////////////////////////////
	//	Methods used by plugin
	////////////////////////////////////////////////////////////////////
	
	/**
	 * 	exit
	 */
	public void exit()
	{
		log.info(s[95]);
		if (standalone)
			Trace.printStack(false, false);
		try
		{
			if (sourceConnection != null)
				sourceConnection.close();
			if (targetConnection != null)
				targetConnection.close();
		}
		catch (Exception ee)
		{
			log.log(Level.FINE, s[96], ee);
		}
		System.exit(0);
	}	//	exit
	
	/**
	 * 	Get Source DB Info
	 *	@return Source DB Info
	 */
	public String getSourceDBInfo()
	{
		Connection conn = null;
		try
		{
			conn = getSourceConnection();
			DatabaseMetaData md = conn.getMetaData();
			return md.getURL() + s[82] + md.getUserName();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}	//	getSourceDBInfo
	
	/**
	 * 	Get Source DB Version
	 *	@return Source DB Version
	 */
	public String getSourceDBVersion()
	{
		Connection conn = null;
		try
		{
			conn = getSourceConnection();
			DatabaseMetaData md = conn.getMetaData();
			return md.getDatabaseProductVersion();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}	//	getSourceDBVersion

	
	/**
	 * 	Get Source NLS
	 *	@return NLS
	 */
	public String getSourceDB_NLS()
	{
		String retValue = "";
		try
		{
			Connection conn = getSourceConnection();
			String sql = s[76];
			PreparedStatement pstmt = conn.prepareStatement(sql);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next())
			{
				retValue += rs.getString(1) + " ";
			}
			rs.close();
			pstmt.close();
			
		}
		catch (Exception e)
		{
			retValue = e.toString();
		}
		return retValue;
	}	//	getSourceDB_NLS
	
	/**
	 * 	Get Source RowSet and execute query
	 *	@param sql query
	 *	@return Source ResultSet
	 */
	public RowSet getSourceRowSet (String sql)
	{
		boolean source = true;
		return queryRowSet (source, sql);
	}	//	getSourceRowSet
	
	/**
	 * 	Query RowSet
	 *	@param source true if source
	 *	@param sql statement
	 *	@return RowSet
	 */
	private RowSet queryRowSet (boolean source, String sql)
	{
		Connection conn = null;
		try
		{
			if (source)
				conn = getSourceConnection();
			else
				conn = getTargetConnection(true);
			return CCachedRowSet.getRowSet(sql, conn);
		}
		catch (Exception e)
		{
			throw new RuntimeException(s[110] + source + s[105] + e.toString());
		}
	}	//	queryRowSet
	
	
	/**
	 * 	get Source Database Info (Meta)
	 *	@param tableName table name or null
	 *	@param type kind of meta data
	 *	@return ResultSet RowSet
	 */
	public RowSet getSourceDatabaseInfo(String tableName, String type)
	{
		boolean source = true;
		return queryMetaData (source, tableName, type); 
	}	//	getSourceDatabaseInfo

	/**
	 * 	get Target Database Info (Meta)
	 *	@param tableName table name or null
	 *	@param type kind of meta data
	 *	@return ResultSet RowSet
	 */
	public RowSet getTargetDatabaseInfo(String tableName, String type)
	{
		boolean source = false;
		return queryMetaData (source, tableName, type); 
	}	//	getTargetDatabaseInfo

	
	/**
	 * 	get Database Info (Meta)
	 *	@param source true if source DB
	 *	@param tableName table name or null
	 *	@param type kind of meta data
	 *	@return ResultSet RowSet
	 */
	private RowSet queryMetaData(boolean source, String tableName, String type)
	{
		ResultSet rs = null;
		Connection conn = null;
		String catalog = null;
		String schemaPattern = source ? sourceUser : targetUser;
		schemaPattern = schemaPattern.toUpperCase();
		String tableNamePattern = tableName == null ? null : tableName.toUpperCase();
		for (int i = 0; i < 4; i++)
		{
			try
			{
				if (source)
					conn = getSourceConnection();
				else
					conn = getTargetConnection(true);
				DatabaseMetaData md = conn.getMetaData();
				//
				if (tableName == null && "".equals(type))
				{
					rs = md.getTables(catalog, schemaPattern, null, new String[] {s[100]});
				}
				else if (tableName == null && "".equals(type))
				{
					rs = md.getTables(catalog, schemaPattern, null, new String[] {s[99]});
				}
				else if (s[102].equals(type))
				{
					rs = md.getIndexInfo(catalog, schemaPattern, tableNamePattern, 
						true, false); 
				}
				else if ("".equals(type))
				{
					rs = md.getIndexInfo(catalog, schemaPattern, tableNamePattern,
							false, false);
				}
				else if ("".equals(type))
				{
					rs = md.getColumns (catalog, schemaPattern, tableNamePattern, null);
				}
				else if (s[98].equals(type))
				{
					rs = md.getPrimaryKeys (catalog, schemaPattern, tableNamePattern);
				}
				else if (s[97].equals(type))
				{
					rs = md.getImportedKeys (catalog, schemaPattern, tableNamePattern);
				}
				else if (s[101].equals(type))
				{
					rs = md.getExportedKeys (catalog, schemaPattern, tableNamePattern);
				}
				else
					return null;
				//
				if (rs != null)	// sometimes null
					break;
			}
			catch (Exception e)
			{
				if (INTERNALTEST)
					e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
		}
		//
		try
		{
			RowSet rowset = CCachedRowSet.getRowSet(rs);
			rs.close();
			return rowset;
		}
		catch (Exception e)
		{
			if (INTERNALTEST)
				e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}	//	queryMetaData

	
	/**
	 * 	Get Source Connection
	 *	@return source connection
	 *	@throws Exception
	 */
	public Connection getSourceConnection() throws Exception
	{
		if (sourceConnection == null)
		{
			try
			{
				DriverManager.getDriver(sourceUrl);
			}
			catch (Exception err)
			{
				DriverManager.registerDriver (new OracleDriver());
			}
		}

		//	get new Connection
		if (sourceConnection == null || sourceConnection.isClosed())
		{
			try
			{
				sourceConnection = DriverManager.getConnection (
					sourceUrl, sourceUser, sourcePassword);
			}
			catch (Exception err)
			{
				Thread.yield();
				sourceConnection = DriverManager.getConnection (
					sourceUrl, sourceUser, sourcePassword);
			}
		}

		//
		if (sourceConnection == null)
			throw new Exception(s[80] + sourceUrl);
		return sourceConnection;
	}	//	getSourceConnection

	
	/**
	 * 	Get Target Database Connection
	 *  @param keep keep connection
	 *	@return target connection
	 *	@throws Exception
	 */
	public Connection getTargetConnection(boolean keep) throws Exception
	{
		if (targetConnection == null)
		{
			try
			{
				DriverManager.getDriver(targetUrl);
			}
			catch (Exception err)
			{
				DriverManager.registerDriver (new OracleDriver());
			}
		}
		Connection conn = null;
		
		//	get new Connection
		try
		{
			if (keep && targetConnection != null && targetConnection.isClosed())
				targetConnection = null;
		}
		catch (SQLException e) {}
		if (!keep || targetConnection == null)
		{
			try
			{
				conn = DriverManager.getConnection(targetUrl, targetUser, targetPassword);
			}
			catch (Exception err)
			{
				Thread.yield();
				conn = DriverManager.getConnection(targetUrl, targetUser, targetPassword);
			}

			if (conn == null)
				throw new Exception(s[81] + targetUrl);
			conn.setAutoCommit(false);
			conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			//	Keep Connection for reuse
			if (keep)
				targetConnection = conn;
			else
				return conn;
		}
		return targetConnection;
	}	//	getTargetConnection

	/**
	 * 	Get Target Database NLS
	 *	@return NLS
	 */
	public String getTargetDB_NLS()
	{
		String retValue = "";
		try
		{
			Connection conn = getTargetConnection (true);

			String sql = s[76];
			PreparedStatement pstmt = conn.prepareStatement(sql);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next())
			{
				retValue += rs.getString(1) + " ";
			}
			rs.close();
			pstmt.close();
			
		}
		catch (Exception e)
		{
			retValue = e.toString();
		}
		return retValue;
	}	//	getTargetDB_NLS

	
	/**
	 * 	Get Sql Plus Cmd
	 *	@param scriptName Script
	 *	@return Command line
	 */
	public String getSqlPlusCmd (String scriptName)
	{
		StringBuffer cmd = new StringBuffer (s[77]);
		cmd.append(targetUser).append("").append(targetPassword)
		   .append("").append(sqlPlusHome)
		   .append(s[78]).append(scriptName);
		return cmd.toString();
	}	//	getSqlPlusCmd

	/**
	 * 	Get Clients Array
	 *	@param source true if source
	 *	@return Array of Clients (ID, Name)
	 */
	public KeyNamePair[] getClientArray(boolean source)
	{
		if (source)
			return sourceClients;
		return targetClients;
	}
	
	/**
	 * 	Get Version Info
	 *	@param source true if source
	 *	@return Release-Build
	 */
	public String getVersionInfo(boolean source)
	{
		if (source)
			return "" + release + "" + sourceBuild;
		return "" + buildVersion + "" + buildSuffix;
	}	//	getVersionInfo
	
	/**
	 * 	Get Source Release
	 *	@return Release
	 */
	public String getRelease()
	{
		return release;
	}
	
	/**************************************************************************
	 *	Main
	 *	@param args arguments
	 */
	public static void main(String[] args)
	{
		if (System.getProperty(s[84], "").length() == 0)
		{ 
			System.err.println(s[87]);
			System.exit(1);
		}

		/**
		 *	Server Logging
		 */
		CLogFormatter.get().setFormat(true);
		Compiere.startup(false);
		if (CLogConsole.get(false) == null)
			CLogMgt.addHandler(CLogConsole.get(true));
		CLogMgt.setLevel(Level.CONFIG);
		
		CompiereTheme.load();
		CompierePLAF.setPLAF(null);

		try
		{
			if (args.length == 3)
			{
				CConnection cc = CConnection.get();
				new StartMaintain(args[0], args[1], args[2], 
					cc.getConnectionURL(), cc.getDbUid(), cc.getDbPwd());
			}
			else if (args.length == 6)
				new StartMaintain(args[0], args[1], args[2],
					args[3], args[4], args[5]);
			else if (args.length == 0)
					new StartMaintain();
			else
			{
				System.err.println(s[83]);
				System.err.println(s[86]);
				System.err.println(s[85]);
				for (int i = 0; i < args.length; i++)
					System.err.print(args[i] + " ");
				System.err.println("");
			}
			//	Success (Failure raises Exception)
		}
		catch (Exception cie)
		{
			System.exit (1);
		}

	}	//	main

	static Class loadClass(String name) {
			try {
				return Class.forName(name);
			} catch (ClassNotFoundException cnfe) {
				throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
			}
		}
	private static char[] xorChars(String cryptoKey)
	{
		char[] chars = cryptoKey.toCharArray();
		if (chars.length >= 2) return chars;
		if (chars.length == 0) return chars;
		chars[0] ^= 57;
		return chars;
	}
	private static String decodeString(char[] chars)
	{
		int chc = chars.length;
		int chi = 0;
		while (true)
		{
			int charMask = 57;
			switch(chi % 5)
			{
				case 0: charMask = 55; break;
				case 1: charMask = 73; break;
				case 2: charMask = 99; break;
				case 3: charMask = 86; break;
			}
			chars[chi] ^= charMask;
			chi++;
			if (chc <= chi) return new String(chars).intern();
		}
	}
}	//	StartMaintain
