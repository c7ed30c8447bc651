package unnamed;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.Protocol;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.glacier.internal.TreeHashInputStream;
import com.amazonaws.services.glacier.model.AbortMultipartUploadRequest;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Holds all glacier operations.
 */
public final class GlacierFileSystem 
extends BaseFileSystem 
implements FileSystem, ClientSession, PermissionAware {

	/**
	 * Pairs of display name and Glacier host. getRegionName matches on the host in column 1, and a
	 * null end point maps to the first row.
	 */
	private static String[][] regionEndpoints = 
	{
		{"US East (Northern Virginia)", "glacier.us-east-1.amazonaws.com"},
		{"US West (Oregon)", "glacier.us-west-2.amazonaws.com"},
		{"US West (Northern California)", "glacier.us-west-1.amazonaws.com"},
		{"EU (Ireland)", "glacier.eu-west-1.amazonaws.com"},
		{"Asia Pacific (Tokyo)", "glacier.ap-northeast-1.amazonaws.com"}
	};


	private static DateFormat dateFormat = null; 

	private GlacierClient glacierClient = null; 

	private int state;
	/**
	 * Transfer mode used for uploads
	 */
	private TransferListener transferType = TransferListener.BINARY;

	private boolean resuming;

	/**
	 * Shared by every instance and keyed by "username@region". Each value is the live list that
	 * callers get back, so changes made under this lock show up in lists already returned.
	 */
	private static Map vaultCache = new HashMap();
	private Config clientConfig = null;
	private AWSCredentialsProvider credentials = null;

	/**
	 * One progress object serves every transfer and listing of this instance. A cancel through
	 * disconnect() also stops the paging loop in listVaults.
	 */
	TransferProgress progress;

	static {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX"); // Glacier's CreationDate, e.g. 2012-03-20T17:03:43.221Z
		// The zone only affects formatting. Parsing takes the offset from the trailing X field, so
		// "...221Z" parses as UTC either way.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Initialize Glacier File System
	 */
	public GlacierFileSystem()
	{
		Byte.toString( (byte) 10 );

		this.progress = new TransferProgress();
	}

	/**
	 * Get region name for a given region end point
	 * @param regionEndPoint the region end point
	 * @return the region name
	 */
	public static String getRegionName(String regionEndPoint)
	{
		// A site without a region gets the first row's name.
		if(regionEndPoint == null)
			return regionEndpoints[0][0];

		for(int i = 0; i < regionEndpoints.length; i++)
			if(regionEndPoint.equals(regionEndpoints[i][1]))
				return regionEndpoints[i][0];

		// An unknown host is returned as is, so a non-null input never yields null.
		return regionEndPoint; 
	}

	/**
	 * Replaces the "glacier." prefix of a Glacier end point with the given prefix
	 * @param regionEndPoint the region end point
	 * @param path the new prefix
	 * @return the end point with the new prefix, or null if it is not a Glacier end point
	 */
	public static String withPrefix(String regionEndPoint, String path)
	{
		// Example: "glacier.us-west-2.amazonaws.com" with "sqs." gives
		// "sqs.us-west-2.amazonaws.com". A host with ":port" appended fails the suffix test and
		// yields null.
		if (regionEndPoint != null && 
				regionEndPoint.startsWith("glacier.") && 
				regionEndPoint.endsWith(".amazonaws.com"))
		{
			String host = regionEndPoint.substring("glacier.".length());
			return path + host;
		}
		return null;
	}

	/**
	 * Get the Glacier end point of a site: its region end point (the host), with the site's port
	 * unless that is the default one of the protocol (80 for HTTP, 443 for HTTPS)
	 * @param site the Glacier site
	 * @return the end point, host or host:port
	 */
	public static String getEndpoint(Site site)
	{
		String endpoint = site.getRegion();
		int port = site.getPort();
		// 12 is the HTTP value that buildClientConfig maps to Protocol.HTTP. Any other protocol
		// counts as HTTPS here. Example: region "glacier.eu-west-1.amazonaws.com", HTTPS, port
		// 8443 gives "glacier.eu-west-1.amazonaws.com:8443", while port 443 or 0 leaves the host
		// alone.
		int defaultPort = site.getProtocol() == 12 ? 80 : 443;
		// A region that already carries a port keeps it, so a second ":port" is never appended.
		if (endpoint != null && endpoint.indexOf(':') < 0 && port > 0 && port != defaultPort)
			endpoint += ":" + port;
		return endpoint;
	}

	/**
	 * Get the end point of a notification service of a Glacier site: the site's custom property
	 * "sqs.endpoint" or "sns.endpoint" when set (a host, host:port or URL, e.g. of a local server),
	 * otherwise the one beside the site's Glacier end point
	 * @param site the Glacier site
	 * @param prefix "sqs." or "sns."
	 * @return the end point, or null if there is none
	 */
	public static String getNotificationEndpoint(Site site, String prefix)
	{
		Map properties = site.getCustomProperties();
		Object endpoint = properties == null ? null : properties.get(prefix + "endpoint");
		// A blank or whitespace-only property counts as unset.
		if (endpoint != null && endpoint.toString().trim().length() > 0)
			return endpoint.toString().trim();
		// This is null when the region is not a "glacier.*.amazonaws.com" host, for example one
		// with a port.
		return withPrefix(site.getRegion(), prefix);
	}

	public final int getReplyCode()
	{
		return this.state;
	}

	/**
	 * Stores the given state value
	 * @param s the state
	 */
	public final void setTimeout(int s) {
		this.state = s;
	}

	/**
	 * Set the listener and the total size used for progress reporting
	 * @param file the progress listener
	 * @param totalSize the total size of the transfer
	 */
	public final void setModifiedTime(RemoteFile2 file, long totalSize) {
		this.progress.listener = file;
		this.progress.totalSize = totalSize;
	}

	/**
	 * Set the listener used for progress reporting
	 * @param file the progress listener
	 */
	public final void sendFile(RemoteFile2 file) {
		this.progress.listener = file;
	}

	/**
	 * Has no effect for Glacier
	 * @param pm 
	 */
	public final void setPassiveMode(boolean pm){
	}

	/**
	 * Get the Glacier client
	 * @return the glacier client
	 */
	public final GlacierClient getClient()
	{
		return this.glacierClient;
	}

	/**
	 * Builds the credentials, the client configuration and the Glacier client for the current site
	 */
	public final void logout() {
		// Credentials and configuration must exist before the client is built. The region is set
		// only after construction, and every call after this one goes through the new client.
		updateConnectionState(false);
		this.credentials = buildCredentials(getSite());
		this.clientConfig = buildClientConfig(getSite());
		this.glacierClient = new GlacierClient(this.credentials, this.clientConfig);
		this.glacierClient.setRegion(getEndpoint(getSite()));
		setCurrentPath("/");
	}

	/**
	 * Create the credentials provider for the connection site
	 * @param site connection site
	 * @return credentials
	 */
	public static AWSCredentialsProvider buildCredentials(Site site)
	{
		String accessKey = site.getAccessKey();
		String secretKey = site.getSecretKey();
		// The SDK's BasicAWSCredentials rejects a null access or secret key, so a site without
		// keys fails here.
		BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
		AWSCredentialsProvider provider = new AWSStaticCredentialsProvider(credentials);
		return provider;
	}
	/**
	 * Build the client configuration (protocol and proxy) for the connection site 
	 * @param site connection site
	 * @return client configuration
	 */
	public static Config buildClientConfig(Site site)
	{
		Config config = new Config();

		// Protocols other than 13 and 12 keep the configuration's default.
		if(site.getProtocol() == 13)
		{
			config.setProtocol(Protocol.HTTPS);
		}
		else if(site.getProtocol() == 12)
		{
			config.setProtocol(Protocol.HTTP);
		}

		// the SDK speaks through HTTP proxies only; "None" (type 1) is no proxy
		if(site.getProxy() != null && site.getProxy().getType() == ProxyConfig.HTTP)
		{
			ProxyConfig proxy = site.getProxy();
			// The realm is only set when the proxy has a domain, as used for NTLM-style proxy
			// logins.
			if(proxy.getDomain() != null)
				config.setRealm(proxy.getDomain());
			config.setProxyHost(proxy.getHost());
			config.setProxyPort(proxy.getPort());
			config.setProxyUser(proxy.getUser());
			config.setPassword(proxy.getPassword());
		}

		return config;
	}

	/**
	 * Not supported
	 * @param vaultName the vault name
	 * @return never returns
	 */
	public final long getSize(String vaultName) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Get the list of available vaults
	 * @param refresh set to true for refreshing the list
	 * @return the list of available vaults
	 */
	public final List listVaults(boolean refresh)
	{		
		// The lock is held across the network calls below, so listings for every site wait on one
		// refresh.
		synchronized(vaultCache)
		{
			String site = getSite().getUsername() + "@" + getSite().getRegion();
			List list = (List)vaultCache.get(site);

			// An unseen site gets an empty list before any fetch. A non-refresh call therefore
			// never returns null, and callers treat an empty list as a reason to refresh.
			if(list == null) {
				list = new ArrayList();
				vaultCache.put(site, list);
			}

			if(refresh == true)
			{
				updateConnectionState(true);
				String region = getRegionName(getSite().getRegion());		
				logStatus("LIST Vaults for endpoint " + 
						((region == null) ? getSite().getRegion() : region), true);

				List newList = new ArrayList();

				try {

					String marker = null;
					ListVaultsResult listVaultsResult;
					do {

						ListVaultsRequest listVaultsRequest = new ListVaultsRequest();
						// "-" makes Glacier use the account that owns the credentials.
						listVaultsRequest.accountId = "-";
						listVaultsRequest.marker = marker;
						listVaultsResult = this.glacierClient.listVaults(listVaultsRequest);
						newList.addAll(listVaultsResult.getVaults());

					} while ((marker = listVaultsResult.marker) != null && !this.progress.isCancelled());

					synchronized(vaultCache)
					{
						// The cache is replaced only after the loop ends normally. A service or
						// client error leaves the previous contents in place.
						list.clear();
						list.addAll(newList);
					}

				} catch (AmazonServiceException e) {
					logError(e);
				} catch (AmazonClientException e) {
					logError(e);
				}

				logStatus("Succeeded", false);  
			} else {
				logStatus("LIST Vaults (cached)", true); 
			}
			return list;
		}
	}

	/**
	 * A vault is looked up in the cache first and only then after one forced refresh. The result
	 * is null for the root, for a root vault name, and for an unknown name.
	 */
	public final synchronized InventoryItem findVault(String path) 
	{
		if (isRootPath(path))
			return null;

		String vaultName = getVaultName(path);
		if (isRootPath(vaultName)) {
			return null;
		}

		List vaults = listVaults(false);
		if (vaults != null) {
			for(int i = 0; i < vaults.size(); i++){
				InventoryItem vault = (InventoryItem)vaults.get(i);
				if(vault.name.equals(vaultName)) {
					return (InventoryItem)vaults.get(i);
				}
			}
		}

		vaults = listVaults(true);
		for(int i = 0; i < vaults.size(); i++) {
			InventoryItem vault = (InventoryItem)vaults.get(i);
			if(vault.name.equals(vaultName)) {
				return (InventoryItem)vaults.get(i);
			}
		}
		log.warn("Vault not found with name:" + vaultName);
		return null;
	}

	/**
	 * Set transfer type to the Glacier file system
	 * @param type the transfer type
	 */
	public final void setListener(TransferListener type) {
		transferType = type;
	}

	/**
	 * Enables resuming of transfers; throws an exception for ASCII transfers 
	 * @throws CloudFrontException if transferType is ASCII
	 */
	public final void quit() throws CloudFrontException {
		if (transferType.equals(TransferListener.ASCII)) {
			throw new CloudFrontException(
				"Resume only supported for BINARY transfers");
		}
		resuming = true;
	}

	/**
	 * Set the progress to cancelled state
	 */
	public final void disconnect() {
		log.debug("cancel Transfer performed");
		this.progress.cancel();
	}

	/**
	 * Only remotePath, progress and site feed the archive description.
	 */
	private static String signRequest(String remotePath, RemoteFile localFile, 
			RemoteFile progress, String digest, Site site) {
		return TransferFactory.buildFileDescription(
				remotePath, progress, site,	true);
	}

	/**
	 * Upload the given file as an archive to the vault of the given path
	 * @return channel holding the archive id
	 */
	public final Channel openStream(RemoteFile localFile, String path, boolean resume, Callback2 progress) {
		updateConnectionState(true);
		InputStream in = null;
		try {
			logStatus("PUT  to " + path + ", Transfer Mode:" + this.transferType.getName() + " "
					+ (getSite().isUseSessionResume() ? "GZip Compressed" : ""), true);

			String remotePath = normalizeRemotePath(path);
			InventoryItem vault = findVault(remotePath);
			if (vault == null) {
				throw new CloudFrontException("Vault is not found:" 
						+ getVaultName(remotePath));
			}
			String key = getObjectKey(remotePath);
			if (key == null) {
				throw new CloudFrontException("Key is not found");
			}

			in = localFile.getStream();
			// Hashing reads the stream through, and reset() rewinds it so the upload sends the
			// same bytes. The stream from getStream must support a reset to its start.
			String checkSum = QueueResource.computeTreeHash(in, this.progress);
			in.reset();
			if (this.progress != null)
				this.progress.start();
			this.glacierClient.setProgress(this.progress);
			String signature = signRequest(path, localFile, progress.file, progress.digest, getSite());

			UploadArchiveRequest request = new UploadArchiveRequest();
			request.accountId = null;
			request.description = signature;
			request.vaultName = vault.name;
			request.checksum = checkSum;
			request.body = in;
			request.contentLength = localFile.getSize();
			UploadArchiveResult result = this.glacierClient.uploadArchive(request);
			String fileId = result.archiveId;
			if (this.progress != null)
				this.progress.finish();
			logStatus("Succeeded", false);
			return new Channel(fileId);
		} catch (Exception e){
			logError(e);
		} finally {
			// Cleared whether the upload worked or not, so quit() enables resuming for one
			// transfer only.
			this.resuming = false;
			if (in != null) {
				try {
					in.close();
				} catch (Exception eb) {
				}
			}
		}
		// Any failure is logged and ends in null, not an exception.
		return null;		
	}	

	/**
	 * Initiate a job on the given vault
	 * @param name the name of the vault
	 * @param initiateParams the parameters to initiate the job
	 * @return the job id
	 */
	public final String getRequestResult(String name, InitiateJobRequest initiateParams) {
		updateConnectionState(true);

		InitiateJobRequestWrapper request = new InitiateJobRequestWrapper();
		request.accountId = null;
		request.vaultName = name;
		request.jobParameters = initiateParams;
		InitiateJobResult response = glacierClient.initiateJob(request);
		return response.jobId;
	}

	/**
	 * Get status from the Glacier client
	 * @return request status from the Glacier client
	 */
	public final StatusResponse execute(StatusRequest request) {
		return this.glacierClient.execute(request);
	}

	/**
	 * Download the output of a job to a local file.
	 * @param saveName the local file name
	 * @param path the remote path
	 * @param options the download options
	 * @return the download handler, or null
	 */
	public final DownloadResult openTunnel(String saveName, String path, DownloadOptions options)
	{
		try {
			String name = getVaultName(path);
			String objectKey = getObjectKey(path);

			String jobID = null; 
			if(options != null)
			{
				jobID = options.jobId;
			}

			OutputStream out = null;
			TreeHashInputStream in = null;
			GetJobOutputResult output = null;
			DownloadResult handler = null;

			if(name == null)
			{
				throw new CloudFrontException("Vault name is null");
			}

			if(jobID == null)
			{
				throw new CloudFrontException("JobID is null");
			}

			try {

				File localFile = new File(saveName);
				// offset counts the bytes already kept in the local file. Example: 1000 bytes on
				// disk gives "bytes=1000-" and only the rest is fetched. With 0 no range is sent.
				long offset = StreamUtil.prepareFile(localFile, this.resuming, options, false);

				logStatus("GET Job " + jobID + " to: " + saveName, true);
				GetJobOutputRequest request = new GetJobOutputRequest();
				request.vaultName = name;
				request.jobId = jobID;

				if(offset > 0)
					request.range = "bytes=" + offset + "-";
				output = this.glacierClient.getJobOutput(request);

				CacheEntry object = NameFormatter.getInstance().findObject(
						getSite(), getSite().getRegion(), name, objectKey);

				// A download handler is only made when the object is in the cache. Otherwise the
				// job output is still saved and null is returned.
				if(object != null )
				{
					handler = TransferFactory.createDownloadHandler(object, localFile, getSite());
					if(handler == null)
						throw new CloudFrontException("Cannot get the download handler");
				}

				in = new TreeHashInputStream(new BufferedInputStream(output.body));
				out = StreamUtil.openOutput(localFile, this.resuming);
				if(this.progress != null)
				{
					// options is non-null here, because a null options leaves jobID null and
					// throws above.
					this.progress.update(options.listener, offset);
				}
				StreamUtil.copyStream(in, out, this.progress);
				logStatus("Succeeded", false);

			} catch (IOException e) {
				logError(e);
			} catch (NoSuchAlgorithmException nse) {
				logError(nse);
			} catch (Exception e) {
				logError(e);
			} finally {

				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception cee) {
				}
				try {
					if (out != null) {
						out.close();
					}
				} catch (Exception ce) {
				}

				// This runs in finally, so a mismatch throws even when the copy itself succeeded.
				// A response without a checksum skips the check.
				if(in != null && output != null) {
					try {
						String clientSideChecksum = in.getTreeHash();
						String serverSideChecksum = output.checksum;
						if (serverSideChecksum != null && 
								!clientSideChecksum.equalsIgnoreCase(serverSideChecksum)) {

							throw new CloudFrontException("Client side computed hash doesn't match "
									+ "server side hash; possible data corruption");
						}
					} catch (IOException e) {

						throw e;
					}
				}
			}
			return handler;
		} catch (Throwable t) {
			// Checked exceptions such as CloudFrontException leave this method undeclared.
			throw sneakyThrow(t);
		}
	}

	/**
	 * Get the list of entries using the vaults and key names for the given path
	 * @param site the connection site
	 * @param path the path to list
	 * @return the list of entries using the vaults and key names for the given path
	 */
	public static List listEntries(Site site, String path) {
		String vaultName = getVaultName(path);
		String key = getObjectKey(path);

		// The key gets a trailing "/" so the listing is of that folder. The entry equal to the
		// key, the folder's own placeholder, is skipped below.
		if(key == null)
			key = "";
		else if(!key.endsWith("/"))
			key += "/";

		key = normalizePath(key);

		List<FtpFile> elements = new ArrayList<FtpFile>();
		List<FtpFile> foldersOnly = new ArrayList<FtpFile>();
		List<CacheEntry> objects = NameFormatter.getInstance().listObjects(
			site, site.getRegion(), vaultName, key, '/');
		for(int i = 0; i < objects.size(); i++){
			CacheEntry object = objects.get(i);
			if(!object.path.equals(key))
			{
				String itemKey = object.path;
				if(itemKey.startsWith("/"))
					itemKey = "/" + vaultName + object.path;
				else 
					itemKey = "/" + vaultName + "/" + object.path;

				// type 1: file
				FtpFile element = FtpFile.create(5, (short) 1, null, itemKey, object.size, object.modified);
				elements.add(element);
			}
		}

		List<String> prefixes = NameFormatter.getInstance().listPrefixes(
			site, site.getRegion(), vaultName, key, '/');
		for (int i = 0; i < prefixes.size(); i++) {
			if(prefixes.get(i).equals("/"))
			{
				log.warn("Skipping prefix " + prefixes.get(i));
			}
			else 
			{
				String prefix = prefixes.get(i);
				if (prefix.endsWith("/")) {
					// A prefix "a/c/" in vault "v" becomes the folder "/v/a/c".
					prefix = prefix.substring(0, prefix.length() - 1);
				}

				if(prefix.startsWith("/"))
					prefix = "/" + vaultName + prefix;
				else 
					prefix = "/" + vaultName + "/" + prefix;

				// type 2: directory
				FtpFile element = FtpFile.create(5, (short) 2, null, prefix, 0L, null);
				foldersOnly.add(element);
			}
		}
		// Folders are placed before files, each group in listing order.
		elements.addAll(0, foldersOnly);	
		return elements;
	}

	/**
	 * Get the list of entries for the given path
	 * @param path the path to look for the entries
	 * @return the list of entry paths
	 */
	public final FtpFile[] listEntries(String path) {
		updateConnectionState(true);
		List<FtpFile> elements = null;
		try {
			path = normalizeRemotePath(path);
			logStatus("LIST " + path, true);
			String name = getVaultName(path);

			if (isRootPath(path)) {
				// An empty cache triggers one refresh. Vaults are listed as directories.
				List vaults = listVaults(false);
				if (vaults == null || vaults.size() == 0) {
					vaults = listVaults(true);
				}

				elements = new ArrayList<FtpFile>(vaults.size());
				for (int i = 0; i < vaults.size(); i++) {
					InventoryItem vault = (InventoryItem) vaults.get(i);
					Date date = null;
					try {
						synchronized (dateFormat) { // listings run in several threads
							// SimpleDateFormat is not thread-safe, so the shared instance is
							// locked. An unparseable date leaves the entry's date null.
							date = dateFormat.parse(vault.creationDate);
						}
					} catch (ParseException e) {
					}					
					FtpFile element = FtpFile.create(5, (short) 2, null, vault.name, vault.size.longValue(), date);
					elements.add(element);
				}
			} else 
			{
				String key = getObjectKey(path);
				if(key == null)
					key = "";
				else if(!key.endsWith("/"))
					key += "/";

				key = normalizePath(key);

				elements = new ArrayList<FtpFile>();
				List<FtpFile> foldersOnly = new ArrayList<FtpFile>();
				List<CacheEntry> objects = NameFormatter.getInstance().listObjects(
					getSite(), getSite().getRegion(), name, key, '/');
				for(int i = 0; i < objects.size(); i++){
					CacheEntry object = objects.get(i);
					if(!object.path.equals(key))
					{
						String itemKey = object.path;
						if(itemKey.startsWith("/"))
							itemKey = "/" + name + object.path;
						else 
							itemKey = "/" + name + "/" + object.path;

						FtpFile element = FtpFile.create(5, (short) 1, null, itemKey, object.size, object.modified);
						elements.add(element);
					}
				}

				List<String> prefixes = NameFormatter.getInstance().listPrefixes(
					getSite(), getSite().getRegion(), name, key, '/');
				for (int i = 0; i < prefixes.size(); i++) {
					if(prefixes.get(i).equals("/"))
					{
						log.warn("Skipping prefix " + prefixes.get(i));
					}
					else 
					{
						String prefix = prefixes.get(i);
						if (prefix.endsWith("/")) {
							prefix = prefix.substring(0, prefix.length() - 1);
						}

						if(prefix.startsWith("/"))
							prefix = "/" + name + prefix;
						else 
							prefix = "/" + name + "/" + prefix;

						FtpFile element = FtpFile.create(5, (short) 2, null, prefix, 0L, null);
						foldersOnly.add(element);
					}
				}
				elements.addAll(0, foldersOnly);	

			}
		} catch (Exception e) {
			logError(e);
		}

		FtpFile[] entries = new FtpFile[elements.size()];
		elements.toArray(entries);
		logStatus("Succeeded", false);
		return entries;
	}
	/**
	 * Get the names of the vaults or objects under the given path
	 * @param path the given path
	 * @return the vault names or object keys
	 */
	public final String[] listNames(String path, boolean arg1) throws CloudFrontException {
		try { 
			path = normalizeRemotePath(path);
			logStatus("LIST " + path, true);	
			if (isRootPath(path)) {
				List vaults = listVaults(false);
				if (vaults == null || vaults.size() == 0) {
					vaults = listVaults(true);
				}

				String[] vaultNames = new String[vaults.size()];
				for (int i = 0; i < vaultNames.length; i++) {
					InventoryItem vault = (InventoryItem) vaults.get(i);
					vaultNames[i] = vault.name;
				}
				logStatus("Succeeded", false);
				return vaultNames;
			} 

			InventoryItem vault = findVault(path);
			if (vault == null) {
				throw new CloudFrontException("Vault is not found:" + getVaultName(path));
			}
			String key = getObjectKey(path);
			List objects = NameFormatter.getInstance().listObjects(
				getSite(), getSite().getRegion(), vault.name, key, '/');
			String[] objectKeys = new String[objects.size()];
			for (int i = 0; i < objectKeys.length; i++) {
				CacheEntry object = (CacheEntry) objects.get(i);
				objectKeys[i] = object.path;			
			}

			logStatus("Succeeded", false);
			return objectKeys;

		}catch (CloudFrontException e) {
			throw new CloudFrontException(e.getMessage());

		}
	}
	/**
	 * Delete the archive stored at the given path 
	 * @param path the path of the archive
	 */
	public final void changeDirectory(String path) throws CloudFrontException {
		// The archive id is kept as the cached object's name. Without it there is nothing to
		// delete, and the error is reported, not thrown.
		updateConnectionState(true);
		path = normalizeRemotePath(path);
		String vaultName = getVaultName(path);
		String objectKey = getObjectKey(path);
		if(vaultName == null||objectKey == null)
		{
			throw new CloudFrontException("Cannot delete file: vaultName or objectKey is null");
		}	

		CacheEntry object = NameFormatter.getInstance().findObject(
				getSite(), getSite().getRegion(), vaultName, objectKey);
		if(object == null || object.name == null){
			reportError("Cannot delete file: archiveId is not know.");
			return;
		}

		try {
			logStatus("Delete " + path + ", archiveId=" + object.name, true);

			DeleteArchiveRequest request = new DeleteArchiveRequest();
			request.accountId = null;
			request.vaultName = vaultName;
			request.archiveId = object.name;
			this.glacierClient.deleteArchive(request);
			// The cache entry is removed only after Glacier accepted the delete.
			NameFormatter.getInstance().removeObject(getSite(), getSite().getRegion(), vaultName, objectKey);
			logStatus("Succeeded", false);
		} catch (Exception e) {
			logError(e);	
		}
	}

	public final void renameFile(String from, String to) throws CloudFrontException {
		throw new CloudFrontException("Rename is not supported.");
	}

	/**
	 * Remove the folder placeholder archive, or the vault, at the given path  
	 * @param path the given path 
	 */
	public final void makeDirectory(String path) {
		updateConnectionState(true);

		// The trailing "/" makes the key name the folder placeholder. A path with only a vault
		// name has no key and removes the vault itself.
		if(!path.endsWith("/"))
			path += "/";

		path = normalizeRemotePath(path);
		String vaultName = getVaultName(path);
		String objectKey = getObjectKey(path);

		try {
			if(vaultName == null||objectKey == null)
			{
				if (vaultName == null)
					throw new CloudFrontException("Cannot Rmdir: vaultName and objectKey is null");

				else {
					logStatus("Rm vault " + vaultName, true);
					DeleteVaultRequest request = new DeleteVaultRequest();
					request.accountId = null;
					request.vaultName = vaultName;
					this.glacierClient.deleteVault(request);
					// The deleted vault is taken out of the shared cached list so later listings
					// do not show it without a refresh.
					synchronized(vaultCache)
					{
						String site = getSite().getUsername() + "@" + getSite().getRegion();
						List list = (List)vaultCache.get(site);
						if(list != null)
						{
							for(int i = 0; i < list.size(); i++)
							{
								InventoryItem item = (InventoryItem)list.get(i);
								if(vaultName.equals(item.name))
								{
									list.remove(i);
									break;
								}
							}
						}
					}
					logStatus("Succeeded", false);
					return;
				}
			}	

			CacheEntry object = NameFormatter.getInstance().findObject(
					getSite(), getSite().getRegion(), vaultName, objectKey);
			if(object == null || object.name == null){
				throw new CloudFrontException("Cannot Rmdir: archiveId is not know.");
			}
			logStatus("Rmdir " + path + ", archiveId=" + object.name, true);

			DeleteArchiveRequest request = new DeleteArchiveRequest();
			request.accountId = null;
			request.vaultName = vaultName;
			request.archiveId = object.name;
			this.glacierClient.deleteArchive(request);
			NameFormatter.getInstance().removeObject(getSite(), getSite().getRegion(), vaultName, objectKey);
			logStatus("Succeeded", false);
		} catch (Exception e) {
			logError(e);
		}
	}
	/**
	 * Create a vault, or a folder placeholder archive, at the given path
	 * @param path the given path
	 * @param context not used
	 */
	public final void setHandler(String path, SiteSettings context) {
		updateConnectionState(true);
		InputStream in = null;

		try {
			logStatus("Mkdir " + path, true);
			String remotePath = normalizeRemotePath(path);

			// The trailing "/" matches the placeholder key that rmdir builds for the same folder.
			if(!remotePath.endsWith("/"))
				remotePath += "/";

			InventoryItem vault = findVault(remotePath);
			if (isRootPath(path)) {
				return;
			}

			if (getObjectKey(path) == null) {
				String vaultName = getVaultName(remotePath);
				if (vaultName == null) {
					throw new CloudFrontException("Cannot find the vault");
				}
				CreateVaultRequest request = new CreateVaultRequest();
				request.accountId = null;
				request.vaultName = vaultName;
				this.glacierClient.createVault(request);
				// The refresh puts the new vault in the cached list, just as rmdir takes a deleted
				// one out.
				listVaults(true); // the new vault in the cached list, as rmdir takes a deleted one out

			} else {
				String objectKey = getObjectKey(remotePath);
				// The placeholder archive is one byte long, and contentLength and the cached size
				// below follow buffer.length.
				byte[] buffer = new byte[1];
				buffer[0] = 48;
				in = new ByteArrayInputStream(buffer);
				// ByteArrayInputStream ignores the read limit, so reset() returns to the start
				// after hashing.
				in.mark(-1);
				String checkSum = QueueResource.computeTreeHash(in, this.progress);
				in.reset();

				Date currentDate = new Date();
				String description = TransferFactory.buildFolderDescription(objectKey, currentDate, true);
				UploadArchiveRequest request = new UploadArchiveRequest();
				request.accountId = null;
				request.description = description;
				request.vaultName = vault.name;
				request.checksum = checkSum;
				request.body = in;
				request.contentLength = new Long(buffer.length);
				UploadArchiveResult result = this.glacierClient.uploadArchive(request);
				String archiveId = result.archiveId;
				CacheEntry object = new CacheEntry();
				object.setPath(objectKey);
				object.modified = currentDate;
				object.size = buffer.length;
				object.name = archiveId;
				// The placeholder is cached under its key with its archive id, which is how cd and
				// rmdir find it later.
				NameFormatter.getInstance().putObject(getSite(), getSite().getRegion(), vault.name, objectKey, object);
				TransferLog.log("m", getSite(), object.path, true, object.size, "archiveid=" + object.name);
				logStatus("Succeeded", false);
			}

		} catch (Exception e) {
			logError(e);
		} finally {
			this.resuming = false;
			if (in != null) {
				try {
					in.close();
				} catch (Exception eb) {
				}
			}
		}
	}

	/**
	 * Always true. setHandler logs its own errors and does not throw.
	 */
	private boolean mkdirQuietly(String path)
	{
		setHandler(path, null);
		return true;
	}

	/**
	 * Change the current directory to the given path
	 * @param path the given path
	 */
	public final void removeFile(String path) {
		updateConnectionState(true);

		// A relative path is appended to the current directory.
		if(!path.startsWith("/"))
			path = getCurrentPath() + path;

		try { 
			String newPath = normalizeRemotePath(path + "/"); 
			if(isRootPath(newPath))
			{
				setCurrentPath(newPath);
			}
			else 
			{
				String vaultName = getVaultName(newPath);
				if(vaultName != null) {

					String objectKey = getObjectKey(newPath);
					if (objectKey == null) {
						setCurrentPath(newPath);
						return;
					}

					CacheEntry object = NameFormatter.getInstance().findObject(
							getSite(), getSite().getRegion(), vaultName, objectKey);

					// A missing placeholder is created, then the same path is changed to again.
					if(object == null && shouldCreatePlaceholder()) {

						reportError("Warning: Folder placeholder does not exist. You can " +
								"suppress this warning by creating the folder: " + newPath);
						mkdirQuietly(newPath);

						removeFile(path);
					}
					setCurrentPath(newPath);

				} else {
					reportError("Vault is not found");
				}
			}
		} catch (Exception e) {
			logError(e);
		}
	}

	/**
	 * Get current directory
	 * @return the current directory
	 */
	public final String getCurrentDirectory() {
		logStatus("Current path: " + getCurrentPath(), false);
		return getCurrentPath();
	}

	/**
	 * Shut down the Glacier client
	 */
	public final void reset(){
		this.glacierClient.shutdown();
	}
	/**
	 * Refresh the cached list of vaults
	 */
	public final void abort(){
		updateConnectionState(true);
		listVaults(true);
	}
	/**
	 * Cancel the transfer and shut down the Glacier client
	 */
	public final void flush(){
		// Cancels first so running loops stop, then shuts the client down.
		disconnect();
		reset();
	}

	/**
	 * Not supported using the Glacier client
	 */
	public final String resolveName(String arg0) {
		try {  
			throw new CloudFrontException("Operation not supported.");
		} catch (CloudFrontException e) {
			throw sneakyThrow(e);
		}
	}

	public final void transferTo(String arg0, ClientSession arg1, String arg2,
			boolean arg3, long arg4, Credential arg5) {
		try {
			throw new CloudFrontException("Operation not supported.");
		} catch (CloudFrontException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Returns the flag that quit() sets and that ping() and finished uploads clear.
	 */
	public final boolean isConnected() {
		return this.resuming;
	}

	public final void ping() {
		this.resuming = false;
	}

	@Override
	public final boolean isReady() {
		// True once logout() has built a client.
		if (this.glacierClient != null)
			return true;
		return false;
	}

	public final void clearBuffer() {
		this.glacierClient.shutdown();
	}

	public final String[] getHistory() {
		return new String[0];
	}

	/**
	 * Not supported using the Glacier client
	 */
	public final void setModifiedDate(String path, Date date) throws CloudFrontException {
		throw new CloudFrontException("Operation is not available");
	}
	/**
	 * Not supported using the Glacier client
	 */
	public final void setAttributes(String arg0, Credential arg1) {
		try {
			throw new CloudFrontException("Operation is not available");
		} catch (CloudFrontException e) {
			throw sneakyThrow(e);
		}

	}
	/**
	 * Not supported using the Glacier client
	 */
	public final Credential getRecord(String arg0) throws CloudFrontException {
		throw new CloudFrontException("Operation is not available");
	}

	public final void deleteFile(String arg0) {
	}

	public final void touchFile(String arg0) {
	}

	/**
	 * Create a multipart upload target for a given file
	 * @param uploadId the upload id
	 * @param file the given file
	 * @return glacier multipart target upload for the given file
	 */
	public final MultipartUpload createUploadTarget(String uploadId, RemoteFile file) {
		// Only builds a local handle from the file's path. Glacier is not contacted.
		if(uploadId == null || file == null)
		{
			return null;
		}

		String filePath = file.getPath();
		String name = getVaultName(filePath);
		String key = getObjectKey(filePath);
		MultipartUpload upload = new GlacierUpload(uploadId, name, key);
		return upload;  
	}

	/**
	 * Starts the multipart upload for a given file 
	 * @param file the given file
	 * @param path the vault path for the given file
	 * @param progress the transfer callback
	 * @param partSize the size of each part, in number of bytes
	 * @return glacier multipart multipart upload for a given file
	 */
	public final MultipartUpload startMultipartUpload(RemoteFile file, String path, Callback2 progress, long partSize) {
		updateConnectionState(true);

		path = normalizeRemotePath(path);

		String vaultName = getVaultName(path);
		String key = getObjectKey(path);

		if(vaultName == null || key == null)
		{
			if(vaultName == null)
				reportError("Vault Name is null");
			else if (key == null)
				reportError("Object key is null");

			return null;
		}

		try {

			if(this.progress != null)
				this.progress.start();

			logStatus("Multipart Start Upload for " + path, true);
			// Glacier accepts only a power-of-two number of MiB from 1 MiB to 4 GiB, for example
			// "8388608".
			String partSizeInBytes = Long.toString(partSize);
			String description = signRequest(path, file, progress.file, progress.digest, getSite());
			InitiateMultipartUploadRequest request = new InitiateMultipartUploadRequest();
			request.accountId = null;
			request.archiveDescription = description;
			request.vaultName = vaultName;
			request.partSize = partSizeInBytes;
			InitiateMultipartUploadResult result = glacierClient.initiateMultipartUpload(request);

			String id = result.uploadId;
			MultipartUpload upload = new GlacierUpload(id, vaultName, key);

			return upload;

		} catch (Exception e) {
			logError(e);
		}
		return null;
	}

	/**
	 * Uploads a part for a specific multipart upload
	 * @param upload the specific multipart upload
	 * @param part the specified part to upload
	 * @param partNumber the part number for the given part
	 * @param partSize the size of the part
	 * @return multipart part uploaded 
	 */
	public final MultipartPart uploadPart(MultipartUpload upload, RemoteFile part, int partNumber, long partSize) {
		updateConnectionState(true);
		logStatus("Multipart Upload Part " + partNumber, true);
		PartInputStream in = null;
		try {
			String uploadID = upload.uploadId;
			long fileSize = part.getSize();
			// Part numbers start at 0. Example: a part size of 8388608 and part 2 give an offset
			// of 16777216.
			long offset = (long) partNumber * (long) partSize;
			long length = computePartLength(fileSize, partSize, partNumber);

			GlacierHashProgressListener listener = new GlacierHashProgressListener(this);
			String hash;

			// Only a GlacierUpload carries stored chunk hashes.
			MultiUploadRoot parts = upload instanceof GlacierUpload ? ((GlacierUpload) upload).parts : null;
			if (parts == null) {
				// no chunk hashes kept for the file: hash the part
				in = new PartInputStream(part.getLocalFile(), offset, length);
				hash = QueueResource.computeTreeHash(in, this.progress);
				in.close();
			} else {
			// The part's tree hash is combined from one hash per 1 MiB chunk. Example: a 2.5 MiB
			// part needs 3 chunk hashes.
			List<String> hashes = parts.getPartChecksums(partNumber, false, listener);
			// reuse the cached part hashes only if there is one per MiB of the part
			if(hashes == null || hashes.size() != ceilDivide(length, 1048576L))
				hash = QueueResource.combineHashes(parts.getPartChecksums(partNumber, true, listener));
			else 
				hash = QueueResource.combineHashes(hashes);
			}

			in = new PartInputStream(part.getLocalFile(), offset, length);
			if(this.progress != null) {
				this.progress.update(null, 0L);
				this.glacierClient.setProgress(this.progress);
			}

			UploadMultipartPartRequest request = new UploadMultipartPartRequest();
			request.accountId = null;
			request.checksum = hash;
			request.body = in;
			request.range = "bytes " + offset + "-" + (offset + length - 1L) + "/*";
			request.vaultName = upload.vaultName;
			request.uploadId = uploadID;
			this.glacierClient.uploadMultipartPart(request);

			logStatus("Succeeded", false);
			if(this.progress != null)
				this.progress.finish();
			// The part's tree hash goes back to the caller with the part number and length.
			return new MultipartPart(partNumber, new Date(), hash, length);

		} catch (Exception e){
			logError(e);	
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception eb) {
				}
			}
		}	
		return null;
	}

	/**
	 * Completes the multipart upload for the specific upload 
	 * @param upload specific upload
	 * @param fileSize the size of the file
	 * @param description the checksum sent with the completion request
	 * @return the multipart result for the multipart upload
	 */
	public final MultipartResult completeMultipartUpload(MultipartUpload upload, long fileSize, String description) {
		updateConnectionState(true);
		logStatus("Multipart Complete Upload", true);
		try {
			String uploadID = upload.uploadId;
			String vaultName = upload.vaultName;

			String sizeInBytes = Long.toString(fileSize);
			CompleteMultipartUploadRequest request = new CompleteMultipartUploadRequest();
			request.accountId = null;
			request.archiveSize = sizeInBytes;
			request.uploadId = uploadID;
			request.checksum = description;
			request.vaultName = vaultName;
			CompleteMultipartUploadResult result = this.glacierClient.completeMultipartUpload(request);
			String id = result.archiveId;
			String loc = result.location;

			return new MultipartResult(loc, uploadID, upload.key, description, id);


		} catch (Exception e){
			logError(e);
		}
		return null;
	}
	/**
	 * aborts a multipart upload for a given multipart upload identifier
	 * @param upload the multipart upload to cancel
	 */
	public final void abortMultipartUpload(MultipartUpload upload) {
		updateConnectionState(true);
		logStatus("Multipart Abort Upload", true);
		try {
			String uploadID = upload.uploadId;
			// A failed abort is logged and not thrown, so the caller cannot tell it apart from a
			// successful one.
			this.glacierClient.abortMultipartUpload(new AbortMultipartUploadRequest(upload.vaultName, uploadID));

		} catch (Exception e){
			logError(e);
		}
	}

	/**
	 * Get an entry for the vault of the given path
	 * @param path the given path
	 * @return the vault entry, or null if the vault is not found
	 */
	@Override
	public final FileEntry getBucketDetails(String path) {
		InventoryItem vault = findVault(path);
		if (vault != null) {
			return new FileEntry(vault.name, null);
		}
		return null;
	}

	/**
	 * Get the file information using the specified path
	 * @param path the specified path
	 * @return the information for the given file
	 */
	@Override
	public final ObjectMetadata getFileInfo(String path) {
		try {
			String vaultName = getVaultName(path);
			if (vaultName == null) {
				throw new CloudFrontException("Vault name is null");
			}

			String key = getObjectKey(path);
			CacheEntry object = NameFormatter.getInstance().findObject(
					getSite(), getSite().getRegion(), vaultName, key);

			if(object != null) {
				ObjectMetadata metadata = new ObjectMetadata(key);
				metadata.setLastModified(object.modified);
				metadata.setContentLength(object.size);
				return metadata;
			}
			return null;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Rethrows the given throwable without declaring checked exceptions
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at run time, so the throwable is rethrown unchanged. The
		// RuntimeException return type lets callers write "throw sneakyThrow(t)".
		throw (T) thrown;
	}

}
