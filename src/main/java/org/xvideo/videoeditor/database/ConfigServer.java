package org.xvideo.videoeditor.database;

public class ConfigServer {
	// The update server's base URL.
	public static final String SERVER_URL = "http://update-host.example";
}
