/*
 * A mutable holder filled field by field through setters that do no checks, so each string stays
 * null and the version number 0 until something sets them.
 */
package model;

/** One promoted app on the exit screen, as read from the exit-ads JSON. */
public class ExitAd {
    private String appName;
    private String playStoreLink;
    private String appIconLink;
    private String localIconPath;
    private int versionNumber;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPlayStoreLink() {
        return playStoreLink;
    }

    public void setPlayStoreLink(String playStoreLink) {
        this.playStoreLink = playStoreLink;
    }

    public void setAppIconLink(String appIconLink) {
        this.appIconLink = appIconLink;
    }

    public String getLocalIconPath() {
        return localIconPath;
    }

    public void setLocalIconPath(String localIconPath) {
        this.localIconPath = localIconPath;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }
}
