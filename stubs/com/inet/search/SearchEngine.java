/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.search;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import com.inet.search.command.SearchCommand;

/** Searches records (field values by key) and keeps the tags of the searched fields. */
public class SearchEngine<K> {
    private final Supplier<Map<K, Map<String, Object>>> records;
    private final Map<String, SearchTag> tags = new ConcurrentHashMap<>();
    private final List<String> removedTags = new ArrayList<>();
    private final List<String> addedTags = new ArrayList<>();

    /** The ids of the records that a search found. */
    public static class SearchResult<K> {
        private final List<K> entries;

        SearchResult( List<K> entries ) {
            this.entries = entries;
        }

        public List<K> getEntries() {
            return entries;
        }
    }

    /** @param records supplies the records to search, each as its field values by key */
    public SearchEngine( Supplier<Map<K, Map<String, Object>>> records ) {
        this.records = records;
    }

    public SearchResult<K> search( SearchCommand command ) {
        return new SearchResult<>( records.get().entrySet().stream().filter( e -> command.matches( e.getValue() ) ).map( Map.Entry::getKey ).collect( Collectors.toList() ) );
    }

    /** @return the tag of that name, made on first use */
    public SearchTag getSearchTag( String name ) {
        return name == null ? null : tags.computeIfAbsent( name, SearchTag::new );
    }

    /**
     * Drops the removed tags and indexes the added ones anew.
     * @throws IOException if the index can't be written
     */
    public synchronized void changeTagsAndReindex( List<String> removeTags, List<String> addTags ) throws IOException {
        removeTags.forEach( tags::remove );
        addTags.forEach( this::getSearchTag );
        removedTags.addAll( removeTags );
        addedTags.addAll( addTags );
    }

    public synchronized List<String> getRemovedTags() {
        return new ArrayList<>( removedTags );
    }

    public synchronized List<String> getAddedTags() {
        return new ArrayList<>( addedTags );
    }
}
