<%@ page contentType="text/html; charset=UTF-8" import="java.net.URLEncoder, java.util.Enumeration" %><%--
  The login page (PAGE_OBJ_ENTER_LOGIN) in its plainest form. A page reached without a login forwards
  here; the form posts the credentials with trigo_login=1 back to that page, with its other parameters.
--%><%!
    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
%><%
    String uri = (String) request.getAttribute("javax.servlet.forward.request_uri");
    StringBuilder action = new StringBuilder(uri == null ? "/utils/noPrivilege.jsp" : uri);
    char sep = '?';
    for (Enumeration<String> names = request.getParameterNames(); names.hasMoreElements(); ) {
        String name = names.nextElement();
        if (!name.equals("trigo_login") && !name.equals("username") && !name.equals("password") && !name.equals("company_code")) {
            action.append(sep).append(URLEncoder.encode(name, "UTF-8")).append('=')
                  .append(URLEncoder.encode(request.getParameter(name), "UTF-8"));
            sep = '&';
        }
    }
%><html>
<head><title>Login</title></head>
<body>
<% if (request.getParameter("trigo_login") != null) { %><p class="error"><font color="red">Login failed: the user name, password or company code is wrong.</font></p><% } %>
<form name="login_form" method="post" action="<%= escape(action.toString()) %>">
<input type="hidden" name="trigo_login" value="1">
<table>
<tr><td>User name</td><td><input type="text" name="username" value="<%= escape(request.getParameter("username")) %>"></td></tr>
<tr><td>Password</td><td><input type="password" name="password"></td></tr>
<tr><td>Company code</td><td><input type="text" name="company_code" value="<%= escape(request.getParameter("company_code")) %>"></td></tr>
<tr><td></td><td><input type="submit" value="Login"></td></tr>
</table>
</form>
</body>
</html>
