// Not a stand-in: starts a real Apache FtpServer 1.2.0 (from the test classpath) on 127.0.0.1 for trying the program by hand.
// java -cp <test classpath> stubs/servers/FtpTry.java <port> [root dir]   (user joe, password secret)
import java.io.File;
import java.util.*;
import org.apache.ftpserver.*;
import org.apache.ftpserver.ftplet.*;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.*;
public class FtpTry {
	public static void main(String[] a) throws Exception {
		File root = new File(a.length > 1 ? a[1] : "/tmp/ftptry");
		root.mkdirs();
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setPort(Integer.parseInt(a[0]));
		lf.setServerAddress("127.0.0.1");
		sf.addListener("default", lf.createListener());
		BaseUser u = new BaseUser();
		u.setName("joe"); u.setPassword("secret"); u.setHomeDirectory(root.getPath());
		u.setAuthorities(new ArrayList<Authority>(Collections.singletonList(new WritePermission())));
		sf.getUserManager().save(u);
		sf.createServer().start();
		System.out.println("FTP joe/secret on 127.0.0.1:" + a[0] + " root " + root);
	}
}
