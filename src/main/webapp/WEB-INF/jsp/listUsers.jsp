<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><title>PLANOUT Server - Benutzer</title></head>
<body>
<h1>Benutzer</h1>
<table>
	<tr><th>Login</th><th>Kurzname</th><th>Aktiv</th><th>Administrator</th></tr>
	<c:forEach var="u" items="${users}">
		<tr><td><c:out value="${u.loginName}"/></td><td><c:out value="${u.shortName}"/></td><td>${u.activ}</td><td>${u.admin}</td></tr>
	</c:forEach>
</table>
</body></html>
