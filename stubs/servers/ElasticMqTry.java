// Not a stand-in: starts a real ElasticMQ 1.7.1 SQS server (from the test classpath) on 127.0.0.1 for trying the program by hand.
// java -cp <test classpath> stubs/servers/ElasticMqTry.java <port>   (any keys; queue URLs http://127.0.0.1:<port>/000000000000/<name>)
import org.elasticmq.rest.sqs.SQSRestServerBuilder;
public class ElasticMqTry {
	public static void main(String[] a) throws Exception {
		SQSRestServerBuilder.withInterface("127.0.0.1").withPort(Integer.parseInt(a[0])).start().waitUntilStarted();
		System.out.println("ElasticMQ (SQS) on http://127.0.0.1:" + a[0]);
	}
}
