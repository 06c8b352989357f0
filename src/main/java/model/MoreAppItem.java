/*
 * Immutable entry for the more-apps list: the title MoreAppAdapter shows, the url the tests expect
 * to be opened on click, and the img address loaded as its icon.
 */
package model;

public class MoreAppItem {
    private final String title;
    private final String url;
    private final String img;

    public MoreAppItem(String title, String url, String img) {
        this.title = title;
        this.url = url;
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }
}
