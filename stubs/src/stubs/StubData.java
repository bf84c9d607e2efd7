package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in data: the records of stubs/data.txt, tab-separated, the first field naming the record.
 */
public final class StubData {
	private final List<String[]> records = new ArrayList<String[]>();

	public StubData(Path file) throws IOException {
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				records.add(line.split("\t", -1));
			}
		}
	}

	/** The records of one kind, without their first field. */
	public List<String[]> records(String kind) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] r : records) {
			if (r[0].equals(kind)) {
				String[] fields = new String[r.length - 1];
				System.arraycopy(r, 1, fields, 0, fields.length);
				found.add(fields);
			}
		}
		return found;
	}
}
