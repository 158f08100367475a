package com.jaltatix.appremover;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The "iconsfile" cache: the list of entries written and read by Utilities.
 */
public class EntryContainer implements Serializable {
	/**
	 * Kept fixed so caches written earlier still deserialize after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;
	ArrayList<EntryInfo> items;
}
