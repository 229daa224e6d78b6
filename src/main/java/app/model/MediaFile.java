/*
 * Media entry filled from database rows; fields default to empty strings and type 1.
 */
package app.model;

public class MediaFile {

    public String name = "";
    public int type = 1;
    public String pathName = "";
    public String contentType = "";
    public String duration = "";

    public MediaFile() {
    }
}
