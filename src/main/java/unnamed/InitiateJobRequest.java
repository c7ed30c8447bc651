package unnamed;

/**
 * Parameters of a Glacier job (the SDK's JobParameters): an archive retrieval (type "archive-retrieval", archiveId, optional byte range) or a vault inventory (type "inventory-retrieval", format CSV or JSON); snsTopicArn is notified when the job completes.
 */
final class InitiateJobRequest {
	String type;
	String archiveId;
	/** Byte range of an archive retrieval, "start-end". */
	String range;
	String format;
	String snsTopicArn;
	String description;
}
