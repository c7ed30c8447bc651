package unnamed;

/**
 * Marks the cloud storage file systems (S3, Google Storage, Glacier): their permissions are
 * access control lists (or none), not Unix modes.
 */
public interface PermissionAware {
}
