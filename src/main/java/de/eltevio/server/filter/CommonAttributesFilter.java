/*
 * Servlet filter on every path that sets three request attributes before passing the request on:
 * the application version, the session's adminUser name (or "__initial__" when absent), and the
 * server host with its port.
 */
package de.eltevio.server.filter;

import de.eltevio.planout.common.Visualisierung.JPOInterface;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;

/**
 * responsible for setting request attributes common among all pages of po2
 */
@WebFilter(value = { "/*" })
public class CommonAttributesFilter implements Filter {

	private ServletContext ctx;

	@Override
	public void init(FilterConfig filterConfig) {
		ctx = filterConfig.getServletContext();
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {

		HttpServletRequest req = (HttpServletRequest) request;

		req.setAttribute("appVersion", JPOInterface.getInstance()
				.getVersionApp());
		String user = (String) req.getSession().getAttribute("adminUser");
		// getSession() creates a session when none exists, so every filtered request ends up with
		// one.
		req.setAttribute("loggedInUser", user != null ? user : "__initial__");

        // For example, server name "app.local" on port 8080 gives "app.local:8080".
        req.setAttribute( "hostName" , req.getServerName()+":"+req.getServerPort() ) ;

		chain.doFilter(request, response);
	}

	@Override
	public void destroy() {

	}
}
