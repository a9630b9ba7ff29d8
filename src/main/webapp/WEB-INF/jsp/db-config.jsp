<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html><head><title>PLANOUT Server - Datenbank</title></head>
<body>
<h1>Datenbank und Sicherung</h1>
<c:if test="${not empty message}"><p class="message"><c:out value="${message}"/></p></c:if>
<c:if test="${not empty error}"><p class="error"><c:out value="${error}"/></p></c:if>
<form method="post" action="${pageContext.request.contextPath}/planout/db-config/edit">
	<label>Datenbanksystem
		<select name="vendor">
			<option value="derby_server" ${vendor == 'derby_server' ? 'selected' : ''}>Derby</option>
			<option value="oracle" ${vendor == 'oracle' ? 'selected' : ''}>Oracle</option>
			<option value="mssqlserver" ${vendor == 'mssqlserver' ? 'selected' : ''}>MS SQL Server</option>
		</select>
	</label>
	<h2>Derby</h2>
	<c:forEach var="k" items="${derbyKeys}">
		<p><label title="${fn:escapeXml(fieldHints[k])}"><c:out value="${k}"/> <input type="text" name="${k}" value="<c:out value='${derbySection[k]}'/>"/></label></p>
	</c:forEach>
	<h2>Oracle</h2>
	<c:forEach var="k" items="${oracleKeys}">
		<p><label title="${fn:escapeXml(fieldHints[k])}"><c:out value="${k}"/> <input type="${fn:contains(k, 'password') ? 'password' : 'text'}" name="${k}" value="<c:out value='${oracleSection[k]}'/>"/></label></p>
	</c:forEach>
	<h2>MS SQL Server</h2>
	<c:forEach var="k" items="${mssqlKeys}">
		<p><label title="${fn:escapeXml(fieldHints[k])}"><c:out value="${k}"/> <input type="${fn:contains(k, 'password') ? 'password' : 'text'}" name="${k}" value="<c:out value='${mssqlSection[k]}'/>"/></label></p>
	</c:forEach>
	<h2>Sicherung</h2>
	<c:forEach var="k" items="${backupKeys}">
		<p><label title="${fn:escapeXml(fieldHints[k])}"><c:out value="${k}"/> <input type="text" name="${k}" value="<c:out value='${backupSection[k]}'/>"/></label></p>
	</c:forEach>
	<button type="submit">Speichern und neu laden</button>
</form>
</body></html>
