package unnamed;

import java.util.Date;

/**
 * One uploaded part of a multipart upload: number, date, ETag (or tree hash) and size.
 */
public class MultipartPart extends org.jets3t.service.model.MultipartPart {
	public MultipartPart(int partNumber, Date lastModified, String etag, long size) {
		super(Integer.valueOf(partNumber), lastModified, etag, Long.valueOf(size));
	}

	static MultipartPart from(org.jets3t.service.model.MultipartPart part) {
		return new MultipartPart(part.getPartNumber().intValue(), part.getLastModified(), part.getEtag(),
			part.getSize() == null ? 0L : part.getSize().longValue());
	}
}
