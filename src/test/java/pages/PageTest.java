package pages;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.context.DBContext;
import com.ibm.ws.runtime.AppServer;

/** Starts the application once on a free port; each test talks HTTP to it as a browser does. */
public abstract class PageTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its last connection closes.
     * Rows seeded through sql() therefore stay visible to the application and to later test
     * classes.
     */
    static final String DB_URL = "jdbc:h2:mem:ccd;DB_CLOSE_DELAY=-1";

    static AppServer server;

    /**
     * JUnit builds a new instance for each test method by default, so each test starts with its
     * own cookie jar and no session.
     */
    protected final HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

    /**
     * Starts one server per JVM on first use. Port 0 lets it take a free port, and the database
     * URL is set before the server is created.
     */
    static synchronized int port() throws Exception {
        if (server == null) {
            System.setProperty("db_url", DB_URL);
            server = new AppServer(0, "src/main/webapp");
            server.start();
        }
        return server.getPort();
    }

    protected HttpResponse<String> get(String path) throws Exception {
        return browser.send(HttpRequest.newBuilder(URI.create("http://localhost:" + port() + path)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    /** Logs the browser in as a user of the seeded company; returns the page the login posted to. */
    protected String login(String username, String password) throws Exception {
        return post("/utils/noPrivilege.jsp", "trigo_login", "1", "username", username, "password", password,
                "company_code", "acme").body();
    }

    protected String loginAsAdmin() throws Exception {
        return login("admin", "admin");
    }

    /** Runs SQL statements on the application's database; returns the first column of the last one's rows. */
    protected static List<Object> sql(String... statements) throws Exception {
        // Makes sure the application is up before the database is touched.
        port();
        DBContext db = new DBContext();
        try {
            List<Object> column = new ArrayList<>();
            for (String s : statements) {
                // Cleared for every statement, so only the last statement's rows are returned. The
                // list is empty when that statement is not a SELECT.
                column.clear();
                // The prefix test is case-sensitive: a lowercase select would be run as an update.
                if (s.startsWith("SELECT")) {
                    for (Object[] row : db.query(s)) {
                        column.add(row[0]);
                    }
                } else {
                    db.update(s);
                }
            }
            return column;
        } finally {
            db.cleanUp();
        }
    }

    /** Posts the name/value pairs as a form. */
    protected HttpResponse<String> post(String path, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        // Pairs must come in even count, or pairs[i + 1] throws. For example ("a", "1", "b", "x
        // y") gives a=1&b=x+y.
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(pairs[i], StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        return browser.send(HttpRequest.newBuilder(URI.create("http://localhost:" + port() + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
    }
}
