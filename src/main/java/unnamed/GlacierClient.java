package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.amazonaws.AbortedException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.glacier.AmazonGlacierClient;
import com.amazonaws.services.glacier.model.AbortMultipartUploadRequest;
import com.amazonaws.services.glacier.model.DescribeJobRequest;
import com.amazonaws.services.glacier.model.DescribeJobResult;
import com.amazonaws.services.glacier.model.DescribeVaultOutput;
import com.amazonaws.services.glacier.model.JobParameters;

/**
 * The program's Glacier client: the AWS SDK Glacier client behind the program's request and result
 * objects (public fields), with the end point taken from the site and upload progress reported to a
 * {@link TransferProgress}.
 */
public final class GlacierClient {

	private final AmazonGlacierClient client;

	/** Receives the bytes sent by uploads; null for none. */
	private TransferProgress progress;

	public GlacierClient(AWSCredentialsProvider credentials, Config config) {
		this.client = new AmazonGlacierClient(credentials, toClientConfiguration(config));
	}

	/**
	 * Converts the program's connection settings (protocol, proxy, time-outs) into the SDK's;
	 * used by the Glacier, SQS and SNS clients.
	 */
	static ClientConfiguration toClientConfiguration(Config config) {
		ClientConfiguration result = new ClientConfiguration();
		if (config == null) {
			return result;
		}
		if (config.getProtocol() != null) {
			result.setProtocol(config.getProtocol());
		}
		if (config.getProxyHost() != null) {
			result.setProxyHost(config.getProxyHost());
			result.setProxyPort(config.getProxyPort());
			result.setProxyUsername(config.getProxyUser());
			result.setProxyPassword(config.getPassword());
			result.setProxyDomain(config.getRealm());
		}
		result.setMaxErrorRetry(config.getMaxRetries());
		result.setConnectionTimeout(config.getConnectTimeout());
		result.setSocketTimeout(config.getReadTimeout());
		result.setMaxConnections(config.getPoolSize());
		if (config.getUserAgent() != null) {
			result.setUserAgentPrefix(config.getUserAgent());
		}
		return result;
	}

	/**
	 * Sets the end point: the site's region end point, a host name (e.g. glacier.us-east-1.amazonaws.com)
	 * or host:port, or a full URL.
	 */
	public void setRegion(String endpoint) {
		this.client.setEndpoint(endpoint);
	}

	/** The progress that the following uploads report to. */
	public void setProgress(TransferProgress progress) {
		this.progress = progress;
	}

	public ListVaultsResult listVaults(ListVaultsRequest request) {
		com.amazonaws.services.glacier.model.ListVaultsResult sdk = this.client.listVaults(
				new com.amazonaws.services.glacier.model.ListVaultsRequest()
						.withAccountId(request.accountId).withMarker(request.marker));
		ListVaultsResult result = new ListVaultsResult();
		result.marker = sdk.getMarker();
		if (sdk.getVaultList() != null) {
			for (DescribeVaultOutput vault : sdk.getVaultList()) {
				InventoryItem item = new InventoryItem();
				item.name = vault.getVaultName();
				item.creationDate = vault.getCreationDate();
				item.size = vault.getSizeInBytes() != null ? vault.getSizeInBytes() : Long.valueOf(0L);
				item.numberOfArchives = vault.getNumberOfArchives();
				item.lastInventoryDate = vault.getLastInventoryDate();
				item.vaultArn = vault.getVaultARN();
				result.vaults.add(item);
			}
		}
		return result;
	}

	public void createVault(CreateVaultRequest request) {
		this.client.createVault(new com.amazonaws.services.glacier.model.CreateVaultRequest()
				.withAccountId(request.accountId).withVaultName(request.vaultName));
	}

	public void deleteVault(DeleteVaultRequest request) {
		this.client.deleteVault(new com.amazonaws.services.glacier.model.DeleteVaultRequest()
				.withAccountId(request.accountId).withVaultName(request.vaultName));
	}

	public void deleteArchive(DeleteArchiveRequest request) {
		this.client.deleteArchive(new com.amazonaws.services.glacier.model.DeleteArchiveRequest()
				.withAccountId(request.accountId).withVaultName(request.vaultName)
				.withArchiveId(request.archiveId));
	}

	public UploadArchiveResult uploadArchive(UploadArchiveRequest request) {
		com.amazonaws.services.glacier.model.UploadArchiveResult sdk = this.client.uploadArchive(
				new com.amazonaws.services.glacier.model.UploadArchiveRequest()
						.withAccountId(request.accountId).withVaultName(request.vaultName)
						.withArchiveDescription(request.description).withChecksum(request.checksum)
						.withContentLength(request.contentLength).withBody(track(request.body)));
		UploadArchiveResult result = new UploadArchiveResult();
		result.archiveId = sdk.getArchiveId();
		result.checksum = sdk.getChecksum();
		result.location = sdk.getLocation();
		return result;
	}

