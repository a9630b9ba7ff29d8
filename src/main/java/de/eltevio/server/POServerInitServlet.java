/*
 * Boots the server when the web container initialises this servlet and shuts it down when the
 * container destroys it. init publishes host name, context path, log4j configuration file and
 * Jython paths as system properties, collects startup arguments from a context parameter and marks
 * the server headless. Only then does it call bootServer, and mail is set up afterwards. destroy
 * stops the POServerMain bean, destroys the application context and stops the broker registered as
 * localhost, each step guarded separately.
 */
package de.eltevio.server;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POOSSupport;
import de.eltevio.planout.po2.server.PO2ServerApplication;
import de.eltevio.planout.poServer.POSInterface;
import de.eltevio.server.main.POServerMain;
import de.eltevio.server.office365.MailServiceFactory;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.activemq.broker.BrokerRegistry;
import org.apache.activemq.broker.BrokerService;
import org.apache.log4j.Logger;
import org.jfree.util.Log;

/**
 * This class is called by the application container (webcontainer) whenever this
 * servlet is initialized.
 *
 */
public class POServerInitServlet extends HttpServlet
{

    /*
     * Use the ServletContext object in the init() method
     * to initialize the server
     */
    @Override
    public void init() throws ServletException
    {
        super.init();

        // Set before booting so the flag is already in effect for all server startup code.
        JOCErrorHandler.mbDeactivateMessages = true;

        // init the platform specific stuff
        try
        {
            // set the localhost name as system property
            System.setProperty( "localhost.name", InetAddress.getLocalHost().getHostName() );
            // set servlet context path as system property
            System.setProperty( "servlet.context.path", getServletContext().getContextPath()
                    .replaceFirst( "^/", "" ) );
        }
        catch ( UnknownHostException e )
        {
            // A failed host lookup is only logged; init goes on with neither localhost.name nor
            // servlet.context.path set, since both are in the same try.
            Log.error( e, e );
        }
        // code for locating log.config
        String lstrLogProper = getServletContext().getInitParameter( "log4jConfigLocation" );
        // Without a log4jConfigLocation parameter the default planout_server_log.config is used; a
        // relative name is then resolved against the web application root.
        if ( null == lstrLogProper )
        {
            lstrLogProper = "planout_server_log.config";
        }

        if ( !new File( lstrLogProper ).isAbsolute() )
        {
            lstrLogProper = getServletContext().getRealPath( lstrLogProper );
        }

        // getRealPath returns null when a path cannot be mapped to the file system, and then
        // log4j.configuration.file is left unset.
        if ( null != lstrLogProper )
        {
            System.setProperty( "log4j.configuration.file", lstrLogProper );
        } // if

        List<String> loArguments = new Vector<String>();
        String lstrDBString = getServletContext().getInitParameter( "de.oc.po.server.startup" );
        // The de.oc.po.server.startup value is split on spaces into bootServer's arguments, e.g.
        // "-x 1" gives two arguments; runs of spaces yield no empty tokens.
        if ( lstrDBString != null && lstrDBString.trim().length() > 0 )
        {
            // add the commandline arguments from the context
            StringTokenizer loTok = new StringTokenizer( lstrDBString, " " );
            while ( loTok.hasMoreTokens() )
            {
                loArguments.add( loTok.nextToken() );
            } // while
        }

        // set the configuration values for the jython thing
        try
        {
            StringBuffer loPythonPath = new StringBuffer();
            System.setProperty( "python.cachedir", getServletContext().getRealPath( "/WEB-INF/lib/cachedir" ) );
            // python.path starts with the class-path root and then lists every entry of
            // WEB-INF/lib, each followed by ':' on macOS and Linux or ';' elsewhere.
            loPythonPath.append( new File( getClass().getClassLoader().getResource( "" ).toURI() )
                    .getAbsolutePath() + ( ( POOSSupport.isOSX() || POOSSupport.isLinux() ) ? ":" : ";" ) );

            File loLibDir = new File( getServletContext().getRealPath( "/WEB-INF/lib" ) );
            if ( loLibDir.exists() )
            {
                File[] loFiles = loLibDir.listFiles();
                for ( File loOneFile : loFiles )
                {
                    loPythonPath.append( loOneFile.getAbsolutePath()
                            + ( ( POOSSupport.isOSX() || POOSSupport.isLinux() ) ? ":" : ";" ) );
                } // for
            }

            System.setProperty( "python.path", loPythonPath.toString() );
        }
        catch ( Exception ex )
        {
            // A failure leaves python.path unset, but booting still goes ahead.
            ex.printStackTrace();
        } // catch
        POSInterface.IS_HEADLESS = true;
        PO2ServerApplication.bootServer( loArguments.toArray( new String[0] ) );
        // Office 365 mail (section [office365] of the server ini)
        try
        {
            // Mail setup failures only log a warning, so they never stop init from completing.
            MailServiceFactory.initWithServerConfig( getServletContext() );
        }
        catch ( Exception ex )
        {
            Logger.getLogger( this.getClass() ).warn( ex.getMessage() );
        }
    }

    @Override
    public void destroy()
    {
        Logger loLog = Logger.getLogger( this.getClass() );
        PO2ServerApplication loServer = (PO2ServerApplication) PO2ServerApplication.getInstance();
        loLog.debug( JPOMessages.getString( "POServerInitServlet.Srv_wird_durch_container_beend" ) );
        // Each step has its own guard, so a failing stopServer still lets the context be destroyed
        // and the broker stopped.
        try
        {
            ( (POServerMain) loServer.getApplicationContext().getBean( "POServerMain" ) ).stopServer();
        }
        catch ( Exception ex )
        {
            loLog.error( JPOMessages.getString( "POServerInitServlet.Srv_nicht_beendet" ), ex );
        }
        loServer.destroyContext();
        // the server's JMS broker (POMessagingManager) ends with it, so that a new start can bind its port
        try
        {
            // No broker registered under the name localhost means there is nothing to stop.
            BrokerService loBroker = BrokerRegistry.getInstance().lookup( "localhost" );
            if ( null != loBroker )
            {
                loBroker.stop();
            }
        }
        catch ( Exception ex )
        {
            loLog.error( ex, ex );
        }

        loLog.debug( JPOMessages.getString( "POServerInitServlet.Srv_Anw_beendet" ) );
        super.destroy();
    }

}
