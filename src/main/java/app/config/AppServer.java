package app.config;

/**
 * The app's one server setting: the system property "app.server" (e.g. http://localhost:18765) serves
 * every host the app names under its own name, so scheme://host/path becomes &lt;app.server&gt;/host/path.
 * Unset, every address stays as the code names it.
 */
public final class AppServer {
    private AppServer() {
    }

    public static String url(String url) {
        String server = System.getProperty("app.server");
        if (server == null) {
            return url;
        }
        String rest = url.substring(url.indexOf("://") + 3);
        while (rest.startsWith("/")) {
            rest = rest.substring(1);
        }
        return server + "/" + rest;
    }
}
