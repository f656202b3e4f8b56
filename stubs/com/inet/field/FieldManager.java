/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.field;

import com.inet.search.SearchEngine;

/** Keeps the records with fields, identified by keys of type T. */
public interface FieldManager<T> {
    SearchEngine<T> getSearchEngine();
}
