<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><title>PLANOUT Server</title></head>
<body>
<h1>PLANOUT Server <c:out value="${appVersion}"/></h1>
<p>Angemeldet: <c:out value="${loggedInUser}"/> &ndash; <c:out value="${hostName}"/></p>
<ul>
	<li><a href="${pageContext.request.contextPath}/protected/license/edit">Lizenz</a></li>
	<li><a href="${pageContext.request.contextPath}/protected/office365-config/edit">Office 365</a></li>
	<li><a href="${pageContext.request.contextPath}/planout/db-config/edit">Datenbank</a></li>
	<li><a href="${pageContext.request.contextPath}/users">Benutzer</a></li>
	<li><a href="${pageContext.request.contextPath}/POUniversalInterfaceService?wsdl">POUniversalInterfaceService (WSDL)</a></li>
</ul>
</body></html>
