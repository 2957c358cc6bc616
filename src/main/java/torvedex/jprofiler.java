/*
 * Renders an HTML page that shows and controls profiling for one service of a chosen type. Each
 * request reads the "ctx" context and form parameters, then takes one of three paths. If
 * service_type is "none", it shows a prompt. If the profiler_enabled attribute is set, it shows
 * the control page, and a non-blank command is first turned into a parameter table and run through
 * the ProfilerClient taken from the request. Otherwise it shows how to enable profiling. Instance
 * fields carry the context, client, message and statuses from the request-handling code to
 * getTooltip and to the markup written later in the same call.
 */
package torvedex;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.profiler.ProfilerUtils;
import com.ibm.ccd.profiler.client.ProfilerClient;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

/**
 * SingleThreadModel asks the container to run at most one request at a time through an instance,
 * which matters because the fields below are overwritten on every request.
 */
public class jprofiler extends HttpJspBase implements javax.servlet.SingleThreadModel {


    static int subMenu = ResourceList.PAGE_OBJ_JPROFILER;

    
    /**
     * Request-scoped values kept as fields: set near the start of _jspService from parameters or
     * from the profiler client, and read further down when the HTML is written.
     */
    String serviceType = "";
    String serviceName = "";
    String message     = "";
    /**
     * Status strings from the profiler client; each one doubles as the image name under
     * /images/profiler/ and as the key for getTooltip.
     */
    String cpuStatus   = "";
    String objStatus   = "";
    String cpuStatusTooltip   = "";
    String objStatusTooltip   = "";
    
    /**
     * Taken from the "profiler_client" request attribute, and only on the profiling-enabled path.
     */
    ProfilerClient profClient = null;
    
    /**
     * Taken from the "ctx" request attribute; every localized label and message comes from it, so
     * it must be set before getTooltip or any getMessage call.
     */
    AustinContext ctx = null;
    
    
    /**
     * Compares case-insensitively, so "STARTED" gets the started text. "stopped" gets the stopped
     * text, and every other value, including null and "unknown", gets the unavailable text.
     */
    String getTooltip(String status){
    	if("started".equalsIgnoreCase(status)){
    		return ctx.getMessage(ResourceList.PROFILER_INFO_STARTED).toString();	
    	}else if("stopped".equalsIgnoreCase(status)){
    		return ctx.getMessage(ResourceList.PROFILER_INFO_STOPPED).toString();
    	}else{
    		return ctx.getMessage(ResourceList.PROFILER_INFO_UNAVAILABLE).toString();
    	}
    }
    
    // Escapes characters that are significant in HTML text and attribute values
    static String escapeHtml(String s){
    	// Null in gives null out; JspWriter.print then writes the four letters "null", which is
    	// how a missing service_name can come back later as the literal string "null".
    	if(s == null){
    		return null;
    	}
    	// The buffer starts at the input length and grows as entities replace characters; for
    	// example, a<b becomes the 6-character a&lt;b.
    	StringBuffer sb = new StringBuffer(s.length());
    	for(int i=0; i<s.length(); i++){
    		char c = s.charAt(i);
    		switch(c){
    			case '<': sb.append("&lt;"); break;
    			case '>': sb.append("&gt;"); break;
    			case '&': sb.append("&amp;"); break;
    			case '"': sb.append("&quot;"); break;
    			// Apostrophes become a numeric entity too, so the result can go inside
    			// single-quoted as well as double-quoted attribute values.
    			case '\'': sb.append("&#39;"); break;
    			default: sb.append(c);
    		}
    	}
    	return sb.toString();
    }
    
  
  /**
   * Static flag shared by all instances; it records that _jspx_init has already run.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty init hook; _jspService calls it once, before the first page is rendered.
   */
  public final void _jspx_init() throws JspException {
  }

