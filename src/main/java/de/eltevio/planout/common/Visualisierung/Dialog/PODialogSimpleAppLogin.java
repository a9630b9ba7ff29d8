/*
 * Shows a modal login dialog that collects a user name and password and can remember them between
 * runs. They are kept in an encrypted file named inTemp.tem inside the directory given by
 * JPOInterface.getUserDir. The constructor builds the layout, wires the listeners, and then lets
 * readPasswordInformations prefill the fields from that file. Pressing OK rewrites the file,
 * including the password only when the save box is ticked, sets the OK flag and disposes the
 * window, while Cancel clears the flag. Callers call show, which blocks because the dialog is
 * modal, and then read isOKPressed, getUsername and getPassword.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.gui.OCButton;
import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.common.gui.OCPasswordField;
import de.eltevio.common.gui.OCTextfield;
import de.eltevio.common.util.OCCrypto;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Category;

/**
 * Das loginfenster fr die anwendung
 */
public class PODialogSimpleAppLogin extends OCEscapeDialog {
	
	/**
	 * Logger for failures while reading the stored login file and for a key rejected while writing
	 * it.
	 */
	private static Category LOG = OCLogCategory.getInstance( PODialogSimpleAppLogin.class );
    /**Label für den Titelbereich*/
    private JLabel moTitelLabel = new JLabel();

    /**Label für den Anwender*/
    private JLabel moLabelUser = new JLabel( JPOMessages.getString( "l_com_DSAL_anwender" ) );

    /**Label für das Passwort*/
    private JLabel moLabelPwd = new JLabel( JPOMessages.getString( "l_com_DSAL_pwd" ) );

    /**Input der für das Passwort*/
    private OCPasswordField moPassword = new OCPasswordField();

    /**Input für den Anwender*/
    private OCTextfield moUser = new OCTextfield();

    /**Master Panel*/
    private JPanel moMasterPanel = new JPanel();

    /**Bild für den Login*/
    private JLabel moLoginImage;

    /**Speichern des Passwortes und des Loginanwenders*/
    private JCheckBox moSavePass = new JCheckBox( JPOMessages.getString( "str_com_DSAL_savepwd" ) );

    /**Button ok*/
    private OCButton moOKButton = new OCButton( "OK" );

    /**Button Abbrechen*/
    private OCButton moChancelButton = new OCButton( "Abbrechen" );

    /**Sind die eingaben OK*/
    private boolean mbISOK = false;

    /**
     * Gibt ein modales Eingabefenster
     * mit Benutzername und Passwort aus
     * 
     * @param poParent
     */
    public PODialogSimpleAppLogin( JFrame poParent )
    {
        // The true flag makes the dialog modal, so show blocks the caller until OK or Cancel calls
        // dispose.
        super( poParent, "Login", true );
        initDialog();
    }

