/*
 * A Swing window that sends pasted text or comma-separated user-ID lists to a SOAP web service and
 * shows the reply or an error trace in one result area shared by both tabs. The constructor builds
 * the widgets, then loads the properties, then connects, because connect reads the WSDL URL and
 * credentials from those properties. The Send button and both User-Import buttons all end in
 * runExport, which runs the chosen service call on a SwingWorker and writes the returned string,
 * or the innermost exception, back to the result area. Every error path reports through
 * setMessage, which replaces the area's text rather than appending to it.
 */
package de.eltevio.planout.universalinterfaceclient.view;

import de.eltevio.server.universalinterface.webservice.IPOUniversalInterfaceService;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.xml.namespace.QName;
import javax.xml.ws.Service;

import org.xml.sax.SAXException;

import com.sun.xml.ws.api.message.Headers;
import com.sun.xml.ws.developer.WSBindingProvider;

public class POUniversalinterfaceClient extends JFrame implements
		ActionListener {

	private JTextArea moTextAreaCode = new JTextArea();

	private JScrollPane moTextAreaCodeScroll = new JScrollPane(moTextAreaCode);

	private JTextArea moTextAreaResult = new JTextArea();

	private JScrollPane moTextAreaResultScroll = new JScrollPane(moTextAreaResult);

	private Properties moProperties = new Properties();

	private IPOUniversalInterfaceService moService = null;

	private JTextField loInputUserInternalIDs = new JTextField();
	private JTextField loInputUserExternalIDs = new JTextField();

	/**
	 * If connect finds no WSDL key or its setup throws, moService stays null.
	 */
	public POUniversalinterfaceClient() {
		init();
		loadConfiguration();
		connect();
	}

	private void init() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		getContentPane().setPreferredSize(new Dimension(800, 600));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getMessagePanel(), BorderLayout.SOUTH);
		getContentPane().add(getTabPane(), BorderLayout.CENTER);
		// Only the Send button is routed through this frame's actionPerformed; the two User-Import
		// buttons get their own lambdas in getImportPanel.
		moExportButton.addActionListener(this);
	}

	private JTabbedPane getTabPane() {
		JTabbedPane loTab = new JTabbedPane();
		loTab.addTab("Export", getExportPanel());
		loTab.addTab("Import", getImportPanel());
		return loTab;
	}

	private JPanel getMessagePanel() {
		JPanel loPan = new JPanel(new BorderLayout());
		moTextAreaResult.setRows(15);
		moTextAreaResult.setEditable(false);
		// The result area goes in the SOUTH region outside the tab pane, so messages stay visible
		// on both tabs.
		loPan.add(moTextAreaResultScroll);
		return loPan;
	}

	private JButton moExportButton = new JButton("Send");

	private JPanel getExportPanel() {
		JPanel loPan = new JPanel(new BorderLayout());
		moTextAreaCode.setTabSize(2);
		moTextAreaResult.setTabSize(2);
		moTextAreaResult.setLineWrap(true);
		moTextAreaResult.setWrapStyleWord(true);
		loPan.add(moTextAreaCodeScroll);

		loPan.add(moExportButton, BorderLayout.SOUTH);

		return loPan;
	}

	private JPanel getImportPanel() {
		JPanel loPan = new JPanel(new GridBagLayout());

		loPan.add(new JLabel("Benutzer/ID"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 1, 1));
		loPan.add(loInputUserInternalIDs, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 1, 1));
		JButton loExportUsers = new JButton("User-Import");
		loPan.add(loExportUsers, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 1, 1));
		// The IDs are parsed here only as a check: on a parse error parseInternalID has already
		// written a message and returns null, so no request is started; the worker parses the
		// field text again itself.
		loExportUsers.addActionListener(e -> {
            Long[] loIds = parseInternalID(loInputUserInternalIDs.getText());
            if (null != loIds) {
                runExport(TYPE_IMPORT_USER);
            }
        });
		loPan.add(new JLabel("Benutzer/External ID"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 1, 1));
		loPan.add(loInputUserExternalIDs, new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 1, 1));
		JButton loInportUsersExtID = new JButton("User-Import");
		loPan.add(loInportUsersExtID, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 1, 1));
		loInportUsersExtID.addActionListener(e -> {
            String[] loIds = parseExternalID(loInputUserExternalIDs.getText());
            if (null != loIds) {
                runExport(TYPE_IMPORT_USER_EXTERNALID);
            }
        });

		return loPan;
	}

	/**
	 * Splits on commas and parses each piece with Long.parseLong without trimming, so "3,7" gives
	 * [3, 7] while "3, 7" fails on " 7" and the whole call returns null; empty text splits to
	 * [""], which also fails.
	 */
	private Long[] parseInternalID(String pstrInternalIDs) {
		try {
			List<Long> loIdsVec = new Vector<>();
			String[] loIds = pstrInternalIDs.split(",");
			for (String loId : loIds)
			{
				loIdsVec.add(Long.parseLong(loId));
			}
			return loIdsVec.toArray(new Long[0]);
		} catch (Exception ex) {
			setMessage("Error while parsing internal IDs to long objects");
		}
		return null;
	}

	/**
	 * Returns the comma-separated pieces as they are, with no trimming or checks, e.g. "a,b" gives
	 * ["a", "b"] and "" gives [""].
	 */
	private String[] parseExternalID(String pstrData) {
		try {
			return pstrData.split(",");
		} catch (Exception ex) {
			setMessage("Error while parsing external IDs to string objects");
		}
		return null;
	}

	private void loadConfiguration() {
		try {
			// A system property names a classpath resource; otherwise a local file is read
			String lstrProper = System.getProperty("config.file");
			InputStream loIn;
			if (null != lstrProper) {
				loIn = getClass().getClassLoader().getResourceAsStream(lstrProper);
			} else {
				loIn = new FileInputStream("config.properties");
			}

			// A missing config.properties file makes FileInputStream throw, which shows a stack
			// trace instead, so this message appears only when the named classpath resource is not
			// found.
			if (null != loIn) {
				moProperties.load(loIn);
			} else {
				setMessage("Die Konfigurationsdatei konnte nicht geladen werden!");
			}
		} catch (Exception ex) {
			setMessage(ex);
		}
	}

	private void setMessage(String pstrMessage) {
		// Moving the caret to 0 scrolls the area back to the first line, which for a stack trace
		// is the exception message.
		moTextAreaResult.setText(pstrMessage);
		moTextAreaResult.setCaretPosition(0);
	}

	private void setMessage(Throwable e) {
		setMessage(convertStacktrace(e));
	}

	private String convertStacktrace(Throwable e)
	{
		StringWriter loWriter = new StringWriter();
		// Prints the trace of the innermost exception found by unwindException, not of the one
		// passed in.
		unwindException(e).printStackTrace(new PrintWriter(loWriter));
		return loWriter.toString();
	}

	/**
	 * Follows one link per level and recurses until the link is null: SAXException via
	 * getException, SQLException via getNextException, anything else via getCause. A
	 * RuntimeException wrapping a SAXException that wraps an IOException yields the IOException; a
	 * SAXException or SQLException is never followed through getCause.
	 */
	public static Throwable unwindException(Throwable th) {
		if (th instanceof SAXException) {
			SAXException sax = (SAXException) th;
			if (sax.getException() != null)
				return unwindException(sax.getException());
		}
		else if (th instanceof SQLException) {
			SQLException sql = (SQLException) th;
			if (sql.getNextException() != null)
				return unwindException(sql.getNextException());
		}
		else if (th.getCause() != null)
			return unwindException(th.getCause());
		return th;
	}

	private void connect() {
		if ((null != moProperties)
				&& moProperties.containsKey("po2.universalinterfaceservice.wsdl")) {
			try {
				String lstrUniInterfaceProp = moProperties
						.getProperty("po2.universalinterfaceservice.wsdl");

				String lstrUniversalInterfaceURL = lstrUniInterfaceProp;
				URL loURL = new URL(lstrUniversalInterfaceURL);
				// The namespace and local name must match the service element of the WSDL, or
				// Service.create fails.
				QName qname = new QName("http://planout.de",
						"POUniversalInterfaceServiceService");
				Service loService = Service.create(loURL, qname);

				// The port is a dynamic proxy; the cast below relies on the JAX-WS reference
				// implementation, and the headers set there go out with every later call; missing
				// username or password properties send empty strings.
				moService = loService
						.getPort(IPOUniversalInterfaceService.class);
				// the user and password that the server's POSecurityHandler checks (an administrator)
				String lstrNS = "http://webservice.universalinterface.server.eltevio.de/";
				((WSBindingProvider) moService).setOutboundHeaders(
						Headers.create(new QName(lstrNS, "username"), moProperties.getProperty("po2.universalinterfaceservice.username", "")),
						Headers.create(new QName(lstrNS, "password"), moProperties.getProperty("po2.universalinterfaceservice.password", "")));
			} catch (Exception ex) {
				setMessage(ex);
			}
		}
	}

	@Override
	public void setVisible(boolean b) {
		// Packing first sizes the frame to the 800x600 preferred size of the content pane.
		this.pack();
		super.setVisible(b);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			runExport(TYPE_IMPORT);
		}
		catch (Exception e1) {
			setMessage(e1);
		}
	}

	/**
	 * Selectors for runExport, one per button.
	 */
	int TYPE_IMPORT = 1;
	int TYPE_IMPORT_USER = 2;
	int TYPE_IMPORT_USER_EXTERNALID = 3;

	private void runExport (final int piType) {
		// Clears the previous result and raises a wait cursor before the call leaves the event
		// thread.
		setMessage("");
		getGlassPane().setVisible(true);
		getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		SwingWorker<String, Void> loWorker = new SwingWorker<String, Void>() {

			@Override
			protected String doInBackground() throws Exception {
				if (piType == TYPE_IMPORT) {
					// The import call's return value is ignored, so a successful import leaves the
					// result area empty via setMessage(null).
					moService.importDocumentAsString(moTextAreaCode
							.getText());
					return null;
				}
				else if (piType == TYPE_IMPORT_USER) {
					return moService.getUserByInternalID(parseInternalID(loInputUserInternalIDs.getText()));
				}
				else if (piType == TYPE_IMPORT_USER_EXTERNALID) {
					return moService.getUser(parseExternalID(loInputUserExternalIDs.getText()));
				}
				return null;
			}

			@Override
			protected void done() {
				try {
					// get() rethrows a failure from doInBackground wrapped in an
					// ExecutionException, which unwindException unwraps to the root cause before
					// printing.
					setMessage(get());
				} catch (Exception e) {
					setMessage(unwindException(e));
				}
				finally {
					getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}

		};
		loWorker.execute();
	}
}
