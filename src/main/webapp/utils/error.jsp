<%@ page contentType="text/html; charset=UTF-8" %><%--
  The static error page (PAGE_OBJ_STATIC_ERROR) in its plainest form. A page that fails sends the browser here.
--%><html>
<head><title>Error</title></head>
<body>
<p>An error occurred while the page was being shown.</p>
<p><a href="javascript:history.back()">Back</a></p>
</body>
</html>
