/*
 * Serves a test form for sending one mail with an optional attachment. GET forwards straight to
 * the form page. POST requires a logged-in user, checks the four fields and the sender domain, and
 * reads an optional file part. It then sends through the service currently held by
 * MailServiceFactory. Every POST that gets past the login check ends on the same page with either
 * an error or a success message and the entered fields filled back in.
 */
package de.eltevio.server.office365;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.server.auth.AuthFilter;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.Optional;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.apache.log4j.Category;

/**
 * Test-Servlet zum manuellen Versenden von Mails mit optionalem Anhang über Microsoft Graph.
 */
@WebServlet("/office365/mail")
@MultipartConfig
public class MailServlet extends HttpServlet {
    private static final Category LOG = OCLogCategory.getInstance(MailServlet.class);

    private MailService mailService;

    @Override
    public void init() throws ServletException {
        super.init();
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        // Formular anzeigen
        RequestDispatcher rd = req.getRequestDispatcher("/WEB-INF/jsp/mailtest.jsp");
        // GET has no login check; only POST rejects anonymous users.
        rd.forward(req, resp);
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        // nur angemeldet, wie unter /protected
        if (!AuthFilter.isLoggedIn(req)) {
            // Anonymous users get 403 before any parameter or upload is read.
            resp.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        String to = req.getParameter("to");
        String from = req.getParameter("from");
        String subject = req.getParameter("subject");
        String body = req.getParameter("body");

        LOG.info("[MailServlet] POST – from=" + from + ", to=" + to + ", subject=" + subject);

        String error = null;
        if (to == null || from == null || subject == null || body == null) {
            error = "Fehlende Parameter: to, from, subject oder body";
        } else if (!from.toLowerCase().endsWith("@firma.example")) {
            error = "Ungültige Absenderadresse: " + from;
        }

        byte[] fileBytes = null;
        String fileName = null;
        String contentType = null;

        if (error == null) {
            // getPart throws if the request is not multipart/form-data, and because this sits
            // outside the try below, that exception leaves doPost instead of being shown as a form
            // error.
            Optional<Part> filePart = Optional.ofNullable(req.getPart("file"));
            // A zero-size part, as sent by an empty file field, is treated as no attachment.
            if (filePart.isPresent() && filePart.get().getSize() > 0) {
                Part part = filePart.get();
                // Only the last path element is kept, e.g. "docs/a.pdf" becomes "a.pdf", as parsed
                // by the server platform's path rules.
                fileName = Paths.get(part.getSubmittedFileName()).getFileName().toString();
                contentType = part.getContentType();
                try (InputStream is = part.getInputStream()) {
                    // The whole upload is held in memory and later Base64-encoded again in
                    // MailService.
                    fileBytes = is.readAllBytes();
                }
                LOG.info("[MailServlet] Anhang empfangen: " + fileName +
                         " (" + fileBytes.length + " Bytes, " + contentType + ")");
            }

            try {
                // The service is looked up on every request, so a reload or re-init takes effect
                // on the next send; an uninitialized factory throws here and is reported through
                // the catch below.
                MailService svc = de.eltevio.server.office365.MailServiceFactory.getInstance();
                svc.sendMail(
                    from,
                    to,
                    subject,
                    body,
                    fileBytes,      // ggf. null, falls kein Anhang
                    fileName,       // ggf. null
                    contentType     // ggf. null
                );
                LOG.info("[MailServlet] Mail erfolgreich versendet an " + to + " von " + from);
            } catch (Exception e) {
                // Any failure, including a non-202 reply from Graph, has its message shown to the
                // user in the form.
                LOG.error("[MailServlet] Fehler beim Mailversand: " + e.getMessage(), e);
                error = "Fehler beim Mailversand: " + e.getMessage();
            }
        } else {
            LOG.warn("[MailServlet] Validierungsfehler: " + error);
        }

        if (error != null) {
            // Exactly one of error or message is set, so the page can show either one.
            req.setAttribute("error", error);
        } else {
            req.setAttribute("message", "Mail erfolgreich versendet von: " + from + " an: " + to);
        }

        // Parameter zurück ins Formular (für erneutes Befüllen)
        req.setAttribute("to", to);
        // The uploaded file is not echoed back and must be chosen again.
        req.setAttribute("from", from);
        req.setAttribute("subject", subject);
        req.setAttribute("body", body);

        RequestDispatcher rd = req.getRequestDispatcher("/WEB-INF/jsp/mailtest.jsp");
        rd.forward(req, resp);
    }

}
