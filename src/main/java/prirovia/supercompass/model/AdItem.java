/*
 * Immutable pair: the package name used to build the store link on click, and the name shown in
 * the ads list.
 */
package prirovia.supercompass.model;

public class AdItem {
    private final String appPackage;
    private final String appName;

    public AdItem(String appPackage, String appName) {
        this.appPackage = appPackage;
        this.appName = appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppName() {
        return appName;
    }
}
