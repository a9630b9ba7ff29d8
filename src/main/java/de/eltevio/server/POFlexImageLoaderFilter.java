package de.eltevio.server;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class POFlexImageLoaderFilter implements Filter
{

	/**
	 * No state is held, so init and destroy do nothing.
	 */
	@Override
	public void destroy()
	{

	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
	{
		HttpServletRequest httpReq = (HttpServletRequest) request;
		HttpServletResponse httpRes = (HttpServletResponse) response;
		if(request instanceof HttpServletRequest)
		{
			if(!httpReq.getRequestURL().toString().equals("http://localhost:8081/planout2/de/oc/fx/common/gui/img/benutzer.png"))
			{
				httpRes.sendRedirect("http://localhost:8081/planout2/de/oc/fx/common/gui/img/benutzer.png");
				return;
			}
		}
		// The chain runs only when no redirect was sent.
		chain.doFilter(request, response);
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException
	{
		
	}
	
	

}
