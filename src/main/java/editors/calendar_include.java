/*
 * Writes JavaScript source holding a calendar widget's localized data and helpers. Each request
 * looks up or creates the session's AustinContext and takes its locale. From an ICU Calendar and
 * DateFormatSymbols for that locale it writes message and image variables, an isWeekends test, and
 * getDaysInMonth and buildCalendar functions whose columns start on the locale's first day of
 * week. It also writes arrays of localized numbers 0 to 59 and of month names. getWeekends
 * supplies the weekend days that the emitted isWeekends compares against.
 */
package editors;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.icu.text.DateFormatSymbols;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

public class calendar_include extends HttpJspBase {
  /**
   * Returns the locale's weekend days as strings "0" (Sunday) to "6" (Saturday), the numbering
   * JavaScript's Date.getDay uses; days whose ICU type is weekend, weekend onset or weekend cease
   * all count, so a partial weekend day is included.
   */
  static public List getWeekends(Calendar cal) {
  	int[] oDays={java.util.Calendar.SUNDAY,java.util.Calendar.MONDAY,java.util.Calendar.TUESDAY,
  	         java.util.Calendar.WEDNESDAY,java.util.Calendar.THURSDAY,
  					 java.util.Calendar.FRIDAY,java.util.Calendar.SATURDAY};
	List listWeekends=new ArrayList();
	int weekendType;
	for (int i=0;i<oDays.length;i++) {
		weekendType=cal.getDayOfWeekType(oDays[i]);
		if (Calendar.WEEKEND==weekendType ||Calendar.WEEKEND_ONSET==weekendType||Calendar.WEEKEND_CEASE==weekendType ) 
			listWeekends.add(String.valueOf(oDays[i]-1));
	}
	return listWeekends;
  }

  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;


    try {
      // The flag is checked, then checked again under the lock, so _jspx_init runs once even when
      // the first requests arrive together.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=UTF-8");
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n");
AustinContext ctx = null;
// Locking the session makes concurrent requests of one session share a single context instead of
// each creating and storing its own.
synchronized (session) {
  ctx = (AustinContext)pageContext.getAttribute("ctx",PageContext.SESSION_SCOPE);
  if (ctx == null){  
    try {                                                      
      // A missing class is rethrown as InstantiationException and any other failure is wrapped in
      // ServletException; both end in the outer catch.
      ctx = (AustinContext)Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
    } catch (ClassNotFoundException exc) {
        throw new InstantiationException(exc.getMessage());
    } catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
    }
    pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
  }
}
      out.write("\n");
      out.write("\n\n");

String maxJsTimeout = Configuration.getValue("max_js_timeout", "0");
// The header is sent only when max_js_timeout is set to something other than "0", letting browsers
// cache the script for that many seconds.
if (!maxJsTimeout.equals("0"))
    response.setHeader("Cache-Control", "max-age=" + Configuration.getValue("max_js_timeout", "0") + ", must-revalidate");

      out.write("\n\n");

Locale currentLocale = ctx.getLocaleContext().getLocale();
DateFormatSymbols dfs= new DateFormatSymbols(currentLocale);
Calendar cal=Calendar.getInstance(currentLocale);
// iEndDay is an exclusive bound, so each heading loop below runs seven times.
int iStartDay=cal.getFirstDayOfWeek(); //1-sun,2=mon,..,,7=sat
int iEndDay=iStartDay+7;

      out.write("\n\nvar GENERAL_INFO_OK_MESSAGE = \"");
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_OK).toString());
      out.write("\";\n\nvar MSG_HOUR_INVALID = \"");
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_INVALID_HOUR).toString());
      out.write("\";\nvar MSG_MIN_INVALID = \"");
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_INVALID_MINUTE).toString());
      out.write("\";\nvar MSG_SEC_INVALID = \"");
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_INVALID_SECOND).toString());
      out.write("\";\n\n\n\nvar COMMON_IMAGE_UP_ARROW_SRC =\"");
      out.print(ctx.getImage(ResourceList.COMMON_IMAGE_UP_ARROW).getSrc());
      out.write("\" ;\n\nvar COMMON_IMAGE_DOWN_ARROW_SRC =\"");
      out.print(ctx.getImage(ResourceList.COMMON_IMAGE_DOWN_ARROW).getSrc());
      out.write("\" ;\n\n\nfunction isWeekends(week) {\n");

List weekends=getWeekends(cal);
out.print("return ");

