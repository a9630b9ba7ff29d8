/*
 * Serves resources for GET requests, using the part of the URI after the context path. It tries
 * three sources in order: the classpath, then a file of the same name in a custom subfolder of the
 * requested folder under the web application root, then the requested file itself. Each is sent as
 * a download with its length set first. Paths that contain a .. segment or start in WEB-INF or
 * META-INF get 404 before any lookup, as do paths found nowhere.
 */
package de.eltevio.server;

import de.eltevio.planout.common.language.JPOMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Category;
import org.apache.log4j.Logger;

public class POFlexResLoaderServlet extends HttpServlet
{
	/**
	 * Log output from this servlet appears under the POLibLoadServlet category.
	 */
	private static Category LOG = Logger.getLogger(POLibLoadServlet.class);

	static final int BUFFER_SIZE = 16384;

	@Override
	protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException
	{
		// For example, with context /app and URI /app/flex/img/a.png, the file name is a.png and
		// the resource path is /flex/img/a.png. The path keeps its leading slash, so the classpath
		// lookup starts at the root.
		String lstrFileName = req.getRequestURL().substring(req.getRequestURL().lastIndexOf("/") + 1, req.getRequestURL().length());
		String lstrResPathToFile = req.getRequestURI().substring(req.getContextPath().length(),req.getRequestURI().length());

		if (!isServablePath(lstrResPathToFile))
		{
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}

		String lstrOnlyThePath = lstrResPathToFile.substring(0, lstrResPathToFile.indexOf(lstrFileName));

		LOG.debug("datei wird aufgelöst : " + lstrResPathToFile);
		// Flex Resourcen zurückgeben.
		InputStream loIn = getClass().getResourceAsStream(lstrResPathToFile);
		if (null != loIn)
		{
			// The resource is read fully into memory, so its length is known for the
			// Content-Length header before streaming.
			byte[] loBytes = IOUtils.toByteArray(loIn);
			prepareResponseFor(resp, lstrFileName,loBytes.length);
			streamFileTo(resp,new ByteArrayInputStream(loBytes));
			loIn.close();
			LOG.debug(lstrResPathToFile + " aufgelöst über classloader");
			return;
		}

		String lstrTargetFile = getServletContext().getRealPath(lstrResPathToFile);
		
		// A file in the custom folder, /flex/img/custom/a.png in the example, wins over the
		// default file, so placing a file there overrides the default of the same name.
		String lstrTargetFileCustom = getServletContext().getRealPath(lstrOnlyThePath + "custom/" + lstrFileName);
		File loCustomFile = new File(lstrTargetFileCustom);
		if(loCustomFile.exists()) {
			prepareResponseFor(resp, loCustomFile.getName(),(int) loCustomFile.length());
			streamFileTo(resp, new FileInputStream(loCustomFile));
			LOG.debug(lstrResPathToFile + " aufgelöst über custom Verzeichnis");
		} else {
			File loFile = new File(lstrTargetFile);
			if (loFile.exists())
			{
				if(loFile.getName().endsWith(".translation")) {
					// Translation files get all message texts appended in properties format after
					// a newline. The file is read with the platform default charset, and the
					// length is taken from the final bytes, so Content-Length matches the body.
					String loTargetString = IOUtils.toString(new FileInputStream(loFile));

					Properties loProp = new Properties();
					Map<String,String> loAllVals = JPOMessages.getAll();
					loProp.putAll(loAllVals);
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					loProp.store(outStream, null);
					loTargetString += "\n";
					loTargetString += outStream.toString();
					byte[] loRet = loTargetString.getBytes();

					prepareResponseFor(resp, loFile.getName(),loRet.length);
					streamFileTo(resp, new ByteArrayInputStream(loRet));
						
				} else {
					prepareResponseFor(resp, loFile.getName(),(int) loFile.length());
					streamFileTo(resp, new FileInputStream(loFile));
				}
				LOG.debug(lstrResPathToFile+ " aufgelöst über default Verzeichnis");
			}
			else
			{
				LOG.error("Datei konnte nicht druch POLibLoadServlet gefunden werden. " + loFile.getAbsolutePath());
				resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			}
		}
	}

	private static boolean isServablePath(final String pstrPath)
	{
		String lstrFirstSegment = null;
		// Backslashes count as separators, and a .. anywhere rejects the path. The first segment
		// that is neither empty nor . is compared case-insensitively, so /./web-inf/x is refused,
		// while an empty path passes.
		for (String lstrSegment : pstrPath.replace('\\', '/').split("/"))
		{
			if (lstrSegment.equals(".."))
				return false;
			if (lstrFirstSegment == null && !lstrSegment.isEmpty() && !lstrSegment.equals("."))
				lstrFirstSegment = lstrSegment.toUpperCase(Locale.ROOT);
		}
		return !"WEB-INF".equals(lstrFirstSegment) && !"META-INF".equals(lstrFirstSegment);
	}

	private void streamFileTo(final HttpServletResponse response, final InputStream fis) throws IOException, FileNotFoundException
	{
		ServletOutputStream outputStream = response.getOutputStream();
		byte[] buffer = new byte[16 * 1024];
		int bytesRead = 0;
		// read returns -1 at the end of the stream, which ends the loop. The input is closed after
		// the output is flushed.
		while ((bytesRead = fis.read(buffer)) > 0)
			outputStream.write(buffer, 0, bytesRead);
		outputStream.flush();
		fis.close();
	}
	
	private void prepareResponseFor(final HttpServletResponse response, final String file, final int length)
	{
		StringBuilder type = new StringBuilder("attachment; filename=");
		type.append(file);
		response.setContentLength(length);
		response.setContentType("application/octet-stream");
		response.setHeader("Content-Disposition", type.toString());
	}
}
