/*
 * Holds one process-wide set of SIP session values, created eagerly and shared through
 * getInstance. A value set from any screen is what EngineController.registerAccount later reads.
 */
package net.syravan.android.control;

public class SessionConfig {

    private static SessionConfig INSTANCE = new SessionConfig();

    private String serverUrl;
    private String username;
    private String password;
    private String displayName;
    private String domain;
    /**
     * Private with no setter in this class, so it keeps its default false, and registerAccount
     * always passes false as isTLS.
     */
    private boolean secure;
    /**
     * Only stored and returned here; nothing in this class interprets the value.
     */
    private int status;

    public static SessionConfig getInstance() {
        return INSTANCE;
    }

    private SessionConfig() {
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public boolean isSecure() {
        return secure;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
