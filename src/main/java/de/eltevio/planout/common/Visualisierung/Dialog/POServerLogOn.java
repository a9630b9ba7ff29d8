/*
 * Shows a modal login dialog that collects a user name, a password and a server choice, and lets
 * the caller read them through getters once the dialog has hidden itself. The constructor creates
 * a one-shot auto-login timer, builds the layout in jbInit, fills the advanced fields in initdata
 * and restores a saved user name or password from an encrypted file in the user directory.
 * searchForServers passes port, context and host list to the client to create its context, and
 * fills the server combo box when that succeeds. OK writes the credentials file and closes with
 * isClosingOk() true, while abort, window closing and escape all ask for confirmation first. In
 * demo installations a WaitDialog keeps searching for a server on a background thread.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.gui.OCButton;
import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.common.gui.OCPasswordField;
import de.eltevio.common.gui.OCTextfield;
import de.eltevio.common.util.OCCrypto;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.PORMIURL;
import de.eltevio.planout.poClient.POAppClientBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.InvalidKeyException;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import org.apache.log4j.Category;

public class POServerLogOn extends OCEscapeDialog {
    /**
     * Shared logger for the construction, file and search errors that this dialog logs.
     */
    private static Category LOG = OCLogCategory.getInstance(POServerLogOn.class);

    private JPanel moPanelBase = new JPanel();
    private JLabel moLabelUser = new JLabel();
    private JLabel moLabelPwd = new JLabel();
    private OCTextfield mjtfUser = new OCTextfield();
    private OCTextfield moPort = new OCTextfield();
    private OCTextfield moHosts = new OCTextfield();
    private OCPasswordField mjpfPassword = new OCPasswordField();
    private OCTextfield moContext = new OCTextfield();
    private JPanel moPanelAdvanced = new JPanel();
    private JLabel moLabelPort = new JLabel();
    private JLabel moLabelHosts = new JLabel();
    private JLabel moLabelServerName = new JLabel();
    private JComboBox mjcbServerName = new JComboBox();
    private JLabel moLabelContext = new JLabel(JPOMessages.getString("POServerLogOn.context"));
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private JPanel moPanelButtons = new JPanel();
    private OCButton moRefreshServer = new OCButton();
    private OCButton mjbAbortButton = new OCButton();
    private OCButton mjbOkButton = new OCButton();
    private OCButton moAdvanced = new OCButton();
    private BorderLayout borderLayout1 = new BorderLayout();
    // Strings als Uebergabeparameter
    private String mstrRMIPort = null;
    /**
     * Host list given to the constructor; initdata copies it into the moHosts field, and
     * searchForServers then reads it from there.
     */
    protected String mstrHostList;
    /**
     * This default only lasts until the constructor assigns the pstrContext argument.
     */
    protected String mstrContext = JPOMessages.getString("POServerLogOn.serverapplicationlabel");
    // der OKButton hat den Dialog geschlossen
    protected boolean mbOKPressed = false;

    private JLabel moTitelLabel;
    private JLabel moLoginImage;
    private JCheckBox moPassSave;
    private JPanel moWestPanel;
    private JPanel moNorthPanel;
    private JLabel moTitelLabel2;

    // Hilfstimer fuer die AutoAnmeldungs-Funktionalitaet
    private Timer moTimer;

    /**
     * When true, initdata disables the host field so that the user cannot change it.
     */
    private boolean mbFreeware;

    // Passwort aendern Button
    private JButton moChangePasswordButton = new JButton(JPOMessages.getString("POServerLogOn.changepwd"));

    /**
     * Used for the password change through its bean access and, cast to POAppClientBase, to create
     * the client context in searchForServers.
     */
    private JPOInterface moInterface;

    public POServerLogOn(JPOInterface poInterface, String pstrHostName, String pstrRMIPort, JFrame poParent, String pstrContext,
            boolean pbFreeware) {
        // The title starts with the host name in round brackets; updateTitel later replaces it
        // with the selected server in square brackets.
        super(poParent, JPOMessages.getString("l_Login_Server") + ": (" + pstrHostName + ")", true);

        moInterface = poInterface;

        mstrHostList = pstrHostName;
        mstrRMIPort = pstrRMIPort;

        mbFreeware = pbFreeware;
        mstrContext = pstrContext;

        // Opens the change-password dialog and, if it was confirmed, sends user name, old password
        // and new password to the user manager.
        moChangePasswordButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                DialogChangePassword loDialog = new DialogChangePassword(POServerLogOn.this);
                loDialog.setVisible(true);
                if (loDialog.wasOK()) {
                    try {
                        int liResult = moInterface.getBeanAccess().getUserManager()
                                .changePassword(loDialog.getUsername(), loDialog.getOldPassword(), loDialog.getNewPassword());
                        // A result of 0 counts as success; any other value is reported to the user
                        // as a wrong user name or password.
                        if (liResult == 0) {
                            JOptionPane.showMessageDialog(POServerLogOn.this, JPOMessages.getString("POServerLogOn.pwdchanged"),
                                    JPOMessages.getString("POServerLogOn.pwdchangesucc"), JOptionPane.INFORMATION_MESSAGE);
                        } else
                            JOptionPane.showMessageDialog(POServerLogOn.this, JPOMessages.getString("POServerLogOn.wrongusernameandpwd"),
                                    JPOMessages.getString("POServerLogOn.actionfailed"), JOptionPane.WARNING_MESSAGE);
                    } catch (Exception ex) {
                        // A failed remote call is only printed, so the user gets no message in
                        // that case.
                        ex.printStackTrace();
                    }
                }
            }

        });

        try {
            // Delay in milliseconds before the saved credentials are submitted automatically; if
            // the HIDE_PO_LOGIN system property is present, the delay is 0 and the submit follows
            // right after the window opens.
            int liTimerTime = 4000;
            if (System.getProperties().containsKey("HIDE_PO_LOGIN"))
                liTimerTime = 0;
            moTimer = new Timer(liTimerTime, new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    timer_actionPerformed();
                }
            });
            // The timer fires once and has to exist before jbInit, because initdata and the
            // listeners added there call moTimer.stop().
            moTimer.setRepeats(false);
            // jbInit builds the layout, runs a first server search and restores saved credentials;
            // pack and moveCenter then size and place the finished dialog.
            jbInit();
            pack();
            moveCenter();

            // Demoinstallation: client.properties einlesen
            File loFile = new File(JPOInterface.getClientPropertiesPath() + "client.properties");
            if (loFile.exists()) {
                try {
                    Properties loP = new Properties();
                    loP.load(new FileInputStream(loFile));
                    String lstrDEMO = loP.getProperty("DEMOINSTALATION");
                    String lstrAttempts = loP.getProperty("DEMOINSTALATION_SEARCHATTEMPTS");
                    // The demo block only runs when DEMOINSTALATION is present. The number of
                    // search attempts is optional.
                    if (null != lstrDEMO) {
                        boolean lbDEMO = false;
                        // Default number of search attempts, used when
                        // DEMOINSTALATION_SEARCHATTEMPTS is missing or is not an integer.
                        int liAttempts = 50;
                        try {
                            // Boolean.parseBoolean does not throw; it returns true only for "true"
                            // in any letter case, so values such as "yes" turn the demo mode off.
                            lbDEMO = Boolean.parseBoolean(lstrDEMO);
                        } catch (Exception ex) {
                            LOG.warn(JPOMessages.getString("POServerLogOn.Unexp_Wert_demo"));
                        }
                        try {
                            // A missing attempts property gives parseInt a null value, which
                            // throws NumberFormatException, so the code logs a warning and keeps
                            // 50.
                            liAttempts = Integer.parseInt(lstrAttempts);
                        } catch (Exception ex) {
                            LOG.warn(JPOMessages.getString("POServerLogOn.Unexp_Wert_demo_search"));
                        }
                        if (lbDEMO) {
                            // Erste Suche!
                            if (!searchForServers()) {
                                // Keinen Server gefunden, weitere Suchversuche
                                moTimer.stop();
                                // The wait dialog is modal, so the constructor blocks here until
                                // all search attempts have run or the search is cancelled. The
                                // auto-login timer has been stopped before this.
                                WaitDialog loWait = new WaitDialog(this, liAttempts);
                                loWait.setVisible(true);
                            }
                        }
                    }
                } catch (Exception ex) {
                    LOG.error(ex, ex);
                }
            }

        } catch (Exception ex) {
            LOG.error(ex, ex);
        }
    }

    void jbInit() throws Exception {
        // The close button does nothing by itself; the window listener added below sends it to
        // programm_beenden for confirmation.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setResizable(false);
        moPanelBase.setLayout(gridBagLayout2);
        moPanelBase.setOpaque(false);
        // The content pane paints a gradient, which is why the panels added to it are set
        // non-opaque.
        setContentPane(new GradiPanel());
        getContentPane().setLayout(borderLayout1);
        getContentPane().add(getMoNorthPanel(), BorderLayout.NORTH);
        getContentPane().add(getMoWestPanel(), BorderLayout.WEST);
        moPanelBase.setMinimumSize(new Dimension(200, 100));
        moLabelUser.setText(JPOMessages.getString("l_User"));
        moLabelPwd.setText(JPOMessages.getString("l_Passwort"));
        moPanelAdvanced.setOpaque(false);
        moPanelAdvanced.setLayout(gridBagLayout1);
        moLabelPort.setText("HTTP Port");
        moLabelHosts.setText(JPOMessages.getString("l_Server_Hosts"));
        moLabelServerName.setText(JPOMessages.getString("l_Servername"));
        // Selecting an entry updates the dialog title through updateTitel.
        mjcbServerName.setEditable(false);
        mjcbServerName.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                updateTitel();
            }
        });

        mjbAbortButton.setPreferredSize(new Dimension(100, 30));
        mjbAbortButton.setText(JPOMessages.getString("b_Abbrechen"));
        mjbAbortButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                AbortButton_actionPerformed(e);
            }
        });
        mjbOkButton.setPreferredSize(new Dimension(100, 30));
        mjbOkButton.setText(JPOMessages.getString("b_OK"));
        mjbOkButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                OkButton_actionPerformed(e);
            }
        });
        // Toggles the advanced panel; opening it also cancels a pending auto-login.
        moAdvanced.setMaximumSize(new Dimension(100, 30));
        moAdvanced.setPreferredSize(new Dimension(120, 30));
        moAdvanced.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Advanced-Panel wurde aufgemacht => Autologin abbrechen!
                moTimer.stop();
                moAdvanced_actionPerformed(e);
            }
        });
        moPanelAdvanced.setBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)));
        moRefreshServer.setText(JPOMessages.getString("l_Serverliste"));
        moRefreshServer.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                moRefreshServer_actionPerformed(e);
            }
        });
        moHosts.setToolTipText(JPOMessages.getString("l_Rechnernamen_oder_IP_eingeben"));
        moAdvanced.setText(JPOMessages.getString("b_Optionen_>>"));
        // The advanced options start hidden; initdata shows them again if the first server search
        // fails.
        moPanelAdvanced.setVisible(false);
        getContentPane().add(moPanelBase, BorderLayout.CENTER);
        // GridBagLayout only uses the relative order of row numbers, so the gaps between rows 0,
        // 10, 11, 20 and 40 leave no empty space.
        moPanelBase.add(moLabelUser, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 5, 5, 5), 0, 0));
        moPanelBase.add(moLabelPwd, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 5, 5));
        moPanelBase.add(getJCheckBox(), new GridBagConstraints(0, 11, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0));
        moPanelBase.add(mjtfUser, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 5, 0, 5), 0, 0));
        moPanelBase.add(mjpfPassword, new GridBagConstraints(1, 10, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        // The advanced panel spans three columns in row 20. Its own grid holds the server combo
        // box, hosts, port and context rows, with refresh and change-password buttons in column 2.
        moPanelBase.add(moPanelAdvanced, new GridBagConstraints(0, 20, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
        moPanelAdvanced.add(moPort, new GridBagConstraints(1, 29, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        moPanelAdvanced.add(moLabelContext, new GridBagConstraints(0, 30, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        moContext.setColumns(25);
        moPanelAdvanced.add(moContext, new GridBagConstraints(1, 30, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        moPanelAdvanced.add(moHosts, new GridBagConstraints(1, 19, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        moPanelAdvanced.add(moLabelHosts, new GridBagConstraints(0, 19, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        moPanelAdvanced.add(moLabelPort, new GridBagConstraints(0, 29, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        moPanelAdvanced.add(mjcbServerName, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));
        moPanelAdvanced.add(moLabelServerName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        moPanelAdvanced.add(moRefreshServer, new GridBagConstraints(2, 29, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(1, 10, 5, 5), 0, 0));
        moPanelAdvanced.add(moChangePasswordButton, new GridBagConstraints(2, 30, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(1, 10, 5, 5), 0, 0));
        moPanelButtons.setOpaque(false);
        moPanelButtons.add(mjbOkButton, null);
        moPanelButtons.add(mjbAbortButton, null);
        moPanelButtons.add(moAdvanced, null);
        moPanelBase.add(moPanelButtons, new GridBagConstraints(0, 40, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        // Enter triggers the OK button, the same button that the auto-login timer clicks.
        getRootPane().setDefaultButton(mjbOkButton);

        // ueber alle Tastatureingaben wird der Auto-Anmeldung Timer
        // unterbrochen.
        mjtfUser.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                moTimer.stop();
            }
        });
        mjpfPassword.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                moTimer.stop();
            }
        });

        // ueberall wird der Auto-Anmeldeungs Timer unterbrochen. Wenn man mit
        // der Maus ein Input-Feld drückt.
        mjtfUser.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                moTimer.stop();
            }
        });
        mjpfPassword.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                moTimer.stop();
            }
        });

        // initdata must run before readPasswordInformations, and getJCheckBox must already have
        // created moPassSave, because the restore step selects that box.
        initdata();
        readPasswordInformations();

        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }

            @Override
            public void windowOpened(WindowEvent e) {
                // If saved credentials selected the checkbox, the timer submits them after the
                // delay unless the user types, clicks or opens the options first. Otherwise focus
                // goes to the user field when it is empty, or else to the password field.
                if (moPassSave.isSelected()) {
                    // Check für die AutoAnmeldung. Setze den Focus auf den OK
                    // Button.
                    mjbOkButton.grabFocus();

                    // Timer zum Anmelden benutzen...
                    moTimer.start();
                } else {
                    if (mjtfUser.getText() == null || mjtfUser.getText().equals("")) {
                        mjtfUser.grabFocus();
                    } else {
                        mjpfPassword.grabFocus();
                    }
                }
            }
        });
    }

    private JCheckBox getJCheckBox() {
        // Creates the field that readPasswordInformations, OkButton_actionPerformed and the timer
        // read, so it has to be called during layout before any of them runs.
        moPassSave = new JCheckBox(JPOMessages.getString("l_POSLO_passwortspeichern"), false);
        moPassSave.setOpaque(false);
        moPassSave.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Der Check hat stattgefunden -> Timer abbrechen.
                moTimer.stop();

                moPassSave_actionPerformed(e);
            }
        });
        return moPassSave;
    }

    /**
     * Encrypts three lines with the shared OCCrypto key and cipher into inTemp.tem in the user
     * directory: the user directory path, the user name and the password. readPasswordInformations
     * reads them back in this order.
     */
    private void setPasswordInformations() {
        try {
            // Each write replaces the previous file, because FileOutputStream truncates it.
            FileOutputStream loFileWriter = new FileOutputStream(JPOInterface.getUserDir() + System.getProperty("file.separator")
                    + "inTemp.tem");
            Cipher loCipher = OCCrypto.getInstance().getCipher();
            loCipher.init(Cipher.ENCRYPT_MODE, OCCrypto.getInstance().getKey());
            CipherOutputStream loCiph = new CipherOutputStream(loFileWriter, loCipher);
            BufferedWriter loOutput = new BufferedWriter(new OutputStreamWriter(loCiph));

            loOutput.write(JPOInterface.getUserDir());
            loOutput.newLine();
            loOutput.write(mjtfUser.getText());
            loOutput.newLine();
            loOutput.write(mjpfPassword.getPassword());
            loOutput.close();
        } catch (IOException e) {
        } catch (InvalidKeyException e) {
            LOG.error(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Decrypts inTemp.tem and only uses it if its first line equals the current user directory, so
     * a file written for another directory is ignored.
     */
    private void readPasswordInformations() {
        try {
            File loInputFile = new File(JPOInterface.getUserDir() + System.getProperty("file.separator") + "inTemp.tem");
            if (loInputFile.exists()) {
                FileInputStream loInputStream = new FileInputStream(loInputFile);
                Cipher loCipher = OCCrypto.getInstance().getCipher();
                loCipher.init(Cipher.DECRYPT_MODE, OCCrypto.getInstance().getKey());
                CipherInputStream loCiph = new CipherInputStream(loInputStream, loCipher);
                BufferedReader loInput = new BufferedReader(new InputStreamReader(loCiph));
                // readLine returns null for missing lines; the two-line file written when the
                // checkbox is off has no password line.
                String userHome = loInput.readLine();
                String user = loInput.readLine();
                String userpass = loInput.readLine();
                if (JPOInterface.getUserDir().equals(userHome)) {
                    if (user != null)
                        mjtfUser.setText(user);
                    // Only a password line selects the save checkbox, so a two-line file fills in
                    // the user name but does not arm auto-login.
                    if (userpass != null) {
                        mjpfPassword.setText(userpass);
                        moPassSave.setSelected(true);
                    }
                    // With both values restored, both fields are locked and grey, matching the
                    // state that moPassSave_actionPerformed sets when the box is checked.
                    if (user != null && userpass != null) {
                        mjtfUser.setEditable(false);
                        mjpfPassword.setEditable(false);
                        mjpfPassword.setBackground(Color.lightGray);
                        mjtfUser.setBackground(Color.lightGray);
                    }
                }
            } else
                LOG.debug(JPOMessages.getString("p_com_SrvLO_logininfodatei1") + JPOMessages.getString("p_com_SrvLO_logininfodatei2"));
        } catch (Exception e) {
            // Any decryption or read error is logged, and the fields stay as initdata left them.
            LOG.error(e, e);
        }
    }

    private JPanel getMoWestPanel() {
        moWestPanel = new JPanel();
        moWestPanel.setOpaque(false);
        moWestPanel.setLayout(new GridBagLayout());
        moWestPanel.add(getMoLoginImage(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 10, 0, 0), 0, 0));
        moWestPanel.add(new JLabel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        return moWestPanel;
    }

    private JLabel getMoLoginImage() {
        ImageIcon loLogingImage = new ImageIcon();
        // A width of -1 makes getScaledInstance keep the aspect ratio while it scales the
        // application image to a height of 120 pixels.
        loLogingImage = new ImageIcon(JPOInterface.mstrApplication.getImage().getImage().getScaledInstance(-1, 120, Image.SCALE_SMOOTH));
        moLoginImage = new JLabel(loLogingImage, SwingConstants.CENTER);
        return moLoginImage;
    }

    private JPanel getMoNorthPanel() {
        moNorthPanel = new JPanel();
        moNorthPanel.setOpaque(false);
        moNorthPanel.setLayout(new GridBagLayout());
        moNorthPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.darkGray));
        moTitelLabel = new JLabel();
        moTitelLabel.setHorizontalAlignment(JLabel.CENTER);
        // The title label shows the global name and the application's visible name as HTML.
        moTitelLabel.setText("<html><font size=10>" + JPOMessages.getString("l_ApplicationGlobalName") + " - <font size = 10>"
                + JPOInterface.mstrApplication.getVisibleName() + "</font></html>");
        moTitelLabel2 = new JLabel();
        moTitelLabel2.setText(JPOInterface.mstrApplication.getName());
        Font loF = new Font(null, Font.BOLD, 30);
        moTitelLabel2.setFont(loF);
        moNorthPanel.add(moTitelLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.CENTER,
                new Insets(0, 10, 10, 10), 0, 0));
        return moNorthPanel;
    }

    /**
     * Saves credentials first and then checks the input, so the file is written even when the
     * checks below keep the dialog open.
     */
    void OkButton_actionPerformed(ActionEvent e) {
        // Password Datei schreiben, wenn der CheckBox angewählt wurde.
        if (moPassSave.isSelected()) {
            setPasswordInformations();
        } else {
            try {

                // With the box unchecked, only the directory and user name are written, so the
                // next start fills in the user but leaves the password empty and auto-login off.
                FileOutputStream loFileWriter = new FileOutputStream(JPOInterface.getUserDir() + System.getProperty("file.separator")
                        + "inTemp.tem");
                Cipher loCipher = OCCrypto.getInstance().getCipher();
                loCipher.init(Cipher.ENCRYPT_MODE, OCCrypto.getInstance().getKey());
                CipherOutputStream loCiph = new CipherOutputStream(loFileWriter, loCipher);
                BufferedWriter loOutput = new BufferedWriter(new OutputStreamWriter(loCiph));

                loOutput.write(JPOInterface.getUserDir());
                loOutput.newLine();
                loOutput.write(mjtfUser.getText());
                loOutput.close();
            } catch (Exception e1) {
            }
        }

        // Closing needs a non-empty user name and a selected server entry; an empty combo box,
        // left after a failed search, keeps the dialog open with a warning.
        if (mjtfUser.getText().length() != 0 && mjcbServerName.getSelectedItem() != null) {
            mbOKPressed = true;
            hide();
        } else
            JOptionPane.showMessageDialog(this, JPOMessages.getString("e_Eingaben_noch_nicht_vollstaendig"),
                    JPOMessages.getString("l_Warnung"), JOptionPane.WARNING_MESSAGE);
    }

    void AbortButton_actionPerformed(ActionEvent e) {
        programm_beenden();
    }

    void this_windowClosing(WindowEvent e) {
        programm_beenden();
    }

    /**
     * Shared by abort, the window close button and escape: it stops auto-login and closes with
     * isClosingOk() false only if the user confirms with Yes. With No the dialog stays open and
     * the timer stays stopped.
     */
    private void programm_beenden() {
        moTimer.stop();
        int li_auswahl = JOptionPane.showConfirmDialog(null, JPOMessages.getString("e_Ohne_db_kann_programm_nicht_starten"),
                JPOMessages.getString("l_DB_Anmeldung"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (li_auswahl == JOptionPane.YES_OPTION) {
            mbOKPressed = false;
            hide();
        }
    }

    public String getUser() {
        return mjtfUser.getText();
    }

    public boolean isClosingOk() {
        return mbOKPressed;
    }

    /**
     * Turns the password characters into a String for callers that read it after the dialog
     * closes.
     */
    public String getPassword() {
        return new String(mjpfPassword.getPassword());
    }

    /**
     * Gives null when the selected item is not a PORMIURL, such as the String label that
     * searchForServers() adds.
     */
    public PORMIURL getServerURL() {
        if (mjcbServerName.getSelectedItem() instanceof PORMIURL) {
            return (PORMIURL) mjcbServerName.getSelectedItem();
        }
        return null;
    }

    public String getHTTPPort() {
        return moPort.getText();
    }

    public String getHostList() {
        return moHosts.getText();
    }

    public String getContext() {
        return moContext.getText();
    }

    /**
     * Fills the advanced fields from the constructor values and runs the first server search. A
     * failed search opens the advanced panel and stops the timer, so auto-login cannot fire
     * without a server entry.
     */
    public void initdata() {
        moPort.setText(mstrRMIPort);
        // In freeware mode the host field is disabled.
        if (mbFreeware) {
            moHosts.setText("localhost");
            moHosts.setEnabled(false);
        }
        moHosts.setText(mstrHostList);

        moContext.setText(mstrContext);

        if (!searchForServers()) {
            moAdvanced.setText(JPOMessages.getString("b_Optionen_<<"));
            moPanelAdvanced.setVisible(true);
            moTimer.stop();
        }
    }

    /**
     * Returns true only if creating the client context throws nothing. The combo box is emptied
     * first, so after a failure it has no selection and OK cannot close the dialog.
     */
    protected boolean searchForServers() {
        try {
            mjcbServerName.removeAllItems();
            ((POAppClientBase) moInterface).createClientContext(Long.parseLong(moPort.getText()), moContext.getText(), moHosts.getText());
            // On success the combo box only receives a label string, not a PORMIURL, which is why
            // getServerURL can return null.
            mjcbServerName.addItem(JPOMessages.getString("POServerLogOn.dropdownLabel"));
            return true;
        } catch (Exception e) {
            LOG.error(e, e);
            return false;
        }
    }

    /** called from superclass when closing is pending */
    @Override
    public void dialogClosing() {
        programm_beenden();
    }

    /**
     * pack resizes the dialog after the advanced panel is shown or hidden.
     */
    void moAdvanced_actionPerformed(ActionEvent e) {
        if (moPanelAdvanced.isVisible()) {
            moPanelAdvanced.setVisible(false);
            moAdvanced.setText(JPOMessages.getString("b_Optionen_>>"));
        } else {
            moPanelAdvanced.setVisible(true);
            moAdvanced.setText(JPOMessages.getString("b_Optionen_<<"));
        }
        pack();
    }

    void moRefreshServer_actionPerformed(ActionEvent e) {
        try {
            // The wait cursor is reset in finally, even though searchForServers itself catches its
            // exceptions.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            searchForServers();
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Checking the box locks both fields in grey so the saved values stay as they are; unchecking
     * unlocks them and sets a white background.
     */
    void moPassSave_actionPerformed(ActionEvent e) {
        if (moPassSave.isSelected()) {
            mjpfPassword.setEditable(false);
            mjtfUser.setEditable(false);
            mjpfPassword.setBackground(Color.lightGray);
            mjtfUser.setBackground(Color.lightGray);
        } else {
            mjpfPassword.setEditable(true);
            mjtfUser.setEditable(true);
            mjpfPassword.setBackground(Color.white);
            mjtfUser.setBackground(Color.white);
        }
    }

    /**
     * Shows the selected entry's toString in the title, or only the plain label when nothing is
     * selected.
     */
    private void updateTitel() {
        Object loTemp = mjcbServerName.getSelectedItem();
        if (null != loTemp) {
            setTitle(JPOMessages.getString("l_Login_Server") + ": [" + loTemp.toString() + "]");
        } else {
            setTitle(JPOMessages.getString("l_Login_Server"));
        }
    }

    /**
     * Auto-login only clicks OK if the save box is still checked when the timer fires; OK then
     * checks the input as usual.
     */
    private void timer_actionPerformed() {
        if (moPassSave != null && moPassSave.isSelected()) {
            mjbOkButton.doClick();
        }
    }

    // Panel mit Farbverlauf als Hintergrund
    class GradiPanel extends JPanel {

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g;

            // Vertical gradient from light gray at the top edge to white at the bottom, painted
            // over the whole panel.
            GradientPaint titleGradient = new GradientPaint(0, 0, Color.lightGray, 0, getHeight(), Color.WHITE);
            g2.setPaint(titleGradient);
            g2.fillRect(0, 0, this.getWidth(), this.getHeight());
        }
    }

    // WaitDialog setzt wiederholte Suchversuche ab und zeigt den Fortschritt an
    class WaitDialog extends JDialog {

        /**
         * The progress bar counts up from 0 in steps of one for each search attempt; its maximum
         * is fixed at 50.
         */
        JProgressBar loBar = new JProgressBar(0, 50);
        private int currentCount = 0;

        private int miAttempts = 0;

        /**
         * Modal and undecorated; piAttempts sets how many search passes the worker thread runs.
         */
        public WaitDialog(JDialog poParent, int piAttempts) {
            super(poParent, true);

            miAttempts = piAttempts;
            setUndecorated(true);
            setLocationRelativeTo(null);
            init();
        }

        private void init() {
            setContentPane(new GradiPanel());
            getContentPane().setPreferredSize(new Dimension(250, 80));
            getContentPane().setLayout(new GridBagLayout());

            JLabel loLabel = new JLabel(JPOMessages.getString("POServerLogOn.Suche_Demo"));
            JPanel loTextPanel = new JPanel(new FlowLayout());
            loTextPanel.setOpaque(false);

            loTextPanel.add(loLabel);

            getContentPane().add(new JLabel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            getContentPane().add(loTextPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            getContentPane().add(loBar, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            getContentPane().add(new JLabel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 10.0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            JButton loButt = new JButton(JPOMessages.getString("POServerLogOn.Abbrechen"));
            // Cancel moves the counter past the limit; the worker thread ends once its current
            // attempt, including any sleep, is finished.
            loButt.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Suche wird abgebrochen.
                    currentCount = miAttempts + 1;
                }

            });
            loButt.setPreferredSize(new Dimension(100, 20));
            getContentPane().add(loButt, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));
            // The search thread starts only once the window has opened, because setVisible on this
            // modal dialog blocks its caller.
            addWindowListener(new WindowAdapter() {

                @Override
                public void windowOpened(WindowEvent e) {
                    startTimer();
                }
            });
        }

        private void startTimer() {
            Thread loThread = new Thread() {

                @Override
                public void run() {
                    // Each pass either succeeds, pushing the counter past the limit and hiding the
                    // advanced panel, or sleeps 800 ms. With 50 failing attempts that makes about
                    // 40 seconds of pauses plus the search time.
                    while (currentCount < miAttempts) {
                        try {
                            if (searchForServers()) {
                                // Server gefunden: Suche beenden, erweiterte Optionen ausblenden
                                currentCount = miAttempts + 1;
                                moPanelAdvanced.setVisible(false);
                                POServerLogOn.this.pack();
                            } else {
                                // Nächster Suchversuch nach kurzer Pause
                                Thread.sleep(800);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            // The counter and the bar advance after every pass, also after success
                            // or an exception, so the loop always ends.
                            currentCount++;
                            loBar.setValue(currentCount);
                        }
                    }
                    // Disposing the dialog releases the blocked setVisible call in the
                    // POServerLogOn constructor.
                    dispose();
                }
            };
            loThread.start();
        }

        @Override
        public void setVisible(boolean b) {
            pack();
            setLocationRelativeTo(getParent());
            super.setVisible(b);
        }
    }
}
