/*
 * Result of PlaylistParser.parse: the kept channels in file order, empty if none matched.
 */
package app.playlist.parser;

import app.model.ChannelInfo;

import java.util.ArrayList;

public class ParsedPlaylist {

    public ArrayList<ChannelInfo> channels = new ArrayList<>();

}
