/*
 * Tests MyProvider through the ContentResolver, for each of its four tables. Helpers build
 * ContentValues from key and value pairs, turn an insert's result into a single-row uri, and read
 * one column ordered by _id, so lists come back in insert order. Each test inserts, checks that a
 * duplicate insert returns null, and then updates and deletes through table or row uris. The last
 * test covers MIME types and the exceptions for bad uris and null values.
 */
package synezo.synezo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** MyProvider as the app reaches it: through the manifest's provider and the ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class MyProviderTest {

	/**
	 * There is no constant for the search table, so its uri is built from BASE_URI as
	 * typesAndErrors builds every table's uri.
	 */
	private static final Uri SEARCH_URI = Uri.withAppendedPath(MyProvider.BASE_URI, "table_search");

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private static ContentValues values(String... pairs) {
		ContentValues values = new ContentValues();
		// Takes the arguments two at a time, so values("a", "b", "c", "d") puts a=b and c=d; an
		// odd count throws ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < pairs.length; i += 2) {
			values.put(pairs[i], pairs[i + 1]);
		}
		return values;
	}

	private Uri insert(Uri uri, String... pairs) {
		return resolver.insert(uri, values(pairs));
	}

	/** The uri of table's row that insert gave. */
	private static Uri row(Uri table, Uri inserted) {
		// parseId reads the number at the end of the insert's uri and appends it to table, giving
		// the single-row uri that the tests query, update and delete.
		return ContentUris.withAppendedId(table, ContentUris.parseId(inserted));
	}

	private List<String> column(Uri uri, String column) {
		List<String> result = new ArrayList<>();
		// Ordering by _id makes each list follow insert order; a null cursor would throw
		// NullPointerException in the loop.
		try (Cursor cursor = resolver.query(uri, new String[] { column }, null, null, "_id")) {
			while (cursor.moveToNext()) {
				result.add(cursor.getString(0));
			}
		}
		return result;
	}

	@Test
	public void favorites() {
		Uri uri = MyProvider.FAVORITE_URI;
		// Repeating both track_id and type is rejected with null, but a new type for the same
		// track is accepted, so uniqueness covers the pair.
		assertNotNull(insert(uri, "track_id", "7", "type", "song"));
		assertNull(insert(uri, "track_id", "7", "type", "song"));
		Uri video = insert(uri, "track_id", "7", "type", "video");
		insert(uri, "track_id", "8", "type", "song");
		assertEquals(List.of("7", "8"), column(uri, "track_id"));
		assertEquals(List.of("video"), column(row(uri, video), "type"));

		// The segment is a track id, not a row id. The update count of 2 covers both rows of track
		// 7, so this uri selects by track_id.
		Uri track7 = Uri.withAppendedPath(uri, "7");
		assertEquals(2, resolver.update(track7, values("other", "x"), null, null));
		// The selection narrows the delete to track 7's song row, and the next delete removes its
		// remaining video row, leaving only track 8.
		assertEquals(1, resolver.delete(track7, "type = ?", new String[] { "song" }));
		assertEquals(1, resolver.delete(track7, null, null));
		assertEquals(List.of("8"), column(uri, "track_id"));
	}

	@Test
	public void playlists() {
		Uri uri = MyProvider.PLAYLIST_URI;
		Uri rock = row(uri, insert(uri, "playlist_name", "rock"));
		// A second playlist of the same name is rejected.
		assertNull(insert(uri, "playlist_name", "rock"));
		insert(uri, "playlist_name", "jazz");
		assertEquals(List.of("rock"), column(rock, "playlist_name"));

		assertEquals(1, resolver.update(rock, values("playlist_name", "pop"), null, null));
		// Renaming keeps the row's _id, so pop still comes before jazz in _id order.
		assertEquals(List.of("pop", "jazz"), column(uri, "playlist_name"));
		assertEquals(1, resolver.delete(rock, null, null));
		assertEquals(List.of("jazz"), column(uri, "playlist_name"));
	}

	@Test
	public void searchHistory() {
		Uri abba = row(SEARCH_URI, insert(SEARCH_URI, "title", "abba"));
		// A repeated search title is rejected, so the history holds each title once.
		assertNull(insert(SEARCH_URI, "title", "abba"));
		insert(SEARCH_URI, "title", "queen");
		assertEquals(List.of("abba", "queen"), column(SEARCH_URI, "title"));
		assertEquals(List.of("abba"), column(abba, "title"));
	}

	@Test
	public void bookmarks() {
		Uri uri = MyProvider.BOOKMARK_URI;
		Uri first = row(uri, insert(uri, "name", "a"));
		insert(uri, "name", "b");
		assertEquals(List.of("a"), column(first, "name"));

		assertEquals(1, resolver.update(first, values("name", "c"), null, null));
		// An update on the table uri with a selection changes only the matching row, here b.
		assertEquals(1, resolver.update(uri, values("desc", "d"), "name = ?", new String[] { "b" }));
		assertEquals(List.of("c", "b"), column(uri, "name"));
		// Row 2 is b, the second row inserted into this table, reached by its id.
		assertEquals(List.of("d"), column(Uri.withAppendedPath(uri, "2"), "desc"));
		assertEquals(1, resolver.delete(first, null, null));
		// With no selection, a table-uri delete removes every remaining row; the count is 1
		// because only b is left.
		assertEquals(1, resolver.delete(uri, null, null));
		assertEquals(List.of(), column(uri, "name"));
	}

	@Test
	public void typesAndErrors() {
		for (String name : new String[] { "favorite", "playlist", "search", "bookmark" }) {
			Uri table = Uri.withAppendedPath(MyProvider.BASE_URI, "table_" + name);
			// A table uri gives the dir type and a numeric row uri the item type; the search
			// table's path is table_search.
			assertEquals("vnd.android.cursor.dir/vnd.endcodedev.all_" + name, resolver.getType(table));
			assertEquals("vnd.android.cursor.item/vnd.endcodedev.single_" + name, resolver.getType(Uri.withAppendedPath(table, "3")));
		}
		Uri unknown = Uri.withAppendedPath(MyProvider.BASE_URI, "table_other");
		Uri notNumber = Uri.withAppendedPath(MyProvider.FAVORITE_URI, "abc");
		// A non-numeric row segment and an unknown table both throw IllegalArgumentException, for
		// every operation tried.
		assertThrows(IllegalArgumentException.class, () -> resolver.getType(notNumber));
		assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, values("a", "b")));
		assertThrows(IllegalArgumentException.class, () -> resolver.update(notNumber, values("a", "b"), null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
		assertThrows(NullPointerException.class, () -> resolver.insert(MyProvider.FAVORITE_URI, null));
	}
}