    /**
     * initialisiert das Dialogfenster
     */
    private void initDialog()
    {
        //contenpane
        this.setContentPane( moMasterPanel );
        //windows Listener
        this.addWindowListener( new WindowAdapter() {
            // Runs after readPasswordInformations has filled the fields. With saved credentials
            // the OK button gets focus so Enter logs in at once; with an empty user name the user
            // field gets it, otherwise the password field.
            public void windowOpened( WindowEvent e )
            {
                //Focus auf den richtigen Input setzen
                if ( moSavePass.isSelected() )
                    moOKButton.grabFocus();
                else if ( moUser.getText().equals( "" ) )
                    moUser.grabFocus();
                else
                    moPassword.grabFocus();
            }
        } );
        //Default button setzen
        this.getRootPane().setDefaultButton( moOKButton );

        //schriftgren und -namen fr den titellabel setzen
        moTitelLabel.setText( "<html><font size=10><i>" + JPOMessages.getString( "l_ApplicationGlobalName" ) + "<sup></font><font size=4>&reg</font></sup></i> - <font size = 10>" + JPOInterface.mstrApplication.getVisibleName() + "</font></html>" );

        //icon holen
        ImageIcon loLogingImage = new ImageIcon();
        // A width of -1 makes AWT keep the aspect ratio while the icon is scaled to 120 pixels
        // high.
        loLogingImage = new ImageIcon( POResourceLoader.loadIcon("planung.gif")
                .getImage().getScaledInstance( -1, 120, java.awt.Image.SCALE_SMOOTH ) );

        //Login Image setzen
        moLoginImage = new JLabel( loLogingImage, JLabel.CENTER );

        //eventClass aktivieren
        moSavePass.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                moPassSave_actionPerformed( e );
            }
        } );

        //Panel fr Anwenderinformation
        JPanel loInputPanel = new JPanel();
        // Labels sit in column 1 and inputs in column 2. Only the inputs have x weight 1, so extra
        // width goes to the text fields while the labels keep their preferred size.
        loInputPanel.setLayout( new GridBagLayout() );
        loInputPanel.add( moLabelUser, new GridBagConstraints( 1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        loInputPanel.add( moLabelPwd, new GridBagConstraints( 1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        loInputPanel.add( moUser, new GridBagConstraints( 2, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        loInputPanel.add( moPassword, new GridBagConstraints( 2, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        loInputPanel.add( moSavePass, new GridBagConstraints( 2, 3, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

        //Panel nordpanel
        JPanel loNorthPanel = new JPanel( new GridBagLayout() );
        loNorthPanel.setBorder( BorderFactory.createMatteBorder( 0, 0, 1, 0, Color.darkGray ) );
        loNorthPanel.add( moTitelLabel, new GridBagConstraints( 0, 0, 3, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

        //Panel
        moMasterPanel.setLayout( new GridBagLayout() );
        //Nordbereich	
        moMasterPanel.add( loNorthPanel, new GridBagConstraints( 0, 0, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        //Centerbereich
        moMasterPanel.add( moLoginImage, new GridBagConstraints( 0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        // The image takes column 0 with no weight and the input panel column 1 with weight 1, so
        // widening the window widens only the inputs.
        moMasterPanel.add( loInputPanel, new GridBagConstraints( 1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        //Southbereich
        moMasterPanel.add( moOKButton, new GridBagConstraints( 0, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        moMasterPanel.add( moChancelButton, new GridBagConstraints( 1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

        //Event ok
        moOKButton.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                // Both branches rewrite inTemp.tem, so confirming with the box unticked drops a
                // previously stored password.
                if ( moSavePass.isSelected() ) //Passwort Speichern 
                {
                    setPasswordInformations();
                }
                else
                {
                    try
                    {
                        // Writes only the user directory and the user name. On the next start
                        // readLine returns null for the password, so the name is prefilled but the
                        // box stays unticked and the fields stay editable.
                        FileOutputStream loFileWriter = new FileOutputStream( JPOInterface.getUserDir() + System.getProperty( "file.separator" ) + "inTemp.tem" );
                        Cipher loCipher = OCCrypto.getInstance().getCipher();
                        loCipher.init( Cipher.ENCRYPT_MODE, OCCrypto.getInstance().getKey() );
                        CipherOutputStream loCiph = new CipherOutputStream( loFileWriter, loCipher );
                        BufferedWriter loOutput = new BufferedWriter( new OutputStreamWriter( loCiph ) );
                        loOutput.write( JPOInterface.getUserDir() );
                        loOutput.newLine();
                        loOutput.write( moUser.getText() );
                        // Closing the writer also closes the CipherOutputStream, which is when the
                        // last encrypted block is written; without it the file would not decrypt
                        // completely.
                        loOutput.close();
                    }
                    catch ( Exception ex )
                    {}
                }

                // The flag is set before dispose so that a caller resuming from the modal show
                // already sees true.
                mbISOK = true;
                dispose();

            }
        } );

        //Event Cancel
        moChancelButton.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                dialogClosing();
            }
        } );

        readPasswordInformations();
    }

    /**
     * @param e
     */
    void moPassSave_actionPerformed( ActionEvent e )
    {
        // Ticking the box locks and greys both inputs, and unticking restores them. This is the
        // same locked look readPasswordInformations sets when it loads stored credentials.
        if ( moSavePass.isSelected() )
        {
            moPassword.setEditable( false );
            moUser.setEditable( false );
            moPassword.setBackground( Color.lightGray );
            moUser.setBackground( Color.lightGray );
        }
        else
        {
            moPassword.setEditable( true );
            moUser.setEditable( true );
            moPassword.setBackground( Color.white );
            moUser.setBackground( Color.white );
        }
    }

    public void dialogClosing()
    {
        // Reached from the Cancel button; the flag is reset before dispose so the caller treats
        // the dialog as aborted.
        mbISOK = false;
        dispose();
    }

    /**
     * show mit pack()
     */
    public void show()
    {
        // pack sizes the window to its components' preferred sizes before it is centred on the
        // parent; because the dialog is modal, super.show returns only after dispose.
        this.pack();
        this.setLocationRelativeTo( this.getParent() );
        super.show();
    }

    /**
     * Sichert das Passwort lokal
     */
    private void setPasswordInformations()
    {
        try
        {
            // File layout, one value per line: user directory, user name, password. The directory
            // line lets readPasswordInformations ignore a file written under a different user
            // directory.
            FileOutputStream loFileWriter = new FileOutputStream( JPOInterface.getUserDir() + System.getProperty( "file.separator" ) + "inTemp.tem" );
            Cipher loCipher = OCCrypto.getInstance().getCipher();
            loCipher.init( Cipher.ENCRYPT_MODE, OCCrypto.getInstance().getKey() );
            CipherOutputStream loCiph = new CipherOutputStream( loFileWriter, loCipher );
            BufferedWriter loOutput = new BufferedWriter( new OutputStreamWriter( loCiph ) );

            loOutput.write( JPOInterface.getUserDir() );
            loOutput.newLine();
            loOutput.write( moUser.getText() );
            loOutput.newLine();
            // The password is written straight from the char array without a trailing newline;
            // readLine still returns it as the third line.
            loOutput.write( moPassword.getPassword() );
            loOutput.close();
        }
        catch ( IOException e )
        {
        }
        catch ( InvalidKeyException e )
        {
        	LOG.error( e.getLocalizedMessage(), e );
        }

    }

    /**
     * Lesen der Daten fr das Einloggen
     */
    private void readPasswordInformations()
    {
        try
        {
            // A missing file, for example on first start, jumps to the catch below and leaves the
            // fields empty.
            FileInputStream loInputStream = new FileInputStream( JPOInterface.getUserDir() + System.getProperty( "file.separator" ) + "inTemp.tem" );
            Cipher loCipher = OCCrypto.getInstance().getCipher();
            loCipher.init( Cipher.DECRYPT_MODE, OCCrypto.getInstance().getKey() );
            CipherInputStream loCiph = new CipherInputStream( loInputStream, loCipher );
            BufferedReader loInput = new BufferedReader( new InputStreamReader( loCiph ) );
            // Lines come back in the order setPasswordInformations wrote them, and readLine yields
            // null for any line the file lacks, such as the password after an OK without saving.
            String userHome = loInput.readLine();
            String user = loInput.readLine(); //einlesen des Usern
            String userpass = loInput.readLine(); //einlesen des Passwortes

            //Passwort und username nur setzen,
            //wenn im letztem Home das Passwort
            if ( JPOInterface.getUserDir().equals( userHome ) )
            {
                if ( user != null )
                    moUser.setText( user );
                if ( userpass != null )
                {
                    moPassword.setText( userpass );
                    moSavePass.setSelected( true );
                }

                //Nur wenn User und Passwort
            	//Belegt sind dann sperren
                if ( user != null && userpass != null )
                {
                    // setSelected does not fire the box's action listener, so the locking is
                    // applied here directly instead of through moPassSave_actionPerformed.
                    moUser.setEditable( false );
                    moPassword.setEditable( false );
                    moPassword.setBackground( Color.lightGray );
                    moUser.setBackground( Color.lightGray );
                }

            }

        }
        catch ( Exception e )
        {
        	// Any failure, including a missing file or one that does not decrypt with the current
        	// key, is only logged; the dialog then opens with whatever was set before the failure.
        	LOG.error( e,e );
        }
    }

    /**
     * @return Returns the username.
     */
    public String getUsername()
    {
        // Read by the caller after show returns; it holds the field's current text, prefilled or
        // typed, whether or not OK was pressed.
        return moUser.getText();
    }

    /**
     * @return Returns the password.
     */
    public String getPassword()
    {
        // The field still holds its text after Cancel, so callers should check isOKPressed first.
        return moPassword.getText();
    }

    /**
     * Wurde OK gedrückt
     * @return Returns the mbISOK.
     */
    public boolean isOKPressed()
    {
        // True only after the OK handler ran; Cancel and dialogClosing leave it false.
        return mbISOK;
    }
}
