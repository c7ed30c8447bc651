package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import resources.bundle.StringUtil;

/**
 * The first-run product choice with the evaluation request to the licence server stand-in (which always
 * refuses), registration of a code, and the trial notice. Nothing here makes a code pass the check.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LicenceTest extends StartTestSupport {
	static Process stub;
	static final List<String> requests = new CopyOnWriteArrayList<String>();

	@BeforeAll
	static void startStub() throws Exception {
		newHome();
		String java = ProcessHandle.current().info().command().orElse("java");
		stub = new ProcessBuilder(java, "stubs/licence-server/LicenceServerStub.java", "0").redirectErrorStream(true)
				.start();
		BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream()));
		String first = out.readLine();
		assertTrue(first != null && first.startsWith("listening "), "stand-in did not start: " + first);
		System.setProperty("crossftp.licenseServer", "http://127.0.0.1:" + first.substring(10) + "/geteval.php");
		Thread reader = new Thread(() -> {
			try {
				for (String l; (l = out.readLine()) != null;)
					requests.add(l);
			} catch (Exception e) {
				// the stand-in ended
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	@AfterAll
	static void stopStub() {
		stub.destroy();
	}

	/**
	 * Evaluate Pro: the e-mail is checked, the request reaches the licence server, it refuses, the user
	 * declines the purchase page, and the program goes on as the free edition.
	 */
	@Test
	@Order(1)
	void evaluationRefusedGoesOnAsFreeEdition() throws Exception {
		MainFrame frame = launch("Evaluate CrossFTP Pro (turn back to free CrossFTP after 30 days)", () -> {
			try {
				LicenseDialog d = (LicenseDialog) waitForWindow(LicenseDialog.class);
				onEdt(() -> {
					d.userNameField.setText("Test User");
					d.emailField.setText("no-at-sign");
					button(d, StringUtil.tran("Submit") + " >").doClick();
					return null;
				});
				assertTrue(d.isShowing(), "a malformed e-mail was accepted");
				assertEquals(AppContext.errorBackground, d.emailField.getBackground());
				onEdt(() -> {
					d.emailField.setText("test@example.org");
					button(d, StringUtil.tran("Submit") + " >").doClick();
					return null;
				});
				JOptionPane refused = answerDialog(p -> button(p, javax.swing.UIManager.getString("OptionPane.noButtonText")).doClick());
				assertTrue(message(refused).startsWith("Failed to retrieve the evaluation license."));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertTrue(frame.isShowing());
		waitFor(() -> !requests.isEmpty());
		String get = requests.get(0);
		assertTrue(get.startsWith("GET /geteval.php?ver=1.96.2&os="), get);
		assertTrue(get.endsWith("&userName=Test+User&email=test%40example.org&licType=0"), get);
		assertFalse(AppContext.getInstance().registered || AppContext.getInstance().proEdition);
		Properties o = options();
		assertEquals("", o.getProperty("registerCode"));
		assertTrue(Long.parseLong(o.getProperty("registerRetrieveTime")) > 0);
		assertTrue(browsed.isEmpty(), "the purchase page was opened though the user said No");
	}

	/** Help > Register refuses a malformed code and a well-formed one whose digest is wrong. */
	@Test
	@Order(2)
	void registerRefusesWrongCodes() throws Exception {
		MainFrame frame = AppContext.getMainFrame();
		StringBuilder wellFormed = new StringBuilder();
		byte[] b = new byte[88];
		byte[] who = "Test User|test@example.org".getBytes("UTF-8");
		System.arraycopy(who, 0, b, 0, who.length);
		b[63] = 1; // multi-user
		for (int i = 64; i < 72; i++)
			b[i] = (byte) (i == 64 ? 0x7f : 0xff); // no expiry
		for (byte x : b)
			wellFormed.append(String.format("%02x", x));
		for (String code : new String[] { "not-a-code!", wellFormed.toString() }) {
			clickLater(menuItem(frame, SecurityAction.class));
			RegistrationDialog reg = (RegistrationDialog) waitForWindow(RegistrationDialog.class);
			onEdt(() -> {
				reg.codeTextArea.setText(code);
				clickLater(button(reg, java.util.ResourceBundle.getBundle("resources/bundle/strings").getString("ok")));
				return null;
			});
			JOptionPane refused = answerDialog(p -> p.setValue(JOptionPane.CLOSED_OPTION));
			assertEquals(StringUtil.tran("The_registration_code_is_not_correct") + "!", message(refused));
			onEdt(() -> {
				reg.dispose();
				return null;
			});
			waitFor(() -> showing(RegistrationDialog.class) == null);
		}
		assertFalse(AppContext.getInstance().registered);
		assertEquals("", options().getProperty("registerCode"));
	}

	/**
	 * The trial notice needs an evaluation licence, which nothing here can give: the next start of the
	 * unlicensed program asks for the product again and shows no trial notice.
	 */
	@Test
	@Order(3)
	void nextStartUnlicensedShowsNoTrialNotice() throws Exception {
		Thread chooser = new Thread(() -> {
			try {
				answerWindow(ProductChoiceDialog.class::isInstance, List.of(), choice -> {
					button(choice, StringUtil.tran("Use free CrossFTP")).doClick();
					button(choice, StringUtil.tran("Next") + " >").doClick();
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		chooser.start();
		onEdt(() -> new MainFrame(null, null, new FrameSettings()));
		chooser.join(30000);
		assertFalse(chooser.isAlive(), "the product choice was not asked again");
		assertNull(showing(EvaluationReminderDialog.class));
		assertEquals("T", options().getProperty("liteVersion"));
		assertEquals(1, requests.size());
	}

	static String message(JOptionPane p) {
		return String.valueOf(p.getMessage());
	}
}
