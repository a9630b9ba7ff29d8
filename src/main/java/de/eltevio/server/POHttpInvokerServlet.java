package de.eltevio.server;

import de.eltevio.planout.po2.server.PO2ServerApplication;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.ApplicationContext;
import org.springframework.web.HttpRequestHandler;

/**
 * Hands each HTTP-invoker call to the exporter bean of applicationContext.xml named by the servlet
 * path (e.g. "/POServerMainInterfaceLegacy"). The context is looked up per call, because
 * bootServer builds it outside the web container and restartContext may replace it.
 */
public class POHttpInvokerServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		ApplicationContext loCtx = ((PO2ServerApplication) PO2ServerApplication.getInstance()).getApplicationContext();
		// Before the context exists, during a restart, or for an unknown path, the answer is 503
		// rather than an exception.
		if (null == loCtx || !loCtx.containsBean(req.getServletPath()))
		{
			resp.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
			return;
		}
		// The bean must be an HttpRequestHandler; getBean with a type throws otherwise.
		loCtx.getBean(req.getServletPath(), HttpRequestHandler.class).handleRequest(req, resp);
	}
}
