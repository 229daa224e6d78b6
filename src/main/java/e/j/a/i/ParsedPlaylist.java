package e.j.a.i;

import app.model.ChannelInfo;

import java.util.ArrayList;

public class ParsedPlaylist {

    public ArrayList<ChannelInfo> channels = new ArrayList<>();

}
