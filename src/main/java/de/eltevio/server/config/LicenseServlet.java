/*
 * Backs an admin page for license data. GET loads license metadata and four license lists from the
 * license manager into request attributes and forwards to the JSP. POST, with action saveLists,
 * splits four text areas into line arrays, hands them to the manager and persists them, then runs
 * GET again so the page shows the reloaded data. Errors in either path are logged and become an
 * "error" request attribute instead of an error response, so the JSP is still rendered.
 */
package de.eltevio.server.config;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.license.POLicenseData;
import de.eltevio.planout.po2.server.PO2ServerApplication;
import de.eltevio.planout.poServer.POSInterface;
import de.eltevio.server.licensemanager.IPOLicenseManager;
import de.eltevio.server.licensemanager.POLicenseinformations;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.Part;

/**
 * Multipart parts larger than 1 MB are buffered to disk, and the container rejects a single file
 * over 5 MB or a whole request over 6 MB.
 */
@WebServlet("/protected/license/edit")
@MultipartConfig(fileSizeThreshold = 1024 * 1024, // 1 MB
		maxFileSize = 5 * 1024 * 1024, // 5 MB pro Datei
		maxRequestSize = 6 * 1024 * 1024 // 6 MB komplette Request
)
public class LicenseServlet extends BaseConfigServlet {
	private static final String JSP_PATH = "/WEB-INF/jsp/protected/license.jsp";
	private static final String UPLOAD_PART = "file";
	private static final String LICENSE_TARGET = "/WEB-INF/classes/lizenz.txt";

	/**
	 * Resolved when the servlet is constructed, so the server application and its Spring context
	 * must already exist before the container instantiates this servlet.
	 */
	private IPOLicenseManager licenseManager = ((PO2ServerApplication) POSInterface.getInstance())
			.getApplicationContext().getBean(IPOLicenseManager.class);

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// 1) eventuelle Upload-Message aus der Session holen
		HttpSession session = req.getSession(false);
		// getSession(false) avoids creating a session just to read the message; the message is
		// moved into the request and removed, so it is shown only once.
		if (session != null) {
			String msg = (String) session.getAttribute("uploadMessage");
			if (msg != null) {
				req.setAttribute("message", msg);
				session.removeAttribute("uploadMessage");
			}
		}

		log("LicenseServlet: GET - license info anfordern");

		try {
			// 1) Lizenz-Metadaten
			POLicenseinformations infos = licenseManager.getLicensInformations();
			// Both objects are handed to the JSP unchanged; only the four lists below are
			// reformatted.
			POLicenseData data = licenseManager.getLicenseData();
			req.setAttribute("licenseInfos", infos);
			req.setAttribute("licenseData", data);

			// 2) Lizenz-Listen holen + null-Einträge durch Leerstrings ersetzen + in Strings umwandeln
			String[] rawFullComputer = licenseManager.getFullComputerLicense();
			String[] rawFullUser = licenseManager.getFullUserLicense();
			String[] rawViewerComputer = licenseManager.getViewerComputerLicense();
			String[] rawViewerUser = licenseManager.getViewerUserLicense();

			// Null entries become empty lines, so line positions are kept; e.g. {"A", null, "B"}
			// becomes "A\n\nB".
			String fullComputerLicense = Arrays.stream(rawFullComputer)
					.map(s -> s == null ? "" : s)
					.collect(Collectors.joining("\n"));

			String fullUserLicense = Arrays.stream(rawFullUser)
					.map(s -> s == null ? "" : s)
					.collect(Collectors.joining("\n"));

			String viewerComputerLicense = Arrays.stream(rawViewerComputer)
					.map(s -> s == null ? "" : s)
					.collect(Collectors.joining("\n"));

			String viewerUserLicense = Arrays.stream(rawViewerUser)
					.map(s -> s == null ? "" : s)
					.collect(Collectors.joining("\n"));

			req.setAttribute("fullComputerLicense", fullComputerLicense);
			req.setAttribute("fullUserLicense", fullUserLicense);
			req.setAttribute("viewerComputerLicense", viewerComputerLicense);
			req.setAttribute("viewerUserLicense", viewerUserLicense);

		} catch (Exception e) {
			// Any failure above, including a null array from the manager, lands here; attributes
			// set before the failure stay on the request, and the page is still forwarded.
			log("LicenseServlet: Fehler beim Laden der Lizenz-Infos", e);
			req.setAttribute("error", "Fehler beim Laden der Lizenz-Infos: " + e.getMessage());
		}

