<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="de.eltevio.server.licensemanager.POLicenseinformations" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%
	// the licence information has public fields only
	POLicenseinformations loInfos = (POLicenseinformations) request.getAttribute("licenseInfos");
	if (null != loInfos) {
		pageContext.setAttribute("licenseType", loInfos.mstrLicenseType);
		pageContext.setAttribute("expiration", loInfos.mstrExpirationDataAsString);
		pageContext.setAttribute("secondDemo", loInfos.mbSecondDemo);
	}
%>
<!DOCTYPE html>
<html><head><title>PLANOUT Server - Lizenz</title></head>
<body>
<h1>Lizenz</h1>
<c:if test="${not empty message}"><p class="message"><c:out value="${message}"/></p></c:if>
<c:if test="${not empty error}"><p class="error"><c:out value="${error}"/></p></c:if>
<c:if test="${not empty sessionScope.uploadError}"><p class="error"><c:out value="${sessionScope.uploadError}"/></p><c:remove var="uploadError" scope="session"/></c:if>
<c:if test="${not empty licenseData}">
	<table>
		<tr><th>Lizenzart</th><td><c:out value="${licenseType}"/></td></tr>
		<tr><th>Ablauf</th><td><c:out value="${expiration}"/></td></tr>
		<tr><th>Version</th><td><c:out value="${licenseData.version}"/></td></tr>
		<tr><th>Firma</th><td><c:out value="${licenseData.firma}"/></td></tr>
		<c:if test="${secondDemo}"><tr><th colspan="2">Zweite Demo-Installation</th></tr></c:if>
	</table>
</c:if>
<h2>Lizenzdatei hochladen</h2>
<form method="post" enctype="multipart/form-data" action="${pageContext.request.contextPath}/fileupload/license">
	<input type="file" name="file"/>
	<button type="submit">Hochladen</button>
</form>
<h2>Lizenzlisten (ein Eintrag je Zeile)</h2>
<form method="post" action="${pageContext.request.contextPath}/protected/license/edit">
	<input type="hidden" name="action" value="saveLists"/>
	<p><label>Rechner (Vollversion)<br/><textarea name="fullComputerLicense" rows="5" cols="40"><c:out value="${fullComputerLicense}"/></textarea></label></p>
	<p><label>Benutzer (Vollversion)<br/><textarea name="fullUserLicense" rows="5" cols="40"><c:out value="${fullUserLicense}"/></textarea></label></p>
	<p><label>Rechner (Viewer)<br/><textarea name="viewerComputerLicense" rows="5" cols="40"><c:out value="${viewerComputerLicense}"/></textarea></label></p>
	<p><label>Benutzer (Viewer)<br/><textarea name="viewerUserLicense" rows="5" cols="40"><c:out value="${viewerUserLicense}"/></textarea></label></p>
	<button type="submit">Speichern</button>
</form>
</body></html>
