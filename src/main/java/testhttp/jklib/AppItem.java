/*
 * Mutable holder filled by one call to set. ItemFilter checks packageName against installed apps
 * and copies url, label and description into the entries it lists.
 */
package testhttp.jklib;

/** One offer of the offers server's answer. */
public class AppItem {
    public String url;
    public String iconUrl;
    public String packageName;
    public String label;
    public String description;

    public void set(String url, String iconUrl, String packageName, String label, String description) {
        this.url = url;
        this.iconUrl = iconUrl;
        this.packageName = packageName;
        this.label = label;
        this.description = description;
    }
}