		req.getRequestDispatcher(JSP_PATH).forward(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		String action = req.getParameter("action");
		// Any action other than "saveLists", including a missing one, is reported through the
		// catch block instead of being ignored.
		try {
			// Liste speichern
			if (!"saveLists".equals(action)) {
				throw new ServletException("Unbekannte Aktion: " + action);
			}
			handleSaveLists(req);
			req.setAttribute("message", "Lizenz-Listen erfolgreich gespeichert.");
		} catch (Exception e) {
			log("LicenseServlet: Fehler in Aktion " + action, e);
			// The error attribute is set on the same request that doGet forwards, so it reaches
			// the JSP together with the freshly loaded lists.
			req.setAttribute("error", "Fehler: " + e.getMessage());
		}
		// nach POST direkt GET, damit Lizenz-Infos neu geladen werden
		doGet(req, resp);
	}

	/** Speichert die hochgeladene .txt-Datei ins Zielverzeichnis */
	private void handleUpload(HttpServletRequest req) throws Exception {
		Part filePart = req.getPart(UPLOAD_PART);
		if (filePart == null || filePart.getSize() == 0) {
			throw new ServletException("Keine Datei ausgewählt");
		}
		// Dateinamen validieren
		String fileName = Paths.get(filePart.getSubmittedFileName()).getFileName().toString();
		if (!fileName.toLowerCase().endsWith(".txt")) {
			throw new ServletException("Nur .txt-Dateien erlaubt");
		}
		// Zielpfad innerhalb webapp/WEB-INF/classes
		String realPath = getServletContext().getRealPath(LICENSE_TARGET);
		Path targetPath = Paths.get(realPath);

		// Verzeichnis anlegen, falls nötig
		Files.createDirectories(targetPath.getParent());

		// Stream-Ebene: überschreibt existierende Datei
		try (InputStream is = filePart.getInputStream();
				OutputStream os = Files.newOutputStream(targetPath)) {
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) != -1) {
				os.write(buf, 0, len);
			}
			JPOInterface.getInstance();
			JPOInterface.getL(fileName);
		}
		log("LicenseServlet: Datei gespeichert nach " + targetPath);
	}

	/** Liest vier Textareas aus und speichert sie im LicenseManager */
	private void handleSaveLists(HttpServletRequest req) throws Exception {
		// 1) Aus dem Request die vier Textareas lesen und Zeilen ins List<String>-Wrapper
		String[] listCF = splitLines(req.getParameter("fullComputerLicense")).toArray(new String[] {});
		// Each text area is turned into an array of trimmed, non-blank lines in the order they
		// were entered.
		String[] listUF = splitLines(req.getParameter("fullUserLicense")).toArray(new String[] {});
		String[] listCV = splitLines(req.getParameter("viewerComputerLicense")).toArray(new String[] {});
		String[] listUV = splitLines(req.getParameter("viewerUserLicense")).toArray(new String[] {});
		// 2) POLicenseinformations an den Server senden
		licenseManager.setFullComputerLicense(listCF);
		licenseManager.setFullUserLicense(listUF);
		licenseManager.setViewerComputerLicense(listCV);
		// All four setters run before the persist call below, which writes back the informations
		// object fetched from the manager after they ran.
		licenseManager.setViewerUserLicense(listUV);

		// 3) auf dem Server persistieren
		licenseManager.setLicensInformations(licenseManager.getLicensInformations());
	}

	/** Hilfsfunktion: Text-Block anhand Zeilenumbrüche splitten, leere Zeilen entfernen */
	private List<String> splitLines(String raw) {
		// A missing parameter produces an empty array, which is still passed to the matching
		// setter.
		if (raw == null)
			return Collections.emptyList();
		// Lines are split on LF or CRLF, then trimmed, and blank lines are dropped; e.g.
		// "A\r\n\r\n B \n" gives [A, B].
		return Arrays.stream(raw.split("\\r?\\n"))
				.map(String::trim)
				.filter(s -> !s.isEmpty())
				.collect(Collectors.toList());
	}

}
