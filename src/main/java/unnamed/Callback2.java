package unnamed;

import java.io.File;

/**
 * Options of one upload (also known as TransferOptions): content type and
 * encoding and permission for object stores, the local file and its digest for Glacier.
 */
public class Callback2 {
	public String contentType;
	public String contentEncoding;
	public Credential permission;
	public RemoteFile file;
	public String digest;
}
