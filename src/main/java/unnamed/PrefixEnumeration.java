package unnamed;

import java.util.Comparator;

/**
 * A snapshot of the registry taken at construction. Resources registered or dropped later are not
 * reflected.
 */
final class PrefixEnumeration
implements java.util.Enumeration
{
    private final java.util.Iterator iterator;

    /**
     * The empty prefix matches every name, and with no comparator the order is unspecified.
     */
    public PrefixEnumeration() {
        this( "", null );
    }

    /** Collects the registered resources whose names start with the specified prefix,
     *  sorted by the comparator if one is given. */
    public PrefixEnumeration( final String prefix, final Comparator comparator ) {
        assert prefix != null;
        // Holds the registry's monitor for the whole scan, so code locking the same object cannot
        // change it mid-iteration.
        synchronized( NamedResource.registry() ) {
            java.util.Set set;

            // A TreeSet treats elements that compare as zero as duplicates and keeps only one.
            if( comparator != null ) { set = new java.util.TreeSet( comparator ); }
            else { set = new java.util.HashSet( (int) (NamedResource.registry().size() / 0.75f) ); }
            for( java.util.Iterator i = NamedResource.registry().values().iterator();  i.hasNext(); ) {
                final Object resource;
                // Entries may be held through references; cleared ones return null and are
                // skipped.
                if( (resource = i.next()) instanceof java.lang.ref.Reference ) {
                    final Object referent;
                    if( (referent = ((java.lang.ref.Reference) resource).get()) != null ) {
                        // The resource is held through a reference
                        assert referent instanceof NamedResource;
                        if( ((NamedResource) referent).getName().startsWith( prefix ) ) {
                            set.add( referent );
                        }
                    }
                } else { assert resource != null;
                    // The resource is not a reference
                    assert resource instanceof NamedResource;
                    if( ((NamedResource) resource).getName().startsWith( prefix ) ) {
                        set.add( resource );
                    }
                }
            }
        iterator = set.iterator();
        }
    }

//+ Enumeration Methods -----------------------------------------------------------------

    /** Returns true if this enumeration contains more elements. */
    public final boolean hasMoreElements() {
        return iterator.hasNext();
    }

    /** Returns the next element of this enumeration if this enumeration object has at least
     *  one more element to provide. */
    public final Object nextElement() {
        return iterator.next();
    }
}
