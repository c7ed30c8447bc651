/*
 * Stand-in for Amazon Glacier (REST-JSON, API 2012-06-01) and the SNS (query) calls of the Glacier
 * job notification, as the AWS SDK for Java 1.12 sends them. One in-memory HTTP
 * server on 127.0.0.1 answers both:
 *   Glacier: list/create/delete vaults; upload and delete archives; multipart uploads (part size,
 *            part boundaries and SHA-256 tree hashes are checked); jobs (archive-retrieval with an
 *            optional byte range, inventory-retrieval as CSV or JSON): describe, get output;
 *   SNS:     CreateTopic, Subscribe (protocol sqs), Publish.
 * SQS is not here: it is a real ElasticMQ (stubs/servers/ElasticMqTry.java). A job completes (StatusCode
 * Succeeded) a given number of seconds after it was initiated; then, if it names an SNS topic, the job
 * description is published to the topic, which sends it (an SNS notification, SQS SendMessage) to
 * each subscribed queue on the SQS server. ElasticMQ ignores a queue's Policy, so unlike SNS this
 * does not check that the queue allows the topic to send.
 *
 *   java stubs/glacier/GlacierStub.java [port] [job delay in seconds] [SQS endpoint]
 *                                       (defaults 8092, 5 and http://127.0.0.1:9324)
 *
 * Point a Glacier site at it with host 127.0.0.1, the port, protocol Glacier (HTTP); SNS and SQS
 * with the site's custom properties sns.endpoint = http://127.0.0.1:<port> and sqs.endpoint = the
 * SQS endpoint.
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GlacierStub {
	static final String ACCOUNT = "000000000000";
	static final String REGION = "us-east-1";
	static final int MIB = 1024 * 1024;

	static final class Archive {
		String id, description, treeHash, created;
		byte[] data;
	}

	static final class Vault {
		String name, created, lastInventory;
		final Map<String, Archive> archives = new LinkedHashMap<>();
		final Map<String, Upload> uploads = new LinkedHashMap<>();
		final Map<String, Job> jobs = new LinkedHashMap<>();
	}

	static final class Upload {
		String id, description;
		long partSize;
		final TreeMap<Long, byte[]> parts = new TreeMap<>();
	}

	static final class Job {
		String id, action, archiveId, format, range, topic, description, created, completedAt;
		long readyAt;
		boolean completed, notified;
		byte[] output;
		Vault vault;
	}

	static final Map<String, Vault> vaults = new LinkedHashMap<>();
	static final Map<String, List<String>> topics = new LinkedHashMap<>(); // topic ARN -> queue ARNs
	static long jobDelayMs = 5000;
	static String sqsEndpoint = "http://127.0.0.1:9324";
	static int counter = 1;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
		if (args.length > 1) {
			jobDelayMs = (long) (Double.parseDouble(args[1]) * 1000);
		}
		if (args.length > 2) {
			sqsEndpoint = args[2].replaceAll("/+$", "");
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", GlacierStub::handle);
		server.start();
		// jobs complete, and notify, with no request to the stand-in
		new Timer(true).schedule(new TimerTask() {
			public void run() {
				synchronized (GlacierStub.class) {
					completeJobs();
				}
			}
		}, 200, 200);
		System.out.println("Glacier/SNS stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	static synchronized void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		byte[] body = readAll(ex.getRequestBody());
		System.out.println(method + " " + ex.getRequestURI());
		try {
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			if (auth == null || !auth.startsWith("AWS4-HMAC-SHA256 ")) {
				send(ex, 403, json("code", "MissingAuthenticationTokenException", "message", "Missing Authentication Token"),
						"MissingAuthenticationTokenException");
				return;
			}
			completeJobs();
			if (path.startsWith("/-/vaults") || path.startsWith("/" + ACCOUNT + "/vaults")) {
				glacier(ex, method, path.substring(path.indexOf("/vaults") + "/vaults".length()), body);
			} else if ("POST".equals(method)) {
				sns(ex, parseForm(new String(body, StandardCharsets.UTF_8)));
			} else {
				glacierError(ex, 404, "ResourceNotFoundException", "No such resource " + path);
			}
		} catch (StubError e) {
			glacierError(ex, e.status, e.code, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			glacierError(ex, 500, "ServiceUnavailableException", String.valueOf(e));
		}
	}

	// ---------------------------------------------------------------- Glacier

	static void glacier(HttpExchange ex, String method, String rest, byte[] body) throws Exception {
		String[] p = rest.isEmpty() ? new String[0] : rest.substring(1).split("/");
		Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
		if (p.length == 0) {
			if (!"GET".equals(method)) {
				throw new StubError(405, "InvalidParameterValueException", "Method not allowed");
			}
			List<Vault> all = new ArrayList<>(vaults.values());
			int start = 0;
			if (q.get("marker") != null) {
				for (int i = 0; i < all.size(); i++) {
					if (all.get(i).name.equals(q.get("marker"))) {
						start = i;
					}
				}
			}
			int limit = q.get("limit") != null ? Integer.parseInt(q.get("limit")) : 1000;
			StringBuilder list = new StringBuilder("[");
			int end = Math.min(all.size(), start + limit);
			for (int i = start; i < end; i++) {
				list.append(i > start ? "," : "").append(describeVault(all.get(i)));
			}
			String marker = end < all.size() ? quote(all.get(end).name) : "null";
			send(ex, 200, "{\"VaultList\":" + list + "],\"Marker\":" + marker + "}", null);
			return;
		}
		String name = p[0];
		Vault vault = vaults.get(name);
		if (p.length == 1) {
			if ("PUT".equals(method)) {
				if (!name.matches("[A-Za-z0-9_.-]{1,255}")) {
					throw new StubError(400, "InvalidParameterValueException", "Invalid vault name: " + name);
				}
				if (vault == null) {
					vault = new Vault();
					vault.name = name;
					vault.created = now();
					vaults.put(name, vault);
				}
				ex.getResponseHeaders().add("Location", "/" + ACCOUNT + "/vaults/" + name);
				send(ex, 201, "", null);
				return;
			}
			need(vault, name);
			if ("DELETE".equals(method)) {
				if (!vault.archives.isEmpty()) {
					throw new StubError(400, "InvalidParameterValueException", "Vault not empty or recently written to: " + name);
				}
				vaults.remove(name);
				send(ex, 204, null, null);
			} else {
				send(ex, 200, describeVault(vault), null);
			}
			return;
		}
		need(vault, name);
		String kind = p[1];
		String id = p.length > 2 ? p[2] : null;
		if ("archives".equals(kind) && id == null && "POST".equals(method)) {
			String hash = header(ex, "x-amz-sha256-tree-hash");
			checkHash(hash, body, "archive");
			Archive a = store(vault, header(ex, "x-amz-archive-description"), body);
			archiveCreated(ex, vault, a);
		} else if ("archives".equals(kind) && id != null && "DELETE".equals(method)) {
			if (vault.archives.remove(id) == null) {
				throw new StubError(404, "ResourceNotFoundException", "Archive not found: " + id);
			}
			send(ex, 204, null, null);
		} else if ("multipart-uploads".equals(kind)) {
			multipart(ex, method, vault, id, body);
		} else if ("jobs".equals(kind)) {
			jobs(ex, method, vault, id, p.length > 3 ? p[3] : null, body);
		} else {
			throw new StubError(404, "ResourceNotFoundException", "No such resource");
		}
	}

	static void multipart(HttpExchange ex, String method, Vault vault, String id, byte[] body) throws Exception {
		if (id == null && "POST".equals(method)) {
			long partSize = Long.parseLong(header(ex, "x-amz-part-size"));
			if (partSize < MIB || partSize > 4096L * MIB || Long.bitCount(partSize / MIB) != 1 || partSize % MIB != 0) {
				throw new StubError(400, "InvalidParameterValueException", "Invalid part size: " + partSize);
			}
			Upload u = new Upload();
			u.id = "upload-" + (counter++);
			u.partSize = partSize;
			u.description = header(ex, "x-amz-archive-description");
			vault.uploads.put(u.id, u);
			ex.getResponseHeaders().add("Location", "/" + ACCOUNT + "/vaults/" + vault.name + "/multipart-uploads/" + u.id);
			ex.getResponseHeaders().add("x-amz-multipart-upload-id", u.id);
			send(ex, 201, "", null);
			return;
		}
		Upload u = id == null ? null : vault.uploads.get(id);
		if (u == null) {
			throw new StubError(404, "ResourceNotFoundException", "Multipart upload not found: " + id);
		}
		if ("PUT".equals(method)) {
			String range = header(ex, "Content-Range"); // bytes first-last/*
			String[] fl = range.substring("bytes ".length(), range.indexOf('/')).split("-");
			long first = Long.parseLong(fl[0]), last = Long.parseLong(fl[1]);
			if (first % u.partSize != 0 || last - first + 1 != body.length || body.length > u.partSize) {
				throw new StubError(400, "InvalidParameterValueException",
						"Content-Range " + range + " does not match the part size " + u.partSize + " or the body of " + body.length + " bytes");
			}
			String hash = header(ex, "x-amz-sha256-tree-hash");
			checkHash(hash, body, "part");
			u.parts.put(first, body);
			ex.getResponseHeaders().add("x-amz-sha256-tree-hash", hash);
			send(ex, 204, null, null);
		} else if ("POST".equals(method)) {
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			for (Map.Entry<Long, byte[]> part : u.parts.entrySet()) {
				if (part.getKey() != all.size()) {
					throw new StubError(400, "InvalidParameterValueException", "Missing part at offset " + all.size());
				}
				if (part.getValue().length != u.partSize && part.getKey() != u.parts.lastKey()) {
					throw new StubError(400, "InvalidParameterValueException", "Part at " + part.getKey() + " is smaller than the part size");
				}
				all.write(part.getValue());
			}
			long size = Long.parseLong(header(ex, "x-amz-archive-size"));
			if (size != all.size()) {
				throw new StubError(400, "InvalidParameterValueException", "Archive size " + size + " but " + all.size() + " bytes uploaded");
			}
			checkHash(header(ex, "x-amz-sha256-tree-hash"), all.toByteArray(), "archive");
			vault.uploads.remove(id);
			archiveCreated(ex, vault, store(vault, u.description, all.toByteArray()));
		} else if ("DELETE".equals(method)) {
			vault.uploads.remove(id);
			send(ex, 204, null, null);
		} else {
			throw new StubError(405, "InvalidParameterValueException", "Method not allowed");
		}
	}

	static void jobs(HttpExchange ex, String method, Vault vault, String id, String sub, byte[] body) throws Exception {
		if (id == null && "POST".equals(method)) {
			Map<String, Object> params = parseJson(new String(body, StandardCharsets.UTF_8));
			Job job = new Job();
			job.vault = vault;
			job.id = "job-" + (counter++) + "-" + UUID.randomUUID();
			job.created = now();
			job.readyAt = System.currentTimeMillis() + jobDelayMs;
			job.topic = (String) params.get("SNSTopic");
			job.description = (String) params.get("Description");
			String type = (String) params.get("Type");
			if (job.topic != null && !topics.containsKey(job.topic)) {
				throw new StubError(400, "InvalidParameterValueException", "Invalid SNS topic: " + job.topic);
			}
			if ("archive-retrieval".equals(type)) {
				job.action = "ArchiveRetrieval";
				job.archiveId = (String) params.get("ArchiveId");
				Archive a = vault.archives.get(job.archiveId);
				if (a == null) {
					throw new StubError(404, "ResourceNotFoundException", "Archive not found: " + job.archiveId);
				}
				job.range = (String) params.get("RetrievalByteRange");
				job.output = a.data;
				if (job.range != null) {
					String[] fl = job.range.split("-");
					long first = Long.parseLong(fl[0]), last = Long.parseLong(fl[1]);
					if (first % MIB != 0 || ((last + 1) % MIB != 0 && last + 1 != a.data.length) || last >= a.data.length || first > last) {
						throw new StubError(400, "InvalidParameterValueException", "Invalid retrieval byte range: " + job.range);
					}
					job.output = java.util.Arrays.copyOfRange(a.data, (int) first, (int) last + 1);
				}
			} else if ("inventory-retrieval".equals(type)) {
				job.action = "InventoryRetrieval";
				job.format = params.get("Format") != null ? (String) params.get("Format") : "JSON";
			} else {
				throw new StubError(400, "InvalidParameterValueException", "Invalid job type: " + type);
			}
			vault.jobs.put(job.id, job);
			ex.getResponseHeaders().add("Location", "/" + ACCOUNT + "/vaults/" + vault.name + "/jobs/" + job.id);
			ex.getResponseHeaders().add("x-amz-job-id", job.id);
			send(ex, 202, "", null);
			return;
		}
		Job job = id == null ? null : vault.jobs.get(id);
		if (job == null) {
			throw new StubError(404, "ResourceNotFoundException", "Job not found: " + id);
		}
		if (sub == null) {
			send(ex, 200, describeJob(job), null);
			return;
		}
		if (!job.completed) {
			throw new StubError(400, "InvalidParameterValueException", "The job is not currently available for download: " + id);
		}
		byte[] out = job.output;
		String range = ex.getRequestHeaders().getFirst("Range");
		int status = 200;
		boolean aligned = true;
		if (range != null && range.startsWith("bytes=")) {
			String[] fl = range.substring(6).split("-", -1);
			long first = Long.parseLong(fl[0]);
			long last = fl[1].isEmpty() ? out.length - 1 : Math.min(Long.parseLong(fl[1]), out.length - 1);
			ex.getResponseHeaders().add("Content-Range", "bytes " + first + "-" + last + "/" + out.length);
			out = java.util.Arrays.copyOfRange(out, (int) first, (int) last + 1);
			status = 206;
			aligned = first % MIB == 0 && ((last + 1) % MIB == 0 || last + 1 == job.output.length);
		}
		// a tree hash only for ranges on tree-hash boundaries (as Glacier)
		if (aligned) {
			ex.getResponseHeaders().add("x-amz-sha256-tree-hash", treeHash(out));
		}
		ex.getResponseHeaders().add("Content-Type", job.format == null ? "application/octet-stream"
				: "CSV".equals(job.format) ? "text/csv" : "application/json");
		sendBytes(ex, status, out);
	}

	/** Completes the jobs whose time has come, and sends their notifications. */
	static void completeJobs() {
		long t = System.currentTimeMillis();
		for (Vault v : vaults.values()) {
			for (Job job : v.jobs.values()) {
				if (!job.completed && t >= job.readyAt) {
					job.completed = true;
					job.completedAt = now();
					if ("InventoryRetrieval".equals(job.action)) {
						job.output = inventory(v, job.format).getBytes(StandardCharsets.UTF_8);
						v.lastInventory = job.completedAt;
					}
				}
				if (job.completed && !job.notified && job.topic != null) {
					job.notified = true;
					publish(job.topic, describeJob(job), "Amazon Glacier Job Completed");
				}
			}
		}
	}

	static String inventory(Vault v, String format) {
		StringBuilder sb = new StringBuilder();
		if ("CSV".equals(format)) {
			sb.append("ArchiveId,ArchiveDescription,CreationDate,Size,SHA256TreeHash\n");
			for (Archive a : v.archives.values()) {
				sb.append(a.id).append(',').append(csv(a.description)).append(',').append(a.created).append(',')
						.append(a.data.length).append(',').append(a.treeHash).append('\n');
			}
			return sb.toString();
		}
		sb.append("{\"VaultARN\":").append(quote(vaultArn(v))).append(",\"InventoryDate\":").append(quote(now())).append(",\"ArchiveList\":[");
		int i = 0;
		for (Archive a : v.archives.values()) {
			sb.append(i++ > 0 ? "," : "").append(json("ArchiveId", a.id, "ArchiveDescription", a.description,
					"CreationDate", a.created, "Size", a.data.length, "SHA256TreeHash", a.treeHash));
		}
		return sb.append("]}").toString();
	}

	static String csv(String s) {
		if (s == null) {
			return "";
		}
		return s.matches(".*[,\"\\n].*") ? "\"" + s.replace("\"", "\"\"") + "\"" : s;
	}

	static Archive store(Vault vault, String description, byte[] data) {
		Archive a = new Archive();
		a.id = "archive-" + (counter++) + "-" + UUID.randomUUID().toString().replace("-", "");
		a.description = description != null ? description : "";
		a.data = data;
		a.treeHash = treeHash(data);
		a.created = now();
		vault.archives.put(a.id, a);
		return a;
	}

	static void archiveCreated(HttpExchange ex, Vault vault, Archive a) throws IOException {
		ex.getResponseHeaders().add("Location", "/" + ACCOUNT + "/vaults/" + vault.name + "/archives/" + a.id);
		ex.getResponseHeaders().add("x-amz-archive-id", a.id);
		ex.getResponseHeaders().add("x-amz-sha256-tree-hash", a.treeHash);
		send(ex, 201, "", null);
	}

	static void checkHash(String sent, byte[] data, String what) throws StubError {
		String actual = treeHash(data);
		if (sent == null || !sent.equalsIgnoreCase(actual)) {
			throw new StubError(400, "InvalidParameterValueException",
					"Checksum mismatch: the " + what + " tree hash sent is " + sent + ", computed " + actual);
		}
	}

	static String describeVault(Vault v) {
		long size = 0;
		for (Archive a : v.archives.values()) {
			size += a.data.length;
		}
		return json("VaultARN", vaultArn(v), "VaultName", v.name, "CreationDate", v.created,
				"LastInventoryDate", v.lastInventory, "NumberOfArchives", v.archives.size(), "SizeInBytes", size);
	}

	static String describeJob(Job j) {
		Archive a = j.archiveId == null ? null : j.vault.archives.get(j.archiveId);
		return json("JobId", j.id, "JobDescription", j.description, "Action", j.action, "ArchiveId", j.archiveId,
				"VaultARN", vaultArn(j.vault), "CreationDate", j.created, "Completed", j.completed,
				"StatusCode", j.completed ? "Succeeded" : "InProgress", "StatusMessage", j.completed ? "Succeeded" : null,
				"ArchiveSizeInBytes", a == null ? null : a.data.length,
				"InventorySizeInBytes", j.completed && j.archiveId == null ? j.output.length : null,
				"SNSTopic", j.topic, "CompletionDate", j.completedAt,
				"SHA256TreeHash", j.completed && j.archiveId != null ? treeHash(j.output) : null,
				"ArchiveSHA256TreeHash", a == null ? null : a.treeHash, "RetrievalByteRange", j.range,
				"InventoryRetrievalParameters", j.format == null ? null : new Raw("{\"Format\":" + quote(j.format) + "}"));
	}

	static String vaultArn(Vault v) {
		return "arn:aws:glacier:" + REGION + ":" + ACCOUNT + ":vaults/" + v.name;
	}

	static void need(Vault vault, String name) throws StubError {
		if (vault == null) {
			throw new StubError(404, "ResourceNotFoundException", "Vault not found for ARN: arn:aws:glacier:"
					+ REGION + ":" + ACCOUNT + ":vaults/" + name);
		}
	}

	static String header(HttpExchange ex, String name) throws StubError {
		String value = ex.getRequestHeaders().getFirst(name);
		if (value == null) {
			throw new StubError(400, "MissingParameterValueException", "Missing header " + name);
		}
		return value;
	}

	/** SHA-256 tree hash: hashes of 1 MiB chunks, combined pairwise up to one. */
	static String treeHash(byte[] data) {
		try {
			List<byte[]> level = new ArrayList<>();
			for (int off = 0; off < data.length || off == 0; off += MIB) {
				MessageDigest md = MessageDigest.getInstance("SHA-256");
				md.update(data, off, Math.min(MIB, data.length - off));
				level.add(md.digest());
				if (data.length == 0) {
					break;
				}
			}
			while (level.size() > 1) {
				List<byte[]> next = new ArrayList<>();
				for (int i = 0; i < level.size(); i += 2) {
					if (i + 1 < level.size()) {
						MessageDigest md = MessageDigest.getInstance("SHA-256");
						md.update(level.get(i));
						md.update(level.get(i + 1));
						next.add(md.digest());
					} else {
						next.add(level.get(i));
					}
				}
				level = next;
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : level.get(0)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- SNS

	static void sns(HttpExchange ex, Map<String, String> f) throws IOException {
		String action = f.get("Action");
		String result;
		if ("CreateTopic".equals(action)) {
			String name = f.get("Name");
			if (name == null || !name.matches("[A-Za-z0-9_-]{1,256}")) {
				snsError(ex, "InvalidParameter", "Invalid parameter: Topic Name");
				return;
			}
			String arn = "arn:aws:sns:" + REGION + ":" + ACCOUNT + ":" + name;
			topics.putIfAbsent(arn, new ArrayList<>());
			result = "<TopicArn>" + arn + "</TopicArn>";
		} else if ("Subscribe".equals(action)) {
			List<String> subs = topics.get(f.get("TopicArn"));
			if (subs == null) {
				snsError(ex, "NotFound", "Topic does not exist");
				return;
			}
			if (!"sqs".equals(f.get("Protocol"))) {
				snsError(ex, "InvalidParameter", "Invalid parameter: Protocol (only sqs here)");
				return;
			}
			if (!subs.contains(f.get("Endpoint"))) {
				subs.add(f.get("Endpoint"));
			}
			result = "<SubscriptionArn>" + f.get("TopicArn") + ":" + Math.abs(f.get("Endpoint").hashCode()) + "</SubscriptionArn>";
		} else if ("Publish".equals(action)) {
			if (!topics.containsKey(f.get("TopicArn"))) {
				snsError(ex, "NotFound", "Topic does not exist");
				return;
			}
			result = "<MessageId>" + publish(f.get("TopicArn"), f.get("Message"), f.get("Subject")) + "</MessageId>";
		} else {
			snsError(ex, "InvalidAction", "Unsupported action: " + action);
			return;
		}
		String xml = "<" + action + "Response xmlns=\"http://sns.amazonaws.com/doc/2010-03-31/\"><" + action + "Result>"
				+ result + "</" + action + "Result><ResponseMetadata><RequestId>" + UUID.randomUUID()
				+ "</RequestId></ResponseMetadata></" + action + "Response>";
		ex.getResponseHeaders().add("Content-Type", "text/xml");
		sendBytes(ex, 200, xml.getBytes(StandardCharsets.UTF_8));
	}

	static void snsError(HttpExchange ex, String code, String message) throws IOException {
		String xml = "<ErrorResponse xmlns=\"http://sns.amazonaws.com/doc/2010-03-31/\"><Error><Type>Sender</Type><Code>"
				+ code + "</Code><Message>" + message + "</Message></Error><RequestId>" + UUID.randomUUID() + "</RequestId></ErrorResponse>";
		ex.getResponseHeaders().add("Content-Type", "text/xml");
		sendBytes(ex, code.equals("NotFound") ? 404 : 400, xml.getBytes(StandardCharsets.UTF_8));
	}

	/** Publishes to a topic: an SNS notification, sent to each subscribed queue with SQS SendMessage. */
	static String publish(String topicArn, String message, String subject) {
		String id = UUID.randomUUID().toString();
		String envelope = json("Type", "Notification", "MessageId", id, "TopicArn", topicArn, "Subject", subject,
				"Message", message, "Timestamp", now(), "SignatureVersion", "1");
		for (String queueArn : topics.get(topicArn)) {
			String[] arn = queueArn.split(":"); // arn:aws:sqs:region:account:name
			try {
				HttpURLConnection c = (HttpURLConnection) URI.create(sqsEndpoint).toURL().openConnection();
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-amz-json-1.0");
				c.setRequestProperty("X-Amz-Target", "AmazonSQS.SendMessage");
				c.getOutputStream().write(json("QueueUrl", sqsEndpoint + "/" + arn[4] + "/" + arn[5], "MessageBody", envelope)
						.getBytes(StandardCharsets.UTF_8));
				System.out.println("SendMessage to " + queueArn + ": " + c.getResponseCode());
			} catch (IOException | RuntimeException e) {
				System.out.println("not delivered to " + queueArn + ": " + e);
			}
		}
		return id;
	}

	// ---------------------------------------------------------------- HTTP and JSON

	static final class StubError extends Exception {
		final int status;
		final String code;

		StubError(int status, String code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}
	}

	static final class Raw {
		final String text;

		Raw(String text) {
			this.text = text;
		}
	}

	static void glacierError(HttpExchange ex, int status, String code, String message) throws IOException {
		send(ex, status, json("code", code, "message", message, "type", status >= 500 ? "Server" : "Client"), code);
	}

	static void send(HttpExchange ex, int status, String json, String errorType) throws IOException {
		if (errorType != null) {
			ex.getResponseHeaders().add("x-amzn-ErrorType", errorType);
		}
		ex.getResponseHeaders().add("x-amzn-RequestId", UUID.randomUUID().toString());
		if (json == null) {
			ex.sendResponseHeaders(status, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().add("Content-Type", "application/json");
		sendBytes(ex, status, json.getBytes(StandardCharsets.UTF_8));
	}

	static void sendBytes(HttpExchange ex, int status, byte[] out) throws IOException {
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		if (out.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		}
		ex.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[65536];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static String now() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date());
	}

	static Map<String, String> parseForm(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s == null || s.isEmpty()) {
			return m;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	/** A JSON object of the given names and values; null values are left out. */
	static String json(Object... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v == null) {
				continue;
			}
			sb.append(sb.length() > 1 ? "," : "").append(quote((String) kv[i])).append(':');
			sb.append(v instanceof String ? quote((String) v) : v instanceof Raw ? ((Raw) v).text : String.valueOf(v));
		}
		return sb.append('}').toString();
	}

	static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> parseJson(String s) {
		if (s == null || s.trim().isEmpty()) {
			return new LinkedHashMap<>();
		}
		int[] pos = { 0 };
		Object v = value(s, pos);
		if (!(v instanceof Map)) {
			throw new IllegalArgumentException("not a JSON object");
		}
		return (Map<String, Object>) v;
	}

	static Object value(String s, int[] p) {
		skip(s, p);
		char c = s.charAt(p[0]);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			p[0]++;
			skip(s, p);
			if (s.charAt(p[0]) == '}') {
				p[0]++;
				return m;
			}
			while (true) {
				String k = (String) value(s, p);
				skip(s, p);
				expect(s, p, ':');
				m.put(k, value(s, p));
				skip(s, p);
				if (s.charAt(p[0]++) == '}') {
					return m;
				}
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			p[0]++;
			skip(s, p);
			if (s.charAt(p[0]) == ']') {
				p[0]++;
				return l;
			}
			while (true) {
				l.add(value(s, p));
				skip(s, p);
				if (s.charAt(p[0]++) == ']') {
					return l;
				}
			}
		}
		if (c == '"') {
			StringBuilder sb = new StringBuilder();
			for (p[0]++;; p[0]++) {
				char ch = s.charAt(p[0]);
				if (ch == '"') {
					p[0]++;
					return sb.toString();
				}
				if (ch == '\\') {
					char e = s.charAt(++p[0]);
					if (e == 'u') {
						sb.append((char) Integer.parseInt(s.substring(p[0] + 1, p[0] + 5), 16));
						p[0] += 4;
					} else {
						sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
					}
				} else {
					sb.append(ch);
				}
			}
		}
		int start = p[0];
		while (p[0] < s.length() && ",}] \n\r\t".indexOf(s.charAt(p[0])) < 0) {
			p[0]++;
		}
		String word = s.substring(start, p[0]);
		if (word.equals("true") || word.equals("false")) {
			return Boolean.valueOf(word);
		}
		if (word.equals("null")) {
			return null;
		}
		return word.contains(".") || word.contains("e") || word.contains("E") ? (Object) Double.valueOf(word) : (Object) Long.valueOf(word);
	}

	static void skip(String s, int[] p) {
		while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) {
			p[0]++;
		}
	}

	static void expect(String s, int[] p, char c) {
		if (s.charAt(p[0]++) != c) {
			throw new IllegalArgumentException("expected " + c + " at " + (p[0] - 1));
		}
	}
}
