/*
 * Plain holder for a channel's title, logo, url and enabled flag.
 */
package app.model;

public class ChannelInfo {

    public String title;
    public String logo;
    public String url;
    public boolean enabled;

}
