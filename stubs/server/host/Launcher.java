package host;

import static com.syravan.sadami.SadamiTestBase.close;
import static com.syravan.sadami.SadamiTestBase.idle;
import static com.syravan.sadami.SadamiTestBase.launch;
import static com.syravan.sadami.SadamiTestBase.settle;
import static com.syravan.sadami.SadamiTestBase.tab;
import static com.syravan.sadami.SadamiTestBase.texts;
import static com.syravan.sadami.SadamiTestBase.top;

import com.syravan.sadami.R;
import com.syravan.sadami.page.MainPage;
import com.syravan.sadami.provider.network.whp.Channels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.prinelix.relativity.app.Page;
import org.prinelix.relativity.app.RResources;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/**
 * Starts the app as its host would, with the server stand-in on the app's port: a first run, then
 * a later run, printing what the screen shows after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		StubServer server = new StubServer(Channels.SERVER_PORT, 0);
		try {
			System.out.println("== first run");
			launch();
			settle();
			show();

			System.out.println("== later run");
			launch();
			settle();
			show();
			idle(RResources.getInteger(R.integer.slashTime));
			settle();
			show();
		} finally {
			close();
			server.stop();
		}
	}

	private static void show() {
		Page page = top();
		System.out.println("[" + page.getClass().getSimpleName() + "] " + page.getTitle());
		if (page instanceof MainPage) {
			System.out.println("  toolbar: " + texts(page.findViewById(R.id.toolbar)));
			for (int i = 0; i < 4; i++) {
				System.out.println("  tab " + i + ": " + texts(tab(i).getView()));
			}
		} else {
			System.out.println("  " + texts(page.getView()));
		}
	}
}
