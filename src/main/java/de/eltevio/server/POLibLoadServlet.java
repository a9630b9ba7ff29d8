/*
 * Answers a GET by taking the last path segment of the request URI as a file name and checking
 * that it names a regular file directly in the webapp's /WEB-INF/lib folder. That file is streamed
 * back as a download; anything else gets 404.
 */
package de.eltevio.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * Serves the jar libraries of /WEB-INF/lib/ under /libs/NAME, as the Webstart JNLP that
 * POWebstartServlet builds lists them; only plain file names are served.
 */
public class POLibLoadServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	private static Category LOG = Logger.getLogger(POLibLoadServlet.class);

	@Override
	protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException
	{
		String lstrURI = req.getRequestURI();
		// Only the text after the last '/' counts: "/libs/x/a.jar" gives "a.jar", and a URI ending
		// in '/' gives an empty name.
		String lstrFileName = lstrURI.substring(lstrURI.lastIndexOf('/') + 1);

		// no path parts: the file must lie directly in /WEB-INF/lib/
		if (lstrFileName.isEmpty() || lstrFileName.contains("\\") || lstrFileName.equals("..") || lstrFileName.equals("."))
		{
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}

		// getRealPath returns null when the webapp is not unpacked on disk, which ends in 404 like
		// a missing file.
		String lstrLibPath = getServletContext().getRealPath("/WEB-INF/lib/");
		File loFile = (null != lstrLibPath) ? new File(lstrLibPath, lstrFileName) : null;
		if (null == loFile || !loFile.isFile())
		{
			LOG.error("Datei konnte nicht durch POLibLoadServlet gefunden werden. " + lstrFileName);
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}

		resp.setContentLengthLong(loFile.length());
		resp.setContentType(lstrFileName.endsWith(".jar") ? "application/java-archive" : "application/octet-stream");
		resp.setHeader("Content-Disposition", "attachment; filename=\"" + lstrFileName + "\"");
		// try-with-resources closes the file even when copying to the client fails.
		try (InputStream loIn = new FileInputStream(loFile))
		{
			ServletOutputStream loOut = resp.getOutputStream();
			IOUtils.copy(loIn, loOut);
			loOut.flush();
		}
		LOG.debug(lstrFileName + " ausgeliefert");
	}
}
