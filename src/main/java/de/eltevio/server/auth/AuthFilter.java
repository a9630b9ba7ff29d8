/*
 * Lets a request through only when its session holds an adminUser attribute. doFilter removes the
 * context path, passes /login straight on, and otherwise either continues the chain or saves the
 * requested URI in the session as loginTarget and redirects to the login servlet. LoginServlet
 * sets adminUser and reads loginTarget back, so both classes depend on those attribute names.
 * isLoggedIn is static and never creates a session.
 */
package de.eltevio.server.auth;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

@WebFilter(urlPatterns = "/protected/*")
public class AuthFilter implements Filter {
  
    @Override
    public void init(FilterConfig filterConfig) throws ServletException {}
 
    @Override
    public void doFilter(ServletRequest rq, ServletResponse rs, FilterChain chain)
            throws IOException, ServletException {
 
        HttpServletRequest  req  = (HttpServletRequest)  rq;
        HttpServletResponse resp = (HttpServletResponse) rs;
 
        // Pfad ohne Context-Path
        String context = req.getContextPath();
        // Example: with context /app and URI /app/protected/x, path becomes /protected/x; the
        // substring assumes the URI begins with the context path.
        String path    = req.getRequestURI().substring(context.length());
 
        // Den Login-Pfad nicht sperren
        if (path.equals("/login")) {
            chain.doFilter(rq, rs);
            return;
        }
 
        // prüfen, ob bereits eine Session mit adminUser existiert
        if (!isLoggedIn(req)) {
            // Session anlegen und Ziel speichern
            HttpSession session = req.getSession(true);
            // The full URI, context included, is stored so LoginServlet can redirect to it
            // unchanged; getRequestURI carries no query string.
            session.setAttribute("loginTarget", req.getRequestURI());
            // Redirect zum ServletLogin, nicht JSP
            resp.sendRedirect(context + "/login");
        } else {
            chain.doFilter(rq, rs);
        }
    }
 
    public static boolean isLoggedIn(HttpServletRequest req) {
        // getSession(false) checks without creating a session; a missing session and a missing
        // adminUser both count as not logged in.
        HttpSession session = req.getSession(false);
        return session != null && session.getAttribute("adminUser") != null;
    }

    @Override
    public void destroy() {}
}
