// Stand-in for org.compiere.util.KeyNamePair: an int key with a name, shown by its name; as a Comparator it sorts pairs by name.
package org.compiere.util;

import java.util.Comparator;

public class KeyNamePair implements Comparator<KeyNamePair> {
	private final int key;
	private final String name;

	public KeyNamePair(int key, String name) {
		this.key = key;
		this.name = name;
	}

	public int getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public int compare(KeyNamePair a, KeyNamePair b) {
		return Comparator.nullsFirst(Comparator.<String>naturalOrder()).compare(a.name, b.name);
	}

	public String toString() {
		return name;
	}
}
