package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.amazonaws.Request;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.amazonaws.services.sqs.model.ReceiveMessageRequest;
import com.amazonaws.services.sqs.model.ReceiveMessageResult;

/**
 * The SQS client of the Glacier job notification: the AWS SDK client with the program's connection
 * settings, its end point given as a host, and the receive call the worker makes with a request in
 * query form.
 */
public class SqsClient extends AmazonSQSClient {

	public SqsClient(AWSCredentialsProvider credentials, Config config) {
		super(credentials, GlacierClient.toClientConfiguration(config));
	}

	/** Sets the end point: a host (e.g. sqs.us-east-1.amazonaws.com), host:port or a URL. */
	public void setPrefix(String endpoint) {
		setEndpoint(endpoint);
	}

	/**
	 * Runs a ReceiveMessage request given in query form (Action, QueueUrl, AttributeName.n). The SDK
	 * now speaks SQS's JSON protocol, so the parameters are read back into a ReceiveMessageRequest;
	 * the unmarshaller of the query form has no use there.
	 */
	public ReceiveMessageResult invoke(Request<?> request, Object unmarshaller) {
		Map<String, List<String>> parameters = request.getParameters();
		String action = first(parameters, "Action");
		if (action != null && !"ReceiveMessage".equals(action)) {
			throw new IllegalArgumentException("Unsupported SQS action: " + action);
		}
		ReceiveMessageRequest receive = new ReceiveMessageRequest(first(parameters, "QueueUrl"));
		List<String> attributeNames = new ArrayList<String>();
		for (int i = 1; first(parameters, "AttributeName." + i) != null; i++) {
			attributeNames.add(first(parameters, "AttributeName." + i));
		}
		if (!attributeNames.isEmpty()) {
			receive.setAttributeNames(attributeNames);
		}
		return receiveMessage(receive);
	}

	private static String first(Map<String, List<String>> parameters, String name) {
		List<String> values = parameters.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}
}
