package unnamed;

/**
 * Reads and writes the metadata of an object through its session (queued metadata items,
 * MetadataOperation): MetadataOptions' load and save, with a folder's placeholder object.
 */
public class ActionCallback extends MetadataOptions {
}
