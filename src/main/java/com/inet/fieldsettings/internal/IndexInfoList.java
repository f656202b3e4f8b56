package com.inet.fieldsettings.internal;

import java.util.ArrayList;

/**
 * The list of the index infos of changed fields, used for single and batch changes. A null, as added for link
 * fields and for an unchanged side, is not kept.
 *
 * @param <T> the type of the index info
 */
public class IndexInfoList<T> extends ArrayList<T>
{
    /**
     * Creates an empty list.
     */
    public IndexInfoList()
    {
    }

    /**
     * Creates a list with the given index info, if there is one.
     *
     * @param indexInfo the index info, may be null
     */
    public IndexInfoList( T indexInfo )
    {
        add( indexInfo );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean add( T indexInfo )
    {
        return indexInfo != null && super.add( indexInfo );
    }
}
