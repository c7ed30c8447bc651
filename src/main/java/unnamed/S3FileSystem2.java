/*
 * Presents an S3 storage account as a browsable remote file system and also exposes bucket
 * settings and CloudFront distributions. Paths of the form /bucket/key go through resolvePath and
 * are split by getBucketName and getObjectKey; findBucket then maps the bucket part onto a
 * site-configured static bucket, the cached bucketList, or a freshly listed one. logout builds the
 * S3Service from the site credentials, and every operation that calls assureConnectionValid then
 * uses that service, logs a start line and "Succeeded", and passes failures to handleException.
 * Transfers share progressMonitor, transferMode and the resumeRequested flag. Multipart uploads
 * run in order: startMultipartUpload, then uploadPart once per part, then completeMultipartUpload
 * or abortMultipartUpload.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import lombok.SneakyThrows;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jets3t.service.S3ServiceException;

import resources.bundle.StringUtil;

public class S3FileSystem2 extends BaseFileSystem implements FileSystem, ClientSession, PermissionAware {
	private static Log log = LogFactory.getLog(S3FileSystem2.class);
	private static String[] options = new String[] {StringUtil.tran("Yes"), StringUtil.tran("Yes to All"), StringUtil.tran("No"), StringUtil.tran("No to All")};
	/**
	 * Timeout in milliseconds, 60000 by default; getReplyCode returns it and setTimeout replaces
	 * it.
	 */
	private int timeoutMs = 60000;
	/**
	 * One monitor is shared by uploads, downloads, multipart parts and directory listing;
	 * disconnect cancels it, and listEntries stops fetching pages once it reports cancelled.
	 */
	private TransferProgress progressMonitor = new TransferProgress();

	/**
	 * quit refuses to resume when this is ASCII; openStream and openTunnel set it to BINARY, and
	 * that value stays in place after they return.
	 */
	private TransferListener transferMode;
	/**
	 * Set by quit and cleared by ping and by the finally blocks of openStream and openTunnel, so
	 * one resume request affects only the next transfer; openTunnel reads it to pick the start
	 * offset and how the local file is opened, and isConnected reports it.
	 */
	private boolean resumeRequested;
	/**
	 * Stays null until logout creates it; isReady tests for null, and reset shuts it down and sets
	 * it back to null.
	 */
	private S3Service s3Service;
	/**
	 * Cache of the account's buckets; refreshes clear and refill it under synchronized(this), and
	 * findBucket appends an entry for any bucket name it cannot find.
	 */
	private List bucketList;
	/**
	 * Created on first use by getCloudFront and reused afterwards.
	 */
	private CloudFrontService cloudFrontService;

    /**
     * Starts in binary mode with no service and an empty bucket cache; nothing can reach S3 until
     * logout has built the service.
     */
    public S3FileSystem2(){
        Byte.toString((byte)10);
        transferMode = TransferListener.BINARY;
        s3Service = null;
        bucketList = new ArrayList();
    }
    public final int getReplyCode() {
        return timeoutMs;
    }

    public final void setTimeout(int timeout) {
        timeoutMs = timeout;
    }

    /**
     * Records the file and time on the progress monitor as its current file and start offset; no
     * request is sent.
     */
    public final void setModifiedTime(RemoteFile2 file, long time) {
        progressMonitor.currentFile = file;
        progressMonitor.startOffset = time;
    }
    /**
     * Only records the file on the progress monitor.
     */
    public final void sendFile(RemoteFile2 file){
        progressMonitor.currentFile = file;
    }
    public final void setPassiveMode(boolean z){
    }
    @SneakyThrows
    public final void logout() {
        // Builds a new service from the site settings; the false argument is passed to the base
        // class check, unlike the true used by the data operations.
        assureConnectionValid(false);
        String accessKey = getSite().getAccessKey();
        String secretKey = getSite().getSecretKey();
        AwsCredentials authCreds;
        // DevPay sites sign with session credentials that carry the user and product tokens as
        // well as the key pair; other sites use the plain key pair.
        if (getSite().isDevPay()) {
            authCreds = new AwsSessionCredentials(accessKey, secretKey, getSite().getDevPayUserToken(), getSite().getDevPayProductToken());
            logMessage("USE DevPay token", false);
        } else {
            authCreds = new AwsCredentials(accessKey, secretKey);
        }

        try {
            // The service starts from the default client configuration, then PolicyUtil overlays
            // the session options; the current path is reset to "/" so relative paths resolve from
            // the account root.
            s3Service = new S3Service(authCreds, null, null, ClientConfigFactory.create(ClientConfig.DEFAULT), getSite());
            s3Service.setConfiguration(PolicyUtil.apply(s3Service.getConfiguration(), getSessionOptions()));
            setCurrentPath("/");
        }
        catch (Exception e) {
            // Any failure while building the service is rethrown as CloudFrontException with the
            // original message; @SneakyThrows lets it pass without a throws clause.
            throw new CloudFrontException(e.getMessage());
        }
    }
    public final long getSize(String path) throws CloudFrontException {
		// Resolve target path
		path = resolvePath(path);
		// Remains -1 when an S3Exception is passed to handleException and that call returns
		// instead of throwing.
		long size = -1;

		try {
			logMessage("GET SIZE for " + path, true);
			// A null key means the path names a bucket or the root, which have no size. For
			// "/photos/a.jpg" the key is "a.jpg" and the bucket is "photos".
			String objectKey = getObjectKey(path);
			if (objectKey == null) {
				throw new CloudFrontException("This is not a file");
			}

			String bucketName = getBucketName(path);
			if (bucketName == null) {
				throw new CloudFrontException("Bucket not found");
			}

			// Only the object's details are fetched, so the size comes from the Content-Length
			// without downloading any data.
			ObjectMetadata obj = s3Service.getObjectDetails(bucketName, objectKey);
			size = obj.getContentLength();

			logMessage("Succeeded", false);
		}
		catch (S3Exception e) {
			handleException(e);
		}

		return size;
	}

    /**
     * Set the transfer mode. ASCII or BINARY
     *
     * @param listener ASCII or BINARY
     */
    public  final void setListener(TransferListener listener) {
        transferMode = listener;
    }

    public final void quit() throws CloudFrontException {
        // A resume request is refused in ASCII mode and the flag is left unchanged.
        if (transferMode.equals(TransferListener.ASCII)) {
            throw new CloudFrontException("Resume only supported for BINARY transfers");
        }

        resumeRequested = true;
    }

    /**
     * Cancels the running transfer.
     */
    public final void disconnect() {
        log.debug("cancel Transfer performed");

        // Cancelling the monitor also ends an ongoing listEntries paging loop, which checks
        // isCancelled after each page.
        progressMonitor.cancel();
    }

    /**
     * Uploads the local RemoteFile to the S3 path filePath as a single PUT; the result is reported
     * through the log and handleException, not through the return value.
     */
    public final Channel openStream(RemoteFile remote, String filePath, boolean muteAuth, Callback2 transferOptions) {
        assureConnectionValid(true);
        try {
            // Resolve target path
            String path = resolvePath(filePath);
            logMessage("PUT  to " + path + ", Transfer Mode:" + transferMode.getName() + " " + (getSite().isGzipCompressed() ? "GZip Compressed" : ""), true);

            String targetPath = resolvePath(path);
            // The mode is forced to binary before the upload, so the mode named in the log line
            // above is the one that was in effect before this call.
            transferMode = TransferListener.BINARY;

            // Get target bucket and object key strings to create S3Object
            ObjectUtil target = findBucket(targetPath);

            // findBucket returns null only for the root or a root-like bucket name, so this
            // rejects uploads to "/".
            if (target == null) {
				throw new CloudFrontException("Bucket is not found: " + getBucketName(path));
            }

            String objectKey = getObjectKey(targetPath);
            // A null key means the path names a bucket itself, so there is no object name to write
            // to.
            if (objectKey == null) {
                throw new CloudFrontException("Key is not found");
            }

            if (progressMonitor != null) {
                // The monitor is reset before it is attached to the service, so progress for this
                // upload starts from zero.
                progressMonitor.reset();
			}

            // A null transferOptions passes null permission, content type and encoding;
            // toAccessPolicy then returns AccessControlList.DEFAULT.
            AccessControlList acl = toAccessPolicy(transferOptions == null ? null : transferOptions.permission);

			s3Service.setProgressMonitor(progressMonitor);

			getSite().hasCustomMetadata();
			// The upload object is built from the local file, with the site's custom metadata when
			// it has any, the ACL, and the monitor for progress; applyMetadata then adds the
			// site's storage class and encryption settings.
			S3ObjectRequest object = (S3ObjectRequest) TransferFactory.createUploadObject(objectKey, remote, transferOptions == null ? null : transferOptions.contentType,
					transferOptions == null ? null : transferOptions.contentEncoding, getSite(), false,
					getSite().hasCustomMetadata() ? getSite().getCustomMetadata() : null, acl, progressMonitor);
			applyMetadata(getSite(), object);

			s3Service.putObject(target, object);

            if (progressMonitor != null) {
                progressMonitor.complete();
            }
            logMessage("Succeeded", false);
            }
        catch (Exception e) {
            handleException(e);
            // Both the failure path and the success path return null; callers receive no channel
            // object.
            return null;
        }
        finally {
            // Runs after success and failure alike, so a quit() request never carries over to a
            // later transfer.
            resumeRequested = false;
        }

        return null;
    }

    /**
     * Downloads the object at the remote path unixpath into the local file named by unixdir and
     * returns the handler from TransferFactory, which may be null if the setup failed.
     */
    public final DownloadResult openTunnel(String unixdir, String unixpath, final DownloadOptions fdOptions) {
        assureConnectionValid(true);

        OutputStream out = null;
        InputStream in = null;

		Date lastModifiedDate = null;
        File dest = null;
		DownloadResult downloadDetails = null;
        try {
            // Resolve source path
            String path = this.resolvePath(unixpath);

            // Get source bucket object
            ObjectUtil bucket = findBucket(path);
            if (bucket == null) {
                throw new CloudFrontException("Bucket is not found");
            }

            String objectKey = getObjectKey(path);
            // Keys ending in "/" are folder placeholders, so they are rejected along with
            // bucket-only paths.
            if(objectKey == null || objectKey.endsWith("/")) {
				throw new CloudFrontException("Key is not found");
            }

            // Force binary mode
            transferMode = TransferListener.BINARY;

			// getFileInfo resolves unixpath again and returns null after handling its own failure;
			// that metadata is what the download handler is built from.
			ObjectMetadata objectMetaData = getFileInfo(unixpath);
			File dest1 = new File(unixdir);
			dest = dest1;
            // The start offset comes from the existing local file, the resume flag and the
            // options, and it becomes the first byte of the ranged GET below.
            long startPos = StreamUtil.computeStartPosition(dest1, this.resumeRequested, fdOptions, true);
            // Create the download handler for the destination
			if ((downloadDetails = TransferFactory.createDownloadHandler(objectMetaData, dest, getSite())) == null) {
				throw new CloudFrontException("Cannot get the download handler");
            }
            // The same resume flag decides how the destination stream is opened, so a resumed
            // download continues the bytes already on disk.
            out = StreamUtil.openOutputStream(dest, this.resumeRequested);

            logMessage("GET " + path, true);
			// Requests only the range from startPos to the options' range end, so a resumed
			// transfer fetches just the missing part of the object.
			S3ObjectRequest objectRequest = this.s3Service.getObject(bucket, objectKey, null, null, null, null, new Long(startPos), fdOptions.getRangeEnd());
			in = objectRequest.getDataInputStream();

			if (progressMonitor != null) {
				progressMonitor.begin(fdOptions.remoteFile, startPos);
			}
			// Copies the response body to the local file while the monitor tracks progress from
			// startPos.
			StreamUtil.copy(in, out, progressMonitor);

			/*
			Retrieve original Last Modified date metadata associated with the Object and use it to set the Last
			Modified date of the local file we downloaded.
			 */
			if (getSite().isRestoreLastModified()) {
				// Get Original Last Modified date out of ISO8601-formatted metadata item.
				if (downloadDetails.getTargetFile() != null) {
					String dateStr = null;
					// Three metadata keys are tried in turn and the first one that is present
					// supplies the ISO 8601 original date.
					if ((dateStr = (String) objectRequest.getMetadata("jets3t-original-file-date-iso8601")) == null) {
						dateStr = (String) objectRequest.getMetadata("crossftp-original-file-date-iso8601");
					}
					if(dateStr == null) {
						dateStr = (String) objectRequest.getMetadata("crossftp-original-file-data-iso8601");
					}
					if (dateStr != null) {
						try {
							Date d = DateParser.parseIso8601Date(dateStr);
							lastModifiedDate = new Date(d.getTime());
						} catch (Exception e) {
							// A date that cannot be parsed is reported, but the download still
							// counts as successful and the file keeps its current timestamp.
							reportError("Failed to restore original Last Modified date for object" +
									objectRequest.getKey() + "' to file '" + unixdir + "': " + dateStr);
						}
					}
				}
			}

			if (progressMonitor != null) {
				progressMonitor.complete();
			}

            logMessage("Succeeded", false);
		} catch (S3Exception e) {
			handleException(e);
			return downloadDetails;
        } catch (Exception e) {
            handleException(e);
            return downloadDetails;
        } finally {
			// Both streams are closed in finally, and close errors are swallowed so they cannot
			// replace the transfer's own result.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}

			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}

			// Set the Last Modified date of the local file we downloaded.
			if (dest != null && lastModifiedDate != null) {
				try {
					dest.setLastModified(lastModifiedDate.getTime());
				} catch (Exception e) {
					log.error(e);
				}
			}
            resumeRequested = false;
        }
        return downloadDetails;
    }
    /**
     * Lists the content of a bucket, or all buckets for the root path.
     */

    public final FtpFile[] listEntries(String dirPath) {
        assureConnectionValid(true);

        List fileList = null;
        List folderList = null;

        try {
            // Resolve path
            String path = resolvePath(dirPath);
            logMessage("LIST " + path, true);
            ObjectUtil targetBucket = findBucket(path);
            // A non-null bucket means the path is inside a bucket; null means the root, which is
            // handled in the else branch.
            if (targetBucket != null) {
                String root = getObjectKey(path);
                // The prefix is normalised to end in "/": a bucket path gives "", so the top level
                // is listed, and "docs" becomes "docs/".
                if (root == null) { // not inside the bucket.
                    root = "";
                }
                else if (!root.endsWith("/")) {
                    root = root + "/";
                }

                // Retrieve list of all objects.
                fileList = new ArrayList(); // contains only files(object).
                folderList = new ArrayList(); // contains only folders (prefixes), no files there.

                String priorLastKey = null;

                ListingPage objects;
                do {
				    // Fetches pages of at most 1000 keys using "/" as the delimiter, so deeper
				    // keys come back grouped as common prefixes; priorLastKey chains one page to
				    // the next.
				    objects = s3Service.listObjectsChunked(targetBucket.name, root, "/", 1000L, priorLastKey);

                    // Convert each object into an FtpFile, record it in fileList
                    ObjectMetadata[] objectArray = objects.getObjects();

					for (int i = 0; i < objectArray.length; i++) {
						ObjectMetadata object = objectArray[i];
						String key = object.getKey();
						// Skips the folder's own placeholder, for example the object "docs/" when
						// listing "docs/".
						if (!key.equals(root)) {
							// Objects are created with kind 1 and prefixes and buckets with kind
							// 2, each with path "/bucket/key", size and last-modified date.
							FtpFile ftpFile = FtpFile.create(3, (short)1,
									null, "/" + targetBucket.name + "/" + key, object.getContentLength(), object.getLastModifiedDate());
							if (object.owner != null) {
								ftpFile.setUser(object.owner.displayName);
							}
							// The storage class goes in the permission text and the ETag in the
							// rights field.
							ftpFile.setPermissionText(object.getStorageClass());
							ftpFile.setRights(object.getETag());
							fileList.add(ftpFile);
						}
					}

                    String[] commonPrefixes = objects.getCommonPrefixes();

					for (int i = 0; i < commonPrefixes.length; i++) {
						// A bare "/" prefix is skipped because it would produce an empty folder
						// name.
						if (commonPrefixes[i].equals("/")) {
							log.warn("Skipping prefix " + commonPrefixes[i]);
						}
						else {
							String name = commonPrefixes[i];
							// The trailing delimiter is dropped from the name, so "docs/photos/"
							// becomes the folder "docs/photos".
							if (name.endsWith("/")) {
								name = name.substring(0, name.length() - 1);
							}

							FtpFile ftpFile = FtpFile.create(3, (short)2,
									null, "/" + targetBucket.name + "/" + name, 0L, null);
							folderList.add(ftpFile);
						}
					}

				} while ((priorLastKey = objects.getPriorLastKey()) != null && !progressMonitor.isCancelled());
            }
            else {
                // root path: list all the buckets.
                ObjectUtil[] bucketList = s3Service.listBuckets();
                // The listing also refreshes the bucket cache, under the same lock that
                // listAllBuckets and findBucket use.
                synchronized (this) {
                    this.bucketList.clear();
                    for (int i = 0; i < bucketList.length; i++) {
                        this.bucketList.add(bucketList[i]);
                    }
                }

                // Convert the buckets into FtpFile entries.
                fileList = new ArrayList(bucketList.length);

                for (int j = 0; j < bucketList.length; j++) {
                    ObjectUtil directoryEntry = bucketList[j];
                    FtpFile ftpFile = FtpFile.create(3, (short)2, null, directoryEntry.name, 0L, directoryEntry.getCreationDate());

					if (directoryEntry.owner != null) {
						ftpFile.setUser(directoryEntry.owner.displayName);
					}
					fileList.add(ftpFile);
				}

				// The site's static buckets are added after the account's buckets without checking
				// whether the account list already has them.
				Enumeration e = (getSite().getStaticBuckets()).keys();

				while (e.hasMoreElements()) {
					String label = (String) e.nextElement();

					ObjectUtil directoryEntry = (ObjectUtil) getSite().getStaticBuckets().get(label);

					FtpFile ftpFile = FtpFile.create(3, (short)2, null, directoryEntry.name, 0L, directoryEntry.getCreationDate());
					if (directoryEntry.owner != null) {
						ftpFile.setUser(directoryEntry.owner.displayName);
					}
					fileList.add(ftpFile);
				}
            }
		} catch (S3Exception e) {
			handleException(e);
        }

        if (folderList != null) {
            // Folders are inserted at index 0, so they come before all files in the result.
            fileList.addAll(0, folderList);
        }
        FtpFile[] files = new FtpFile[fileList.size()];
        fileList.toArray(files);
        logMessage("Succeeded", false);
        return files;
    }

    /**
     * Lists the object names of a bucket, or the names of all buckets for the root path.
     */
    public final String[] listNames(String path, boolean directory) throws CloudFrontException {
        assureConnectionValid(true);

        try {
            // Resolve path
            path = resolvePath(path);
            logMessage("LIST " + path, true);
            ObjectUtil bucket = findBucket(path);
            // With no bucket the path is the root, so the names of the account's buckets are
            // returned.
            if (bucket == null) {
                // root path: list the bucket names.
                ObjectUtil[] bucketList = s3Service.listBuckets();
                String[] nameList = new String[bucketList.length];
				for (int i = 0; i < nameList.length; i++) {
					nameList[i] = bucketList[i].name;
				}
                logMessage("Succeeded", false);
                return nameList;
            }

            String root = getObjectKey(path);

            // For a bucket path the key is null; objects are listed under that key with the site's
            // delimiter.
            S3ObjectRequest[] objectList = s3Service.listObjects(bucket.name, root, getSite().getDelimiter());
            String[] nameList = new String[objectList.length];
			for (int i = 0; i < nameList.length; i++) {
				S3ObjectRequest object = objectList[i];
				nameList[i] = object.getKey();
			}
            logMessage("Succeeded", false);
            return nameList;
		} catch (S3ServiceException e) {
			handleException(e);
			// Reached only if handleException returns instead of throwing; it keeps the method
			// from falling through without a value.
			throw new CloudFrontException("Should not reach here");
        }
    }

    /**
     * Gets the details of an object. The returned object doesn't include the
     * object's data.
     *
     * @param path /bucket_name/key
     */
    @Override
    public final ObjectMetadata getFileInfo(String path) {
        assureConnectionValid(true);

        try {
            // Resolve path
            path = resolvePath(path);

            logMessage("GET Object details: " + path, true);
            ObjectUtil bucket = findBucket(path);
            if (bucket == null) {
                throw new S3Exception("Bucket is not found");
            }

            String objectKey = getObjectKey(path);
            if (objectKey == null) {
                throw new S3Exception("Key is not found");
            }

            ObjectMetadata objectDetails = s3Service.getObjectDetails(bucket.name, objectKey);
            logMessage("Succeeded", false);
			return objectDetails;
		} catch (Exception e) {
			handleException(e);
        }
        return null;
    }

    @Override
    public final Map updateMetadata(String path, ObjectMetadata updatedMetadata) {
        assureConnectionValid(true);

        Map resultMap = null;

        try {
            path = resolvePath(path);
            logMessage("UPDATE Metadata: " + path, true);

            ObjectUtil targetBucket = findBucket(path);
            if (targetBucket == null) {
                throw new CloudFrontException("Bucket is not found");
            }

            if (targetBucket.name == null) {
                throw new CloudFrontException("Bucket is not found");
            }

            resultMap = s3Service.updateObjectMetadata(targetBucket.name, updatedMetadata);
            logMessage("Succeeded", false);
            return resultMap;
		} catch (Exception e) {
			handleException(e);
        }
        return null;
    }
    /**
     * Deletes the object at the resolved path, logged as DELETE; resolveName sends "del" commands
     * here.
     */
    public final void changeDirectory(String dir) throws CloudFrontException {
        assureConnectionValid(true);
        String sourcePath;

        try {
            sourcePath = resolvePath(dir);
            logMessage("DELETE " + sourcePath, true);

            ObjectUtil targetBucket = findBucket(sourcePath);
            if (targetBucket == null) {
                throw new CloudFrontException("Bucket is not found");
            }

            String objectKey = getObjectKey(sourcePath);
            if (objectKey == null) {
                throw new CloudFrontException("Key is not found");
            }

            s3Service.deleteObject(targetBucket, objectKey);
            logMessage("Succeeded", false);
		} catch (S3ServiceException e) {
			handleException(e);
		}
	}

    /**
     * Moves an object within a bucket or between buckets; both paths are resolved before any
     * lookup.
     */
    public final void renameFile(String fromFileName, String toFileName) throws CloudFrontException {
        assureConnectionValid(true);

        String originalPath = resolvePath(fromFileName);
        String targetPath = resolvePath(toFileName);

        logMessage("RENAME " + originalPath + " to " + targetPath, true);

        try {
            ObjectUtil oldBucket = findBucket(originalPath);
            ObjectUtil newBucket = findBucket(targetPath);
            String oldKey = getObjectKey(originalPath);
            String newKey = getObjectKey(targetPath);

            // All four lookups run before these checks, so each error names the first part that is
            // missing.
            if (oldBucket == null) {
                throw new CloudFrontException("Source bucket is not found");
            }
            if (newBucket == null) {
                throw new CloudFrontException("Target bucket is not found");
            }
            if (oldKey == null) {
                throw new CloudFrontException("Source key is not found");
            }
            if (newKey == null) {
                throw new CloudFrontException("Target key is not found");
            }

			// The move target carries only the new key, so nothing from the site's metadata or ACL
			// settings is applied here, unlike transferTo.
			S3ObjectRequest newObjectWithCopyParameters = new S3ObjectRequest(newKey);
			this.s3Service.moveObject(oldBucket.name, oldKey, newBucket.name, newObjectWithCopyParameters, false);

            logMessage("Succeeded", false);
		} catch (S3Exception e) {
			handleException(e);
		}
	}

    // Deletes a bucket, or a folder (key followed by /) inside a bucket
    public final void makeDirectory(String path) throws CloudFrontException {
        assureConnectionValid(true);
        try {
            path = resolvePath(path);
            logMessage("RMDIR " + path, true);

            ObjectUtil bucket = findBucket(path);
            if(bucket == null) {
				throw new CloudFrontException("Bucket should not be empty");
            }

            String objectKey = getObjectKey(path);
			// A path without a key deletes the bucket itself.
			if (objectKey == null) {
				// just delete bucket.
				s3Service.deleteBucket(bucket);
			}
			else {
				try {

					// The folder form "key/" is tried first; for "docs" that is "docs/", and if
					// that delete fails the retry below deletes "docs".
					if (!objectKey.endsWith("/")) {
						objectKey = objectKey + "/";
					}
					s3Service.deleteObject(bucket, objectKey);
				} catch (S3ServiceException e1) {
					if (objectKey.endsWith("/")) {
						objectKey = objectKey.substring(0, objectKey.length() - 1);
					}
					this.logMessage("Failed, try to delete the path with /", true);

					s3Service.deleteObject(bucket, objectKey);
				}
			}
            logMessage("Succeeded", false);
		}
        catch (S3ServiceException e) {
            handleException(e);
		}
	}
    @SneakyThrows
    public final void setHandler(String path, SiteSettings folderTarget) {
        assureConnectionValid(true);

        try {
            // "/" already exists, so creating it returns at once.
            if (isRootPath(path = resolvePath(path))) {
				logMessage("No need to created the root directory", false);
                return;
			}

            logMessage("MKDIR " + path, true);

            String bucketName = getBucketName(path);
            String objectPath = getObjectKey(path);

            ObjectUtil bucket = findBucket(path);

            // Only the owner credential of folderTarget is used for the ACL; a null folderTarget
            // gives the default ACL.
            Credential access = null;
            if(folderTarget != null) {
				access = folderTarget.owner != null ? folderTarget.owner : null;
            }
			AccessControlList acl = toAccessPolicy(access);

            if (objectPath == null) {
				String locationConstraint = null;
				if (folderTarget != null && folderTarget.name != null) {
					// The settings name is converted to a location constraint for the new bucket;
					// without one the constraint stays null.
					locationConstraint = ObjectUtil.toLocationConstraint(folderTarget.name);
				}
				if (locationConstraint == null) {
					locationConstraint = null;
				}

				s3Service.createBucket(bucketName, locationConstraint, acl);
            }
            else {
                if (bucket == null) {
					throw new CloudFrontException("Bucket does not exist");
				}

				// A folder is an empty object whose key ends in "/": "/b/docs" becomes key "docs/"
				// in bucket "b".
				if (!objectPath.endsWith("/")) {
					objectPath = objectPath + "/";
				}
				S3ObjectRequest newObject = new S3ObjectRequest(objectPath);
				// The folder placeholder gets the site's metadata, storage class and encryption
				// settings like an uploaded file.
				applyMetadata(getSite(), newObject);
				newObject.setAcl(acl);
				s3Service.putObject(bucketName, newObject);
            }

            logMessage("Succeeded", false);
		} catch (S3Exception e) {
			handleException(e);
		}
	}

    /**
     * Fetches the account owner once and stores it on the site; after a failed fetch the site
     * still has no owner and null is returned.
     */
    private Owner getAccountOwner() {
        if(getSite().getOwner() == null) {
            try {
				getSite().setOwner(s3Service.getAccountOwner());
            } catch (S3Exception e) {
                handleException(e);
            }
        }
        return getSite().getOwner();
    }

    /**
     * Turns a permission into an ACL: null gives AccessControlList.DEFAULT, and a non-S3
     * permission is reported and also gives DEFAULT.
     */
    private AccessControlList toAccessPolicy(Credential credential){
        // default ACL for objects and buckets
		AccessControlList policy = null;

		if (credential != null) {
			if (credential instanceof S3Permission) {
                S3Permission target = (S3Permission) credential;
                policy = new AccessControlList();

                // The permission's own owner is used if set; otherwise the account owner is
                // fetched or taken from the site.
                if (target.getOwner() != null) {
                    policy.setOwner(target.getOwner());
                }
                else {
                    policy.setOwner(getAccountOwner());
                }

                AccessGrant[] grants = target.getGrants();

				for (int i = 0; i < grants.length; i++) {
                    AccessGrant grant = grants[i];

					if (grant.grantee instanceof Grantee) {
						Grantee grantee = (Grantee) grant.grantee;
						// an empty grantee stands for the account owner
						if ("".equals(grantee.identifier)) {
							grants[i] = new AccessGrant(new Grantee(this.getAccountOwner().id), grant.permission);
						}
					}
				}
                policy.grantAll(target.getGrants());
            }
			else {
				this.reportError("Permission type is not S3.");
			}
		}
        return (policy != null) ? policy : AccessControlList.DEFAULT;
    }

    /**
     * Acts as the change-directory step: it checks that the target exists and then sets the
     * current path, returning early in every case it rejects.
     */
    public final void removeFile(String pathname) {
        assureConnectionValid(true);

        // Relative names are appended to the current path as is, for example "/b/docs/" plus "x"
        // gives "/b/docs/x".
        if(!pathname.startsWith("/")) {
			pathname = getCurrentPath() + pathname;
        }

        try {
            // A trailing "/" is added so the target is treated as a folder: "/b/docs/x" becomes
            // "/b/docs/x/".
            String virtualPath = pathname + "/";
            virtualPath = resolvePath(virtualPath);

            if (getObjectKey(virtualPath) == null) {
                // root or bucket path
				if(isRootPath(virtualPath)) {
                    setCurrentPath(virtualPath);
					return;
				}

                String bucketName = getBucketName(virtualPath);

				if(bucketName == null) {
					return;
                }

				// If the bucket is accessible as is, it becomes the current path without further
				// checks.
				if(s3Service.isBucketAccessible(bucketName)) {
					setCurrentPath(virtualPath);
					return;
				}

                // Otherwise requester-pays is offered only when the site allows it; the user is
                // asked in a Swing dialog, and declining reports the bucket as missing.
                if (!getSite().isRequesterPayAllowed()) {
					reportError("Bucket is not found");
					return;
				}
				int ret = JOptionPane.showConfirmDialog(AppContext.getInstance().getMainFrame(),
						StringUtil.tran("Access_denied._You_can_try_to_use_Requester_Pay_to_access_this_bucket"), StringUtil.tran("Confirm"), JOptionPane.YES_NO_OPTION);
				if(ret != JOptionPane.YES_OPTION){
					reportError("Bucket is not found");
					return;
				}

				// Requester-pays is enabled on the service before the access check is retried, and
				// it stays enabled afterwards.
				s3Service.setRequesterPaysEnabled(true);
				if(s3Service.isBucketAccessible(bucketName)){
					setCurrentPath(pathname);
					return;
				}
				reportError("Bucket is not found");
				return;
            }
            else {
                // a path inside a bucket
                ObjectUtil targetBucket = findBucket(virtualPath);
                if (targetBucket != null) {
                    // With the placeholder check on, a missing folder object is reported, created
                    // through ensureFolder, and the call is repeated; on the repeat getFileInfo
                    // finds the new placeholder.
                    if (isPlaceholderCheckEnabled()) {
						ObjectMetadata obj = null;
						try {
							obj = getFileInfo(virtualPath);
						} catch (Exception ex){
							//ignore
						}

                        if(obj == null){
							this.reportError("Warning: Folder placeholder does not exist. You can suppress this warning by creating the folder: " + virtualPath);
							ensureFolder(virtualPath);
							removeFile(pathname);
						}
                    }
                    // The folder becomes the current path whether or not a placeholder exists.
                    setCurrentPath(virtualPath);
					return;
                }
				reportError("Bucket is not found");
            }
		} catch (S3Exception e) {
			handleException(e);
		}
	}

    public final String printWorkingDirectory() {
        logMessage("Current path: " + getCurrentPath(), false);
        return getCurrentPath();
    }

    /**
     * Shuts the service down and sets it to null, so isReady returns false until logout builds a
     * new one.
     */
    public final void reset(){
        assureConnectionValid(true);

        try {
            s3Service.shutdown();
            s3Service = null;
		} catch (S3Exception e) {
			handleException(e);
		}
	}

    /**
     * Reloads the bucket cache from the service, replacing every cached entry under the lock.
     */
    public final void abort(){
        assureConnectionValid(true);

		// Clear the cached bucketList and refresh because it may be stale
		try {
			ObjectUtil[] bl;
			bl = s3Service.listBuckets();

			synchronized (this) {
				bucketList.clear();
				for (int i = 0; i < bl.length; i++) {
					bucketList.add(bl[i]);
				}
			}
		} catch (S3Exception e){
			handleException(e);
		}
	}


    /**
	 * Cancels the running transfer and shuts the service down.
	 */
	public final void flush(){
		// The transfer is cancelled before the service is shut down.
		disconnect();
		reset();
    }

    @SneakyThrows
    public final String resolveName(String command){
		// Only "del <path>" is accepted, with the prefix matched case-insensitively: "DEL
		// /b/x.txt" deletes "/b/x.txt" through changeDirectory and returns "OK".
		if (command != null && command.toLowerCase().startsWith("del ")) {
			changeDirectory(command.substring("del ".length()));
		} else {
			throw new CloudFrontException("Operation not supported.");
		}
		return "OK";
	}

    @SneakyThrows
    public final void transferTo(final String sourcePath, final ClientSession client, final String targetPath,
						 final boolean resume, final long position, final Credential permission) {
		// Only another S3FileSystem2 session can be the target; any other client, or null, is
		// rejected.
		if (client == null || !(client instanceof S3FileSystem2)) {
			throw new CloudFrontException("Operation not supported.");
		}

		// Perform remote operation to copy object
		try {
			logMessage("COPY " + sourcePath + " to " + targetPath, true);
			ObjectUtil oldBucket = findBucket(sourcePath);
			ObjectUtil newBucket = findBucket(targetPath);
			String oldKey = getObjectKey(sourcePath);
			String newKey = getObjectKey(targetPath);

			if (oldBucket == null) {
				throw new CloudFrontException("Source bucket is not found");
			}
			if (newBucket == null) {
				throw new CloudFrontException("Target bucket is not found");
			}
			if (oldKey == null) {
				throw new CloudFrontException("Source key is not found");
			}
			if (newKey == null) {
				throw new CloudFrontException("Target key is not found");
			}

			// The copy request carries the target bucket and key, the ACL from permission, and the
			// target site's metadata.
			S3ObjectRequest newObjectWithCopyParameters = new S3ObjectRequest(newBucket, newKey);
			AccessControlList acl = toAccessPolicy(permission);
			newObjectWithCopyParameters.setAcl(acl);
			applyMetadata(client.getSite(), newObjectWithCopyParameters);
			if (client.getSite() != null && client.getSite().isReducedRedundancy()) {
				newObjectWithCopyParameters.setStorageClass("REDUCED_REDUNDANCY");
			}

			s3Service.copyObject(oldBucket.name, oldKey, newBucket.name, newObjectWithCopyParameters, false);

			logMessage("Succeeded", false);
		} catch(S3Exception e) {
			handleException(e);
		}
	}

    /**
     * Reports the pending resume flag that quit sets.
     */
    public final boolean isConnected(){
        return resumeRequested;
    }

    public final void ping(){
        resumeRequested = false;
    }

    @Override
    public final boolean isReady(){
        if(s3Service != null){
            return true;
        } else {
            return false;
        }
    }

    public final void clearBuffer(){
        reset();
    }

    public final String[] getHistory(){
        return new String[0];
    }

    // Retries after creating a missing folder placeholder
    public final void setAttributes(String pathname, Credential permission) {
        while (true){
			assureConnectionValid(true);

			// pathname is resolved again on each pass; the loop only continues after ensureFolder
			// has created the placeholder.
			pathname = resolvePath(pathname);
            logMessage("CHMOD " + pathname, true);

			try {
				ObjectUtil targetBucket = findBucket(pathname);
                if (targetBucket == null) {
					reportError("Bucket is not found");
					return;
				}

				String objectKey = getObjectKey(pathname);

				AccessControlList acl = toAccessPolicy(permission);

				// Apply the ACL either to the bucket or to the bucket's object.
				if (objectKey == null) {
					// This is a bucket-only ACL, no object.
					s3Service.putBucketAcl(targetBucket.name, acl);
				}
				else {
					s3Service.putObjectAcl(targetBucket.name, objectKey, acl);
				}
				logMessage("Succeeded", false);
				return;
			} catch (S3Exception ex) {
				// The failure is treated as real only if the object exists; in that case it is
				// passed to handleException and the method returns.
				ObjectMetadata obj = null;
				try {
					obj = getFileInfo(pathname);
				} catch (Exception e1) {
					//ignore
				}

                if(obj != null){
					handleException(ex);
					return;
				}

                // Without the placeholder check, a failure on a missing object ends the method
                // silently.
                if(isPlaceholderCheckEnabled()) {
					this.reportError("Warning: Folder's placeholder does not exist. You can suppress this warning by creating the folder: " + pathname);
					ensureFolder(pathname);
					// retry operation again.
				} else {
					return;
                }
            }
        }

    }

    public final void deleteFile(String pathname) {
    }

    public final void touchFile(String pathname){
    }

    /**
     * List all buckets, including the ones configured for the site.
     */
    private ObjectUtil[] listAllBuckets(boolean refresh) {
        ObjectUtil[] bucketList;

		if (refresh) {
			assureConnectionValid(true);
			logMessage("LIST All Buckets", true);

			bucketList = null;

			try {
				bucketList = s3Service.listBuckets();

				/* Refresh the fetched bucketList */
				synchronized (this) {
					this.bucketList.clear();
					for (int i = 0; i < bucketList.length; i++) {
						this.bucketList.add(bucketList[i]);
					}
				}

			} catch (S3ServiceException e) {
				handleException(e);
			}
			logMessage("Succeeded", false);
		} else {
			logMessage("LIST All Buckets (cached)", true);
			logMessage("Succeeded", false);
		}

        // cached bucketList followed by the buckets configured for the site
		synchronized (this) {
			// Cached buckets fill the front of the array and static buckets follow: 3 cached plus
			// 2 static give length 5, with the static ones at indices 3 and 4.
			Enumeration dirEntry = getSite().getStaticBuckets().elements();

			int dirSize = getSite().getStaticBuckets().size();
			bucketList = new ObjectUtil[this.bucketList.size() + dirSize];
			this.bucketList.toArray(bucketList);

            int delta = this.bucketList.size();
            // The loop is bounded by both the table size and the enumeration, so it cannot read
            // past either.
            for (int i = 0; i < dirSize && dirEntry.hasMoreElements(); i++) {
                bucketList[delta + i] = (ObjectUtil)dirEntry.nextElement();
			}
		}

    return bucketList;
	}

    @Override
    public final String[] listBucketNames(boolean refresh) {
        try {
			ObjectUtil[] bl = listAllBuckets(refresh);
			if (bl == null) {
				return null;
			}
			String[] ret = new String[bl.length];
			for (int i = 0; i < bl.length; i++){
				ret[i] = bl[i].name;
			}
			return ret;
		} catch (Exception ex) {
			handleException(ex);
			return null;
		}
	}

    /**
     * Builds virtual-hosted host names, so "photos" becomes "photos.s3.amazonaws.com"; a null
     * array gives null.
     */
    public static String[] toS3Hosts(String[] buckets) {
		String[] hosts = null;
		if (buckets != null) {
			hosts = new String[buckets.length];

			for (int i = 0; i < hosts.length; i++) {
				hosts[i] = buckets[i] + ".s3.amazonaws.com";
			}
		}

		return hosts;
	}

    // Loads the bucket location if it is not known yet
    @Override
    public final FileEntry getBucketDetails(String name){
        assureConnectionValid(true);
        ObjectUtil bucket = findBucket(name);
        if (bucket != null) {
            try {
                if(!bucket.detailsLoaded){
                    logMessage("Get bucket details: " + bucket.name, true);
                    String location = s3Service.getBucketLocation(bucket.name);
                    logMessage("Succeeded", false);
                    bucket.setLocation(location);
                }
                return bucket;
            }catch (S3Exception e){
                handleException(e);
            }
        }
        return bucket;
    }

	/**
	 * Resolves the bucket of a path in this order: root gives null, then static site buckets, then
	 * the cache, then a fresh listing. An unknown name gets a new ObjectUtil that is added to the
	 * cache so later lookups find it; for example, "/archive/a.txt" in no list yields a new
	 * "archive" entry.
	 */
	private synchronized ObjectUtil findBucket(String path) {
		if (isRootPath(path)) {
			return null;
		}

		String bucketName = getBucketName(path);

		if (isRootPath(bucketName)) {
			return null;
		}

		if (getSite().getStaticBuckets().containsKey(bucketName)) {
			return (ObjectUtil) getSite().getStaticBuckets().get(bucketName);
		}

		try {
			// Listing failures in either pass are ignored so the lookup falls through to the next
			// step; the refreshed pass checks the connection and contacts the service.
			ObjectUtil[] bl = listAllBuckets(false);
			for (int i = 0; i < bl.length; i++) {
				if (bl[i].name.equals(bucketName)) {
					return bl[i];
				}
			}
		} catch (Exception ex) {
			// ignore
		}


		try {
			ObjectUtil[] bl = listAllBuckets(true);
			for (int i = 0; i < bl.length; i++) {
				if (bl[i].name.equals(bucketName)) {
					return bl[i];
				}
			}
		} catch (Exception ex) {
			// ignore
		}

		log.warn("Bucket not found with name:" + bucketName);

		ObjectUtil bucket = new ObjectUtil(bucketName);
		bucketList.add(bucket);
		return bucket;
	}

    /**
     * Returns the plain object URL, or null when the file's path lacks a bucket or key.
     */
    public final String getUrl(FtpFile file){
        String bucketName = getBucketName(file.getPath());
        String objectKey = getObjectKey(file.getPath());

        String url = null;
        if(bucketName != null && objectKey != null) {
            url = s3Service.getObjectUrl(bucketName, objectKey);
        }
        return url;
    }

    /**
     * Returns a URL signed to expire at expiredDate, using https if requested; runtime failures
     * are logged and yield null.
     */
    public final String generateUrl(String bucketName, String objectKey, Date expiredDate, boolean https) {
        String url = null;

        if (bucketName != null && objectKey != null) {
            try {
                url = s3Service.createSignedUrl(bucketName, objectKey, expiredDate, https);
			} catch (RuntimeException e) {
				log.error(e.getMessage(), e);
			}
		}
        return url;
    }

    public final String getBucketPolicy(String buckName ) throws IOException, CloudFrontException {
        assureConnectionValid(true);
        String policy = null;
        try{
            logMessage("GET bucket policy: " + buckName, true);
            // Returns the policy document, or null after a handled failure.
            policy = s3Service.getBucketPolicy(buckName);
            logMessage("Succeeded", false);
        }catch(S3ServiceException e){
            handleException(e);
        }
        return policy;
    }

    public final void setBucketPolicy(String buckName, String jsonPolicy) throws IOException, CloudFrontException {
        assureConnectionValid(true);
        try{
            logMessage("SET bucket policy: " + buckName, true);
            s3Service.setBucketPolicy(buckName, jsonPolicy);
            logMessage("Succeeded", false);
        }catch(S3ServiceException e){
            handleException(e);
        }
    }

    public final void deleteBucketPolicy(String buckName) throws IOException, CloudFrontException {
        assureConnectionValid(true);
        try{
            logMessage("DELETE bucket policy: " + buckName, true);
            s3Service.deleteBucketPolicy(buckName);
            logMessage("Succeeded", false);
        }catch(S3ServiceException e){
            handleException(e);
        }
    }

    public final void setRequesterPay(String bucketName, boolean requesterPayEnabled) throws IOException, CloudFrontException {
        assureConnectionValid(true);
        try{
            logMessage("Set requester pay: " + bucketName, true);
            s3Service.setRequesterPaysBucket(bucketName, requesterPayEnabled);
            logMessage("Succeeded", false);
        }catch(S3ServiceException e){
            handleException(e);
        }
    }

    public final boolean isRequesterPay(String bucketName) throws IOException, CloudFrontException {
        assureConnectionValid(true);
        boolean cfgEnabled = false;
        try{
            logMessage("CHECK requester pay: " + bucketName, true);
            // Stays false when the check fails and handleException returns.
            cfgEnabled = s3Service.isRequesterPaysBucket(bucketName);
            logMessage("Succeeded", false);
        }catch(S3ServiceException e){
            handleException(e);
        }
        return cfgEnabled;
    }

    public final void setLifecycleConfig(String bucketName, LifecycleConfig lfcConfig) throws IOException, CloudFrontException {
        assureConnectionValid(true);
        try {
            // An empty rules list deletes the lifecycle configuration instead of storing an empty
            // one.
            if (lfcConfig.rules.size() == 0) {
                logMessage("Delete life cycle config: " + bucketName, true);
                s3Service.deleteLifecycleConfig(bucketName);
            }
            else {
                logMessage("Set life cycle config: " + bucketName, true);
                s3Service.setLifecycleConfig(bucketName, lfcConfig);
            }
            logMessage("Succeeded", false);
        }catch(S3ServiceException e){
            handleException(e);
        }
    }

    public final LifecycleConfig getLifecycleConfig(String bucketName) throws IOException, CloudFrontException {
        assureConnectionValid(true);
        LifecycleConfig lfcConfig = null;
        try{
            logMessage("Get life cycle config: " + bucketName, true);
            lfcConfig = s3Service.getLifecycleConfig(bucketName);
            logMessage("Succeeded", false);
        }catch(S3ServiceException e){
            handleException(e);
        }
        return lfcConfig;
    }

    public final void setWebsiteConfig(String bucketName, WebsiteConfig webConfig) throws IOException, CloudFrontException {
        assureConnectionValid(true);
        try{
            logMessage("Set website config: " + bucketName, true);
            s3Service.setWebsiteConfig(bucketName, webConfig);
            logMessage("Succeeded", false);
        }catch(S3ServiceException e){
            handleException(e);
        }
    }

    public final WebsiteConfig getWebsiteConfig(String bucketName) throws IOException, CloudFrontException {
        assureConnectionValid(true);
        WebsiteConfig webConfig = null;
        logMessage("Get website config: " + bucketName, true);
        try {
            webConfig = s3Service.getWebsiteConfig(bucketName);
            logMessage("Succeeded", false);
		} catch (S3ServiceException e1) {
			handleException(e1);
		}
		return webConfig;
	}

    public final void deleteWebsiteConfig(String bucketName) throws IOException, CloudFrontException {
        assureConnectionValid(true);
        logMessage("Delete website config: " + bucketName, true);
        try {
            s3Service.deleteWebsiteConfig(bucketName);
            logMessage("Succeeded", false);
        } catch (S3ServiceException ex) {
			handleException(ex);
		}
	}

    /**
     * Applies three site settings to an upload or copy request: custom metadata entries,
     * reduced-redundancy storage class, and the AES256 server-side encryption header named with
     * the service's header prefix.
     */
    private void applyMetadata(Site siteItem, ObjectMetadata obj) {
        if(siteItem != null && siteItem.hasCustomMetadata()) {
			for (Map.Entry element : (Set<Map.Entry>) siteItem.getCustomMetadata().entrySet()) {
				obj.addMetadata((String) element.getKey(), (String) element.getValue());
			}
		}

        if(siteItem != null && siteItem.isReducedRedundancy()) {
            obj.setStorageClass("REDUCED_REDUNDANCY");
		}

		if (siteItem != null && siteItem.isServerSideEncryption()) {
            obj.addMetadata(s3Service.getHeaderPrefix() + "server-side-encryption", "AES256");
		}
	}

	/**
	 * Rebuilds a handle for an existing upload id from the target's bucket and key without
	 * contacting the service; returns null if the id or target is missing.
	 */
	public final MultipartUpload newMultipartTarget(String id, final RemoteFile target) {
		if (id != null && target != null) {
            final String bucketName = getBucketName(target.getPath());
            final String objectKey = getObjectKey(target.getPath());
            MultipartUpload mu = new MultipartUpload(id, bucketName, objectKey);

            return mu;
		}
        return null;
    }

    public final MultipartUpload startMultipartUpload(final RemoteFile source, String targetPath, final Callback2 transferOptions,
			final long partsize) {
		assureConnectionValid(true);

		targetPath = resolvePath(targetPath);
        final String bucketName = getBucketName(targetPath);
		final String objectKey = getObjectKey(targetPath);

		// A missing bucket or key is reported and no upload is started.
		if (bucketName == null || objectKey == null) {
            if (bucketName == null) {
                reportError("Bucket name is null");
            }
            else if (objectKey == null) {
                reportError("Object Key is null");
            }
            return null;
        }

		MultipartUpload mu;
		try {
			if (progressMonitor != null) {
				progressMonitor.reset();
			}

			logMessage("Multipart Start Upload for " + targetPath, true);
			// transferOptions is dereferenced here without a null check, so callers must pass it,
			// unlike openStream.
			final AccessControlList acl = toAccessPolicy(transferOptions.permission);

			final S3ObjectRequest object = (S3ObjectRequest) TransferFactory.createUploadObject(objectKey, source, transferOptions.contentType, transferOptions.contentEncoding, getSite(),
					false, getSite().hasCustomMetadata() ? getSite().getCustomMetadata() : null, acl, progressMonitor);
			applyMetadata(getSite(), object);

            // Starts the upload with the metadata, ACL and storage class taken from the prepared
            // object; the data itself goes up later, part by part, through uploadPart.
            mu = s3Service.multipartStartUpload(bucketName, objectKey, Collections.unmodifiableMap(object.metadata), object.getAcl(), object.getStorageClass());
		} catch (S3ServiceException e) {
			handleException(e);
			mu = null;
		} catch (Exception e1) {
			handleException(e1);
			mu = null;
		}
		return mu;
    }

	/**
	 * offset is the zero-based part index; the data starts at offset * partsize and the part
	 * number is offset + 1. With partsize 5242880 and offset 2, reading starts at byte 10485760
	 * and the part is number 3.
	 */
	public final MultipartPart uploadPart(MultipartUpload mp, RemoteFile source, int offset, long partsize) throws IOException, CloudFrontException {
		assureConnectionValid(true);

        logMessage("Multipart Upload Part " + offset, true);
        MultipartPart part = null;
        try {
            final S3ObjectRequest object = new S3ObjectRequest(mp.objectKey);
            final long fileSize = source.getSize();
            // computePartSize gives this part's real length from the file size, the nominal part
            // size and the index.
            final long actualPartSize = BaseFileSystem.computePartSize(fileSize, partsize, offset);

            object.setContentLength(actualPartSize);

            // offset * partsize is computed as a long because partsize is long, so large files do
            // not overflow int.
            final PartInputStream dataStream = new PartInputStream(source.getInputStream(), offset * partsize, actualPartSize);
            object.setDataInputStream(dataStream);
            // Computing the MD5 reads the part stream, so it is reset afterwards and the upload
            // sends the same bytes from the start.
            object.setMd5Hash(DateParser.computeMd5Hash(dataStream, progressMonitor)); // content MD5
            dataStream.reset();

            if (progressMonitor != null) {
				progressMonitor.begin(null, 0L);
				s3Service.setProgressMonitor(progressMonitor);
            }
            part = s3Service.multipartUploadPart(mp, Integer.valueOf(offset + 1), object);
            logMessage("Succeeded", false);

			if (progressMonitor != null) {
				progressMonitor.complete();
			}

       }catch(S3ServiceException e){
            handleException(e);
        } catch (NoSuchAlgorithmException e1) {
            // A missing digest algorithm is turned into a CloudFrontException instead of being
            // passed to handleException.
            throw new CloudFrontException("#109. No such algorithm: " + e1.getMessage());
		}

		return part;
	}

    public final MultipartResult completeMultipartUpload(MultipartUpload mp, long finalSize, String unixPath) {
		assureConnectionValid(true);
        logMessage("Multipart Complete Upload", true);

        MultipartResult ret = null;
        try {
            // Asks the service to assemble the uploaded parts into the final object; null after a
            // handled failure.
            ret = s3Service.multipartCompleteUpload(mp);
        } catch (S3ServiceException e) {
			handleException(e);
		}
        return ret;
    }

    public final void abortMultipartUpload(MultipartUpload mu) {
		assureConnectionValid(true);
		logMessage("Multipart Abort Upload", true);

		try {
            s3Service.multipartAbortUpload(mu);
		} catch (S3ServiceException e) {
			handleException(e);
		}
	}

    /**
     * Returns the bucket ACL for a bucket path or the object ACL otherwise, wrapped in an
     * S3Permission; null when the bucket or ACL is missing or the request fails.
     */
    final public Credential getRecord(String fullpath) {
        assureConnectionValid(true);

        fullpath = resolvePath(fullpath);
        logMessage("GET Permission: " + fullpath, true);
        try {
            ObjectUtil bucket = findBucket(fullpath);
            String objectKey = getObjectKey(fullpath);

            if (bucket != null) {
                AccessControlList accessControlList = null;

                if (objectKey == null) {
                    // This is a bucket-only ACL, no object.
                    accessControlList = s3Service.getBucketAcl(bucket);
                }
                else {
                    accessControlList = s3Service.getObjectAcl(bucket, objectKey);
                }

                if (accessControlList != null) {
                    logMessage("Succeeded", false);
                    S3Permission permission = new S3Permission(accessControlList);
                    return permission;
                } else {
                    reportError("Access Control List is not found");
                }

            } else {
                reportError("Bucket is not found");
            }
        } catch (S3Exception e) {
            handleException(e);
        }

        return null;
    }
    
    public final void setModifiedDate(String pathname, Date date) throws CloudFrontException {
        // Always throws; changing a remote object's date is not available through this session.
        throw new CloudFrontException("Operation is not available");
    }

    @Override
    public final void setLoggingStatus(String bucketName, Callback status, boolean findLocation) {
        try {
            logMessage("SET Bucket Logging Status: " + bucketName, true);
            // The status must be an S3LoggingStatus; a ClassCastException is caught with the other
            // exceptions and passed to handleException.
            s3Service.setBucketLoggingStatus(bucketName, (S3LoggingStatus) status, findLocation);
            logMessage("Succeeded", false);
        }
        catch (final Exception e) {
            handleException(e);
        }
    }

    @Override
    @SneakyThrows
    public final Callback getLoggingStatus(String bucketName) {
        try {
            logMessage("GET Bucket Logging Status: " + bucketName, true);
            final S3LoggingStatus ret = s3Service.getBucketLoggingStatus(bucketName);
            logMessage("Succeeded", false);
            return ret;
        }
        catch (final Exception e) {
            handleException(e);
            // Reached only if handleException returns; throwing keeps the method from completing
            // without a value.
            throw new CloudFrontException("Should not reach here");
        }
    }

    // CloudFront operations
    @SneakyThrows
    public final DistributionConfig getDistribution(boolean streaming, String id) throws IOException, CloudFrontException {
        try {
            logMessage("GET " + (streaming ? "Streaming " : "") + "Distribution config", true);

            DistributionConfig cdnDistributionConfig = null;

            // The streaming flag selects whether the streaming or the download distribution's
            // configuration is read.
            if (streaming) {
                cdnDistributionConfig = getCloudFront().getStreamingDistributionConfig(id);
            }
            else {
                cdnDistributionConfig = getCloudFront().getDistributionConfig(id);
            }

            logMessage("Succeeded", false);

            return cdnDistributionConfig;
        }
        catch (final Exception e) {
            handleException(e);
            throw new CloudFrontException("Should not reach here");
        }
    }

    @SneakyThrows
    public final Cookie createDistribution(DistributionConfig distributionConfig) throws IOException, CloudFrontException {
        try {
            logMessage(distributionConfig.isStreaming()? "CREAT Streaming Distribution": "CREAT Download Distribution", true);
            Cookie distributionInfo = getCloudFront().createDistribution(distributionConfig);
            logMessage("Succeeded", false);
            return distributionInfo;
        } catch (CloudServiceException ex) {
            handleException(ex);
            throw new CloudFrontException("Should not reach here");
        }
    }

    @SneakyThrows
    public final DistributionConfig updateDistribution(String id, DistributionConfig distributionConfig) throws IOException, CloudFrontException {
        try {
            logMessage("UPDATE Distribution config", true);
            DistributionConfig cdnDistributionConfig = getCloudFront().updateDistributionConfig(id, distributionConfig);
            logMessage("Succeeded", false);
            return cdnDistributionConfig;
        }
        catch (final Exception e) {
            handleException(e);
            throw new CloudFrontException("Should not reach here");
        }
    }

    @SneakyThrows
    public final Cookie[] listDistributions(boolean streaming, String bucketName) throws IOException, CloudFrontException {
        Cookie[] cdnDistributions = null;

        try {
            String msg = (streaming) ? "LIST Streaming Distributions" : "LIST Download Distributions";

            if (bucketName == null) {
                logMessage(msg, true);
                cdnDistributions = streaming?
						getCloudFront().listStreamingDistributions() : getCloudFront().listDistributions();
            }
            else {
				// The argument is treated as a path and reduced to its bucket; a null, empty or
				// delimiter-only result throws inside the try, so it also ends in the catch below.
				bucketName = getBucketName(bucketName);
				if (bucketName == null || bucketName.equals("")
						|| bucketName.equals(getSite().getDelimiter())) {
					throw new CloudFrontException("S3 Bucket name is not found");
				}

                logMessage(msg + " for bucket " + bucketName, true);
                cdnDistributions = streaming?
                        getCloudFront().listStreamingDistributions(bucketName) : getCloudFront().listDistributions(bucketName);
            }

            logMessage("Succeeded", false);
        }
        catch (final Exception e) {
            handleException(e);
            throw new CloudFrontException("Should not reach here");
        }

        return cdnDistributions;
    }

    public final void deleteDistribution(Cookie distribution) throws IOException, CloudFrontException {
        try {
            logMessage("DELETE Distribution", true);

            // A FolderItem is deleted as a streaming distribution and anything else as a download
            // distribution.
            if (distribution instanceof FolderItem) {
                getCloudFront().deleteStreamingDistribution(distribution.id);
            }
            else {
                getCloudFront().deleteDistribution(distribution.id);
            }

            logMessage("Succeeded", false);
        }
        catch (final Exception e) {
            handleException(e);
        }
    }

	/**
	 * Built on first use from the site's key pair only, with no DevPay tokens, and then reused for
	 * every CloudFront call.
	 */
	public final CloudFrontService getCloudFront() {
        if(cloudFrontService == null) {
            String accessId = getSite().getAccessKey();
			String secretKey = getSite().getSecretKey();

			AwsCredentials credentials = new AwsCredentials(accessId, secretKey);

			CloudFrontSettings settings = new CloudFrontSettings();

			settings.setProperties(getSite().getCloudFrontProperties());
			cloudFrontService = new CloudFrontService(credentials, null, null, ClientConfigFactory.create(ClientConfig.DEFAULT), getSite());
        }
		return cloudFrontService;
	}

    public final Invalidation invalidateObjects(String distributionId, String[] objectKeys, String callerRef) throws IOException, CloudFrontException {
        Invalidation status = null;
        try {
            logMessage("Invalidate object on distribution " + distributionId, true);
			status = getCloudFront().invalidateObjects(distributionId, objectKeys, callerRef);
			// Logs the invalidation's state as the service returned it; status stays null after a
			// handled failure.
			logMessage("Invalidate status: " + status.state, false);
		} catch (CloudServiceException ex) {
			handleException(ex);
        }
        return status;
    }

    /**
     * Creates the folder placeholder through setHandler with no settings, so it gets the default
     * ACL; the result is always true.
     */
    private boolean ensureFolder(String root) {
        setHandler(root, null);
		return true;
	}
}
