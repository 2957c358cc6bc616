/*
 * Stand-in for the application server (WebSphere) that ran these pages: starts embedded Tomcat 9
 * on the web application folder src/main/webapp. Port from the system property "port" (default 8080).
 */
package com.ibm.ws.runtime;

import java.io.File;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;

public class AppServer {

    private final Tomcat tomcat = new Tomcat();

    public AppServer(int port, String webappDir) {
        tomcat.setBaseDir(new File("target/tomcat." + port).getAbsolutePath());
        tomcat.setPort(port);
        tomcat.getConnector();
        Context context = tomcat.addWebapp("", new File(webappDir).getAbsolutePath());
        context.setParentClassLoader(AppServer.class.getClassLoader());
        ((StandardJarScanner) context.getJarScanner()).setScanClassPath(false);
    }

    public void start() throws LifecycleException {
        tomcat.start();
    }

    public int getPort() {
        return tomcat.getConnector().getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        AppServer server = new AppServer(Integer.getInteger("port", 8080), "src/main/webapp");
        server.start();
        System.out.println("Serving on http://localhost:" + server.getPort() + "/");
        server.tomcat.getServer().await();
    }
}
