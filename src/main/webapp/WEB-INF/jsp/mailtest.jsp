<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><title>PLANOUT Server - Testmail</title></head>
<body>
<h1>Testmail über Office 365</h1>
<c:if test="${not empty message}"><p class="message"><c:out value="${message}"/></p></c:if>
<c:if test="${not empty error}"><p class="error"><c:out value="${error}"/></p></c:if>
<form method="post" enctype="multipart/form-data" action="${pageContext.request.contextPath}/office365/mail">
	<p><label>Von <input type="text" name="from" value="<c:out value='${from}'/>"/></label></p>
	<p><label>An <input type="text" name="to" value="<c:out value='${to}'/>"/></label></p>
	<p><label>Betreff <input type="text" name="subject" value="<c:out value='${subject}'/>"/></label></p>
	<p><label>Text <textarea name="body" rows="8" cols="60"><c:out value="${body}"/></textarea></label></p>
	<p><label>Anhang <input type="file" name="file"/></label></p>
	<button type="submit">Senden</button>
</form>
</body></html>
