<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><title>PLANOUT Server - Office 365</title></head>
<body>
<h1>Office 365 Mailversand</h1>
<c:if test="${not empty message}"><p class="message"><c:out value="${message}"/></p></c:if>
<c:if test="${not empty error}"><p class="error"><c:out value="${error}"/></p></c:if>
<form method="post" action="${pageContext.request.contextPath}/protected/office365-config/edit">
	<c:forEach var="k" items="${keys}">
		<p><label title="<c:out value='${hints[k]}'/>"><c:out value="${k}"/>
			<input type="${k == 'client-secret' ? 'password' : 'text'}" name="${k}" value="<c:out value='${section[k]}'/>"/></label></p>
	</c:forEach>
	<button type="submit">Speichern</button>
</form>
</body></html>
