/*
 * Answers a GET with the host name of the calling client as plain text. A loopback caller gets the
 * server's own host name, since that client runs on the same machine; otherwise the remote address
 * is looked up in reverse. Any failure is logged and rethrown as a ServletException.
 */
package de.eltevio.server;

import de.eltevio.common.util.OCLogCategory;

import java.io.IOException;
import java.net.InetAddress;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;

public class POServerClientNameServlet extends HttpServlet
{
	private static final long serialVersionUID = -4388589322238248722L;

	private static Category LOG = OCLogCategory.getInstance(POServerClientNameServlet.class);

	@Override
	protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException
	{
		try
		{
			String lstrHost = "";
			InetAddress loAddress = InetAddress.getByName(req.getRemoteHost());
			if (loAddress.isLoopbackAddress()) {
				lstrHost = InetAddress.getLocalHost().getHostName();
			} else {
				// If the reverse lookup fails, getHostName returns the address in text form
				// instead.
				lstrHost = loAddress.getHostName();
			}
			LOG.info("Client identifiziert als: " + lstrHost);
			resp.getWriter().write(lstrHost);
		}
		catch (Exception ex)
		{
			LOG.error(ex, ex);
			throw new ServletException(ex);
		}
	}
}
