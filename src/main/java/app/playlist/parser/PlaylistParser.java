/*
 * Turns an m3u stream into ChannelInfo entries. An #EXTINF line opens a pending channel with its
 * title, logo and group. The next line that is neither empty nor a comment supplies its url. Other
 * # lines are skipped.
 */
package app.playlist.parser;

import app.model.ChannelInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads an m3u list: each #EXTINF line gives a channel, the next non-comment line its url.
 */
public class PlaylistParser {

    public ParsedPlaylist parse(InputStream inputStream, String groupTitle) throws IOException {
        ParsedPlaylist playlist = new ParsedPlaylist();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        ChannelInfo channel = null;
        String group = null;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("#EXTINF")) {
                // The title follows the first comma that is not inside a quoted attribute value
                int comma = -1;
                boolean quoted = false;
                for (int i = 0; i < line.length() && comma < 0; i++) {
                    char c = line.charAt(i);
                    if (c == '"') {
                        quoted = !quoted;
                    } else if (c == ',' && !quoted) {
                        comma = i;
                    }
                }
                String attributes = comma < 0 ? line : line.substring(0, comma);
                channel = new ChannelInfo();
                // Example: #EXTINF:-1 tvg-logo="a,b.png" group-title="News",BBC One gives title
                // "BBC One", logo "a,b.png" and group "News". With no comma outside quotes, comma
                // stays -1 and the whole line becomes the title.
                channel.title = line.substring(comma + 1).trim();
                channel.logo = attribute(attributes, "tvg-logo");
                channel.enabled = true;
                group = attribute(attributes, "group-title");
            } else if (channel != null && !line.isEmpty() && !line.startsWith("#")) {
                channel.url = line;
                // groupTitle must not be null. A channel without group-title has a null group, so
                // it is kept only for "All".
                if (groupTitle.equals("All") || groupTitle.equals(group)) {
                    playlist.channels.add(channel);
                }
                // Clearing the pending channel means further url lines before the next #EXTINF are
                // ignored; a second #EXTINF before any url replaces the pending channel.
                channel = null;
            }
        }
        reader.close();
        return playlist;
    }

    /**
     * Returns the quoted value of name="...", or null when the attribute is absent; the value runs
     * to the next quote, which must exist.
     */
    public static String attribute(String attributes, String name) {
        int start = attributes.indexOf(name + "=\"");
        if (start < 0) {
            return null;
        }
        start += name.length() + 2;
        return attributes.substring(start, attributes.indexOf('"', start));
    }
}
