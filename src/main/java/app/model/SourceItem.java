/*
 * Plain holder pairing a title with a url; it has no behaviour.
 */
package app.model;

public class SourceItem {

    public String title;
    public String url;

}