  /**
   * Sets up the page context and writer, then runs the page logic in an inner try. Any Throwable
   * propagates to the outer handler, and the finally block always releases the tag handlers and
   * the page context, including after the early return for "none".
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;

    
      // Holds tag handlers so the finally block can release them.
      Stack stack = new Stack();

    try {
      // The flag is tested outside the lock and again inside it, so a thread that waited on this
      // instance's lock skips the init another thread already finished.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // The content type, with its ISO-8859-1 charset, is set before the page context creates the
      // writer, so the output uses that encoding.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments are: no error page URL, a session is required, an 8192-byte buffer, and
      // autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                  "" , true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();

      out.write("<!--\n/*********************************************** {COPYRIGHT-TOP} ***\n* Sample Vendor Confidential\n* OCO Source Materials\n* 5724-I68\n*\n* \u00c2\u00a9 Copyright Sample Vendor 2008 All Rights Reserved.\n*\n* The source code for this program is not published or otherwise\n* divested of its trade secrets, irrespective of what has been\n* deposited with the U.S. Copyright Office.\n************************************************ {COPYRIGHT-END} **/\n-->\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n\n\n");
      out.write("\n\n");
      out.write("\n\n");
    
        
        // Inner handler: any Throwable is printed and rethrown, so the outer handler still clears
        // the buffer and passes it on to the page context.
        try{
	            
        ctx = (AustinContext)request.getAttribute("ctx");
        
		// The message parameter is escaped on read because it is later printed into the page as
		// is; messages built by the command branches below replace it.
		message     = escapeHtml(request.getParameter("message"));
		// Either parameter may be absent and so null; serviceType is also echoed into hidden
		// fields and the enable-instructions text.
		serviceType = request.getParameter("service_type");
		serviceName = request.getParameter("service_name");	  	
		
		// The list of service names is looked up for the type on every path, but only the
		// profiling-enabled path uses it, to build the drop-down.
		String[] serviceNames = ProfilerUtils.findProfilerEnabledSvcNamesByType(serviceType);
	  	
		String profilerEnabled = (String)request.getAttribute("profiler_enabled");
		
		// Three paths: "none" prints a prompt and returns. A profiler_enabled attribute that is
		// non-null, non-blank and not exactly "false" shows the control page; the test is
		// case-sensitive, so "FALSE" counts as enabled. Anything else shows the enable
		// instructions.
		if("none".equals(serviceType)){
	      
	      out.write("\n");
      out.write("\n");
      out.write("\t");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_SELECT_FROM_ABOVE).toString());
      out.write("<br/><br/>\n");
      return;
	      	
	  } else if(profilerEnabled != null && profilerEnabled.trim().length() != 0 && !profilerEnabled.equals("false")){
	  	
	  	//Get the parameters into local variables for easier handling
	  	String command     = request.getParameter("command");
	  	// Radio choice between "cpu" and "obj"; it selects which profiling kind Start and Stop act
	  	// on.
	  	String profType    = request.getParameter("rb_prof_type");
	  	String cpuCapture  = request.getParameter("rb_cpu_capture");
	  	String allocMode   = request.getParameter("rb_alloc_mode");
	  	String captureHeap = request.getParameter("cb_capture_heap");
	  	
	  	// Checkbox normalization: absent, blank or anything other than exactly "true" becomes
	  	// "false"; for example, "TRUE" becomes "false".
	  	if(captureHeap == null || captureHeap.trim().length() == 0){
	  		captureHeap = "false";
	  	}else if (!"true".equals(captureHeap)){
                    captureHeap = "false";
                }
	  	
	  	// file comes from the upper form's stop-and-save field, and save_file from the lower
	  	// intermediate-save field.
	  	String file        = request.getParameter("file");
	  	String saveFile    = request.getParameter("save_file");
	  	
	  	String saveOnExit    = request.getParameter("cb_save_on_exit");
	  	
	  	// Same normalization as captureHeap; the form renders this box checked, so it arrives as
	  	// "true" unless the user clears it.
	  	if(saveOnExit == null || saveOnExit.trim().length() == 0){
	  		saveOnExit = "false";
	  	}else if (!"true".equals(saveOnExit)){
                    saveOnExit = "false";
                }
	  	
	  	String reset  = request.getParameter("cb_reset");
	  	
	  	// Same normalization as captureHeap; an unchecked box sends no parameter and ends up
	  	// "false".
	  	if(reset == null || reset.trim().length() == 0){
	  		reset = "false";
	  	}else if (!"true".equals(reset)) {
                    reset = "false";
                }
	  	
	  	// Statuses are read before any command runs; a successful start or stop refreshes them
	  	// afterwards, so the page shows the state after the action.
	  	profClient = (ProfilerClient) request.getAttribute("profiler_client");

	  	cpuStatus =  profClient.getCpuStatus();
	  	cpuStatusTooltip = getTooltip(cpuStatus);
				
		objStatus =  profClient.getObjStatus();
		objStatusTooltip = getTooltip(objStatus);
		
		//Construct the parameters into a table to be used by the profiler provider methods
		Hashtable parms = new Hashtable();
		

		
		// The table is filled only for a non-blank command. Commands that match no branch below,
		// such as "SelectServiceName" from the drop-down form, build it and then just re-render
		// the page.
		if(command != null && command.trim().length() != 0){

                    //set the values into a hashtable to be pased to the profiling method
                    serviceType = serviceType == null ? "" : serviceType;
			        // Nulls are replaced with "" because Hashtable rejects null values.
			        file = file == null ? "" : file;
			        // For Save, the target file comes from save_file, not from the stop-time file
			        // field.
			        if("Save".equalsIgnoreCase(command)){
			        file = saveFile;
			        }
			        cpuCapture = cpuCapture == null ? "" : cpuCapture;
			        captureHeap = captureHeap == null ? "" : captureHeap;
			        allocMode = allocMode == null ? "" : allocMode;
			        parms.put("SERVICE_TYPE",       serviceType);
					parms.put("SERVICE_NAME",       serviceName);
			        parms.put("FILE_NAME",          file);
			        parms.put("LEVEL_OF_DETAIL",    cpuCapture);
			        parms.put("CAPTURE_HEAP",       captureHeap);
			        parms.put("ALLOC_MODE",         allocMode);
			        parms.put("SAVE_ON_EXIT",       saveOnExit);
			        parms.put("RESET_CAPTURED_DATA",reset);
        
			        // snapshotType is added only when a profiling kind was chosen, so the key may
			        // be absent.
			        if(profType != null && profType.trim().length() != 0){
				  	 parms.put("snapshotType", profType);
				 } 
		}

                //perform the appropriate start, stop, or save action
			    if("Start".equalsIgnoreCase(command)){
			  	
                    // A Start with no profiling kind, or an unknown one, calls nothing and leaves
                    // the message as it was read from the request.
                    if("cpu".equals(profType)){
			  		
                        try{
                            // A true result means profiling was started now and the message names
                            // the service; false means it was already running. The status is
                            // refreshed only if the call returns normally.
                            if(profClient.startCPUProfiling(parms))//start cpu profiling
                                message = ctx.getMessage(ResourceList.PROFILER_INFO_CPU_PROFILING_STARTED,new Object[] {serviceName}).toString();
                            else
                            	message = ctx.getMessage(ResourceList.PROFILER_INFO_CPU_PROFILING_ALREADY_STARTED).toString();
							
							//Update the status values
							cpuStatus = profClient.getCpuStatus();
							cpuStatusTooltip = getTooltip(cpuStatus);

			  		}catch(java.lang.Throwable e){
			  			// Failure message: the localized error formatted with the service type,
			  			// then " : " and the exception text, wrapped in red; the CPU status keeps
			  			// its pre-command value.
			  			message = ctx.getMessage(ResourceList.PROFILER_ERROR_STARTING_CPU_PROFILING,new Object[] {serviceType}).toString() + " : "+e.getMessage();
						message = "<font color='red'>"+message+"</font>";
			  			e.printStackTrace();
			  		}
			  		
				}else if("obj".equals(profType)){
			  		
                    try{
                            // Same true and false handling as CPU start, for object allocation
                            // tracking.
                            if(profClient.startObjectAllocationTracking(parms)) //start object allocation tracking
                                message = ctx.getMessage(ResourceList.PROFILER_INFO_OBJ_PROFILING_STARTED,new Object[] {serviceName}).toString();
                            else
                            	message = ctx.getMessage(ResourceList.PROFILER_INFO_OBJ_PROFILING_ALREADY_STARTED).toString();

                            //Update the status values
                            objStatus = profClient.getObjStatus();
							objStatusTooltip = getTooltip(objStatus);
			  		}catch(java.lang.Throwable e){
                        // Same error handling as CPU start; objStatus keeps its pre-command value.
                        message = ctx.getMessage(ResourceList.PROFILER_ERROR_STARTING_OBJ_PROFILING,new Object[] {serviceType}).toString() + " : "+e.getMessage();
						message = "<font color='red'>"+message+"</font>";
			  			e.printStackTrace();
			  		}

				}
			  		
			  }else if("Stop".equalsIgnoreCase(command)){
			  	
                    if("cpu".equals(profType)){
			  		
                            try{
                                    // On success the message also reports the client's "file"
                                    // parameter, which is where the stopped data was written.
                                    if(profClient.stopCPUProfiling(parms)) //stop cpu profiling
                                        message = ctx.getMessage(ResourceList.PROFILER_INFO_CPU_PROFILING_STOPPED,new Object[] {serviceName, profClient.getParameter("file")}).toString();
                                    else
                                        message = ctx.getMessage(ResourceList.PROFILER_INFO_CPU_PROFILING_ALREADY_STOPPED).toString();

                                            //Update the status values
                                            cpuStatus = profClient.getCpuStatus();
                                            cpuStatusTooltip = getTooltip(cpuStatus);
			  		}catch(java.lang.Throwable e){
                            message = ctx.getMessage(ResourceList.PROFILER_ERROR_STOPPING_CPU_PROFILING,new Object[] {serviceType}).toString() + " : "+e.getMessage();
							message = "<font color='red'>"+message+"</font>";

			  			// A failed stop marks the status "unknown", which selects unknown.gif and
			  			// the unavailable tooltip.
			  			cpuStatus = "unknown";
						cpuStatusTooltip = getTooltip(cpuStatus);

			  			e.printStackTrace();
			  		}
			  		
				}else if("obj".equals(profType)){
			  		
                            try{
                                    // Same true and false handling as CPU stop, for object
                                    // allocation tracking.
                                    if(profClient.stopObjectAllocationTracking(parms)) //stop object allocation tracking
                                        message = ctx.getMessage(ResourceList.PROFILER_INFO_OBJ_PROFILING_STOPPED,new Object[] {serviceName, profClient.getParameter("file")}).toString();
                                    else
                                        message = ctx.getMessage(ResourceList.PROFILER_INFO_OBJ_PROFILING_ALREADY_STOPPED).toString();

                                    //Update the status values
                                    objStatus = profClient.getObjStatus();
									objStatusTooltip = getTooltip(objStatus);
			  		}catch(java.lang.Throwable e){
                            message = ctx.getMessage(ResourceList.PROFILER_ERROR_STOPPING_OBJ_PROFILING,new Object[] {serviceType}).toString() + " : "+e.getMessage();
							message = "<font color='red'>"+message+"</font>";

			  			// Same as a failed CPU stop: the status becomes "unknown".
			  			objStatus = "unknown";
						objStatusTooltip = getTooltip(objStatus);

			  			e.printStackTrace();
			  		}

			  	}
			  	

			  }else if("Save".equalsIgnoreCase(command)){
			  	
			  
					try{
						// No return value is checked: success is reported whenever the call does
						// not throw, and neither status is refreshed.
						profClient.saveSnapshot(parms); //save snapshot
						message = ctx.getMessage(ResourceList.PROFILER_INFO_SAVE_SUCCESS).toString();
					
					}catch(java.lang.Throwable e){
                            message = ctx.getMessage(ResourceList.PROFILER_ERROR_SAVING_SNAPSHOT,new Object[] {serviceType}).toString() + " : "+e.getMessage();
							message = "<font color='red'>"+message+"</font>";
								
						e.printStackTrace();
					}
					
					
					

				}else if("CaptureMem".equalsIgnoreCase(command)){
					
					
					try{
						// Same pattern as Save: success unless the call throws, and statuses are
						// left unchanged.
						profClient.captureMemorySnapshot(parms);  //capture a memory snapshot
						message = ctx.getMessage(ResourceList.PROFILER_INFO_MEM_CAPTURE_SUCCESS).toString();
						
					}catch(java.lang.Throwable e){
						message = ctx.getMessage(ResourceList.PROFILER_ERROR_CAPTURING_MEM_SNAPSHOT,new Object[] {serviceType}).toString() + " : "+e.getMessage();
						message = "<font color='red'>"+message+"</font>";
					
						e.printStackTrace();
					}
			  
		}
	  
	  	
      out.write("\n");
      // submitForm sets the hidden command and copies the drop-down's current service name into
      // profiler_form before submitting. The action buttons therefore act on the selected service
      // even if Go was not pressed, and returning false stops the button's own submit.
      out.write("<script>\n \n   function submitForm(command){\n   \tvar form = document.forms['profiler_form'];\n\tvar serviceNameForm = document.forms['service_name_form'];\n\n   \tform.elements['command'].value = command;\n\tform.elements['service_name'].value = serviceNameForm.elements['service_name'].value;\n\n   \tform.submit();\n   \treturn false;\n   }\n   \n   function enableProfileType(profileType){\n   \tvar form = document.forms['profiler_form'];\n   \tif(profileType=='cpu'){\n   \t\tvar rb = form.elements['rb_cpu_capture'];\n   \t\trb[0].checked = true;\n   \t}else if(profileType=='obj'){\n   \t\tform.elements['rb_alloc_mode'][0].checked = true;  \t\t\n   \t}\n   }\n   \n   function enableDisableCpuCaptureOptions(flag){\n\t   var form = document.forms['profiler_form'];\n\t   var rb = form.elements['rb_cpu_capture'];\n   \t\tfor(i=0;i<rb.length;++i){\n   \t\t\trb[i].disabled = !flag;\n   \t\t}\n   }\n   \n   function enableDisableObjAllocOptions(flag){\n\t   var form = document.forms['profiler_form'];\n\t   var rb = form.elements['rb_alloc_mode'];\n   \t   for(i=0;i<rb.length;++i){\n   \t\t\trb[i].disabled = !flag;\n   \t   }\n   }\n\n</script>\n<!-- Begin : Display service name selection drop down box -->\n\n\n<form name=\"service_name_form\" action=\"/torvedex/wpc_profiler_main.jsp\">\n  <input type=\"hidden\" name=\"service_type\" value=\"");
      out.print(escapeHtml(serviceType));
      out.write("\"/>\n  <b>");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_SELECT_SERVICE_NAME).toString());
      out.write(":</b>\n  <select name=\"service_name\">\n  ");
        
  	// An option is marked selected when it equals serviceName. When serviceName is the literal
  	// "null", every name containing serviceType plus "_" is marked instead; for example, type
  	// "queuemanager" marks all names containing "queuemanager_".
  	for(int i=0; i<serviceNames.length; i++){
  	
  		String svcName = serviceNames[i];	
  		
  		if(serviceName.equals(svcName)){
  	
      out.write("\n  \t\t\t<option value=\"");
      out.print(svcName);
      out.write("\" selected>");
      out.print(svcName);
      out.write("</option>\n  ");
  		}else if(serviceName.equals("null") && svcName.indexOf(serviceType+"_") >= 0){
  		
      out.write("\n  \t\t  \t<option value=\"");
      out.print(svcName);
      out.write("\" selected>");
      out.print(svcName);
      out.write("</option>\n  ");
  		}else{
  		
      out.write("\n  \t\t  \t<option value=\"");
      out.print(svcName);
      out.write("\">");
      out.print(svcName);
      out.write("</option>\n  ");
					
  		}
  	}
  
      out.write("  \n  </select>\n  <input type=\"hidden\" name=\"command\" value=\"");
      // "SelectServiceName" matches none of the action branches, so Go only reloads the page for
      // the chosen service with fresh statuses.
      out.print( "SelectServiceName" );
      out.write("\"/>\n  <input type=\"submit\" value=\"");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_GO));
      out.write("\"/>\n</form>\n\n<!-- End : Display service name selection drop down box -->\n\n\n<!-- Begin : Profiler form display -->\n<form name=\"profiler_form\" action=\"/torvedex/wpc_profiler_main.jsp\">\n  <input type=\"hidden\" name=\"service_type\" value=\"");
      out.print(escapeHtml(serviceType));
      out.write("\"/>\n  <input type=\"hidden\" name=\"service_name\" value=\"");
      out.print(escapeHtml(serviceName));
      // The hidden command starts empty; submitForm fills it with the button's command before
      // submitting.
      out.write("\"/>\n  <input type=\"hidden\" name=\"profiler_name\" value=\"jprofiler\"/>\n  <input type=\"hidden\" name=\"command\"/>\n\n");
 // The message row appears only when there is non-blank text.
 if(message != null && message.trim().length() != 0){ 
      out.write("\n<b> ");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_MESSAGE));
      out.write(" :</b> ");
      out.print(message);
      out.write(" <br/><br/>\n");
 } 
      out.write("  \n<b>");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_SERVICE_TYPE).toString());
      out.write(":</b> ");
      out.print(escapeHtml(serviceType));
      out.write(" <br/> <br/>\n<b>");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_PROFILER_ENABLED));
      out.write(":</b> JPROFILER<br/><br/><br/>\n\n\n  <table>\n  \n    <!-- Heading -->\n  \t<tr bgcolor=\"#b4b4b4\">\n  \t   <td align=\"center\" width=\"75%\" colspan=\"2\" class=\"tablebean_headereven\"> <b>");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_HEADER_PROFILE_TYPE).toString());
      out.write("</b> </td>\n  \t   <td align=\"center\" class=\"tablebean_headereven\"> <b>");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_HEADER_STATUS).toString());
      out.write("</b> </td>\n  \t\n  \t</tr>\n  \t<!-- CPU profiling row -->\n  \t<tr bgcolor=\"#e4e4e4\">\n  \t\t<td class=\"tablebean_even\">\n  \t\t  <input type=\"radio\" name=\"rb_prof_type\" value=\"cpu\"/>\n  \t\t</td>\n  \t\t<td class=\"tablebean_even\">");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_CPU_PROFILING).toString());
      out.write("</td>\n  \t\t<td class=\"tablebean_even\" align=\"center\"><img src=\"/images/profiler/");
      // The status string names the image; for example, "started" gives
      // /images/profiler/started.gif, and the tooltip text becomes its alt text.
      out.print(cpuStatus);
      out.write(".gif\" alt=\"");
      out.print(cpuStatusTooltip);
      out.write("\"/></td>\n  \t</tr>\n  \t\n \t\n  \t<!-- Object allocation row -->\n  \t<tr bgcolor=\"#b4b4b4\">\n\t    \n  \t\t<td class=\"tablebean_even\">\n  \t\t  <input type=\"radio\" name=\"rb_prof_type\" value=\"obj\"/>\n  \t\t</td>\n  \t\t<td class=\"tablebean_even\">");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_OBJECT_ALLOCATION_RECORDING).toString());
      out.write("</td>\n  \t\t<td  align=\"center\" class=\"tablebean_even\"><b><img src=\"/images/profiler/");
      out.print(objStatus);
      out.write(".gif\" alt=\"");
      out.print(objStatusTooltip);
      out.write("\"/></b></td>\n  \t\t\n  \t</tr>\n  \t\n \t  \t\n  \n  </table>\n  <br/><br/>\n  <!-- File parameters -->\n  <table>\n  \n    <tr>\n    \n      <td rowspan=\"2\">\n\t     <!-- Parameters table -->\n\t    <table>\n\t      \n\t      <tr  bgcolor=\"#b4b4b4\">\n\t         <td class=\"tablebean_headereven\" > <b>");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_PARAMETERS).toString());
      out.write(" </b></td>\n\t      </tr>\n\t      <tr bgcolor=\"#e4e4e4\">\n\t        <td class=\"tablebean_even\"> <input type=\"checkbox\" name=\"cb_capture_heap\" value=\"true\"/> ");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_CAPTURE_HEAP_DATA).toString());
      // Save-on-exit is rendered checked, matching the "true" value its parameter then carries.
      out.write(" </td>\n\t      </tr>\n\t      <tr bgcolor=\"#e4e4e4\">\n\t        <td class=\"tablebean_even\"> <input type=\"checkbox\" name=\"cb_save_on_exit\" value=\"true\" checked/> ");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_SAVE_ON_EXIT).toString());
      out.write(" </td>\n\t      </tr>\n\t      <tr bgcolor=\"#e4e4e4\">\n\t        <td class=\"tablebean_even\"> <input type=\"checkbox\" name=\"cb_reset\" value=\"true\"/> ");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_RESET_PREVIOUSLY_CAPTURED_DATA).toString());
      out.write(" </td>\n\t      </tr>\n\t      \t      \t      \t      \n\t      <tr> <td class=\"tablebean_odd_product\"> <u><b>");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_SAVE_ON_STOP).toString());
      out.write("</b></u></td> </tr>\n\t      \n\t      <tr  bgcolor=\"#b4b4b4\"> <td class=\"tablebean_even\"> ");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_FILE).toString());
      out.write(" <input class=\"form\" type=\"text\" name=\"file\" size=\"47\"/> </td> </tr>\n\t    </table>\n\t  </td>\n\t  \n\t  <td  valign=\"bottom\"> \n\t\t<table>\n\t    \t<!-- button table -->\n \t\t   <tr><td>\n \t\t   \n \t\t   ");
 
	 	
 		    // The Start, Stop and CaptureMem buttons call submitForm with command names that the
 		    // case-insensitive branches above compare against.
 		    ButtonList  buttons = new ButtonList();
 		    buttons.addButton( UtilBean.getSubmitButtonJS( ctx,
 				ctx.getImage(ResourceList.COMMON_IMAGE_GO_BUTTON), 
 				"onclick='return submitForm(\"Start\")'",
                true,
 				ctx.getMessage(ResourceList.PROFILER_INFO_START).toString() ) );
 	
 		    buttons.addButton( UtilBean.getSubmitButtonJS( ctx,
 				ctx.getImage(ResourceList.ALERTS_IMAGE_ACTIONABLE_REJECT), 
 				"onclick='return submitForm(\"Stop\")'",
                true,
 				ctx.getMessage(ResourceList.PROFILER_INFO_STOP).toString() ) );
 	    
 		    buttons.addButton( UtilBean.getSubmitButtonJS( ctx,
 				ctx.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON), 
 				"onclick='return submitForm(\"CaptureMem\")'",
                true,
 				ctx.getMessage(ResourceList.PROFILER_INFO_MEMORY_SNAPSHOT).toString() ) );
 	
 			out.println( buttons );
   		
      out.write("\n \t\t   </td></tr>\n \t\t   \n \t   </table>\t  \n\t  </td>\n    </tr>\n    \n  </table>\n  \n  <br/>\n\n  <table> \n  <tr><td>\n  \t<table>\n  \t\t<tr>\n\t  \t\t<td><b><u>");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_SAVE_INTERMEDIATE).toString());
      out.write(" </u></b> </td> \n  \t\t</tr>\n  \t\t<tr>\n\t\t\t<td> ");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_FILE));
      out.write(" <input class=\"form\" type=\"text\" size=\"47\" name=\"save_file\"/> </td>\n\t\t\t<td valign=\"top\" rowspan=\"2\">\n \t\t\t\t");
 	
 		    // The Save button is placed separately, beside the save_file field that the Save
 		    // branch reads.
 		    out.println( UtilBean.getSubmitButtonJS( ctx,			
 			ctx.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON),		
  			"onclick='return submitForm(\"Save\")'",
            true,
 			ctx.getMessage(ResourceList.PROFILER_INFO_SAVE).toString() ) );
 	
 		
      out.write("\n\t\t\t</td>\n\t\t</tr>\n\t</table>\n\t</td>\n\t<td> &nbsp;&nbsp;&nbsp;&nbsp;\t</td>\n\t<td> &nbsp;&nbsp;&nbsp;&nbsp;\t</td>\n\t<td> &nbsp;&nbsp;&nbsp;&nbsp;\t</td>\t\n\t<td> &nbsp;&nbsp;&nbsp;&nbsp;\t</td>\n\t<td>\n\t\t<table>\n\t\t<tr> <td colspan=\"2\"><b><u>");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_LEGEND));
      out.write("</u></b></td> </tr>\n\t\t<tr>\n  \t\t\t<td><img src=\"/images/profiler/started.gif\"/></td>  <td> &nbsp;&nbsp;");
      // The legend calls getTooltip with fixed keys, so its text matches the alt text of the
      // status images.
      out.print(getTooltip("started"));
      out.write("</td>\n\t\t</tr>\n\t\t<tr>\n  \t\t\t<td><img src=\"/images/profiler/stopped.gif\"/></td>  <td> &nbsp;&nbsp;");
      out.print(getTooltip("stopped"));
      out.write("</td>\n\t\t</tr>\n\t\t<tr>\n  \t\t\t<td><img src=\"/images/profiler/unknown.gif\"/></td>  <td> &nbsp;&nbsp;");
      out.print(getTooltip("unknown"));
      out.write("</td>\n\t\t</tr>\n\n\t\t</table>\n\t  </td>\n\t</tr>\n  </table>\n\n  \n</form>\n\n");
} else {
      // Profiling-disabled path: the message if any, the service type, and a shell command for
      // enabling a profiler.
      out.write("\n\n\t");
 if(message != null && message.trim().length() != 0){  
      out.write("\n    \t<b>");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_MESSAGE).toString());
      out.write(" :</b> ");
      out.print(message);
      out.write(" <br/><br/>\n    \n\t");
 } 
      out.write("\t\n\t    \n\t <b>");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_SERVICE_TYPE).toString());
      out.write(":</b> ");
      out.print(escapeHtml(serviceType));
      out.write(" <br/><br/>\n\t <b>");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_PROFILING_ENABLED).toString());
      out.write(" :</b> None <br/><br/>\n\t ");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_TO_ENABLE_PROFILING).toString());
      out.write(" <br/>\n\t ");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_RESTART_SERVICE).toString());
      out.write("<br/><br/>\t\n\t ");
        // The queuemanager type is shortened to queuemgr for the command-line argument printed
        // below.
        if("queuemanager".equals(serviceType)) serviceType="queuemgr"; 
      // The command is shown as text only; &lt;profilerName&gt; displays as a placeholder for the
      // user to fill in.
      out.write("\n\t<code>. $TOP/bin/wpcprof.sh --enable --serviceType=");
      out.print(escapeHtml(serviceType));
      out.write(" --profilerName=&lt;profilerName&gt;</code><br/><br/>\n\t\n\n\t\n");
}
        }catch(java.lang.Throwable e){
        	// Prints the caught exception and also the current thread's stack, then rethrows to
        	// the outer handler.
        	e.printStackTrace();
        	Thread.dumpStack();
        	throw e;
        }	
      out.write("\t\n\n");
    } catch (java.lang.Throwable t) {
      // Buffered output is dropped so that error handling does not append to a half-written page;
      // a zero-size buffer has nothing to clear.
      if (out != null && out.getBufferSize() != 0) {
        out.clearBuffer();
      }
      if (pageContext != null) {
        // Hands the Throwable to the page context's error handling; no error page URL was given
        // when the context was created.
        pageContext.handlePageException(t);
      }
    } finally {
      // Releases any tag handlers left on the stack, then returns the page context to the factory,
      // on every exit path.
      while (!stack.empty()) {
        Tag t = (Tag) stack.pop();
        t.release();
      }
      if (_jspxFactory != null) {
        _jspxFactory.releasePageContext(pageContext);
      }
    }
  }
}
