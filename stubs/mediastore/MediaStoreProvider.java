// Stand-in for the device's media store (authority "media"): answers MediaStore.Video and
// MediaStore.Audio queries from the files under external storage. Register it with
// Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
	private static final String[] COLUMNS = { "_id", "title", "_data", "duration" };
	private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "webm");
	private static final List<String> AUDIO = Arrays.asList("aac", "m4a", "mp3", "wav", "ogg");

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * content://media/external/{video|audio}/media[/id]; ids are 1-based positions in path order.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<String> segments = uri.getPathSegments();
		List<String> extensions = segments.contains("video") ? VIDEO : AUDIO;
		List<File> files = new ArrayList<File>();
		collect(Environment.getExternalStorageDirectory(), extensions, files);
		Collections.sort(files);
		List<Object[]> rows = new ArrayList<Object[]>();
		for (int i = 0; i < files.size(); i++) {
			String id = String.valueOf(i + 1);
			// Selection and its arguments are ignored. Ids are positions in path order, so they
			// shift as files come and go, unlike the platform store's ids.
			if (segments.size() > 3 && !segments.get(3).equals(id)) {
				continue;
			}
			File file = files.get(i);
			String name = file.getName();
			rows.add(new Object[] { i + 1, name.substring(0, name.lastIndexOf('.')),
					file.getAbsolutePath(), durationOf(file) });
		}
		// Any sort order other than "title" is ignored.
		if ("title".equals(sortOrder)) {
			Collections.sort(rows, new Comparator<Object[]>() {
				public int compare(Object[] a, Object[] b) {
					return ((String) a[1]).compareTo((String) b[1]);
				}
			});
		}
		String[] columns = projection == null ? COLUMNS : projection;
		MatrixCursor cursor = new MatrixCursor(columns);
		for (Object[] row : rows) {
			Object[] values = new Object[columns.length];
			for (int c = 0; c < columns.length; c++) {
				int index = Arrays.asList(COLUMNS).indexOf(columns[c]);
				// An unknown column gives null here, whereas the platform store rejects such a
				// query.
				values[c] = index < 0 ? null : row[index];
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	private static void collect(File dir, List<String> extensions, List<File> out) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			String name = child.getName();
			if (child.isDirectory()) {
				collect(child, extensions, out);
			} else if (extensions.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase())) {
				out.add(child);
			}
		}
	}

	private static Long durationOf(File file) {
		try {
			IsoFile isoFile = new IsoFile(file.getPath());
			try {
				MovieHeaderBox header = isoFile.getMovieBox().getMovieHeaderBox();
				return header.getDuration() * 1000 / header.getTimescale();
			} finally {
				isoFile.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
