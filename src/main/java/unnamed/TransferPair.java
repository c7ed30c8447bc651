/*
 * Links a source file to its target, with options and an overwrite flag.
 */
package unnamed;

final class TransferPair {
    public RemoteFile source;
    public RemoteFile target;
    public ProgramAssociation options;
    public boolean overwrite = false;
}
