/*
 * Sets up a notification channel for Glacier archive transfers for one site: an SQS queue named
 * after the site, an SNS topic shared by name, and a subscription that delivers the topic's
 * messages into the queue. The constructor does every remote call in a fixed order: create the
 * queue and topic, look up the queue's ARN, attach a queue policy that accepts messages only from
 * that topic, then subscribe. Queue URL and topic ARN stay in fields for later use, and
 * deleteMessage removes a handled message from that same queue.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.policy.Action;
import com.amazonaws.auth.policy.Condition;
import com.amazonaws.auth.policy.Policy;
import com.amazonaws.auth.policy.Principal;
import com.amazonaws.auth.policy.Resource;
import com.amazonaws.auth.policy.Statement;
import com.amazonaws.auth.policy.Statement.Effect;
import com.amazonaws.auth.policy.actions.SQSActions;
import com.amazonaws.auth.policy.conditions.ArnCondition;
import com.amazonaws.auth.policy.conditions.ArnCondition.ArnComparisonType;
import com.amazonaws.services.sns.model.CreateTopicRequest;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sqs.model.CreateQueueRequest;
import com.amazonaws.services.sqs.model.DeleteMessageRequest;
import com.amazonaws.services.sqs.model.GetQueueAttributesRequest;
import com.amazonaws.services.sqs.model.Message;
import com.amazonaws.services.sqs.model.SetQueueAttributesRequest;

/**
 * Sqs based message notifier.
 */
final class ArchiveTransferNotifier {

    /**
     * Holds the Site passed to the constructor, not the Config; only its name is read, to build
     * the queue name.
     */
    private Site config;
	SqsClient sqsClient;
    private SnsWrapper snsClient;
    /**
     * Set once by the constructor; deleteMessage and the queue-attribute calls all address the
     * queue through this URL.
     */
    String queueUrl;
    String topicArn;
    final GlacierRetrievalWorker worker;

    public ArchiveTransferNotifier(GlacierRetrievalWorker worker, AWSCredentialsProvider credentials, Config config, Site site) {
        this.worker = worker;
        sqsClient = new SqsClient(credentials, config);
        // Both clients get an endpoint prefix derived from the same site, differing only in the
        // service part, "sqs." or "sns.".
        sqsClient.setPrefix(GlacierFileSystem.getNotificationEndpoint(site, "sqs."));

        snsClient = new SnsWrapper(credentials, config);
        snsClient.setPrefix(GlacierFileSystem.getNotificationEndpoint(site, "sns."));

        this.config = site;
        // SQS queue names: at most 80 letters, digits, '-' and '_'
        String queueName = ("glacier-archive-transfer-crossftp-" + this.config.getSiteName()).replaceAll("[^A-Za-z0-9_-]", "-");
        // The fixed prefix is 34 characters, so any site name longer than 46 characters is cut; a
        // site named "my site/1" gives "glacier-archive-transfer-crossftp-my-site-1".
        if (queueName.length() > 80) {
            queueName = queueName.substring(0, 80);
        }
        // Unlike the queue name, the topic name does not include the site, so every site uses a
        // topic with this name; SNS CreateTopic returns the existing topic's ARN when the name is
        // already taken.
        String topicName = "glacier-archive-transfer-crossftp";
        this.queueUrl = sqsClient.createQueue(new CreateQueueRequest(queueName)).getQueueUrl();
        this.topicArn = snsClient.createTopic(new CreateTopicRequest(topicName)).getTopicArn();

        // The ARN is fetched because both the policy resource and the SNS subscription endpoint
        // need the queue ARN, not its URL.
        String queueArn = (String) sqsClient.getQueueAttributes(
                new GetQueueAttributesRequest(queueUrl).withAttributeNames("QueueArn")
        ).getAttributes().get("QueueArn");

        Policy policy = new Policy();
        // anyone may send to the queue, as long as the message comes from the topic
        Statement statement = new Statement(Effect.Allow);
        statement.setPrincipals(Principal.AllUsers);
        statement.setActions(new ArrayList<Action>(Arrays.asList(SQSActions.GetQueueAttributes, SQSActions.SendMessage)));
        statement.setResources(new ArrayList<Resource>(Arrays.asList(new Resource(queueArn))));
        statement.setConditions(Arrays.asList(new Condition[] {
                new ArnCondition(ArnComparisonType.ArnLike, "aws:SourceArn", this.topicArn)
        }));
        policy.setStatements(new ArrayList<Statement>(Arrays.asList(statement)));
        // toJson() checks the policy (statements with effect, actions and resources)
        sqsClient.setQueueAttributes(new SetQueueAttributesRequest(queueUrl, buildMap("Policy", policy.toJson())));

        // Subscribing comes after the policy is set, so deliveries from the topic are already
        // accepted once the subscription exists.
        snsClient.subscribe(new SubscribeRequest(topicArn, "sqs", queueArn));
    }

    /** Removes a handled notification from the queue. */
    void deleteMessage(Message message) {
        try {
			SqsClient sqsClient = this.sqsClient;
			String queueUrl = this.queueUrl;
			// The receipt handle identifies one receipt of the message, so the message must come
			// from a receive on this queue.
			sqsClient.deleteMessage(new DeleteMessageRequest(queueUrl, message.getReceiptHandle()));
        } catch (Exception e) { }
    }

    /**
     * Pairs arguments as key, value; an odd count throws, and a repeated key keeps its last value,
     * so buildMap("Policy", json) gives a one-entry map.
     */
    private static Map<String, String> buildMap(String... args) {
        if (args.length % 2 != 0) {
            throw new IllegalArgumentException("Incorrect number of arguments passed.  Input must be specified as: key, value, key, value, ...");
        } else {
            Map<String, String> result = new HashMap<String, String>();

            for(int i = 0; i < args.length; i += 2) {
                result.put(args[i], args[i + 1]);
            }

            return result;
        }
    }
}
