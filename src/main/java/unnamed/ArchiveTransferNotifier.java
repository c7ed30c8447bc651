package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sqs based message notifier.
 */
final class ArchiveTransferNotifier {

    private Site config;
	QueryInvoker sqsClient;
    private SnsWrapper snsClient;
    String queueUrl;
    String topicArn;
    final GlacierRetrievalWorker worker;

    public ArchiveTransferNotifier(GlacierRetrievalWorker worker, Credentials credentials, Config config, Site site) {
        this.worker = worker;
        sqsClient = new QueryInvoker(credentials, config);
        sqsClient.setPrefix(GlacierFileSystem.withPrefix(site.getHost(), "sqs."));

        snsClient = new SnsWrapper(credentials, config);
        snsClient.setPrefix(GlacierFileSystem.withPrefix(site.getHost(), "sns."));

        this.config = site;
        String queueName = "glacier-archive-transfer-crossftp-" + this.config.getSiteName();
        String topicName = "glacier-archive-transfer-crossftp";
        this.queueUrl = sqsClient.createQueue(new CreateQueueRequest(queueName)).queueUrl;
        this.topicArn = snsClient.createTopic(new CreateTopicRequest(topicName)).topicArn;

        String queueArn = (String) sqsClient.getQueueAttributes(
                new GetQueueAttributesRequest(queueUrl).addAttributeName("QueueArn")
        ).getAttributes().get("QueueArn");

        Policy policy = new Policy();
        PolicyStatement statement = new PolicyStatement(Effect.Allow);
        statement.actions = new ArrayList<>(Arrays.asList(ResourceAction.GetQueueAttributes));
        statement.sqsActions = new ArrayList<Action>(Arrays.asList(SqsActions.SendMessage));
        statement.resources = new ArrayList<>(Arrays.asList(new QueueResource(queueArn)));
        statement.conditions = Arrays.asList(new Condition[] {
                new ArnCondition(ConditionOperator.ArnLike, "aws:SourceArn", this.topicArn)
        });
        policy.statements = new ArrayList<PolicyStatement>(Arrays.asList(statement));
        policy.validate();
        sqsClient.setQueuePolicy(new SetQueuePolicyRequest(queueUrl, buildMap("Policy", new PolicyJsonBuilder().toJson(policy))));

        snsClient.subscribe(new SubscribeRequest(topicArn, "sqs", queueArn));
    }

    void sendMessage(Message message) {
        try {
			QueryInvoker sqsClient = this.sqsClient;
			String queueUrl = this.queueUrl;
			sqsClient.sendMessage(new SendMessageRequest(queueUrl, message.body));
        } catch (Exception e) { }
    }

    private static Map buildMap(String... args) {
        if (args.length % 2 != 0) {
            throw new IllegalArgumentException("Incorrect number of arguments passed.  Input must be specified as: key, value, key, value, ...");
        } else {
            Map result = new HashMap();

            for(int i = 0; i < args.length; i += 2) {
                result.put(args[i], args[i + 1]);
            }

            return result;
        }
    }
}