	public InitiateMultipartUploadResult initiateMultipartUpload(InitiateMultipartUploadRequest request) {
		com.amazonaws.services.glacier.model.InitiateMultipartUploadResult sdk = this.client.initiateMultipartUpload(
				new com.amazonaws.services.glacier.model.InitiateMultipartUploadRequest()
						.withAccountId(request.accountId).withVaultName(request.vaultName)
						.withArchiveDescription(request.archiveDescription).withPartSize(request.partSize));
		InitiateMultipartUploadResult result = new InitiateMultipartUploadResult();
		result.uploadId = sdk.getUploadId();
		result.location = sdk.getLocation();
		return result;
	}

	public void uploadMultipartPart(UploadMultipartPartRequest request) {
		this.client.uploadMultipartPart(new com.amazonaws.services.glacier.model.UploadMultipartPartRequest()
				.withAccountId(request.accountId).withVaultName(request.vaultName)
				.withUploadId(request.uploadId).withChecksum(request.checksum)
				.withRange(request.range).withBody(track(request.body)));
	}

	public CompleteMultipartUploadResult completeMultipartUpload(CompleteMultipartUploadRequest request) {
		com.amazonaws.services.glacier.model.CompleteMultipartUploadResult sdk = this.client.completeMultipartUpload(
				new com.amazonaws.services.glacier.model.CompleteMultipartUploadRequest()
						.withAccountId(request.accountId).withVaultName(request.vaultName)
						.withUploadId(request.uploadId).withArchiveSize(request.archiveSize)
						.withChecksum(request.checksum));
		CompleteMultipartUploadResult result = new CompleteMultipartUploadResult();
		result.archiveId = sdk.getArchiveId();
		result.location = sdk.getLocation();
		result.checksum = sdk.getChecksum();
		return result;
	}

	public void abortMultipartUpload(AbortMultipartUploadRequest request) {
		this.client.abortMultipartUpload(request);
	}

	public InitiateJobResult initiateJob(InitiateJobRequestWrapper request) {
		InitiateJobRequest params = request.jobParameters;
		JobParameters sdkParams = new JobParameters()
				.withType(params.type).withArchiveId(params.archiveId).withFormat(params.format)
				.withRetrievalByteRange(params.range).withSNSTopic(params.snsTopicArn)
				.withDescription(params.description);
		com.amazonaws.services.glacier.model.InitiateJobResult sdk = this.client.initiateJob(
				new com.amazonaws.services.glacier.model.InitiateJobRequest()
						.withAccountId(request.accountId).withVaultName(request.vaultName)
						.withJobParameters(sdkParams));
		InitiateJobResult result = new InitiateJobResult();
		result.jobId = sdk.getJobId();
		result.location = sdk.getLocation();
		return result;
	}

	/** Describes a job (DescribeJob): its status code and whether it has completed. */
	public StatusResponse execute(StatusRequest request) {
		DescribeJobResult sdk = this.client.describeJob(new DescribeJobRequest()
				.withAccountId(request.accountId).withVaultName(request.vaultName).withJobId(request.jobId));
		StatusResponse result = new StatusResponse();
		result.status = sdk.getStatusCode();
		result.finished = sdk.getCompleted();
		result.statusMessage = sdk.getStatusMessage();
		return result;
	}

	public GetJobOutputResult getJobOutput(GetJobOutputRequest request) {
		com.amazonaws.services.glacier.model.GetJobOutputResult sdk = this.client.getJobOutput(
				new com.amazonaws.services.glacier.model.GetJobOutputRequest()
						.withAccountId(request.accountId).withVaultName(request.vaultName)
						.withJobId(request.jobId).withRange(request.range));
		GetJobOutputResult result = new GetJobOutputResult();
		result.body = sdk.getBody();
		result.checksum = sdk.getChecksum();
		result.contentRange = sdk.getContentRange();
		return result;
	}

	public void shutdown() {
		this.client.shutdown();
	}

	/** Wraps an upload body so that reading it reports to the current progress, which may cancel it. */
	private InputStream track(InputStream body) {
		final TransferProgress monitor = this.progress;
		if (body == null || monitor == null) {
			return body;
		}
		return new FilterInputStream(body) {
			private long position;
			private long marked;

			private void advance(long count) {
				if (count > 0) {
					this.position += count;
				}
				try {
					monitor.advance(this.position);
				} catch (UserCanceledException e) {
					// not retried by the SDK, unlike an IOException
					throw new AbortedException("Transfer canceled", e);
				}
			}

			@Override
			public int read() throws IOException {
				int b = super.read();
				advance(b < 0 ? 0 : 1);
				return b;
			}

			@Override
			public int read(byte[] buf, int off, int len) throws IOException {
				int n = super.read(buf, off, len);
				advance(n);
				return n;
			}

			/** A file part goes back to its start on reset, where the SDK marks it before signing. */
			@Override
			public boolean markSupported() {
				return super.markSupported() || this.in instanceof PartInputStream;
			}

			@Override
			public synchronized void mark(int limit) {
				super.mark(limit);
				this.marked = this.position;
			}

			@Override
			public synchronized void reset() throws IOException {
				super.reset();
				this.position = this.marked;
			}
		};
	}
}
