package unnamed;

/**
 * A file node without content of its own in storage (such as a folder of an object store that
 * only exists through the keys below it); its size is counted from its listing.
 */
public interface VirtualFile {
}
