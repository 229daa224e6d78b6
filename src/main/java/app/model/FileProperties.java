/*
 * Plain text values that the properties dialog shows: name, location, size.
 */
package app.model;

public class FileProperties {

    public String fileName;
    public String location;
    public String size;

}
