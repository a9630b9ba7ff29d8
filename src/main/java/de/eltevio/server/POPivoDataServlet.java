/*
 * Servlet that answers each GET with a fixed short text body through the response writer, then
 * flushes and closes that writer.
 */
package de.eltevio.server;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class POPivoDataServlet extends HttpServlet
{

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		PrintWriter w = resp.getWriter();
		w.write("sdfsdf");
		w.flush();
		w.close();
	}
	
	

}
