<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><title>PLANOUT Server - Anmeldung</title></head>
<body>
<h1>Anmeldung</h1>
<c:if test="${not empty error}"><p class="error"><c:out value="${error}"/></p></c:if>
<form method="post" action="${pageContext.request.contextPath}/login">
	<label>Benutzer <input type="text" name="username"/></label>
	<label>Passwort <input type="password" name="password"/></label>
	<button type="submit">Anmelden</button>
</form>
</body></html>
