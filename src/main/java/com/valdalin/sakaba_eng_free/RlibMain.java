package com.valdalin.sakaba_eng_free;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The library state that the rlSys_ and rlTxt_ calls of MainRenderer read: the text tables,
 * loaded from assets/text/GROUP.txt, one "no TAB text" entry a line.
 */
class RlibMain {
	final Map<Integer, Map<Integer, String>> Text = new HashMap<Integer, Map<Integer, String>>();

	RlibMain(Context _context) {
		try {
			for (String name : _context.getAssets().list("text")) {
				Map<Integer, String> table = new HashMap<Integer, String>();
				for (String line : ReadAssetLines(_context, "text/" + name)) {
					int tab = line.indexOf('\t');
					table.put(Integer.parseInt(line.substring(0, tab)), line.substring(tab + 1));
				}
				Text.put(Integer.parseInt(name.substring(0, name.indexOf('.'))), table);
			}
		} catch (IOException e) {
			throw new IllegalStateException("text tables missing from the assets", e);
		}
	}

	/** The non-empty lines of an asset file, read as UTF-8. */
	static List<String> ReadAssetLines(Context _context, String _path) throws IOException {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(_context.getAssets().open(_path), StandardCharsets.UTF_8));
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (!line.isEmpty()) lines.add(line);
			}
		} finally {
			reader.close();
		}
		return lines;
	}
}
