/*
 * Shows the login form on GET and checks the posted username and password on POST against the
 * IPOUsermanager bean from the application's Spring context. On success it stores the user name in
 * the session as adminUser, which AuthFilter tests. It then redirects to the loginTarget that
 * AuthFilter saved, or to the context root. Any failure, a rejected password included, is logged
 * and answered by forwarding back to login.jsp with an error request attribute.
 */
package de.eltevio.server.auth;

import de.eltevio.planout.po2.server.PO2ServerApplication;
import de.eltevio.planout.poServer.POSInterface;
import de.eltevio.server.usermanager.IPOUsermanager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

@WebServlet("/login")
public class LoginServlet extends HttpServlet {
 
    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        log("LoginServlet: GET aufgerufen, leite weiter zur login.jsp");
        req.getRequestDispatcher("/WEB-INF/jsp/login.jsp")
           .forward(req, resp);
    }
 
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        String user = req.getParameter("username");
        String pass = req.getParameter("password");
        log("LoginServlet: POST aufgerufen für User='" + user + "'");
 
        try {
            // Usermanager holen und prüfen
            IPOUsermanager userManager =
                ((PO2ServerApplication) POSInterface.getInstance())
                    .getApplicationContext()
                    .getBean(IPOUsermanager.class);
            // A false result is thrown as an exception, so rejected credentials and lookup errors
            // share the one catch block below.
            boolean ok = userManager.checkPassword(pass, user, true);
            log("LoginServlet: checkPassword returned=" + ok);
            if (!ok) {
                log("LoginServlet: Authentifizierung fehlgeschlagen für User='" + user + "'");
                throw new Exception("Ungültige Anmeldedaten");
            }
 
            // Erfolgreich eingeloggt
            HttpSession session = req.getSession(true);
            // changeSessionId gives the session a new ID but keeps its attributes, so loginTarget
            // survives and the ID used before login is not the one that carries adminUser.
            req.changeSessionId();
            session.setAttribute("adminUser", user);
            log("LoginServlet: User='" + user + "' erfolgreich eingeloggt");
 
            String dest = (String) session.getAttribute("loginTarget");
            log("LoginServlet: loginTarget=" + dest);
            // Example: with context /app and no saved target, the redirect goes to /app/.
            String target = (dest != null) ? dest : req.getContextPath() + "/";
            log("LoginServlet: redirect zu '" + target + "'");
            resp.sendRedirect(target);
 
        } catch (Exception e) {
            log("LoginServlet: Exception während Login für User='"
                + user + "': " + e.getMessage(), e);
            // The text shown is the exception message, e.g. Ungültige Anmeldedaten for a rejected
            // password.
            req.setAttribute("error", "Login fehlgeschlagen: " + e.getMessage());
            req.getRequestDispatcher("/WEB-INF/jsp/login.jsp")
               .forward(req, resp);
        }
    }
}