for (int i=0;i<weekends.size();i++) {
   // Moves each weekend day into a column relative to the first day of week; with Monday first
   // (iStartDay 2), Sunday 0 gives (0+8-2)%7 = 6 and Saturday 6 gives 12%7 = 5, so isWeekends
   // tests column indexes, not getDay values. With an empty list only "return" is written.
   int week=(Integer.parseInt((String)weekends.get(i))+8-iStartDay)%7;
   out.print("week==\'"+String.valueOf(week)+"\'");
   if (i!=(weekends.size()-1)) out.print("||");
}

      // The emitted getDaysInMonth takes a 1-based month: Date(iYear, iMonth, 0) is day 0 of the
      // next 0-based month, the last day of iMonth. aMonth row 0 holds headings and rows 1 to 6
      // hold weeks.
      out.write("\n;\n}\n\nfunction getDaysInMonth(iMonth, iYear)\n{\n    var prevDate = new Date(iYear, iMonth, 0);\n    return prevDate.getDate();\n}\n\nfunction buildCalendar(iYear, iMonth, iDate, iDayStyle)\n{\n    var aMonth = new Array();\n    aMonth[0] = new Array(7);\n    aMonth[1] = new Array(7);\n    aMonth[2] = new Array(7);\n    aMonth[3] = new Array(7);\n    aMonth[4] = new Array(7);\n    aMonth[5] = new Array(7);\n    aMonth[6] = new Array(7);\n    var calendarDate = new Date(iYear, iMonth - 1, 1);\n    var iDayOfFirst = calendarDate.getDay();\n    var iDaysInMonth = getDaysInMonth(iMonth, iYear);\n    var iVarDate = 1;\n    var dayofweek = 0;\n    var i, d, w;\n");
      out.write("\n    if (iDayStyle == 2)\n    {\n    ");

String [] weekdayNames=dfs.getWeekdays();
for (int j=iStartDay; j<iEndDay;j++)
{
    // Wraps j back into 1..7, the DateFormatSymbols weekday indexes; with iStartDay 2, j runs 2..8
    // and nDay runs 2..7 then 1, so Sunday becomes the last heading.
    int nDay=((j-1)%7)+1;
	String s=weekdayNames[nDay];

      out.write("\n        aMonth[0][dayofweek++] = \"");
      out.print(s);
      out.write("\";\n    ");
}

      out.write("\n    }\n    else\n    {\n    ");


// Same ordering as the full names, used with abbreviated names for any iDayStyle other than 2.
String [] shortWeekdayNames=dfs.getShortWeekdays();
for (int i=iStartDay;i<iEndDay;i++)
{
	String s;
    int nDay=((i-1)%7)+1;
	s=shortWeekdayNames[nDay];

      out.write("\n        aMonth[0][dayofweek++] = \"");
      out.print(s);
      out.write("\";\n    ");
}

      out.write("\n    }\n    for (d = (iDayOfFirst +");
      // Since 6 is -1 mod 7, adding (iStartDay-1)*6 subtracts the first-day offset from getDay of
      // the month's first day; with Monday first, a month starting on Sunday (0) begins at column
      // (0+6)%7 = 6.
      out.print((iStartDay-1)*6);
      out.write(") % 7; d < 7; d++)\n    {\n        aMonth[1][d] = iVarDate;\n        iVarDate++;\n    }\n    for (w = 2; w < 7; w++)\n    {\n        for (d = 0; d < 7; d++)\n        {\n            if (iVarDate <= iDaysInMonth)\n            {\n                aMonth[w][d] = iVarDate;\n                iVarDate++;\n            }\n        }\n    }\n    return aMonth;\n}\n\n\n");

 //get a NumberFormat object for the current locale
 NumberFormat nf = NumberFormat.getInstance(currentLocale);
 
 // The buffer collects quoted entries each followed by a comma; cutting the last character drops
 // the trailing comma.
 StringBuffer tmp = new StringBuffer(250);
 
 //generate localized numbers from 0-59 seperated by a comma
 for (int i=0; i<=59;i++) 
     tmp.append("\"").append(nf.format(i)).append("\",");

 //remove trailing comma  
 String sNumbers = tmp.toString().substring(0, tmp.length() - 1);
 
      out.write("\n\nvar localNumbers = new Array ( ");
      out.print(sNumbers);
      out.write(" );\n\n");

// Month names go into iVarMonths in DateFormatSymbols order, January at index 0.
String[] oMonth=dfs.getMonths();
//reuse the buffer for the month names
tmp.setLength(0);
for (int i=0;i<oMonth.length;i++)
{
	//localized month name
        String s=oMonth[i];
	tmp.append("\"").append(s).append("\",");
}
String sMonths=tmp.toString().substring(0, tmp.length() - 1);

      out.write("\nvar iVarMonths =new Array (");
      out.print(sMonths);
      out.write(");\n\n");
    } catch (Throwable t) {
      // On any failure, unflushed output is discarded before the page context handles the error,
      // so that part of the script is not sent.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and failure, so the page context from the factory is always released.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
