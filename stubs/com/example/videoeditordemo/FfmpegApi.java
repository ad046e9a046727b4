// Stand-in for the maker's native FFmpeg library: reads the video track's size with mp4parser.
package com.example.videoeditordemo;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.TrackBox;

public class FfmpegApi {
	/**
	 * {width, height} of the first video track, {0, 0} when there is none or the file can't be read.
	 */
	public static int[] getVideoRealWidthHeight(String path) {
		try {
			IsoFile isoFile = new IsoFile(path);
			try {
				for (TrackBox track : isoFile.getMovieBox().getBoxes(TrackBox.class)) {
					if ("vide".equals(track.getMediaBox().getHandlerBox().getHandlerType())) {
						return new int[] { (int) track.getTrackHeaderBox().getWidth(),
								(int) track.getTrackHeaderBox().getHeight() };
					}
				}
			} finally {
				isoFile.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new int[] { 0, 0 };
	}
}
