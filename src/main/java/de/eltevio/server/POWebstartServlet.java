/*
 * Serves Java Web Start descriptors. A GET whose last URL segment names a file in the webstart
 * directory receives it as a download, with placeholders filled from the request's server name,
 * port and context path and a jar entry for each file in WEB-INF/lib. Any other name gets an HTML
 * page built from wrong_jnlp.html that links every .jnlp file in that directory.
 * prepareResponseFor and streamFileTo both size and write the text via String.getBytes(), so they
 * must keep the same encoding.
 */
package de.eltevio.server;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

/**
 * 
 * This Servlet serves the webstart jnlp files and a simple listing of them
 *
 */
public class POWebstartServlet extends HttpServlet
{

	private static final long serialVersionUID = 5743763656950430792L;
	
	/**
	 * Chunk size for copying the generated descriptor into the response in streamFileTo.
	 */
	static final int BUFFER_SIZE = 16384;
	
    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doGet( HttpServletRequest req, HttpServletResponse resp )
            throws ServletException, IOException
    {
        // we check for the named application jnlp file
        String lstrJNLP = req.getRequestURL().substring( req.getRequestURL().lastIndexOf( "/" ) + 1,
                req.getRequestURL().length() );
        // The last URL segment is the file name, e.g. a request ending in /webstart/client.jnlp
        // looks up webstart/client.jnlp under the web root.
        String lstrFile = getServletContext().getRealPath( "/webstart/" + lstrJNLP );
        File loTargetFile = new File( lstrFile );
        if ( loTargetFile.exists() )
        {
            // read the jnlp template
            String lstrTemp = IOUtils.toString( loTargetFile.toURI().toURL().openStream() );
            // and the jar libraries
            File loLibPath = new File( getServletContext().getRealPath( "/WEB-INF/lib/" ) );
            String lstrLibs = "";
            // Each regular file in WEB-INF/lib becomes one jar element pointing at /libs/ under
            // the application root; subdirectories are skipped.
            for ( File loTempFile : loLibPath.listFiles() )
            {
                if ( loTempFile.isFile() )
                {
                    String lstr = "http://" + req.getServerName() + ":" + req.getServerPort() + req.getContextPath();
                    lstrLibs = lstrLibs + "<jar href=\"" + lstr + "/libs/" + loTempFile.getName() + "\"/>\n";
                } // if
            }

            // Placeholders: <JAR_LIST> takes the jar elements, <CODEBASE> the root plus
            // /webstart/, <APPROOT> the root and <JNLP> the requested file name.
            lstrTemp = lstrTemp.replace( "<JAR_LIST>", lstrLibs );

            // now we add the application root
            String lstrAppRoot = "http://" + req.getServerName() + ":" + req.getServerPort() + req.getContextPath();
            String lstrCodeBase = lstrAppRoot + "/webstart/";
            lstrTemp = lstrTemp.replace( "<CODEBASE>", lstrCodeBase );
            lstrTemp = lstrTemp.replace( "<APPROOT>", lstrAppRoot );
            lstrTemp = lstrTemp.replace( "<JNLP>", lstrJNLP );

            // The length is the byte count of the final text and matches what streamFileTo writes,
            // because both call getBytes() on the same string.
            prepareResponseFor( resp, lstrJNLP, lstrTemp.getBytes().length );
            streamFileTo( resp, lstrTemp );

        }
        else
        {
            // there is no such jnlp, list the available ones
            PrintWriter loWriter = resp.getWriter();
            // The resource is expected to contain R_E_P_L_A_C_E, which is later swapped for the
            // list of links.
            String lstrTheResult = IOUtils.toString( this.getClass().getClassLoader()
                    .getResourceAsStream( "de/eltevio/server/webstart/wrong_jnlp.html" ) );
            File loWebstartDir = new File( getServletContext().getRealPath( "/webstart/" ) );
            String[] loFileNames = loWebstartDir.list( new FilenameFilter() {
                @Override
                public boolean accept( File dir, String name )
                {
                    return name.endsWith( ".jnlp" );
                }
            } );
            // Links are based on the request URL up to and including its last slash, so each link
            // sits beside the requested name.
            String lstrPathToWebstart = req.getRequestURL().substring( 0,
                    req.getRequestURL().lastIndexOf( "/" ) + 1 );
            // Both occurrences of JNLP in this template, the href and the link text, are replaced
            // by the escaped URL.
            String lstrTemplate = "<p align=\"center\"><a href=\"JNLP\">JNLP</a></p>";
            String lstrTheUrls = "";
            for ( String lstrOneJNLP : loFileNames )
            {
                lstrTheUrls = lstrTheUrls
                        + lstrTemplate.replace( "JNLP", escapeHtml( lstrPathToWebstart + lstrOneJNLP ) ) + "\n";
            } // for
            lstrTheResult = lstrTheResult.replace( "R_E_P_L_A_C_E", lstrTheUrls );
            loWriter.write( lstrTheResult );
            loWriter.flush();
            loWriter.close();
        }
    }

    /**
     * Escapes the five characters &, <, >, " and ', e.g. a&b becomes a&amp;b; every other
     * character passes through unchanged.
     */
    private static String escapeHtml( String value )
    {
        StringBuilder loResult = new StringBuilder( value.length() );
        for ( int i = 0; i < value.length(); i++ )
        {
            char c = value.charAt( i );
            switch ( c )
            {
                case '&': loResult.append( "&amp;" ); break;
                case '<': loResult.append( "&lt;" ); break;
                case '>': loResult.append( "&gt;" ); break;
                case '"': loResult.append( "&quot;" ); break;
                case '\'': loResult.append( "&#39;" ); break;
                default: loResult.append( c );
            }
        }
        return loResult.toString();
    }

    /**
     * Writes the string's bytes to the response in chunks of BUFFER_SIZE and then flushes; the
     * response stream itself is not closed here.
     */
    private void streamFileTo( HttpServletResponse response, String file ) throws IOException, FileNotFoundException
    {
        ServletOutputStream outputStream = response.getOutputStream();
        InputStream sr = new ByteArrayInputStream( file.getBytes() );
        byte[] buffer = new byte[BUFFER_SIZE];
        int bytesRead = 0;
        while ( ( bytesRead = sr.read( buffer ) ) > 0 )
        {
            ( (OutputStream) outputStream ).write( buffer, 0, bytesRead );
        }
        ( (OutputStream) outputStream ).flush();
        sr.close();
    }

    /**
     * Marks the response as an octet-stream download named after the requested file, with the
     * given byte count as Content-Length.
     */
    private void prepareResponseFor( HttpServletResponse response, String name, int len )
    {
        StringBuilder type = new StringBuilder( "attachment; filename=" );
        type.append( name );

        response.setContentLength(len);
        response.setContentType( "application/octet-stream" );
        response.setHeader( "Content-Disposition", type.toString() );
    }
}
