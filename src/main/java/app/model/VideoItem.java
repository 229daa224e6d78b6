/*
 * One listed file: its path, its byte size as a decimal string, and its duration in milliseconds
 * as a string, empty for audio.
 */
package app.model;

public class VideoItem {

    public String path;
    public String size;
    public String duration;

    public VideoItem(String path, String size, String duration) {
        this.path = path;
        this.size = size;
        this.duration = duration;
    }
}
