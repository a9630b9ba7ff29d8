/*
 * Handles a multipart POST that carries a license file. Each file part is written to a temporary
 * file in the class-path root and parsed by POLicensemanager.getLInfo. If parsing succeeds, the
 * current license is copied to a dated backup, passed to setL with the parsed properties, deleted,
 * and replaced by the upload under lizenz.txt. The POLicensemanager bean is then re-initialised so
 * the new file takes effect. Each redirect goes to /protected/license/edit, with the outcome
 * stored in the session as uploadMessage or uploadError for that page.
 */
package de.eltevio.server;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.server.PO2ServerApplication;
import de.eltevio.planout.poServer.POSInterface;
import de.eltevio.server.licensemanager.POLicensemanager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Category;

/**
 * Receives an uploaded license file, backs up the current license and
 * installs the new one.
 */
public class POServerFileuploadServlet extends HttpServlet
{

    public POServerFileuploadServlet()
    {
        super();
    }

    private static final Category LOG = OCLogCategory.getInstance( POServerFileuploadServlet.class );

	private static final long serialVersionUID = -2984435583498240845L;

	@SuppressWarnings( "unused" )
    public void doPost( HttpServletRequest req, HttpServletResponse res )
    {

        String path = req.getPathInfo();

        try
        {
            // License files live in the directory the class loader resolves for the empty resource
            // name; toURI turns that URL into a File path, and a failure here reaches the final
            // Throwable handler.
            File baseDir = new File( getClass().getClassLoader().getResource( "" ).toURI() );

            //create a factory for disk-based file items
            FileItemFactory fileFac = new DiskFileItemFactory();
            // create a new file upload handler
            ServletFileUpload fileUpload = new ServletFileUpload( fileFac );
            // Caps the whole request at 1024 * 10 = 10240 bytes; a larger upload makes
            // parseRequest throw SizeLimitExceededException, handled by the first outer catch.
            fileUpload.setSizeMax( (long) ( 1024 * 10 ) );
            // parse the request
            @SuppressWarnings( "rawtypes" ) List items = fileUpload.parseRequest( req );
            // process the uploaded items
            @SuppressWarnings( "rawtypes" ) Iterator iter = items.iterator();

            // Form fields are skipped; each file part runs the full validate-backup-install
            // sequence, so two file parts would be installed one after the other.
            while ( iter.hasNext() )
            {
                FileItem item = (FileItem) iter.next();

                // Not a form field (is a file)
                if ( !item.isFormField() )
                {
                    // The upload is staged under a fixed name, so the next upload overwrites it,
                    // and it only moves into place after getLInfo has parsed it.
                    File tempDest = new File( baseDir.getAbsolutePath(), "templicense" );
                    // 1. write the file out to the disk/write the file to server
                    item.write( tempDest );
                    // check license validity
                    Properties props = null;
                    // if exception is thrown here, redirect with error message
                    try
                    {
                        // Parsing the staged file is the validity check: if getLInfo throws, the
                        // inner catch redirects with the unreadable-file message and the current
                        // license stays untouched.
                        props = POLicensemanager.getLInfo( tempDest.getAbsolutePath() );
                        File oldLicense = new File( baseDir, "lizenz.txt" );
                        // The current license is looked up as lizenz.txt first and Lizenz.txt
                        // second; if neither exists, oldLicense still points at Lizenz.txt, and
                        // that path is what setL receives.
                        if ( !oldLicense.exists() )
                        {
                            oldLicense = new File( baseDir, "Lizenz.txt" );
                        }
                        if ( oldLicense.exists() )
                        {
                            File licenseBackupDir = new File( baseDir, "licensebackup" );
                            licenseBackupDir.mkdirs();
                            DateFormat df = new SimpleDateFormat( "dd_MM_yyyy" );
                            // The backup name carries only the day in dd_MM_yyyy form, so a second
                            // upload on the same day overwrites that day's backup;
                            // try-with-resources closes both channels.
                            File backupfile = new File( licenseBackupDir, "license_backup_" + df.format( new Date() ) );
                            try ( FileChannel inChannel = new FileInputStream( oldLicense ).getChannel();
                                  FileChannel outChannel = new FileOutputStream( backupfile ).getChannel(); )
                            {
                                // Copies the whole old file, from position 0 for inChannel.size()
                                // bytes, before anything is deleted.
                                inChannel.transferTo( 0, inChannel.size(), outChannel );
                            }
                        }

                        try
                        {
                            // An exception from setL ends the request with the verification error
                            // before the old license is deleted or the staged file renamed.
                            POLicensemanager.setL( props, oldLicense.getAbsolutePath() );
                        }
                        catch ( Exception ex )
                        {
                            LOG.error( "Lizenz konnte nicht verifiziert werden", ex );
                            HttpSession session = req.getSession( true );
                            session.setAttribute( "uploadError", JPOMessages
                                    .getString( "POServerFileuploadServlet.Lizenz_nicht_verifiziert" ) );
                            res.sendRedirect( req.getContextPath() + "/protected/license/edit" );
                            return;
                        }
                        // Deleting first clears the way for the rename; the target is always
                        // lizenz.txt, so an old Lizenz.txt is replaced by the lower-case name.
                        if ( oldLicense.exists() )
                        {
                            oldLicense.delete();
                        }

                        File finalDest = new File( baseDir, "lizenz.txt" );
                        tempDest.renameTo( finalDest );

                        // re-init license manager
                        POLicensemanager licenseManager = (POLicensemanager) ( (PO2ServerApplication) POSInterface
                                .getInstance() ).getApplicationContext().getBean( "POLicensemanager" );
                        // initService runs after the rename so the manager reads the newly
                        // installed lizenz.txt.
                        licenseManager.initService();

                        // Only a request whose path info is /license gets the success message and
                        // redirect; for any other path the loop moves on to the next item.
                        if ( "/license".equals( path ) )
                        {
                            HttpSession session = req.getSession( true );
                            session.setAttribute( "uploadMessage", "Lizenzdatei erfolgreich hochgeladen." );
                            res.sendRedirect( req.getContextPath() + "/protected/license/edit" );
                            return;
                        }

                    }
                    catch ( Exception ex )
                    {
                        // Any failure in the install sequence, including I/O errors from the
                        // backup copy, is reported as an unreadable license file.
                        LOG.error( "Lizenzdatei-Validierung fehlgeschlagen", ex );
                        HttpSession session = req.getSession( true );
                        session.setAttribute( "uploadError",
                                "Die Lizenzdatei konnte nicht gelesen werden. Bitte stellen Sie sicher, dass sie gültig ist." );
                        res.sendRedirect( req.getContextPath() + "/protected/license/edit" );
                        return;
                    }
                }

            }
        }
        catch ( FileUploadBase.SizeLimitExceededException sizeEx )
        {
            // This handler must stay above the FileUploadException one, because
            // SizeLimitExceededException is its subclass.
            LOG.error( "Datei zu groß", sizeEx );
            try
            {
                HttpSession session = req.getSession( true );
                session.setAttribute( "uploadError",
                        JPOMessages.getString( "POServerFileuploadServlet.Zul_Dateigroesse_ueberschr" ) + " "
                                + JPOMessages.getString( "POServerFileuploadServlet.Falsche_Datei_gewaehlt" ) );
                res.sendRedirect( req.getContextPath() + "/protected/license/edit" );
                return;
            }
            catch ( IOException e )
            {
                LOG.error( "Fehler beim Weiterleiten nach Größenfehler", e );
                return;
            }
        }
        catch ( FileUploadException uploadEx )
        {
            // Any other parse failure of the multipart request lands here, with the size message
            // plus a hint that the wrong file was probably chosen.
            LOG.error( "Fehler beim Datei-Upload", uploadEx );
            try
            {
                HttpSession session = req.getSession( true );
                session.setAttribute( "uploadError",
                        JPOMessages.getString( "POServerFileuploadServlet.Zul_Dateigroesse_ueberschr" ) + " "
                                + JPOMessages.getString( "POServerFileuploadServlet.Vermutlich_falsche_Datei_upload" ) );
                res.sendRedirect( req.getContextPath() + "/protected/license/edit" );
                return;
            }
            catch ( IOException e )
            {
                LOG.error( "Fehler beim Weiterleiten nach Uploadfehler", e );
                return;
            }
        }
        catch ( Throwable ex )
        {
            // Catches everything else, errors included; the exception message is appended to the
            // session text shown on the edit page.
            LOG.error( "Allgemeiner Fehler beim Dateiupload", ex );
            try
            {
                HttpSession session = req.getSession( true );
                session.setAttribute( "uploadError", "Ein unerwarteter Fehler ist aufgetreten: " + ex.getMessage() );
                res.sendRedirect( req.getContextPath() + "/protected/license/edit" );
                return;
            }
            catch ( IOException e )
            {
                LOG.error( "Fehler beim Redirect nach unerwartetem Fehler", e );
                return;
            }
        }
    }

}
